/*
 * Turns the executions of one backtest run into round-trip trades, totals, drawdowns and a list of
 * display metrics. load() pairs exit executions with open entry records to build the trades and
 * then computes every statistic from them. A report comes either from a finished run, whose study
 * settings become the parameter string, labels and map, or from JSON through fromJSON(); both
 * paths end in load(). calculate() is a separate pass that runs once and sorts the trades into
 * day, week, month, weekday, hour and half-hour buckets with running totals, so it needs load() to
 * have filled the trades first. getNVPs() and fromJSON() write and read the same keys, and each
 * execution is packed into one comma-separated string.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ExecutionType;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Contains all of the data output as a result of a single backtest execution run */
public class BTExecutionReport extends ObservableBean implements MWJsonUtil, InstrumentListener {
  /**
   * Stays BACKTEST unless the full constructor, setType or fromJSON sets another value.
   */
  private BackTestType type = BackTestType.BACKTEST;
  /**
   * Setting id to value, kept in insertion order so getNVPs writes parameters in the order of the
   * strategy's setting descriptors.
   */
  private Map parameterMap = new LinkedHashMap();
  private StrategyAnalysis analysis;
  private com.melsanex.platform.sdk.common.Settings settings;
  private MWInstrument instrument;
  /**
   * The optimize start and end times are set only through their setters or fromJSON; load() never
   * reads them.
   */
  private long startTime, endTime, optimizeStartTime, optimizeEndTime;
  private double initialAccountValue;
  private String parameters, labels;
  /**
   * Gross loss fields add up negative trade results, so they are zero or negative. Profit factor
   * therefore takes an absolute value.
   */
  private double profit, profitLong, profitShort, grossProfit, grossProfitLong, grossProfitShort,
      grossLoss, grossLossLong, grossLossShort, commissions, commissionsLong, commissionsShort,
      maxDrawdown, maxDrawdownLong, maxDrawdownShort,
      maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort;
  /**
   * Counters that load() resets to zero before each pass over the trades.
   */
  private int totalTrades, totalTradesLong, totalTradesShort,
      totalQuantity, totalQuantityLong, totalQuantityShort,
      winningTrades, winningTradesLong, winningTradesShort,
      losingTrades, losingTradesLong, losingTradesShort,
      maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort,
      maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort;
  /**
   * Largest losing trade values are zero or negative because they only move down from zero.
   */
  private double largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort,
      largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort,
      avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort,
      avgTrade, avgTradeLong, avgTradeShort,
      avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort,
      avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort, winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort,
      avgMAE, avgMAELong, avgMAEShort,
      avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort,
      avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort,
      avgMFE, avgMFELong, avgMFEShort,
      avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort,
      avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort,
      profitPerDay, profitPerDayLong, profitPerDayShort;
  /**
   * Milliseconds, averaged with long division, so any fraction of a millisecond is dropped.
   */
  private long avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort;
  /**
   * trades and metrics are rebuilt by every load(); executions is the input they are built from.
   */
  private List executions, trades, metrics;
  /**
   * Bucket maps filled by calculate(). Day, week and month keys are period start times in
   * milliseconds, weekday keys are DayOfWeek values, and hour and half-hour keys are millisecond
   * offsets from midnight stored as Integer.
   */
  private Map dailyData = new LinkedHashMap(), weeklyData = new LinkedHashMap(), monthlyData = new LinkedHashMap(), dayOfWeekData = new LinkedHashMap(),
      hourOfDayData = new LinkedHashMap(), halfHourOfDayData = new LinkedHashMap();
  /**
   * Counted up by load() from whatever value it holds, which is zero on a new report.
   */
  private int tradingDays;
  /**
   * Makes calculate() run only once per report, because a second pass would count every trade
   * twice in the buckets.
   */
  private boolean calculated = false;

  /**
   * Stores only the analysis; everything else keeps its default until fromJSON or the full
   * constructor fills it.
   */
  public BTExecutionReport(StrategyAnalysis analysis) {
    this.analysis = analysis;
  }

  /**
   * Restores a saved report. fromJSON replaces the executions and then rebuilds every statistic
   * through load().
   */
  BTExecutionReport(StrategyAnalysis analysis, JSONObject json) {
    this(analysis);
    fromJSON(json);
  }

  /**
   * Builds a report from a finished run. The executions list is kept by reference, and load() at
   * the end derives trades and metrics from it.
   */
  public BTExecutionReport(StrategyAnalysis analysis, BackTestType type, MWInstrument instrument, double initialAccountValue, long startTime, long endTime, Study study, List executions) {
    this(analysis);
    settings = study.getSettings();
    this.type = type;
    setInstrument(instrument);
    this.executions = executions;
    this.startTime = startTime;
    this.endTime = endTime;
    this.initialAccountValue = initialAccountValue;
    // Just collect the parameter values.
    boolean first = true;
    // Setting values formatted by ChartUtil.formatSetting are joined with commas, and their labels
    // are joined the same way, so two settings with labels Period and Factor give labels
    // "Period,Factor".
    String params = "";
    String labels = "";
    parameterMap.clear();
    // This local list shadows the settings field; it holds the strategy's setting descriptors, not
    // the Settings object.
    List settings = study.getSettingsDescriptor().getStrategySettings();
    for(Iterator it=settings.iterator(); it.hasNext(); ) {
      SettingDescriptor var = (SettingDescriptor) it.next();
      // A comma goes before every entry except the first, so neither string has a leading or
      // trailing comma.
      if(first) first = false;
      else {
        params += ",";
        labels += ",";
      }
      // The raw value goes into parameterMap while its formatted text goes into the params string,
      // so both stay in step for each descriptor.
      Object pvalue = study.getSettings().getSetting(var.getId());
      params += ChartUtil.formatSetting(pvalue, var);
      labels += var.getLabel();
      parameterMap.put(var.getId(), pvalue);
    }
    this.parameters = params;
    this.labels = labels;
    // Must stay last because load() reads executions, instrument, startTime, endTime and
    // initialAccountValue, all assigned above.
    load();
  }

  private void setInstrument(MWInstrument instr) {
    instrument = instr;
  }

  public com.melsanex.platform.sdk.common.Settings getSettings() {
    return settings;
  }

  /**
   * Copies each list and map so the clone can add or remove entries without touching this report,
   * but the Trade, PeriodData and Execution elements inside are shared. If any copied collection
   * is null, the constructor call throws, the catch swallows it, and null is returned.
   */
  public BTExecutionReport clone() {
    BTExecutionReport clone = null;
    try {
      clone = (BTExecutionReport) super.clone();
      clone.trades = new ArrayList(trades);
      clone.metrics = new ArrayList(metrics);
      clone.executions = new ArrayList(executions);
      clone.parameterMap = new LinkedHashMap(parameterMap);
      clone.dailyData = new LinkedHashMap(dailyData);
      clone.weeklyData = new LinkedHashMap(weeklyData);
      clone.monthlyData = new LinkedHashMap(monthlyData);
      clone.dayOfWeekData = new LinkedHashMap(dayOfWeekData);
      clone.hourOfDayData = new LinkedHashMap(hourOfDayData);
      clone.halfHourOfDayData = new LinkedHashMap(halfHourOfDayData);
      return clone;
    } catch(Exception e) {
      return null;
    }
  }

  public StrategyAnalysis getAnalysis() {
    return analysis;
  }

  public void setAnalysis(StrategyAnalysis analysis) {
    this.analysis = analysis;
  }

  public void setType(BackTestType type) {
    this.type = type;
  }

  public BackTestType getType() {
    return type;
  }

  public long getOptimizeStartTime() {
    return optimizeStartTime;
  }

  public void setOptimizeStartTime(long startTime) {
    optimizeStartTime = startTime;
  }

  public long getOptimizeEndTime() {
    return optimizeEndTime;
  }

  public void setOptimizeEndTime(long endTime) {
    optimizeEndTime = endTime;
  }

