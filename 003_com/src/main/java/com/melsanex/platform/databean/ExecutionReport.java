/*
 * Builds a trading performance report for one account, or for every account when the account id is
 * blank, from the executions returned by Executions.getAll(). calculate() resets the per-run
 * state, sorts the executions by time and feeds each one to processTrade, which pairs buys and
 * sells per instrument-and-account key into Trade objects, closing the earliest open trades first.
 * It then works out the account value before the first trade, loads price bars per instrument to
 * record each trade's highest and lowest price, and calls calculateReport. calculateReport fills
 * the overall, long and short totals, averages and drawdowns, builds the StrategyMetric list, and
 * sorts trades into day, week, month, weekday, hour and half-hour PeriodData maps with running
 * totals. The getters return fields that calculate fills, so their values mean something only
 * after it has run.
 */
package com.melsanex.platform.databean;

import bars.Bar2;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExecutionReport {
   /**
    * Account id taken from the Account at construction, or null; when it is blank, processTrade
    * accepts executions from every account.
    */
   private String acctId;
   /**
    * When null, executions of any instrument are accepted; otherwise processTrade keeps only
    * executions whose MWInstrument is this same object, compared by reference.
    */
   private MWInstrument instrument;
   /**
    * Inclusive time bounds in the same units as Execution.getTime(); -1 leaves that side open.
    */
   private long start, end;

   /**
    * Running id for new Trade objects; calculate sets it back to zero so ids start at 1 on each
    * run.
    */
   private int tradeCount = 0;
   /**
    * Maps "instrumentKey:accountId" to the OpenPosition for that key; processTrade removes an
    * entry once its position is fully closed or reversed.
    */
   private Map currentPosition = new HashMap();

   /**
    * Executions that passed the filters, in time order; each accepted execution also opens a
    * Trade, closes one or more, or both.
    */
   private List executions = new ArrayList();
   /**
    * Every Trade opened during the run, closed or still open, in order of entry.
    */
   private List trades = new ArrayList();

   /**
    * Each group holds an overall, a long-only and a short-only value; profit is the sum of trade
    * PnL before commissions, which are kept apart.
    */
   private double profit, profitLong, profitShort;
   private double grossProfit, grossProfitLong, grossProfitShort;
   private double grossLoss, grossLossLong, grossLossShort;
   private double commissions, commissionsLong, commissionsShort;
   private double maxDrawdown, maxDrawdownLong, maxDrawdownShort;
   /**
    * A fraction, not a percentage: 1 - trough/peak, so a fall from 10,500 to 9,800 gives about
    * 0.0667.
    */
   private double maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort;

   private int totalTrades, totalTradesLong, totalTradesShort;
   private int totalQuantity, totalQuantityLong, totalQuantityShort;
   private int winningTrades, winningTradesLong, winningTradesShort;
   private int losingTrades, losingTradesLong, losingTradesShort;
   private int maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort;
   private int maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort;
   private double largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort;
   private double largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort;

   private double avgTrade, avgTradeLong, avgTradeShort;
   private double avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort;
   private double avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort;
   private double winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort;
   private double avgMAE, avgMAELong, avgMAEShort;
   private double avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort;
   private double avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort;
   private double avgMFE, avgMFELong, avgMFEShort;
   private double avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort;
   private double avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort;
   private double profitPerDay, profitPerDayLong, profitPerDayShort;
   /**
    * Average of exit time minus entry time, in Execution.getTime() units; open trades add zero but
    * still count in the divisor.
    */
   private long avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort;
   /**
    * The largest trading-day count found across the instruments traded, used as the divisor for
    * per-day figures.
    */
   private int tradingDays;

   /**
    * Account value before the first trade, derived in calculate by subtracting every trade's net
    * PnL from the current value.
    */
   private double initialAccountValue;

   /**
    * Stays null until calculateReport runs with at least one trade; each such run replaces it with
    * a new list.
    */
   private List metrics;

   /**
    * LinkedHashMap keeps insertion order, which updateCumulativeData relies on to build running
    * totals period by period.
    */
   private Map dailyData = new LinkedHashMap();
   private Map weeklyData = new LinkedHashMap();
   private Map monthlyData = new LinkedHashMap();
   private Map dayOfWeekData = new LinkedHashMap();
   private Map hourOfDayData = new LinkedHashMap();
   private Map halfHourOfDayData = new LinkedHashMap();

   /**
    * A null account leaves acctId null, so no account filter is applied; start and end may be -1
    * for open bounds.
    */
   public ExecutionReport(Account acct, MWInstrument inst, long start, long end) {
    this.acctId = (acct != null) ? acct.getAccountID(): null;
    instrument = inst;
    this.start = start;
    this.end = end;
   }

   public String getAccountId() { return acctId; }

   public MWInstrument getInstrument() { return instrument; }

   /**
    * Raw filter bounds as given, including -1; getStartTime and getEndTime turn -1 into concrete
    * times.
    */
   public long getStartFilter() { return start; }
   public long getEndFilter() { return end; }

   /**
    * An open end (-1) is reported as the current time from AccountService.
    */
   public long getEndTime() {
      return (end == -1) ? AccountService.currentTime() : end;
   }

   /**
    * An open start falls back to the first accepted execution, which is the earliest since
    * calculate sorts them, or to the current time when none were accepted.
    */
   public long getStartTime() {
      if (start != -1) return start;

      return CommonUtil.isEmpty(executions) ? AccountService.currentTime() : ((Execution)executions.get(0)).getTime();
   }

   /**
    * These return the totals from the last calculateReport run; they stay at zero until a run with
    * trades.
    */
   public double getNetProfit() { return profit; }
   public double getGrossProfit() { return grossProfit; }
   public double getGrossLoss() { return grossLoss; }
   public double getCommissions() { return commissions; }
   public double getMaxDrawdown() { return maxDrawdown; }
   public int getExecutionCount() { return executions.size(); }

   /**
    * Returns the field itself, so callers see changes made by a later calculate.
    */
   public List getExecutions() { return executions; }
   public List getTrades() { return trades; }
   public int getTotalTrades() { return totalTrades; }
   public int getTotalTradesLong() { return totalTradesLong; }
   public int getTotalTradesShort() { return totalTradesShort; }
   public List getMetrics() { return metrics;   }

   public Map getDailyData() { return dailyData; }
   public Map getWeeklyData() { return weeklyData; }
   public Map getMonthlyData() { return monthlyData; }
   public Map getDayOfWeekData() { return dayOfWeekData; }
   public Map getHourOfDayData() { return hourOfDayData; }
   public Map getHalfHourOfDayData() { return halfHourOfDayData; }

   /**
    * Rebuilds the report from scratch; calling it again repeats the whole pass over the
    * executions.
    */
   public void calculate() {
      // Resetting here keeps trade ids, positions and lists from carrying over from an earlier
      // run.
      tradeCount = 0;
      executions.clear();
      trades.clear();
      currentPosition.clear();
      List builtin = Executions.getAll();
      // processTrade pairs fills in the order it receives them, so an exit handled before its
      // entry would be treated as opening a new position.
      builtin.sort((Comparator<Execution>) (e1, e2) -> Long.compare(e1.getTime(), e2.getTime()));
      for(Execution ex : (List<Execution>)builtin)
         processTrade(ex);

      // Derive the initial account value by backing out the results of all trades
      double initialTradeValue = 0;
      // The current account value is the base from which the start value is backed out; with no
      // account the base stays 0.
      Account acct = AccountService.getAccount(acctId);
      if (acct != null) {
         initialTradeValue = acct.getAccountValue();
         // Falls back to the cash balance and then to the plain balance when the earlier value is
         // exactly zero.
         if (initialTradeValue == 0) initialTradeValue = acct.getCashBalance();
         if (initialTradeValue == 0) initialTradeValue = acct.getBalance();
      }

      // Running totals stored on each trade, so each trade holds the cumulative PnL and commission
      // up to and including itself.
      double cumPnL = 0, cumCommission = 0;
      List instList = new ArrayList();
      for(Trade trade : (List<Trade>)trades) {
         // Builds the distinct instruments traded, used below to load bars once per instrument.
         if (!instList.contains(trade.getInstrument()))
            instList.add(trade.getInstrument());

         cumPnL += trade.getPnl();
         cumCommission += trade.getCommission();
         trade.setCumulativePnl(cumPnL);
         trade.setCumulativeCommisssion(cumCommission);

         // Example: a current value of 10,500 with trades netting +300 and +200 gives an initial
         // value of 10,000.
         initialTradeValue -= trade.getNetPnl();
      }
      initialAccountValue = initialTradeValue;

      // Calculate max trade run-up and drawdown for intraday trades
      for(Instrument i : (List<Instrument>)instList) {
         // A failure while loading or scanning bars for one instrument is printed and skipped,
         // leaving that instrument's trades with whatever max and min prices they had.
         try {
            //  Load corresponding data bars
            List<Trade> instTrades = new ArrayList();
            // The first matching trade sets startTime; since trades are in entry order, that is
            // the earliest entry for this instrument.
            long startTime = 0, endTime = 0;
            boolean force = false;
            for(Trade trade : (List<Trade>)trades) {
               // Compares by reference, so trades match only if they hold the same instrument
               // object found in instList.
               if (trade.getInstrument() == i) {
                  if (startTime == 0) startTime = trade.getEntryTime();
                  if (trade.getEntryTime() > endTime)
                     endTime = trade.getEntryTime();
                  if (trade.getExitTime() > endTime)
                     endTime = trade.getExitTime();
                  // A still-open trade has no exit time to bound the bar range, so the range is
                  // extended to the current minute below.
                  if (trade.isOpen()) force = true;
                  instTrades.add(trade);
               }
            }

            // The traded instrument is expected to be a Ticker; otherwise the cast throws and the
            // catch below skips this instrument.
            Ticker ticker = (Ticker)i;
            // Open trades need bars up to the current minute
            if (force)
               endTime = CommonUtil.floorToMinute(ticker.getCurrentTime())+60000L;
            else
               endTime = CommonUtil.endOfPeriod(endTime);

            // Bars start at the beginning of the first entry's day so that the bar containing the
            // first entry is included.
            Iterable<List<Bar2>> lst = InstrumentBarLoader.getBarsByRange(ticker.getInstrument(), CommonUtil.dayStart(startTime), endTime, false);
            for(List<Bar2> bars : lst) {
               // Calculate max price values for each trade based on the data bars
               for(Bar2 bar : bars) {
                  for(Trade trade : instTrades) {
                     // instTrades is in entry order, so once one trade enters after this bar ends,
                     // every later trade does too and the inner loop can stop.
                     if (trade.getEntryTime() > bar.getEndTime()) break;
                     // A trade overlaps the bar when it is still open (exit time 0) or exits after
                     // the bar starts.
                     if (trade.getExitTime() == 0 || trade.getExitTime() > bar.getStartTime()) {
                        // Zero means not yet set, so the first overlapping bar's high and low seed
                        // the values and later bars only widen them.
                        if (bar.getHigh() > trade.getMaxPrice() || trade.getMaxPrice() == 0)
                           trade.setMaxPrice(bar.getHigh());
                        if (bar.getLow() < trade.getMinPrice() || trade.getMinPrice() == 0)
                           trade.setMinPrice(bar.getLow());
                     }
                  }
               }
            }
         }
         catch(Exception exc) {
            exc.printStackTrace();
         }
      }

      // Runs after the max and min prices are set, since the MAE and MFE values it sums are read
      // from each trade.
      calculateReport();
   }

   /**
    * Fills every summary field, the metric list and the period maps from the trades list and
    * initialAccountValue.
    */
   private void calculateReport() {
      List instList = new ArrayList();
      // With no trades it returns before touching anything, so totals, metrics and maps keep
      // whatever an earlier run left.
      if (CommonUtil.isEmpty(trades)) return;

      // The report range runs from the first trade's entry to the latest entry or exit among all
      // trades.
      long start = ((Trade)trades.get(0)).getEntryTime();
      // These locals hide the start and end filter fields for the rest of this method.
      long end = start;
      for(Trade trade : (List<Trade>)trades) {
         if (!instList.contains(trade.getInstrument()))
            instList.add(trade.getInstrument());
         if (trade.getEntryTime() > end) end = trade.getEntryTime();
         if (trade.getExitTime() > end) end = trade.getExitTime();
      }

      // Counts trading days between the first entry and the last trade time, per instrument, and
      // keeps the largest count.
      int numTradingDays = 0;
      for(Instrument i : (List<Instrument>)instList) {
         MWInstrument mwinst = ((Ticker)i).getInstrument();
         TradingHours th = mwinst.getTradingHours();
         int td = 0;
         if (th != null) {
            // With a trading-hours schedule, steps one day at a time from start-of-day to
            // end-of-day and counts the days the schedule marks as trading days.
            long s = mwinst.getStartOfDay(start, false);
            long e = mwinst.getEndOfDay(end, false);
            for(long time=s; time<=e; time+=86400000L) {
               if (th.isTradingDay(time))
                  td++;
            }
         }
         else {
            // Without a schedule, counts weekdays only, or every day for crypto instruments;
            // Friday through the next Monday counts 2 days, or 4 for crypto.
            for(long time=CommonUtil.dayStart(start); time<=end; time+=86400000L) {
               int dow = CommonUtil.dayOfWeekNumber(time);
               if (mwinst.isCrypto() || (!(dow == Calendar.SUNDAY) && !(dow == Calendar.SATURDAY)))
                  td++;
            }
         }

         // Taking the maximum lets a mix of instruments use the widest calendar among them.
         if (td > numTradingDays) numTradingDays = td;
      }
      tradingDays = numTradingDays;

      totalTrades = trades.size();
      // Totals are reset here because calculateReport adds to them below.
      totalTradesShort = totalTradesLong = winningTradesShort = winningTradesLong = winningTrades =
            losingTradesShort = losingTradesLong = losingTrades = maxConsecutiveLossesShort =
                  maxConsecutiveLossesLong = maxConsecutiveLosses = maxConsecutiveWinsShort =
                        maxConsecutiveWinsLong = maxConsecutiveWins = 0;
      largestWinningTradeShort = largestWinningTradeLong = largestWinningTrade = 0;
      largestLosingTradeShort = largestLosingTradeLong = largestLosingTrade = 0;
      profit = profitLong = profitShort = 0;
      grossProfit = grossProfitLong = grossProfitShort = 0;
      grossLoss = grossLossLong = grossLossShort = 0;
      commissions = commissionsLong = commissionsShort = 0;

      // Current streak lengths, overall and per side; they are compared with the maxima whenever a
      // streak ends.
      int cwins = 0, cwinsLong = 0, cwinsShort = 0;
      int closses = 0, clossesLong = 0, clossesShort = 0;
      long avgTime = 0, avgTimeLong = 0, avgTimeShort = 0;
      double avgMAEIn = 0, avgMAEInLong = 0, avgMAEInShort = 0;
      double avgMAEInPercent = 0, avgMAEInPercentLong = 0, avgMAEInPercentShort = 0;
      double avgMAEInPoints = 0, avgMAEInPointsLong = 0, avgMAEInPointsShort = 0;
      double avgMFEIn = 0, avgMFEInLong = 0, avgMFEInShort = 0;
      double avgMFEInPercent = 0, avgMFEInPercentLong = 0, avgMFEInPercentShort = 0;
      double avgMFEInPoints = 0, avgMFEInPointsLong = 0, avgMFEInPointsShort = 0;
      totalQuantity = totalQuantityLong = totalQuantityShort = 0;

      // Three separate equity curves, all starting from the same initial value, one for all trades
      // and one for each side.
      double accountValue = initialAccountValue, accountValueLong = initialAccountValue, accountValueShort = initialAccountValue;
      for(Trade trade : (List<Trade>)trades) {
         // Open trades have exit time 0, so their duration is forced to 0 rather than a negative
         // number.
         long t = trade.getExitTime()-trade.getEntryTime();
         if (trade.getExitTime() == 0) t = 0;
         avgMAEIn += trade.getMAEPnl();
         avgMAEInPercent += trade.getMAEPercent();
         avgMAEInPoints += trade.getMAEPoints();
         avgMFEIn += trade.getMFEPnl();
         avgMFEInPercent += trade.getMFEPercent();
         avgMFEInPoints += trade.getMFEPoints();
         avgTime += t;
         commissions += trade.getCommission();
         profit += trade.getPnl();
         totalQuantity += trade.getQuantity();
         // Each trade records the account value after its own net PnL; the long and short curves
         // are set only on trades of that side.
         accountValue += trade.getNetPnl();
         trade.setAccountValue(accountValue);
         if (trade.isLong()) {
            totalTradesLong++;
            avgTimeLong += t;
            avgMAEInLong += trade.getMAEPnl();
            avgMAEInPercentLong += trade.getMAEPercent();
            avgMAEInPointsLong += trade.getMAEPoints();
            avgMFEInLong += trade.getMFEPnl();
            avgMFEInPercentLong += trade.getMFEPercent();
            avgMFEInPointsLong += trade.getMFEPoints();
            commissionsLong += trade.getCommission();
            profitLong += trade.getPnl();
            totalQuantityLong += trade.getQuantity();
            accountValueLong += trade.getNetPnl();
            trade.setAccountValueLong(accountValueLong);
         }
         else {
            totalTradesShort++;
            avgTimeShort += t;
            avgMAEInShort += trade.getMAEPnl();
            avgMAEInPercentShort += trade.getMAEPercent();
            avgMAEInPointsShort += trade.getMAEPoints();
            avgMFEInShort += trade.getMFEPnl();
            avgMFEInPercentShort += trade.getMFEPercent();
            avgMFEInPointsShort += trade.getMFEPoints();
            commissionsShort += trade.getCommission();
            profitShort += trade.getPnl();
            totalQuantityShort += trade.getQuantity();
            accountValueShort += trade.getNetPnl();
            trade.setAccountValueShort(accountValueShort);
         }
         // Trades with PnL above zero are winners, below zero losers; a zero-PnL trade is neither
         // and leaves every streak as it is.
         if (trade.getPnl() > 0) {
            grossProfit += trade.getPnl();
            // A win ends any losing streak, so its length is recorded before all three loss
            // counters are reset, whatever the side of the win.
            if (closses > maxConsecutiveLosses) maxConsecutiveLosses = closses;
            if (clossesLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = clossesLong;
            if (clossesShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = clossesShort;
            clossesShort = clossesLong = closses = 0;
            if (trade.getPnl() > largestWinningTrade)
               largestWinningTrade = trade.getPnl();
            winningTrades++;
            cwins++;
            if (trade.isLong()) {
               grossProfitLong += trade.getPnl();
               winningTradesLong++;
               cwinsLong++;
               if (trade.getPnl() > largestWinningTradeLong)
                  largestWinningTradeLong = trade.getPnl();
            }
            else {
               grossProfitShort += trade.getPnl();
               winningTradesShort++;
               cwinsShort++;
               if (trade.getPnl() > largestWinningTradeShort)
                  largestWinningTradeShort = trade.getPnl();
            }
         }
         else if (trade.getPnl() < 0) {
            grossLoss += trade.getPnl();
            // A loss ends any winning streak, so its length is recorded before all three win
            // counters are reset.
            if (cwins > maxConsecutiveWins) maxConsecutiveWins = cwins;
            if (cwinsLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = cwinsLong;
            if (cwinsShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = cwinsShort;
            // Losses are negative, so the largest loser is the most negative PnL seen.
            if (trade.getPnl() < largestLosingTrade)
               largestLosingTrade = trade.getPnl();
            cwinsShort = cwinsLong = cwins = 0;
            losingTrades++;
            closses++;
            if (trade.isLong()) {
               grossLossLong += trade.getPnl();
               losingTradesLong++;
               clossesLong++;
               if (trade.getPnl() < largestLosingTradeLong)
                  largestLosingTradeLong = trade.getPnl();
            }
            else {
               grossLossShort += trade.getPnl();
               losingTradesShort++;
               clossesShort++;
               if (trade.getPnl() < largestLosingTradeShort)
                  largestLosingTradeShort = trade.getPnl();
            }
         }
      }
      // Streaks still running after the last trade have not been recorded yet, so they are
      // compared here.
      if (cwins > maxConsecutiveWins) maxConsecutiveWins = cwins;
      if (cwinsLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = cwinsLong;
      if (cwinsShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = cwinsShort;
      if (closses > maxConsecutiveLosses) maxConsecutiveLosses = closses;
      if (clossesLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = clossesLong;
      if (clossesShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = clossesShort;

      // Second pass over the same trades to find the largest fall from a running peak of each
      // equity curve.
      accountValue = initialAccountValue;
      double maxAccountValue = accountValue;
      accountValueLong = initialAccountValue;
      double maxAccountValueLong = accountValueLong;
      accountValueShort = initialAccountValue;
      double maxAccountValueShort = accountValueShort;
      maxDrawdown = maxDrawdownLong = maxDrawdownShort = 0;
      for(Trade trade : (List<Trade>)trades) {
         double pnl = trade.getNetPnl();
         // Trades with zero net PnL change no curve, so they are skipped.
         if (pnl == 0) continue;

         accountValue += pnl;
         if (maxAccountValue < accountValue)
            maxAccountValue = accountValue;

         if (trade.isLong()) {
            accountValueLong += pnl;
            if (maxAccountValueLong < accountValueLong)
               maxAccountValueLong = accountValueLong;
         }
         else {
            accountValueShort += pnl;
            if (maxAccountValueShort < accountValueShort)
               maxAccountValueShort = accountValueShort;
         }

         // The gap from the peak can only grow after a losing trade. Example: 10,000, then +500
         // sets the peak at 10,500, then -700 gives 9,800, a drawdown of 700 and 1 - 9,800/10,500
         // ≈ 0.0667.
         if (pnl < 0) {
            double d = Math.abs(maxAccountValue - accountValue);
            if (d > maxDrawdown) {
               maxDrawdown = d;
               maxDrawdownPercent = 1-(accountValue / maxAccountValue);
            }
            if (trade.isLong()) {
               d = maxAccountValueLong - accountValueLong;
               if (d > maxDrawdownLong) {
                  maxDrawdownLong = d;
                  maxDrawdownPercentLong = 1-(accountValueLong / maxAccountValueLong);
               }
            }
            else {
               d = maxAccountValueShort - accountValueShort;
               if (d > maxDrawdownShort) {
                  maxDrawdownShort = d;
                  maxDrawdownPercentShort = 1-(accountValueShort / maxAccountValueShort);
               }
            }
         }
      }

      // Each average is guarded by its trade count; the percent averages divide by total quantity
      // and the other averages by trade count.
      if (totalTrades > 0) {
         // Long division here truncates, so average time is a whole number of time units.
         avgTimeInTrade = avgTime / totalTrades;
         avgMAE = avgMAEIn / totalTrades;
         avgMAEPercent = avgMAEInPercent / totalQuantity;
         avgMAEPoints = avgMAEInPoints / totalTrades;
         avgMFE = avgMFEIn / totalTrades;
         avgMFEPercent = avgMFEInPercent / totalQuantity;
         avgMFEPoints = avgMFEInPoints / totalTrades;
         avgTrade = profit / totalTrades;
      }
      if (totalTradesLong > 0) {
         avgTimeInTradeLong = avgTimeLong / totalTradesLong;
         avgMAELong = avgMAEInLong / totalTradesLong;
         avgMAEPercentLong = avgMAEInPercentLong / totalQuantityLong;
         avgMAEPointsLong = avgMAEInPointsLong / totalTradesLong;
         avgMFELong = avgMFEInLong / totalTradesLong;
         avgMFEPercentLong = avgMFEInPercentLong / totalQuantityLong;
         avgMFEPointsLong = avgMFEInPointsLong / totalTradesLong;
         avgTradeLong = profitLong / totalTradesLong;
      }
      if (totalTradesShort > 0) {
         avgTimeInTradeShort = avgTimeShort / totalTradesShort;
         avgMAEShort = avgMAEInShort / totalTradesShort;
         avgMAEPercentShort = avgMAEInPercentShort / totalQuantityShort;
         avgMAEPointsShort = avgMAEInPointsShort / totalTradesShort;
         avgMFEShort = avgMFEInShort / totalTradesShort;
         avgMFEPercentShort = avgMFEInPercentShort / totalQuantityShort;
         avgMFEPointsShort = avgMFEInPointsShort / totalTradesShort;
         avgTradeShort = profitShort / totalTradesShort;
      }
      // Average winner and loser sizes; a side with no winners or losers keeps its earlier value.
      if (winningTrades > 0)
         avgWinningTrade = grossProfit / winningTrades;
      if (winningTradesLong > 0)
         avgWinningTradeLong = grossProfitLong / winningTradesLong;
      if (winningTradesShort > 0)
         avgWinningTradeShort = grossProfitShort / winningTradesShort;
      if (losingTrades > 0)
         avgLosingTrade = grossLoss / losingTrades;
      if (losingTradesLong > 0)
         avgLosingTradeLong = grossLossLong / losingTradesLong;
      if (losingTradesShort > 0)
         avgLosingTradeShort = grossLossShort / losingTradesShort;

      // Ratio of average win to average loss as a positive number; 300 against -150 gives 2.
      if (avgLosingTrade != 0)
         winningVsLosingTrade = Math.abs(avgWinningTrade / avgLosingTrade);
      if (avgLosingTradeLong != 0)
         winningVsLosingTradeLong = Math.abs(avgWinningTradeLong / avgLosingTradeLong);
      if (avgLosingTradeShort != 0)
         winningVsLosingTradeShort = Math.abs(avgWinningTradeShort / avgLosingTradeShort);

      // Per-day profit uses the trading-day count from above; week and month figures are derived
      // from it when the metrics are built.
      if (numTradingDays > 0) {
         profitPerDay = profit / tradingDays;
         profitPerDayLong = profitLong / tradingDays;
         profitPerDayShort = profitShort / tradingDays;
      }

      // The metric list is rebuilt in a fixed order, each entry holding overall, long and short
      // values under a localized label.
      metrics = new ArrayList();
      // Net profit subtracts commissions here; the other profit metrics are before commissions.
      metrics.add(new StrategyMetric(Messages.get("METRIC_TOTAL_NET_PROFIT"), profit - commissions, profitLong - commissionsLong, profitShort - commissionsShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_TOTAL_PROFIT"), profit, profitLong, profitShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_GROSS_PROFIT"), grossProfit, grossProfitLong, grossProfitShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_GROSS_LOSS"), grossLoss, grossLossLong, grossLossShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_COMMISSION"), commissions, commissionsLong, commissionsShort));
      // Profit factor is gross profit over gross loss as a positive number; 1,500 against -500
      // gives 3.
      metrics.add(new StrategyMetric(Messages.get("METRIC_PROFIT_FACTOR"), Math.abs(grossProfit/grossLoss), Math.abs(grossProfitLong/grossLossLong), Math.abs(grossProfitShort/grossLossShort)));
      metrics.add(new StrategyMetric(Messages.get("METRIC_MAX_DRAWDOWN"), maxDrawdown, maxDrawdownLong, maxDrawdownShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_MAX_DRAWDOWN_PERCENT"), maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_NUM_TRADES"), totalTrades, totalTradesLong, totalTradesShort));
      // Share of winning trades as a fraction; 6 winners of 10 trades gives 0.6.
      metrics.add(new StrategyMetric(Messages.get("METRIC_PER_PROFITABLE"), (double)winningTrades/(double)totalTrades, ((double)winningTradesLong/(double)totalTradesLong), ((double)winningTradesShort/(double)totalTradesShort)));
      metrics.add(new StrategyMetric(Messages.get("METRIC_WINNING_TRADES"), winningTrades, winningTradesLong, winningTradesShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_LOSING_TRADES"), losingTrades, losingTradesLong, losingTradesShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_TRADE"), avgTrade, avgTradeLong, avgTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_WINNING_TRADE"), avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_LOSING_TRADE"), avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_WINNING_LOSING_TRADE"), winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_MAX_CON_WINNERS"), maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_MAX_CON_LOSERS"), maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_LARGEST_WINNING_TRADE"), largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_LARGEST_LOSING_TRADE"), largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort));
      // Trades per trading day, using the same day count as profit per day.
      metrics.add(new StrategyMetric(Messages.get("METRIC_NUM_TRADES_PER_DAY"), totalTrades / (double)numTradingDays, totalTradesLong / (double)numTradingDays, totalTradesShort / (double)numTradingDays));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_TIME_IN_MARKET"), avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_PROFIT_PER_DAY"), profitPerDay, profitPerDayLong, profitPerDayShort));
      // A week counts as 5 trading days and a month as 21, so a daily profit of 40 shows as 200
      // per week and 840 per month.
      metrics.add(new StrategyMetric(Messages.get("METRIC_PROFIT_PER_WEEK"), profitPerDay*5, profitPerDayLong*5, profitPerDayShort*5));
      metrics.add(new StrategyMetric(Messages.get("METRIC_PROFIT_PER_MONTH"), profitPerDay*21, profitPerDayLong*21, profitPerDayShort*21));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MAE"), avgMAE, avgMAELong, avgMAEShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MAE_PERCENT"), avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MAE_POINTS"), avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MFE"), avgMFE, avgMFELong, avgMFEShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MFE_PERCENT"), avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort));
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_MFE_POINTS"), avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort));
      // Average MFE minus average trade: the average amount given back from the best open profit;
      // an MFE of 250 and an average trade of 100 give 150.
      metrics.add(new StrategyMetric(Messages.get("METRIC_AVG_ETD"), avgMFE-avgTrade, avgMFELong-avgTradeLong, avgMFEShort-avgTradeShort));

      // Setup Period Maps
      for(long time=CommonUtil.dayKey(start); time<=end; time = CommonUtil.nextDay(time))
         dailyData.put(time, new PeriodData(time));

      // One empty bucket per period from the period containing the first entry up to end; trades
      // are added below by exit time.
      for(long time=CommonUtil.weekKey(start); time<=end; time = CommonUtil.nextWeek(time))
         weeklyData.put(time, new PeriodData(time));

      for(long time=CommonUtil.monthKey(start); time<=end; time = CommonUtil.nextMonth(time))
         monthlyData.put(time, new PeriodData(time));

      // All seven weekdays are added, Sunday first, and this order is the one the running totals
      // follow.
      dayOfWeekData.put(DayOfWeek.SUN, new PeriodData(DayOfWeek.SUN));
      dayOfWeekData.put(DayOfWeek.MON, new PeriodData(DayOfWeek.MON));
      dayOfWeekData.put(DayOfWeek.TUES, new PeriodData(DayOfWeek.TUES));
      dayOfWeekData.put(DayOfWeek.WED, new PeriodData(DayOfWeek.WED));
      dayOfWeekData.put(DayOfWeek.THUR, new PeriodData(DayOfWeek.THUR));
      dayOfWeekData.put(DayOfWeek.FRI, new PeriodData(DayOfWeek.FRI));
      dayOfWeekData.put(DayOfWeek.SAT, new PeriodData(DayOfWeek.SAT));

      // Keys are millisecond offsets into the day as boxed Integer; hour 13 is 46,800,000. The
      // lookups below also use int keys, so both must stay the same type or get() would miss.
      for(int i=0; i<24; i++)
         hourOfDayData.put((i * 60 * 60 * 1000), new PeriodData((i * 60 * 60 * 1000)));

      // Half-hour slot 27 starts at 27 × 1,800,000 = 48,600,000 ms, i.e. 13:30.
      for(int i=0; i<48; i++)
         halfHourOfDayData.put((i * 30 * 60 * 1000), new PeriodData((i * 30 * 60 * 1000)));

      // Each trade is counted in the bucket of its exit time; a trade whose key has no bucket is
      // logged and left out of that map.
      for(Trade trade : (List<Trade>)trades) {
         // dayKey must produce the same key as the setup loop above, or the lookup misses and the
         // trade is skipped.
         long key = CommonUtil.dayKey(trade.getExitTime());
         PeriodData pd = (PeriodData)dailyData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() strategy data not found: "+CommonUtil.formatDate(key));
            continue;
         }

         updateData(pd, trade);
      }

      for(Trade trade : (List<Trade>)trades) {
         long key = CommonUtil.weekKey(trade.getExitTime());
         PeriodData pd = (PeriodData)weeklyData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() weekly strategy data not found: "+CommonUtil.formatDateTime(key));
            continue;
         }

         updateData(pd, trade);
      }

      for(Trade trade : (List<Trade>)trades) {
         long key = CommonUtil.monthKey(trade.getExitTime());
         PeriodData pd = (PeriodData)monthlyData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() monthly strategy data not found: "+CommonUtil.formatDateTime(key));
            continue;
         }

         updateData(pd, trade);
      }

      for(Trade trade : (List<Trade>)trades) {
         DayOfWeek key = CommonUtil.dayOfWeek(trade.getExitTime());
         PeriodData pd = (PeriodData)dayOfWeekData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() day of week strategy data not found: "+key);
            continue;
         }

         updateData(pd, trade);
      }

      for(Trade trade : (List<Trade>)trades) {
         // The hour number is turned into the same millisecond key the setup loop used.
         int key = CommonUtil.hourOfDay(trade.getExitTime()) * 60 * 60 * 1000;
         PeriodData pd = (PeriodData)hourOfDayData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() hour strategy data not found: "+CommonUtil.formatHour(key));
            continue;
         }

         updateData(pd, trade);
      }

      for(Trade trade : (List<Trade>)trades) {
         int key = CommonUtil.halfHourOfDay(trade.getExitTime()) * 30 * 60 * 1000;
         PeriodData pd = (PeriodData)halfHourOfDayData.get(key);
         if (pd == null) {
            CommonUtil.logger.warning("ExecutionReport::calculate() half hour strategy data not found: "+CommonUtil.formatHour(key));
            continue;
         }

         updateData(pd, trade);
      }

      // Running totals follow map order, so each bucket adds its own values to those of the bucket
      // before it.
      PeriodData lastPeriod = null;
      for(long key : (Set<Long>)dailyData.keySet()) {
         PeriodData pd = (PeriodData)dailyData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      lastPeriod = null;
      for(Long key : (Set<Long>)weeklyData.keySet()) {
         PeriodData pd = (PeriodData)weeklyData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      lastPeriod = null;
      for(Long key : (Set<Long>)monthlyData.keySet()) {
         PeriodData pd = (PeriodData)monthlyData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      lastPeriod = null;
      for(DayOfWeek key : (Set<DayOfWeek>)dayOfWeekData.keySet()) {
         PeriodData pd = (PeriodData)dayOfWeekData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      lastPeriod = null;
      for(int key : (Set<Integer>)hourOfDayData.keySet()) {
         PeriodData pd = (PeriodData)hourOfDayData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      lastPeriod = null;
      for(int key : (Set<Integer>)halfHourOfDayData.keySet()) {
         PeriodData pd = (PeriodData)halfHourOfDayData.get(key);
         updateCumulativeData(lastPeriod, pd);
         lastPeriod = pd;
      }

      // Empty buckets are dropped only after the running totals are built, so totals carry across
      // gaps; the key list is copied so removing entries does not disturb the loop.
      for(long key : new ArrayList<Long>(dailyData.keySet())) {
         if (((PeriodData)dailyData.get(key)).getTotalTrades() == 0)
            dailyData.remove(key);
      }

      for(long key : new ArrayList<Long>(weeklyData.keySet())) {
         if (((PeriodData)weeklyData.get(key)).getTotalTrades() == 0)
            weeklyData.remove(key);
      }

      for(long key : new ArrayList<Long>(monthlyData.keySet())) {
         if (((PeriodData)monthlyData.get(key)).getTotalTrades() == 0)
            monthlyData.remove(key);
      }

      for(DayOfWeek key : new ArrayList<DayOfWeek>(dayOfWeekData.keySet())) {
         if (((PeriodData)dayOfWeekData.get(key)).getTotalTrades() == 0)
            dayOfWeekData.remove(key);
      }

      for(int key : new ArrayList<Integer>(hourOfDayData.keySet())) {
         if (((PeriodData)hourOfDayData.get(key)).getTotalTrades() == 0)
            hourOfDayData.remove(key);
      }

      for(int key : new ArrayList<Integer>(halfHourOfDayData.keySet())) {
         if (((PeriodData)halfHourOfDayData.get(key)).getTotalTrades() == 0)
            halfHourOfDayData.remove(key);
      }
   }

   /**
    * Applies one execution to the open position for its instrument and account, opening, adding
    * to, reducing, closing or reversing trades.
    */
   private void processTrade(Execution exec) {
      // A null execution is ignored.
      if (exec == null) return;

      MWInstrument inst = exec.getMWInstrument();

      // With an account id set, only executions from that same account pass.
      if (!CommonUtil.isBlank(acctId) &&
          !CommonUtil.objectEquals(exec.getAccountId(), acctId))
         return;

      // Executions outside the instrument filter or the start/end window are dropped without being
      // recorded.
      if (instrument == null || inst == this.instrument) {
         if (start == -1 || exec.getTime() >= start) {
            if (end == -1 || exec.getTime() <= end) {
               double commission = exec.getCommission();
               executions.add(exec);

               // Positions are tracked per instrument and account, so the same instrument in two
               // accounts forms two separate positions.
               String key = inst.getKey()+":"+exec.getAccountId();
               // Signed quantity: buys positive, sells negative; a sell of 5 becomes -5.
               float orderQty = Math.abs(exec.getQuantity());
               if (!exec.isBuy()) orderQty *= -1;
               OpenPosition op = (OpenPosition)currentPosition.get(key);
               // No open position: the execution opens a new trade carrying the full commission.
               if (op == null) {
                  Trade trade = new Trade(++tradeCount, exec, orderQty, commission);
                  trades.add(trade);
                  currentPosition.put(key, new OpenPosition(trade));
               }
               else {
                  // Same direction as the position: adds a new trade for this fill and records the
                  // running position on it.
                  if ((orderQty > 0 && op.quantity > 0) || (orderQty < 0 && op.quantity < 0)) {
                     op.quantity += orderQty;
                     Trade trade = new Trade(++tradeCount, exec, orderQty, commission);
                     trade.setPosition(op.quantity);
                     trades.add(trade);
                     op.openTrades.add(trade);
                  }
                  else {
                     // Existing position is non-zero We are going to be wrapping up some trades
                     if (Math.abs(orderQty) == Math.abs(op.quantity)) {
                        // Closing out all trades
                        float nqty = orderQty;
                        // Full close: each open trade is closed at this price in entry order. Its
                        // commission share is |remaining/orderQty|, so a sell of 10 with
                        // commission 5 closing trades of 6 and 4 gives them 3 and 2.
                        for(Trade trd : (List<Trade>)op.openTrades) {
                           trd.setExitTime(exec.getTime());
                           trd.adjustExitPrice(exec.getPrice(), nqty);
                           // The trade's remaining quantity is still set here; it is cleared only
                           // after commission and PnL use it.
                           trd.addCommission(Math.abs(trd.getRemainingQuantity()/orderQty)*commission);
                           trd.addPnl(inst.calcPnL(trd.getEntryPrice(), exec.getPrice(), trd.getRemainingQuantity()));
                           // nqty starts at the order quantity and each closed trade's
                           // opposite-signed remaining quantity is added, so it moves toward 0 as
                           // trades close.
                           nqty += trd.getRemainingQuantity();
                           op.quantity -= trd.getRemainingQuantity();
                           trd.setRemainingQuantity(0);
                        }
                        op.openTrades.clear();
                        // Position is flat, so the next execution for this key opens a fresh
                        // position.
                        currentPosition.remove(key);
                     }
                     else if (Math.abs(orderQty) < Math.abs(op.quantity)) {
                        // Decreasing the position
                        float nqty = orderQty;
                        // Partial close, iterating a copy so closed trades can be removed.
                        // Example: long trades of 5 and 5 and a sell of 7: the first closes (nqty
                        // -7+5 = -2), the second closes 2 and keeps 3.
                        for(Trade trd : new ArrayList<Trade>(op.openTrades)) {
                           // A trade no larger than what remains of the order is closed in full.
                           if (Math.abs(trd.getRemainingQuantity()) <= Math.abs(nqty)) {
                              trd.setExitTime(exec.getTime());
                              trd.adjustExitPrice(exec.getPrice(), nqty);
                              trd.addCommission(Math.abs(trd.getRemainingQuantity()/orderQty)*commission);
                              trd.addPnl(inst.calcPnL(trd.getEntryPrice(), exec.getPrice(), trd.getRemainingQuantity()));
                              nqty += trd.getRemainingQuantity();
                              trd.setRemainingQuantity(0);
                              op.openTrades.remove(trd);
                              // Stops once the order quantity is used up exactly.
                              if (nqty == 0) break;
                           }
                           else {
                              // The trade is larger than what remains, so only that part closes:
                              // commission share |nqty/orderQty| and PnL on -nqty, which has the
                              // trade's sign.
                              trd.setExitTime(exec.getTime());
                              trd.adjustExitPrice(exec.getPrice(), nqty);
                              trd.addCommission(Math.abs(nqty/orderQty)*commission);
                              trd.addPnl(inst.calcPnL(trd.getEntryPrice(), exec.getPrice(), nqty*-1));
                              // Adding the opposite-signed nqty shrinks the remaining quantity; 5
                              // + (-2) leaves 3.
                              trd.setRemainingQuantity(trd.getRemainingQuantity()+nqty);
                              break;
                           }
                        }
                        // The position shrinks by the order; 10 + (-7) leaves 3.
                        op.quantity += orderQty;
                     }
                     else {
                        // Going from long to short or short to long
                        float nqty = orderQty+op.quantity;
                        // Reversal: every open trade closes in full, then the excess opens a trade
                        // on the other side.
                        for(Trade trd : new ArrayList<Trade>(op.openTrades)) {
                           trd.setExitTime(exec.getTime());
                           trd.adjustExitPrice(exec.getPrice(), nqty);
                           trd.addCommission(Math.abs(trd.getRemainingQuantity()/orderQty)*commission);
                           trd.addPnl(inst.calcPnL(trd.getEntryPrice(), exec.getPrice(), trd.getRemainingQuantity()));
                           nqty += trd.getRemainingQuantity();
                           trd.setRemainingQuantity(0);
                        }
                        op.openTrades.clear();
                        currentPosition.remove(key);

                        // Recomputed because the loop changed nqty; op.quantity is untouched in
                        // this branch. Example: long 5, sell 8 gives -3, a new short of 3 with 3/8
                        // of the commission.
                        nqty = orderQty+op.quantity;
                        // The new trade takes only the share of the commission matching its own
                        // quantity.
                        Trade newtrade = new Trade(++tradeCount, exec, nqty, Math.abs(nqty/orderQty)*commission);
                        trades.add(newtrade);
                        // The reversed position replaces the one removed above, under the same
                        // key.
                        currentPosition.put(key, new OpenPosition(newtrade));
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Sets current's running totals to last's running totals plus current's own values; with no
    * previous bucket, current's own values start the series.
    */
   private void updateCumulativeData(PeriodData last, PeriodData current) {
      if (last != null) {
         current.setCumulativeCommissions(last.getCumulativeCommissions() + current.getCommissions());
         current.setCumulativeCommissionsLong(last.getCumulativeCommissionsLong() + current.getCommissionsLong());
         current.setCumulativeCommissionsShort(last.getCumulativeCommissionsShort() + current.getCommissionsShort());
         current.setCumulativeNetProfit(last.getCumulativeNetProfit() + current.getNetProfit());
         current.setCumulativeNetProfitLong(last.getCumulativeNetProfitLong() + current.getNetProfitLong());
         current.setCumulativeNetProfitShort(last.getCumulativeNetProfitShort() + current.getNetProfitShort());
         current.setCumulativeGrossProfit(last.getCumulativeGrossProfit() + current.getGrossProfit());
         current.setCumulativeGrossProfitLong(last.getCumulativeGrossProfitLong() + current.getGrossProfitLong());
         current.setCumulativeGrossProfitShort(last.getCumulativeGrossProfitShort() + current.getGrossProfitShort());
         current.setCumulativeGrossLoss(last.getCumulativeGrossLoss() + current.getGrossLoss());
         current.setCumulativeGrossLossLong(last.getCumulativeGrossLossLong() + current.getGrossLossLong());
         current.setCumulativeGrossLossShort(last.getCumulativeGrossLossShort() + current.getGrossLossShort());
      }
      else {
         current.setCumulativeCommissions(current.getCommissions());
         current.setCumulativeCommissionsLong(current.getCommissionsLong());
         current.setCumulativeCommissionsShort(current.getCommissionsShort());
         current.setCumulativeNetProfit(current.getNetProfit());
         current.setCumulativeNetProfitLong(current.getNetProfitLong());
         current.setCumulativeNetProfitShort(current.getNetProfitShort());
         current.setCumulativeGrossProfit(current.getGrossProfit());
         current.setCumulativeGrossProfitLong(current.getGrossProfitLong());
         current.setCumulativeGrossProfitShort(current.getGrossProfitShort());
         current.setCumulativeGrossLoss(current.getGrossLoss());
         current.setCumulativeGrossLossLong(current.getGrossLossLong());
         current.setCumulativeGrossLossShort(current.getGrossLossShort());
      }
   }

   /**
    * Adds one trade's commission, PnL, MAE and MFE into a bucket, both overall and for the trade's
    * side, and updates its win, loss and largest-trade figures.
    */
   private void updateData(PeriodData pd, Trade trade) {
      pd.setCommissions(pd.getCommissions() + trade.getCommission());
      pd.setNetProfit(pd.getNetProfit() + trade.getPnl());
      pd.setTotalTrades(pd.getTotalTrades() + 1);

      // Overall, a trade with PnL above zero counts as a win and any other trade as a loss.
      if (trade.getPnl() > 0) {
         pd.setGrossProfit(pd.getGrossProfit() + trade.getPnl());
         pd.setTotalWinningTrades(pd.getTotalWinningTrades() + 1);
         if (trade.getPnl() > pd.getLargestWinningTrade())
            pd.setLargestWinningTrade(trade.getPnl());
      }
      else {
         pd.setGrossLoss(pd.getGrossLoss() + trade.getPnl());
         pd.setTotalLosingTrades(pd.getTotalLosingTrades() + 1);
         if (trade.getPnl() < pd.getLargestLosingTrade())
            pd.setLargestLosingTrade(trade.getPnl());
      }

      pd.setMAE(pd.getMAE() + trade.getMAEPnl());
      pd.setMFE(pd.getMFE() + trade.getMFEPnl());

      // The side figures repeat the overall ones for long or short trades only.
      if (trade.isLong()) {
         pd.setTotalTradesLong(pd.getTotalTradesLong() + 1);
         pd.setCommissionsLong(pd.getCommissionsLong() + trade.getCommission());
         pd.setNetProfitLong(pd.getNetProfitLong() + trade.getPnl());
         pd.setMAELong(pd.getMAELong() + trade.getMAEPnl());
         pd.setMFELong(pd.getMFELong() + trade.getMFEPnl());
         // At side level only strictly positive or strictly negative PnL is counted as a win or a
         // loss.
         if (trade.getPnl() > 0) {
            pd.setGrossProfitLong(pd.getGrossProfitLong() + trade.getPnl());
            pd.setTotalWinningTradesLong(pd.getTotalWinningTradesLong() + 1);
            if (trade.getPnl() > pd.getLargestWinningTradeLong())
               pd.setLargestWinningTradeLong(trade.getPnl());
         }
         else if (trade.getPnl() < 0){
            pd.setGrossLossLong(pd.getGrossLossLong() + trade.getPnl());
            if (trade.getPnl() < pd.getLargestLosingTradeLong())
               pd.setLargestLosingTradeLong(trade.getPnl());
            pd.setTotalLosingTradesLong(pd.getTotalLosingTradesLong() + 1);
         }
      }
      else {
         pd.setTotalTradesShort(pd.getTotalTradesShort() + 1);
         pd.setCommissionsShort(pd.getCommissionsShort() + trade.getCommission());
         pd.setNetProfitShort(pd.getNetProfitShort() + trade.getPnl());
         pd.setMAEShort(pd.getMAEShort() + trade.getMAEPnl());
         pd.setMFEShort(pd.getMFEShort() + trade.getMFEPnl());
         if (trade.getPnl() > 0) {
            pd.setGrossProfitShort(pd.getGrossProfitShort() + trade.getPnl());
            pd.setTotalWinningTradesShort(pd.getTotalWinningTradesShort() + 1);
            if (trade.getPnl() > pd.getLargestWinningTradeShort())
               pd.setLargestWinningTradeShort(trade.getPnl());
         }
         else if (trade.getPnl() < 0){
            pd.setGrossLossShort(pd.getGrossLossShort() + trade.getPnl());
            if (trade.getPnl() < pd.getLargestLosingTradeShort())
               pd.setLargestLosingTradeShort(trade.getPnl());
            pd.setTotalLosingTradesShort(pd.getTotalLosingTradesShort() + 1);
         }
      }
   }

}
