/*
 * Builds a console dock station whose tab bar offers one "new tab" action for each allowed action,
 * after dropping those the build edition or account service does not support. Firing an action
 * calls addTab, which asks the static createTab factory for the item (often after a dialog), links
 * chart-linkable content to the owner's chart linker, and shows it. The station registers itself
 * as a settings listener in the constructor and unregisters in destroy. Dock option changes
 * reactivate every tab's item, and theme changes rebuild the inline style. The three removal
 * overrides bracket the removal with AccountService begin and end update calls.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockContainer;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.watchlist.OpenWatchListDialog;

import actions.ActionItem2;
import dialogs.NewChartDialog;
import app.export.SymbolDialog;
import dom.DomPanel;
import gauge.GaugeDialog;
import app.optionchain.OptionChainChooser;
import app.orderbook.OrderBookPanel;
import app.replay.AccountPanel;
import obnovia.ObnoViaPanel;

public class ConsoleDockStation extends DockStation implements ConfigListener, Refreshable {
  /**
   * Builds the actions first, then shares the console dock's manager and binds settings mode and
   * bar style to that dock, so both follow the console dock's values rather than being set here.
   */
  public ConsoleDockStation(ConsoleStage console) {
    this(Action.NEW_TAB_ACTIONS);
    var dock=console.getDock();
    setDockManager(dock.getDockManager());
    settingsModeProperty().bind(dock.settingsModeProperty());
    barStyleProperty().bind(dock.barStyleProperty());
  }
  public ConsoleDockStation(Action[] actions) {
    // Null and disallowed actions are skipped, and five actions are also dropped when their
    // edition feature or account service support is off; each kept action's handler captures its
    // own action for addTab.
    for(var a : actions) {
      if(a==null || !a.isAllowed()) continue;
      if(a==Action.NEW_OPTION_CHAIN_TAB && !BuildEdition.isOptionChainEnabled()) continue;
      if(a==Action.NEW_GAUGE_TAB && !BuildEdition.isGaugeEnabled()) continue;
      if(a==Action.NEW_NEWS_TAB && !AccountService.isNewsSupported()) continue;
      if(a==Action.NEW_BALANCES_TAB && !AccountService.isBalancesSupported()) continue;
      if(a==Action.NEW_POSITIONS_TAB && !AccountService.isPositionsSupported()) continue;
      addAction(new ActionItem2(a, a.getShortName(), (e) -> addTab(a)));
    }
    // The listener added here is removed only in destroy, so a station that is never destroyed
    // keeps receiving settings updates.
    PlatformSettings.addListener(this);
    applyStyles();
  }
  @Override public void destroy() { super.destroy(); PlatformSettings.removeListener(this); }
  /**
   * On DOCK each tab's item gets onActivate before the bar is refreshed; only THEMES reapplies the
   * styles, and every other option is ignored.
   */
  @Override public void updated(ConfigOption opt) {
    if(opt==ConfigOption.DOCK) {
      for(var o : tabBar.getTabs()) {
        // Every tab is cast to FXTab, and tabs whose item is null are skipped.
        var itm = (DockItem)((FXTab)o).getItem();
        if(itm!=null) itm.onActivate();
      }
      tabBar.refresh(); // update the dock bar tabs
    }
    if(opt!=ConfigOption.THEMES) return;
    applyStyles();
  }
  // Removes the previous highlight and dock bar colors from the inline style and applies the configured ones
  private void applyStyles() {
    // Only the first occurrence of each property is cut, up to and including its semicolon; for
    // "-mw-highlight: red; -a: 1" the key is at 0, so the else branch keeps " -a: 1", which trim
    // later cleans.
    var s = CommonUtil.nullToEmpty(getStyle());
    if(s.indexOf("-mw-highlight:")>=0) {
      int i = s.indexOf("-mw-highlight:");
      int ei = s.indexOf(";",i);
      if(i>0) s = s.substring(0,i) + s.substring(ei+1);
      else s = s.substring(ei+1);
    }
    if(s.indexOf("-dock-bar-active-bg:")>=0) {
      int i = s.indexOf("-dock-bar-active-bg:");
      int ei = s.indexOf(";",i);
      if(i>0) s = s.substring(0,i) + s.substring(ei+1);
      else s = s.substring(ei+1);
    }
    String style = s.trim();
    // A colour is appended only when the theme's own colour is turned off and a custom colour
    // exists; for a kept style "-a: 1" this gives "-a: 1; -mw-highlight: <css>; ".
    if(!PlatformSettings.isThemeHighlight() && PlatformSettings.getHighlightColor()!=null) {
      if(style.length()>0 && !style.endsWith(";")) style = style + "; ";
      style = style + "-mw-highlight: " + UIUtil.toCssColor(PlatformSettings.getHighlightColor()) + "; ";
    }
    if(!PlatformSettings.isThemeDockBarColor() && PlatformSettings.getDockBarActiveColor()!=null) {
      if(style.length()>0 && !style.endsWith(";")) style = style + "; ";
      style = style + "-dock-bar-active-bg: " + UIUtil.toCssColor(PlatformSettings.getDockBarActiveColor()) +"; ";
    }
    this.setStyle(style);
  }
  // Selects the chart tab at the same position in the other stations
  @Override protected void onTabSelected(DockContainer c) {
    // Nothing syncs when the setting is off, the station has no owner or the selected tab is not a
    // chart.
    if(PlatformSettings.isSyncChartTabs() && getOwner()!=null) {
      if(!(c.getItem() instanceof ChartDock)) return;
      var i = getTabBar().getTabs().indexOf(c);
      for(var o : getOwner().getStations()) {
        var ds = (DockStation)o;
        if(ds==this) continue;
        var tabs = ds.getTabBar().getTabs();
        if(CommonUtil.isEmpty(tabs)) continue;
        // A station with fewer tabs falls back to its last tab: with index 3 and two tabs, index 1
        // is used; that station is restored even when the chosen item is not a chart, but shows
        // the item only if it is.
        DockItem dockitem = tabs.size()<=i ? (DockItem)((FXTab)tabs.get(tabs.size()-1)).getItem() : (DockItem)((FXTab)tabs.get(i)).getItem();
        ds.restore();
        if(dockitem instanceof ChartDock) ds.showItem(dockitem);
      }
    }
  }
  /**
   * Returns quietly when the action is disallowed or createTab yields null, such as on a cancelled
   * dialog; the owner must be an OrderProvider, and content is linked only while chart linking is
   * on and a linker exists.
   */
  public void addTab(Action action) {
    if(action==null || !action.isAllowed()) return;
    var dock=createTab(action);
    if(dock==null) return;
    if(dock.getContent() instanceof ChartLinkable) {
      var p = (OrderProvider)getOwner();
      if(p.isChartLinking() && p.getChartLinker()!=null) {
        p.getChartLinker().link((ChartLinkable)dock.getContent());
      }
    }
    showItem(dock);
  }
  /**
   * The finally block makes sure endUpdate runs even if the removal throws; removeAll and
   * removeOthers use the same bracketing.
   */
  @Override public void removeItem(DockItem d) {
    try {
      AccountService.beginUpdate();
      super.removeItem(d);
    } finally {
      AccountService.endUpdate();
    }
  }
  @Override public void removeAll(boolean useFirst) {
    try {
      AccountService.beginUpdate();
      super.removeAll(useFirst);
    } finally {
      AccountService.endUpdate();
    }
  }
  @Override public void removeOthers(boolean useFirst) {
    try {
      AccountService.beginUpdate();
      super.removeOthers(useFirst);
    } finally {
      AccountService.endUpdate();
    }
  }
  @Override public String toString() {
    return getDescriptor().getName();
  }

  /**
   * Returns null for a null or disallowed action, a cancelled or empty dialog, or an action with
   * no case; the active window is cast to ChartWindow and is the owner of the dialogs that take
   * one.
   */
  public static DockItem createTab(Action action) {
    if(action==null || !action.isAllowed()) return null;
    var win=(ChartWindow)UIUtil.getActiveWindow();

    switch(action) {
    case NEW_CHART_TAB:             
      // This case requires the active window to be the ConsoleStage; an active ChartDock item in
      // its order provider seeds the dialog with instrument, workspace and, only while its graph
      // is alive, bar size and visible range.
      var stage=(ConsoleStage)win;      
      var d = (OrderProvider)stage.getDock().getOrderProvider();
      var dockItem = d.getActiveItem();
      var ap = (dockItem!=null && dockItem instanceof ChartDock) ? (AccountPanel)dockItem.getContent() : null;
      // The chart-link choice is offered only when the stage does not link all charts.
      var dlg = new NewChartDialog(win, "TITLE_NEW_CHART_TAB", !stage.isLinkAllCharts(), ap!=null);
      if(ap!=null) {
        dlg.setInstrument(ap.getInstrument());
        var g = ap.getGraph();
        if(g!=null && !g.isDestroyed()) { 
          dlg.setBarSize(g.getSettings().getBarSize());
          dlg.setVisibleRange(g.getVisibleRange());
        }
        dlg.setWorkspace(ap.getWorkspace());
      }
      dlg.showAndWait();
      if(dlg.isCancelled()) return null;
      // The current panel is passed as a copy source only when the user asked to copy it; the flag
      // after the range is the inverse of the series' extended-data setting.
      if(!dlg.isCopyCurrentChart()) ap=null;
      ap = AccountPanel.create(win.getWorkspace(), dlg.getSeriesSettings(), dlg.getBarSize(), 
          dlg.getTargetWindow(), dlg.getVisibleRange(), !dlg.getSeriesSettings().isShowExtendedData(), ap);
      if(ap==null) return null;
      // Linking all charts overrides the dialog's link choice with ALL.
      if(stage.isLinkAllCharts()) ap.setChartLink(ChartLink.ALL);
      else ap.setChartLink(dlg.getChartLink());
      return new ChartDock(ap);

    case NEW_WATCH_LIST_TAB: var d2 = new OpenWatchListDialog();
      d2.showAndWait();
      // Both this and the gauge case return null when the dialog is cancelled or nothing was
      // selected.
      if(d2.isCancelled() || d2.getSelectedWatchList()==null) return null;
      return new DockableWatchList(d2.getSelectedWatchList());
    case NEW_GAUGE_TAB:
      // The edition is checked again because createTab is public and static, so it can be called
      // without the constructor's filter.
      if(!BuildEdition.isGaugeEnabled()) return null;
      var gd = new GaugeDialog();
      gd.showAndWait();
      if(gd.isCancelled() || gd.getSelectedGauge()==null) return null;
      return new DockableGaugePanel(gd.getSelectedGauge());
    case NEW_DOM_TAB:
      // The DOM, order book and time-and-sales cases share one pattern: a symbol dialog with its
      // own icon, prefilled with the window's current instrument if it has one, whose
      // getInstrument4 result builds the panel.
      var dd = new SymbolDialog(win, "TITLE_NEW_DOM_PANEL", "MSG_NEW_DOM_PANEL");
        dd.setIcon(Icon.DOM);
        if(win.instrumentProperty().get()!=null) dd.setInstrument((MWInstrument)win.instrumentProperty().get());
        dd.showAndWait();
        if(dd.isCancelled()) return null;
        return new DomDock(new DomPanel(dd.getInstrument4()));
    case NEW_TRADE_REPORT_TAB:
      return new ConsoleDock();
    case NEW_ORDER_BOOK_TAB:
      var obd = new SymbolDialog(win, "TITLE_NEW_ORDER_BOOK_PANEL", "MSG_NEW_ORDER_BOOK_PANEL");
        obd.setIcon(Icon.BOOK);
        if(win.instrumentProperty().get()!=null) obd.setInstrument((MWInstrument)win.instrumentProperty().get());
        obd.showAndWait();
        if(obd.isCancelled()) return null;
        return new DockableOrderBook(new OrderBookPanel(obd.getInstrument4()));
    case NEW_TS_TAB:
      var td = new SymbolDialog(win, "TITLE_NEW_TS_PANEL", "MSG_NEW_TS_PANEL");
        td.setIcon(Icon.TIME_SALES);
        if(win.instrumentProperty().get()!=null) td.setInstrument((MWInstrument)win.instrumentProperty().get());
        td.showAndWait();
        if(td.isCancelled()) return null;
        return new DockableObnoVia(new ObnoViaPanel(td.getInstrument4()));
    // The remaining actions construct their item directly, with no dialog and no null return.
    case NEW_OPTION_CHAIN_TAB: return new DockableOptionChain(new OptionChainChooser());
    case NEW_ORDER_TAB: return new OrdersPanel();
    case NEW_POSITIONS_TAB: return new PositionsPanel();
    case NEW_EXECUTIONS_TAB: return new ExecutionsPanel();
    case NEW_ACCOUNT_TAB: return new AccountsPanel();
    case NEW_BALANCES_TAB: return new BalancesDock();
    case NEW_NEWS_TAB: return new NewsDock();
    case NEW_SCANNER_TAB: return new ScannerDock();
    case NEW_OPTIMIZER_TAB: return new DockableOptimizer();
    case NEW_ALERTS_TAB: return new AlertsDock();
    case NEW_JOURNAL_TAB: return new JournalPanel();
    case NEW_CLOCK_TAB: return new ClockDock();
    case NEW_STRATEGIES_TAB: return new StrategiesDock();
    default: return null;
    }
  }
  
}
