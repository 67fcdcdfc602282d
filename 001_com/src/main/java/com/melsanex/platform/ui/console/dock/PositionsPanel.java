/*
 * Builds a dockable panel that lists trading positions in an open table and, depending on
 * AccountService settings, closed and summary tables, all filtered by one account selector. The
 * constructor creates the tables with a shared cell factory and wires context menus and cell
 * clicks to order dialogs and chart actions. It then either places the open table directly or
 * arranges sub-panels in a dock station. Position changes and filter changes both call refresh,
 * which reloads rows and row-count titles on the UI thread. PositionTotal changes reschedule the
 * summary title, and destroy unregisters both listeners and clears the table fields, so later
 * refresh calls return early.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockComponentFactory;
import com.melsanex.common.ui.dock.DockState;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.PnlCell;
import com.melsanex.platform.ui.table.PositionTable;
import com.melsanex.platform.ui.table.PriceCell;
import com.melsanex.platform.ui.table.RowCellFactory;
import com.melsanex.platform.ui.table.TableDataSource;
import com.melsanex.platform.ui.util.ChartWindowHost;
import com.melsanex.platform.ui.watchlist.WatchlistWindow;
import app.meltarel.InstrumentEditor;
import app.meltarel.PositionEditDialog;
import app.font.AppConfig;
import prinora.AccountFilterItem;
import prinora.AccountSelector2;
import prinora.OrderDialog;

import java.beans.PropertyChangeListener;

import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class PositionsPanel extends DockPanel {
  PositionTable openTable;
  PositionTable closedTable;
  PositionTable summaryTable;
  private DockPanel openPanel, closedPanel, summaryPanel;
  private DockStation dockStation;

  /**
   * Any PositionTotal property change only schedules a title update. Keeping the lambda in a field
   * lets destroy remove the same instance it registered.
   */
  private PropertyChangeListener positionTotalListener = (it) -> scheduleTitleUpdate();
  /**
   * Stored once because each evaluation of a method reference makes a new object, and
   * Positions.removeListener in destroy needs the instance that was added.
   */
  private Runnable positionsListener = this::refresh;

  /**
   * Picks a cell type from the column property. P&L-style columns get a PnlCell built with .01,
   * price columns get a PriceCell, the "close" column gets a GroupsPane, and every other property
   * yields null.
   */
  private RowCellFactory cellFactory = (info) -> {
    if (CommonUtils.isOneOf(info.getProperty(), "unrealizedPnL", "realizedPnL","pnl", "netPnl", "buyPnl", "sellPnl","netStopOrderPL","netLimitOrderPL","limitOrderPL","stopOrderPL","change","changePer"))
      return new PnlCell(info, .01);
    else if (CommonUtils.isOneOf(info.getProperty(), "bidPrice", "askPrice", "lastPrice", "buyPrice", "sellPrice", "closeSellPrice", "closeBuyPrice"))
      return new PriceCell(info);
    else if (CommonUtils.isOneOf(info.getProperty(), "close"))
      return new GroupsPane(this);
    return null;
  };

  // Shows the unrealized P&L total in the summary panel title
  private Runnable summaryTitleUpdater = () -> {
    // Returns early when no summary panel was built. The deferred lambda uses this local copy.
    DockPanel summaryPanel = this.summaryPanel;
    if (summaryPanel == null) return;
    UIUtil.runLater( () -> {
      String amt = PositionTotal.getInstance().format("unrealizedPnl");
      String title = getString("LBL_SUMMARY_POSITIONS");
      // An empty amount leaves the bare label; otherwise the amount is appended in parentheses
      // after the label.
      if (!CommonUtils.isEmpty(amt)) title += " (" + amt + ")";
      summaryPanel.setTitle(title);
    });
  };
  /**
   * Package-visible so PositionsPanelSerializer can read and restore it; every value change
   * triggers refresh.
   */
  AccountSelector2 accountFilter;

  public PositionsPanel() {
    this(null, null, null);
  }

  /**
   * A null data source is replaced by a new one built from the matching AccountService column set.
   */
  public PositionsPanel(TableDataSource openData, TableDataSource closedData, TableDataSource summaryData) {
    super("LBL_POSITIONS");
    setPanelId("positionsPanelFactory");
    setIcon(Enums.Icon.POSITIONS);
    if (openData == null) openData = TableDataSource.create(AccountService.getOpenColumns());
    if (closedData == null) closedData = TableDataSource.create(AccountService.getClosedColumns());
    if (summaryData == null) summaryData = TableDataSource.create(AccountService.getSummaryColumns());

    accountFilter = new AccountSelector2();
    accountFilter.valueProperty().addListener((value, oldValue, newValue) -> {
      refresh();
    });
    HBox.setMargin(accountFilter, insets(0, 0, 1, 0));
    // The account filter box is registered but starts hidden.
    addFilter("LBL_FILTER_BY_ACCOUNT", (n) -> createBox(accountFilter)).setVisible(false);
    addAction("ADD_POSITION", Enums.Icon.PLUS, (evt) -> {
      // Adding a position is only allowed once simulated accounts are enabled; otherwise a message
      // is shown instead of the dialog.
      if (!Account.isSimulatedEnabled()) {
        getWindowHost().showMessage("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
        return;
      }
      new PositionEditDialog(null).show();
    });
    addAction("RELOAD_POSITIONS", Enums.Icon.REFRESH, (evt) -> {
      // The reload runs through LocaleSupport.runAsync, and positionsListener is passed as the
      // completion callback, so the tables refresh after the reload.
      LocaleSupport.runAsync( () -> ChartActions.reloadPositions( () -> this.positionsListener.run()));
    });
    addAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, (evt) -> {
      try {
        // The pop-out copy is made by serializing this panel to JSON and deserializing it into a
        // new panel. Any exception is only printed.
        DockState state = createStateFactory().deserialize(new JSONObject(createStateFactory().serialize(this)));
        new WatchlistWindow(state).open();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });

    openTable = new PositionTable(openData, AccountService.getOpenColumns(), cellFactory);
    openTable.setShowTotals(true);
    // Totals rows are not summed from rows; each column total is a named PositionTotal value, e.g.
    // the open "pnl" total shows "openPnl".
    openTable.setTotalFormatter("pnl", (t) -> PositionTotal.getInstance().format("openPnl"));
    openTable.setTotalFormatter("unrealizedPnL", (t) -> PositionTotal.getInstance().format("unrealizedPnl"));
    openTable.setTotalFormatter("roll", (t) -> PositionTotal.getInstance().format("roll"));

    // Shows nothing without trading or a row. Simulated or replay accounts get edit, delete and
    // add items. Accounts that can trade and close get the close items, with CLOSE_POSITION only
    // for accounts without net orders. Others get close-now and close-all, and chart items follow
    // in every case.
    openTable.setContextMenuHandler((evt, menu, item) -> {
      Position pos = (Position) item;
      if (!AccountFeatures.isTradingEnabled() || pos == null) return;
      // The cast requires the window host to be a ChartWindowHost, or a ClassCastException is
      // thrown when the menu opens.
      ChartWindowHost host = (ChartWindowHost) getWindowHost();
      Account acct = pos.getAccount();
      MWInstrument instr = pos.getInstrument();
      if (acct != null && (acct.isSimulatedAccount() || acct.isReplay())) {
        addMenuItem(menu, "EDIT_POSITION", Enums.Icon.PENCIL, (evt1) -> {
          PositionEditDialog spd = new PositionEditDialog(pos);
          spd.show();
        });
        addMenuItem(menu, "DELETE_POSITION", Enums.Icon.DELETE, (evt1) -> {
          // The position is removed only after the user confirms.
          if (getDialogs().confirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION")) Positions.remove( pos);
        });
        addMenuItem(menu, "ADD_POSITION", Enums.Icon.PLUS, (evt1) -> {
          if (!Account.isSimulatedEnabled()) {
            showError("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
            return;
          }
          new PositionEditDialog(null).show();
        });
      }
      if (acct != null && AccountService.canTrade(acct) && AccountService.canClosePositions(acct)) {
        addMenuItem(menu, "CLOSE_POSITION_NOW", (evt1) -> {
          ChartActions.closePosition(pos);
        });
        if (!acct.isNetOrders()) {
          addMenuItem(menu, "CLOSE_POSITION", (evt1) -> {
            OrderDialog od = new OrderDialog(pos, OrderType.MKT);
            od.show();
          });
        }
        addMenuItem(menu, "CLOSE_INSTRUMENT", (evt1) -> {
          ChartActions.closeInstrument(instr, acct);
        });
        addMenuItem(menu, "CLOSE_ALL_POSITIONS", (evt1) -> {
          ChartActions.closeAllPositions();
        });
      } else {
        addMenuItem(menu, "CLOSE_POSITION_NOW", (evt1) -> {
          ChartActions.closePosition(pos);
        });
        addMenuItem(menu, "CLOSE_ALL_POSITIONS", (evt1) -> {
          ChartActions.closeAllPositions();
        });
      }
      addSeparator(menu);
      addMenuItem(menu, "LOAD_CHART", (evt1) -> {
        host.openChart(instr);
      });
      addMenuItem(menu, "OPEN_CHART", (evt1) -> {
        ChartActions.openChart(instr);
      });
      addMenuItem(menu, "OPEN_DOM", (evt1) -> {
        ChartActions.openDOM(instr, null);
      });
      addMenuItem(menu, "OPEN_ORDER_BOOK", (evt1) -> {
        ChartActions.openOrderBook(instr, null);
      });
      addMenuItem(menu, "EDIT_INSTRUMENT", (evt1) -> {
        new InstrumentEditor(instr).show();
      });
    });
    // Clicking a cell opens an order dialog whose type follows the clicked column
    openTable.setCellClickHandler((evt, item, col) -> {
      Position pos = (Position) item;
      if (!AccountFeatures.isTradingEnabled() || pos == null) return;
      // The "close" column is left to its own cell, so clicks there open no dialog.
      if (col == null || col.matches("close")) return;
      // Later matches override MKT, e.g. clicking "limitOrderPL" opens an LMT order. Any other
      // column keeps MKT.
      OrderType type = OrderType.MKT;
      if (col.matches("stopTrailPrice")) type = OrderType.STP;
      if (col.matches("stopOrderPL")) type = OrderType.STP;
      if (col.matches("limitPrice")) type = OrderType.LMT;
      if (col.matches("limitOrderPL")) type = OrderType.LMT;
      OrderDialog od = new OrderDialog(pos, type);
      od.show();
    });

    // With summary and closed both disabled, the open table is placed directly and no dock station
    // exists. dockStation, closedTable and summaryTable stay null, which refresh and destroy
    // check.
    if (!AccountService.isSummaryEnabled() && !AccountService.isClosedEnabled()) {
      this.addContent(openTable.getNode());
      this.refresh();
      Positions.addListener(this.positionsListener);
      AppConfig.refresh();
      AppConfig.apply();
      return;
    }

    dockStation = (DockStation) this.addContent(createContent());

    boolean netMode = AccountService.isNetMode();
    // In net mode, the open sub-panel is shown only when AccountService allows it; otherwise
    // openPanel stays null and refresh skips its title.
    if (!netMode || AccountService.isOpenShownInNetMode()) {
      dockStation.showPanel(this.openPanel = new DockPanel(getString("LBL_OPEN_POSITIONS"), openTable.getNode()));
    }

    // The closed table is always built on this path, so refresh fills its rows even when its panel
    // is never added.
    closedTable = new PositionTable(closedData, AccountService.getClosedColumns(), cellFactory);
    closedTable.setShowTotals(true);
    closedTable.setTotalFormatter("pnl", (t) -> PositionTotal.getInstance().format("closedPnl"));
    closedTable.setTotalFormatter("roll", (t) -> PositionTotal.getInstance().format("closedRoll"));
    closedPanel = new DockPanel(getString("LBL_CLOSED_POSITIONS"), closedTable.getNode());

    if (AccountService.isSummaryEnabled()) {
      summaryTable = new PositionTable(summaryData, AccountService.getSummaryColumns(), cellFactory);
      summaryTable.setShowTotals(true);
      summaryTable.setTotalFormatter("pnl", (t) -> PositionTotal.getInstance().format("unrealizedPnl"));
      summaryTable.setTotalFormatter("buyPnl", (t) -> PositionTotal.getInstance().format("buyPnl"));
      summaryTable.setTotalFormatter("sellPnl", (t) -> PositionTotal.getInstance().format("sellPnl"));
      if (AccountService.isRollEnabled()) {
        summaryTable.setTotalFormatter("roll", (t) -> PositionTotal.getInstance().format("roll"));
      }
      if (netMode) {
        summaryTable.setCellClickHandler((evt, item, col) -> {
          PositionSummary posSum = (PositionSummary) item;
          if (!AccountFeatures.isTradingEnabled() || posSum == null || !AccountService.canTrade( posSum.getAccount())) return;
          if (col == null || col.matches("close")) return;
          // This handler is only installed when netMode is true, so the default order type here is
          // LMT.
          OrderType type = netMode ? OrderType.LMT : OrderType.MKT;
          if (col.matches("netStopTrailPrice")) type = OrderType.STP;
          if (col.matches("netStopOrderPL")) type = OrderType.STP;
          if (col.matches("netLimitPrice")) type = OrderType.LMT;
          if (col.matches("netLimitOrderPL")) type = OrderType.LMT;
          OrderDialog od = new OrderDialog(posSum, type);
          od.show();
        });
      }
      summaryPanel = new DockPanel(getString("LBL_SUMMARY_POSITIONS"), summaryTable.getNode());
      dockStation.addPanel( summaryPanel);
      // When the open panel was skipped in net mode, the summary panel is the one shown.
      if (netMode && !AccountService.isOpenShownInNetMode()) dockStation.showPanel( summaryPanel);
      if (AccountService.isClosedEnabled()) dockStation.addPanel( closedPanel);
      // The total listener is registered only when a summary table exists.
      PositionTotal.getInstance().addPropertyChangeListener( positionTotalListener);
      summaryTable.setContextMenuHandler((evt, menu, item) -> {
        PositionSummary posSum = (PositionSummary) item;
        if (posSum == null) return;
        Account acct = posSum.getAccount();
        MWInstrument instr = posSum.getInstrument();
        // Here CLOSE_POSITION is offered only for tradable accounts that use net orders, the
        // reverse of the open-table check.
        if (AccountService.canTrade(acct) && acct.isNetOrders()) {
          addMenuItem(menu, "CLOSE_POSITION", (evt2) -> {
            OrderDialog od = new OrderDialog(posSum, OrderType.MKT);
            od.show();
          });
        }
        addMenuItem(menu, "CLOSE_INSTRUMENT", (evt1) -> {
          ChartActions.closeInstrument(instr, acct);
        });
        addMenuItem(menu, "CLOSE_ALL_POSITIONS", (evt1) -> {
          ChartActions.closeAllPositions();
        });
        addSeparator(menu);
        addMenuItem(menu, "LOAD_CHART", (evt1) -> {
          ((ChartWindowHost) getWindowHost()).openChart(instr);
        });
        addMenuItem(menu, "OPEN_CHART", (evt1) -> {
          ChartActions.openChart(instr);
        });
        addMenuItem(menu, "OPEN_DOM", (evt1) -> {
          ChartActions.openDOM(instr, null);
        });
        addMenuItem(menu, "OPEN_ORDER_BOOK", (evt1) -> {
          ChartActions.openOrderBook(instr, null);
        });
        addMenuItem(menu, "EDIT_INSTRUMENT", (evt1) -> {
          new InstrumentEditor(instr).show();
        });
      });
    } else {
      if (AccountService.isClosedEnabled())
        dockStation.addPanel( closedPanel);
    }
    // Rows are loaded once before the positions listener is registered; later changes arrive
    // through the listener.
    this.refresh();
    Positions.addListener( positionsListener);
    AppConfig.refresh();
    AppConfig.apply();
  }

  @Override
  public void destroy() {
    // Both listeners are removed even if the total listener was never added. Clearing the table
    // fields makes any later refresh return without touching rows.
    super.destroy();
    Positions.removeListener( positionsListener);
    PositionTotal.getInstance().removePropertyChangeListener( positionTotalListener);
    closedTable = null;
    openTable = null;
    summaryTable = null;
    closedPanel = openPanel = null;
    if (dockStation != null) dockStation.destroy();
    dockStation = null;
  }

  private void scheduleTitleUpdate() {
    // The summary title is not set immediately but handed to LocaleSupport.schedule with 50 as its
    // delay argument.
    LocaleSupport.schedule( summaryTitleUpdater, 50);
  }

  private void refresh() {
    // Capture the current tables and panels for the UI thread task
    var openTable = this.openTable;
    var closedTable = this.closedTable;
    var summaryTable = this.summaryTable;
    var openPanel = this.openPanel;
    var closedPanel = this.closedPanel;
    UIUtil.runLater( () -> {
      // Fields are read on the calling thread and only the local copies are used inside the UI
      // task. A null open table, for example after destroy, skips the whole update.
      if (openTable == null) return;
      // One filter value is read per refresh and applied to all three tables.
      AccountFilterItem filter = accountFilter.getValue();
      openTable.setRows(Positions.getOpen(filter));
      setTitle(getString("LBL_POSITIONS") + " (" + openTable.getRows().size() + ")");
      if (openPanel != null)
        openPanel.setTitle(getString("LBL_OPEN_POSITIONS") + " (" + openTable.getRows().size() + ")");
      if (closedTable != null) {
        closedTable.setRows(Positions.getClosed(filter));
        if (closedPanel != null)
          closedPanel.setTitle(getString("LBL_CLOSED_POSITIONS") + " (" + closedTable.getRows().size() + ")");
      }
      if (summaryTable != null) {
        // The summary title depends on PositionTotal, so it is rescheduled rather than built from
        // the row count.
        summaryTable.setRows(Positions.getAllSummaries(filter));
        scheduleTitleUpdate();
      }
    });
  }

  @Override
  public void updateTitle() {
    // Uses the same format as refresh, e.g. the positions label followed by " (3)" when the open
    // table holds three rows.
    setTitle(getString("LBL_POSITIONS") + " (" + openTable.getRows().size() + ")");
  }

  public static DockComponentFactory createStateFactory() {
    // Each call returns a new serializer instance.
    return new PositionsPanelSerializer();
  }
}
