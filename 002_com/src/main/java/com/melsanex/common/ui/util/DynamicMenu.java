/*
 * A menu whose items are produced on demand by a PopulateHandler. Each time it opens, the old
 * items are unregistered from ActionControl and replaced with whatever the handler adds. Each time
 * it closes, they are dropped again, leaving one blank item.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import app.action.ActionControl;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class DynamicMenu extends Menu {

  public interface PopulateHandler {
    void populate(ObservableList items);
  }
  private PopulateHandler handler;

  public DynamicMenu(String text, PopulateHandler handler) {
    super(text);
    this.handler = handler;
    setOnShowing(e -> {
      if (Util.isMacOSX()) {
        // on macOS the items are rebuilt after the showing event has been processed
        Platform.runLater(() -> rebuildItems());
      }
      else {
        rebuildItems();
      }
    });
    setOnHiding(e -> clearItems());
    // An initial build is queued so the menu has contents before it is first shown.
    Platform.runLater(() -> rebuildItems());
  }

  private void rebuildItems() {
    for (MenuItem item : getItems()) {
      ActionControl.unregisterMenuItem(item);
    }
    getItems().clear();
    if (handler != null)
      handler.populate(getItems());
    // A blank item stands in when the handler added nothing, so the menu never ends up empty.
    if (getItems().isEmpty())
      getItems().add(new MenuItem(""));
    UIUtil.updateMenuItems(getItems(), UIUtil.getActiveContext());
  }

  private void clearItems() {
    if (handler != null) {
      for (MenuItem item : getItems()) {
        ActionControl.unregisterMenuItem(item);
      }
      getItems().clear();
      getItems().add(new MenuItem(""));
    }
  }
}
