/*
 * A dockable table of trade executions filtered by an account selector, with actions to import,
 * export, purge or reload history and to open a copy in its own window. Changes to the account
 * filter, updates from the Executions store and session starts all go through scheduleRefresh,
 * which queues refreshTable on the UI thread. refreshTable reloads the filtered rows and retitles
 * the dock with the row count. destroy unregisters both listeners and nulls the table, so a
 * refresh queued after that returns early.
 */
package com.melsanex.platform.ui.console.dock;

import app.order.ui.AccountFilterCombo;
import app.dialogs.ExecutionImportDialog;
import app.dialogs.ExecutionsExportDialog;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;

import java.util.ArrayList;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class ExecutionsDock extends ConsoleDockable implements SessionListener {

  GridTable table;
  AccountFilterCombo accountFilter;

  public ExecutionsDock() {
    this(null);
  }

  ExecutionsDock(TableSettings settings) {   
    super("LBL_EXECUTIONS");

    setKey("executionsPanelFactory");
    setIcon(Icon.TRADES);

    // Without saved settings, the table starts from every trade column and is keyed on execution
    // time.
    if (settings == null) settings = new TableSettings(ColumnInfo.toColumnInfos(ServiceManager.getTradeColumns()), Columns.TradeHistory.EXEC_TIME.getProperty(), false, 1);
    accountFilter = new AccountFilterCombo();
    accountFilter.valueProperty().addListener((v,o,n) -> scheduleRefresh());
    HBox.setMargin(accountFilter, createInsets(0, 0, 1, 0));
    var ca = addNamedAction("LBL_FILTER_BY_ACCOUNT", node -> wrapNodes(accountFilter));
    // The account filter action starts hidden.
    ca.setVisible(false);

    addIconAction("IMPORT_TRADES_CSV", Icon.IMPORT_DATA, e -> new ExecutionImportDialog().show());
    addIconAction("EXPORT_TRADES_CSV", Icon.EXPORT_EXCEL, e -> {
      var availColumns = ServiceManager.getTradeColumns();
      var columns = new ArrayList<TableColumnInfo>();
      // The export keeps the table's current column order. It matches each shown column to a trade
      // column by data key and drops any column with no match.
      for (var col : table.getColumns()) {
        TableColumnInfo c = null;
        for (var avail : availColumns) {
          if (Util.compare(col.getDataKey(), avail.getProperty())) {
            c = avail;
            break;
          }
        }
        if (c != null) columns.add(c);
      }

      new ExecutionsExportDialog(columns).show();
    });
    
    addIconAction("PURGE_TRADE_HISTORY", Icon.DELETE_ALL, e -> {
      // The reset runs through Globals.execute rather than inline. Purge passes true and reload
      // passes false, and both refresh the table when done.
      Globals.execute(() -> GlobalActions.resetData(true, () -> scheduleRefresh()));
    });
    addIconAction("RELOAD_TRADE_HISTORY", Icon.REFRESH, e -> {
      Globals.execute(() -> GlobalActions.resetData(false, () -> scheduleRefresh()));
    });
    // Opens a copy of this dock in its own window by round-tripping its saved state
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> new StationPanel(factory().deserialize(factory().serialize(this))).show());
    // The pnl column gets a ThresholdColumn with 0.01; for every other column the callback returns
    // null.
    table = new GridTable(settings, ServiceManager.getTradeColumns(), info -> Util.compare(info.getProperty(), "pnl") ? new ThresholdColumn(info, 0.01) : null);
    setCenterNode(table.getNode());
    
    table.setClickHandler((MouseEvent e, Execution exec) -> {
      // A click sends the row's instrument to the window that holds this dock, which is cast to
      // WindowFrame.
      var w = getContent().getScene().getWindow();
      ((WindowFrame) w).onInstrumentChanged(exec.getMWInstrument());
    });
    table.setContextMenuHandler((MouseEvent e, ContextMenu menu, Execution exec) -> {
      // Right-clicking outside a row adds no items.
      if (exec == null) return;
      var instrument = exec.getMWInstrument();
      var frame = getOwnerWindow();
      addContextItem(menu, "LOAD_CHART", e2 -> frame.onInstrumentChanged(instrument));
      addContextItem(menu, "OPEN_CHART", e2 -> GlobalActions.openPrimaryAnalysis(instrument));
      addContextItem(menu, "OPEN_DOM", e2 -> GlobalActions.openInstrumentDialog(instrument));
      addContextItem(menu, "OPEN_ORDER_BOOK", e2 -> GlobalActions.openInstrumentOrders(instrument));
    });
    refreshTable();
    Executions.addListener(refreshListener);
    ServiceManager.addSessionListener(this);
  }

  @Override
  public void destroy() {
    super.destroy();
    Executions.removeListener(refreshListener);
    ServiceManager.removeSessionListener(this);
    table = null;
  }

  private void refreshTable() {
    // Returns early once destroy has nulled the table, because a queued refresh can still run
    // after that.
    if (table == null) return;
    table.setItems(Executions.getFiltered(accountFilter.getValue()));
    onFocus();
  }

  @Override
  public void onFocus() {
    if (table == null) return;
    setTitle(localize("LBL_EXECUTIONS") + " (" + table.getDataRows().size() + ")");
  }

  private void scheduleRefresh() {
    UIUtil.runLater(() -> refreshTable());
  }

  /**
   * Held in a field so that destroy can remove the same Runnable instance. Field initializers run
   * before the constructor body, so the field is already set when the constructor registers it.
   */
  private Runnable refreshListener  = () -> scheduleRefresh();

  @Override
  public void onSessionStart() {
    scheduleRefresh();
  }

  public static DockFactory factory() {
    return new ExecutionsDockFactory();
  }
}
