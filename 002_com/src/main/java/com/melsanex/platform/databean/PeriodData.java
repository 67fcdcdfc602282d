/*
 * Holds the trading results for one period bucket, which is keyed by a calendar time, a day of
 * week, or a minute-of-day style time of day. Nearly every metric is kept three times: for all
 * trades, for long trades and for short trades. Each setter stores its one value, and nothing here
 * keeps a total equal to its long plus short parts, so whoever fills the bean must set all three.
 * Per-period and cumulative figures are separate fields, and no code here derives one from the
 * other. The only computed values are the ETD getters, which combine MFE, net profit and trade
 * count, and getPeriod, which picks the key that labels the bucket.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.StrategyDirection;

public class PeriodData extends ObservableBean {
  public PeriodData() {
  }

  /**
   * Sets only the calendar time; dayOfWeek stays null and timeOfDay stays -1. Java overload rules
   * send a long argument here, while an int argument picks the time-of-day constructor below.
   */
  public PeriodData(long time) {
    this.time = time;
  }

  /**
   * Sets only timeOfDay, and time stays -1, so getPeriod falls through to the time-of-day label.
   */
  public PeriodData(int time) {
    this.timeOfDay = time;
  }

  /**
   * Sets only the day of week; getPeriod uses it because time stays -1.
   */
  public PeriodData(DayOfWeek dow) {
    this.dayOfWeek = dow;
  }

  public String getPeriod() {
    // The keys are checked in a fixed order: a positive time wins, then a non-null day of week,
    // then a time of day of zero or more. A timeOfDay of 0 is still labeled, because the test is
    // >= 0, while a time of 0 is treated as unset. With no key set the label is an empty string.
    if (time > 0) return Util.formatMMMDD(time);
    if (dayOfWeek != null) return dayOfWeek.toString();
    if (timeOfDay >= 0) return Util.formatTime24(timeOfDay);
    return "";
  }

  @Override
  public String format(String field) {
    // The field name is interned before it is handed on, so the superclass receives the pooled
    // instance of the same text.
    return super.format(field.intern());
  }

  public long getTime() {
    return time;
  }

  public int getTimeOfDay() {
    return timeOfDay;
  }

  public DayOfWeek getDayOfWeek() {
    return dayOfWeek;
  }

  public double getCommissions() {
    return commissions;
  }

  public void setCommissions(double comm) {
    this.commissions = comm;
  }

  public double getCommissionsLong() {
    return commissionsLong;
  }

  public void setCommissionsLong(double comm) {
    this.commissionsLong = comm;
  }

  public double getCommissionsShort() {
    return commissionsShort;
  }

  public void setCommissionsShort(double comm) {
    this.commissionsShort = comm;
  }

  public double getNetProfit() {
    return netProfit;
  }

  public void setNetProfit(double totalGain) {
    this.netProfit = totalGain;
  }

  /**
   * LONG and SHORT pick their side's value; any other direction, including null, returns the
   * total.
   */
  public double getNetProfit(StrategyDirection dir) {
    if (dir == StrategyDirection.LONG) return getNetProfitLong();
    else if (dir == StrategyDirection.SHORT) return getNetProfitShort();
    else return getNetProfit();
  }

  public double getNetProfitLong() {
    return netProfitLong;
  }

  public void setNetProfitLong(double gl) {
    this.netProfitLong = gl;
  }

  public double getNetProfitShort() {
    return netProfitShort;
  }

  public void setNetProfitShort(double gs) {
    this.netProfitShort = gs;
  }

  public double getGrossProfit() {
    return grossProfit;
  }

  public void setGrossProfit(double grossProfit) {
    this.grossProfit = grossProfit;
  }

  public double getGrossProfitLong() {
    return grossProfitLong;
  }

  public void setGrossProfitLong(double grossProfitLong) {
    this.grossProfitLong = grossProfitLong;
  }

  public double getGrossProfitShort() {
    return grossProfitShort;
  }

  public void setGrossProfitShort(double grossProfitShort) {
    this.grossProfitShort = grossProfitShort;
  }

  public double getGrossLoss() {
    return grossLoss;
  }

  public void setGrossLoss(double totalLoss) {
    this.grossLoss = totalLoss;
  }

  public double getGrossLossLong() {
    return grossLossLong;
  }

  public void setGrossLossLong(double totalLossLong) {
    this.grossLossLong = totalLossLong;
  }

  public double getGrossLossShort() {
    return grossLossShort;
  }

  public void setGrossLossShort(double totalLossShort) {
    this.grossLossShort = totalLossShort;
  }

  public double getMAE() {
    return mAE;
  }

  public void setMAE(double mae) {
    mAE = mae;
  }

  public double getMAELong() {
    return mAELong;
  }

  public void setMAELong(double maeLong) {
    mAELong = maeLong;
  }

  public double getMAEShort() {
    return mAEShort;
  }

  public void setMAEShort(double maeShort) {
    mAEShort = maeShort;
  }

  public double getMFE() {
    return mFE;
  }

  public void setMFE(double mfe) {
    mFE = mfe;
  }

  public double getMFELong() {
    return mFELong;
  }

  public void setMFELong(double mfeLong) {
    mFELong = mfeLong;
  }

  public double getMFEShort() {
    return mFEShort;
  }

  public void setMFEShort(double mfeShort) {
    mFEShort = mfeShort;
  }

  /**
   * The average MFE per trade minus the average net profit per trade. For example, mFE 500,
   * netProfit 200 and 4 trades give 125 - 50 = 75. A count of zero returns 0, since dividing a
   * double by an int zero would give NaN or Infinity.
   */
  public double getETD() {
    return totalTrades == 0 ? 0 : (mFE / totalTrades) - (netProfit / totalTrades);
  }

  /**
   * Same formula over the long-side fields; for example, mFELong 300, netProfitLong 60 and 3
   * trades give 100 - 20 = 80.
   */
  public double getETDLong() {
    return totalTradesLong == 0 ? 0 : (mFELong / totalTradesLong) - (netProfitLong / totalTradesLong);
  }

  /**
   * Same formula over the short-side fields, and it returns 0 when there are no short trades.
   */
  public double getETDShort() {
    return totalTradesShort == 0 ? 0 : (mFEShort / totalTradesShort) - (netProfitShort / totalTradesShort);
  }

  public int getTotalTrades() {
    return totalTrades;
  }

  public void setTotalTrades(int totalTrades) {
    this.totalTrades = totalTrades;
  }

  public int getTotalTradesLong() {
    return totalTradesLong;
  }

  public void setTotalTradesLong(int totalTradesLong) {
    this.totalTradesLong = totalTradesLong;
  }

  public int getTotalTradesShort() {
    return totalTradesShort;
  }

  public void setTotalTradesShort(int totalTradesShort) {
    this.totalTradesShort = totalTradesShort;
  }

  public int getTotalWinningTrades() {
    return totalWinningTrades;
  }

  public void setTotalWinningTrades(int totalWinningTransactions) {
    this.totalWinningTrades = totalWinningTransactions;
  }

  public int getTotalWinningTradesLong() {
    return totalWinningTradesLong;
  }

  public void setTotalWinningTradesLong(int totalWinningTransactionsLong) {
    this.totalWinningTradesLong = totalWinningTransactionsLong;
  }

  public int getTotalWinningTradesShort() {
    return totalWinningTradesShort;
  }

  public void setTotalWinningTradesShort(int totalWinningTransactionsShort) {
    this.totalWinningTradesShort = totalWinningTransactionsShort;
  }

  public int getTotalLosingTrades() {
    return totalLosingTrades;
  }

  public void setTotalLosingTrades(int totalLosingTransactions) {
    this.totalLosingTrades = totalLosingTransactions;
  }

  public int getTotalLosingTradesLong() {
    return totalLosingTradesLong;
  }

  public void setTotalLosingTradesLong(int totalLosingTransactionsLong) {
    this.totalLosingTradesLong = totalLosingTransactionsLong;
  }

  public int getTotalLosingTradesShort() {
    return totalLosingTradesShort;
  }

  public void setTotalLosingTradesShort(int totalLosingTransactionsShort) {
    this.totalLosingTradesShort = totalLosingTransactionsShort;
  }

  public double getLargestWinningTrade() {
    return largestWinningTrade;
  }

  public void setLargestWinningTrade(double largestWinningTrans) {
    this.largestWinningTrade = largestWinningTrans;
  }

  public double getLargestWinningTradeLong() {
    return largestWinningTradeLong;
  }

  public void setLargestWinningTradeLong(double largestWinningTranLong) {
    this.largestWinningTradeLong = largestWinningTranLong;
  }

  public double getLargestWinningTradeShort() {
    return largestWinningTradeShort;
  }

  public void setLargestWinningTradeShort(double largestWinningTransShort) {
    this.largestWinningTradeShort = largestWinningTransShort;
  }

  public double getLargestLosingTrade() {
    return largestLosingTrade;
  }

  public void setLargestLosingTrade(double largestLosingTrans) {
    this.largestLosingTrade = largestLosingTrans;
  }

  public double getLargestLosingTradeLong() {
    return largestLosingTradeLong;
  }

  public void setLargestLosingTradeLong(double largestLosingTransLong) {
    this.largestLosingTradeLong = largestLosingTransLong;
  }

  public double getLargestLosingTradeShort() {
    return largestLosingTradeShort;
  }

  public void setLargestLosingTradeShort(double largestLosingTransShort) {
    this.largestLosingTradeShort = largestLosingTransShort;
  }

  public double getMaxDrawDown() {
    return maxDrawDown;
  }

  public void setMaxDrawDown(double maxDrawDown) {
    this.maxDrawDown = maxDrawDown;
  }

  public double getMaxDrawDownLong() {
    return maxDrawDownLong;
  }

  public void setMaxDrawDownLong(double maxDrawDownLong) {
    this.maxDrawDownLong = maxDrawDownLong;
  }

  public double getMaxDrawDownShort() {
    return maxDrawDownShort;
  }

  public void setMaxDrawDownShort(double maxDrawDownShort) {
    this.maxDrawDownShort = maxDrawDownShort;
  }

  public double getCumulativeCommissions() {
    return cumulativeCommissions;
  }

  public void setCumulativeCommissions(double commPaid) {
    this.cumulativeCommissions = commPaid;
  }

  public double getCumulativeCommissionsLong() {
    return cumulativeCommissionsLong;
  }

  public void setCumulativeCommissionsLong(double commPaid) {
    this.cumulativeCommissionsLong = commPaid;
  }

  public double getCumulativeCommissionsShort() {
    return cumulativeCommissionsShort;
  }

  public void setCumulativeCommissionsShort(double commPaid) {
    this.cumulativeCommissionsShort = commPaid;
  }


  public double getCumulativeNetProfit() {
    return cumulativeNetProfit;
  }

  public void setCumulativeNetProfit(double totalProfit) {
    this.cumulativeNetProfit = totalProfit;
  }

  /**
   * Dispatches on direction in the same way as getNetProfit(StrategyDirection), but over the
   * cumulative fields.
   */
  public double getCumulativeNetProfit(StrategyDirection dir) {
    if (dir == StrategyDirection.LONG) return getCumulativeNetProfitLong();
    else if (dir == StrategyDirection.SHORT) return getCumulativeNetProfitShort();
    else return getCumulativeNetProfit();
  }

  public double getCumulativeNetProfitLong() {
    return cumulativeNetProfitLong;
  }

  public void setCumulativeNetProfitLong(double totalProfitLong) {
    this.cumulativeNetProfitLong = totalProfitLong;
  }

  public double getCumulativeNetProfitShort() {
    return cumulativeNetProfitShort;
  }

  public void setCumulativeNetProfitShort(double totalShort) {
    this.cumulativeNetProfitShort = totalShort;
  }

  public double getCumulativeGrossProfit() {
    return cumulativeGrossProfit;
  }

  public void setCumulativeGrossProfit(double totalGain) {
    this.cumulativeGrossProfit = totalGain;
  }

  public double getCumulativeGrossProfitLong() {
    return cumulativeGrossProfitLong;
  }

  public void setCumulativeGrossProfitLong(double totalGainLong) {
    this.cumulativeGrossProfitLong = totalGainLong;
  }

  public double getCumulativeGrossProfitShort() {
    return cumulativeGrossProfitShort;
  }

  public void setCumulativeGrossProfitShort(double totalGainShort) {
    this.cumulativeGrossProfitShort = totalGainShort;
  }

  public double getCumulativeGrossLoss() {
    return cumulativeGrossLoss;
  }

  public void setCumulativeGrossLoss(double totalLoss) {
    this.cumulativeGrossLoss = totalLoss;
  }

  public double getCumulativeGrossLossLong() {
    return cumulativeGrossLossLong;
  }

  public void setCumulativeGrossLossLong(double totalLossLong) {
    this.cumulativeGrossLossLong = totalLossLong;
  }

  public double getCumulativeGrossLossShort() {
    return cumulativeGrossLossShort;
  }

  public void setCumulativeGrossLossShort(double totalLossShort) {
    this.cumulativeGrossLossShort = totalLossShort;
  }

  public double getCumulativeMAE() {
    return cumulativeMAE;
  }

  public void setCumulativeMAE(double mae) {
    this.cumulativeMAE = mae;
  }

  public double getCumulativeMAELong() {
    return cumulativeMAELong;
  }

  public void setCumulativeMAELong(double maeLong) {
    this.cumulativeMAELong = maeLong;
  }

  public double getCumulativeMAEShort() {
    return cumulativeMAEShort;
  }

  public void setCumulativeMAEShort(double maeShort) {
    this.cumulativeMAEShort = maeShort;
  }

  public double getCumulativeMFE() {
    return cumulativeMFE;
  }

  public void setCumulativeMFE(double cumulativeMFE) {
    this.cumulativeMFE = cumulativeMFE;
  }

  public double getCumulativeMFELong() {
    return cumulativeMFELong;
  }

  public void setCumulativeMFELong(double cumulativeMFELong) {
    this.cumulativeMFELong = cumulativeMFELong;
  }

  public double getCumulativeMFEShort() {
    return cumulativeMFEShort;
  }

  public void setCumulativeMFEShort(double cumulativeMFEShort) {
    this.cumulativeMFEShort = cumulativeMFEShort;
  }


  @Override
  public PeriodData clone() {
    // The class adds only primitives and an enum, so a field-by-field copy leaves the clone's
    // metrics independent of this bean. If the superclass clone throws, the trace is printed and
    // null is returned, so callers must handle null.
    PeriodData o = null;
    try {
      o = (PeriodData) super.clone();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return o;
  }

  /**
   * A time of -1 and a timeOfDay of -1 mean "not set", and getPeriod relies on these sentinels to
   * skip unset keys.
   */
  private long time = -1;
  private DayOfWeek dayOfWeek = null;
  private int timeOfDay = -1;

  /**
   * Each metric group from here on is a total, long, short triple, and the three values are stored
   * independently.
   */
  private double commissions;
  private double commissionsLong;
  private double commissionsShort;

  private double netProfit;
  private double netProfitLong;
  private double netProfitShort;

  private double grossProfit;
  private double grossProfitLong;
  private double grossProfitShort;

  private double grossLoss;
  private double grossLossLong;
  private double grossLossShort;

  /**
   * MAE and MFE totals per side; the ETD getters divide the MFE fields by the matching trade
   * count.
   */
  private double mAE;
  private double mAELong;
  private double mAEShort;

  private double mFE;
  private double mFELong;
  private double mFEShort;

  private double largestWinningTrade;
  private double largestWinningTradeLong;
  private double largestWinningTradeShort;

  private double largestLosingTrade;
  private double largestLosingTradeLong;
  private double largestLosingTradeShort;

  /**
   * Drawdown per side, set from outside like every other metric; nothing in this class computes
   * it.
   */
  private double maxDrawDown;
  private double maxDrawDownLong;
  private double maxDrawDownShort;

  /**
   * The trade counts are ints and are the divisors in the ETD getters; a zero count is the case
   * those getters guard.
   */
  private int totalTrades;
  private int totalTradesLong;
  private int totalTradesShort;

  private int totalWinningTrades;
  private int totalWinningTradesLong;
  private int totalWinningTradesShort;

  private int totalLosingTrades;
  private int totalLosingTradesLong;
  private int totalLosingTradesShort;

  /**
   * Cumulative counterparts of the per-period fields above. They are set separately and are not
   * summed from the per-period values here.
   */
  private double cumulativeCommissions;
  private double cumulativeCommissionsLong;
  private double cumulativeCommissionsShort;

  private double cumulativeNetProfit;
  private double cumulativeNetProfitLong;
  private double cumulativeNetProfitShort;

  private double cumulativeGrossProfit;
  private double cumulativeGrossProfitLong;
  private double cumulativeGrossProfitShort;

  private double cumulativeGrossLoss;
  private double cumulativeGrossLossLong;
  private double cumulativeGrossLossShort;

  private double cumulativeMAE;
  private double cumulativeMAELong;
  private double cumulativeMAEShort;

  private double cumulativeMFE;
  private double cumulativeMFELong;
  private double cumulativeMFEShort;
}
