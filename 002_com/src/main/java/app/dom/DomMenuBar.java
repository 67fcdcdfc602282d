/*
 * Builds the menu bar of a DOM window from four menus, each filled by a builder callback handed to
 * DynamicMenu. The File menu opens other window types and closes this window. The Options menu
 * ties its items to the panel's settings dialog, order presets, lock, tool bar and quick submit
 * properties, and adds chart link and template submenus.
 */
package app.dom;

import app.order.ui.InstrumentOrderPresetsDialog;
import app.ui3.MainMenuBar;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;

import javafx.collections.ObservableList;

  class DomMenuBar extends MainMenuBar {
    private DomPanel dom;
      
    public DomMenuBar(DomWindow owner, DomWindow dw, DomPanel dom) {
      super(dw, null);
      this.dom = dom;
      DynamicMenu fileMenu = new DynamicMenu(localize("LBL_FILE"), l -> buildFileMenu(l));
      DynamicMenu optionsMenu = new DynamicMenu(localize("LBL_OPTIONS"), l -> buildOptionsMenu(l));
      DynamicMenu windowsMenu = new DynamicMenu(localize("LBL_WINDOW"), l -> buildWindowMenu(l));
      DynamicMenu helpMenu = new DynamicMenu(localize("LBL_HELP"), l -> buildHelpMenu(l));
      // setAll replaces any menus already in the list, leaving exactly these four in this order.
      getMenus().setAll(fileMenu, optionsMenu, windowsMenu, helpMenu);
    }
    
    protected void buildFileMenu(ObservableList items) {
      addActions(items, Action.NEW_CHART_WINDOW, Action.NEW_DOM_WINDOW, Action.NEW_ORDER_BOOK_WINDOW, Action.NEW_TS_WINDOW);
      addSeparator(items);
      addMenuItem(items, "EXIT", ev -> chartWindow.close());
    }
    
    protected void buildOptionsMenu(ObservableList items) {
      addItem(items, "PREFERENCES", Icon.PREFERENCES, ev -> dom.openSettings());
      addMenuItem(items, "LBL_ORDER_PRESETS", ev -> new InstrumentOrderPresetsDialog(dom.getInstrument()).show());
      // The icon is picked from the lock state when the menu is built (the lock icon when locked,
      // the unlock icon otherwise), while the toggle itself stays bound to lockProperty.
      addIconToggleItem(items, "LOCK_DOM", dom.lockProperty().get() ? Icon.LOCK : Icon.UNLOCK, dom.lockProperty());
      addSeparator(items);
      // The show-menu-bar action is left out when Util.isMacOSX reports macOS.
      if (!Util.isMacOSX()) addActions(items, Action.SHOW_MENU_BAR);
      addCheckItem(items, "LBL_DOM_SHOW_TB", dom.toolBarProperty());
      addCheckItem(items, "LBL_DOM_SHOW_QS", dom.quickSubmitProperty());
      addActions(items, Action.SHOW_STATUS_BAR);
      GlobalActions.buildChartLinkMenu(addSubMenu(items, "LBL_CHART_LINK"), chartWindow);
      GlobalActions.buildPrinoRaTemplateMenu(addSubMenu(items, "LBL_TEMPLATE"), dom);
    }
  }
