/*
 * Shows the backtest report's trades in a grid table and titles its tab with the trade count.
 * rebuild creates the table from the applied TableSettings, and refresh loads trades only when the
 * report object changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;

class TradesPanel extends ReportPanel {
    GridTable table;
    final BacktestReportPane controller;

    TradesPanel(BacktestReportPane controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    String title() {
        // With 42 trades the title is the LBL_TRADES text followed by " (42)"; without a report it
        // is the label alone.
        return format("LBL_TRADES")+(controller.getReport() == null ? "" : " ("+ controller.getReport().getTrades().size()+")");
    }

    /**
     * ReportPanel's constructor calls this before this class's controller field is set, so it must
     * not use controller.
     */
    @Override
    void rebuild() {
        if (model == null)
            model = TableSettings.fromColumnInfos(Columns.Trade.ALL);
        table = new GridTable(model, ColumnTable.createColumns(Columns.Trade.ALL, info -> {
            return switch(info.getProperty()) {
                case "pnl", "netPnl", "pips", "cumulativePnl", "cumulativeNetPnl" -> new ThresholdColumn(info, 0.01);
                default -> new BaseCell2(info);
            };
        }));
        setCenter(((Table) table).getNode());
    }

    @Override
    public void refresh() {
        // Compared by identity: the same report object leaves the table untouched, and a null
        // report empties it.
        if (controller.getReport() == report) return;
        report = controller.getReport();
        if (report == null) {
            table.clearItems();
            return;
        }
        table.setItems(report.getTrades());
    }
}
