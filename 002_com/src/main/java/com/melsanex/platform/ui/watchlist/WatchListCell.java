/*
 * Shows each watch list in a list view by its name.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchList;

import javafx.scene.control.cell.TextFieldListCell;

class WatchListCell extends TextFieldListCell<WatchList> {
  WatchListCell() {
    super();
  }

  @Override
  public void updateItem(WatchList wl, boolean empty) {
    super.updateItem(wl, empty);
    // Empty or null rows get blank text, so a reused cell does not keep the name of a list it
    // showed before.
    if (wl == null || empty)
      setText("");
    else
      setText(wl.getName());
  }
}