  /**
   * A null metric, or one not listed, falls back to net profit. Ratios are worked out on each call
   * from the stored totals.
   */
  public double getMetric(OptimizeMetric metric) {
    if(metric == null) return getNetProfit();
    switch(metric) {
      case NET_PROFIT:
        return getNetProfit();
      case NET_PROFIT_LONG:
        return profitLong;
      case NET_PROFIT_SHORT:
        return profitShort;
      case DRAWDOWN:
        return maxDrawdown;
      case DRAWDOWN_LONG:
        return maxDrawdownLong;
      case DRAWDOWN_SHORT:
        return maxDrawdownShort;
      case PERCENT_PROFITABLE:
        // The cast makes this a double division; with zero trades it gives 0.0/0, which is NaN.
        return (double) winningTrades / totalTrades;
      case PERCENT_PROFITABLE_LONG:
        return (double) winningTradesLong / totalTradesLong;
      case PERCENT_PROFITABLE_SHORT:
        return (double) winningTradesShort / totalTradesShort;
      case PROFIT_FACTOR:
        // Gross loss is negative, so the absolute value of the quotient is used, e.g. 300 / -150
        // gives 2.0.
        return Math.abs(grossProfit / grossLoss);
      case PROFIT_FACTOR_LONG:
        return Math.abs(grossProfitLong / grossLossLong);
      case PROFIT_FACTOR_SHORT:
        return Math.abs(grossProfitShort / grossLossShort);
      case WIN_LOSS_RATIO:
        return winningVsLosingTrade;
      case WIN_LOSS_RATIO_LONG:
        return winningVsLosingTradeLong;
      case WIN_LOSS_RATIO_SHORT:
        return winningVsLosingTradeShort;
      default:
        return getNetProfit();
    }
  }

