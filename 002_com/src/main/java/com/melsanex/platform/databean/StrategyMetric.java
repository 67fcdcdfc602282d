/*
 * Holds one row of a strategy performance table: a metric label with its values for all, long and
 * short trades. format picks the display style by comparing the label with localized message
 * texts. A metric therefore has to be built with the same Messages.format text, in the same
 * locale, to get special formatting; otherwise the superclass formats it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceManager;

public class StrategyMetric extends ObservableBean {
  private String metric;
  private double allTrades;
  private double longTrades;
  private double shortTrades;


  public StrategyMetric(String metric, double all, double longt, double shortt) {
    this.metric = metric;
    this.allTrades = all;
    this.longTrades = longt;
    this.shortTrades = shortt;
  }

  /**
   * Interning the field name lets the == test against the literal "metric" work. Other fields are
   * read with getDouble or getLong and then formatted by metric group: money metrics as currency,
   * counts with 0 decimals, ratios with 3, time in market as a duration, percentages with 2, and
   * point metrics with 1.
   */
  @Override
  public String format(String field) {
    field = field.intern();
    if (field == "metric") {
      return metric;
    }
    if (Util.in(metric, Messages.format("METRIC_TOTAL_NET_PROFIT"), Messages.format("METRIC_TOTAL_PROFIT"),
        Messages.format("METRIC_COMMISSION"), Messages.format("METRIC_GROSS_LOSS"), Messages.format("METRIC_GROSS_PROFIT"),
        Messages.format("METRIC_MAX_DRAWDOWN"), Messages.format("METRIC_AVG_LOSING_TRADE"), Messages.format("METRIC_AVG_TRADE"),
        Messages.format("METRIC_AVG_WINNING_TRADE"), Messages.format("METRIC_CUM_PROFIT"), Messages.format("METRIC_LARGEST_LOSING_TRADE"),
        Messages.format("METRIC_LARGEST_WINNING_TRADE"), Messages.format("METRIC_PROFIT_PER_DAY"), Messages.format("METRIC_PROFIT_PER_WEEK"),
        Messages.format("METRIC_PROFIT_PER_MONTH"), Messages.format("METRIC_AVG_MAE"), Messages.format("METRIC_AVG_MFE"), Messages.format("METRIC_AVG_ETD"))) {
      return Util.formatCurrency(getDouble(field), ServiceManager.getCurrency());
    }
    else if (Util.in(metric, Messages.format("METRIC_NUM_TRADES"), Messages.format("METRIC_LOSING_TRADES"),
        Messages.format("METRIC_WINNING_TRADES"), Messages.format("METRIC_MAX_CON_WINNERS"), Messages.format("METRIC_MAX_CON_LOSERS"))) {
      return Util.formatDouble(getDouble(field), 0);
    }
    else if (Util.in(metric, Messages.format("METRIC_PROFIT_FACTOR"), Messages.format("METRIC_WINNING_LOSING_TRADE"), Messages.format("METRIC_NUM_TRADES_PER_DAY"), Messages.format("METRIC_AVG_BARS_IN_TRADE"))) {
      return Util.formatDouble(getDouble(field), 3);
    }
    else if (Util.in(metric, Messages.format("METRIC_AVG_TIME_IN_MARKET"))) {
      return ChartUtil.formatDuration(getLong(field));
    }
    else if (Util.in(metric, Messages.format("METRIC_AVG_MAE_PERCENT"), Messages.format("METRIC_AVG_MFE_PERCENT"),
        Messages.format("METRIC_MAX_DRAWDOWN_PERCENT"), Messages.format("METRIC_PER_PROFITABLE"))) {
      return Util.formatPercent(getDouble(field), 2);
    }
    else if (Util.in(metric, Messages.format("METRIC_AVG_MAE_POINTS"), Messages.format("METRIC_AVG_MFE_POINTS"))) {
      return Util.formatDouble(getDouble(field), 1);
    }

    return super.format(field);
  }


  public String getMetric() {
    return metric;
  }

  public double getAllTrades() {
    return allTrades;
  }

  public double getLongTrades() {
    return longTrades;
  }

  public double getShortTrades() {
    return shortTrades;
  }

  /**
   * A shallow copy is enough because the fields are primitives and an immutable String. On any
   * exception it prints a trace and returns null.
   */
  @Override
  public StrategyMetric clone() {
    try {
      return (StrategyMetric)super.clone();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
