/*
 * Builds the console's menu bar as an ordered list of menu keys. The list depends on whether a
 * chart is active, whether the account has the strategy feature, and whether the dock manager's
 * state is dockable. createMenu turns each key into a DynamicMenu backed by the matching
 * add...Items method. The bar is rebuilt when the active chart appears or disappears, and whenever
 * the active page changes. addFileItems fills the File menu with New and Open submenus, save,
 * import/export and exit, and hides New entries for features the account lacks.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.MenuBarBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;

class ConsoleMenuBar extends MenuBarBase {
  final AccountEnabledVerifier console;

  public ConsoleMenuBar(AccountEnabledVerifier console, AccountEnabledVerifier accountIcon) {
    super(accountIcon, accountIcon.getSettings());
    // The console field is assigned before buildMenus runs, because buildMenus reads
    // console.dockManager.
    this.console = Objects.requireNonNull(console);
    buildMenus();
    // Rebuilding only on a null/non-null change means switching from one chart to another keeps
    // the current menus.
    activeChart.activeChartProperty().addListener((o, v, n) -> {
      if(v == null && n != null) buildMenus();
      else if(v != null && n == null) buildMenus();
    });
    console.dockManager.activePageProperty().addListener((o, v, n) -> buildMenus());
  }
  
  protected void buildMenus() {
    List<String> menus = new ArrayList<>();
    // With no active chart only File and View come before the common tail; for example, with a
    // non-dockable state the result is file, view, window, help.
    if(!hasActivePage()) {
      CommonUtils.addAll(menus, "file", "view");
    } else {
      if(AccountFeatures.hasStrategy()) CommonUtils.addAll(menus, "file", "edit", "view", "chart", "study", "strategy");
      else CommonUtils.addAll(menus, "file", "edit", "view", "chart", "study");
    }
    // The dock menu appears only when the dock manager and its state exist and the state reports
    // dockable. A full set reads file, edit, view, chart, study, strategy, dock, window, help.
    if(console.dockManager != null && console.dockManager.getState() != null && 
        console.dockManager.getState().isDockable()) menus.add("dock");
    CommonUtils.addAll(menus, "window", "help");
    setMenus(menus.toArray(new String[0]));
  }
  
  @Override
  protected Menu createMenu(String key) {
    switch(key) {
      case "file": return new DynamicMenu(translate("LBL_FILE"), this::addFileItems);
      case "edit": return new DynamicMenu(translate("LBL_EDIT"), this::addEditItems);
      case "view": return new DynamicMenu(translate("LBL_VIEW"), this::addViewItems);
      case "chart": return new DynamicMenu(translate("LBL_CHART"), this::addChartItems);
      case "study": return new DynamicMenu(translate("LBL_STUDY"), this::addStudyItems);
      case "strategy": return new DynamicMenu(translate("LBL_STRATEGY"), this::addStrategyItems);
      case "dock": return new DynamicMenu(translate("LBL_DOCK"), this::addDockItems);
      case "window": return new DynamicMenu(translate("LBL_WINDOW"), this::addWindowItems);
      case "help": return new DynamicMenu(translate("LBL_HELP"), this::addHelpItems);
    } 
    // Keys not listed here are left to the base class.
    return super.createMenu(key);
  }

  protected void addFileItems(ObservableList items) {
    Menu newMenu = submenu(items, "LBL_NEW");
    addActions(newMenu, Action.NEW_PAGE);
    addActions(newMenu, Action.NEW_WATCH_LIST);
    addActions(newMenu, Action.NEW_DESKTOP);
    addActions(newMenu, Action.NEW_CHART_WINDOW);
    addActions(newMenu, Action.NEW_DOM_WINDOW);
    addActions(newMenu, Action.NEW_ORDER_BOOK_WINDOW);
    addActions(newMenu, Action.NEW_TS_WINDOW);
    // Each entry after the fixed windows is shown only if the account service or the feature set
    // enables it.
    if(AccountService.isCustomContinuousEnabled()) addActions(newMenu, Action.NEW_CUSTOM_CONTINUOUS);
    if(AccountFeatures.isCustomInstrument()) addActions(newMenu, Action.NEW_CUSTOM_INSTRUMENT);
    if(AccountFeatures.isEnabled(Feature.COPY_TRADE)) addActions(newMenu, Action.NEW_COPY_TRADE_ACCOUNT);
    if(AccountFeatures.isEnabled(Feature.TRADE)) addActions(newMenu, Action.NEW_SIM_ACCOUNT);
    if(AccountFeatures.isEnabled(Feature.REPLAY)) addActions(newMenu, Action.NEW_REPLAY_ACCOUNT);

    Menu openMenu = submenu(items, "LBL_OPEN");
    addActions(openMenu, Action.OPEN_DESKTOP);
    addActions(openMenu, Action.OPEN_WATCH_LIST);

    addActions(items, Action.SAVE_ALL);

    addActions(items, Action.EXPORT_PAGES, Action.IMPORT_PAGES);

    // Exit closes the frame directly instead of going through an action.
    addItem(items, "EXIT", e -> frame.close());
  }

  @Override
  protected boolean hasActivePage() {
    // An active page means an active chart here, so menu building and the chart listener use the
    // same test.
    return activeChart.activeChartProperty().get() != null;
  }
}
