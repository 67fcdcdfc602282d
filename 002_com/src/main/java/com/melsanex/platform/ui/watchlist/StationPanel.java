/*
 * A window holding one dock station of tabs, each tab being a panel such as a chart, DOM, watch
 * list or order book. The station is built from a registry that maps saved keys to panel
 * factories, and it is saved and restored as the "station" entry of the window's JSON. Switching
 * tabs updates the window title and icon, and new-tab actions are bound to the window's action
 * registry once the station exists.
 */
package com.melsanex.platform.ui.watchlist;

import app.order.ui.OrderEntryModel;

import app.ui3.WindowFrame;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.FactoryRegistry;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.AccountsPanel;
import com.melsanex.platform.ui.console.dock.AlertsDock;
import com.melsanex.platform.ui.console.dock.BalancesDock;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.console.dock.ClockPanel;
import com.melsanex.platform.ui.console.dock.ConsoleDockStation;
import com.melsanex.platform.ui.console.dock.DockableGaugePanel;
import com.melsanex.platform.ui.console.dock.DockableOptionChain;
import com.melsanex.platform.ui.console.dock.DockableStrategyAnalysis;
import com.melsanex.platform.ui.console.dock.DomDock;
import com.melsanex.platform.ui.console.dock.ExecutionsDock;
import com.melsanex.platform.ui.console.dock.JournalDockPanel;
import com.melsanex.platform.ui.console.dock.NewsPanel;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.console.dock.DockableOrderBook;
import com.melsanex.platform.ui.console.dock.OrderPanel;
import com.melsanex.platform.ui.console.dock.PositionsPanel;
import com.melsanex.platform.ui.console.dock.StrategiesDock;
import com.melsanex.platform.ui.console.dock.ObnoViaDock;
import com.melsanex.platform.ui.console.dock.TradeReportDock;
import com.melsanex.platform.ui.console.dock.DockableWatchList;
import com.melsanex.platform.ui.console.dock.EconCalendarDockable;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import org.json.JSONObject;

public class StationPanel extends WindowFrame {
  /**
   * The station holding the tabs; set by the no-argument constructor and used by the other
   * methods.
   */
  private ConsoleDockStation dockPanel;

  /** The factories of the panel types a station's tabs can hold, under the keys the tabs are saved with. */
  public static FactoryRegistry createFactoryRegistry() {
    FactoryRegistry fr = new FactoryRegistry();
    fr.registerFactory("accountPanelFactory", AccountsPanel.createDockFactory());
    fr.registerFactory("balancesPanelFactory", BalancesDock.createCodec());
    fr.registerFactory("optionChainFactory", DockableOptionChain.createFactory());
    fr.registerFactory("positionsPanelFactory", PositionsPanel.createFactory());
    fr.registerFactory("orderPanelFactory", OrderPanel.newDockFactory());
    fr.registerFactory("tradeHistoryPanelFactory", ExecutionsDock.factory());
    // The executions tab saves itself under executionsPanelFactory.
    fr.registerFactory("executionsPanelFactory", ExecutionsDock.factory());
    fr.registerFactory("journalPanelFactory", JournalDockPanel.createSerializer());
    fr.registerFactory("watchListFactory", DockableWatchList.createDockFactory());
    // Watch lists and quote sheets share one factory, so both saved keys restore a watch-list
    // dock.
    fr.registerFactory("quoteSheetFactory", DockableWatchList.createDockFactory());
    fr.registerFactory("domFactory", DomDock.factory());
    fr.registerFactory("tsFactory", ObnoViaDock.getFactory());
    fr.registerFactory("orderBookFactory", DockableOrderBook.createFactory());
    fr.registerFactory("newsPanelFactory", NewsPanel.createFactory());
    fr.registerFactory("alertsPanelFactory", AlertsDock.createCodec());
    fr.registerFactory("scanFactory", ScannerDock.createFactory());
    fr.registerFactory("optimizerFactory", DockableStrategyAnalysis.createFactory());
    fr.registerFactory("gaugePanelFactory", DockableGaugePanel.createSerializer());
    fr.registerFactory("tradeReportFactory", TradeReportDock.getFactory());
    fr.registerFactory("clockFactory", ClockPanel.factory());
    fr.registerFactory("strategiesFactory", StrategiesDock.getFactory());
    fr.registerFactory("econCalendarFactory", EconCalendarDockable.createDockable());
    return fr;
  }

