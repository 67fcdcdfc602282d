/*
 * Builds the console's dock station, a tab area whose new-tab menu holds one entry per permitted
 * Action. Each entry calls openTab, which asks the static createTab for a DockItem (often after a
 * modal dialog) and then shows it. The station registers as an AppConfig listener when it is built
 * and unregisters in destroy. A DOCK change refreshes the tabs, and a THEMES change re-applies the
 * inline CSS colors. Adding tabs and changing lock or visibility run with ServiceManager updates
 * suspended, and selecting a chart tab can select matching chart tabs in sibling stations.
 */
package com.melsanex.platform.ui.console.dock;

import app.action.ActionControl;
import app.depth.OrderBookPanel;
import app.dialogs.ChartSettingsDialog;
import app.dialogs.SymbolDialog;
import app.dom.DomPanel;
import app.gauge.OpenGaugePanel;
import app.optionchain.OptionChainPanel;
import app.obnovia.ObnoViaPanel;
import app.ui.ChartContext;
import app.ui3.ChartLinkable;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.StationTab;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.watchlist.WatchListsDialog;

import javafx.collections.ObservableList;

public class ConsoleDockStation extends DockStation implements Refreshable, ConfigListener {

  /**
   * Builds a station inside a console window from the full list of new-tab actions. It then shares
   * the window owner's dock factory and binds tab location and tab-icon visibility to the owner's
   * properties, so later changes there apply here too.
   */
  public ConsoleDockStation(ConsoleWindow parentWindow) {
    this(Action.NEW_TAB_ACTIONS);
    DockHome home = parentWindow.getOwner2();
    setDockFactory(home.getDockFactory());
    tabLocationProperty().bind(home.tabLocationProperty());
    showTabIconsProperty().bind(home.showTabIconsProperty());
  }

  /**
   * Adds a menu entry for each non-null action the user is allowed. Some actions are also gated by
   * a feature flag or by whether the matching service is available. For example, the news entry is
   * left out when news is not available.
   */
  public ConsoleDockStation(Action[] actions) {
    super();
    for(Action action : actions) {
      if (action == null || !action.isAllowed()) continue; // Something NOT allowed by this user
      if (action == Action.NEW_OPTION_CHAIN_TAB && !FeatureAccess.isBsReady()) continue;
      if (action == Action.NEW_GAUGE_TAB && !FeatureAccess.isGauges()) continue;
      if (action == Action.NEW_NEWS_TAB && !ServiceManager.isNewsAvailable()) continue;
      if (action == Action.NEW_BALANCES_TAB && !ServiceManager.isBalancesAvailable()) continue;
      if (action == Action.NEW_POSITIONS_TAB && !ServiceManager.isPositionsAvailable()) continue;
      // The lambda captures the loop's action, so each entry opens its own kind of tab through
      // openTab.
      addAction(new ActionControl(action, action.getShortName(), e->openTab(action)));
    }
    // Registers for config changes before the first styling pass. destroy removes this listener,
    // so a destroyed station stops reacting to config changes.
    AppConfig.addListener(this);
    updateStyle();
  }

  @Override
  public void destroy() {
    super.destroy();
    AppConfig.removeListener(this);
  }

  @Override
  public void updated(ConfigOption option) {
    if (option == ConfigOption.DOCK) {
      for(Tab2 tab : tabBar.getTabs()) {
        // A tab may carry no DockItem, so null data is skipped.
        DockItem item = (DockItem)tab.getData();
        if (item != null) item.onFocus();
      }
      tabBar.refreshTabs();
    }
    if (option != ConfigOption.THEMES) return;
    updateStyle();
  }

  /**
   * Rebuilds the node's inline style. It first strips any earlier -mw-highlight and
   * -dock-bar-active-bg declarations and keeps the rest. It then appends each color only when the
   * config holds a non-default, non-null value.
   */
  private void updateStyle() {
    // Remove the old highlight color and dock bar active color
    String styles = Util.toString(getStyle());
    if (styles.indexOf("-mw-highlight:")>=0) {
      // Example: from 'a: 1; -mw-highlight: #f00; b: 2' the declaration up to and including its
      // semicolon is cut, leaving 'a: 1;  b: 2'. When the declaration starts the string, only the
      // text after its semicolon is kept.
      int ix1 = styles.indexOf("-mw-highlight:");
      int ix2 = styles.indexOf(";", ix1);
      if (ix1 > 0) styles = styles.substring(0, ix1)+styles.substring(ix2+1);
      else styles = styles.substring(ix2+1);
    }
    if (styles.indexOf("-dock-bar-active-bg:")>=0) {
      int ix1 = styles.indexOf("-dock-bar-active-bg:");
      int ix2 = styles.indexOf(";", ix1);
      if (ix1 > 0) styles = styles.substring(0, ix1)+styles.substring(ix2+1);
      else styles = styles.substring(ix2+1);
    }
    String css = styles.trim();
    if (!AppConfig.isHighlightDefault() && AppConfig.getHighlightColor() != null) {
      // Inserts a separator when the kept style doesn't end in a semicolon, so the new declaration
      // doesn't run into the previous one.
      if (css.length() > 0 && !css.endsWith(";")) css += "; ";
      css += "-mw-highlight: "+UIUtil.toCssColor(AppConfig.getHighlightColor())+"; ";
    }
    if (!AppConfig.isDockBarDefault() && AppConfig.getDockBarActiveColor() != null) {
      if (css.length() > 0 && !css.endsWith(";")) css += "; ";
      css += "-dock-bar-active-bg: "+UIUtil.toCssColor(AppConfig.getDockBarActiveColor())+"; ";
    }
    setStyle(css);
  }

