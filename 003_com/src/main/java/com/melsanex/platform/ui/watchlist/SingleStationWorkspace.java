/*
 * Standalone window holding one ConsoleDockStation whose tabs are panels built from a registry of
 * named factories. The selected tab drives the window title, icon, content and active chart, and
 * new-tab actions open tabs in the station. State is saved as the window's name-value pairs plus
 * the station's JSON. It is restored with account updates suspended.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.platform.common.Enums.Action.NEW_TAB_ACTIONS;
import static com.melsanex.platform.common.Enums.Action.SINGLE_STATION_NEW_TAB_ACTIONS;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemRegistry;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.dock.AccountsPanel;
import com.melsanex.platform.ui.console.dock.AlertsDock;
import com.melsanex.platform.ui.console.dock.BalancesDock;
import com.melsanex.platform.ui.console.dock.ClockPanel;
import com.melsanex.platform.ui.console.dock.ConsoleDock;
import com.melsanex.platform.ui.console.dock.ConsoleDockStation;
import com.melsanex.platform.ui.console.dock.DockableChart;
import com.melsanex.platform.ui.console.dock.DockableGaugePanel;
import com.melsanex.platform.ui.console.dock.DockableOptimizer;
import com.melsanex.platform.ui.console.dock.DockableOptionChain;
import com.melsanex.platform.ui.console.dock.DockableOrderBook;
import com.melsanex.platform.ui.console.dock.DockableWatchList;
import com.melsanex.platform.ui.console.dock.DomPanel;
import com.melsanex.platform.ui.console.dock.ExecutionsPanel;
import com.melsanex.platform.ui.console.dock.JournalPanel;
import com.melsanex.platform.ui.console.dock.NewsPanel;
import com.melsanex.platform.ui.console.dock.OrdersPanel;
import com.melsanex.platform.ui.console.dock.PositionsPanel;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.console.dock.StrategiesPanel;
import com.melsanex.platform.ui.console.dock.TimeAndSalesPanel;
import com.melsanex.platform.ui.util.ChartWindow;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import org.json.JSONObject;

import trading.TradeContext;

public class SingleStationWorkspace extends ChartWindow {
  private ConsoleDockStation station;

  public SingleStationWorkspace() {
    // The keys are factory names the station looks up when building items. watchListFactory and
    // quoteSheetFactory both map to the same DockableWatchList factory.
    var reg = new DockItemRegistry();
    reg.register("accountPanelFactory", AccountsPanel.createDockable());
    reg.register("balancesPanelFactory", BalancesDock.createFactory());
    reg.register("optionChainFactory", DockableOptionChain.createFactory());
    reg.register("positionsPanelFactory", PositionsPanel.createFactory());
    reg.register("orderPanelFactory", OrdersPanel.getFactory());
    reg.register("tradeHistoryPanelFactory", ExecutionsPanel.createFactory());
    reg.register("journalPanelFactory", JournalPanel.createFactory());
    reg.register("watchListFactory", DockableWatchList.createDockFactory());
    reg.register("quoteSheetFactory", DockableWatchList.createDockFactory());
    reg.register("domFactory", DomPanel.createFactory());
    reg.register("tsFactory", TimeAndSalesPanel.createFactory());
    reg.register("orderBookFactory", DockableOrderBook.createFactory());
    reg.register("newsPanelFactory", NewsPanel.createFactory());
    reg.register("alertsPanelFactory", AlertsDock.createFactory());
    reg.register("scanFactory", ScannerDock.createFactory());
    reg.register("optimizerFactory", DockableOptimizer.createFactory());
    reg.register("gaugePanelFactory", DockableGaugePanel.createFactory());
    reg.register("tradeReportFactory", ConsoleDock.createFactory());
    reg.register("clockFactory", ClockPanel.createFactory());
    reg.register("strategiesFactory", StrategiesPanel.createFactory());

    // The registry is set before initialize. The station also exists before addNewTabActions runs,
    // because those handlers call openTab on it.
    station = new ConsoleDockStation(SINGLE_STATION_NEW_TAB_ACTIONS);
    station.setRegistry(reg);
    station.initialize();
    ((BorderPane)getMainPane()).setCenter(station);
    addNewTabActions();

    // Every selection change retitles the window, but the icon changes only when a tab is
    // selected, so an empty selection keeps the last icon.
    station.selectedItemProperty().addListener((obs, oldItem, newItem) -> {
      updateTitle();
      if (newItem != null)
        setIcon(((DockItem)newItem).getIcon());
    });

    setSize(800, 400);
  }

  public SingleStationWorkspace(DockItem item) {
    // The no-arg constructor builds the full station first; a null item leaves it empty.
    this();
    if (item != null) station.addItem(item);
  }

  @Override
  protected Pane createRoot() { return new BorderPane(); }

  @Override
  public Node getContent() {
    // Returns null while the station is not yet assigned or no tab is selected.
    if (station == null || station.getSelectedItem() == null)
      return null;
    return station.getSelectedItem().getContent();
  }

  @Override
  public void destroy() {
    // The station is destroyed before the window itself.
    station.destroy();
    super.destroy();
  }

  @Override
  protected String getTypeName() { return "single_station"; }

  @Override
  public List getNVPs() {
    var nvps = super.getNVPs();
    nvps.add(createNVP("station", station.toJSON()));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // Account updates stay suspended while station and window state are restored, and the finally
    // block resumes them even if restoring throws. The station is restored before the window's own
    // fields.
    AccountService.suspendUpdates();
    try {
      station.fromJSON(obj.obj("station"));
      super.fromJSON(obj);
    } finally {
      AccountService.resumeUpdates();
    }
  }

  @Override
  public void updateTitle() {
    // The selected item is read now, so the deferred title matches the selection at call time; no
    // selection gives an empty title.
    DockItem item = station.getSelectedItem();
    UIUtil.runLater(() -> setTitle(item == null ? "" : item.getTitle()));
  }

  @Override
  protected void addNewTabActions() {
    super.addNewTabActions();
    for (var action : NEW_TAB_ACTIONS) {
      // Null entries and actions that are not allowed get no handler.
      if (action == null || !action.isAllowed()) continue;
      actionMap.setHandler(action, e -> station.openTab(action));
    }
  }

  @Override
  public TradeContext getActiveChart() {
    // Only DOM, chart and order book tabs supply a TradeContext; any other tab, or no selection,
    // gives null.
    var item = station.getSelectedItem();
    if (item instanceof DomPanel)
      return ((DomPanel)item).getContent();
    else if (item instanceof DockableChart)
      return ((DockableChart)item).getContent();
    else if (item instanceof DockableOrderBook)
      return ((DockableOrderBook)item).getContent();
    return null;
  }
}
