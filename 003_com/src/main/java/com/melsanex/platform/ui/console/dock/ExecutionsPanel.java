/*
 * Shows executions in a reorderable table narrowed by an account filter combo box, with toolbar
 * actions to import, export, purge, reload and pop out. Every refresh path goes through
 * refreshLater, which runs refreshTable on the FX thread: filter changes, Executions
 * notifications, account lifecycle start, and the purge and reload callbacks. refreshTable
 * replaces the rows and puts the row count in the title. destroy unregisters both listeners and
 * clears table, which turns later refreshes and onActivate into no-ops.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import app.export.ExecutionsCsvExportDialog;
import app.export.TradeImportDialog;
import filter.FilterNodeFactory;
import app.trading.AccountFilter;
import app.trading.FilterComboBox;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.HBox;

/** Encapsulates the executions table */
public class ExecutionsPanel extends BaseDockable implements LifecycleListener {
  /**
   * Package-visible so ExecutionsPanelFactory can save the table state and the filter.
   */
  ReorderableTable table;
  FilterComboBox accountFilter;

  /**
   * Kept in a field so destroy can pass removeListener the same Runnable instance that was added.
   */
  private Runnable refresher = () -> refreshLater();

  public ExecutionsPanel() {
    this(null);
  }

  ExecutionsPanel(AccountTableModel model) {
    super("LBL_EXECUTIONS");
    setFactoryId("executionsPanelFactory");
    setIcon(Icon.TRADES);

    if (model == null)
      model = new AccountTableModel(ColumnInfo2.asList(AccountService.getTableColumns()), Columns.TradeHistory.EXEC_TIME.getProperty(), false, 1);

    accountFilter = new FilterComboBox();
    accountFilter.valueProperty().addListener((obs, old, nv) -> refreshLater());
    HBox.setMargin(accountFilter, insets(0,0,1,0));
    FilterNodeFactory fnf = pane -> layoutNodes(accountFilter);
    // The filter item is added unselected.
    addFactoryItem("LBL_FILTER_BY_ACCOUNT", fnf).setSelected(false);

    addIconAction("IMPORT_TRADES_CSV", Icon.IMPORT_DATA, e -> new TradeImportDialog().show());
    addIconAction("EXPORT_TRADES_CSV", Icon.EXPORT_EXCEL, e -> {
      // Builds the export columns in the table's current column order, matching each table
      // column's name to a service column's property and skipping columns with no match; for table
      // columns [pnl, symbol] with both known to the service, the dialog gets their two infos in
      // that order.
      List<TableColumnInfo> tableCols = AccountService.getTableColumns();
      List<TableColumnInfo> cols = new ArrayList<TableColumnInfo>();
      for (ColumnInfo2 col : (List<ColumnInfo2>)table.getColumns()) {
        TableColumnInfo tci = null;
        for (TableColumnInfo tmp : tableCols) {
          if (CommonUtil.equals(col.getName(), tmp.getProperty())) {
            tci = tmp;
            break;
          }
        }
        if (tci != null) cols.add(tci);
      }
      new ExecutionsCsvExportDialog(cols).show();
    });
    // Purge and reload both reset the workspace through TaskScheduler, differing only in the flag,
    // and refresh the table from the completion callback.
    addIconAction("PURGE_TRADE_HISTORY", Icon.DELETE_ALL, e -> TaskScheduler.runLater(() -> GlobalActions.resetWorkspace(true, () -> refreshLater())));
    addIconAction("RELOAD_TRADE_HISTORY", Icon.REFRESH, e -> TaskScheduler.runLater(() -> GlobalActions.resetWorkspace(false, () -> refreshLater())));
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      // Round-trips this panel through the factory so the new window gets a panel with the same
      // table state and account filter.
      new SingleStationWorkspace(createFactory().fromJsonString(createFactory().serialize(this))).showAtActiveStage();
    });

    // Only the pnl column gets a FormattedColumnInfo, built with 0.01; the callback returns null
    // for all others.
    table = new ReorderableTable(model, AccountService.getTableColumns(), ti -> CommonUtil.equals(ti.getProperty(), "pnl") ? new FormattedColumnInfo(ti, 0.01) : null);
    setCenterNode(table.getNode());
    table.setRowClickListener((e, exec, col) -> ((ChartWindow)getContent().getScene().getWindow()).loadInstrument(((Execution)exec).getMWInstrument()));
    table.setContextMenuListener((e, menu, exec) -> {
      // A right-click with no execution under it adds no menu items.
      if (exec == null) return;
      MWInstrument instrument = ((Execution)exec).getMWInstrument();
      ChartWindow chartWindow = (ChartWindow)getOwnerWindow();
      addMenuItem(menu, "LOAD_CHART", (EventHandler<ActionEvent>)a -> chartWindow.loadInstrument(instrument));
      addMenuItem(menu, "OPEN_CHART", (EventHandler<ActionEvent>)a -> GlobalActions.openPrimaryAnalysis(instrument));
      addMenuItem(menu, "OPEN_DOM", (EventHandler<ActionEvent>)a -> GlobalActions.openAnalysisWindow(instrument));
      addMenuItem(menu, "OPEN_ORDER_BOOK", (EventHandler<ActionEvent>)a -> GlobalActions.openInstrumentTool(instrument));
    });
    // The table is filled once before the listeners are registered.
    refreshTable();
    Executions.addListener(refresher);
    AccountService.addListener(this); // refresh on lifecycle events
  }

  @Override
  public void destroy() {
    super.destroy();
    Executions.removeListener(refresher);
    AccountService.removeListener(this);
    table = null;
  }

  private void refreshTable() {
    // Reads the field once so the null check and the calls below use the same reference.
    ReorderableTable tbl = table;
    if (tbl == null) return;
    tbl.setItems(Executions.getFiltered((AccountFilter)accountFilter.getValue()));
    // The title is recomputed after setItems so its count matches the new rows.
    onActivate();
    tbl.setRefreshing(true);
  }

  @Override
  public void onActivate() {
    if (table == null) return;
    setTitle(localize("LBL_EXECUTIONS") + " (" + table.getItems().size() + ')');
  }

  private void refreshLater() {
    UIUtil.runLaterOnFxThread(() -> refreshTable());
  }

  @Override public void onStart2() { refreshLater(); }

  public static DockItemFactory createFactory() { return new ExecutionsPanelFactory(); }

}
