/*
 * Called with the watch list picked from WatchListMenuButton's menu.
 */
package app.ui3;

import com.melsanex.platform.databean.WatchList;

public interface WatchListChooser {
  void chosen(WatchList list);
}
