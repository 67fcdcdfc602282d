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

  /**
   * Returns null unless overridden.
   */
  default DockItem fromJsonObject(JSONObject obj) {
    return null;
  }
}
