/*
 * Icon-only menu button listing every watch list. The menu is rebuilt each time show() runs, so
 * lists added or renamed since the last opening appear.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class WatchListMenuButton extends MenuButton implements Refreshable {

  private WatchListChooser listener;

  public WatchListMenuButton(WatchListChooser listener) {
    super("", Enums.Icon.WATCH_LIST.getGraphic());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setFocusTraversable(false);
    setListener(listener);
  }

  public void setListener(WatchListChooser listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    // setAll below replaces the whole item list, so items from earlier openings never pile up.
    List<MenuItem> items = new ArrayList<>();
    for (WatchList list : (List<WatchList>) WatchLists.getAllByName()) {
      addMenuItem(items, list.getName(), e -> {
        // The listener is read at click time, so setListener also applies to items already built;
        // with no listener, a click does nothing.
        if (listener != null) listener.chosen(list);
      });
    }
    getItems().setAll(items);
    super.show();
  }
}
