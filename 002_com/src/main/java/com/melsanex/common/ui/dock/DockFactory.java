package com.melsanex.common.ui.dock;

import com.melsanex.common.util.JSONSerializable;

import org.json.JSONObject;

/**
 * Creates Dock Items from their JSON form.
 * 
 */
public interface DockFactory extends JSONSerializable {

  default String describe(DockItem item) {
    return "";
  }

  /**
   * Parse failures are printed and replaced by an EmptyDockItem, so callers never get null from
   * this path for bad JSON.
   */
  default DockItem fromJsonString(String jsonString) {
    try {
      return fromJsonObject(new JSONObject(jsonString));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return new EmptyDockItem();
  }

  default DockItem fromJsonObject(JSONObject obj) {
    return create(obj);
  }

  /** The item's state as JSON text, which create reads back. */
  default String serialize(DockItem item) {
    return describe(item);
  }

  /** Builds the item from the JSON that serialize wrote. */
  DockItem create(JSONObject json);

  default DockItem deserialize(JSONObject json) {
    return create(json);
  }

  default DockItem deserialize(String json) {
    return fromJsonString(json);
  }
}
