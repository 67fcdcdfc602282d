/*
 * Builds the menu bar for a DOM window: File, Options, Window and Help menus, each filled by a
 * builder callback. The options builder ties items to the panel's settings dialog, order presets,
 * lock, toolbar and quick-strip properties, and links the chart-link and template submenus.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.ui.util.WindowMenuBar;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;

import trading.OrderPresetsDialog;

class DomMenuBar extends WindowMenuBar {

  private DomPanel domPanel;

  /**
   * The second argument, not the first, is handed to the base class, and the panel is kept for the
   * option items.
   */
  public DomMenuBar(DomWindow window, DomWindow panel, DomPanel chartPanel) {
    super(panel, null);
    this.domPanel = chartPanel;

    addMenus(new Menu[]{
      new DynamicMenu(translate("LBL_FILE"), this::buildFileMenu),
      new DynamicMenu(translate("LBL_OPTIONS"), this::buildOptionsMenu),
      new DynamicMenu(translate("LBL_WINDOW"), this::buildWindowMenu),
      new DynamicMenu(translate("LBL_HELP"), this::buildHelpMenu),
    });
  }

  protected void buildFileMenu(ObservableList items) {
    addActions(items, Action.NEW_CHART_WINDOW, Action.NEW_DOM_WINDOW, Action.NEW_ORDER_BOOK_WINDOW, Action.NEW_TS_WINDOW);
    addSeparator(items);
    // Exit closes the window held by the base class.
    addItem(items, "EXIT", (EventHandler<ActionEvent>)evt -> window.close());
  }

  protected void buildOptionsMenu(ObservableList items) {
    addIconItem(items, "PREFERENCES", Enums.Icon.PREFERENCES, (EventHandler<ActionEvent>)evt -> domPanel.openSettings());
    addItem(items, "LBL_ORDER_PRESETS", (EventHandler<ActionEvent>)evt -> {new OrderPresetsDialog(domPanel.getInstrument()).show(); });
    // The lock icon reflects the lock state at the moment the menu is built, while the toggle
    // itself stays bound to the lock property.
    addIconToggleItem(items, "LOCK_DOM", domPanel.lockProperty().get() ? Enums.Icon.LOCK : Enums.Icon.UNLOCK, domPanel.lockProperty());
    addSeparator(items);
    // The show-menu-bar action is left out on macOS.
    if (!CommonUtils.isMacOs()) addActions(items, Action.SHOW_MENU_BAR);
    addToggleItem(items, "LBL_DOM_SHOW_TB", domPanel.toolbarVisibleProperty());
    addToggleItem(items, "LBL_DOM_SHOW_QS", domPanel.quickStripProperty());
    addActions(items, Action.SHOW_STATUS_BAR);
    ChartActions.bindChartLinks(addSubmenu(items, "LBL_CHART_LINK"), window);
    ChartActions.bindTemplates(addSubmenu(items, "LBL_TEMPLATE"), domPanel);
  }
}
