/*
 * Maps keys to DockFactory instances that create and serialize dock items, and keeps the JSON an
 * item was created from until its content enters a scene. Lookups of unknown keys log a warning
 * and give null.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javafx.beans.value.ChangeListener;
import javafx.scene.Scene;

import org.json.JSONObject;

public class FactoryRegistry {
  private Map<String, DockFactory> factories = new HashMap<>();

  /**
   * Weak keys, so a stored entry does not keep its item alive.
   */
  private Map<DockItem, JSONObject> itemSettings = new WeakHashMap<>();

  public void registerFactory(String key, DockFactory factory) {
    factories.put(key, factory);
  }

  public DockFactory lookupFactory(String key) {
    DockFactory factory = factories.get(key);
    if (factory == null) {
      Util.log.warning("FactoryRegistery::lookup() factory not found: " + key);
    }
    return factory;
  }

  public String serialize(String key, DockItem item) {
    // The stored JSON is returned only while the item has not yet been shown and is not
    // detachable; otherwise the factory serializes it, or an empty string is returned when no
    // factory exists.
    JSONObject json = itemSettings.get(item);
    if (json != null && !item.isDetachable()) {
      return json.toString();
    }

    DockFactory factory = lookupFactory(key);
    return factory == null ? "" : factory.serialize(item);
  }
  
  public DockItem create(String key, JSONObject json) {
    DockFactory factory = lookupFactory(key);
    if (factory == null) return null;
    // A null json becomes an empty object; any exception from the factory is printed and gives
    // null.
    if (json == null)
      json = new JSONObject();
    try {
      DockItem item = factory.create(json);
      if (item == null) return null;
      if (item.getContent() != null) {
        itemSettings.put(item, json);
        item.getContent().sceneProperty().addListener((ChangeListener<Scene>)(obs, old, newValue) -> {
          if (newValue != null) itemSettings.remove(item);
        });
      }
      return item;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
