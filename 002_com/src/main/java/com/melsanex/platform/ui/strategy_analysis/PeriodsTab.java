/*
 * Breaks a backtest report's trade statistics down by period in a table, with a combo box for the
 * period and one for long or short direction. A change to either combo, or a new report from the
 * parent pane, calls loadPeriods. That method picks the report's map for the chosen period and
 * turns each entry into a TradeStatistics row.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;

import java.util.ArrayList;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

class PeriodsTab extends ReportPanel {
  GridTable periodTable;
  HBox filterBox;
  ComboBox periodCombo;
  ComboBox directionCombo;
  final BacktestReportPane reportModel;

  PeriodsTab(BacktestReportPane m) {
    reportModel = m;
    super(m);
  }

  @Override
  String title() {
    return text("LBL_PERIODS");
  }

  @Override
  void rebuild() {
    if (model == null) model = TableSettings.fromColumnInfos(Columns.Period.ALL);
    // The four money columns use ThresholdColumn with 0.01, and every other column uses a plain
    // cell.
    periodTable = new GridTable(model, ColumnTable.createColumns(Columns.Period.ALL, (ci) -> {
      return switch(ci.getProperty()) {
        case "netProfit" -> new ThresholdColumn(ci, 0.01);
        case "grossProfit" -> new ThresholdColumn(ci, 0.01);
        case "grossLoss" -> new ThresholdColumn(ci, 0.01);
        case "avgTrade" -> new ThresholdColumn(ci, 0.01);
        default -> new BaseCell2(ci);
      };
    }));
    // The period defaults to DAY and the direction to BOTH.
    periodCombo = createComboBox(Enums.StrategyPeriod.values(), Enums.StrategyPeriod.DAY);
    directionCombo = createComboBox(Enums.StrategyDirection.values(), Enums.StrategyDirection.BOTH);
    var filterBox = createBox(createLabel("LBL_PERIOD"),
        periodCombo,
        createLabel("LBL_LONG_SHORT"),
        directionCombo);
    filterBox.setPadding(insets(0, 10, 5, 10));
    setTop(filterBox);
    setCenter(periodTable.getNode());
    // The listeners read the pane's current report, not the field, so they reload even if refresh
    // has not run yet.
    periodCombo.valueProperty().addListener((v, old, val) -> loadPeriods(reportModel.getReport()));
    directionCombo.valueProperty().addListener((v, old, val) -> loadPeriods(reportModel.getReport()));
  }

  @Override
  public void refresh() {
    if (reportModel.getReport() == report) return; // Nothing to do
    report = reportModel.getReport();
    loadPeriods(report);
  }

  /**
   * A null report empties the table. Rows follow the chosen map's key iteration order.
   */
  void loadPeriods(BTExecutionReport report) {
    if (report == null) periodTable.clearItems();
    else {
      var list = new ArrayList<TradeStatistics>();
      // Each case reads a different map: days, weeks and months are keyed by Long, hour and
      // half-hour of day by Integer. Every TradeStatistics receives this tab along with the
      // entry's value.
      switch((Enums.StrategyPeriod)periodCombo.getValue()) {
        case DAY -> {
          for(Long key : report.getDailyData().keySet())
            list.add(new TradeStatistics(this, report.getDailyData().get(key)));
        }
        case WEEK -> {
          for(Long key : report.getWeeklyData().keySet())
            list.add(new TradeStatistics(this, report.getWeeklyData().get(key)));
        }
        case MONTH -> {
          for(Long key : report.getMonthlyData().keySet())
            list.add(new TradeStatistics(this, report.getMonthlyData().get(key)));
        }
        case HOUR -> {
          for(Integer key : report.getHourOfDayData().keySet())
            list.add(new TradeStatistics(this, report.getHourOfDayData().get(key)));
        }
        case HALF_HOUR -> {
          for(Integer key : report.getHalfHourOfDayData().keySet())
            list.add(new TradeStatistics(this, report.getHalfHourOfDayData().get(key)));
        }
        case DAY_OF_WEEK -> {
          for(var key : report.getDayOfWeekData().keySet())
            list.add(new TradeStatistics(this, report.getDayOfWeekData().get(key)));
        }
      }
      periodTable.setItems(list);
    }
  }
}
