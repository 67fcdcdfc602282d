/*
 * Charts the owner's current execution report, chosen by three combo boxes for report type, period
 * and long/short direction. onInit builds the combos and toolbar and wires listeners so that any
 * combo change rebuilds the chart through updateChart. A report-type change also swaps the toolbar
 * contents through updateControls, inside setBusy(true) and setBusy(false). refresh keeps the
 * owner's report in the inherited report field and skips the rebuild when it has not changed.
 * updateChart builds one of three layouts: day-of-week category bars, one indexed bar per trade,
 * or a date axis with net-profit bars or a cumulative area chart.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.chart.BarChart;
import com.melsanex.common.ui.fx.chart.DateAxis;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.common.AppConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

@SuppressWarnings("rawtypes")
class ReportsPanel extends BasePanel {
  HBox toolbar;
  ComboBox reportCombo;
  ComboBox periodCombo;
  ComboBox directionCombo;
  final ReportPane owner;

  ReportsPanel(ReportPane owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Builds a point keyed by a date-time converted from epoch millis, for the DateAxis charts.
   */
  XYChart.Data timeDataPoint(long time, double val) { return new XYChart.Data(Util.toLocalDateTime(time), val); }

  /**
   * Builds a point keyed by a number; the per-trade charts pass 1-based positions.
   */
  XYChart.Data indexDataPoint(int index, double val) { return new XYChart.Data(index, val); }

  @Override
  String getTitle() { return getString("LBL_REPORTS"); }

  @Override
  void onInit() {
    // Period and direction start at DAY and BOTH; the report combo is given no explicit initial
    // value here.
    reportCombo = createCombo(Enums.StrategyReport.values());
    periodCombo = createCombo(Enums.StrategyPeriod.values(), Enums.StrategyPeriod.DAY);
    directionCombo = createCombo(Enums.StrategyDirection.values(), Enums.StrategyDirection.BOTH);

    toolbar = createToolbar();
    toolbar.setPadding(insets(10, 10, 5, 10));
    setTop(toolbar);
    // The rebuild is queued with invokeLater and runs between setBusy(true) and setBusy(false);
    // with no report loaded, a select-report message is shown instead of a chart.
    reportCombo.valueProperty().addListener((obs,old,nuVal) -> {
      setBusy(true);
      UIUtil.invokeLater(() -> {
        updateControls();
        if (owner.getReport() == null) showMessage("TITLE_SELECT_REPORT", "MSG_SELECT_REPORT");
        else updateChart(owner.getReport());
        setBusy(false);
      });
    });
    // Period and direction changes rebuild at once; updateChart returns early when no report is
    // loaded.
    periodCombo.valueProperty().addListener((obs,old,nuVal) -> updateChart(owner.getReport()));
    directionCombo.valueProperty().addListener((obs,old,nuVal) -> updateChart(owner.getReport()));
    updateControls();
  }

  @Override
  public void refresh() {
    // This is a reference comparison, so the chart is rebuilt only when the owner holds a
    // different report object; a null report empties the centre.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    if (report == null) {
      setCenter(null);
      return;
    }
    updateChart(report);
  }

  void updateControls() {
    // Only the net-profit report uses a period, so the period combo appears only in that case; the
    // last combo in the row is the one passed to stretch.
    if (reportCombo.getValue() == Enums.StrategyReport.NET_PROFIT) {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_PERIOD"), periodCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
      stretch(periodCombo);
    } else {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
      stretch(directionCombo);
    }
  }

  void updateChart(ExecutionReport report) {
    if (report == null) return;
    Enums.StrategyReport type = (Enums.StrategyReport)reportCombo.getValue();
    Enums.StrategyDirection direction = (Enums.StrategyDirection)directionCombo.getValue();
    Enums.StrategyPeriod period = (Enums.StrategyPeriod)periodCombo.getValue();
    // The y axis starts with a default-currency formatter; the efficiency reports later switch it
    // to a percentage formatter.
    NumberAxis y1Axis = new NumberAxis();
    y1Axis.setTickLabelFormatter(TradeReportDock.currencyConverter(AppConfig.getDefaultCurrency()));
    long end;

    if (type == Enums.StrategyReport.NET_PROFIT && period == Enums.StrategyPeriod.DAY_OF_WEEK) {
      List data = new ArrayList();
      // Each bar is keyed by the day's string value, so it matches the categories of the axis
      // built from the DayOfWeek string values.
      for (PeriodData pd : report.getDayOfWeekData().values()) data.add(new XYChart.Data(pd.getDayOfWeek().toString(), pd.getNetProfit(direction)));
      // The categories come from the full enum list, so their order does not depend on which days
      // have data.
      CategoryAxis catAxis = new CategoryAxis(FXCollections.observableArrayList(com.melsanex.common.Enums.DayOfWeek.stringValues()));
      BarChart chart = new BarChart(catAxis, y1Axis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
      setCenter(chart);
    } else if (Util.in(type, Enums.StrategyReport.TRADES_PROFIT_LOSS, Enums.StrategyReport.TOTAL_EFFICIENCY,
        Enums.StrategyReport.EXIT_EFFICIENCY, Enums.StrategyReport.ENTRY_EFFICIENCY)) {
      List data = new ArrayList();
      for (Trade trade : report.getTrades()) {
        double val = 0;
        switch (type) {
          case TRADES_PROFIT_LOSS:
            val = trade.getPnl();
            break;
          case TOTAL_EFFICIENCY:
            val = trade.getTotalEfficiency();
            break;
          case EXIT_EFFICIENCY:
            val = trade.getExitEfficiency();
            break;
          case ENTRY_EFFICIENCY:
            val = trade.getEntryEfficiency();
            break;
          default:
        }
        // Trades in the other direction are skipped, and the index is data.size()+1, so the kept
        // bars are numbered without gaps; for example, LONG over long, short, long trades gives
        // indices 1 and 2.
        if (direction == Enums.StrategyDirection.BOTH) data.add(indexDataPoint(data.size()+1, val));
        else if (direction == Enums.StrategyDirection.LONG && trade.isLong()) data.add(indexDataPoint(data.size()+1, val));
        else if (direction == Enums.StrategyDirection.SHORT && !trade.isLong()) data.add(indexDataPoint(data.size()+1, val));
      }
      if (Util.in(type, Enums.StrategyReport.TOTAL_EFFICIENCY, Enums.StrategyReport.EXIT_EFFICIENCY, Enums.StrategyReport.ENTRY_EFFICIENCY))
        y1Axis.setTickLabelFormatter(TradeReportDock.percentConverter(1));
      NumberAxis xAxis = new NumberAxis();
      xAxis.setAnimated(false);
      BarChart chart = new BarChart(xAxis, y1Axis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
      setCenter(chart);
    } else {
      List data = new ArrayList();
      DateAxis xAxis = new DateAxis();
      xAxis.setTickLabelFormatter(TradeReportDock.patternConverter("MMM/dd/yy"));
      // tickSpacing first holds the report's span, and a twentieth of it pads each side; a 20-day
      // report gets one day of margin before its start and after its end.
      long tickSpacing = report.getEndTime() - report.getStartTime();
      xAxis.setAutoRanging(false);
      xAxis.setLowerBound(Util.toLocalDateTime(report.getStartTime()-tickSpacing/20));
      xAxis.setUpperBound(Util.toLocalDateTime(report.getEndTime()+tickSpacing/20));
      // start equals the padded lower bound and later sets the reference value.
      long start = report.getStartTime()-tickSpacing/20;

      if (type == Enums.StrategyReport.NET_PROFIT) {
        BarChart chart;
        // time-of-day data is plotted on today's date
        end = Util.getMidnight(System.currentTimeMillis());
        // This value is overwritten by each handled period: one day, a 7-day week, or a 31-day
        // month for MONTH.
        tickSpacing = 86400000L;
        switch (period) {
          case DAY:
            for (PeriodData pd : report.getDailyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction)));
            tickSpacing = 86400000L;
            break;
          case WEEK:
            for (PeriodData pd : report.getWeeklyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction)));
            tickSpacing = 604800000L;
            break;
          case MONTH:
            for (PeriodData pd : report.getMonthlyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getNetProfit(direction)));
            tickSpacing = 2678400000L;
            break;
          case HOUR:
            // Hour-of-day offsets are added to today's midnight, so the bars fall within one day
            // and get HH:mm labels.
            for (PeriodData pd : report.getHourOfDayData().values()) data.add(timeDataPoint(end+pd.getTimeOfDay(), pd.getNetProfit(direction)));
            xAxis.setTickLabelFormatter(TradeReportDock.patternConverter("HH:mm"));
            tickSpacing = 3600000L;
            break;
          case HALF_HOUR:
            for (PeriodData pd : report.getHalfHourOfDayData().values()) data.add(timeDataPoint(end+pd.getTimeOfDay(), pd.getNetProfit(direction)));
            xAxis.setTickLabelFormatter(TradeReportDock.patternConverter("HH:mm"));
            tickSpacing = 1800000L;
            break;
          default:
            // An unhandled period logs a warning and returns before setCenter, so the previous
            // chart stays shown.
            Util.log.warning("ReportViewer::updateReport() unhandled period type: "+period);
            return;
        }
        // For intra-day periods the axis covers exactly today's midnight to the next midnight,
        // replacing the padded report range, and start moves to midnight.
        if (Util.in(period, Enums.StrategyPeriod.HALF_HOUR, Enums.StrategyPeriod.HOUR)) {
          xAxis.setLowerBound(Util.toLocalDateTime(end));
          xAxis.setUpperBound(Util.toLocalDateTime(end+86400000L));
          start = end;
        }
        chart = new BarChart(xAxis, y1Axis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
        // The reference value is one period past start; for DAY that is the padded lower bound
        // plus 86400000 ms.
        chart.setReferenceValue(Util.toLocalDateTime(start+tickSpacing));
        setCenter(chart);
      } else if (type == Enums.StrategyReport.CUMULATIVE_NET_PROFIT) {
        // The cumulative chart always uses daily data whatever the period, and its legend is
        // hidden; report types matched by no branch leave the centre unchanged.
        for (PeriodData pd : report.getDailyData().values()) data.add(timeDataPoint(pd.getTime(), pd.getCumulativeNetProfit(direction)));
        AreaChart chart = new AreaChart(xAxis, y1Axis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(data))));
        chart.setLegendVisible(false);
        setCenter(chart);
      }
    }
  }
}
