/*
 * Draws a chart of the viewer's current execution report in the panel's center. Three combo boxes
 * choose what is drawn: the report kind, the period and the long/short direction. build() creates
 * these controls and wires listeners so that any change redraws the chart. updateControls() shows
 * the period combo only for net profit. refresh() redraws only when the viewer holds a different
 * report object than the one kept in the inherited report field. drawReport() builds one of four
 * charts: a day-of-week column chart, a per-trade column chart numbered by trade, a time-based
 * column chart, or a cumulative area chart.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.chart.ColumnChart;
import com.melsanex.common.ui.fx.chart.DateAxis;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

class ReportChartPanel extends ReportPanel {

  HBox toolbar;
  ComboBox reportCombo, periodCombo, directionCombo;

  ReportChartPanel(TradeReportPane viewer) {
    super(viewer);
  }

  /**
   * Wraps a time as a date x value through Util.toDate, for the DateAxis charts built in
   * drawReport.
   */
  XYChart.Data timePoint(long time, double value) {
    return new XYChart.Data(Util.toDate(time), value);
  }

  /**
   * Gives a per-trade chart point a 1-based number as its x value; drawReport passes points.size()
   * + 1, so numbering counts only the trades that were kept.
   */
  XYChart.Data indexPoint(int index, double value) {
    return new XYChart.Data(index, value);
  }

  @Override
  String getTitle() {
    return getString("LBL_REPORTS");
  }

  @Override
  void build() {
    // Period defaults to DAY and direction to BOTH; no default is passed for the report kind.
    reportCombo = createComboBox(Enums.StrategyReport.values());
    periodCombo = createComboBox(Enums.StrategyPeriod.values(), Enums.StrategyPeriod.DAY);
    directionCombo = createComboBox(Enums.StrategyDirection.values(), Enums.StrategyDirection.BOTH);
    toolbar = createHBox();
    toolbar.setPadding(createInsets(10, 10, 5, 10));
    setTop(toolbar);
    // A new report kind changes which controls the toolbar shows. The toolbar rebuild and redraw
    // are deferred through UIUtil.runLater with the busy flag set, and with no report loaded the
    // user is asked to select one instead.
    reportCombo.valueProperty().addListener(new ChangeListener() {
      @Override
      public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        setBusy(true);
        UIUtil.runLater((Runnable) () -> {
          updateControls();
          if (viewer.getReport() == null)
            getDialogs().showInfo("TITLE_SELECT_REPORT", "MSG_SELECT_REPORT");
          else
            drawReport(viewer.getReport());
          setBusy(false);
        });
      }
    });
    // Period and direction changes redraw at once, and do nothing while no report is loaded.
    periodCombo.valueProperty().addListener(new ChangeListener() {
      @Override
      public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        if (viewer.getReport() != null)
          drawReport(viewer.getReport());
      }
    });
    directionCombo.valueProperty().addListener(new ChangeListener() {
      @Override
      public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        if (viewer.getReport() != null)
          drawReport(viewer.getReport());
      }
    });
    // Fills the toolbar once before any selection change happens.
    updateControls();
  }

  @Override
  public void refresh() {
    // Compares by reference, so the same report object is not redrawn here; combo changes redraw
    // through their own listeners. A null report clears the chart.
    if (viewer.getReport() == report) return;
    report = viewer.getReport();
    if (report == null) {
      setCenter(null);
      return;
    }
    drawReport(report);
  }

  /**
   * Replaces all toolbar children on each call, so the labels are recreated; markControl goes to
   * the period combo for net profit and to the direction combo otherwise.
   */
  void updateControls() {
    // The period selector only applies to the net profit report
    if (reportCombo.getValue() == Enums.StrategyReport.NET_PROFIT) {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_PERIOD"), periodCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
      markControl(periodCombo);
    }
    else {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportCombo, createLabel("LBL_LONG_SHORT"), directionCombo);
      markControl(directionCombo);
    }
  }

  /**
   * Reads the three combo values and replaces the center with a new chart. The y axis uses the
   * account currency formatter unless an efficiency report switches it to percent.
   */
  void drawReport(ExecutionReport report) {
    Enums.StrategyReport loadedReport = (Enums.StrategyReport) reportCombo.getValue();
    Enums.StrategyDirection direction = (Enums.StrategyDirection) directionCombo.getValue();
    Enums.StrategyPeriod period = (Enums.StrategyPeriod) periodCombo.getValue();
    NumberAxis yAxis = new NumberAxis();
    yAxis.setTickLabelFormatter(ShortcutDialog.currencyFormatter(AccountService.getCurrency()));
    // Uses the day's string form as the category, and fixes the axis categories to
    // DayOfWeek.stringValues(), so the column order follows that list rather than the map's order.
    if (loadedReport == Enums.StrategyReport.NET_PROFIT && period == Enums.StrategyPeriod.DAY_OF_WEEK) {
      List points = new ArrayList<>();
      for (PeriodData data : (Collection<PeriodData>) report.getDayOfWeekData().values()) {
        points.add(new XYChart.Data(data.getDayOfWeek().toString(), data.getNetProfit(direction)));
      }
      CategoryAxis xAxis = new CategoryAxis(FXCollections.observableArrayList(DayOfWeek.stringValues()));
      ColumnChart chart = new ColumnChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(points))));
      setCenter(chart);
    } else if (Util.isOneOf(loadedReport, Enums.StrategyReport.TRADES_PROFIT_LOSS, Enums.StrategyReport.TOTAL_EFFICIENCY, Enums.StrategyReport.EXIT_EFFICIENCY, Enums.StrategyReport.ENTRY_EFFICIENCY)) {
      List<XYChart.Data<Number, Number>> points = new ArrayList<>();
      for (Trade trade : (List<Trade>) report.getTrades()) {
        // The enclosing isOneOf check means one switch case always matches, so val is always set
        // from the trade.
        double val = 0;
        switch (loadedReport) {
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
        }
        if (direction == Enums.StrategyDirection.BOTH)
          points.add(indexPoint(points.size() + 1, val));
        else if (direction == Enums.StrategyDirection.LONG && trade.isLong())
          points.add(indexPoint(points.size() + 1, val));
        else if (direction == Enums.StrategyDirection.SHORT && !trade.isLong())
          points.add(indexPoint(points.size() + 1, val));
      }
      if (Util.isOneOf(loadedReport, Enums.StrategyReport.TOTAL_EFFICIENCY, Enums.StrategyReport.EXIT_EFFICIENCY, Enums.StrategyReport.ENTRY_EFFICIENCY))
        yAxis.setTickLabelFormatter(ShortcutDialog.percentFormatter(1));
      NumberAxis xAxis = new NumberAxis();
      xAxis.setAnimated(false);
      ColumnChart chart = new ColumnChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(points))));
      setCenter(chart);
    } else {
      // The remaining reports are time-based, on a DateAxis whose range is set by hand.
      List<XYChart.Data<Number, Number>> points = new ArrayList<>();
      DateAxis xAxis = new DateAxis();
      xAxis.setTickLabelFormatter(ShortcutDialog.dateFormatter("MMM/dd/yy"));
      // delta is the report span; with start 0 and end 2,000,000, delta/20 is 100,000 and the axis
      // runs from -100,000 to 2,100,000.
      long delta = report.getEndTime() - report.getStartTime();
      xAxis.setAutoRanging(false);
      // Pad the time range by 5% on each side
      xAxis.setLowerBound(Util.toDate(report.getStartTime() - delta / 20));
      xAxis.setUpperBound(Util.toDate(report.getEndTime() + delta / 20));
      // first is the padded lower bound; it is later added to interval to give the chart its first
      // interval end.
      long first = report.getStartTime() - delta / 20;
      if (loadedReport == Enums.StrategyReport.NET_PROFIT) {
        // listStart is the start of today and anchors the time-of-day points, so a bucket offset
        // of 34,200,000 is plotted at listStart + 34,200,000 and read through the HH:mm formatter.
        long interval = 24 * 3600000, listStart = Util.getStartOfDay(System.currentTimeMillis());
        switch (period) {
          case DAY:
            for (PeriodData data : (Collection<PeriodData>) report.getDailyData().values()) {
              points.add(timePoint(data.getTime(), data.getNetProfit(direction)));
            }
            interval = 24 * 3600000;
            break;
          case WEEK:
            for (PeriodData data : (Collection<PeriodData>) report.getWeeklyData().values()) {
              points.add(timePoint(data.getTime(), data.getNetProfit(direction)));
            }
            // 24 * 3600000 * 7 = 604,800,000 fits in an int, but 31 days is 2,678,400,000, above
            // the int maximum, so the month case uses a long literal.
            interval = 24 * 3600000 * 7;
            break;
          case MONTH:
            for (PeriodData data : (Collection<PeriodData>) report.getMonthlyData().values()) {
              points.add(timePoint(data.getTime(), data.getNetProfit(direction)));
            }
            interval = 24 * 3600000L * 31;
            break;
          case HOUR:
            for (PeriodData data : (Collection<PeriodData>) report.getHourOfDayData().values()) {
              points.add(timePoint(listStart + data.getTimeOfDay(), data.getNetProfit(direction)));
            }
            xAxis.setTickLabelFormatter(ShortcutDialog.dateFormatter("HH:mm"));
            interval = 3600000;
            break;
          case HALF_HOUR:
            for (PeriodData data : (Collection<PeriodData>) report.getHalfHourOfDayData().values()) {
              points.add(timePoint(listStart + data.getTimeOfDay(), data.getNetProfit(direction)));
            }
            xAxis.setTickLabelFormatter(ShortcutDialog.dateFormatter("HH:mm"));
            // Half an hour is 1,800,000.
            interval = 3600000 / 2;
            break;
          // For a period not listed, the method logs and returns before setCenter, leaving the
          // previous chart in place.
          default:
            Util.logger.warning("ReportViewer::updateReport() unhandled period type: " + period);
            return;
        }
        // Time-of-day reports span a single day
        if (Util.isOneOf(period, Enums.StrategyPeriod.HALF_HOUR, Enums.StrategyPeriod.HOUR)) {
          xAxis.setLowerBound(Util.toDate(listStart));
          xAxis.setUpperBound(Util.toDate(listStart + 24 * 3600000));
          first = listStart;
        }
        ColumnChart chart = new ColumnChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(points))));
        // Passes the end of the first period-length interval after first, e.g. first + 86,400,000
        // for daily data.
        chart.setIntervalEnd(Util.toDate(first + interval));
        setCenter(chart);
      } else if (loadedReport == Enums.StrategyReport.CUMULATIVE_NET_PROFIT) {
        for (PeriodData data : (Collection<PeriodData>) report.getDailyData().values()) {
          points.add(timePoint(data.getTime(), data.getCumulativeNetProfit(direction)));
        }
        AreaChart chart = new AreaChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(FXCollections.observableArrayList(points))));
        chart.setLegendVisible(false);
        setCenter(chart);
      }
    }
  }
}
