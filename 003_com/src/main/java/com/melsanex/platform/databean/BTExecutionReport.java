/*
 * Turns a strategy's list of executions into a backtest report. Each constructor ends in load():
 * it pairs exit executions with open entry lots, newest lot first, to build trades. It then sums
 * totals overall and by side, measures the peak-to-trough drawdown over executions, and fills the
 * metrics list with one StrategyMetric row per statistic. calculate() runs separately and at most
 * once, after load(), grouping trades by exit time into daily, weekly, monthly, weekday, hour and
 * half-hour PeriodData buckets with running totals. getNVPs() and fromJSON() write and restore
 * only the settings and executions, so trades and metrics are always rebuilt from executions
 * rather than stored.
 */
package com.melsanex.platform.databean;

import static com.melsanex.platform.sdk.common.Enums.ExecutionType.ENTRY;
import static com.melsanex.platform.sdk.common.Enums.ExecutionType.SAR;
import static com.melsanex.platform.sdk.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.sdk.common.Enums.OrderAction.SELL;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AccountService;

import info.DoubleInfo;
import app.info.LongInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BTExecutionReport extends ObservableBean implements JsonSettingsCodec, InstrumentListener
{
  private StrategyAnalysis analysis;
  /**
   * Maps each strategy setting id to its value, in the order the settings descriptor lists them;
   * getNVPs() walks this order when writing parameters.
   */
  private Map parameterMap = new LinkedHashMap();
  /**
   * Set at the end of calculate() so the period buckets are built once; running calculate() twice
   * would add every trade to the buckets again.
   */
  private boolean calculated=false;
  private MWInstrument instrument;
  private String parameters, labels;
  /**
   * Summed from each trade's getPnl() in load(); commissions are kept in separate fields and
   * subtracted only in the first metric row.
   */
  private double profit, profitLong, profitShort, grossProfit, grossProfitLong, grossProfitShort;
  private double grossLoss, grossLossLong, grossLossShort;
  private double commissions, commissionsLong, commissionsShort;
  /**
   * Long figures come from non-BUY executions and short figures from BUY executions, because a
   * long trade is closed by a sell and a short trade by a buy.
   */
  private double maxDrawdown, maxDrawdownLong, maxDrawdownShort, maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort;
  private int totalTrades, totalTradesLong, totalTradesShort;
  private int totalQuantity, totalQuantityLong, totalQuantityShort;
  private int  winningTrades, winningTradesLong, winningTradesShort;
  private int  losingTrades, losingTradesLong, losingTradesShort;
  private int  maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort;
  private int  maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort;
  private double largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort;
  /**
   * Holds the most negative trade pnl, so these stay at 0 unless some trade lost money.
   */
  private double largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort;
  private double avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort;
  private double avgTrade, avgTradeLong, avgTradeShort;
  private double avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort;
  private double avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort;
  private double winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort;
  private double avgMAE, avgMAELong, avgMAEShort, avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort, avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort;
  private double avgMFE, avgMFELong, avgMFEShort, avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort, avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort;
  private double profitPerDay, profitPerDayLong, profitPerDayShort;
  /**
   * Mean of exit time minus entry time, in the same units as execution times, computed with
   * integer division.
   */
  private long avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort;
  /**
   * Counted once in load(), by stepping one day at a time from startTime up to, but not including,
   * endTime.
   */
  private int tradingDays;
  private long startTime, endTime, optimizeStartTime, optimizeEndTime;
  private double initialAccountValue;
  /**
   * executions is the input; trades and metrics are rebuilt from it by each load() run.
   */
  private List executions, trades, metrics;
  /**
   * LinkedHashMap keeps buckets in insertion order, which calculate() relies on so running totals
   * flow from earliest to latest period.
   */
  private Map dailyData = new LinkedHashMap(), weeklyData = new LinkedHashMap(), monthlyData = new LinkedHashMap(), dayOfWeekData = new LinkedHashMap(), hourOfDayData = new LinkedHashMap(), halfHourOfDayData = new LinkedHashMap();
  private BackTestType type = BackTestType.BACKTEST;

  private com.melsanex.platform.sdk.common.Settings settings;

  public BTExecutionReport(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
  }

  /**
   * Restores a report saved by getNVPs(); fromJSON() ends by calling load(), so trades and metrics
   * are available as soon as construction returns.
   */
  BTExecutionReport(StrategyAnalysis analysis, JSONObject m)
  {
    this(analysis);
    fromJSON(m);
  }

  /**
   * Takes the settings from the study and takes the executions list by reference, then derives
   * trades and metrics at once. calculate() still has to be called before the period maps are
   * filled.
   */
  public BTExecutionReport(StrategyAnalysis analysis, BackTestType type, MWInstrument instrument, double initialAccountValue, long start, long end, Study study, List executions)
  {
    this(analysis);
    settings = study.getSettings();
    this.type = type;
    setInstrument(instrument);
    this.executions = executions;
    this.startTime = start;
    this.endTime = end;
    this.initialAccountValue = initialAccountValue;
    // Builds two comma-joined strings in descriptor order; for settings labelled Period and Fast,
    // labels becomes "Period,Fast" and parameters holds their formatted values in the same
    // positions.
    String tmpParams = "";
    String tmpLabels = "";
    boolean first = true;
    parameterMap.clear();
    for (SettingDescriptor sd : (java.util.List<SettingDescriptor>)study.getSettingsDescriptor().getStrategySettings())
    {
      // Puts a comma before every item except the first, so neither string has a leading or
      // trailing separator.
      if (first)
        first = false;
      else
      {
        tmpParams += ",";
        tmpLabels += ",";
      }

      Object value = study.getSettings().getSetting(sd.getId());
      tmpParams += TimeFormat.formatSetting(value, sd);
      tmpLabels += sd.getLabel();
      // Stores the raw setting value, not the formatted text, so getNVPs() can write it with its
      // type tag.
      parameterMap.put(sd.getId(), value);
    }
    this.parameters = tmpParams;
    this.labels = tmpLabels;
    // Must run after executions, instrument, the times and the account value are set, because
    // trade building, trading-day counting and account values all read them.
    load();
  }

  private void setInstrument(MWInstrument instr)
  {
    this.instrument = instr;
  }

  public com.melsanex.platform.sdk.common.Settings getSettings()
  {
    return settings;
  }

  /**
   * Gives the copy its own lists and maps, so adding or removing entries in one report does not
   * change the other; the Trade, PeriodData and execution objects inside are still shared.
   */
  @Override
  public BTExecutionReport clone()
  {
    try
    {
      // Object.clone copies every field, including all computed totals and the calculated flag,
      // before the collections are replaced.
      BTExecutionReport rep = (BTExecutionReport)super.clone();
      rep.trades = new ArrayList(trades);
      rep.metrics = new ArrayList(metrics);
      rep.executions = new ArrayList(executions);
      rep.parameterMap = new LinkedHashMap(parameterMap);
      rep.dailyData = new LinkedHashMap(dailyData);
      rep.weeklyData = new LinkedHashMap(weeklyData);
      rep.monthlyData = new LinkedHashMap(monthlyData);
      rep.dayOfWeekData = new LinkedHashMap(dayOfWeekData);
      rep.hourOfDayData = new LinkedHashMap(hourOfDayData);
      rep.halfHourOfDayData = new LinkedHashMap(halfHourOfDayData);
      return rep;
    }
    catch (Exception ex)
    {
      // Any failure, such as a null collection field, yields null instead of a partial copy.
      return null;
    }
  }

  public StrategyAnalysis getAnalysis()
  {
    return analysis;
  }

  public void setAnalysis(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
  }

  public void setType(BackTestType type)
  {
    this.type = type;
  }

  public BackTestType getType()
  {
    return type;
  }

  public long getOptimizeStartTime()
  {
    return optimizeStartTime;
  }

  public void setOptimizeStartTime(long optimizeStartTime)
  {
    this.optimizeStartTime = optimizeStartTime;
  }

  public long getOptimizeEndTime()
  {
    return optimizeEndTime;
  }

  public void setOptimizeEndTime(long optimizeEndTime)
  {
    this.optimizeEndTime = optimizeEndTime;
  }

  /**
   * Chooses the value that optimization ranks a report by; a null or unlisted metric falls back to
   * net profit, which is the summed trade pnl without commissions subtracted.
   */
  public double getMetric(OptimizeMetric metric)
  {
    if (metric == null) return getNetProfit();
    switch (metric)
    {
      case NET_PROFIT: return getNetProfit();
      case NET_PROFIT_LONG: return profitLong;
      case NET_PROFIT_SHORT: return profitShort;

      case DRAWDOWN: return maxDrawdown;
      case DRAWDOWN_LONG: return maxDrawdownLong;
      case DRAWDOWN_SHORT: return maxDrawdownShort;

      // Win ratio as a fraction: 6 winners out of 10 trades gives 0.6.
      case PERCENT_PROFITABLE: return (double)winningTrades/totalTrades;
      case PERCENT_PROFITABLE_LONG: return (double)winningTradesLong/totalTradesLong;
      case PERCENT_PROFITABLE_SHORT: return (double)winningTradesShort/totalTradesShort;

      // Gross loss is stored as a negative sum, so the absolute value makes the factor positive:
      // 1200 over -400 gives 3.0.
      case PROFIT_FACTOR: return Math.abs(grossProfit/grossLoss);
      case PROFIT_FACTOR_LONG: return Math.abs(grossProfitLong/grossLossLong);
      case PROFIT_FACTOR_SHORT: return Math.abs(grossProfitShort/grossLossShort);

      case WIN_LOSS_RATIO: return winningVsLosingTrade;
      case WIN_LOSS_RATIO_LONG: return winningVsLosingTradeLong;
      case WIN_LOSS_RATIO_SHORT: return winningVsLosingTradeShort;

      default: return getNetProfit();
    }
  }

  /**
   * Fills the six period maps from the trades built by load(). Buckets are created empty across
   * the whole range, then each trade is added to the bucket of its exit time, running totals are
   * chained through the buckets in order, and buckets without trades are finally dropped.
   */
  public void calculate()
  {
    // The flag makes later calls return at once, so the buckets are not filled twice.
    if (calculated) return;
    long start = startTime;
    long end = endTime;
    // Extends the range to the latest execution time, so a trade that exits after endTime still
    // finds a daily, weekly and monthly bucket.
    for(com.melsanex.platform.sdk.order_mgmt.Execution ex : (java.util.List<com.melsanex.platform.sdk.order_mgmt.Execution>)executions)
      if (ex.getTime() > end)
        end = ex.getTime();

    // One bucket per calendar day from the start of startTime's day through the range end; weeks
    // and months below follow the same pattern.
    long day = CommonUtil.startOfDay(start);
    while (day <= end)
    {
      dailyData.put(day, new PeriodData(day));
      day = CommonUtil.nextDay(day);
    }
    long week = CommonUtil.startOfWeek(start);
    while (week <= end)
    {
      weeklyData.put(week, new PeriodData(week));
      week = CommonUtil.nextWeek(week);
    }
    long month = CommonUtil.startOfMonth(start);
    while (month <= end)
    {
      monthlyData.put(month, new PeriodData(month));
      month = CommonUtil.nextMonth(month);
    }
    // Inserted Sunday to Saturday, so the weekday running totals accumulate in that order.
    dayOfWeekData.put(DayOfWeek.SUN, new PeriodData(DayOfWeek.SUN));
    dayOfWeekData.put(DayOfWeek.MON, new PeriodData(DayOfWeek.MON));
    dayOfWeekData.put(DayOfWeek.TUES, new PeriodData(DayOfWeek.TUES));
    dayOfWeekData.put(DayOfWeek.WED, new PeriodData(DayOfWeek.WED));
    dayOfWeekData.put(DayOfWeek.THUR, new PeriodData(DayOfWeek.THUR));
    dayOfWeekData.put(DayOfWeek.FRI, new PeriodData(DayOfWeek.FRI));
    dayOfWeekData.put(DayOfWeek.SAT, new PeriodData(DayOfWeek.SAT));

    // Keys are milliseconds since midnight as int values, for example 14:00 is 14*3,600,000 =
    // 50,400,000.
    for(int i=0;i<24;i++)
      hourOfDayData.put(i*60*60*1000, new PeriodData(i*60*60*1000));

    // Half-hour keys step by 1,800,000 ms, so index 29 (14:30) maps to 52,200,000.
    for(int i=0;i<48;i++)
      halfHourOfDayData.put(i*30*60*1000, new PeriodData(i*30*60*1000));


    PeriodData lastPD;
    // Trades are keyed by their exit time, so a trade opened on Monday and closed on Tuesday
    // counts toward Tuesday.
    for(Trade trade : (java.util.List<Trade>)trades)
    {
      day = CommonUtil.startOfDay(trade.getExitTime());
      lastPD = (PeriodData)dailyData.get(day);
      // A trade whose exit day falls before startTime has no bucket; it is logged and left out of
      // that grouping only.
      if (lastPD == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() strategy data not found: "+CommonUtil.formatDay(day));
        continue;
      }
      updateData(lastPD, trade);
    }

    for(Trade trade : (java.util.List<Trade>)trades)
    {
      week = CommonUtil.startOfWeek(trade.getExitTime());
      lastPD = (PeriodData)weeklyData.get(week);
      if (lastPD == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() weekly strategy data not found: "+CommonUtil.formatDate(week));
        continue;
      }
      updateData(lastPD, trade);
    }

    for(Trade trade : (java.util.List<Trade>)trades)
    {
      month = CommonUtil.startOfMonth(trade.getExitTime());
      lastPD = (PeriodData)monthlyData.get(month);
      if (lastPD == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() monthly strategy data not found: "+CommonUtil.formatDate(month));
        continue;
      }
      updateData(lastPD, trade);
    }

    // Weekday buckets are all seven days, so this warning only fires if dayOfWeek returns a value
    // outside SUN..SAT.
    for(Trade trade : (java.util.List<Trade>)trades)
    {
      DayOfWeek dow = CommonUtil.dayOfWeek(trade.getExitTime());
      PeriodData pd = (PeriodData)dayOfWeekData.get(dow);
      if (pd == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() day of week strategy data not found: "+dow);
        continue;
      }
      updateData(pd, trade);
    }

    for(Trade trade : (java.util.List<Trade>)trades)
    {
      // Converts the exit hour to the same int millisecond key used when the buckets were created;
      // an int key is needed because a Long would not match the Integer keys.
      int hour = CommonUtil.hourOfDay(trade.getExitTime()) * 60*60*1000;
      PeriodData pd = (PeriodData)hourOfDayData.get(hour);
      if (pd == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() hour strategy data not found: "+CommonUtil.formatMillisOfDay(hour));
        continue;
      }
      updateData(pd, trade);
    }

    for(Trade trade : (java.util.List<Trade>)trades)
    {
      // The half-hour index is scaled the same way as the keys built above, so index 0 means 00:00
      // to 00:30.
      int halfHour = CommonUtil.halfHourIndex(trade.getExitTime()) * 30*60*1000;
      PeriodData pd = (PeriodData)halfHourOfDayData.get(halfHour);
      if (pd == null)
      {
        CommonUtil.logger.warning("ExecutionReport::calculate() half hour strategy data not found: "+CommonUtil.formatMillisOfDay(halfHour));
        continue;
      }
      updateData(pd, trade);
    }

    // Running totals are chained before empty buckets are removed, so a day without trades still
    // carries the total forward and the next day's cumulative value stays continuous.
    PeriodData lpd = null;
    for(long time : (java.util.Set<Long>)dailyData.keySet())
    {
      PeriodData pd = (PeriodData)dailyData.get(time);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    lpd = null;
    for(long time : (java.util.Set<Long>)weeklyData.keySet())
    {
      PeriodData pd = (PeriodData)weeklyData.get(time);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    lpd = null;
    for(long time : (java.util.Set<Long>)monthlyData.keySet())
    {
      PeriodData pd = (PeriodData)monthlyData.get(time);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    // The weekday running total sums across weekdays in Sunday-first order, not across time.
    lpd = null;
    for(DayOfWeek dow : (java.util.Set<DayOfWeek>)dayOfWeekData.keySet())
    {
      PeriodData pd = (PeriodData)dayOfWeekData.get(dow);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    lpd = null;
    for(int time : (java.util.Set<Integer>)hourOfDayData.keySet())
    {
      PeriodData pd = (PeriodData)hourOfDayData.get(time);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    lpd = null;
    for(int time : (java.util.Set<Integer>)halfHourOfDayData.keySet())
    {
      PeriodData pd = (PeriodData)halfHourOfDayData.get(time);
      updateCumulativeData(lpd, pd);
      lpd = pd;
    }

    // Loops over a copy of the keys because removing from the map while iterating its own key set
    // would throw ConcurrentModificationException.
    for(Iterator it=new ArrayList(dailyData.keySet()).iterator(); it.hasNext(); )
    {
      long key = (Long)it.next();
      PeriodData pd = (PeriodData)dailyData.get(key);
      if (pd.getTotalTrades() == 0)
        dailyData.remove(key);
    }

    for(Iterator it=new ArrayList(weeklyData.keySet()).iterator(); it.hasNext(); )
    {
      long key = (Long)it.next();
      PeriodData pd = (PeriodData)weeklyData.get(key);
      if (pd.getTotalTrades() == 0)
        weeklyData.remove(key);
    }

    for(Iterator it=new ArrayList(monthlyData.keySet()).iterator(); it.hasNext(); )
    {
      long key = (Long)it.next();
      PeriodData pd = (PeriodData)monthlyData.get(key);
      if (pd.getTotalTrades() == 0)
        monthlyData.remove(key);
    }

    for(DayOfWeek key : new ArrayList<DayOfWeek>(dayOfWeekData.keySet()))
    {
      PeriodData pd = (PeriodData)dayOfWeekData.get(key);
      if (pd.getTotalTrades() == 0)
        dayOfWeekData.remove(key);
    }

    for(Iterator it=new ArrayList(hourOfDayData.keySet()).iterator(); it.hasNext(); )
    {
      int key = (Integer)it.next();
      PeriodData pd = (PeriodData)hourOfDayData.get(key);
      if (pd.getTotalTrades() == 0)
        hourOfDayData.remove(key);
    }

    for(Iterator it=new ArrayList(halfHourOfDayData.keySet()).iterator(); it.hasNext();)
    {
      int key = (Integer)it.next();
      PeriodData pd = (PeriodData)halfHourOfDayData.get(key);
      if (pd.getTotalTrades() == 0)
        halfHourOfDayData.remove(key);
    }
    // Set only after every map is complete; if an exception escapes earlier, a later call starts
    // again but adds to buckets that are already partly filled.
    calculated=true;
  }

  /**
   * Sets pd's running totals to the previous bucket's running totals plus pd's own values; with no
   * previous bucket (lpd null) the running totals equal pd's own values. Example: daily net
   * profits 100, -40, 60 give running totals 100, 60, 120.
   */
  private void updateCumulativeData(PeriodData lpd, PeriodData pd)
  {
    if (lpd != null)
    {
      pd.setCumulativeCommissions(lpd.getCumulativeCommissions()+pd.getCommissions());
      pd.setCumulativeCommissionsLong(lpd.getCumulativeCommissionsLong()+pd.getCommissionsLong());
      pd.setCumulativeCommissionsShort(lpd.getCumulativeCommissionsShort()+pd.getCommissionsShort());

      pd.setCumulativeNetProfit(lpd.getCumulativeNetProfit()+pd.getNetProfit());
      pd.setCumulativeNetProfitLong(lpd.getCumulativeNetProfitLong()+pd.getNetProfitLong());
      pd.setCumulativeNetProfitShort(lpd.getCumulativeNetProfitShort()+pd.getNetProfitShort());

      pd.setCumulativeGrossProfit(lpd.getCumulativeGrossProfit()+pd.getGrossProfit());
      pd.setCumulativeGrossProfitLong(lpd.getCumulativeGrossProfitLong()+pd.getGrossProfitLong());
      pd.setCumulativeGrossProfitShort(lpd.getCumulativeGrossProfitShort()+pd.getGrossProfitShort());

      pd.setCumulativeGrossLoss(lpd.getCumulativeGrossLoss()+pd.getGrossLoss());
      pd.setCumulativeGrossLossLong(lpd.getCumulativeGrossLossLong()+pd.getGrossLossLong());
      pd.setCumulativeGrossLossShort(lpd.getCumulativeGrossLossShort()+pd.getGrossLossShort());
    }
    else
    {
      pd.setCumulativeCommissions(pd.getCommissions());
      pd.setCumulativeCommissionsLong(pd.getCommissionsLong());
      pd.setCumulativeCommissionsShort(pd.getCommissionsShort());

      pd.setCumulativeNetProfit(pd.getNetProfit());
      pd.setCumulativeNetProfitLong(pd.getNetProfitLong());
      pd.setCumulativeNetProfitShort(pd.getNetProfitShort());

      pd.setCumulativeGrossProfit(pd.getGrossProfit());
      pd.setCumulativeGrossProfitLong(pd.getGrossProfitLong());
      pd.setCumulativeGrossProfitShort(pd.getGrossProfitShort());

      pd.setCumulativeGrossLoss(pd.getGrossLoss());
      pd.setCumulativeGrossLossLong(pd.getGrossLossLong());
      pd.setCumulativeGrossLossShort(pd.getGrossLossShort());
    }
  }

  /**
   * Adds one trade to a bucket: overall counts and sums first, then the same figures on the long
   * or short side. Gross loss and largest loss are negative sums and minimums.
   */
  private void updateData(PeriodData pd, Trade trade)
  {
    pd.setCommissions(pd.getCommissions()+trade.getCommission());
    pd.setNetProfit(pd.getNetProfit()+trade.getPnl());
    pd.setTotalTrades(pd.getTotalTrades()+1);
    // In the overall figures a trade that is not positive goes to the loss side, so a zero pnl
    // trade counts as losing here.
    if (trade.getPnl() > 0d)
    {
      pd.setGrossProfit(pd.getGrossProfit()+trade.getPnl());
      pd.setTotalWinningTrades(pd.getTotalWinningTrades()+1);
      if (trade.getPnl() > pd.getLargestWinningTrade())
        pd.setLargestWinningTrade(trade.getPnl());
    }
    else
    {
      pd.setGrossLoss(pd.getGrossLoss()+trade.getPnl());
      pd.setTotalLosingTrades(pd.getTotalLosingTrades()+1);
      if (trade.getPnl() < pd.getLargestLosingTrade())
        pd.setLargestLosingTrade(trade.getPnl());
    }
    // MAE and MFE are summed per bucket, not averaged; readers must divide by the trade count.
    pd.setMAE(pd.getMAE()+trade.getMAEPnl());
    pd.setMFE(pd.getMFE()+trade.getMFEPnl());
    // Long versus short is decided by trade.isLong(), which load() sets from the exit action.
    if (trade.isLong())
    {
      pd.setTotalTradesLong(pd.getTotalTradesLong()+1);
      pd.setCommissionsLong(pd.getCommissionsLong()+trade.getCommission());
      pd.setNetProfitLong(pd.getNetProfitLong()+trade.getPnl());
      pd.setMAELong(pd.getMAELong()+trade.getMAEPnl());
      pd.setMFELong(pd.getMFELong()+trade.getMFEPnl());
      if (trade.getPnl() > 0d)
      {
        pd.setGrossProfitLong(pd.getGrossProfitLong()+trade.getPnl());
        pd.setTotalWinningTradesLong(pd.getTotalWinningTradesLong()+1);
        if (trade.getPnl() > pd.getLargestWinningTradeLong())
          pd.setLargestWinningTradeLong(trade.getPnl());
      }
      else if (trade.getPnl() < 0d)
      {
        pd.setGrossLossLong(pd.getGrossLossLong()+trade.getPnl());
        if (trade.getPnl() < pd.getLargestLosingTradeLong())
          pd.setLargestLosingTradeLong(trade.getPnl());
        pd.setTotalLosingTradesLong(pd.getTotalLosingTradesLong()+1);
      }
    }
    else
    {
      pd.setTotalTradesShort(pd.getTotalTradesShort()+1);
      pd.setCommissionsShort(pd.getCommissionsShort()+trade.getCommission());
      pd.setNetProfitShort(pd.getNetProfitShort()+trade.getPnl());
      pd.setMAEShort(pd.getMAEShort()+trade.getMAEPnl());
      pd.setMFEShort(pd.getMFEShort()+trade.getMFEPnl());
      if (trade.getPnl() > 0d)
      {
        pd.setGrossProfitShort(pd.getGrossProfitShort()+trade.getPnl());
        pd.setTotalWinningTradesShort(pd.getTotalWinningTradesShort()+1);
        if (trade.getPnl() > pd.getLargestWinningTradeShort())
          pd.setLargestWinningTradeShort(trade.getPnl());
      }
      else if (trade.getPnl() < 0d)
      {
        pd.setGrossLossShort(pd.getGrossLossShort()+trade.getPnl());
        if (trade.getPnl() < pd.getLargestLosingTradeShort())
          pd.setLargestLosingTradeShort(trade.getPnl());
        pd.setTotalLosingTradesShort(pd.getTotalLosingTradesShort()+1);
      }
    }
  }

  /**
   * Formats monetary totals with the account decimal format and times as date-time text; every
   * other property goes to the superclass.
   */
  @Override
  public String format(String propertyName)
  {
    // Interning makes the == comparisons below work, since string literals are already interned.
    String p=propertyName.intern();
    // The values come from getProperty(), which must return a Double for these names or the cast
    // fails.
    if (p == "netProfit" || p == "grossProfit" || p == "grossLoss" || p == "commissions" || p == "maxDrawdown")
      return CommonUtil.formatValue(((Double)getProperty(p)).doubleValue(), AccountService.getDecimalFormat());
    if (p == "startTime") return CommonUtil.formatDateTime(startTime);
    if (p == "endTime") return CommonUtil.formatDateTime(endTime);
    else
      return super.format(p);
  }

  /**
   * Returns the live map, so changes made by callers affect this report and the next getNVPs()
   * output.
   */
  public Map getParameterMap()
  {
    return parameterMap;
  }

  public MWInstrument getInstrument()
  {
    return instrument;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public long getEndTime()
  {
    return endTime;
  }

  public String getSymbol()
  {
    // Needs a non-null instrument, which both constructor paths set; getNVPs() calls this and
    // getExchange().
    return instrument.getSymbol();
  }

  public String getExchange()
  {
    return instrument.getExchange();
  }

  public String getParameters()
  {
    return parameters;
  }

  public String getLabels()
  {
    return labels;
  }

  public double getNetProfit()
  {
    return profit;
  }

  public double getGrossProfit()
  {
    return grossProfit;
  }

  public double getGrossLoss()
  {
    return grossLoss;
  }

  public double getCommissions()
  {
    return commissions;
  }

  public double getMaxDrawdown()
  {
    return maxDrawdown;
  }

  /**
   * Counts executions, not trades; one partial or multi-lot exit can yield several trades.
   */
  public int getExecutionCount()
  {
    return executions.size();
  }

  public List getExecutions()
  {
    return executions;
  }

  public List getTrades()
  {
    return trades;
  }

  public int getTotalTrades()
  {
    return totalTrades;
  }

  public int getTotalTradesLong()
  {
    return totalTradesLong;
  }

  public int getTotalTradesShort()
  {
    return totalTradesShort;
  }

  public List getMetrics()
  {
    return metrics;
  }

  public Map getDailyData()
  {
    return dailyData;
  }

  public Map getWeeklyData()
  {
    return weeklyData;
  }

  public Map getMonthlyData()
  {
    return monthlyData;
  }

  public Map getDayOfWeekData()
  {
    return dayOfWeekData;
  }

  public Map getHourOfDayData()
  {
    return hourOfDayData;
  }

  public Map getHalfHourOfDayData()
  {
    return halfHourOfDayData;
  }

  /**
   * Writes the report as name/value pairs: header fields, one object per parameter with a type
   * tag, and one comma-joined text line per execution. fromJSON() reads the same layout, so field
   * names and order must change in both places together.
   */
  @Override
  public List getNVPs()
  {
    // optStart and optEnd are written here, but fromJSON() does not read them.
    List nvps = CommonUtil.stringListOf(new String[] {nameValuePair("type", type),
                             quotedNameValue("symbol", getSymbol()),
                             quotedNameValue("exchange", getExchange()),
                             longNameValue("start", startTime),
                             longNameValue("end", endTime),
                             longNameValue("optStart", optimizeStartTime),
                             longNameValue("optEnd", optimizeEndTime),
                             doubleNameValue("acctValue", initialAccountValue),
                             stringNameValue("params", parameters),
                             stringNameValue("labels", labels)
    });
    // Parameter map
    List jsonList = CommonUtil.stringListOf(new String[0]);
    // Each parameter becomes an object holding its name, a type tag chosen from the value's
    // runtime class, and the value.
    for(String name : (Set<String>)parameterMap.keySet())
    {
      Object obj = parameterMap.get(name);
      List pnvps = CommonUtil.stringListOf(new String[] {quotedNameValue("name", name)});
      // The type tag decides how fromJSON() rebuilds the value; a null value gets an empty tag and
      // is only logged.
      String type = "";
      if (obj == null)
      {
        type = "";
        CommonUtil.logger.warning("ExecutionReport::getNVPs() value is null: "+name);
      }
      else if (obj instanceof Double)
        type = "double";
      else if (obj instanceof Float)
        type = "float";
      else if (obj instanceof Integer)
        type = "int";
      else if (obj instanceof Long)
        type = "long";
      else if (obj instanceof Boolean)
        type = "bool";
      else if (obj instanceof BarInput)
        type = "barInput";
      else if (obj instanceof MAMethod)
        type = "ma";
      else if (obj instanceof String)
        type = "str";
      else if (obj instanceof BarSize)
        type = "bs";
      else if (obj instanceof Instrument)
        type = "instr";
      else if (obj instanceof GuideInfo)
        type = "guide";
      else if (obj instanceof BaseInfo)
      {
      }
      else
        CommonUtil.logger.warning("ExecutionReport::getNVPs() unknown parameter type: "+name+" val: "+obj+" class: "+obj.getClass().getName());

      // The strategy's descriptor supplies default values, which let a BaseInfo value be written
      // relative to its default.
      SettingsDescriptor sd = analysis.getStrategy().getSettingsDescriptor();
      // BaseInfo values that match none of the named tags keep an empty type tag here.
      pnvps.add(quotedNameValue("type", type));
      // Bar size, instrument and guide values use their own writers because they are not plain
      // JSON values.
      if (type.equals("bs"))
        pnvps.add(barSizeNameValue("value", (BarSize)obj));
      else if (type.equals("instr"))
        pnvps.add(instrumentNameValue("value", (Instrument)obj));
      else if (type.equals("guide"))
        pnvps.add(guideNameValue("value", (GuideInfo)obj));
      else if (obj instanceof BaseInfo)
      {
        // A BaseInfo with a BaseInfo default is written through toJson relative to that default.
        // Otherwise a disabled BaseInfo is left out entirely, and an enabled one is written as its
        // plain double, string or long value.
        BaseInfo info = (BaseInfo)obj;
        // A null descriptor or a missing default sends the value down the type-specific branches
        // below.
        Object defaultValue = sd == null ? null : sd.getDefaultValue(name);

        // The continue inside this chain skips the whole parameter, so nothing for it is added to
        // jsonList.
        Object value;
        if (defaultValue != null && defaultValue instanceof BaseInfo)
          value = CommonUtil.nullSafe(((BaseInfo)obj).toJson((BaseInfo)defaultValue));
        else if (!info.isEnabled()) // Info is no longer enabled
          continue;
        else if (info instanceof DoubleInfo)
          value = ((DoubleInfo)info).getDoubleValue();
        else if (obj instanceof StringInfo)
          value = ((StringInfo)obj).getValue();
        else if (info instanceof LongInfo)
          value = ((LongInfo)info).getLongValue();
        else
          value = CommonUtil.nullSafe(((BaseInfo)obj).toJson(null));
        // Values wrapped by nullSafe are written as returned by that helper instead of being
        // passed on as null.
        pnvps.add(nameValuePair("value", value));
      }
      else
        pnvps.add(nameValuePair("value", obj));
      // Each parameter object is serialized here, so the parameters list is a list of JSON objects
      // in parameterMap order.
      jsonList.add(collectionToJson(pnvps));
    }
    // Parameters go in before executions; the order within each list is the only order that
    // matters to fromJSON().
    nvps.add(collectionNameValue("parameters", jsonList));

    // Executions
    jsonList = CommonUtil.stringListOf(new String[0]);
    // Executions are saved as flat comma-separated text rather than objects.
    for (com.melsanex.platform.sdk.order_mgmt.Execution e : (java.util.List<com.melsanex.platform.sdk.order_mgmt.Execution>)getExecutions())
    {
      // Eighteen fields in a fixed order that fromJSON() reads by index: account, id, symbol,
      // exchange symbol, reference, time, action, quantity, average price, entry price, type, pnl
      // rounded to 3 decimals, pips and commission to 2, position, bar, max price and min price. A
      // reloaded report therefore carries that rounding.
      jsonList.add(e.getAccountId()+","+e.getId()+","+e.getInstrument().getSymbol()+","+CommonUtil.nullSafe(e.getInstrument().getExchangeSymbol())+","+ CommonUtil.nullSafe(e.getReferenceId())+","+e.getTime()+","+e.getAction().name()+","+
                   e.getQuantityAsFloat()+","+e.getAvgPrice()+","+e.getEntryPrice()+","+e.getType().name()+","+CommonUtil.formatDecimal(e.getPnl(), 3)+","+CommonUtil.formatDecimal(e.getPips(), 2)+","+CommonUtil.formatDecimal(e.getCommission(), 2)+","+
                   e.getPositionAsFloat()+","+e.getBar()+","+e.getMaxPriceReached()+","+e.getMinPriceReached());
    }
    // Only executions are saved; trades and metrics are rebuilt by load() when the JSON is read.
    nvps.add(collectionNameValue("executions", jsonList));

    return nvps;
  }

  /**
   * Restores the header, parameters and executions written by getNVPs(), then rebuilds trades and
   * metrics with load(). The period maps stay empty until calculate() runs.
   */
  @Override
  public void fromJSON(JSONObject m)
  {
    // An unknown type name makes valueOf throw, so the report only loads if the enum still has
    // that constant.
    type = BackTestType.valueOf(m.str("type"));
    setInstrument(MWInstrument.get(m.str("symbol"), m.str("exchange")));
    parameters = m.str("params");
    labels = m.str("labels");
    startTime = m.getLong("start");
    endTime = m.getLong("end");
    initialAccountValue = m.getDouble("acctValue");

    // Parameter map
    parameterMap.clear();
    // Parameter objects without a type field are skipped and leave no entry in the map.
    for(JSONObject obj : (java.util.List<JSONObject>)m.getObjList("parameters"))
    {
      if (obj.has("type"))
      {
        Object value = null;
        // Each case mirrors a tag chosen in getNVPs(); a tag matching no case, including the empty
        // tag, leaves the value null.
        switch(obj.str("type"))
        {
          case "double": value = obj.getDouble("value"); break;
          case "float": value = obj.getFloat("value"); break;
          case "int": value = obj.getInt("value"); break;
          case "long": value = obj.getLong("value"); break;
          case "bool": value = obj.is("value"); break;
          case "barInput": value = BarInput.valueOf(obj.str("value")); break;
          case "ma": value = MAMethod.valueOf(obj.str("value")); break;
          case "str": value = obj.str("value"); break;
          case "bs": value = readBarSize(obj, "value"); break;
          case "instr": value = readInstrument(obj, "value"); break;
          case "guide": value = readGuideInfo(obj, "value"); break;
        }
        // The name is stored even when the value is null, so the map keeps the saved parameter
        // order.
        parameterMap.put(obj.str("name"), value);
      }
    }

    // Executions
    executions = new ArrayList();
    // Each line must have the eighteen fields written by getNVPs(); a shorter line fails on get().
    for(String exJson : (java.util.List<String>)m.getStringList("executions"))
    {
      // splitFields is used instead of String.split, so its handling of empty fields decides
      // whether a blank exchange or reference keeps its position.
      java.util.List fields = CommonUtil.splitFields(exJson, ',');
      String accountId = (String)fields.get(0);
      String id = (String)fields.get(1);
      MWInstrument instr = MWInstrument.get((String)fields.get(2), (String)fields.get(3));
      String refId = (String)fields.get(4);
      // getNVPs() writes a missing reference id as nullSafe text; a blank value is turned back
      // into null here.
      if (CommonUtil.isBlank(refId)) refId=null;
      long time = CommonUtil.parseTime((String)fields.get(5));
      OrderAction action = OrderAction.valueOf((String)fields.get(6));
      float quantity = CommonUtil.parseFloat((String)fields.get(7));
      float avgPrice = CommonUtil.parseFloat((String)fields.get(8));
      float entryPrice = CommonUtil.parseFloat((String)fields.get(9));
      ExecutionType type = ExecutionType.valueOf((String)fields.get(10));
      float pnl = CommonUtil.parseFloat((String)fields.get(11));
      float pips = CommonUtil.parseFloat((String)fields.get(12));
      float commission = CommonUtil.parseFloat((String)fields.get(13));
      float position = CommonUtil.parseFloat((String)fields.get(14));
      int bar = CommonUtil.parseInt((String)fields.get(15));
      float maxPrice = CommonUtil.parseFloat((String)fields.get(16));
      float minPrice = CommonUtil.parseFloat((String)fields.get(17));
      // The execution gets a LiveTicker for the instrument rather than the MWInstrument itself.
      com.melsanex.platform.sdk.order_mgmt.Execution e = new com.melsanex.platform.sdk.order_mgmt.Execution(accountId, id, LiveTicker.get(instr), refId, time, action, quantity, avgPrice, entryPrice, type, pnl, pips, commission, position, bar, maxPrice, minPrice);
      executions.add(e);
    }
    // Rebuilds trades, totals and metrics from the restored executions, exactly as the main
    // constructor does.
    load();
  }

  /**
   * Walks executions in list order, keeping a stack of open entry lots with the newest at index 0.
   * An ENTRY execution pushes a lot; any other execution closes quantity from the newest lots,
   * giving one Trade per lot touched. Afterwards it counts trading days, sums totals overall and
   * by side, tracks streaks and drawdown, and fills the metrics list.
   */
  private void load()
  {
    // Trades are rebuilt from scratch on each call, and ids restart at 1 in matching order.
    trades = new ArrayList();
    int id = 1;
    // New lots are inserted at index 0, so exits match the most recent entry first.
    List openEntries = new ArrayList();
    double cumPnl = 0, cumComm = 0;
    float position=0f;
    // A null execution list is replaced with an empty one, which gives zero trades and zero
    // totals.
    if (executions == null)
      executions = new ArrayList();
    for(com.melsanex.platform.sdk.order_mgmt.Execution e : (java.util.List<com.melsanex.platform.sdk.order_mgmt.Execution>)executions)
    {
      // Entries only add a lot and move the position; they never create trades.
      if (e.getType() == ENTRY)
      {
        // The lot keeps its own copy of quantity and commission, which partial exits reduce later.
        openEntries.add(0, new OpenEntry(e.getTime(), e.getBar(), e.getInstrument(), e.getAccountId(), e.getQuantityAsFloat(), e.getAvgPrice(), e.getCommission()));
        // Position is signed: buys add and sells subtract, so two bought and then one sold leaves
        // +1.
        position += (e.getAction()==SELL? (e.getQuantityAsFloat()*-1) : e.getQuantityAsFloat());
        continue;
      }
      // For a plain exit the whole execution quantity is closed against open lots.
      float qty = e.getQuantityAsFloat();
      // A stop-and-reverse closes only the current position size; the rest of its quantity opens
      // the new lot further below. With position +2 and an execution quantity of 4, qty becomes 2
      // here.
      if (e.getType() == SAR)
        qty = Math.abs(position);
      // Every open lot's price extremes are widened by each exit, so the max and min reflect the
      // prices reached while the lot was open.
      for(OpenEntry di : (java.util.List<OpenEntry>)openEntries)
      {
        if (di.maxPrice < e.getMaxPriceReached()) di.maxPrice = e.getMaxPriceReached();
        if (di.minPrice > e.getMinPriceReached()) di.minPrice = e.getMinPriceReached();
      }
      // The newest lot decides which case applies: an exact match, a partial exit, or an exit
      // spanning several lots.
      OpenEntry di = (OpenEntry)openEntries.get(0);
      // Exact float equality; quantities that differ only by rounding fall into the partial or
      // multi-lot branch.
      if (qty == di.quantity) // Single exit
      {
        Trade trade = new Trade(id++, di.accountId, di.instrument);
        // The trade carries the lot's whole entry commission plus the share of exit commission for
        // qty; for a stop-and-reverse that share is qty over the execution quantity, for example
        // 2/4.
        trade.setCommission(di.commission + (double)qty/e.getQuantityAsFloat()*e.getCommission());
        trade.setEntryPrice(di.entryPrice);
        trade.setEntryTime(di.entryTime);
        trade.setExitPrice(e.getAvgPrice());
        trade.setExitTime(e.getTime());
        trade.setQuantity(qty);
        trade.setPnl(e.getPnl());
        trade.setPips(e.getPips());
        // A trade closed by a sell is long, and one closed by a buy is short.
        trade.setLong(e.getAction() == SELL);
        trade.setBars(e.getBar()-di.entryBar);
        trade.setMaxPrice(di.maxPrice);
        trade.setMinPrice(di.minPrice);
        trades.add(trade);
        // Closing a long by selling moves the signed position toward zero by the trade quantity.
        position += (e.getAction()==SELL? (trade.getQuantity()*-1) : trade.getQuantity());
        trade.setPosition(position);
        cumPnl += trade.getPnl();
        trade.setCumulativePnl(cumPnl);
        cumComm += trade.getCommission();
        trade.setCumulativeCommisssion(cumComm);
        // The lot is fully closed and leaves the stack.
        openEntries.remove(di);
      }
      else if (qty < di.quantity) // partial exit
      {
        // The lot stays open with reduced quantity and commission.
        Trade trade = new Trade(id++, di.accountId, di.instrument);
        // Entry commission is split in proportion: a lot of 3 carrying 1.5 that closes 1 puts 0.5
        // on this trade and leaves 1.0 on the lot.
        double dc = di.commission * ((double)qty/di.quantity);
        trade.setCommission(dc + (double)qty/e.getQuantityAsFloat()*e.getCommission());
        trade.setEntryPrice(di.entryPrice);
        trade.setEntryTime(di.entryTime);
        trade.setExitPrice(e.getAvgPrice());
        trade.setExitTime(e.getTime());
        trade.setPnl(e.getPnl());
        trade.setPips(e.getPips());
        trade.setQuantity(qty);
        trade.setLong(e.getAction() == SELL);
        trade.setBars(e.getBar()-di.entryBar);
        trade.setMaxPrice(di.maxPrice);
        trade.setMinPrice(di.minPrice);
        trades.add(trade);
        position += (e.getAction()==SELL? (trade.getQuantity()*-1) : trade.getQuantity());
        trade.setPosition(position);
        cumPnl += trade.getPnl();
        trade.setCumulativePnl(cumPnl);
        cumComm += trade.getCommission();
        trade.setCumulativeCommisssion(cumComm);
        // Removing the allotted share keeps the lot's remaining commission in step with its
        // remaining quantity.
        di.commission -= dc;
        di.quantity -= trade.getQuantity();
      }
      else if (qty > di.quantity) // Multi exit
      {
        // tmp is the quantity still to close as the exit works through the lots from newest to
        // oldest.
        float tmp = qty;
        // Iterates over a copy because fully closed lots are removed from openEntries inside the
        // loop.
        for(OpenEntry ex : new ArrayList<OpenEntry>(openEntries))
        {
          // Lots no larger than the remaining quantity are closed in full. Example: an exit of 5
          // against lots of 2 then 4 closes the 2 in full and then 3 of the 4, leaving that lot at
          // 1.
          if (tmp >= ex.quantity)
          {
            Trade trade = new Trade(id++, ex.accountId, ex.instrument);
            trade.setCommission(ex.commission + (double)ex.quantity/e.getQuantityAsFloat()*e.getCommission());
            trade.setEntryPrice(ex.entryPrice);
            trade.setEntryTime(ex.entryTime);
            trade.setExitPrice(e.getAvgPrice());
            trade.setExitTime(e.getTime());
            // The execution's pnl and pips are split by quantity share: a lot of 2 in an exit of 5
            // gets 2/5 of each.
            trade.setPnl( (double)ex.quantity/ qty * e.getPnl() );
            trade.setPips( (float)((double)ex.quantity/ qty * e.getPips()) );
            trade.setQuantity(ex.quantity);
            trade.setLong(e.getAction() == SELL);
            // Bar count, max and min price come from the lot matched in this loop.
            trade.setBars(e.getBar()-ex.entryBar);
            trade.setMaxPrice(ex.maxPrice);
            trade.setMinPrice(ex.minPrice);
            trades.add(trade);
            openEntries.remove(ex);
            position += (e.getAction()==SELL? (trade.getQuantity()*-1) : trade.getQuantity());
            trade.setPosition(position);
            cumPnl += trade.getPnl();
            trade.setCumulativePnl(cumPnl);
            cumComm += trade.getCommission();
            trade.setCumulativeCommisssion(cumComm);
            // Once tmp reaches 0 the break below stops the loop; it can also end with tmp above 0
            // if the open lots hold less than the exit quantity.
            tmp -= trade.getQuantity();
          }
          else if (tmp < ex.quantity) // partial exit
          {
            // Only part of this lot is needed; it stays open with the rest.
            Trade trade = new Trade(id++, ex.accountId, ex.instrument);
            // The lot's commission is shared in proportion to the part closed, as in the
            // single-lot partial case.
            double dc = ex.commission * ((double)tmp/ex.quantity);
            trade.setCommission(dc + (double)tmp/e.getQuantityAsFloat()*e.getCommission());
            trade.setEntryPrice(ex.entryPrice);
            trade.setEntryTime(ex.entryTime);
            trade.setExitPrice(e.getAvgPrice());
            trade.setExitTime(e.getTime());
            trade.setPnl( (double)tmp/ qty * e.getPnl() );
            trade.setPips( (float)((double)tmp/ qty * e.getPips()) );
            trade.setQuantity(tmp);
            trade.setLong(e.getAction() == SELL);
            trade.setBars(e.getBar()-ex.entryBar);
            trade.setMaxPrice(ex.maxPrice);
            trade.setMinPrice(ex.minPrice);
            trades.add(trade);
            position += (e.getAction()==SELL? (trade.getQuantity()*-1) : trade.getQuantity());
            trade.setPosition(position);
            cumPnl += trade.getPnl();
            trade.setCumulativePnl(cumPnl);
            cumComm += trade.getCommission();
            trade.setCumulativeCommisssion(cumComm);
            ex.commission -= dc;
            ex.quantity -= trade.getQuantity();
            // Setting tmp to 0 makes the break below end the loop after a partial close.
            tmp = 0f;
          }
          // Stops once the exit quantity is used up, so older lots stay open.
          if (tmp == 0f) break;
        }
      }
      // After closing the old position, a stop-and-reverse opens a new lot in the opposite
      // direction.
      if (e.getType() == SAR)
      {
        // The quantity not used to close becomes the new lot: an execution of 4 that closed 2
        // opens a lot of 2.
        qty = e.getQuantityAsFloat()-qty;
        // The new lot gets the rest of the exit commission, so closing and opening shares add up
        // to the execution's full commission.
        openEntries.add(0, new OpenEntry(e.getTime(), e.getBar(), e.getInstrument(), e.getAccountId(), qty, e.getAvgPrice(), (double)qty/e.getQuantityAsFloat()*e.getCommission()));
        // The new lot moves the signed position the same way as the execution's action.
        position += (e.getAction()==SELL? (qty*-1) : qty);
      }
    }
    // Count the trading days in the test period
    TradingHours tradingHours = instrument.getTradingHours();
    // With trading hours known, the instrument calendar decides which days count; otherwise
    // weekdays are counted.
    if (tradingHours != null)
    {
      // Steps in fixed 24-hour increments from startTime, so a range shorter than one day counts
      // at most its first day.
      for(long time=startTime; time < endTime; time += 24*60*60*1000)
        if (tradingHours.isTradingDay(time))
          tradingDays++;
    }
    else
    {
      for(long time=startTime; time < endTime; time += 24*60*60*1000)
      {
        // dayOfWeekNumber 1 and 7 are the days this loop skips, as the inline comment states.
        int i = CommonUtil.dayOfWeekNumber(time);
        if (i==1 || i==7) continue; // skip weekend days
        tradingDays++;
      }
    }
    // Calculate metrics
    totalTrades = trades.size();
    totalTradesShort = totalTradesLong = 0;
    winningTradesShort = winningTradesLong = winningTrades = 0;
    losingTradesShort = losingTradesLong = losingTrades = 0;
    maxConsecutiveLossesShort = maxConsecutiveLossesLong = maxConsecutiveLosses =0;
    maxConsecutiveWinsShort = maxConsecutiveWinsLong = maxConsecutiveWins = 0;
    largestWinningTradeShort = largestWinningTradeLong = largestWinningTrade = 0;
    largestLosingTradeShort = largestLosingTradeLong = largestLosingTrade = 0;
    int consWin=0, consWinLong=0, consWinShort=0;
    int consLoss=0, consLossLong=0, consLossShort=0;
    int totalBars=0, totalBarsLong=0, totalBarsShort=0;
    long totalTime=0, totalTimeLong=0, totalTimeShort=0;
    double totalMAE=0, totalMAELong=0, totalMAEShort=0, totalMAEPercent=0, totalMAEPercentLong=0, totalMAEPercentShort=0, totalMAEPoints=0, totalMAEPointsLong=0, totalMAEPointsShort=0;
    double totalMFE=0, totalMFELong=0, totalMFEShort=0, totalMFEPercent=0, totalMFEPercentLong=0, totalMFEPercentShort=0,totalMFEPoints=0, totalMFEPointsLong=0, totalMFEPointsShort=0;
    totalQuantityShort = totalQuantityLong =totalQuantity = 0;
    // Running account values start from the initial account value; each trade records the balance
    // after it, overall and on its own side.
    double av=initialAccountValue, avLong=initialAccountValue, avShort=initialAccountValue;
    for(Trade t : (java.util.List<Trade>)trades)
    {
      totalBars += t.getBars();
      long time = t.getExitTime() - t.getEntryTime();
      totalMAE += t.getMAEPnl();
      totalMAEPercent += t.getMAEPercent();
      totalMAEPoints += t.getMAEPoints();
      totalMFE += t.getMFEPnl();
      totalMFEPercent += t.getMFEPercent();
      totalMFEPoints += t.getMFEPoints();
      totalTime += time;
      commissions += t.getCommission();
      profit += t.getPnl();
      totalQuantity += t.getQuantity();
      // The balance uses each trade's getNetPnl(), while the profit totals above use getPnl().
      av += t.getNetPnl();
      t.setAccountValue(av);
      if (t.isLong())
      {
        totalTradesLong++;
        totalBarsLong += t.getBars();
        totalTimeLong += time;
        totalMAELong += t.getMAEPnl();
        totalMAEPercentLong += t.getMAEPercent();
        totalMAEPointsLong += t.getMAEPoints();
        totalMFELong += t.getMFEPnl();
        totalMFEPercentLong += t.getMFEPercent();
        totalMFEPointsLong += t.getMFEPoints();
        commissionsLong += t.getCommission();
        profitLong += t.getPnl();
        totalQuantityLong += t.getQuantity();
        avLong += t.getNetPnl();
        t.setAccountValueLong(avLong);
      }
      else
      {
        totalTradesShort++;
        totalBarsShort += t.getBars();
        totalTimeShort += time;
        totalMAEShort += t.getMAEPnl();
        totalMAEPercentShort += t.getMAEPercent();
        totalMAEPointsShort += t.getMAEPoints();
        totalMFEShort += t.getMFEPnl();
        totalMFEPercentShort += t.getMFEPercent();
        totalMFEPointsShort += t.getMFEPoints();
        commissionsShort += t.getCommission();
        profitShort += t.getPnl();
        totalQuantityShort += t.getQuantity();
        avShort += t.getNetPnl();
        t.setAccountValueShort(avShort);
      }
      // Trades with pnl exactly 0 match neither branch: they are neither winners nor losers and
      // leave the streak counters unchanged.
      if (t.getPnl() > 0d)
      {
        grossProfit += t.getPnl();
        // A win ends any losing streak, so its length is checked against the maximum before being
        // reset.
        if (consLoss > maxConsecutiveLosses) maxConsecutiveLosses = consLoss;
        if (consLossLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = consLossLong;
        if (consLossShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = consLossShort;
        consLossShort = consLossLong = consLoss=0;
        if (t.getPnl() > largestWinningTrade) largestWinningTrade = t.getPnl();
        winningTrades++;
        consWin++;
        if (t.isLong())
        {
          grossProfitLong += t.getPnl();
          winningTradesLong++;
          consWinLong++;
          if (t.getPnl() > largestWinningTradeLong) largestWinningTradeLong = t.getPnl();
        }
        else
        {
          grossProfitShort += t.getPnl();
          winningTradesShort++;
          consWinShort++;
          if (t.getPnl() > largestWinningTradeShort) largestWinningTradeShort = t.getPnl();
        }
      }
      else if (t.getPnl() < 0d)
      {
        grossLoss += t.getPnl();
        if (consWin > maxConsecutiveWins) maxConsecutiveWins = consWin;
        if (consWinLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = consWinLong;
        if (consWinShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = consWinShort;
        if (t.getPnl() < largestLosingTrade) largestLosingTrade = t.getPnl();
        consWinLong = consWinShort = consWin=0;
        losingTrades++;
        consLoss++;
        if (t.isLong())
        {
          grossLossLong += t.getPnl();
          losingTradesLong++;
          consLossLong++;
          if (t.getPnl() < largestLosingTradeLong) largestLosingTradeLong = t.getPnl();
        }
        else
        {
          grossLossShort += t.getPnl();
          losingTradesShort++;
          consLossShort++;
          if (t.getPnl() < largestLosingTradeShort) largestLosingTradeShort = t.getPnl();
        }
      }
    }
    // One last check for consecutive wins/losses
    if (consWin > maxConsecutiveWins) maxConsecutiveWins = consWin;
    if (consWinLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = consWinLong;
    if (consWinShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = consWinShort;
    if (consLoss > maxConsecutiveLosses) maxConsecutiveLosses = consLoss;
    if (consLossLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = consLossLong;
    if (consLossShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = consLossShort;

    // Calculate max drawdown
    double periodAv=initialAccountValue, maxAcctValue=initialAccountValue;
    // Drawdown is measured over executions, not trades, so one multi-lot exit counts as a single
    // step.
    double periodAvSell=initialAccountValue, maxAcctValueSell=initialAccountValue;
    double periodAvBuy=initialAccountValue, maxAcctValueBuy=initialAccountValue;
    // The long and short drawdowns are not reset here, so they rely on the field defaults of 0.
    maxDrawdown=0d;
    for(com.melsanex.platform.sdk.order_mgmt.Execution e : (java.util.List<com.melsanex.platform.sdk.order_mgmt.Execution>)executions)
    {
      // Uses each execution's net pnl, so commissions lower the running balance.
      double pnl = e.getNetPnl();
      // Executions with zero net pnl do not move any balance or peak.
      if (pnl == 0) continue;
      periodAv += pnl;
      if (maxAcctValue < periodAv) maxAcctValue = periodAv;
      // BUY executions move the short-side balance and all others the long side, matching which
      // action closes each side.
      if (e.getAction() == BUY)
      {
        periodAvBuy += pnl;
        if (maxAcctValueBuy < periodAvBuy) maxAcctValueBuy = periodAvBuy;
      }
      else
      {
        periodAvSell += pnl;
        if (maxAcctValueSell < periodAvSell) maxAcctValueSell = periodAvSell;
      }
      // Drawdown can only grow on a losing execution, so gains just raise the peak and move on.
      if (pnl >= 0) continue;
      // Example: from 10,000 a gain of 500 sets a peak of 10,500, and a loss of 300 leaves 10,200,
      // a drawdown of 300.
      double dd = Math.abs(maxAcctValue-periodAv);
      if (dd > maxDrawdown)
      {
        maxDrawdown = dd;
        // Percent is taken at the point of deepest drawdown: 1 - 10,200/10,500 ≈ 0.0286.
        maxDrawdownPercent = 1d - (periodAv/maxAcctValue);
      }
      // BUY losses update the short drawdown and other losses the long one, mirroring the balance
      // split above.
      if (e.getAction() == BUY)
      {
        dd = maxAcctValueBuy - periodAvBuy;
        if (dd > maxDrawdownShort)
        {
          maxDrawdownShort = dd;
          maxDrawdownPercentShort = 1d - (periodAvBuy / maxAcctValueBuy);
        }
      }
      else
      {
        dd = maxAcctValueSell - periodAvSell;
        if (dd > maxDrawdownLong)
        {
          maxDrawdownLong = dd;
          maxDrawdownPercentLong = 1d - (periodAvSell / maxAcctValueSell);
        }
      }
    }

    // Averages are only computed when the divisor is positive; otherwise they stay 0.
    if (totalTrades > 0)
    {
      avgBarsInTrade = (double)totalBars / (double)totalTrades;
      // Integer division of total time, so fractions of a time unit are dropped.
      avgTimeInTrade = totalTime / totalTrades;
      avgMAE = totalMAE / (double)totalTrades;
      // Percentage excursions are averaged per unit of quantity rather than per trade, unlike the
      // pnl and point averages.
      avgMAEPercent = totalMAEPercent / (double)totalQuantity;
      avgMAEPoints = totalMAEPoints / (double)totalTrades;
      avgMFE = totalMFE / (double)totalTrades;
      avgMFEPercent = totalMFEPercent / (double)totalQuantity;
      avgMFEPoints = totalMFEPoints / (double)totalTrades;
      avgTrade = profit / (double)totalTrades;
    }
    if (totalTradesLong > 0)
    {
      avgBarsInTradeLong = (double)totalBarsLong / (double)totalTradesLong;
      avgTimeInTradeLong = totalTimeLong / totalTradesLong;
      avgMAELong = totalMAELong / (double)totalTradesLong;
      avgMAEPercentLong = totalMAEPercentLong / (double)totalQuantityLong;
      avgMAEPointsLong = totalMAEPointsLong / (double)totalTradesLong;
      avgMFELong = totalMFELong / (double)totalTradesLong;
      avgMFEPercentLong = totalMFEPercentLong / (double)totalQuantityLong;
      avgMFEPointsLong = totalMFEPointsLong / (double)totalTradesLong;
      avgTradeLong = profitLong / (double)totalTradesLong;
    }
    if (totalTradesShort > 0)
    {
      avgBarsInTradeShort = (double)totalBarsShort / (double)totalTradesShort;
      avgTimeInTradeShort = totalTimeShort / totalTradesShort;
      avgMAEShort = totalMAEShort / (double)totalTradesShort;
      avgMAEPercentShort = totalMAEPercentShort / (double)totalQuantityShort;
      avgMAEPointsShort = totalMAEPointsShort / (double)totalTradesShort;
      avgMFEShort = totalMFEShort / (double)totalTradesShort;
      avgMFEPercentShort = totalMFEPercentShort / (double)totalQuantityShort;
      avgMFEPointsShort = totalMFEPointsShort / (double)totalTradesShort;
      avgTradeShort = profitShort / (double)totalTradesShort;
    }
    // Average loss stays negative, since gross loss is a sum of negative pnls.
    if (winningTrades > 0) avgWinningTrade = grossProfit / (double)winningTrades;
    if (winningTradesLong > 0) avgWinningTradeLong = grossProfitLong / (double)winningTradesLong;
    if (winningTradesShort > 0) avgWinningTradeShort = grossProfitShort / (double)winningTradesShort;
    if (losingTrades > 0) avgLosingTrade = grossLoss / (double)losingTrades;
    if (losingTradesLong > 0) avgLosingTradeLong = grossLossLong / (double)losingTradesLong;
    if (losingTradesShort > 0) avgLosingTradeShort = grossLossShort / (double)losingTradesShort;
    // Ratio of average win to average loss as a positive number: an average win of 300 and an
    // average loss of -150 gives 2.0.
    if (avgLosingTrade != 0d) winningVsLosingTrade = Math.abs(avgWinningTrade/avgLosingTrade);
    if (avgLosingTradeLong != 0d) winningVsLosingTradeLong = Math.abs(avgWinningTradeLong/avgLosingTradeLong);
    if (avgLosingTradeShort != 0d) winningVsLosingTradeShort = Math.abs(avgWinningTradeShort/avgLosingTradeShort);
    // Per-day profit divides by trading days in the period, not by days that had trades.
    if (tradingDays > 0) {
      profitPerDay = profit / tradingDays;
      profitPerDayLong = profitLong / tradingDays;
      profitPerDayShort = profitShort / tradingDays;
    }
    // Rows are added in display order, each with the overall, long and short value.
    metrics = new ArrayList();

    // The only row with commissions subtracted; the next row shows the summed trade pnl without
    // them.
    metrics.add(new StrategyMetric(Messages.getText("METRIC_TOTAL_NET_PROFIT"), profit - commissions, profitLong - commissionsLong, profitShort - commissionsShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_TOTAL_PROFIT"), profit, profitLong, profitShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_GROSS_PROFIT"), grossProfit, grossProfitLong, grossProfitShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_GROSS_LOSS"), grossLoss, grossLossLong, grossLossShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_COMMISSION"), commissions, commissionsLong, commissionsShort));
    // Same absolute ratio that getMetric() returns for the profit factor metric.
    metrics.add(new StrategyMetric(Messages.getText("METRIC_PROFIT_FACTOR"), Math.abs(grossProfit/grossLoss), Math.abs(grossProfitLong/grossLossLong), Math.abs(grossProfitShort/grossLossShort)));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_MAX_DRAWDOWN"), maxDrawdown, maxDrawdownLong, maxDrawdownShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_MAX_DRAWDOWN_PERCENT"), maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_NUM_TRADES"), totalTrades, totalTradesLong, totalTradesShort));
    // Fractions of trades that won, overall and by side, on the same basis as getMetric().
    metrics.add(new StrategyMetric(Messages.getText("METRIC_PER_PROFITABLE"), (double)winningTrades/totalTrades, (double)winningTradesLong/totalTradesLong, (double)winningTradesShort/totalTradesShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_WINNING_TRADES"), winningTrades, winningTradesLong, winningTradesShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_LOSING_TRADES"), losingTrades, losingTradesLong, losingTradesShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_TRADE"), avgTrade, avgTradeLong, avgTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_WINNING_TRADE"), avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_LOSING_TRADE"), avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_WINNING_LOSING_TRADE"), winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_MAX_CON_WINNERS"), maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_MAX_CON_LOSERS"), maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_LARGEST_WINNING_TRADE"), largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_LARGEST_LOSING_TRADE"), largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort));
    // Trades per day divides by trading days counted in the period, whether or not trades happened
    // on them.
    metrics.add(new StrategyMetric(Messages.getText("METRIC_NUM_TRADES_PER_DAY"), (double)totalTrades/tradingDays, (double)totalTradesLong/tradingDays, (double)totalTradesShort/tradingDays));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_TIME_IN_MARKET"), avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_BARS_IN_TRADE"), avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_PROFIT_PER_DAY"), profitPerDay, profitPerDayLong, profitPerDayShort));
    // A week counts as 5 trading days and a month as 21, so these rows are scaled copies of profit
    // per day.
    metrics.add(new StrategyMetric(Messages.getText("METRIC_PROFIT_PER_WEEK"), profitPerDay * 5, profitPerDayLong * 5, profitPerDayShort * 5));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_PROFIT_PER_MONTH"), profitPerDay * 21, profitPerDayLong * 21, profitPerDayShort * 21));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MAE"), avgMAE, avgMAELong, avgMAEShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MAE_PERCENT"), avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MAE_POINTS"), avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MFE"), avgMFE, avgMFELong, avgMFEShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MFE_PERCENT"), avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort));
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_MFE_POINTS"), avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort));
    // Difference between the average favorable excursion and the average trade pnl.
    metrics.add(new StrategyMetric(Messages.getText("METRIC_AVG_ETD"), avgMFE-avgTrade, avgMFELong-avgTradeLong, avgMFEShort-avgTradeShort));
  }
}