  @Override
  protected void syncTabsAcrossStations(StationTab tab) {
    if (!AppConfig.isLinkStackedCharts() || getConsolePage() == null) return;
    if (!(tab.getItem() instanceof ChartDock)) return;
    // Matches tabs by position. Each other station picks its tab at the same index, or its last
    // tab when it has fewer tabs. For example, selecting index 3 here picks index 1 in a sibling
    // with two tabs. The picked tab is shown only if it is a ChartDock.
    int tabIx = getTabBar().getTabs().indexOf(tab);
    for(DockStation station : getConsolePage().getStations()) {
      if (station == this) continue;
      DockItem dockItem = null;
      ObservableList<Tab2> tabs = station.getTabBar().getTabs();
      if (Util.isEmpty(tabs)) continue;
      if (tabs.size() <= tabIx) dockItem = (DockItem)tabs.get(tabs.size()-1).getData();
      else dockItem = (DockItem)tabs.get(tabIx).getData();
      station.refreshLayout(); // force it to layout
      if (dockItem instanceof ChartDock) {
        station.showTab(dockItem);
      }
    }
  }

  /**
   * Does nothing when the action is disallowed or when createTab returns null, for example after a
   * cancelled dialog.
   */
  public void openTab(Action action) {
    if (action == null || !action.isAllowed()) return;
    DockItem dockable = createTab(action);
    if (dockable == null) return;
    // In replay mode, chart-linkable content is attached to the page's replay panel before the tab
    // is shown.
    if (dockable.getContent() instanceof ChartLinkable) {
      ConsolePage page = (ConsolePage)getConsolePage();
      if (page.isReplay() && page.getReplayPanel() != null)
        page.getReplayPanel().attachTo((ChartLinkable)dockable.getContent());
    }
    showTab(dockable);
  }

  /**
   * Adds the tab with ServiceManager updates suspended. The finally block resumes them even if the
   * base call throws, so a failure cannot leave updates suspended.
   */
  @Override
  public void addTab(DockItem tab) {
    try {
      ServiceManager.suspendUpdates();
      super.addTab(tab);
    } finally {
      ServiceManager.resumeUpdates();
    }
  }

  /**
   * Uses the same suspend/resume bracket as addTab, around the lock change.
   */
  @Override
  public void setDockLocked(boolean locked) {
    try {
      ServiceManager.suspendUpdates();
      super.setDockLocked(locked);
    } finally {
      ServiceManager.resumeUpdates();
    }
  }

  /**
   * Uses the same suspend/resume bracket as addTab, around the visibility change.
   */
  @Override
  public void setDockVisible(boolean visible) {
    try {
      ServiceManager.suspendUpdates();
      super.setDockVisible(visible);
    } finally {
      ServiceManager.resumeUpdates();
    }
  }

  @Override
  public String toString() {
    // The station's text form is its page's title.
    return getPage().getTitle();
  }

