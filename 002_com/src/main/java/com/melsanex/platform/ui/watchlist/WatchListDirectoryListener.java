/*
 * When notified, reloads the table at its last visible row and then rebuilds the rows.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.DirectoryListener;

class WatchListDirectoryListener implements DirectoryListener {
  final WatchListTable table;

  WatchListDirectoryListener(WatchListTable table) { this.table = table; }

  @Override
  public void updated() {
    table.reload(table.getLastVisibleRow());
    table.rebuildRows();
  }
}
