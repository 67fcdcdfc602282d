/*
 * Turns a time-ordered stream of executions into round-trip trades and strategy statistics,
 * optionally filtered to one account, one instrument and a time window. Each time calculate()
 * runs, it clears earlier results, replays every execution through processTrade() to open, add to,
 * reduce, close or reverse per-position lots, and backs out the starting account value. It then
 * scans historical bars to record each trade's price extremes and hands off to calculateReport().
 * That method fills the totals, averages, streaks, drawdowns, the metric list and the period
 * buckets, using updateData() and updateCumulativeData(). The getters only expose fields, so they
 * hold meaningful values only after calculate() has run.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExecutionReport {
  private String acctId;
  private MWInstrument instrument;
  private long start;
  private long end;

  /**
   * A null account leaves acctId null, which processTrade treats as "all accounts". A null
   * instrument means every instrument, and -1 for start or end leaves that side of the time window
   * open.
   */
  public ExecutionReport(Account acct, MWInstrument instrument, long start, long end) {
    acctId = acct == null ? null : acct.getAccountID();
    this.instrument = instrument;
    this.start = start;
    this.end = end;
  }

  public String getAccountId() { return acctId; }
  public MWInstrument getInstrument() { return instrument; }
  public long getStartFilter() { return start; }
  public long getEndFilter() { return end; }
  /**
   * An open end (-1) reports the current service time instead, so a live report always extends to
   * now.
   */
  public long getEndTime() { return end == -1 ? ServiceManager.getCurrentTime() : end; }
  /**
   * With an open start, the first stored execution's time is used. That is the earliest one,
   * because processTrade appends executions in the sorted order that calculate() feeds them. With
   * no executions at all, it falls back to now.
   */
  public long getStartTime() {
    if (start != -1) return start;
    if (Util.isEmpty(executions)) return ServiceManager.getCurrentTime();
    return ((Execution) executions.get(0)).getTime();
  }

  /**
   * This is the sum of every trade's PnL before commissions are taken off. The total net profit
   * metric subtracts commissions separately.
   */
  public double getNetProfit() { return profit; }
  public double getGrossProfit() { return grossProfit; }
  public double getGrossLoss() { return grossLoss; }
  public double getCommissions() { return commissions; }
  public double getMaxDrawdown() { return maxDrawdown; }
  /**
   * Counts only executions that passed the account, instrument and time filters in processTrade,
   * not every execution replayed.
   */
  public int getExecutionCount() { return executions.size(); }
  public List<Execution> getExecutions() { return executions; }
  public List<Trade> getTrades() { return trades; }
  public int getTotalTrades() { return totalTrades; }
  public int getTotalTradesLong() { return totalTradesLong; }
  public int getTotalTradesShort() { return totalTradesShort; }
  public List getMetrics() { return metrics; }
  public Map<Long, PeriodData> getDailyData() { return dailyData; }
  public Map<Long, PeriodData> getWeeklyData() { return weeklyData; }
  public Map<Long, PeriodData> getMonthlyData() { return monthlyData; }
  public Map<Enums.DayOfWeek, PeriodData> getDayOfWeekData() { return dayOfWeekData; }
  public Map<Integer, PeriodData> getHourOfDayData() { return hourOfDayData; }
  public Map<Integer, PeriodData> getHalfHourOfDayData() { return halfHourOfDayData; }


  /**
   * Clears trade numbering, the execution list, the trades and the open lots first, so repeated
   * calls rebuild from scratch rather than stacking on earlier results.
   */
  public void calculate() {
    tradeCount = 0;
    executions.clear();
    trades.clear();
    currentPosition.clear();

    List all = Executions.getAll();
    // Sorting by time is required because processTrade matches each fill against the lot built so
    // far. Out-of-order fills would close or reverse the wrong quantity.
    all.sort((e1, e2) -> Long.compare(((Execution) e1).getTime(), ((Execution) e2).getTime()));

    for (Iterator iter = all.iterator(); iter.hasNext();) {
      Execution exec = (Execution) iter.next();
      processTrade(exec);
    }

    double accountValue = 0;
    String strategyAccount = acctId;
    // The current account value is the end point from which the starting value is backed out. It
    // falls back to cash balance and then to balance when the earlier figure is zero. With no
    // matching account it stays 0, so the starting value becomes minus the total net PnL.
    Account acct = ServiceManager.findAccount(strategyAccount);
    if (acct != null) {
      accountValue = acct.getAccountValue();
      if (accountValue == 0) accountValue = acct.getCashBalance();
      if (accountValue == 0) accountValue = acct.getBalance();
    }

    double totalPnL = 0, totalFees = 0;
    List instruments = new ArrayList();
    // Walks trades in creation order, stamping running PnL and commission on each one. It
    // subtracts each net PnL so that accountValue ends as the value before any trade. Example:
    // current value 10,500 and net PnLs of +300 and +200 give an initial value of 10,000.
    for (Trade t : (List<Trade>) trades) {
      if (!instruments.contains(t.getInstrument())) instruments.add(t.getInstrument());
      totalPnL += t.getPnl();
      totalFees += t.getCommission();
      t.setCumulativePnl(totalPnL);
      t.setCumulativeCommisssion(totalFees);
      accountValue -= t.getNetPnl();
    }
    initialAccountValue = accountValue;

    // Load the historical bars of each instrument to track the max and min prices reached during each trade
    for (Iterator ti = instruments.iterator(); ti.hasNext();) {
      try {
        // Instruments are collected from trades, so only instruments that actually traded get bars
        // loaded. Each one is handled on its own, and a failure is printed and skipped without
        // stopping the others.
        Ticker ticker = (Ticker) ti.next();
        List instrumentTrades = new ArrayList();
        long startTime=0;
        long endTime=0;
        boolean open = false;
        for (Trade t : (List<Trade>) trades) {
          // Matching is by object identity, so trades only group together when they return the
          // very same instrument object.
          if (t.getInstrument() != ticker) continue;
          // startTime takes the first matching trade's entry. endTime grows to the latest entry or
          // exit seen, which bounds the bar request.
          if (startTime == 0) startTime = t.getEntryTime();
          if (t.getEntryTime() > endTime) endTime = t.getEntryTime();
          if (t.getExitTime() > endTime) endTime = t.getExitTime();
          if (t.isOpen()) {
            open = true;
          }
          instrumentTrades.add(t);
        }

        // If any trade is still open, bars run to the current minute plus one minute so the latest
        // partial bar is included. Otherwise the last exit is rounded up to the hour.
        if (open) endTime = Util.roundMinute(ticker.getCurrentTime()) + 60000;
        else endTime = Util.roundHourUp(endTime);
        // The start is rounded to the hour, so the first trade's opening bars are covered. Bars
        // come back as a list of chunks, each a list of bars.
        List bars = HistoryLoader.getHistoricalBars(ticker.getInstrument(), Util.roundHour(startTime), endTime, false);
        for (Iterator iter = bars.iterator(); iter.hasNext();) {
          List chunk = (List) iter.next();
          for (Iterator barIter = chunk.iterator(); barIter.hasNext();) {
            app.bars.Bar2 bar = (app.bars.Bar2) barIter.next();
            for (Iterator iter2 = instrumentTrades.iterator(); iter2.hasNext();) {
              Trade t = (Trade) iter2.next();
              // Stops at the first trade that begins after this bar. This assumes entry times
              // ascend along the list, which holds because trades are created as the time-sorted
              // executions are replayed.
              if (t.getEntryTime() > bar.getEndTime()) break;
              // An exit time of 0 marks a still-open trade. Such a trade is never skipped here, so
              // every bar after its entry can widen its range.
              if (t.getExitTime() != 0 && t.getExitTime() <= bar.getStartTime()) continue;

              // A max or min price of 0 means none has been set yet, so the first overlapping bar
              // always sets it even when that bar is lower or higher.
              if (bar.getHigh() > t.getMaxPrice() || t.getMaxPrice() == 0) t.setMaxPrice(bar.getHigh());
              if (bar.getLow() < t.getMinPrice() || t.getMinPrice() == 0) t.setMinPrice(bar.getLow());
            }
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs last because the summary reads the price extremes written above, through the MAE/MFE
    // getters, and the initial account value.
    calculateReport();
  }

  private void calculateReport() {
    List instruments = new ArrayList();

    // With no trades, every statistic, metric and period map keeps whatever it held before and the
    // method returns early.
    if (Util.isEmpty(trades)) return;

    long tradesStart = ((Trade) trades.get(0)).getEntryTime();
    // The report ends at the latest entry or exit time among all trades.
    long tradesEnd = tradesStart;

    for (Trade t : (List<Trade>) trades) {
      if (!instruments.contains(t.getInstrument())) instruments.add(t.getInstrument());
      if (t.getEntryTime() > tradesEnd) tradesEnd = t.getEntryTime();
      if (t.getExitTime() > tradesEnd) tradesEnd = t.getExitTime();
    }
    // tradingDays is the largest count over all traded instruments, not a sum. With a session
    // calendar, calendar days are stepped from start of day to end of day, counting only those the
    // calendar marks as trading days.
    int ndays = 0;
    for (Iterator ti = instruments.iterator(); ti.hasNext();) {
      MWInstrument instrument = ((Ticker) ti.next()).getInstrument();
      int days = 0;
      TradingHours sessions = instrument.getTradingHours();
      if (sessions != null) {
        long s = instrument.getStartOfDay(tradesStart, false);
        long e = instrument.getEndOfDay(tradesEnd, false);
        while (s <= e) {
          if (sessions.isTradingDay(s)) days++;
          s += 86400000L;
        }
      }
      else {
        // Without a session calendar, every day counts for crypto, and only Monday to Friday for
        // anything else. Example: trades from a Friday to the following Monday give 2 days for a
        // stock and 4 for crypto.
        long s = Util.dayStart(tradesStart);
        while (s <= tradesEnd) {
          int dow = Util.getDayOfWeek(s);
          if (instrument.isCrypto() || (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY)) days++;
          s += 86400000L;
        }
      }
      if (days > ndays) ndays = days;
    }
    tradingDays = ndays;

    // Resets every counter, sum and extreme that the loops below accumulate into.
    totalTrades=trades.size();
    totalTradesLong=0;
    totalTradesShort=0;
    winningTrades=0;
    winningTradesLong=0;
    winningTradesShort=0;
    losingTrades=0;
    losingTradesLong=0;
    losingTradesShort=0;
    maxConsecutiveLosses=0;
    maxConsecutiveLossesLong=0;
    maxConsecutiveLossesShort=0;
    maxConsecutiveWins=0;
    maxConsecutiveWinsLong=0;
    maxConsecutiveWinsShort=0;
    largestWinningTrade=0.0;
    largestWinningTradeLong=0.0;
    largestWinningTradeShort=0.0;
    largestLosingTrade=0.0;
    largestLosingTradeLong=0.0;
    largestLosingTradeShort=0.0;
    profit=profitLong=profitShort=0;
    grossProfit=grossProfitLong=grossProfitShort=0;
    grossLoss=grossLossLong=grossLossShort=0;
    commissions=commissionsLong=commissionsShort=0;
    maxDrawdownLong=maxDrawdownShort=0;

    int consecWinners=0, consecWinnersLong=0, consecWinnersShort=0;
    int consecLosers=0, consecLosersLong=0, consecLosersShort=0;
    long totalTimeInTrades, totalTimeInTradesLong, totalTimeInTradesShort;
    totalTimeInTrades=totalTimeInTradesLong=totalTimeInTradesShort=0;
    double sumMAE, sumMAELong, sumMAEShort;
    sumMAE=sumMAELong=sumMAEShort=0;
    double sumMAEPercent, sumMAEPercentLong, sumMAEPercentShort;
    sumMAEPercent=sumMAEPercentLong=sumMAEPercentShort=0;
    double sumMAEPoints, sumMAEPointsLong, sumMAEPointsShort;
    sumMAEPoints=sumMAEPointsLong=sumMAEPointsShort=0;
    double sumMFE, sumMFELong, sumMFEShort;
    sumMFE=sumMFELong=sumMFEShort=0;
    double sumMFEPercent, sumMFEPercentLong, sumMFEPercentShort;
    sumMFEPercent=sumMFEPercentLong=sumMFEPercentShort=0;
    double sumMFEPoints, sumMFEPointsLong, sumMFEPointsShort;
    sumMFEPoints=sumMFEPointsLong=sumMFEPointsShort=0;
    totalQuantityShort=0;
    totalQuantityLong=0;
    totalQuantity=0;

    // All three running balances start from the same initial value, so the long-only and
    // short-only equity curves each begin from the full starting value.
    double balance = initialAccountValue;
    double balanceLong = initialAccountValue;
    double balanceShort = initialAccountValue;
    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      // Time in trade only counts closed trades. An open trade, with exit time 0, adds 0 instead
      // of a negative span.
      long timeInTrade = t.getExitTime() - t.getEntryTime();
      if (t.getExitTime() == 0) timeInTrade = 0;
      // MAE
      sumMAE += t.getMAEPnl();
      sumMAEPercent += t.getMAEPercent();
      sumMAEPoints += t.getMAEPoints();
      // MFE
      sumMFE += t.getMFEPnl();
      sumMFEPercent += t.getMFEPercent();
      sumMFEPoints += t.getMFEPoints();

      totalTimeInTrades += timeInTrade;
      commissions += t.getCommission();
      profit += t.getPnl();
      // totalQuantity sums trade quantities. The MAE and MFE percentage averages later divide by
      // it rather than by the trade count.
      totalQuantity += t.getQuantity();
      balance += t.getNetPnl();
      t.setAccountValue(balance);

      if (t.isLong()) {
        totalTradesLong++;
        totalTimeInTradesLong += timeInTrade;
        // MAE
        sumMAELong += t.getMAEPnl();
        sumMAEPercentLong += t.getMAEPercent();
        sumMAEPointsLong += t.getMAEPoints();
        // MFE
        sumMFELong += t.getMFEPnl();
        sumMFEPercentLong += t.getMFEPercent();
        sumMFEPointsLong += t.getMFEPoints();
        commissionsLong += t.getCommission();
        profitLong += t.getPnl();
        totalQuantityLong += t.getQuantity();
        balanceLong += t.getNetPnl();
        t.setAccountValueLong(balanceLong);
      }
      else {
        totalTradesShort++;
        totalTimeInTradesShort += timeInTrade;
        // MAE
        sumMAEShort += t.getMAEPnl();
        sumMAEPercentShort += t.getMAEPercent();
        sumMAEPointsShort += t.getMAEPoints();
        // MFE
        sumMFEShort += t.getMFEPnl();
        sumMFEPercentShort += t.getMFEPercent();
        sumMFEPointsShort += t.getMFEPoints();
        commissionsShort += t.getCommission();
        profitShort += t.getPnl();
        totalQuantityShort += t.getQuantity();
        balanceShort += t.getNetPnl();
        t.setAccountValueShort(balanceShort);
      }

      // A winning trade ends any losing streak and records its length first. The long and short
      // loss streaks are reset together, so a long win also ends a short losing streak.
      if (t.getPnl() > 0) {
        grossProfit += t.getPnl();
        if (consecLosers > maxConsecutiveLosses) maxConsecutiveLosses = consecLosers;
        if (consecLosersLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = consecLosersLong;
        if (consecLosersShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = consecLosersShort;
        consecLosersShort = consecLosersLong = consecLosers = 0;
        if (t.getPnl() > largestWinningTrade) largestWinningTrade = t.getPnl();

        winningTrades++;
        consecWinners++;
        if (t.isLong()) {
          grossProfitLong += t.getPnl();
          winningTradesLong++;
          consecWinnersLong++;
          if (t.getPnl() > largestWinningTradeLong) largestWinningTradeLong = t.getPnl();
        }
        else {
          grossProfitShort += t.getPnl();
          winningTradesShort++;
          consecWinnersShort++;
          if (t.getPnl() > largestWinningTradeShort) largestWinningTradeShort = t.getPnl();
        }
      }
      else if (t.getPnl() < 0) {
        grossLoss += t.getPnl();
        if (consecWinners > maxConsecutiveWins) maxConsecutiveWins = consecWinners;
        if (consecWinnersLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = consecWinnersLong;
        if (consecWinnersShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = consecWinnersShort;
        if (t.getPnl() < largestLosingTrade) largestLosingTrade = t.getPnl();

        consecWinnersShort = consecWinnersLong = consecWinners = 0;
        losingTrades++;
        consecLosers++;
        if (t.isLong()) {
          grossLossLong += t.getPnl();
          losingTradesLong++;
          consecLosersLong++;
          if (t.getPnl() < largestLosingTradeLong) largestLosingTradeLong = t.getPnl();
        }
        else {
          grossLossShort += t.getPnl();
          losingTradesShort++;
          consecLosersShort++;
          if (t.getPnl() < largestLosingTradeShort) largestLosingTradeShort = t.getPnl();
        }

      }
    }
    // Streaks still running after the last trade are never closed inside the loop, so they are
    // checked here once more.
    if (consecWinners > maxConsecutiveWins) maxConsecutiveWins = consecWinners;
    if (consecWinnersLong > maxConsecutiveWinsLong) maxConsecutiveWinsLong = consecWinnersLong;
    if (consecWinnersShort > maxConsecutiveWinsShort) maxConsecutiveWinsShort = consecWinnersShort;
    if (consecLosers > maxConsecutiveLosses) maxConsecutiveLosses = consecLosers;
    if (consecLosersLong > maxConsecutiveLossesLong) maxConsecutiveLossesLong = consecLosersLong;
    if (consecLosersShort > maxConsecutiveLossesShort) maxConsecutiveLossesShort = consecLosersShort;

    double account = initialAccountValue;
    double peakValue = account;
    double accountLong = initialAccountValue;
    double peakValueLong = accountLong;
    double accountShort = initialAccountValue;
    double peakValueShort = accountShort;
    maxDrawdown = 0;
    // This second pass replays net PnL to follow the peak equity for all, long and short trades.
    // Trades with zero net PnL change nothing and are skipped.
    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      double pnl = t.getNetPnl();
      if (pnl == 0) continue;
      account += pnl;
      if (peakValue < account) peakValue = account;

      if (t.isLong()) {
        accountLong += pnl;
        if (peakValueLong < accountLong) peakValueLong = accountLong;
      }
      else {
        accountShort += pnl;
        if (peakValueShort < accountShort) peakValueShort = accountShort;
      }

      // Drawdown is only measured after a losing trade, as the distance below the highest value so
      // far. Example: start 10,000, +500 gives a peak of 10,500, then -800 gives 9,700, so the
      // drawdown is 800 and the percent is 1 - 9,700/10,500, about 0.076.
      if (pnl < 0) {
        double drawdown = Math.abs(peakValue - account);
        if (drawdown > maxDrawdown) {
          maxDrawdown = drawdown;
          maxDrawdownPercent = 1-(account/peakValue);
        }
        if (t.isLong()) {
          drawdown = peakValueLong - accountLong;
          if (drawdown > maxDrawdownLong) {
            maxDrawdownLong = drawdown;
            maxDrawdownPercentLong = 1-(accountLong/peakValueLong);
          }
        }
        else {
          drawdown = peakValueShort - accountShort;
          if (drawdown > maxDrawdownShort) {
            maxDrawdownShort = drawdown;
            maxDrawdownPercentShort = 1-(accountShort/peakValueShort);
          }
        }
      }
    }

    if (totalTrades > 0) {
      // Average time is integer division on milliseconds, so fractions of a millisecond are
      // dropped. The percent averages divide by total quantity, while the other averages divide by
      // trade count.
      avgTimeInTrade = totalTimeInTrades / totalTrades;
      avgMAE = sumMAE / (double) totalTrades;
      avgMAEPercent = sumMAEPercent / (double) totalQuantity;
      avgMAEPoints = sumMAEPoints / (double) totalTrades;
      avgMFE = sumMFE / (double) totalTrades;
      avgMFEPercent = sumMFEPercent / (double) totalQuantity;
      avgMFEPoints = sumMFEPoints / (double) totalTrades;
      avgTrade = profit / totalTrades;
    }

    if (totalTradesLong > 0) {
      avgTimeInTradeLong = totalTimeInTradesLong / totalTradesLong;
      avgMAELong = sumMAELong / (double) totalTradesLong;
      avgMAEPercentLong = sumMAEPercentLong / (double) totalQuantityLong;
      avgMAEPointsLong = sumMAEPointsLong / (double) totalTradesLong;
      avgMFELong = sumMFELong / (double) totalTradesLong;
      avgMFEPercentLong = sumMFEPercentLong / (double) totalQuantityLong;
      avgMFEPointsLong = sumMFEPointsLong / (double) totalTradesLong;
      avgTradeLong = profitLong / totalTradesLong;
    }

    if (totalTradesShort > 0) {
      avgTimeInTradeShort = totalTimeInTradesShort / totalTradesShort;
      avgMAEShort = sumMAEShort / (double) totalTradesShort;
      avgMAEPercentShort = sumMAEPercentShort / (double) totalQuantityShort;
      avgMAEPointsShort = sumMAEPointsShort / (double) totalTradesShort;
      avgMFEShort = sumMFEShort / (double) totalTradesShort;
      avgMFEPercentShort = sumMFEPercentShort / (double) totalQuantityShort;
      avgMFEPointsShort = sumMFEPointsShort / (double) totalTradesShort;
      avgTradeShort = profitShort / totalTradesShort;
    }

    // Each average is only written when its divisor is positive. Otherwise the field keeps its
    // earlier value.
    if (winningTrades > 0) avgWinningTrade = grossProfit / winningTrades;
    if (winningTradesLong > 0) avgWinningTradeLong = grossProfitLong / winningTradesLong;
    if (winningTradesShort > 0) avgWinningTradeShort = grossProfitShort / winningTradesShort;
    if (losingTrades > 0) avgLosingTrade = grossLoss / losingTrades;
    if (losingTradesLong > 0) avgLosingTradeLong = grossLossLong / losingTradesLong;
    if (losingTradesShort > 0) avgLosingTradeShort = grossLossShort / losingTradesShort;

    // The win/loss ratio is the size of the average win relative to the average loss. Example: an
    // average win of 150 and an average loss of -50 give 3.
    if (avgLosingTrade != 0) winningVsLosingTrade = Math.abs(avgWinningTrade / avgLosingTrade);
    if (avgLosingTradeLong != 0) winningVsLosingTradeLong = Math.abs(avgWinningTradeLong / avgLosingTradeLong);
    if (avgLosingTradeShort != 0) winningVsLosingTradeShort = Math.abs(avgWinningTradeShort / avgLosingTradeShort);

    if (tradingDays > 0) {
      profitPerDay = profit / tradingDays;
      profitPerDayLong = profitLong / tradingDays;
      profitPerDayShort = profitShort / tradingDays;
    }

    // A new list is built on every run. Each metric carries an all-trades value followed by long
    // and short values, labelled through localized message keys.
    metrics = new ArrayList();

    metrics.add(new StrategyMetric(Messages.format("METRIC_TOTAL_NET_PROFIT"), profit - commissions, profitLong - commissionsLong, profitShort - commissionsShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_TOTAL_PROFIT"), profit, profitLong, profitShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_GROSS_PROFIT"), grossProfit, grossProfitLong, grossProfitShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_GROSS_LOSS"), grossLoss, grossLossLong, grossLossShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_COMMISSION"), commissions, commissionsLong, commissionsShort));
    // Profit factor is gross profit over gross loss, made positive because gross loss is summed
    // from negative PnLs.
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_FACTOR"), Math.abs(grossProfit / grossLoss), Math.abs(grossProfitLong / grossLossLong), Math.abs(grossProfitShort / grossLossShort)));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_DRAWDOWN"), maxDrawdown, maxDrawdownLong, maxDrawdownShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_MAX_DRAWDOWN_PERCENT"), maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_NUM_TRADES"), totalTrades, totalTradesLong, totalTradesShort));
    // The share of profitable trades is kept as a fraction between 0 and 1, not as a percentage.
    metrics.add(new StrategyMetric(Messages.format("METRIC_PER_PROFITABLE"), (double) winningTrades / totalTrades, (double) winningTradesLong / totalTradesLong, (double) winningTradesShort / totalTradesShort));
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

    metrics.add(new StrategyMetric(Messages.format("METRIC_NUM_TRADES_PER_DAY"), (double) totalTrades / tradingDays, (double) totalTradesLong / tradingDays, (double) totalTradesShort / tradingDays));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_TIME_IN_MARKET"), avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_DAY"), profitPerDay, profitPerDayLong, profitPerDayShort));
    // Weekly and monthly profit are scaled from the per-day figure with fixed multipliers of 5 and
    // 21 trading days.
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_WEEK"), profitPerDay * 5, profitPerDayLong * 5, profitPerDayShort * 5));
    metrics.add(new StrategyMetric(Messages.format("METRIC_PROFIT_PER_MONTH"), profitPerDay * 21, profitPerDayLong * 21, profitPerDayShort * 21));

    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE"), avgMAE, avgMAELong, avgMAEShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE_PERCENT"), avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MAE_POINTS"), avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE"), avgMFE, avgMFELong, avgMFEShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE_PERCENT"), avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort));
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_MFE_POINTS"), avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort));
    // This metric is the average favorable excursion minus the average trade result, the part of
    // the best open profit that was not kept.
    metrics.add(new StrategyMetric(Messages.format("METRIC_AVG_ETD"), avgMFE - avgTrade, avgMFELong - avgTradeLong, avgMFEShort - avgTradeShort));

    long day, week, month;
    // Every day, week and month from first trade to last is pre-inserted in order. The linked maps
    // then iterate chronologically, which the cumulative pass below depends on.
    for (day = Util.getMidnight(tradesStart); day <= tradesEnd; day = Util.getNextDayMidnight(day)) {
      dailyData.put(day, new PeriodData(day));
    }

    for (week = Util.getStartOfWeek(tradesStart); week <= tradesEnd; week = Util.getStartOfNextWeek(week)) {
      weeklyData.put(week, new PeriodData(week));
    }

    for (month = Util.getStartOfMonth(tradesStart); month <= tradesEnd; month = Util.getStartOfNextMonth(month)) {
      monthlyData.put(month, new PeriodData(month));
    }

    dayOfWeekData.put(Enums.DayOfWeek.SUN, new PeriodData(Enums.DayOfWeek.SUN));
    dayOfWeekData.put(Enums.DayOfWeek.MON, new PeriodData(Enums.DayOfWeek.MON));
    dayOfWeekData.put(Enums.DayOfWeek.TUES, new PeriodData(Enums.DayOfWeek.TUES));
    dayOfWeekData.put(Enums.DayOfWeek.WED, new PeriodData(Enums.DayOfWeek.WED));
    dayOfWeekData.put(Enums.DayOfWeek.THUR, new PeriodData(Enums.DayOfWeek.THUR));
    dayOfWeekData.put(Enums.DayOfWeek.FRI, new PeriodData(Enums.DayOfWeek.FRI));
    dayOfWeekData.put(Enums.DayOfWeek.SAT, new PeriodData(Enums.DayOfWeek.SAT));


    // Hour buckets are keyed by millisecond offset from midnight. Example: hour 14 is 14 ×
    // 3,600,000 = 50,400,000.
    for (int i = 0; i < 24; i++) {
      hourOfDayData.put(i * 60 * 60 * 1000, new PeriodData(i * 60 * 60 * 1000));
    }

    // Half-hour buckets use the same scheme in 30-minute steps. Example: slot 29 maps to 29 ×
    // 1,800,000 = 52,200,000.
    for (int i = 0; i < 48; i++) {
      halfHourOfDayData.put(i * 30 * 60 * 1000, new PeriodData(i * 30 * 60 * 1000));
    }

    // Trades are bucketed by exit time. A trade whose exit day has no bucket, because it falls
    // outside the pre-built range, is logged and left out of that breakdown.
    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      day = Util.getMidnight(t.getExitTime());
      PeriodData sd = (PeriodData) dailyData.get(day);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() strategy data not found: " + Util.formatMMMDD(day));
        continue;
      }
      updateData(sd, t);
    }

    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      week = Util.getStartOfWeek(t.getExitTime());
      PeriodData sd = (PeriodData) weeklyData.get(week);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() weekly strategy data not found: " + Util.formatMMMDDHHSS(week));
        continue;
      }
      updateData(sd, t);
    }

    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      month = Util.getStartOfMonth(t.getExitTime());
      PeriodData sd = (PeriodData) monthlyData.get(month);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() monthly strategy data not found: " + Util.formatMMMDDHHSS(month));
        continue;
      }
      updateData(sd, t);
    }

    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      Enums.DayOfWeek key = Util.getDayOfWeekEnum(t.getExitTime());
      PeriodData sd = (PeriodData) dayOfWeekData.get(key);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() day of week strategy data not found: " + key);
        continue;
      }
      updateData(sd, t);
    }

    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      // The hour index is scaled to the same millisecond key used when the buckets were created,
      // so both sides must keep the same unit.
      int key = Util.getHourOfDay(t.getExitTime()) * 60 * 60 * 1000;
      PeriodData sd = (PeriodData) hourOfDayData.get(key);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() hour strategy data not found: " + Util.formatTime(key));
        continue;
      }
      updateData(sd, t);
    }

    for (Iterator iter = trades.iterator(); iter.hasNext();) {
      Trade t = (Trade) iter.next();
      int key = Util.getHalfHourOfDay(t.getExitTime()) * 30 * 60 * 1000;
      PeriodData sd = (PeriodData) halfHourOfDayData.get(key);
      if (sd == null) {
        Util.log.warning("ExecutionReport::calculate() half hour strategy data not found: " + Util.formatTime(key));
        continue;
      }
      updateData(sd, t);
    }

    // Running totals are chained through every bucket in map order, including empty ones, before
    // the empty buckets are removed. Each remaining bucket's cumulative value therefore includes
    // everything earlier.
    PeriodData lastData = null;
    for (Iterator iter = dailyData.keySet().iterator(); iter.hasNext();) {
      day = (Long) iter.next();
      PeriodData sd = (PeriodData) dailyData.get(day);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    lastData = null;
    for (Iterator iter = weeklyData.keySet().iterator(); iter.hasNext();) {
      week = (Long) iter.next();
      PeriodData sd = (PeriodData) weeklyData.get(week);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    lastData = null;
    for (Iterator iter = monthlyData.keySet().iterator(); iter.hasNext();) {
      month = (Long) iter.next();
      PeriodData sd = (PeriodData) monthlyData.get(month);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    lastData = null;
    // Days of the week are chained in the order they were inserted, Sunday first, so the
    // cumulative values read Sunday through Saturday.
    for (Iterator iter = dayOfWeekData.keySet().iterator(); iter.hasNext();) {
      Enums.DayOfWeek key = (Enums.DayOfWeek) iter.next();
      PeriodData sd = (PeriodData) dayOfWeekData.get(key);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    lastData = null;
    for (Iterator iter = hourOfDayData.keySet().iterator(); iter.hasNext();) {
      int key = (Integer) iter.next();
      PeriodData sd = (PeriodData) hourOfDayData.get(key);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    lastData = null;
    for (Iterator iter = halfHourOfDayData.keySet().iterator(); iter.hasNext();) {
      int key = (Integer) iter.next();
      PeriodData sd = (PeriodData) halfHourOfDayData.get(key);
      updateCumulativeData(lastData, sd);
      lastData = sd;
    }

    // Loops over a copy of the keys so that entries can be removed from the map without breaking
    // iteration. Only buckets with no trades are dropped.
    for (Iterator iter = new ArrayList(dailyData.keySet()).iterator(); iter.hasNext();) {
      day = (Long) iter.next();
      PeriodData sd = (PeriodData) dailyData.get(day);
      if (sd.getTotalTrades() == 0) dailyData.remove(day);
    }

    for (Iterator iter = new ArrayList(weeklyData.keySet()).iterator(); iter.hasNext();) {
      week = (Long) iter.next();
      PeriodData sd = (PeriodData) weeklyData.get(week);
      if (sd.getTotalTrades() == 0) weeklyData.remove(week);
    }

    for (Iterator iter = new ArrayList(monthlyData.keySet()).iterator(); iter.hasNext();) {
      month = (Long) iter.next();
      PeriodData sd = (PeriodData) monthlyData.get(month);
      if (sd.getTotalTrades() == 0) monthlyData.remove(month);
    }

    for (Iterator iter = new ArrayList(dayOfWeekData.keySet()).iterator(); iter.hasNext();) {
      Enums.DayOfWeek key = (Enums.DayOfWeek) iter.next();
      PeriodData sd = (PeriodData) dayOfWeekData.get(key);
      if (sd.getTotalTrades() == 0) dayOfWeekData.remove(key);
    }

    for (Iterator iter = new ArrayList(hourOfDayData.keySet()).iterator(); iter.hasNext();) {
      int key = (Integer) iter.next();
      PeriodData sd = (PeriodData) hourOfDayData.get(key);
      if (sd.getTotalTrades() == 0) hourOfDayData.remove(key);
    }

    for (Iterator iter = new ArrayList(halfHourOfDayData.keySet()).iterator(); iter.hasNext();) {
      int key = (Integer) iter.next();
      PeriodData sd = (PeriodData) halfHourOfDayData.get(key);
      if (sd.getTotalTrades() == 0) halfHourOfDayData.remove(key);
    }
  }


  /**
   * Executions outside the account, instrument or time filters are dropped before anything is
   * stored. An empty acctId accepts every account. The instrument check is by object identity.
   */
  private void processTrade(Execution exec) {
    if (exec == null) return;
    MWInstrument i = exec.getMWInstrument();
    if (!Util.isEmpty(acctId) && !Util.compare(exec.getAccountId(), acctId)) return;
    if (instrument != null && i != instrument) return;
    if (start != -1 && exec.getTime() < start) return;
    if (end != -1 && exec.getTime() > end) return;
    double com = exec.getCommission();

    executions.add(exec);
    // Positions are tracked per instrument and account pair. The same instrument traded in two
    // accounts builds two independent lots.
    String key = i.getKey() + ":" + exec.getAccountId();
    // The quantity is signed by side whatever sign it arrived with: buys are positive and sells
    // negative. A lot's sign then tells long from short.
    float signedQuantity = Math.abs(exec.getQuantity());
    if (!exec.isBuy()) signedQuantity = signedQuantity * -1;

    TradeLot lot = currentPosition.get(key);
    // With no lot, the fill opens a new trade and a new lot holding it. Trade numbers count up
    // from 1 after each reset.
    if (lot == null) { // opening trade
      Trade trade = new Trade(++tradeCount, exec, signedQuantity, com);
      trades.add(trade);
      currentPosition.put(key, new TradeLot(trade));
    }
    else if (((signedQuantity > 0 && lot.quantity > 0) || (signedQuantity < 0 && lot.quantity < 0))) {
      lot.quantity += signedQuantity;
      Trade trade = new Trade(++tradeCount, exec, signedQuantity, com);
      trade.setPosition(lot.quantity);
      trades.add(trade);
      lot.trades.add(trade);
    }
    else if (Math.abs(signedQuantity) == Math.abs(lot.quantity)) { // Closing position
      float netQuantity = signedQuantity;
      for (Trade t : (List<Trade>) lot.trades) {
        t.setExitTime(exec.getTime());
        t.adjustExitPrice(exec.getPrice(), netQuantity);
        t.addCommission(Math.abs(t.getRemainingQuantity() / signedQuantity) * com);
        t.addPnl(i.calcPnL(t.getEntryPrice(), exec.getPrice(), t.getRemainingQuantity()));
        netQuantity += t.getRemainingQuantity();
        lot.quantity -= t.getRemainingQuantity();
        t.setRemainingQuantity(0);
      }
      lot.trades.clear();
      currentPosition.remove(key);
    }
    else if (Math.abs(signedQuantity) < Math.abs(lot.quantity)) { // Closing but not crossing 'zero'
      float netQuantity = signedQuantity;
      // Iterates over a copy because fully closed trades are removed from the lot inside the loop.
      for (Iterator iter = new ArrayList(lot.trades).iterator(); iter.hasNext();) {
        Trade t = (Trade) iter.next();
        if (Math.abs(t.getRemainingQuantity()) <= Math.abs(netQuantity)) {
          t.setExitTime(exec.getTime());
          t.adjustExitPrice(exec.getPrice(), netQuantity);
          t.addCommission(Math.abs(t.getRemainingQuantity() / signedQuantity) * com);
          t.addPnl(i.calcPnL(t.getEntryPrice(), exec.getPrice(), t.getRemainingQuantity()));
          netQuantity += t.getRemainingQuantity();
          t.setRemainingQuantity(0);
          lot.trades.remove(t);
          if (netQuantity == 0) break;
        }
        else {
          t.setExitTime(exec.getTime());
          t.adjustExitPrice(exec.getPrice(), netQuantity);
          t.addCommission(Math.abs(netQuantity / signedQuantity) * com);
          // netQuantity has the closing side's sign, so negating it gives the quantity on the
          // trade's own side for the PnL call.
          t.addPnl(i.calcPnL(t.getEntryPrice(), exec.getPrice(), netQuantity * -1));
          t.setRemainingQuantity(t.getRemainingQuantity() + netQuantity);
          break;
        }
      }
      // The lot shrinks by the full fill. Example: 100 long and a sell of 70 leaves 30.
      lot.quantity += signedQuantity;
    }
    else { // Crossing some number of trades with a new open quantity remaining
      float netQuantity = signedQuantity + lot.quantity; // To close existing position
      for (Iterator iter = new ArrayList(lot.trades).iterator(); iter.hasNext();) {
        Trade t = (Trade) iter.next();
        t.setExitTime(exec.getTime());
        t.adjustExitPrice(exec.getPrice(), netQuantity);
        t.addCommission(Math.abs(t.getRemainingQuantity() / signedQuantity) * com);
        t.addPnl(i.calcPnL(t.getEntryPrice(), exec.getPrice(), t.getRemainingQuantity()));
        netQuantity += t.getRemainingQuantity();
        t.setRemainingQuantity(0);
      }
      lot.trades.clear(); // We're done with these trades
      currentPosition.remove(key); // We're done with this position

      // Finally, open a new trade in the remaining quantity
      netQuantity = signedQuantity + lot.quantity;
      Trade trade = new Trade(++tradeCount, exec, netQuantity, Math.abs(netQuantity / signedQuantity) * com);
      trades.add(trade);
      currentPosition.put(key, new TradeLot(trade));
    }
  }

  /**
   * With no previous bucket, the cumulative values start from this bucket's own values. Otherwise
   * each one is the previous cumulative value plus this bucket's value. Callers must pass buckets
   * in the order the totals should run.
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
   * Adds one trade to a bucket. In the overall totals, a trade with zero PnL counts as a losing
   * trade with a loss of 0. In the long and short breakdowns, it counts in neither wins nor
   * losses.
   */
  private void updateData(PeriodData sd, Trade t) {
    sd.setCommissions(sd.getCommissions() + t.getCommission());
    sd.setNetProfit(sd.getNetProfit() + t.getPnl());
    sd.setTotalTrades(sd.getTotalTrades() + 1);
    if (t.getPnl() > 0) {
      sd.setGrossProfit(sd.getGrossProfit() + t.getPnl());
      sd.setTotalWinningTrades(sd.getTotalWinningTrades() + 1);
      // The bucket's largest win and loss start at whatever PeriodData starts with. A trade only
      // replaces them when its PnL goes beyond that value.
      if (t.getPnl() > sd.getLargestWinningTrade()) sd.setLargestWinningTrade(t.getPnl());
    }
    else {
      sd.setGrossLoss(sd.getGrossLoss() + t.getPnl());
      sd.setTotalLosingTrades(sd.getTotalLosingTrades() + 1);
      if (t.getPnl() < sd.getLargestLosingTrade()) sd.setLargestLosingTrade(t.getPnl());
    }

    sd.setMAE(sd.getMAE() + t.getMAEPnl());
    sd.setMFE(sd.getMFE() + t.getMFEPnl());

    if (t.isLong()) {
      sd.setTotalTradesLong(sd.getTotalTradesLong() + 1);
      sd.setCommissionsLong(sd.getCommissionsLong() + t.getCommission());
      sd.setNetProfitLong(sd.getNetProfitLong() + t.getPnl());
      sd.setMAELong(sd.getMAELong() + t.getMAEPnl());
      sd.setMFELong(sd.getMFELong() + t.getMFEPnl());
      if (t.getPnl() > 0) {
        sd.setGrossProfitLong(sd.getGrossProfitLong() + t.getPnl());
        sd.setTotalWinningTradesLong(sd.getTotalWinningTradesLong() + 1);
        if (t.getPnl() > sd.getLargestWinningTradeLong()) sd.setLargestWinningTradeLong(t.getPnl());
      }
      else if (t.getPnl() < 0) {
        sd.setGrossLossLong(sd.getGrossLossLong() + t.getPnl());
        if (t.getPnl() < sd.getLargestLosingTradeLong()) sd.setLargestLosingTradeLong(t.getPnl());
        sd.setTotalLosingTradesLong(sd.getTotalLosingTradesLong() + 1);
      }
    }
    else {
      sd.setTotalTradesShort(sd.getTotalTradesShort() + 1);
      sd.setCommissionsShort(sd.getCommissionsShort() + t.getCommission());
      sd.setNetProfitShort(sd.getNetProfitShort() + t.getPnl());
      sd.setMAEShort(sd.getMAEShort() + t.getMAEPnl());
      sd.setMFEShort(sd.getMFEShort() + t.getMFEPnl());
      if (t.getPnl() > 0) {
        sd.setGrossProfitShort(sd.getGrossProfitShort() + t.getPnl());
        sd.setTotalWinningTradesShort(sd.getTotalWinningTradesShort() + 1);
        if (t.getPnl() > sd.getLargestWinningTradeShort()) sd.setLargestWinningTradeShort(t.getPnl());
      }
      else if (t.getPnl() < 0) {
        sd.setGrossLossShort(sd.getGrossLossShort() + t.getPnl());
        if (t.getPnl() < sd.getLargestLosingTradeShort()) sd.setLargestLosingTradeShort(t.getPnl());
        sd.setTotalLosingTradesShort(sd.getTotalLosingTradesShort() + 1);
      }
    }
  }

  /**
   * Numbers trades in creation order. calculate() resets it, so the same inputs always produce the
   * same numbering.
   */
  private int tradeCount = 0;
  /**
   * Maps each instrument and account key to the open lot for that pair. A lot is removed once its
   * quantity is fully closed, so a missing entry means the position is flat.
   */
  private Map<String, TradeLot> currentPosition = new HashMap<>();
  /**
   * Holds only the executions that passed the filters, in time order. The raw list from
   * Executions.getAll() is not kept.
   */
  private List executions = new ArrayList();
  /**
   * Holds every trade in creation order, open or closed. The per-instrument bar scan and all
   * statistics walk this order.
   */
  private List trades = new ArrayList();

  private double profit;
  private double profitLong;
  private double profitShort;
  private double grossProfit;
  private double grossProfitLong;
  private double grossProfitShort;
  private double grossLoss;
  private double grossLossLong;
  private double grossLossShort;
  private double commissions;
  private double commissionsLong;
  private double commissionsShort;
  private double maxDrawdown;
  private double maxDrawdownLong;
  private double maxDrawdownShort;
  private double maxDrawdownPercent;
  private double maxDrawdownPercentLong;
  private double maxDrawdownPercentShort;
  private int totalTrades;
  private int totalTradesLong;
  private int totalTradesShort;
  private int totalQuantity;
  private int totalQuantityLong;
  private int totalQuantityShort;
  private int winningTrades;
  private int winningTradesLong;
  private int winningTradesShort;
  private int losingTrades;
  private int losingTradesLong;
  private int losingTradesShort;
  private int maxConsecutiveWins;
  private int maxConsecutiveWinsLong;
  private int maxConsecutiveWinsShort;
  private int maxConsecutiveLosses;
  private int maxConsecutiveLossesLong;
  private int maxConsecutiveLossesShort;
  private double largestWinningTrade;
  private double largestWinningTradeLong;
  private double largestWinningTradeShort;
  private double largestLosingTrade;
  private double largestLosingTradeLong;
  private double largestLosingTradeShort;

  private double avgTrade;
  private double avgTradeLong;
  private double avgTradeShort;
  private double avgWinningTrade;
  private double avgWinningTradeLong;
  private double avgWinningTradeShort;
  private double avgLosingTrade;
  private double avgLosingTradeLong;
  private double avgLosingTradeShort;
  private double winningVsLosingTrade;
  private double winningVsLosingTradeLong;
  private double winningVsLosingTradeShort;
  private double avgMAE;
  private double avgMAELong;
  private double avgMAEShort;
  private double avgMAEPercent;
  private double avgMAEPercentLong;
  private double avgMAEPercentShort;
  private double avgMAEPoints;
  private double avgMAEPointsLong;
  private double avgMAEPointsShort;

  private double avgMFE;
  private double avgMFELong;
  private double avgMFEShort;
  private double avgMFEPercent;
  private double avgMFEPercentLong;
  private double avgMFEPercentShort;
  private double avgMFEPoints;
  private double avgMFEPointsLong;
  private double avgMFEPointsShort;

  private double profitPerDay;
  private double profitPerDayLong;
  private double profitPerDayShort;

  private long avgTimeInTrade;
  private long avgTimeInTradeLong;
  private long avgTimeInTradeShort;

  private int tradingDays;
  /**
   * Holds the account value before the first trade, backed out in calculate(). It seeds the equity
   * and drawdown passes.
   */
  private double initialAccountValue;
  private List metrics;

  /**
   * Linked maps keep insertion order. Period buckets inserted from first to last time are read
   * back in chronological order.
   */
  private Map dailyData = new LinkedHashMap();
  private Map weeklyData = new LinkedHashMap();
  private Map monthlyData = new LinkedHashMap();
  private Map dayOfWeekData = new LinkedHashMap();
  private Map hourOfDayData = new LinkedHashMap();
  private Map halfHourOfDayData = new LinkedHashMap();
}
