/*
 * Shows the current report's strategy metrics in a reorderable table whose columns come from the
 * saved settings or from the full metrics column list.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;

import java.util.List;

import org.json.JSONObject;

class MetricsPane extends ReportPanel {
  final TradeReportPane parent;
  ReorderableTable table;

  MetricsPane(TradeReportPane parent, JSONObject settings) {
    super(parent);
    this.parent = parent;
    List cols = com.melsanex.common.CommonUtil.toList(Columns.StrategyMetrics.ALL);
    // Each profit, loss, pnl or pips column is wrapped in a FormattedColumnInfo built with 0.01.
    // Every other column gets null from this factory.
    table = new ReorderableTable(parent.createTableModel(settings, cols), cols, (TableColumnInfo info) -> {
      FormattedColumnInfo fci = null;
      switch (info.getProperty()) {
        case "netProfit": case "grossProfit": case "grossLoss": case "avgTrade": case "pnl": case "cumulativePnl": case "pips":
          fci = new FormattedColumnInfo(info, 0.01);
          break;
      }
      return fci;
    });
    setCenter(table.getNode());
  }

  @Override
  String getTitle() {
    return getString("LBL_METRICS");
  }

  @Override
  void refresh() {
    // Skips the update when the report object is unchanged. A null report passes null to the
    // table.
    if (parent.getReport() == report) return;
    report = parent.getReport();
    table.setItems(report == null ? null : report.getMetrics());
  }
}
