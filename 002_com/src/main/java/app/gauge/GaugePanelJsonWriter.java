package app.gauge;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Serializes panels for the workspace file.
 */
class GaugePanelJsonWriter implements JSONSerializable {
  /** The panels as one JSON array (each as its own JSON); an empty list gives "". */
  public String toJson(List items) { return collectionToJsonArray(items); }
}
