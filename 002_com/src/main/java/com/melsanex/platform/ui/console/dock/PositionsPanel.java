/*
 * Builds a docked positions view around an open-positions grid and, depending on ServiceManager
 * preferences, adds closed and summary grids hosted in a nested dock station. Every grid takes its
 * cells from one shared column factory, and its footers show totals formatted by the PositionTotal
 * singleton. refresh() loads the Positions data, filtered by the account combo, into the tables on
 * the UI thread and puts row counts in the panel titles. It runs at construction, on every filter
 * change, and through a listener registered with Positions. Changes to PositionTotal schedule a
 * delayed retitle of the summary panel, and destroy() unregisters both listeners and clears the
 * table references.
 */
package com.melsanex.platform.ui.console.dock;

import app.cloud.AppSettings;
import app.dialogs.InstrumentDialog;
import app.dialogs.PositionDialog;
import app.order.ui.AccountFilter;
import app.order.ui.AccountFilterCombo;
import app.order.ui.ClosePositionDialog;
import app.ui3.WindowFrame;

import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MKT;
import static com.melsanex.platform.common.Enums.OrderType.STP;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ArrowCell;
import com.melsanex.platform.ui.table.ColumnFactory;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;

import java.beans.PropertyChangeListener;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class PositionsPanel extends ConsoleDockable {
  /**
   * Package-visible so PositionsPersister can serialize the tables; closedTable and summaryTable
   * stay null when their views are not built.
   */
  GridTable openTable, closedTable, summaryTable;
  private ConsoleDockable openPanel, closedPanel, summaryPanel;
  private DockStation station;

  /**
   * Reacts to any PositionTotal property change, but it is registered only when the summary table
   * is built.
   */
  private PropertyChangeListener positionListener = event -> scheduleSummaryUpdate();
  private Runnable reloadRunnable = () -> refresh();
  /**
   * Shared by all three grids and matched case-insensitively. PnL and change properties get a
   * ThresholdColumn with a 0.01 threshold, quote and price properties get arrow cells, and "close"
   * gets the close-position column. Any other property returns null, which leaves the column
   * choice to GridTable.
   */
  private ColumnFactory columnFactory = columnInfo -> {
    if(Util.inIgnoreCase(columnInfo.getProperty(), "unrealizedPnL", "realizedPnL", "pnl", "netPnl", "buyPnl", "sellPnl", "netStopOrderPL", "netLimitOrderPL",
        "limitOrderPL", "stopOrderPL", "change", "changePer")) return new ThresholdColumn(columnInfo, 0.01);
    if(Util.inIgnoreCase(columnInfo.getProperty(), "bidPrice", "askPrice", "lastPrice", "buyPrice", "sellPrice", "closeSellPrice", "closeBuyPrice")) return new ArrowCell(columnInfo);
    if(Util.inIgnoreCase(columnInfo.getProperty(), "close")) return new ClosePositionColumn(PositionsPanel.this);
    return null;
  };
  /**
   * The panel is read into a local first, so the deferred UI task uses the panel that existed when
   * the update ran. The title becomes the localized summary label followed by the formatted
   * unrealized total in parentheses, or just the bare label when that total is empty.
   */
  private Runnable summaryUpdater = () -> {
    ConsoleDockable summaryPanel = this.summaryPanel;
    if(summaryPanel == null) return;
    UIUtil.runLater(() -> {
      String total = PositionTotal.getInstance().format("unrealizedPnl");
      String title = localize("LBL_SUMMARY_POSITIONS");
      if(!Util.isEmpty(total)) title += " (" + total + ")";
      summaryPanel.setTitle(title);
    });
  };

  /**
   * Package-visible so PositionsPersister can read its key and restore it.
   */
  AccountFilterCombo accountFilter;

  /**
   * Passing nulls makes the main constructor fall back to ServiceManager defaults for all three
   * tables.
   */
  public PositionsPanel() {
    this(null, null, null);
  }

  public PositionsPanel(TableSettings open, TableSettings closed, TableSettings summary) {
    super("LBL_POSITIONS");
    setKey("positionsPanelFactory");
    setIcon(Icon.POSITIONS);

    // Each null argument is replaced by settings built from ServiceManager's default column info.
    if(open == null) open = TableSettings.fromColumnInfoList(ServiceManager.getOpenTableSettings());
    if(closed == null) closed = TableSettings.fromColumnInfoList(ServiceManager.getClosedTableSettings());
    if(summary == null) summary = TableSettings.fromColumnInfoList(ServiceManager.getSummaryTableSettings());

    // let's add the account filter
    accountFilter = new AccountFilterCombo();
    // Every selection change refilters all of the tables.
    accountFilter.valueProperty().addListener((v, old, n) -> refresh());
    HBox.setMargin(accountFilter, insets(0, 0, 1, 0));
    // The filter action is registered but hidden, yet the combo still drives refresh and is
    // persisted.
    addNamedAction("LBL_FILTER_BY_ACCOUNT", node -> wrapNodes(accountFilter)).setVisible(false);

    // actions
    addIconAction("ADD_POSITION", Icon.PLUS, e -> {
      // Adding a position by hand requires simulated accounts to be enabled; otherwise only a
      // warning is shown.
      if(!Account.isSimulatedEnabled())
        getOwnerWindow().showWarningMessage("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
      else new PositionDialog(null).show();
    });
    // The service refresh runs off the UI thread through Globals.execute. Once it completes,
    // refresh hands its table updates back to the UI thread.
    addIconAction("RELOAD_POSITIONS", Icon.REFRESH, e -> Globals.execute(() -> GlobalActions.refreshActiveServices(() -> reloadRunnable.run())));
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Pops out a copy of the panel by round-tripping it through the persister's JSON, so the
        // new window starts with the same columns and filter. This panel stays where it is, and
        // any failure is only printed.
        DockItem item = createFactory().create(new JSONObject(createFactory().serialize(PositionsPanel.this)));
        StationPanel frame = new StationPanel(item);
        frame.open();
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    });

    // open
    openTable = new GridTable(open, ServiceManager.getOpenTableSettings(), columnFactory);
    openTable.setFooterVisible(true);
    // The footers of these columns show totals formatted by PositionTotal for the named keys.
    openTable.applyToColumns("pnl", table -> PositionTotal.getInstance().format("openPnl"));
    openTable.applyToColumns("unrealizedPnL", table -> PositionTotal.getInstance().format("unrealizedPnl"));
    openTable.applyToColumns("roll", table -> PositionTotal.getInstance().format("roll"));
    // No items are added without the trade feature or when no row was hit. Edit, delete and add
    // appear only for simulated or replay accounts, and the close commands depend on whether the
    // account is tradable and closable.
    openTable.setContextMenuHandler((MouseEvent t, ContextMenu menu, Position position) -> {
      if(!FeatureAccess.isTrade() || position == null) return;
      WindowFrame wnd = getOwnerWindow();
      Account account = position.getAccount();
      MWInstrument instr = position.getInstrument();
      if(account != null && (account.isSimulatedAccount() || account.isReplay())) {
        addMenuIconAction(menu, "EDIT_POSITION", Icon.PENCIL, e -> new PositionDialog(position).show());
        addMenuIconAction(menu, "DELETE_POSITION", Icon.DELETE, e -> {
          if(getStage().confirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION"))
            Positions.remove(position);
        });
        addMenuIconAction(menu, "ADD_POSITION", Icon.PLUS, e -> {
          if(!Account.isSimulatedEnabled())
            showWarning("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
          else new PositionDialog(null).show();
        });
      }

      // Close Commands
      if(account != null && ServiceManager.isAccountTradable(account) && ServiceManager.isAccountClosable(account)) {
        addMenuAction(menu, "CLOSE_POSITION_NOW", e -> GlobalActions.confirmClosePosition(position));
        // The per-position close dialog is offered here only for accounts without net orders;
        // net-order accounts get it from the summary table instead.
        if(!account.isNetOrders()) addMenuAction(menu, "CLOSE_POSITION", e -> new ClosePositionDialog(position, MKT).show());
        addMenuAction(menu, "CLOSE_INSTRUMENT", e -> GlobalActions.refreshAccountInstrument(instr, account));
        addMenuAction(menu, "CLOSE_ALL_POSITIONS", e -> GlobalActions.reloadAllData());
      }
      else {
        addMenuAction(menu, "CLOSE_POSITION_NOW", e -> GlobalActions.confirmClosePosition(position));
        addMenuAction(menu, "CLOSE_ALL_POSITIONS", e -> GlobalActions.reloadAllData());
      }

      // Commands - first for this instrument
      addSeparator(menu);
      // wnd is captured when the menu is built, so the chart loads in the window that owned the
      // panel at that time.
      addMenuAction(menu, "LOAD_CHART", e -> wnd.onInstrumentChanged(instr));
      addMenuAction(menu, "OPEN_CHART", e -> GlobalActions.openPrimaryAnalysis(instr));
      addMenuAction(menu, "OPEN_DOM", e -> GlobalActions.openInstrumentPanel(instr));
      addMenuAction(menu, "OPEN_ORDER_BOOK", e -> GlobalActions.openInstrumentOrders(instr));
      addMenuAction(menu, "EDIT_INSTRUMENT", e -> new InstrumentDialog(instr).show());
    });
    // Clicking a cell opens a close dialog whose order type follows the column. For example,
    // stopOrderPL or stopTrailPrice gives STP, limitPrice or limitOrderPL gives LMT, and any other
    // column gives MKT. The close column is skipped because it has its own cell.
    openTable.setClickHandler((MouseEvent event, Position position) -> {
      if(!FeatureAccess.isTrade() || position == null) return;
      TableColumn2 col = openTable.getColumnAt(event.getX());
      if(col == null) return;
      if(col.matchesAny("close")) return;

      OrderType ot = MKT;
      if(col.matchesAny("stopTrailPrice")) ot = STP;
      if(col.matchesAny("stopOrderPL")) ot = STP;
      if(col.matchesAny("limitPrice")) ot = LMT;
      if(col.matchesAny("limitOrderPL")) ot = LMT;

      new ClosePositionDialog(position, ot).show();
    });

    // check preferences
    if(!ServiceManager.isSummaryVisible() && !ServiceManager.isClosedVisible()) {
      setCenterNode(openTable.getNode());
      refresh();
      Positions.addListener(reloadRunnable);
      AppSettings.getIdVariant1();
      AppSettings.getCypherVariant1();
      return;
    }

    // setCenterNode returns the node it was given, and that node is cast back to the station.
    station = (DockStation)setCenterNode(createDockStation());
    boolean combined = ServiceManager.isCombinedLayout();
    // In a combined layout with the open panel unpinned, the open grid gets no panel and openPanel
    // stays null.
    if(!combined || ServiceManager.isOpenPanelPinned())
      station.setMainDockable(openPanel = new ConsoleDockable(localize("LBL_OPEN_POSITIONS"), openTable.getNode()));

    // closed
    closedTable = new GridTable(closed, ServiceManager.getClosedTableSettings(), columnFactory);
    closedTable.setFooterVisible(true);
    closedTable.applyToColumns("pnl", table -> PositionTotal.getInstance().format("closedPnl"));
    closedTable.applyToColumns("roll", table -> PositionTotal.getInstance().format("closedRoll"));
    // The closed panel is always created but docked only when closed positions are visible.
    closedPanel = new ConsoleDockable(localize("LBL_CLOSED_POSITIONS"), closedTable.getNode());

    // summary
    if(ServiceManager.isSummaryVisible()) {
      summaryTable = new GridTable(summary, ServiceManager.getSummaryTableSettings(), columnFactory);
      summaryTable.setFooterVisible(true);
      summaryTable.applyToColumns("pnl", table -> PositionTotal.getInstance().format("unrealizedPnl"));
      summaryTable.applyToColumns("buyPnl", table -> PositionTotal.getInstance().format("buyPnl"));
      summaryTable.applyToColumns("sellPnl", table -> PositionTotal.getInstance().format("sellPnl"));
      if(ServiceManager.supportsRoll()) summaryTable.applyToColumns("roll", table -> PositionTotal.getInstance().format("roll"));
      // Summary-row clicks are handled only in the combined layout, and only for accounts
      // ServiceManager reports as tradable.
      if(combined) summaryTable.setClickHandler((MouseEvent event, PositionSummary position) -> {
        if(!FeatureAccess.isTrade() || position == null || !ServiceManager.isAccountTradable(position.getAccount())) return;
        TableColumn2 col = summaryTable.getColumnAt(event.getX());
        if(col == null) return;
        if(col.matchesAny("close")) return;

        OrderType ot = MKT;
        if(combined) ot = LMT;
        if(col.matchesAny("netStopTrailPrice")) ot = STP;
        if(col.matchesAny("netStopOrderPL")) ot = STP;
        if(col.matchesAny("netLimitPrice")) ot = LMT;
        if(col.matchesAny("netLimitOrderPL")) ot = LMT;

        new ClosePositionDialog(position, ot).show();
      });
      summaryPanel = new ConsoleDockable(localize("LBL_SUMMARY_POSITIONS"), summaryTable.getNode());

      // check preferences
      station.addDockable(summaryPanel);
      // In a combined layout with the open panel unpinned, the summary takes the main slot that
      // the open panel left empty.
      if(combined && !ServiceManager.isOpenPanelPinned()) station.setMainDockable(summaryPanel);
      if(ServiceManager.isClosedVisible()) station.addDockable(closedPanel);
      // Registered only here, so summary titles follow PositionTotal changes only when a summary
      // table exists.
      PositionTotal.getInstance().addPropertyChangeListener(positionListener);

      summaryTable.setContextMenuHandler((MouseEvent t, ContextMenu menu, PositionSummary summ) -> {
        if(summ == null) return;
        Account account = summ.getAccount();
        MWInstrument instr = summ.getInstrument();
        // Net-order accounts close from the summary row, the reverse of the open table's rule.
        if(ServiceManager.isAccountTradable(account) && account.isNetOrders())
          addMenuAction(menu, "CLOSE_POSITION", e -> new ClosePositionDialog(summ, MKT).show());
        addMenuAction(menu, "CLOSE_INSTRUMENT", e -> GlobalActions.refreshAccountInstrument(instr, account));
        addMenuAction(menu, "CLOSE_ALL_POSITIONS", e -> GlobalActions.reloadAllData());

        // Commands - first for this instrument
        addSeparator(menu);
        addMenuAction(menu, "LOAD_CHART", e -> getOwnerWindow().onInstrumentChanged(instr));
        addMenuAction(menu, "OPEN_CHART", e -> GlobalActions.openPrimaryAnalysis(instr));
        addMenuAction(menu, "OPEN_DOM", e -> GlobalActions.openInstrumentPanel(instr));
        addMenuAction(menu, "OPEN_ORDER_BOOK", e -> GlobalActions.openInstrumentOrders(instr));
        addMenuAction(menu, "EDIT_INSTRUMENT", e -> new InstrumentDialog(instr).show());
      });
    }
    else if(ServiceManager.isClosedVisible()) station.addDockable(closedPanel);

    refresh();
    Positions.addListener(reloadRunnable);
    AppSettings.getIdVariant1();
    AppSettings.getCypherVariant1();
  }

  @Override
  public void destroy() {
    super.destroy();

    Positions.removeListener(reloadRunnable);
    PositionTotal.getInstance().removePropertyChangeListener(positionListener);
    // Later refresh calls read these null fields and their UI task returns at once. A refresh
    // already queued keeps the references it captured.
    openTable = closedTable = summaryTable = null;
    closedPanel = openPanel = null;
    if(station != null) station.destroy();
    station = null;
  }

  private void scheduleSummaryUpdate() {
    Globals.submitUpdateDelayed(summaryUpdater, 50L);    // run the summary update after a 50 ms delay
  }

  public void refresh() {
    // The fields are copied before hopping to the UI thread, so the deferred task sees one
    // consistent snapshot even if destroy runs in between.
    GridTable openTable = this.openTable, closedTable = this.closedTable, summaryTable = this.summaryTable;
    ConsoleDockable openPanel = this.openPanel, closedPanel = this.closedPanel;
    UIUtil.runLater(() -> {
      if(openTable == null) return;

      AccountFilter filter = accountFilter.getValue();
      openTable.setItems(Positions.getOpen(filter));
      // Counts are read after setItems, so three open rows give the localized label followed by
      // "(3)".
      setTitle(localize("LBL_POSITIONS") + " (" + openTable.getDataRows().size() + ")");
      if(openPanel != null) openPanel.setTitle(localize("LBL_OPEN_POSITIONS") + " (" + openTable.getDataRows().size() + ")");

      if(closedTable != null) {
        closedTable.setItems(Positions.getClosed(filter));
        if(closedPanel != null) closedPanel.setTitle(localize("LBL_CLOSED_POSITIONS") + " (" + closedTable.getDataRows().size() + ")");
      }

      if(summaryTable != null) {
        summaryTable.setItems(Positions.getAllSummaries(filter));
        // The summary panel's title comes from PositionTotal rather than the row count, so it goes
        // through the delayed updater.
        scheduleSummaryUpdate();
      }
    });
  }

  @Override
  public void onFocus() {
    // Restores the count title using the current open-table rows.
    setTitle(localize("LBL_POSITIONS") + " (" + openTable.getDataRows().size() + ")");
  }

  /**
   * Each call returns a new persister.
   */
  public static DockFactory createFactory() {
    return new PositionsPersister();
  }
}
