package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;

import fxsupport.MenuItemCleaner;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

/**
 * This menu can be used to permit dynamic or deferred population of a menu. Design consists
 * of a 'populate' method that is called when the menu is displayed.
 */
public class DynamicMenu extends Menu {
  private PopulateHandler populateHandler;

  public DynamicMenu(String name, PopulateHandler populateHandler) {
    super(name);
    // Placeholder item until the menu is populated
    getItems().add(new MenuItem(""));
    this.populateHandler = populateHandler;

    // When shown from the UI thread, the rebuild is deferred to a later pulse rather than done
    // inside the showing event; off that thread it runs at once.
    setOnShowing(e -> {
      if (CommonUtils.isUiThread()) Platform.runLater(() -> repopulate());
      else repopulate();
    });
    setOnHiding(e -> clearItems());
  }

  private void repopulate() {
    // Each old item is cleaned before removal so none is left holding listeners or graphics.
    for (MenuItem i : getItems()) MenuItemCleaner.clean(i);
    getItems().clear();
    if (populateHandler != null) populateHandler.populate(getItems());
    // A menu with no items keeps the blank placeholder, so the menu never ends up empty.
    if (getItems().isEmpty()) getItems().add(new MenuItem(""));
    UIUtil.applyStyle(getItems(), UIUtil.getCurrentStyle());
  }

  /**
   * Only dynamic menus are emptied on hide; with no handler the current items stay.
   */
  private void clearItems() {
    if (populateHandler != null) {
      for (MenuItem i : getItems()) MenuItemCleaner.clean(i);
      getItems().clear();
      getItems().add(new MenuItem(""));
    }
  }

  public interface PopulateHandler {
    void populate(List menuItems);
  }
}
