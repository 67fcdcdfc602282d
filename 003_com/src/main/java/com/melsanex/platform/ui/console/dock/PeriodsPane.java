/*
 * Breaks the current report down by time bucket. A period selector chooses among the report's
 * daily, weekly, monthly, hour-of-day, half-hour-of-day and day-of-week maps, and each map entry
 * becomes one ReportPropertyBean row. The table is rebuilt when the parent switches to a different
 * report object and whenever a selector value changes. Money and pips columns use the same
 * formatting as the metrics table.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

class PeriodsPane extends ReportPanel {
  final TradeReportPane parent;
  HBox topBar;
  ComboBox periodBox;
  ComboBox directionBox;
  ReorderableTable table;

  PeriodsPane(TradeReportPane parent, JSONObject settings) {
    super(parent);
    this.parent = parent;
    List cols = com.melsanex.common.CommonUtil.toList(Columns.Period.ALL);
    table = new ReorderableTable(parent.createTableModel(settings, cols), cols, (TableColumnInfo info) -> {
      FormattedColumnInfo fci = null;
      switch (info.getProperty()) {
        case "netProfit": case "grossProfit": case "grossLoss": case "avgTrade": case "pnl": case "cumulativePnl": case "pips":
          fci = new FormattedColumnInfo(info, 0.01);
          break;
      }
      return fci;
    });

    // The defaults are DAY and BOTH, so a fresh pane opens on the daily breakdown.
    periodBox = createEnumComboBox(Enums.StrategyPeriod.values(), Enums.StrategyPeriod.DAY);
    directionBox = createEnumComboBox(Enums.StrategyDirection.values(), Enums.StrategyDirection.BOTH);
    topBar = createHBox(createLabel("LBL_PERIOD"), periodBox, createLabel("LBL_LONG_SHORT"), directionBox);
    topBar.setPadding(createInsets(10, 10, 5, 10));

    setTop(topBar);
    setCenter(table.getNode());

    // These listeners read the parent's report directly and skip the identity check in refresh. A
    // new period therefore always rebuilds the rows, even for the same report.
    periodBox.valueProperty().addListener((o, ov, nv)-> populateTable(parent.getReport()));
    directionBox.valueProperty().addListener((o, ov, nv)-> populateTable(parent.getReport()));
  }

  @Override
  String getTitle() {
    return getString("LBL_PERIODS");
  }

  @Override
  public void refresh() {
    if (parent.getReport() == report) return;
    report = parent.getReport();
    populateTable(report);
  }

  /**
   * A null report clears the table. Otherwise the rows follow the iteration order of the chosen
   * map's key set, one bean per key, with this pane passed to each bean. A period value outside
   * the six cases leaves the list empty.
   */
  void populateTable(ExecutionReport report) {
    if (report == null) {
      table.setItems((List)null);
      return;
    }
    List<ReportPropertyBean> list = new ArrayList<>();
    // The cast relies on the box holding StrategyPeriod values. A null value would make the switch
    // throw a NullPointerException.
    switch ((Enums.StrategyPeriod)periodBox.getValue()) {
      case DAY:
        for (Long ts : report.getDailyData().keySet()) list.add(new ReportPropertyBean(this, report.getDailyData().get(ts)));
        break;
      case WEEK:
        for (Long ts : report.getWeeklyData().keySet()) list.add(new ReportPropertyBean(this, report.getWeeklyData().get(ts)));
        break;
      case MONTH:
        for (Long ts : report.getMonthlyData().keySet()) list.add(new ReportPropertyBean(this, report.getMonthlyData().get(ts)));
        break;
      case HOUR:
        for (Integer ts : report.getHourOfDayData().keySet()) list.add(new ReportPropertyBean(this, report.getHourOfDayData().get(ts)));
        break;
      case HALF_HOUR:
        for (Integer ts : report.getHalfHourOfDayData().keySet()) list.add(new ReportPropertyBean(this, report.getHalfHourOfDayData().get(ts)));
        break;
      case DAY_OF_WEEK:
        for (DayOfWeek ts : report.getDayOfWeekData().keySet()) list.add(new ReportPropertyBean(this, report.getDayOfWeekData().get(ts)));
        break;
    }
    table.setItems(list);
  }
}