  /**
   * Builds empty buckets that cover the run, adds each trade to one bucket per grouping by its
   * exit time, fills running totals in key order, and then drops buckets that have no trades.
   * Needs trades to be non-null, so load() must have run first.
   */
  public void calculate() {
    if(calculated) return;
    // Pushes the end out to the latest execution time so that an exit after the nominal end still
    // finds a daily, weekly or monthly bucket.
    long endTime = this.endTime;
    for(Iterator it=executions.iterator(); it.hasNext(); ) {
      Execution exe = (Execution) it.next();
      if(exe.getTime() > endTime) endTime = exe.getTime();
    }
    // One bucket per calendar day from the midnight of the start day up to the last time
    // inclusive; LinkedHashMap keeps them in chronological order.
    long time = Util.getMidnight(startTime);
    long lastTime = endTime;
    while(time <= lastTime) {
      dailyData.put(time, new PeriodData(time));
      time = Util.getNextDayMidnight(time);
    }

    // Weeks and months are built the same way from their own period starts, so the first bucket
    // can begin before startTime.
    time = Util.getStartOfWeek(startTime);
    while(time <= lastTime) {
      weeklyData.put(time, new PeriodData(time));
      time = Util.getStartOfNextWeek(time);
    }

    time = Util.getStartOfMonth(startTime);
    while(time <= lastTime) {
      monthlyData.put(time, new PeriodData(time));
      time = Util.getStartOfNextMonth(time);
    }

    // Inserted Sunday first, which sets the order used later for running totals.
    dayOfWeekData.put(Enums.DayOfWeek.SUN, new PeriodData(Enums.DayOfWeek.SUN));
    dayOfWeekData.put(Enums.DayOfWeek.MON, new PeriodData(Enums.DayOfWeek.MON));
    dayOfWeekData.put(Enums.DayOfWeek.TUES, new PeriodData(Enums.DayOfWeek.TUES));
    dayOfWeekData.put(Enums.DayOfWeek.WED, new PeriodData(Enums.DayOfWeek.WED));
    dayOfWeekData.put(Enums.DayOfWeek.THUR, new PeriodData(Enums.DayOfWeek.THUR));
    dayOfWeekData.put(Enums.DayOfWeek.FRI, new PeriodData(Enums.DayOfWeek.FRI));
    dayOfWeekData.put(Enums.DayOfWeek.SAT, new PeriodData(Enums.DayOfWeek.SAT));

    // Keys are milliseconds from midnight, e.g. hour 13 gives 46,800,000; the largest key,
    // 82,800,000, fits in an int and is boxed to Integer.
    for(int i=0; i<24; i++)
      hourOfDayData.put(i * 60 * 60 * 1000, new PeriodData(i * 60 * 60 * 1000));
    // Half-hour slots run from 0 to 47, e.g. slot 47 gives 84,600,000 ms.
    for(int i=0; i<48; i++)
      halfHourOfDayData.put(i * 30 * 60 * 1000, new PeriodData(i * 30 * 60 * 1000));

    // Process the days
    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      // Trades go into buckets only by exit time; the entry time plays no part in bucketing.
      long etime = Util.getMidnight(trade.getExitTime());
      PeriodData data = (PeriodData) dailyData.get(etime);
      // A trade whose bucket does not exist is logged and left out of this grouping only.
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() strategy data not found: " + Util.formatMMMDD(etime));
        continue;
      }
      updateData(data, trade);
    }

    // Process the weeks
    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      // The key is worked out with the same Util start-of-week call used to create the keys, so a
      // lookup matches only when both give the same instant.
      long etime = Util.getStartOfWeek(trade.getExitTime());
      PeriodData data = (PeriodData) weeklyData.get(etime);
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() weekly strategy data not found: " + Util.formatMMMDDHHSS(etime));
        continue;
      }
      updateData(data, trade);
    }

    // Process the months
    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      long etime = Util.getStartOfMonth(trade.getExitTime());
      PeriodData data = (PeriodData) monthlyData.get(etime);
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() monthly strategy data not found: " + Util.formatMMMDDHHSS(etime));
        continue;
      }
      updateData(data, trade);
    }

    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      // Every DayOfWeek value that Util can return has a bucket, so the null branch is reached
      // only if Util returns a value outside the seven inserted above.
      Enums.DayOfWeek day = Util.getDayOfWeekEnum(trade.getExitTime());
      PeriodData data = (PeriodData) dayOfWeekData.get(day);
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() day of week strategy data not found: " + day);
        continue;
      }
      updateData(data, trade);
    }

    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      // The key is int arithmetic, so it boxes to Integer and matches the Integer keys inserted
      // above; a long key would never be found.
      int hour = Util.getHourOfDay(trade.getExitTime()) * 60 * 60 * 1000;
      PeriodData data = (PeriodData) hourOfDayData.get(hour);
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() hour strategy data not found: " + Util.formatTime(hour));
        continue;
      }
      updateData(data, trade);
    }

    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade trade = (Trade) it.next();
      // Half-hour index times 1,800,000 ms, built the same way as the keys.
      int hour = Util.getHalfHourOfDay(trade.getExitTime()) * 30 * 60 * 1000;
      PeriodData data = (PeriodData) halfHourOfDayData.get(hour);
      if(data == null) {
        Util.log.warning("ExecutionReport::calculate() half hour strategy data not found: " + Util.formatTime(hour));
        continue;
      }
      updateData(data, trade);
    }

    // Running totals are filled before empty buckets are removed, so an empty day still carries
    // the previous total forward and later days see the correct sums.
    PeriodData previous = null;
    // Apply cumulative data to the days
    for(Iterator it=dailyData.keySet().iterator(); it.hasNext(); ) {
      // LinkedHashMap iteration follows insertion order, so each bucket adds onto the one created
      // just before it.
      long etime = (Long) it.next();
      PeriodData current = (PeriodData) dailyData.get(etime);
      updateCumulativeData(previous, current);
      previous = current;
    }

    previous = null;
    // Apply cumulative data to the weeks
    for(Iterator it=weeklyData.keySet().iterator(); it.hasNext(); ) {
      long etime = (Long) it.next();
      PeriodData current = (PeriodData) weeklyData.get(etime);
      updateCumulativeData(previous, current);
      previous = current;
    }

    previous = null;
    // Apply cumulative data to the months
    for(Iterator it=monthlyData.keySet().iterator(); it.hasNext(); ) {
      long etime = (Long) it.next();
      PeriodData current = (PeriodData) monthlyData.get(etime);
      updateCumulativeData(previous, current);
      previous = current;
    }

    previous = null;
    // Apply cumulative data to the days of week
    for(Iterator it=dayOfWeekData.keySet().iterator(); it.hasNext(); ) {
      Enums.DayOfWeek day = (Enums.DayOfWeek) it.next();
      PeriodData current = (PeriodData) dayOfWeekData.get(day);
      updateCumulativeData(previous, current);
      previous = current;
    }

    previous = null;
    // Apply cumulative data to the hours
    for(Iterator it=hourOfDayData.keySet().iterator(); it.hasNext(); ) {
      // Unboxing Integer keys works because every key was inserted as an int.
      int hour = (Integer) it.next();
      PeriodData current = (PeriodData) hourOfDayData.get(hour);
      updateCumulativeData(previous, current);
      previous = current;
    }

    previous = null;
    // Apply cumulative data to the half-hours
    for(Iterator it=halfHourOfDayData.keySet().iterator(); it.hasNext(); ) {
      int hour = (Integer) it.next();
      PeriodData current = (PeriodData) halfHourOfDayData.get(hour);
      updateCumulativeData(previous, current);
      previous = current;
    }

    // Remove any time periods that don't have trades from the periods list
    for(Iterator it=new ArrayList(dailyData.keySet()).iterator(); it.hasNext(); ) {
      // The loop walks a copy of the key set, so removing entries from the map cannot disturb the
      // iteration.
      long key = (Long) it.next();
      PeriodData data = (PeriodData) dailyData.get(key);
      if(data.getTotalTrades() == 0)
        dailyData.remove(key);
    }

    for(Iterator it=new ArrayList(weeklyData.keySet()).iterator(); it.hasNext(); ) {
      long key = (Long) it.next();
      PeriodData data = (PeriodData) weeklyData.get(key);
      if(data.getTotalTrades() == 0)
        weeklyData.remove(key);
    }

    for(Iterator it=new ArrayList(monthlyData.keySet()).iterator(); it.hasNext(); ) {
      long key = (Long) it.next();
      PeriodData data = (PeriodData) monthlyData.get(key);
      if(data.getTotalTrades() == 0)
        monthlyData.remove(key);
    }

    for(Iterator it=new ArrayList(dayOfWeekData.keySet()).iterator(); it.hasNext(); ) {
      Enums.DayOfWeek day = (Enums.DayOfWeek) it.next();
      PeriodData data = (PeriodData) dayOfWeekData.get(day);
      if(data.getTotalTrades() == 0)
        dayOfWeekData.remove(day);
    }

    for(Iterator it=new ArrayList(hourOfDayData.keySet()).iterator(); it.hasNext(); ) {
      int key = (Integer) it.next();
      PeriodData data = (PeriodData) hourOfDayData.get(key);
      if(data.getTotalTrades() == 0)
        hourOfDayData.remove(key);
    }

    for(Iterator it=new ArrayList(halfHourOfDayData.keySet()).iterator(); it.hasNext(); ) {
      int key = (Integer) it.next();
      PeriodData data = (PeriodData) halfHourOfDayData.get(key);
      if(data.getTotalTrades() == 0)
        halfHourOfDayData.remove(key);
    }

    // Set only at the end, so an exception part way through leaves the flag false with partly
    // filled maps.
    calculated = true;
  }

  /**
   * Sets the twelve running totals of a bucket to the previous bucket's running totals plus its
   * own values. The first bucket (previous null) starts from its own values, e.g. daily net
   * profits of 100, -40 and 0 give running net profits of 100, 60 and 60.
   */
  private void updateCumulativeData(PeriodData previous, PeriodData current) {
    if(previous != null) {
      current.setCumulativeCommissions(previous.getCumulativeCommissions() + current.getCommissions());
      current.setCumulativeCommissionsLong(previous.getCumulativeCommissionsLong() + current.getCommissionsLong());
      current.setCumulativeCommissionsShort(previous.getCumulativeCommissionsShort() + current.getCommissionsShort());
      current.setCumulativeNetProfit(previous.getCumulativeNetProfit() + current.getNetProfit());
      current.setCumulativeNetProfitLong(previous.getCumulativeNetProfitLong() + current.getNetProfitLong());
      current.setCumulativeNetProfitShort(previous.getCumulativeNetProfitShort() + current.getNetProfitShort());
      current.setCumulativeGrossProfit(previous.getCumulativeGrossProfit() + current.getGrossProfit());
      current.setCumulativeGrossProfitLong(previous.getCumulativeGrossProfitLong() + current.getGrossProfitLong());
      current.setCumulativeGrossProfitShort(previous.getCumulativeGrossProfitShort() + current.getGrossProfitShort());
      current.setCumulativeGrossLoss(previous.getCumulativeGrossLoss() + current.getGrossLoss());
      current.setCumulativeGrossLossLong(previous.getCumulativeGrossLossLong() + current.getGrossLossLong());
      current.setCumulativeGrossLossShort(previous.getCumulativeGrossLossShort() + current.getGrossLossShort());
    } else {
      current.setCumulativeCommissions(current.getCommissions());
      current.setCumulativeCommissionsLong(current.getCommissionsLong());
      current.setCumulativeCommissionsShort(current.getCommissionsShort());
      current.setCumulativeNetProfit(current.getNetProfit());
      current.setCumulativeNetProfitLong(current.getNetProfitLong());
      current.setCumulativeNetProfitShort(current.getNetProfitShort());
      current.setCumulativeGrossProfit(current.getGrossProfit());
      current.setCumulativeGrossProfitLong((current.getGrossProfitLong()));
      current.setCumulativeGrossProfitShort((current.getGrossProfitShort()));
      current.setCumulativeGrossLoss(current.getGrossLoss());
      current.setCumulativeGrossLossLong((current.getGrossLossLong()));
      current.setCumulativeGrossLossShort((current.getGrossLossShort()));
    }
  }

  /**
   * Adds one trade to a bucket. A zero-result trade goes into the overall loss branch and is
   * counted as losing, but the long and short sections update gross totals and win or loss counts
   * only for strictly positive or negative results.
   */
  private void updateData(PeriodData d, Trade trade) {
    d.setCommissions(d.getCommissions() + trade.getCommission());
    d.setNetProfit(d.getNetProfit() + trade.getPnl());
    d.setTotalTrades(d.getTotalTrades() + 1);
    if(trade.getPnl() > 0) {
      d.setGrossProfit(d.getGrossProfit() + trade.getPnl());
      d.setTotalWinningTrades(d.getTotalWinningTrades() + 1);
      // Keeps the maximum winning result in this bucket.
      if(trade.getPnl() > d.getLargestWinningTrade())
        d.setLargestWinningTrade(trade.getPnl());
    } else {
      d.setGrossLoss(d.getGrossLoss() + trade.getPnl());
      d.setTotalLosingTrades(d.getTotalLosingTrades() + 1);
      if(trade.getPnl() < d.getLargestLosingTrade())
        d.setLargestLosingTrade(trade.getPnl());
    }

    // MAE and MFE are summed as money values for both sides together and for the trade's own side.
    d.setMAE(d.getMAE() + trade.getMAEPnl());
    d.setMFE(d.getMFE() + trade.getMFEPnl());

    // Commission, net profit, MAE and MFE for the side are added for every trade, whatever its
    // result.
    if(trade.isLong()) {
      d.setTotalTradesLong(d.getTotalTradesLong() + 1);
      d.setCommissionsLong(d.getCommissionsLong() + trade.getCommission());
      d.setNetProfitLong(d.getNetProfitLong() + trade.getPnl());
      d.setMAELong(d.getMAELong() + trade.getMAEPnl());
      d.setMFELong(d.getMFELong() + trade.getMFEPnl());
      if(trade.getPnl() > 0) {
        d.setGrossProfitLong(d.getGrossProfitLong() + trade.getPnl());
        d.setTotalWinningTradesLong(d.getTotalWinningTradesLong() + 1);
        if(trade.getPnl() > d.getLargestWinningTradeLong())
          d.setLargestWinningTradeLong(trade.getPnl());
      } else if(trade.getPnl() < 0) {
        d.setGrossLossLong(d.getGrossLossLong() + trade.getPnl());
        if(trade.getPnl() < d.getLargestLosingTradeLong())
          d.setLargestLosingTradeLong(trade.getPnl());
        d.setTotalLosingTradesLong(d.getTotalLosingTradesLong() + 1);
      }
    } else {
      d.setTotalTradesShort(d.getTotalTradesShort() + 1);
      d.setCommissionsShort(d.getCommissionsShort() + trade.getCommission());
      d.setNetProfitShort(d.getNetProfitShort() + trade.getPnl());
      d.setMAEShort(d.getMAEShort() + trade.getMAEPnl());
      d.setMFEShort(d.getMFEShort() + trade.getMFEPnl());
      if(trade.getPnl() > 0) {
        d.setGrossProfitShort(d.getGrossProfitShort() + trade.getPnl());
        d.setTotalWinningTradesShort(d.getTotalWinningTradesShort() + 1);
        if(trade.getPnl() > d.getLargestWinningTradeShort())
          d.setLargestWinningTradeShort(trade.getPnl());
      } else if(trade.getPnl() < 0) {
        d.setGrossLossShort(d.getGrossLossShort() + trade.getPnl());
        if(trade.getPnl() < d.getLargestLosingTradeShort())
          d.setLargestLosingTradeShort(trade.getPnl());
        d.setTotalLosingTradesShort(d.getTotalLosingTradesShort() + 1);
      }
    }
  }

  /**
   * Interning the id lets the == checks below compare it against string literals, which the
   * language always interns. Money fields are read as Double and formatted in the service
   * currency; all other ids fall through to the parent formatter.
   */
  @Override
  public String format(String id) {
    id = id.intern();
    if(id == "netProfit" || id == "grossProfit" || id == "grossLoss" || id == "commissions" || id == "maxDrawdown")
      return Util.formatCurrency((Double) getProperty(id), ServiceManager.getCurrency());
    if(id == "startTime")
      return Util.formatMMMDDYY(startTime);
    if(id == "endTime")
      return Util.formatMMMDDYY(endTime);
    return super.format(id);
  }

  public Map<String, Object> getParameterMap() {
    return parameterMap;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  /**
   * Needs instrument to be set; it is null until a constructor or fromJSON assigns it.
   */
  public String getSymbol() {
    return instrument.getSymbol();
  }

  public String getExchange() {
    return instrument.getExchange();
  }

  public String getParameters() {
    return parameters;
  }

  public String getLabels() {
    return labels;
  }

  public double getNetProfit() {
    return profit;
  }

  public double getGrossProfit() {
    return grossProfit;
  }

  public double getGrossLoss() {
    return grossLoss;
  }

  public double getCommissions() {
    return commissions;
  }

  public double getMaxDrawdown() {
    return maxDrawdown;
  }

  public int getExecutionCount() {
    return executions.size();
  }

  public List<Execution> getExecutions() {
    return executions;
  }

  public List getTrades() {
    return trades;
  }

  public int getTotalTrades() {
    return totalTrades;
  }

  public int getTotalTradesLong() {
    return totalTradesLong;
  }

  public int getTotalTradesShort() {
    return totalTradesShort;
  }

  public List getMetrics() {
    return metrics;
  }

  public Map<Long, PeriodData> getDailyData() {
    return dailyData;
  }

  public Map<Long, PeriodData> getWeeklyData() {
    return weeklyData;
  }

  public Map<Long, PeriodData> getMonthlyData() {
    return monthlyData;
  }

  public Map<Enums.DayOfWeek, PeriodData> getDayOfWeekData() {
    return dayOfWeekData;
  }

  public Map<Integer, PeriodData> getHourOfDayData() {
    return hourOfDayData;
  }

  public Map<Integer, PeriodData> getHalfHourOfDayData() {
    return halfHourOfDayData;
  }

  /**
   * Writes the report as name-value pairs: header fields, a "parameters" list with one name, type
   * and value object per setting, and an "executions" list of comma-joined strings. The keys and
   * type tags must match what fromJSON reads.
   */
  public List getNVPs() {
    List l = Util.list(
        nvp("type", type),
        stringNvp("symbol", getSymbol()),
        stringNvp("exchange", getExchange()),
        nvp("start", startTime),
        nvp("end", endTime),
        nvp("optStart", optimizeStartTime),
        nvp("optEnd", optimizeEndTime),
        nvp("acctValue", initialAccountValue),
        textNvp("params", parameters),
        textNvp("labels", labels));

    List l2 = Util.list();
    for(Iterator it = parameterMap.keySet().iterator(); it.hasNext(); ) {
      String key = (String) it.next();
      Object value = parameterMap.get(key);
      List l3 = Util.list(stringNvp("name", key));
      // The type stays empty for null values and for BaseInfo values that are not bar sizes,
      // instruments or guides; fromJSON's switch has no case for an empty tag and stores null for
      // such entries.
      String type = "";
      if(value == null) {
        Util.log.warning("ExecutionReport::getNVPs() value is null: " + key);
      } else if(value instanceof Double) {
        type = "double";
      } else if(value instanceof Float) {
        type = "float";
      } else if(value instanceof Integer) {
        type = "int";
      } else if(value instanceof Long) {
        type = "long";
      } else if(value instanceof Boolean) {
        type = "bool";
      } else if(value instanceof BarInput) {
        type = "barInput";
      } else if(value instanceof MAMethod) {
        type = "ma";
      } else if(value instanceof String) {
        type = "str";
      } else if(value instanceof BarSize) {
        type = "bs";
      } else if(value instanceof Instrument) {
        type = "instr";
      } else if(value instanceof GuideInfo) {
        type = "guide";
      } else if(value instanceof BaseInfo) {
      } else {
        Util.log.warning("ExecutionReport::getNVPs() unknown parameter type: " + key + " val: " + value + " class: " + value.getClass().getName());
      }
      // The descriptor gives default values, so a BaseInfo value can be written relative to its
      // default.
      SettingsDescriptor sd = analysis.getStrategy().getSettingsDescriptor();
      l3.add(stringNvp("type", type));
      if(type.equals("bs"))
        l3.add(nvp("value", (BarSize) value));
      else if(type.equals("instr"))
        l3.add(nvp("value", (Instrument) value));
      else if(type.equals("guide"))
        l3.add(nvp("value", (GuideInfo) value));
      else if(value instanceof BaseInfo) {
        BaseInfo pbi = (BaseInfo) value;
        // With no descriptor, or a default that is not a BaseInfo, the value is written on its own
        // below.
        Object defaultValue = sd == null ? null : sd.getDefaultValue(key);
        Object pval;
        if(defaultValue == null || !(defaultValue instanceof BaseInfo)) {
          // A disabled BaseInfo with no BaseInfo default is left out of the output, because
          // continue skips adding its entry to the list.
          if(!pbi.isEnabled()) continue;
          if(pbi instanceof settings.DoubleValueInfo)
            pval = ((settings.DoubleValueInfo) pbi).getValue();
          else if((Object) pbi instanceof StringInfo)
            pval = ((StringInfo) (Object) pbi).getValue();
          else if(pbi instanceof settings.EndTimeSetting)
            pval = ((settings.EndTimeSetting) pbi).getValue();
          else
            pval = Util.toString(pbi.toJson(null));
        } else
          pval = Util.toString(pbi.toJson((BaseInfo) defaultValue));
        // Only the BaseInfo branch reaches this line; every other value is written as it is by the
        // else branch below.
        l3.add(nvp("value", pval));
      } else
        l3.add(nvp("value", value));
      // Each parameter becomes one nested object inside the "parameters" list.
      l2.add(toObject(l3));
    }
    l.add(nvp("parameters", l2));

    List l2a = Util.list();
    for(Iterator it = getExecutions().iterator(); it.hasNext(); ) {
      Execution e = (Execution) it.next();
      // Writes 18 comma-separated fields in the exact order fromJSON reads them back, so no field
      // may contain a comma. Result, pips and commission are rounded to 3, 2 and 2 decimals, so
      // values read back can differ in the last digits.
      l2a.add(e.getAccountId() + "," + e.getId() + "," + e.getInstrument().getSymbol() + "," + Util.toString(e.getInstrument().getExchangeSymbol()) + "," + Util.toString(e.getReferenceId()) + "," + e.getTime() + "," + e.getAction().name() + "," +
              e.getQuantityAsFloat() + "," + e.getAvgPrice() + "," + e.getEntryPrice() + "," + e.getType().name() + "," + Util.formatDouble(e.getPnl(), 3) + "," + Util.formatDouble(e.getPips(), 2) + "," +
              Util.formatDouble(e.getCommission(), 2) + "," + e.getPositionAsFloat() + "," + e.getBar() + "," + e.getMaxPriceReached() + "," + e.getMinPriceReached());
    }
    l.add(nvp("executions", l2a));
    return l;
  }

  /**
   * Restores the header fields, the parameter map and the executions, then calls load() to rebuild
   * trades and statistics; existing trades and executions are replaced.
   */
  public void fromJSON(JSONObject json) {
    type = BackTestType.valueOf(json.str("type"));
    setInstrument(MWInstrument.get(json.str("symbol"), json.str("exchange")));
    parameters = json.str("params");
    labels = json.str("labels");
    startTime = json.getLong("start");
    endTime = json.getLong("end");
    // Optimize times are optional in the input and keep their current values when absent.
    if(json.has("optStart")) optimizeStartTime = json.getLong("optStart");
    if(json.has("optEnd")) optimizeEndTime = json.getLong("optEnd");
    initialAccountValue = json.getDouble("acctValue");

    parameterMap.clear();
    List parms = json.getObjList("parameters");
    for(Iterator it=parms.iterator(); it.hasNext(); ) {
      JSONObject var = (JSONObject) it.next();
      // Entries without a type tag are skipped entirely; entries whose tag matches no case below
      // are kept with a null value.
      if(!var.has("type")) continue;
      Object value = null;
      switch(var.str("type")) {
        case "double":
          value = var.getDouble("value");
          break;
        case "float":
          value = var.getFloat("value");
          break;
        case "int":
          value = var.getInt("value");
          break;
        case "long":
          value = var.getLong("value");
          break;
        case "bool":
          // Boolean parameters are read with the is accessor to match the "bool" tag written by
          // getNVPs.
          value = var.is("value");
          break;
        case "barInput":
          value = BarInput.valueOf(var.str("value"));
          break;
        case "ma":
          value = MAMethod.valueOf(var.str("value"));
          break;
        case "str":
          value = var.str("value");
          break;
        case "bs":
          value = readBarSize(var, "value");
          break;
        case "instr":
          value = readBaseInstrument(var, "value");
          break;
        case "guide":
          value = guideInfoFromJson(var, "value");
          break;
      }
      // The name comes from the "name" field written by getNVPs, so the map keeps setting ids.
      parameterMap.put(var.str("name"), value);
    }

    executions = new ArrayList();
    List execs = json.getStringList("executions");
    for(Iterator it=execs.iterator(); it.hasNext(); ) {
      String s = (String) it.next();
      // Tokens are read in the same order getNVPs writes them; the fourth token is passed as the
      // exchange argument of MWInstrument.get.
      List values = Util.tokenize(s, ',');
      int i=0;
      String accountId = (String) values.get(i++);
      String id = (String) values.get(i++);
      MWInstrument instr = MWInstrument.get((String) values.get(i++), (String) values.get(i++));
      String referenceId = (String) values.get(i++);
      // An empty reference token becomes null.
      if(Util.isEmpty(referenceId)) referenceId = null;
      long executionTime = Util.toLong((String) values.get(i++));
      OrderAction action = OrderAction.valueOf((String) values.get(i++));
      float quantity = Util.toFloat((String) values.get(i++));
      float avgPrice = Util.toFloat((String) values.get(i++));
      float entryPrice = Util.toFloat((String) values.get(i++));
      ExecutionType execType = ExecutionType.valueOf((String) values.get(i++));
      float pnl = Util.toFloat((String) values.get(i++));
      float pips = Util.toFloat((String) values.get(i++));
      float commission = Util.toFloat((String) values.get(i++));
      float position = Util.toFloat((String) values.get(i++));
      int bar = Util.toInt((String) values.get(i++));
      float maxPriceReached = Util.toFloat((String) values.get(i++));
      float minPriceReached = Util.toFloat((String) values.get(i++));
      // Each execution is bound to the live ticker of its instrument.
      executions.add(new Execution(accountId, id, LiveTicker.get(instr), referenceId, executionTime, action, quantity, avgPrice, entryPrice, execType, pnl, pips, commission, position, bar, maxPriceReached, minPriceReached));
    }
    load();
  }

  /**
   * Replays the executions in order. Entries are pushed onto the front of an open-record list, and
   * each exit closes quantity starting with the most recently opened record, splitting a record or
   * the exit when the quantities differ. Then it totals the resulting trades, walks the executions
   * for drawdowns, and builds the metrics list. Every non-entry execution needs at least one open
   * record before it, or records.get(0) throws.
   */
  private void load() {
    this.trades = new ArrayList();

    // Loop over the executions and determine winners and losers
    int tradeId = 1;
    // Open entry records, newest first because entries are inserted at index 0.
    List records = new ArrayList();
    double cumulativePnl = 0, cumulativeCommission = 0;
    float position = 0;
    // A missing list is treated as no executions, which gives zero trades and zero totals.
    if(executions == null) executions = new ArrayList();
    for(Iterator it = executions.iterator(); it.hasNext(); ) {
      Execution exe = (Execution) it.next();
      if(exe.getType() == ExecutionType.ENTRY) {
        records.add(0, new SymbolRecord(exe.getTime(), exe.getBar(), exe.getInstrument(), exe.getAccountId(), exe.getQuantityAsFloat(), exe.getAvgPrice(), exe.getCommission()));
        // Position is signed: a SELL lowers it and a BUY raises it, e.g. SELL 3 from 0 gives -3.
        position += exe.getAction() == OrderAction.SELL ? exe.getQuantityAsFloat() * -1 : exe.getQuantityAsFloat();
        continue;
      }
      float quantity = exe.getQuantityAsFloat();
      // A stop-and-reverse exit first closes the whole current position; the rest of its quantity
      // opens the reverse record further down.
      if(exe.getType() == ExecutionType.SAR)
        quantity = Math.abs(position);
      // Each open record's price range is widened by every exit's max and min price reached, so
      // the high and low are caught while the record stays open.
      for(Iterator it2 = records.iterator(); it2.hasNext(); ) {
        SymbolRecord sr = (SymbolRecord) it2.next();
        // Update the high water mark as we find it.
        if(sr.displayWidth < exe.getMaxPriceReached())
          sr.displayWidth = exe.getMaxPriceReached();
        if(sr.printWidth > exe.getMinPriceReached())
          sr.printWidth = exe.getMinPriceReached();
      }
      SymbolRecord sr = (SymbolRecord) records.get(0);
      // Float equality: the exit exactly matches the newest record, which is closed whole and
      // removed.
      if(quantity == sr.scale) {
        // simple trade, close it.
        Trade trade = new Trade(tradeId++, sr.instrument, sr.name);
        // The trade carries the record's full entry commission plus the exit's commission share by
        // quantity, e.g. entry commission 2.0 with 3 of an exit of 6 costing 3.0 gives 2.0 +
        // 3/6*3.0 = 3.5.
        trade.setCommission(sr.opacity + (double) quantity / exe.getQuantityAsFloat() * exe.getCommission());
        trade.setEntryPrice(sr.lineWidth);
        trade.setEntryTime(sr.timestamp);
        trade.setExitPrice(exe.getAvgPrice());
        trade.setExitTime(exe.getTime());
        trade.setQuantity(quantity);
        trade.setPnl(exe.getPnl());
        trade.setPips(exe.getPips());
        // An exit SELL closes a long position, so the trade is long exactly when its exit action
        // is SELL.
        trade.setLong(exe.getAction() == OrderAction.SELL);
        // Bar count from the record's bar to the exit bar.
        trade.setBars(exe.getBar() - sr.period);
        trade.setMaxPrice(sr.displayWidth);
        trade.setMinPrice(sr.printWidth);
        trades.add(trade);
        position += exe.getAction() == OrderAction.SELL ? trade.getQuantity() * -1 : trade.getQuantity();
        trade.setPosition(position);

        cumulativePnl += trade.getPnl();
        trade.setCumulativePnl(cumulativePnl);

        cumulativeCommission += trade.getCommission();
        trade.setCumulativeCommisssion(cumulativeCommission);

        // The record is removed by identity, and the exit's whole result goes to this one trade.
        records.remove(sr);
      } else if(quantity < sr.scale) {
        // reduce the symbol record size
        Trade trade = new Trade(tradeId++, sr.instrument, sr.name);
        // A partial close takes entry commission in proportion, e.g. a record of 10 with
        // commission 4.0 closed by 4 gives 1.6, and the record keeps 6 with 2.4.
        double comm = sr.opacity * ((double) quantity / sr.scale);
        trade.setCommission(comm + (double) quantity / exe.getQuantityAsFloat() * exe.getCommission());
        trade.setEntryPrice(sr.lineWidth);
        trade.setEntryTime(sr.timestamp);
        trade.setExitPrice(exe.getAvgPrice());
        trade.setExitTime(exe.getTime());
        trade.setPnl(exe.getPnl());
        trade.setPips(exe.getPips());
        trade.setQuantity(quantity);
        trade.setLong(exe.getAction() == OrderAction.SELL);
        trade.setBars(exe.getBar() - sr.period);
        trade.setMaxPrice(sr.displayWidth);
        trade.setMinPrice(sr.printWidth);
        trades.add(trade);
        position += exe.getAction() == OrderAction.SELL ? trade.getQuantity() * -1 : trade.getQuantity();
        trade.setPosition(position);

        cumulativePnl += trade.getPnl();
        trade.setCumulativePnl(cumulativePnl);

        cumulativeCommission += trade.getCommission();
        trade.setCumulativeCommisssion(cumulativeCommission);

        sr.opacity -= comm;
        // The record stays open with the smaller quantity for later exits.
        sr.scale -= trade.getQuantity();
      } else if(quantity > sr.scale) {
        // realize multiple profits & losses
        float remaining = quantity;
        // Iterates over a copy because fully closed records are removed from the live list inside
        // the loop.
        for(Iterator it3 = (new ArrayList(records)).iterator(); it3.hasNext(); ) {
          sr = (SymbolRecord) it3.next();
          // A record that fits entirely in what remains is closed whole, and the exit's result and
          // pips are split by quantity, e.g. 2 of an exit of 5 with a result of 50 gets 20.
          if(remaining >= sr.scale) {
            Trade trade = new Trade(tradeId++, sr.instrument, sr.name);
            trade.setCommission(sr.opacity + (double) sr.scale / exe.getQuantityAsFloat() * exe.getCommission());
            trade.setEntryPrice(sr.lineWidth);
            trade.setEntryTime(sr.timestamp);
            trade.setExitPrice(exe.getAvgPrice());
            trade.setExitTime(exe.getTime());
            trade.setPnl((double) sr.scale / quantity * exe.getPnl());
            trade.setPips((float) ((double) sr.scale / quantity * exe.getPips()));
            trade.setQuantity(sr.scale);
            trade.setLong(exe.getAction() == OrderAction.SELL);
            trade.setBars(exe.getBar() - sr.period);
            trade.setMaxPrice(sr.displayWidth);
            trade.setMinPrice(sr.printWidth);
            trades.add(trade);
            records.remove(sr);

            position += exe.getAction() == OrderAction.SELL ? trade.getQuantity() * -1 : trade.getQuantity();
            trade.setPosition(position);

            cumulativePnl += trade.getPnl();
            trade.setCumulativePnl(cumulativePnl);

            cumulativeCommission += trade.getCommission();
            trade.setCumulativeCommisssion(cumulativeCommission);

            remaining -= trade.getQuantity();
          } else if(remaining < sr.scale) {
            // reduce the symbol record size
            Trade trade = new Trade(tradeId++, sr.instrument, sr.name);
            // The last record is only partly consumed: its commission is split as in the partial
            // case above and the loop ends with nothing remaining.
            double comm = sr.opacity * ((double) remaining / sr.scale);
            trade.setCommission(comm + (double) remaining / exe.getQuantityAsFloat() * exe.getCommission());
            trade.setEntryPrice(sr.lineWidth);
            trade.setEntryTime(sr.timestamp);
            trade.setExitPrice(exe.getAvgPrice());
            trade.setExitTime(exe.getTime());
            trade.setPnl((double) remaining / quantity * exe.getPnl());
            trade.setPips((float) ((double) remaining / quantity * exe.getPips()));
            trade.setQuantity(remaining);
            trade.setLong(exe.getAction() == OrderAction.SELL);
            trade.setBars(exe.getBar() - sr.period);
            trade.setMaxPrice(sr.displayWidth);
            trade.setMinPrice(sr.printWidth);
            trades.add(trade);
            position += exe.getAction() == OrderAction.SELL ? trade.getQuantity() * -1 : trade.getQuantity();
            trade.setPosition(position);

            cumulativePnl += trade.getPnl();
            trade.setCumulativePnl(cumulativePnl);

            cumulativeCommission += trade.getCommission();
            trade.setCumulativeCommisssion(cumulativeCommission);

            sr.opacity -= comm;
            sr.scale -= trade.getQuantity();
            remaining = 0;
            break;
          }
          // Stops once the exit quantity is used up.
          if(remaining == 0) break;
        }
      }

      // Handle reverse position
      if(exe.getType() == ExecutionType.SAR) {
        // Reverse quantity is what the SAR exit had beyond the closed position, e.g. a SAR SELL of
        // 6 while long 2 closes 2 and opens a 4 short record with 4/6 of the exit commission.
        float reverseScale = exe.getQuantityAsFloat() - quantity;
        records.add(0, new SymbolRecord(exe.getTime(), exe.getBar(), exe.getInstrument(), exe.getAccountId(), reverseScale, exe.getAvgPrice(), (double) reverseScale / exe.getQuantityAsFloat() * exe.getCommission()));
        position += exe.getAction() == OrderAction.SELL ? reverseScale * -1 : reverseScale;
      }
    }

    // Calculate the number of trading days between the start and end time.
    TradingHours tradingHours = instrument.getTradingHours();
    // Counts days by stepping 24 hours from startTime while before endTime, using the instrument's
    // trading calendar when present and weekdays otherwise; Monday to the next Monday counts 5
    // weekdays.
    if(tradingHours != null) {
      for(long time = startTime; time < endTime; time += 86400000L)
        if(tradingHours.isTradingDay(time)) tradingDays++;
    } else {
      for(long time = startTime; time < endTime; time += 86400000L) {
        int day = Util.getDayOfWeek(time);
        if(day != Calendar.SUNDAY && day != Calendar.SATURDAY)
          tradingDays++;
      }
    }

    // Only the counters and extremes below are reset; sums such as profit, commissions and gross
    // totals are added onto their current values, which are zero on a new report.
    totalTrades = trades.size();

    // Initialize
    totalTradesLong = totalTradesShort = 0;
    winningTradesLong = winningTradesShort = winningTrades = 0;
    losingTradesLong = losingTradesShort = losingTrades = 0;
    maxConsecutiveLossesLong = maxConsecutiveLossesShort = maxConsecutiveLosses = 0;
    maxConsecutiveWinsLong = maxConsecutiveWinsShort = maxConsecutiveWins = 0;

    // we are keeping track of the Max. We can print this value after going through all the round trips
    largestWinningTradeShort = largestWinningTradeLong = largestWinningTrade = 0;
    // Extremes start at zero, so a run with no losing trades reports a largest loss of 0.
    largestLosingTradeShort = largestLosingTradeLong = largestLosingTrade = 0;

    int consecutiveWins = 0, consecutiveWinsLong = 0, consecutiveWinsShort = 0;
    int consecutiveLosses = 0, consecutiveLossesLong = 0, consecutiveLossesShort = 0;

    // calculate profit, gross profit/loss, avg. trade
    int barsTotal = 0, barsTotalLong = 0, barsTotalShort = 0;
    // Millisecond totals, divided later by trade counts.
    long timeTotal = 0, timeTotalLong = 0, timeTotalShort = 0;

    double maeTotal = 0, maeTotalLong = 0, maeTotalShort = 0;
    double maePercentTotal = 0, maePercentTotalLong = 0, maePercentTotalShort = 0;
    double maePointsTotal = 0, maePointsTotalLong = 0, maePointsTotalShort = 0;

    double mfeTotal = 0, mfeTotalLong = 0, mfeTotalShort = 0;
    double mfePercentTotal = 0, mfePercentTotalLong = 0, mfePercentTotalShort = 0;
    double mfePointsTotal = 0, mfePointsTotalLong = 0, mfePointsTotalShort = 0;

    totalQuantityShort = totalQuantityLong = totalQuantity = 0;

    // Each of the three account series starts from the initial value and moves by each trade's net
    // result for its scope.
    double accountValue = initialAccountValue;
    double accountValueLong = initialAccountValue;
    double accountValueShort = initialAccountValue;

    for(Iterator it=trades.iterator(); it.hasNext(); ) {
      Trade t = (Trade) it.next();
      barsTotal += t.getBars();
      // Time in trade is exit minus entry, in milliseconds.
      long timeInTrade = t.getExitTime() - t.getEntryTime();

      maeTotal += t.getMAEPnl();
      maePercentTotal += t.getMAEPercent();
      maePointsTotal += t.getMAEPoints();

      mfeTotal += t.getMFEPnl();
      mfePercentTotal += t.getMFEPercent();
      mfePointsTotal += t.getMFEPoints();

      timeTotal += timeInTrade;

      commissions += t.getCommission();
      profit += t.getPnl();
      totalQuantity += t.getQuantity();

      // Running account value after each trade is written back onto the trade for charting.
      accountValue += t.getNetPnl();
      t.setAccountValue(accountValue);

      if(t.isLong()) {
        totalTradesLong++;
        barsTotalLong += t.getBars();
        timeTotalLong += timeInTrade;

        maeTotalLong += t.getMAEPnl();
        maePercentTotalLong += t.getMAEPercent();
        maePointsTotalLong += t.getMAEPoints();

        mfeTotalLong += t.getMFEPnl();
        mfePercentTotalLong += t.getMFEPercent();
        mfePointsTotalLong += t.getMFEPoints();

        commissionsLong += t.getCommission();
        profitLong += t.getPnl();
        totalQuantityLong += t.getQuantity();

        accountValueLong += t.getNetPnl();
        t.setAccountValueLong(accountValueLong);
      } else {
        totalTradesShort++;
        barsTotalShort += t.getBars();
        timeTotalShort += timeInTrade;

        maeTotalShort += t.getMAEPnl();
        maePercentTotalShort += t.getMAEPercent();
        maePointsTotalShort += t.getMAEPoints();

        mfeTotalShort += t.getMFEPnl();
        mfePercentTotalShort += t.getMFEPercent();
        mfePointsTotalShort += t.getMFEPoints();

        commissionsShort += t.getCommission();
        profitShort += t.getPnl();
        totalQuantityShort += t.getQuantity();

        accountValueShort += t.getNetPnl();
        t.setAccountValueShort(accountValueShort);
      }

      // maintain the gross profit, count of winning, losing trades
      if(t.getPnl() > 0) {
        // A win closes any losing streak, on both sides, before that streak's counters are
        // cleared.
        grossProfit += t.getPnl();
        if(consecutiveLosses > maxConsecutiveLosses)
          maxConsecutiveLosses = consecutiveLosses;

        if(consecutiveLossesLong > maxConsecutiveLossesLong)
          maxConsecutiveLossesLong = consecutiveLossesLong;

        if(consecutiveLossesShort > maxConsecutiveLossesShort)
          maxConsecutiveLossesShort = consecutiveLossesShort;

        consecutiveLossesShort = consecutiveLossesLong = consecutiveLosses = 0;

        // check if the round trip, winner is a new maximum winner
        if(t.getPnl() > largestWinningTrade)
          largestWinningTrade = t.getPnl();

        // A zero result matches neither branch, so it counts as neither a win nor a loss and does
        // not break a streak.
        winningTrades++;
        consecutiveWins++;

        if(t.isLong()) {
          grossProfitLong += t.getPnl();
          winningTradesLong++;
          consecutiveWinsLong++;
          if(t.getPnl() > largestWinningTradeLong)
            largestWinningTradeLong = t.getPnl();
        } else {
          grossProfitShort += t.getPnl();
          winningTradesShort++;
          consecutiveWinsShort++;
          if(t.getPnl() > largestWinningTradeShort)
            largestWinningTradeShort = t.getPnl();
        }
      } else if(t.getPnl() < 0) {

        // A loss closes any winning streak the same way.
        grossLoss += t.getPnl();

        if(consecutiveWins > maxConsecutiveWins)
          maxConsecutiveWins = consecutiveWins;

        if(consecutiveWinsLong > maxConsecutiveWinsLong)
          maxConsecutiveWinsLong = consecutiveWinsLong;

        if(consecutiveWinsShort > maxConsecutiveWinsShort)
          maxConsecutiveWinsShort = consecutiveWinsShort;

        if(t.getPnl() < largestLosingTrade)
          largestLosingTrade = t.getPnl();

        consecutiveWinsShort = consecutiveWinsLong = consecutiveWins = 0;

        losingTrades++;
        consecutiveLosses++;

        if(t.isLong()) {
          grossLossLong += t.getPnl();
          losingTradesLong++;
          consecutiveLossesLong++;
          if(t.getPnl() < largestLosingTradeLong)
            largestLosingTradeLong = t.getPnl();
        } else {
          grossLossShort += t.getPnl();
          losingTradesShort++;
          consecutiveLossesShort++;
          if(t.getPnl() < largestLosingTradeShort)
            largestLosingTradeShort = t.getPnl();
        }
      }
    }

    // A streak still running after the last trade was never closed inside the loop, so it is
    // checked here.
    if((consecutiveWins > 0) && (consecutiveWins > maxConsecutiveWins))
      maxConsecutiveWins = consecutiveWins;

    if((consecutiveWinsLong > 0) && (consecutiveWinsLong > maxConsecutiveWinsLong))
      maxConsecutiveWinsLong = consecutiveWinsLong;

    if((consecutiveWinsShort > 0) && (consecutiveWinsShort > maxConsecutiveWinsShort))
      maxConsecutiveWinsShort = consecutiveWinsShort;

    if((consecutiveLosses > 0) && (consecutiveLosses > maxConsecutiveLosses))
      maxConsecutiveLosses = consecutiveLosses;

    if((consecutiveLossesLong > 0) && (consecutiveLossesLong > maxConsecutiveLossesLong))
      maxConsecutiveLossesLong = consecutiveLossesLong;

    if((consecutiveLossesShort > 0) && (consecutiveLossesShort > maxConsecutiveLossesShort))
      maxConsecutiveLossesShort = consecutiveLossesShort;

    // Drawdown
    double totalRunningPnl = initialAccountValue;
    // Drawdown walks executions, not trades, starting each equity series at the initial account
    // value and tracking its peak.
    double totalPeakPnl = initialAccountValue;
    double longRunningPnl = initialAccountValue;
    double longPeakPnl = initialAccountValue;
    double shortRunningPnl = initialAccountValue;
    double shortPeakPnl = initialAccountValue;
    maxDrawdown = 0;

    for(Iterator it = executions.iterator(); it.hasNext(); ) {
      Execution e = (Execution) it.next();
      double pnl = e.getNetPnl();
      // Executions with a net result of exactly zero are skipped and change no series.
      if(pnl == 0) continue;

      totalRunningPnl += pnl;
      if(totalPeakPnl < totalRunningPnl) totalPeakPnl = totalRunningPnl;
      // A BUY exit closes a short position, so the BUY series is what later fills the short
      // drawdown fields, and the other series fills the long ones.
      if(e.getAction() == OrderAction.BUY) {
        longRunningPnl += pnl;
        if(longPeakPnl < longRunningPnl) {
          longPeakPnl = longRunningPnl;
        }
      } else {
        shortRunningPnl += pnl;
        if(shortPeakPnl < shortRunningPnl) {
          shortPeakPnl = shortRunningPnl;
        }
      }

      // Drawdown is measured only after a losing execution, as peak minus current, e.g. start
      // 10000, then +500, -300, -400 gives peak 10500, current 9800, drawdown 700 and percent 1 -
      // 9800/10500, about 0.0667.
      if(pnl < 0) {
        double drawdown = Math.abs(totalPeakPnl - totalRunningPnl);
        if(drawdown > maxDrawdown) {
          maxDrawdown = drawdown;
          maxDrawdownPercent = 1 - (totalRunningPnl / totalPeakPnl);
        }
        if(e.getAction() == OrderAction.BUY) {
          drawdown = longPeakPnl - longRunningPnl;
          if(drawdown > maxDrawdownShort) {
            maxDrawdownShort = drawdown;
            maxDrawdownPercentShort = 1 - (longRunningPnl / longPeakPnl);
          }
        } else {
          drawdown = shortPeakPnl - shortRunningPnl;
          if(drawdown > maxDrawdownLong) {
            maxDrawdownLong = drawdown;
            maxDrawdownPercentLong = 1 - (shortRunningPnl / shortPeakPnl);
          }
        }
      }
    }

    // calculate the ratios and averages
    if(totalTrades > 0) {
      // Averages are set only when the divisor is positive, otherwise they keep their previous
      // values.
      avgBarsInTrade = (double) barsTotal / (double) totalTrades;
      avgTimeInTrade = timeTotal / totalTrades;
      avgMAE = maeTotal / totalTrades;
      // MAE and MFE percentages are averaged per unit of quantity, not per trade.
      avgMAEPercent = maePercentTotal / totalQuantity;
      avgMAEPoints = maePointsTotal / totalTrades;
      avgMFE = mfeTotal / totalTrades;
      avgMFEPercent = mfePercentTotal / totalQuantity;
      avgMFEPoints = mfePointsTotal / totalTrades;
      avgTrade = profit / totalTrades;
    }
    if(totalTradesLong > 0) {
      avgBarsInTradeLong = (double) barsTotalLong / (double) totalTradesLong;
      avgTimeInTradeLong = timeTotalLong / totalTradesLong;
      avgMAELong = maeTotalLong / totalTradesLong;
      avgMAEPercentLong = maePercentTotalLong / totalQuantityLong;
      avgMAEPointsLong = maePointsTotalLong / totalTradesLong;
      avgMFELong = mfeTotalLong / totalTradesLong;
      avgMFEPercentLong = mfePercentTotalLong / totalQuantityLong;
      avgMFEPointsLong = mfePointsTotalLong / totalTradesLong;
      avgTradeLong = profitLong / totalTradesLong;
    }
    if(totalTradesShort > 0) {
      avgBarsInTradeShort = (double) barsTotalShort / (double) totalTradesShort;
      avgTimeInTradeShort = timeTotalShort / totalTradesShort;
      avgMAEShort = maeTotalShort / totalTradesShort;
      avgMAEPercentShort = maePercentTotalShort / totalQuantityShort;
      avgMAEPointsShort = maePointsTotalShort / totalTradesShort;
      avgMFEShort = mfeTotalShort / totalTradesShort;
      avgMFEPercentShort = mfePercentTotalShort / totalQuantityShort;
      avgMFEPointsShort = mfePointsTotalShort / totalTradesShort;
      avgTradeShort = profitShort / totalTradesShort;
    }
    if(winningTrades > 0)
      avgWinningTrade = grossProfit / winningTrades;
    if(winningTradesLong > 0)
      avgWinningTradeLong = grossProfitLong / winningTradesLong;
    if(winningTradesShort > 0)
      avgWinningTradeShort = grossProfitShort / winningTradesShort;

    if(losingTrades > 0)
      avgLosingTrade = grossLoss / losingTrades;
    if(losingTradesLong > 0)
      avgLosingTradeLong = grossLossLong / losingTradesLong;
    if(losingTradesShort > 0)
      avgLosingTradeShort = grossLossShort / losingTradesShort;

    // The win to loss ratio is set only when there is an average loss to divide by.
    if(avgLosingTrade != 0) {
      winningVsLosingTrade = Math.abs(avgWinningTrade / avgLosingTrade);
    }
    if(avgLosingTradeLong != 0) {
      winningVsLosingTradeLong = Math.abs(avgWinningTradeLong / avgLosingTradeLong);
    }
    if(avgLosingTradeShort != 0) {
      winningVsLosingTradeShort = Math.abs(avgWinningTradeShort / avgLosingTradeShort);
    }

    // gains and losses per day
    if(tradingDays > 0) {
      // Daily profit divides by counted trading days, not calendar days.
      profitPerDay = profit / tradingDays;
      profitPerDayLong = profitLong / tradingDays;
      profitPerDayShort = profitShort / tradingDays;
    }

    // Metric labels are localized through Messages; each metric holds overall, long and short
    // values in that order.
    metrics = new ArrayList();
    // Net profit here is profit minus commissions.
    metrics.add(new StrategyMetric(Messages.format("METRIC_TOTAL_NET_PROFIT"), profit-commissions, profitLong-commissionsLong, profitShort-commissionsShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_TOTAL_PROFIT"), profit, profitLong, profitShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_GROSS_PROFIT"), grossProfit, grossProfitLong, grossProfitShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_GROSS_LOSS"), grossLoss, grossLossLong, grossLossShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_COMMISSION"), commissions, commissionsLong, commissionsShort));
    // Unlike getMetric, these ratios are not guarded, so a zero divisor gives Infinity or NaN in
    // double arithmetic.
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_FACTOR"), Math.abs(grossProfit / grossLoss), Math.abs(grossProfitLong / grossLossLong), Math.abs(grossProfitShort / grossLossShort)));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_DRAWDOWN"), maxDrawdown, maxDrawdownLong, maxDrawdownShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_DRAWDOWN_PERCENT"), maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_NUM_TRADES"), totalTrades, totalTradesLong, totalTradesShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_PER_PROFITABLE"), (double) winningTrades / (double)totalTrades, (double) winningTradesLong / (double) totalTradesLong, (double) winningTradesShort / (double) totalTradesShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_WINNING_TRADES"), winningTrades, winningTradesLong, winningTradesShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_LOSING_TRADES"), losingTrades, losingTradesLong, losingTradesShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_TRADE"), avgTrade, avgTradeLong, avgTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_WINNING_TRADE"), avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_LOSING_TRADE"), avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_WINNING_LOSING_TRADE"), winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_CON_WINNERS"), maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_CON_LOSERS"), maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_LARGEST_WINNING_TRADE"), largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_LARGEST_LOSING_TRADE"), largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort));
    // Trades per trading day; with zero trading days the double division gives Infinity or NaN.
    metrics.add(new StrategyMetric(Messages.format("METRIC_NUM_TRADES_PER_DAY"), (double) totalTrades / (double) tradingDays, (double) totalTradesLong / (double) tradingDays, (double) totalTradesShort / (double) tradingDays));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_TIME_IN_MARKET"), avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_BARS_IN_TRADE"), avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_DAY"), profitPerDay, profitPerDayLong, profitPerDayShort));
    // A week is taken as 5 trading days and a month, below, as 21.
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_WEEK"), profitPerDay * 5.0, profitPerDayLong * 5.0, profitPerDayShort * 5.0));
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_MONTH"), profitPerDay * 21.0, profitPerDayLong * 21.0, profitPerDayShort * 21.0));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE"), avgMAE, avgMAELong, avgMAEShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE_PERCENT"), avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE_POINTS"), avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE"), avgMFE, avgMFELong, avgMFEShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE_PERCENT"), avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE_POINTS"), avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort));
    // The ETD value is average MFE minus average trade result.
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_ETD"), avgMFE - avgTrade, avgMFELong - avgTradeLong, avgMFEShort - avgTradeShort));
  }
}
