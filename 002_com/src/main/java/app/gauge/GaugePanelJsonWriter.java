package app.gauge;

import com.melsanex.common.util.JSONSerializable;

/**
 * Serializes panels for the workspace file.
 */
class GaugePanelJsonWriter implements JSONSerializable {
}
