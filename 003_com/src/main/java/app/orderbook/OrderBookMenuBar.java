/*
 * Builds the menu bar for an order book window from four menus, each given a builder callback that
 * fills its items, so the menu contents come from those builder methods. The options menu acts on
 * the order book panel kept in a field: it opens its preferences and order presets, toggles its
 * toolbar and quick-set visibility, and links it to charts through the inherited chartWindow.
 */
package app.orderbook;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.util.ChartMenuBar;

import app.trading.OrderPresetDialog;

import javafx.collections.ObservableList;
import app.depth.OrderBookPanel;

class OrderBookMenuBar extends ChartMenuBar {
  private OrderBookPanel orderBookPanel;

  public OrderBookMenuBar(OrderBookWindow2 pane, OrderBookWindow2 window, OrderBookPanel orderBookPanel) {
    // The window goes to the superclass with a null second argument, and the panel is stored for
    // the options menu actions.
    super(window, null);
    this.orderBookPanel = orderBookPanel;

    DynamicMenu mnuFile = new DynamicMenu(localize("LBL_FILE"), m -> buildFileMenu(m));
    DynamicMenu mnuOpt = new DynamicMenu(localize("LBL_OPTIONS"), m -> buildOptionsMenu(m));
    DynamicMenu mnuWin = new DynamicMenu(localize("LBL_WINDOW"), m -> buildWindowMenu(m));
    DynamicMenu mnuHelp = new DynamicMenu(localize("LBL_HELP"), m -> buildHelpMenu(m));
    // setAll replaces whatever the menus list held, so the bar shows exactly these four menus in
    // this order.
    getMenus().setAll(mnuFile, mnuOpt, mnuWin, mnuHelp);
  }

  protected void buildFileMenu(ObservableList menu) {
    addActions(menu, 
      Action.NEW_CHART_WINDOW, 
      Action.NEW_DOM_WINDOW,
      Action.NEW_ORDER_BOOK_WINDOW,
      Action.NEW_TS_WINDOW
      );
    addSeparator(menu);
    // Exit calls close on the inherited chartWindow.
    addItem(menu, "EXIT", (e) -> chartWindow.close()); 
  }

  protected void buildOptionsMenu(ObservableList menu) {
    addItem(menu, "PREFERENCES", Enums.Icon.PREFERENCES, e -> orderBookPanel.openWindow());
    addItem(menu, "LBL_ORDER_PRESETS", e -> new OrderPresetDialog(orderBookPanel.getInstrument5()).show());
    addSeparator(menu);
    // The show-menu-bar action is added on every platform except macOS.
    if (!CommonUtil.isMac()) {
      addActions(menu, Action.SHOW_MENU_BAR);
    }
    addToggleItem(menu, "LBL_ob_SHOW_TB", orderBookPanel.toolBarVisibleProperty());
    addToggleItem(menu, "LBL_ob_SHOW_QS", orderBookPanel.quickSetVisibleProperty());
    addActions(menu, Action.SHOW_STATUS_BAR);
    // The chart link submenu is created empty by addMenu and then filled by GlobalActions for this
    // window.
    GlobalActions.buildChartLinkMenu(addMenu(menu, "LBL_CHART_LINK"), chartWindow);
  }

}
