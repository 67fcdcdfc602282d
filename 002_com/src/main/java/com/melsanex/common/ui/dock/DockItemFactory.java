package com.melsanex.common.ui.dock;

import org.json.JSONObject;

/**
 * Saves a kind of dock item with the layout and builds it again when the layout is loaded.
 */
public interface DockItemFactory {

  /** The item's state as JSON text, saved with the layout. */
  String serialize(DockItem item);

  /** The item rebuilt from the state serialize wrote. */
  DockItem deserialize(JSONObject json);

  /** The item rebuilt from JSON text; text that does not parse gives an empty placeholder item. */
  default DockItem fromJsonString(String json) {
    try {
      return deserialize(new JSONObject(json));
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new EmptyDockItem();
    }
  }

  // Other names callers use for serialize and deserialize.
  default String saveState(DockItem item) { return serialize(item); }
  default DockItem loadState(JSONObject json) { return deserialize(json); }
  default DockItem create(JSONObject json) { return deserialize(json); }
  default DockItem createItem(JSONObject json) { return deserialize(json); }
}
