/*
 * Lists the owner's report trades in a GridTable, whose columns come from the trade-report set
 * adjusted by owner.getColumnInfo with the given JSON. The money and pip columns are built as
 * ThresholdColumn with 0.01, and the factory returns null for all other columns. refresh replaces
 * the rows only when the owner's report object changes, and the title adds the trade count.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.ThresholdColumn;

import java.util.List;

import org.json.JSONObject;

class TradesPanel extends BasePanel {
  GridTable table;
  final ReportPane owner;

  TradesPanel(ReportPane owner, JSONObject data) {
    super(owner);
    this.owner = owner;
    List<com.melsanex.platform.databean.TableColumnInfo> columns = Util.list(Columns.Trade.TRADE_REPORT);
    // The properties listed below share one ThresholdColumn built with a 0.01 threshold.
    table = new GridTable(owner.getColumnInfo(data, columns), columns, col -> {
      switch (col.getProperty()) {
        case "netProfit":
        case "grossProfit":
        case "grossLoss":
        case "avgTrade":
        case "pnl":
        case "cumulativePnl":
        case "pips":
          return new ThresholdColumn(col, 0.01);
      }
      return null;
    });
    setCenter(((Table) table).getNode());
  }

  @Override
  String getTitle() {
    String ret = getString("LBL_TRADES");
    // The count is appended only when a report is loaded, so the title reads as the label followed
    // by " (12)" when the report holds 12 trades.
    if (owner.getReport() != null) ret += " ("+owner.getReport().getTrades().size()+")";
    return ret;
  }

  @Override
  public void refresh() {
    if (owner.getReport() == report) return;
    report = owner.getReport();
    // The identity check matches ReportsPanel; a null report clears the rows.
    table.setItems(report == null ? null : report.getTrades());
  }
}
