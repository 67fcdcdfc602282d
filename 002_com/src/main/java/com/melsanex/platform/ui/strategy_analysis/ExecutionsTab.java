/*
 * Lists a backtest report's executions in a grid table, one ExecutionBean row per execution.
 * Rebuild creates the table from the execution column set, and refresh refills it whenever the
 * parent pane's report object changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.List;

class ExecutionsTab extends ReportPanel {
  GridTable table;
  final BacktestReportPane reportModel;

  ExecutionsTab(BacktestReportPane m) {
    reportModel = m;
    super(m);
  }

  @Override
  String title() {
    // The tab title includes the execution count when a report is present, for example "(12)" for
    // twelve executions.
    return text("LBL_EXECUTIONS") + (reportModel.getReport() == null ? "" : " (" + reportModel.getReport().getExecutions().size() + ")");
  }

  @Override
  void rebuild() {
    // Existing table settings are kept across rebuilds, and defaults are derived from the columns
    // only the first time.
    if (model == null) model = TableSettings.fromColumnInfos(Columns.Execution.ALL);
    table = new GridTable(model, ColumnTable.createColumns(Columns.Execution.ALL, BaseCell2::new));
    setCenter(table.getNode());
  }

  @Override
  public void refresh() {
    // The table must already exist from rebuild, because both branches below use it.
    if (reportModel.getReport() == report) return; // Nothing to do
    report = reportModel.getReport();
    if (report == null) {
      table.clearItems();
    }
    else {
      List<ExecutionBean> data = new ArrayList<>();
      for(var e : report.getExecutions()) {
        data.add(new ExecutionBean(e));
      }
      table.setItems(data);
    }
  }
}
