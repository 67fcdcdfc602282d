/*
 * Exposes one PeriodData bucket as named properties for PeriodsPane. The pane's period and
 * direction boxes are read on every call, so the same bucket gives different values when those
 * boxes change. getProperty maps known names to direction-specific getters or computes ratios and
 * averages; any other name is read through Util.getPropertyValue on the data. format turns values
 * into display text: currency for money fields and percentages for the ratios.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.service.AccountService;

class ReportPropertyBean implements NonObservable, PropertyBean {
  final PeriodsPane model;
  PeriodData data;

  ReportPropertyBean(PeriodsPane model, PeriodData data) {
    this.model = model;
    this.data = data;
  }

  @Override
  public Object getProperty(String name) {
    // Read on every call, so it follows the current box value; every metric case switches on it.
    Enums.StrategyDirection dir = (Enums.StrategyDirection) model.directionBox.getValue();
    switch (name) {
      // The period value depends on the period kind: a time-of-day offset for hour buckets, the
      // weekday for DAY_OF_WEEK, and the bucket time otherwise.
      case "period": {
        Enums.StrategyPeriod periodType = (Enums.StrategyPeriod) model.periodBox.getValue();
        switch (periodType) {
          case HOUR:
          case HALF_HOUR:
            return data.getTimeOfDay();
          case DAY_OF_WEEK:
            return data.getDayOfWeek();
          case WEEK:
          case MONTH:
          default:
            return data.getTime();
        }
      }
      // Each metric returns a getter for the chosen side. The break is reached only if dir matches
      // none of BOTH, LONG or SHORT; it then leaves the outer switch and the name goes to the
      // generic lookup below.
      case "netProfit": {
        switch (dir) {
          case BOTH:
            return data.getNetProfit();
          case LONG:
            return data.getNetProfitLong();
          case SHORT:
            return data.getNetProfitShort();
        }
        break;
      }
      case "grossProfit": {
        switch (dir) {
          case BOTH:
            return data.getGrossProfit();
          case LONG:
            return data.getGrossProfitLong();
          case SHORT:
            return data.getGrossProfitShort();
        }
        break;
      }
      case "grossLoss": {
        switch (dir) {
          case BOTH:
            return data.getGrossLoss();
          case LONG:
            return data.getGrossLossLong();
          case SHORT:
            return data.getGrossLossShort();
        }
        break;
      }
      case "totalTrades": {
        switch (dir) {
          case BOTH:
            return data.getTotalTrades();
          case LONG:
            return data.getTotalTradesLong();
          case SHORT:
            return data.getTotalTradesShort();
        }
        break;
      }
      // Bucket share of the report's trades; 5 of 20 gives 0.25. LONG and SHORT give 0 when the
      // bucket has no trades on that side, and the ternary promotes that 0 to 0.0, so the result
      // is a Double.
      case "percentOfTrades": {
        switch (dir) {
          case BOTH:
            return data.getTotalTrades() / (double) model.parent.getReport().getTotalTrades();
          case LONG:
            return data.getTotalTradesLong() == 0 ? 0 : data.getTotalTradesLong() / (double) model.parent.getReport().getTotalTradesLong();
          case SHORT:
            return data.getTotalTradesShort() == 0 ? 0 : data.getTotalTradesShort() / (double) model.parent.getReport().getTotalTradesShort();
        }
        break;
      }
      // Win rate inside the bucket; 3 wins of 4 trades gives 0.75.
      case "percentWinningTrades": {
        switch (dir) {
          case BOTH:
            return data.getTotalWinningTrades() / (double)data.getTotalTrades();
          case LONG:
            return data.getTotalTradesLong() == 0 ? 0 : data.getTotalWinningTradesLong() / (double)data.getTotalTradesLong();
          case SHORT:
            return data.getTotalTradesShort() == 0 ? 0 : data.getTotalWinningTradesShort() / (double) data.getTotalTradesShort();
        }
        break;
      }
      case "largestWinningTrade": {
        switch (dir) {
          case BOTH:
            return data.getLargestWinningTrade();
          case LONG:
            return data.getLargestWinningTradeLong();
          case SHORT:
            return data.getLargestWinningTradeShort();
        }
        break;
      }
      // Net profit divided by trade count, e.g. 150 over 3 trades gives 50; for LONG and SHORT a
      // side with no trades gives 0.
      case "avgTrade": {
        switch (dir) {
          case BOTH:
            return data.getNetProfit() / data.getTotalTrades();
          case LONG:
            return data.getTotalTradesLong() == 0 ? 0 : data.getNetProfitLong() / data.getTotalTradesLong();
          case SHORT:
            return data.getTotalTradesShort() == 0 ? 0 : data.getNetProfitShort() / data.getTotalTradesShort();
        }
        break;
      }
      // Gross profit, or below gross loss, divided by the count of winning or losing trades,
      // giving 0 when that count is zero.
      case "avgWinningTrade": {
        switch (dir) {
          case BOTH:
            return data.getTotalWinningTrades() == 0 ? 0 : data.getGrossProfit() / data.getTotalWinningTrades();
          case LONG:
            return data.getTotalWinningTradesLong() == 0 ? 0 : data.getGrossProfitLong() / data.getTotalWinningTradesLong();
          case SHORT:
            return data.getTotalWinningTradesShort() == 0 ? 0 : data.getGrossProfitShort() / data.getTotalWinningTradesShort();
        }
        break;
      }
      case "avgLosingTrade": {
        switch (dir) {
          case BOTH:
            return data.getTotalLosingTrades() == 0 ? 0 : data.getGrossLoss() / data.getTotalLosingTrades();
          case LONG:
            return data.getTotalLosingTradesLong() == 0 ? 0 : data.getGrossLossLong() / data.getTotalLosingTradesLong();
          case SHORT:
            return data.getTotalLosingTradesShort() == 0 ? 0 : data.getGrossLossShort() / data.getTotalLosingTradesShort();
        }
        break;
      }
      case "largestLosingTrade": {
        switch (dir) {
          case BOTH:
            return data.getLargestLosingTrade();
          case LONG:
            return data.getLargestLosingTradeLong();
          case SHORT:
            return data.getLargestLosingTradeShort();
        }
        break;
      }
      case "MFE": {
        switch (dir) {
          case BOTH:
            return data.getMFE();
          case LONG:
            return data.getMFELong();
          case SHORT:
            return data.getMFEShort();
        }
        break;
      }
      case "MAE": {
        switch (dir) {
          case BOTH:
            return data.getMAE();
          case LONG:
            return data.getMAELong();
          case SHORT:
            return data.getMAEShort();
        }
        break;
      }
      case "ETD": {
        switch (dir) {
          case BOTH:
            return data.getETD();
          case LONG:
            return data.getETDLong();
          case SHORT:
            return data.getETDShort();
        }
        break;
      }
      case "maxDrawdown": {
        switch (dir) {
          case BOTH:
            return data.getMaxDrawDown();
          case LONG:
            return data.getMaxDrawDownLong();
          case SHORT:
            return data.getMaxDrawDownShort();
        }
        break;
      }
    }
    // Anything else is read directly from the period data
    try {
      // Any exception from the lookup is ignored and an empty string is returned, so an unknown
      // name shows blank.
      return Util.getPropertyValue(data, name);
    }
    catch (Exception e) {
    }
    return "";
  }

  @Override
  public String format(String name) {
    // Money metrics go through getProperty so they follow the direction box, then are formatted in
    // the account currency.
    if (Util.isOneOf(name, new String[] {"netProfit", "grossProfit", "grossLoss", "avgTrade",
        "avgWinningTrade", "avgLosingTrade", "largestWinningTrade", "largestLosingTrade",
        "MFE", "MAE", "ETD", "maxDrawdown"})) {
      return Util.formatCurrency(Util.toDouble(getProperty(name)), AccountService.getCurrency());
    }
    // totalTrades is shown as plain text, and both ratios go through Util.formatPercent.
    if ("totalTrades".equals(name))
      return getProperty(name) + "";
    else if ("percentWinningTrades".equals(name))
      return Util.formatPercent(Util.toDouble(getProperty(name)), 2);
    else if ("percentOfTrades".equals(name))
      return Util.formatPercent(Util.toDouble(getProperty(name)), 2);
    // Other names, period among them, are read straight from data rather than through getProperty;
    // failures give an empty string.
    try {
      return Util.toDisplayString(Util.getPropertyValue(data, name));
    }
    catch (Exception e) {
    }
    return "";
  }



}
