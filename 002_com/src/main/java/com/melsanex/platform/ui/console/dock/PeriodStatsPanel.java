/*
 * Shows per-period trading statistics from the owner's execution report in a grid table, with one
 * combo choosing the period grouping and another choosing long, short or both. The constructor
 * builds the table from saved settings and puts both combos in a header row. A change to either
 * combo rebuilds the rows. populateRows wraps each PeriodData of the chosen grouping in a
 * PeriodRow, and each row reads the combos again on every lookup.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.ThresholdColumn;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

class PeriodStatsPanel extends BasePanel {
  HBox header;
  ComboBox periodCombo;
  ComboBox directionCombo;
  GridTable table;

  PeriodStatsPanel(ReportPane _owner, JSONObject settings) {
    super(_owner);

    // The same column list goes to loadSettings and to the table, so the saved settings are
    // applied to Columns.Period.ALL.
    List cols = Util.list(Columns.Period.ALL);
    // The factory gives a ThresholdColumn with 0.01 to the seven money and pips properties named
    // below, and returns null for every other property.
    table = new GridTable(_owner.loadSettings(settings, cols), cols, (info) -> {
      ThresholdColumn col = null;
      switch (info.getProperty()) {
        case "netProfit":
        case "grossProfit":
        case "grossLoss":
        case "avgTrade":
        case "pnl":
        case "cumulativePnl":
        case "pips":
            col = new ThresholdColumn(info, 0.01);
            break;
      }
      return col;
    });

    // The defaults are DAY and BOTH. populateRows and PeriodRow switch on these values, and a
    // switch on a null enum throws NullPointerException, so both combos need a value.
    periodCombo = comboOf(StrategyPeriod.values(), StrategyPeriod.DAY);
    directionCombo = comboOf(StrategyDirection.values(), StrategyDirection.BOTH);
    HBox box = hbox(label("LBL_PERIOD"), periodCombo, label("LBL_LONG_SHORT"), directionCombo);
    box.setPadding(insets(10,10,5,10));

    setTop(box);
    setCenter(table.getNode());

    // Add change listeners
    periodCombo.valueProperty().addListener((var obs, var oldV, var newV) -> populateRows(_owner.getReport()));
    directionCombo.valueProperty().addListener((var obs, var oldV, var newV) -> populateRows(_owner.getReport()));
  }

  @Override
  String getTitle() { return translate("LBL_PERIODS"); }

  @Override
  public void refresh() {
    // This is an identity check: rows are rebuilt only when the owner returns a different report
    // object. While both are null, the first refresh also returns here.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    populateRows(report);
  }

  void populateRows(ExecutionReport report) {
    // A null report empties the table.
    if (report == null) {
      table.setItems((List)null);
      return;
    }
    var ts = new ArrayList<PeriodRow>();
    // Each grouping reads its own map from the report and adds one row per key, so rows follow the
    // map's key order. A period value not listed leaves the table empty.
    switch ((StrategyPeriod)periodCombo.getValue()) {
      case DAY:
        for(var key : report.getDailyData().keySet()) {
          var pd = report.getDailyData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
      case WEEK:
        for(var key : report.getWeeklyData().keySet()) {
          var pd = report.getWeeklyData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
      case MONTH:
        for(var key : report.getMonthlyData().keySet()) {
          var pd = report.getMonthlyData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
      case DAY_OF_WEEK:
        for(var key : report.getDayOfWeekData().keySet()) {
          var pd = report.getDayOfWeekData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
      case HOUR:
        for(var key : report.getHourOfDayData().keySet()) {
          var pd = report.getHourOfDayData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
      case HALF_HOUR:
        for(var key : report.getHalfHourOfDayData().keySet()) {
          var pd = report.getHalfHourOfDayData().get(key);
          ts.add(new PeriodRow(pd));
        }
        break;
    }
    table.setItems(ts);
  }

  /**
   * PeriodRow is an inner class so each lookup can read the current combo selections and the
   * owner's report. The wrapped data is fixed when the row is built.
   */
  class PeriodRow implements NonObservable, PropertyBean {
    PeriodData data;
    PeriodRow(PeriodData data) { this.data = data; }

    // Values follow the direction selected in the long/short combo
    @Override
    public Object getProperty(String name) {
      var dir = (StrategyDirection)directionCombo.getValue();
      return switch(name) {
        // The period cell shows the time of day for hourly and half-hourly groupings, the weekday
        // for DAY_OF_WEEK, and the period's time otherwise.
        case "period" -> switch(((StrategyPeriod)periodCombo.getValue())) {
          case HOUR, HALF_HOUR -> data.getTimeOfDay();
          case DAY_OF_WEEK -> data.getDayOfWeek();
          default -> data.getTime();
        };
        // This is the period's share of the report's trades in the chosen direction. For example,
        // 5 long trades here out of 20 in the report gives 0.25. LONG and SHORT return 0 when the
        // period has no trades in that direction.
        case "percentOfTrades" -> switch(dir) {
            case BOTH -> Double.valueOf(data.getTotalTrades())/owner.getReport().getTotalTrades();
            case LONG -> (data.getTotalTradesLong() == 0) ? 0 : Double.valueOf(data.getTotalTradesLong())/owner.getReport().getTotalTradesLong();
            case SHORT -> (data.getTotalTradesShort() == 0) ? 0 : Double.valueOf(data.getTotalTradesShort())/owner.getReport().getTotalTradesShort();
        };
        case "percentWinningTrades" -> switch(dir) {
            // This is the winning fraction. For example, 3 winners out of 4 trades gives 0.75,
            // which format shows as a percent with two decimals.
            case BOTH -> Double.valueOf(data.getTotalWinningTrades())/data.getTotalTrades();
            case LONG -> (data.getTotalTradesLong() == 0) ? 0 : Double.valueOf(data.getTotalWinningTradesLong())/data.getTotalTradesLong();
            case SHORT -> (data.getTotalTradesShort() == 0) ? 0 : Double.valueOf(data.getTotalWinningTradesShort())/data.getTotalTradesShort();
        };
        case "avgTrade" -> switch(dir) {
            // This is net profit per trade. For example, 150 over 3 trades gives 50. The
            // directional cases return 0 when there are no trades in that direction.
            case BOTH -> data.getNetProfit()/data.getTotalTrades();
            case LONG -> (data.getTotalTradesLong() == 0) ? 0 : data.getNetProfitLong()/data.getTotalTradesLong();
            case SHORT -> (data.getTotalTradesShort() == 0) ? 0 : data.getNetProfitShort()/data.getTotalTradesShort();
        };
        case "avgWinningTrade" -> switch(dir) {
            // The average win divides gross profit by winning trades, and the average loss divides
            // gross loss by losing trades. Each is 0 when its count is zero.
            case BOTH -> (data.getTotalWinningTrades() == 0) ? 0 : data.getGrossProfit()/data.getTotalWinningTrades();
            case LONG -> (data.getTotalWinningTradesLong() == 0) ? 0 : data.getGrossProfitLong()/data.getTotalWinningTradesLong();
            case SHORT -> (data.getTotalWinningTradesShort() == 0) ? 0 : data.getGrossProfitShort()/data.getTotalWinningTradesShort();
        };
        case "avgLosingTrade" -> switch(dir) {
            case BOTH -> (data.getTotalLosingTrades() == 0) ? 0 : data.getGrossLoss()/data.getTotalLosingTrades();
            case LONG -> (data.getTotalLosingTradesLong() == 0) ? 0 : data.getGrossLossLong()/data.getTotalLosingTradesLong();
            case SHORT -> (data.getTotalLosingTradesShort() == 0) ? 0 : data.getGrossLossShort()/data.getTotalLosingTradesShort();
        };
        // From here on, each case picks the BOTH, LONG or SHORT variant of the same statistic.
        case "netProfit" -> switch(dir) {
            case BOTH -> data.getNetProfit();
            case LONG -> data.getNetProfitLong();
            case SHORT -> data.getNetProfitShort();
        };
        case "grossProfit" -> switch(dir) {
            case BOTH -> data.getGrossProfit();
            case LONG -> data.getGrossProfitLong();
            case SHORT -> data.getGrossProfitShort();
        };
        case "grossLoss" -> switch(dir) {
            case BOTH -> data.getGrossLoss();
            case LONG -> data.getGrossLossLong();
            case SHORT -> data.getGrossLossShort();
        };
        case "totalTrades" -> switch(dir) {
            case BOTH -> data.getTotalTrades();
            case LONG -> data.getTotalTradesLong();
            case SHORT -> data.getTotalTradesShort();
        };
        case "largestWinningTrade" -> switch(dir) {
            case BOTH -> data.getLargestWinningTrade();
            case LONG -> data.getLargestWinningTradeLong();
            case SHORT -> data.getLargestWinningTradeShort();
        };
        case "largestLosingTrade" -> switch(dir) {
            case BOTH -> data.getLargestLosingTrade();
            case LONG -> data.getLargestLosingTradeLong();
            case SHORT -> data.getLargestLosingTradeShort();
        };
        case "MFE" -> switch(dir) {
            case BOTH -> data.getMFE();
            case LONG -> data.getMFELong();
            case SHORT -> data.getMFEShort();
        };
        case "MAE" -> switch(dir) {
            case BOTH -> data.getMAE();
            case LONG -> data.getMAELong();
            case SHORT -> data.getMAEShort();
        };
        case "ETD" -> switch(dir) {
            case BOTH -> data.getETD();
            case LONG -> data.getETDLong();
            case SHORT -> data.getETDShort();
        };
        case "maxDrawdown" -> switch(dir) {
            case BOTH -> data.getMaxDrawDown();
            case LONG -> data.getMaxDrawDownLong();
            case SHORT -> data.getMaxDrawDownShort();
        };

        // Any other name is read from the PeriodData with Util.getPropertyValue, and an exception
        // there gives an empty string.
        default ->  {
          try {
            yield Util.getPropertyValue(data, name);
          } catch(Exception e) {
            yield "";
          }
        }
      };
    }

    @Override
    public String format(String name) {
      // Money values use the currency from ServiceManager, trade counts become plain text, and
      // both percentages get two decimals. All of these go through getProperty, so they follow the
      // direction combo.
      if (Util.in(name, "netProfit", "grossProfit", "grossLoss",
          "avgTrade", "avgWinningTrade", "avgLosingTrade", "largestWinningTrade",
          "largestLosingTrade", "MFE", "MAE", "ETD", "maxDrawdown"))
        return Util.formatCurrency(Util.toDouble(getProperty(name)), ServiceManager.getCurrency());
      if ("totalTrades".equals(name))
        return getProperty(name)+"";
      if ("percentWinningTrades".equals(name))
        return Util.formatPercent(Util.toDouble(getProperty(name)), 2);
      if ("percentOfTrades".equals(name))
        return Util.formatPercent(Util.toDouble(getProperty(name)), 2);

      // Unlisted names, including period, are read from the PeriodData directly rather than
      // through getProperty. An exception here gives an empty string.
      try {
        return Util.toString(Util.getPropertyValue(data, name));
      } catch(Exception e) {
        return "";
      }
    }
  }
}
