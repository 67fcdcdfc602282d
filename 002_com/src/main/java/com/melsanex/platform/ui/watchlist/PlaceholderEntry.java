/*
 * Watch-list entry with no data: toJson returns null, and so does every property lookup.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WLEntry;

class PlaceholderEntry extends WLEntry {
  PlaceholderEntry(WatchListTable table) { super(); }
  
  @Override
  public String toJson() { return null; }
  
  @Override
  public Object getProperty(String property) { return null; }
}
