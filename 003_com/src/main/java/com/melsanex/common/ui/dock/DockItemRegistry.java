/*
 * Maps string ids to DockItemFactory instances and creates or saves dock items through them.
 * create remembers the config each item was built from until the item's content enters a scene.
 * While that config is remembered, saveState returns it; otherwise saveState asks the factory.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javafx.beans.value.ChangeListener;
import javafx.scene.Scene;

import org.json.JSONObject;

public class DockItemRegistry
{
  private Map factories = new HashMap();
  /**
   * Weak keys, so a remembered config does not keep a discarded item alive.
   */
  private Map states = new WeakHashMap();

  public void register(String id, DockItemFactory factory)
  {
    factories.put(id, factory);
  }

  public DockItemFactory lookup(String id)
  {
    DockItemFactory factory = (DockItemFactory) factories.get(id);
    if (factory == null)  {
      CommonUtil.logger.warning("FactoryRegistery::lookup() factory not found: " + id);
    }
    return factory;
  }

  /**
   * Transient items always go to the factory. An unknown id gives an empty string after lookup
   * logs a warning.
   */
  public String saveState(String id, DockItem item)
  {
    JSONObject state = (JSONObject) states.get(item);
    if (state != null && !item.isTransient()) return state.toString();

    // Otherwise find the factory and use it to save the state
    DockItemFactory factory = lookup(id);
    return (factory == null ? "" : factory.saveState(item));
  }

  public DockItem create(String id, JSONObject config)
  {
    DockItemFactory factory = lookup(id);
    if (factory == null) return null;
    if (config == null) config = new JSONObject();
    try {
      DockItem item = factory.create(config);
      if (item == null) return null;
      if (item.getContent() != null) {
        states.put(item, config);
        // The entry is dropped once the content gets a non-null scene, so an item that was created
        // but never shown still saves its original config.
        item.getContent().sceneProperty().addListener(
            (ChangeListener<Scene>) (prop, oldScene, newScene) -> {
                if (newScene != null) states.remove(item);
              });
      }
      return item;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
