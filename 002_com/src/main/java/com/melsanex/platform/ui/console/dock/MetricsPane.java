/*
 * Dock pane that shows the current report's strategy metrics in a grid table. Column settings are
 * restored from the owner's JSON, and the table reloads only when the owner's report object
 * changes.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.ThresholdColumn;

import java.util.List;

import org.json.JSONObject;

class MetricsPane extends BasePanel {
  GridTable table;
  final ReportPane owner;
  
  MetricsPane(ReportPane owner, JSONObject json) {
    super(owner);
    this.owner = owner;
    List availableColumns = Util.list(Columns.StrategyMetrics.ALL);
    // profit, loss and pips columns are shown as threshold columns
    table = new GridTable(owner.readTableSettingsFrom(json, availableColumns), availableColumns, info -> {
      ThresholdColumn tc;
      switch (info.getProperty()) {
      case "netProfit":
      case "grossProfit":
      case "grossLoss":
      case "avgTrade":
      case "pnl":
      case "cumulativePnl":
      // Every listed property gets the same threshold argument of 0.01; any other property returns
      // null from this factory.
      case "pips": tc = new ThresholdColumn(info, 0.01); break;
      default: tc = null;
      }
      return tc;
    });
    setCenter(table.getNode());
  }
  
  @Override
  String getTitle() {
    return getString("LBL_METRICS");
  }
  
  @Override
  public void refresh() {
    if (owner.getReport() == report) return;
    report = owner.getReport();
    // The report's metrics go straight in as items, and a null report passes null.
    table.setItems(report == null ? null : report.getMetrics());
  }
}
