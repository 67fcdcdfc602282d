/*
 * An icon-only menu button that lists watch lists by name and reports the one clicked to a
 * WatchListChooser.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class WatchListMenuButton extends MenuButton implements Refreshable
{
  private WatchListChooser listener;

  public WatchListMenuButton(WatchListChooser list)
  {
    super("", Enums.Icon.WATCH_LIST.getGraphic());
    this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    this.setFocusTraversable(false);
    setListener(list);
  }

  public void setListener(WatchListChooser listener)
  {
    this.listener = listener;
  }

  /**
   * The menu is rebuilt from WatchLists.getAllByName on each show, and setAll drops the previous
   * items, so lists added or removed since the last opening are reflected.
   */
  @Override
  public void show()
  {
    List<MenuItem> itemList = new ArrayList<>();
    for(WatchList watchList : (List<WatchList>)WatchLists.getAllByName())
    {
      addMenuItem(itemList, watchList.getName(), (event) -> {
        // The listener is read at click time, so a setListener call after opening still applies. A
        // null listener leaves the item doing nothing.
        if (listener != null) listener.chosen(watchList);
      });
    }
    this.getItems().setAll(itemList);
    super.show();
  }
}
