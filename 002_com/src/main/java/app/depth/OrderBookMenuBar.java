/*
 * Builds the order book window's menu bar from four menus, each given a method that fills its item
 * list. The File and Options entries act on the inherited chartWindow reference and on the panel
 * held in orderBook.
 */
package app.depth;

import app.order.ui.InstrumentOrderPresetsDialog;
import app.ui3.MainMenuBar;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;

import javafx.collections.ObservableList;
import javafx.scene.control.MenuItem;

class OrderBookMenuBar extends MainMenuBar {

  private OrderBookPanel orderBook;

  public OrderBookMenuBar(OrderBookWindow outer, OrderBookWindow window, OrderBookPanel orderBook) {
    super(window, null);
    this.orderBook = orderBook;

    // Each DynamicMenu receives a filler method rather than fixed items; the Window and Help
    // fillers are inherited from MainMenuBar.
    var fileMenu = new DynamicMenu(localize("LBL_FILE"), this::fillFileMenu);
    var optionsMenu = new DynamicMenu(localize("LBL_OPTIONS"), this::fillOptionsMenu);
    var windowMenu = new DynamicMenu(localize("LBL_WINDOW"), this::buildWindowMenu);
    var helpMenu = new DynamicMenu(localize("LBL_HELP"), this::buildHelpMenu);

    this.getMenus().setAll(fileMenu, optionsMenu, windowMenu, helpMenu);
  }

  protected void fillFileMenu(ObservableList<MenuItem> list) {
    addActions(list, Action.NEW_CHART_WINDOW,
        Action.NEW_DOM_WINDOW,
        Action.NEW_ORDER_BOOK_WINDOW,
        Action.NEW_TS_WINDOW);
   this.buildViewMenu(list);
    // Exit closes chartWindow, the inherited window reference.
    addItem(list, "EXIT", a -> chartWindow.close());
  }

  protected void fillOptionsMenu(ObservableList<MenuItem> list) {
    addItem(list, "PREFERENCES", Enums.Icon.PREFERENCES, a -> orderBook.showPreferences());
    // A new presets dialog is created for the panel's current instrument each time the item is
    // chosen.
    addItem(list, "LBL_ORDER_PRESETS", a -> new InstrumentOrderPresetsDialog(orderBook.getInstrument()).show());
    buildViewMenu(list);
    // The menu bar toggle is left out on macOS.
    if (!com.melsanex.common.Util.isMacOSX()) {
      addActions(list, Action.SHOW_MENU_BAR);
    }

    // These check items are given the panel's boolean properties instead of a handler.
    addCheckItem(list, "LBL_ob_SHOW_TB", orderBook.topBarEnabledProperty());
    addCheckItem(list,"LBL_ob_SHOW_QS", orderBook.qsEnabledFlag());
    addActions(list, Action.SHOW_STATUS_BAR);

    // GlobalActions fills the chart link submenu for this window.
    GlobalActions.buildChartLinkMenu(addSubMenu(list, "LBL_CHART_LINK"), chartWindow);
  }
}