  public StationPanel() {
    FactoryRegistry fr = createFactoryRegistry();
    dockPanel = new ConsoleDockStation(Enums.Action.SINGLE_STATION_NEW_TAB_ACTIONS);
    // The factories are in place before initializeTabs runs.
    dockPanel.setFactories(fr);
    dockPanel.initializeTabs();
    ((BorderPane)getContentPane()).setCenter(dockPanel);
    // Binds the new-tab actions only after the station exists, because each binding opens tabs on
    // dockPanel.
    onReady();
    // On each tab change the title is refreshed and the icon is taken from the new tab; the icon
    // stays unchanged when no tab is selected.
    dockPanel.selectedItemProperty().addListener((obs, oldT, newT) -> {
      onConfigLoaded();
      if (newT != null)
        setIcon(newT.getIcon());
    });
    setSize(800, 400);
  }

  public StationPanel(DockItem initialItem) {
    this();
    // A null item leaves the station as the no-argument constructor set it up.
    if (initialItem != null)
      dockPanel.showItem(initialItem);
  }

  @Override
  protected Pane createContentPane() {
    return new BorderPane();
  }

  @Override
  public Node getContent() {
    // Null when the station is not set or no tab is selected.
    if (dockPanel == null || dockPanel.getCurrentItem() == null)
      return null;
    return dockPanel.getCurrentItem().getContent();
  }

  @Override
  public void destroy() {
    // The station is destroyed before the window, so its tabs are torn down while the frame still
    // exists.
    dockPanel.destroy();
    super.destroy();
  }

  @Override
  protected String getTypeName() {
    return "single_station";
  }

  @Override
  public List getNVPs() {
    List nvps = super.getNVPs();
    // The whole station, with its tabs, is saved under the "station" key that fromJSON reads back.
    nvps.add(createNvp("station", dockPanel.toJSON()));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject json) {
    // The batch is opened before the tabs are restored and closed in finally, so it ends even if
    // restoring throws.
    ServiceManager.beginBatch();
    try {
      // Tabs are restored before the window's own settings.
      dockPanel.fromJSON(json.obj("station"));
      super.fromJSON(json);
    }
    finally {
      ServiceManager.endBatch();
    }
  }

  @Override
  public void onConfigLoaded() {
    DockItem item = dockPanel.getCurrentItem();
    // The current tab is read now, but the title is set later on the UI thread; with no tab
    // selected the title becomes empty.
    UIUtil.invokeLater(() -> setTitle(item == null ? "" : item.getTitle()));
  }

  @Override
  protected void onReady() {
    super.onReady();
    for (Action action : Action.NEW_TAB_ACTIONS) {
      // Null entries and actions that are not allowed are skipped, so they get no binding.
      if (action == null || !action.isAllowed())
        continue;
      actionRegistry.bind(action, e -> {
        dockPanel.openTab(action);
      });
    }
  }

  @Override
  public OrderEntryModel getActivePanel() {
    // Only DOM, chart and order book tabs supply an order entry model; any other tab, or no tab,
    // gives null.
    DockItem item = dockPanel.getCurrentItem();
    if (item instanceof DomDock)
      return ((DomDock)item).getContent();
    if (item instanceof ChartDock)
      return ((ChartDock)item).getContent().getOrderEntryModel();
    if (item instanceof DockableOrderBook)
      return ((DockableOrderBook)item).getContent();
    return null;
  }
}
