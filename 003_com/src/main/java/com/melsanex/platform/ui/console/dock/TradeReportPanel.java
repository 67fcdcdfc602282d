/*
 * Shows the viewer's current report trades in a reorderable table whose column layout the viewer
 * restores from saved JSON. refresh swaps the table items only when the viewer's report object
 * changes. getTitle appends the trade count when a report is loaded.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;

import java.util.List;

import org.json.JSONObject;

class TradeReportPanel extends ReportPanel {

  ReorderableTable table;

  TradeReportPanel(TradeReportPane viewer, JSONObject json) {
    super(viewer);
    List<TableColumnInfo> infos = Util.asList(Columns.Trade.TRADE_REPORT);
    // The column factory returns a FormattedColumnInfo with 0.01 for the profit, pnl and pips
    // columns, and null for every other column.
    table = new ReorderableTable(viewer.restoreColumns(json, infos), infos, ( info ) -> {
      FormattedColumnInfo fInfo = null;
      switch (info.getProperty()) {
        case "netProfit":
        case "grossProfit":
        case "grossLoss":
        case "avgTrade":
        case "pnl":
        case "cumulativePnl":
        case "pips":
           fInfo = new FormattedColumnInfo(info, 0.01);
           break;
      }
      return fInfo;
    });

    setCenter(table.getNode());
  }

  @Override
  String getTitle() {
    String title = getString("LBL_TRADES");
    if (viewer.getReport() == null)
      return title;
    return title + " (" + viewer.getReport().getTrades().size() + ")";
  }

  @Override
  public void refresh() {
    if (viewer.getReport() == report) return;
    report = viewer.getReport();
    // A null report clears the table by passing null items.
    table.setItems(report == null ? null : report.getTrades());
  }
}