  /**
   * Static factory that maps an action to a new DockItem. It returns null when the action is null
   * or disallowed, when its dialog is cancelled, or when the action has no case. Dialogs run
   * through showAndWait, so the call blocks until the user answers. The active window is cast to
   * WindowFrame, and for charts to ConsoleWindow.
   */
  public static DockItem createTab(Action action) {
    if (action == null || !action.isAllowed()) return null;
    WindowFrame frame = (WindowFrame)UIUtil.getActiveWindow();
    switch(action) {
      case NEW_CHART_TAB: {
        ConsoleWindow consoleWindow = (ConsoleWindow)frame;
        // Only an active ChartDock supplies a chart. That chart's instrument, bar size, analysis
        // name and link pre-fill the dialog.
        DockItem activeDockable = ((ConsolePage)consoleWindow.getOwner2().getActivePage()).getActiveDockable();
        ChartContext activeChart = activeDockable != null && activeDockable instanceof ChartDock ? (ChartContext)activeDockable.getContent() : null;
        ChartSettingsDialog dialog = new ChartSettingsDialog(frame, "TITLE_NEW_CHART_TAB", !consoleWindow.isChartLinkedToAll(), activeChart != null);
        if (activeChart != null) {
          dialog.setInstrument(activeChart.getInstrument());
          CompositeGraph graph = activeChart.getGraph();
          // Bar size and analysis name are copied only from a graph that exists and is not
          // destroyed.
          if (graph != null && !graph.isDestroyed()) {
            dialog.setBarSize(graph.getGraphContext().getBarSize());
            dialog.setAnalysisName(graph.getModelName());
          }
          dialog.setChartLink(activeChart.getChartLink());
        }
        dialog.showAndWait();
        if (dialog.isCancelled()) return null;
        // The active chart is passed as the base for the new chart only when the user chose to
        // inherit its settings.
        if (!dialog.isInheritSettings()) activeChart = null;
        ChartContext chart = ChartContext.create(frame.getContainer(), dialog.getInstrument(), dialog.getAnalysisName(), dialog.isUntitledAnalysis(),
            dialog.getBarSize(), !dialog.getInstrument().isShowExtendedData(), activeChart);
        if (chart == null) return null;
        // A window linked to all charts forces ChartLink.ALL and ignores the link chosen in the
        // dialog.
        if (consoleWindow.isChartLinkedToAll()) chart.setChartLink(ChartLink.ALL);
        else chart.setChartLink(dialog.getChartLink());
        return new ChartDock(chart);
      }
      case NEW_WATCH_LIST_TAB: {
        WatchListsDialog dialog = new WatchListsDialog();
        dialog.showAndWait();
        if (!dialog.isCancelled() && dialog.getSelectedWatchList() != null) return new DockableWatchList(dialog.getSelectedWatchList());
        return null;
      }
      case NEW_GAUGE_TAB: {
        // Checks the gauge flag again because createTab is public and static, so it can be reached
        // without the constructor's menu filtering.
        if (!FeatureAccess.isGauges()) return null;
        OpenGaugePanel dialog = new OpenGaugePanel();
        dialog.showAndWait();
        if (!dialog.isCancelled() && dialog.getSelectedGauge() != null) return new DockableGaugePanel(dialog.getSelectedGauge());
        return null;
      }
      case NEW_DOM_TAB: {
        SymbolDialog dialog = new SymbolDialog(frame, "TITLE_NEW_DOM_PANEL", "MSG_NEW_DOM_PANEL");
        dialog.setIcon(Enums.Icon.DOM);
        // Each of the three symbol dialogs starts with the window's current instrument, when the
        // window has one.
        if (frame.instrumentProperty().get() != null)
          dialog.setInstrument((MWInstrument)frame.instrumentProperty().get());
        dialog.showAndWait();
        if (dialog.isCancelled()) return null;
        return new DomDock(new DomPanel(dialog.getInstrument()));
      }
      case NEW_TRADE_REPORT_TAB: {
        return new TradeReportDock();
      }
      case NEW_ORDER_BOOK_TAB: {
        SymbolDialog dialog = new SymbolDialog(frame, "TITLE_NEW_ORDER_BOOK_PANEL", "MSG_NEW_ORDER_BOOK_PANEL");
        dialog.setIcon(Enums.Icon.BOOK);
        if (frame.instrumentProperty().get() != null)
          dialog.setInstrument((MWInstrument)frame.instrumentProperty().get());
        dialog.showAndWait();
        if (dialog.isCancelled()) return null;
        return new DockableOrderBook(new OrderBookPanel(dialog.getInstrument()));
      }
      case NEW_TS_TAB: {
        SymbolDialog dialog = new SymbolDialog(frame, "TITLE_NEW_TS_PANEL", "MSG_NEW_TS_PANEL");
        dialog.setIcon(Enums.Icon.TIME_SALES);
        if (frame.instrumentProperty().get() != null)
          dialog.setInstrument((MWInstrument)frame.instrumentProperty().get());
        dialog.showAndWait();
        if (dialog.isCancelled()) return null;
        return new ObnoViaDock(new ObnoViaPanel(dialog.getInstrument()));
      }
      case NEW_OPTION_CHAIN_TAB: {
        return new DockableOptionChain(new OptionChainPanel());
      }
      // The remaining tab kinds are built directly, with no dialog.
      case NEW_ORDER_TAB: return new OrderPanel();
      case NEW_POSITIONS_TAB: return new PositionsPanel();
      case NEW_EXECUTIONS_TAB: return new ExecutionsDock();
      case NEW_ACCOUNT_TAB: return new AccountsPanel();
      case NEW_BALANCES_TAB: return new BalancesDock();
      case NEW_NEWS_TAB: return new NewsPanel();
      case NEW_SCANNER_TAB: return new ScannerDock();
      case NEW_OPTIMIZER_TAB: return new DockableStrategyAnalysis();
      case NEW_ALERTS_TAB: return new AlertsDock();
      case NEW_JOURNAL_TAB: return new JournalDockPanel();
      case NEW_CLOCK_TAB: return new ClockPanel();
      case NEW_STRATEGIES_TAB: return new StrategiesDock();
      case NEW_ECON_CALENDAR_TAB: return new EconCalendarDockable();
      // Any action without a case yields no tab.
      default: return null;
    }
  }
}
