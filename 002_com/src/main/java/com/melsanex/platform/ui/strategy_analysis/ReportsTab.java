package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.chart.BarChart;
import com.melsanex.common.ui.fx.chart.DateAxis;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.Trade;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/**
 * Charts of the current report: net profit by period, cumulative net profit, or one value per trade
 * (profit/loss or efficiency), for long, short or both directions.
 */
@SuppressWarnings("rawtypes")
class ReportsTab extends ReportPanel {
  HBox toolbar;
  ComboBox reportCombo;
  ComboBox periodCombo;
  ComboBox directionCombo;
  final BacktestReportPane reportModel;

  ReportsTab(BacktestReportPane m) {
    reportModel = m;
    super(m);
  }

  @Override
  String title() {
    return text("LBL_REPORTS");
  }

  @Override
  void rebuild() {
    reportCombo = createComboBox(Enums.StrategyReport.values(), Enums.StrategyReport.values()[0]);
    periodCombo = createComboBox(Enums.StrategyPeriod.values(), Enums.StrategyPeriod.DAY);
    directionCombo = createComboBox(Enums.StrategyDirection.values(), Enums.StrategyDirection.BOTH);
    toolbar = createBox();
    toolbar.setPadding(insets(10, 10, 5, 10));
    setTop(toolbar);
    reportCombo.valueProperty().addListener((v, old, val) -> {
      updateControls();
      updateChart(reportModel.getReport());
    });
    periodCombo.valueProperty().addListener((v, old, val) -> updateChart(reportModel.getReport()));
    directionCombo.valueProperty().addListener((v, old, val) -> updateChart(reportModel.getReport()));
    updateControls();
    // A rebuild (new table settings) draws the report already shown.
    updateChart(report);
  }

  @Override
  public void refresh() {
    // Only a different report object redraws the chart.
    if (reportModel.getReport() == report) return;
    report = reportModel.getReport();
    if (report == null) setCenter(null);
    else updateChart(report);
  }

  /** The period choice is shown only for the net profit report, the one report that reads it. */
  void updateControls() {
    if (reportCombo.getValue() == Enums.StrategyReport.NET_PROFIT)
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_PERIOD"), periodCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
    else
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
  }

  XYChart.Data timeDataPoint(long time, double val) { return new XYChart.Data(Util.toLocalDateTime(time), val); }

  /** Builds the chart of the chosen report and shows it; a null report leaves the tab as it is. */
  void updateChart(BTExecutionReport report) {
    if (report == null) return;
    Enums.StrategyReport type = (Enums.StrategyReport)reportCombo.getValue();
    Enums.StrategyDirection direction = (Enums.StrategyDirection)directionCombo.getValue();
    Enums.StrategyPeriod period = (Enums.StrategyPeriod)periodCombo.getValue();
    NumberAxis yAxis = new NumberAxis();
    yAxis.setTickLabelFormatter(BacktestReportPane.currencyConverter(AppConfig.getDefaultCurrency()));
    List data = new ArrayList();

    if (type == Enums.StrategyReport.NET_PROFIT && period == Enums.StrategyPeriod.DAY_OF_WEEK) {
      for (PeriodData pd : report.getDayOfWeekData().values()) data.add(new XYChart.Data(pd.getDayOfWeek().toString(), pd.getNetProfit(direction)));
      // Every weekday is a category, so the axis keeps its order and days without trades still show.
      CategoryAxis days = new CategoryAxis(FXCollections.observableArrayList(com.melsanex.common.Enums.DayOfWeek.stringValues()));
      setCenter(new BarChart(days, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data)))));
    }
    else if (Util.in(type, Enums.StrategyReport.TRADES_PROFIT_LOSS, Enums.StrategyReport.TOTAL_EFFICIENCY,
        Enums.StrategyReport.EXIT_EFFICIENCY, Enums.StrategyReport.ENTRY_EFFICIENCY)) {
      for (Trade trade : (List<Trade>)report.getTrades()) {
        if (direction == Enums.StrategyDirection.LONG && !trade.isLong()) continue;
        if (direction == Enums.StrategyDirection.SHORT && trade.isLong()) continue;
        double val = switch (type) {
          case TOTAL_EFFICIENCY -> trade.getTotalEfficiency();
          case EXIT_EFFICIENCY -> trade.getExitEfficiency();
          case ENTRY_EFFICIENCY -> trade.getEntryEfficiency();
          default -> trade.getPnl();
        };
        // X is the 1-based number of the trade among those of the chosen direction.
        data.add(new XYChart.Data(data.size()+1, val));
      }
      // Efficiencies are ratios, shown as percents.
      if (type != Enums.StrategyReport.TRADES_PROFIT_LOSS) yAxis.setTickLabelFormatter(new PercentStringConverter(1));
      NumberAxis xAxis = new NumberAxis();
      xAxis.setAnimated(false);
      setCenter(new BarChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data)))));
    }
    else {
      DateAxis xAxis = new DateAxis();
      xAxis.setTickLabelFormatter(BacktestReportPane.dateTimeConverter("MMM/dd/yy"));
      // The axis spans the report with 5% to spare on each side.
      long pad = (report.getEndTime() - report.getStartTime())/20;
      long start = report.getStartTime() - pad;
      xAxis.setAutoRanging(false);
      xAxis.setLowerBound(Util.toLocalDateTime(start));
      xAxis.setUpperBound(Util.toLocalDateTime(report.getEndTime() + pad));
      if (type == Enums.StrategyReport.CUMULATIVE_NET_PROFIT) {
        for (PeriodData pd : report.getDailyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getCumulativeNetProfit(direction)));
        AreaChart chart = new AreaChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
        chart.setLegendVisible(false);
        setCenter(chart);
        return;
      }
      if (type != Enums.StrategyReport.NET_PROFIT) return;
      // Time-of-day bars lie on today's date, so for them the axis covers that one day.
      long today = Util.getMidnight(System.currentTimeMillis());
      long barTime;
      switch (period) {
        case DAY -> { for (PeriodData pd : report.getDailyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction))); barTime = 86400000L; }
        case WEEK -> { for (PeriodData pd : report.getWeeklyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction))); barTime = 604800000L; }
        // A month is taken as 31 days.
        case MONTH -> { for (PeriodData pd : report.getMonthlyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction))); barTime = 2678400000L; }
        case HOUR -> { for (PeriodData pd : report.getHourOfDayData().values()) data.add(timeDataPoint(today+pd.getTimeOfDay(), pd.getNetProfit(direction))); barTime = 3600000L; }
        case HALF_HOUR -> { for (PeriodData pd : report.getHalfHourOfDayData().values()) data.add(timeDataPoint(today+pd.getTimeOfDay(), pd.getNetProfit(direction))); barTime = 1800000L; }
        default -> { Util.log.warning("ReportsTab::updateChart() unhandled period: "+period); return; }
      }
      if (Util.in(period, Enums.StrategyPeriod.HOUR, Enums.StrategyPeriod.HALF_HOUR)) {
        xAxis.setTickLabelFormatter(BacktestReportPane.dateTimeConverter("HH:mm"));
        xAxis.setLowerBound(Util.toLocalDateTime(today));
        xAxis.setUpperBound(Util.toLocalDateTime(today+86400000L));
        start = today;
      }
      BarChart chart = new BarChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
      // The reference value is one bar period after the axis start.
      chart.setReferenceValue(Util.toLocalDateTime(start+barTime));
      setCenter(chart);
    }
  }
}
