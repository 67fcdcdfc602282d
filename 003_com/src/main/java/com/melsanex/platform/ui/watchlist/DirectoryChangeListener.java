package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.DirectoryListener;

import java.util.Objects;

/**
 * Listens for directory changes and reloads the watch lists
 * of the WatchListPane
 */
class DirectoryChangeListener implements DirectoryListener {
  /**
   * Handed on to the watch list view that must reload.
   */
  final WatchListPane watchListPane;
  
  
  DirectoryChangeListener(WatchListPane watchListPane) {
    this.watchListPane = Objects.requireNonNull(watchListPane);
  }
  
  
  @Override
  public void updated() {
    // Watch lists are reloaded from storage before the view refreshes, so the view never shows
    // stale lists.
    watchListPane.setWatchLists(WatchListPane.loadWatchLists());
    watchListPane.reloadView();
  }
}
