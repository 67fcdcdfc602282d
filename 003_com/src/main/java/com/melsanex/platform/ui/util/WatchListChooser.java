/*
 * A callback that is given the WatchList picked in a WatchListMenuButton.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.databean.WatchList;

public interface WatchListChooser
{
  void chosen(WatchList list);
}
