package app.gauge;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Serializes panels for exporting to another folder.
 */
class GaugePanelJsonExporter implements JSONSerializable {
  /** The panels as one JSON array (each as its own JSON); an empty list gives "". */
  public String toJson(List items) { return collectionToJsonArray(items); }
}
