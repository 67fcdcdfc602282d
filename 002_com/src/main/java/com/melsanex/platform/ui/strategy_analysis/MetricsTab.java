/*
 * Shows a summary of a backtest report: a grid of label and value pairs above a table of strategy
 * metrics. Rebuild creates both widgets. Refresh clears and refills the grid when the parent
 * pane's report changes, and the layout depends on the report type.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;

import javafx.scene.layout.GridPane;

class MetricsTab extends ReportPanel {
  GridTable metricsTable;
  GridPane metricsGrid;
  final BacktestReportPane reportModel;

  MetricsTab(BacktestReportPane m) {
    reportModel = m;
    super(m);
  }

  @Override
  void rebuild() {
    if (model == null) model = TableSettings.fromColumnInfos(Columns.StrategyMetrics.ALL);
    metricsTable = new GridTable(model, ColumnTable.createColumns(Columns.StrategyMetrics.ALL, BaseCell2::new));
    // The grid sits at the top and the metrics table fills the rest of the tab.
    metricsGrid = createGridPane();
    setTop(metricsGrid);
    setCenter(metricsTable.getNode());
  }

  @Override
  String title() {
    return text("LBL_METRICS");
  }

  @Override
  public void refresh() {
    if (reportModel.getReport() == report) return; // Nothing to do
    report = reportModel.getReport();
    // Children are cleared on every report change, so rows never accumulate across refreshes.
    metricsGrid.getChildren().clear();
    if (report == null) {
      // Zero padding lets the empty grid take no visible space when there is no report.
      metricsGrid.setPadding(insets(0));
      metricsTable.clearItems();
      return;
    }
    else metricsGrid.setPadding(insets(0, 10, 5, 10));

    int row=0;
    StrategyAnalysis sa = report.getAnalysis();
    DataSettings dataSets = sa.getDataSettings();
    String name = sa.getModel().getStudyInfo().getName();
    String barSize = dataSets.getBarSize().toString();
    // Non-price bar data is appended to the bar size, giving text such as "<bar size> (<bar
    // data>)".
    if (dataSets.getBarData() != Enums.BarData.PRICE) barSize += " (" + dataSets.getBarData() + ")";

    // A type matching neither branch leaves the grid empty but still fills the metrics table.
    switch(report.getType()) {
      // Four rows, each holding two label and value pairs.
      case OPTIMIZE, BACKTEST -> {
        metricsGrid.addRow(row++, createLabel("LBL_STRATEGY"), createValue(name), createLabel("LBL_START_DATE"), createValue(Util.formatMMMDDYY(report.getStartTime())));
        metricsGrid.addRow(row++, createLabel("LBL_TYPE"), createValue(sa.getType().toString()), createLabel("LBL_END_DATE"), createValue(Util.formatMMMDDYY(report.getEndTime())));
        metricsGrid.addRow(row++, createLabel("LBL_SYMBOL"), createValue(report.getSymbol()), createLabel("LBL_PARAMETERS"), createValue(report.getParameters()));
        metricsGrid.addRow(row++, createLabel("LBL_BAR_SIZE"), createValue(barSize), createLabel("LBL_LABELS"), createValue(report.getLabels()));
      }
      // The first two rows hold three pairs each. Parameters and labels sit in rows 2 and 3,
      // spanning columns 3 to 5, so row ends at 4 for the bar size row.
      case WALKFORWARD -> {
        metricsGrid.addRow(row++, createLabel("LBL_STRATEGY"), createValue(name), createLabel("LBL_OPTIMIZE_START_DATE"), createValue(Util.formatMMMDDYY(report.getOptimizeStartTime())), createLabel("LBL_WF_START_DATE"), createValue(Util.formatMMMDDYY(report.getStartTime())));
        metricsGrid.addRow(row++, createLabel("LBL_TYPE"), createValue(sa.getType().toString()), createLabel("LBL_OPTIMIZE_END_DATE"), createValue(Util.formatMMMDDYY(report.getOptimizeEndTime())), createLabel("LBL_WF_END_DATE"), createValue(Util.formatMMMDDYY(report.getEndTime())));
        metricsGrid.addRow(row, createLabel("LBL_SYMBOL"), createValue(report.getSymbol()), createLabel("LBL_PARAMETERS"));
        metricsGrid.add(createValue(report.getParameters()), 3, row++, 3, 1);
        metricsGrid.add(createValue(report.getLabels()), 3, row++, 3, 1);
        metricsGrid.addRow(row++, createLabel("LBL_BAR_SIZE"), createValue(barSize));
      }
    }
    metricsTable.setItems(report.getMetrics());
  }
}
