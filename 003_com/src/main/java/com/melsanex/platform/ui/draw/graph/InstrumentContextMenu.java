/*
 * Context menu with one check item per ItemMeta. Picking an item stores its meta in an observable
 * property, whose change listener passes the new meta to the ItemMetaListener.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.ItemMeta;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

public class InstrumentContextMenu extends ContextMenu
{
  private ObjectProperty<ItemMeta> selectedMeta = new SimpleObjectProperty<>();

  
  public InstrumentContextMenu(ItemMeta current, ItemMeta[] metas, ItemMetaListener l)
  {
    this(current, CommonUtil.toList(metas), l);
  }
  
  public InstrumentContextMenu(ItemMeta current, List<ItemMeta> metas, ItemMetaListener l)
  {
    selectedMeta.set(current);
    List<MenuItem> items = new ArrayList<>();
    for (ItemMeta meta : metas)
    {
      CheckMenuItem item = new CheckMenuItem(meta.getName(),
        meta.getIcon() == null ? null : meta.getIcon().getGraphic());
      // With mnemonic parsing off, underscores in names show literally.
      item.setMnemonicParsing(false);
      item.setOnAction(e -> { selectedMeta.set(meta); });
      item.setUserData(meta);
      // Items are matched to current by value rather than identity; current must not be null.
      if (CommonUtil.areEqual(meta.getValue(), current.getValue())) item.setSelected(true);
      items.add(item);
    }
    getItems().setAll(items);
    // The listener is added after the initial set, so building the menu never calls l. Setting the
    // same meta object again does not change the property and does not notify.
    selectedMeta.addListener((v,o,n) -> { l.onItem(n); });
  }
}
