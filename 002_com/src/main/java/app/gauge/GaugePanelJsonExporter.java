package app.gauge;

import com.melsanex.common.util.JSONSerializable;

/**
 * Serializes panels for exporting to another folder.
 */
class GaugePanelJsonExporter implements JSONSerializable {
}
