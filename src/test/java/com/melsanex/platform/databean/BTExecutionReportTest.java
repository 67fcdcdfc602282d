package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptimizeMetric;

class BTExecutionReportTest {

  /** 2024-03-04 00:00 UTC, a Monday. */
  private static final long MONDAY = 1_709_510_400_000L;
  private static final long HOUR = 3_600_000L;

  @BeforeAll
  static void instrument() {
    MWInstrument instr = new MWInstrument("BTRX", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointSize(0.25);
    instr.setPointValue(50);
    MWInstrument.createAndRegister(instr);
  }

  /** One execution in the eighteen-field form the report saves (see getNVPs). */
  private static String exe(int n, long time, String action, float qty, float price, String type, float pnl,
      float commission) {
    return "SIM,E" + n + ",BTRX,CME,," + time + "," + action + "," + qty + "," + price + "," + price + "," + type
        + "," + pnl + ",0," + commission + ",0," + n + "," + price + "," + price;
  }

  private static BTExecutionReport report(double account, String... executions) {
    JSONObject json = new JSONObject();
    json.put("type", "BACKTEST");
    json.put("symbol", "BTRX");
    json.put("exchange", "CME");
    json.put("params", "");
    json.put("labels", "");
    json.put("start", MONDAY);
    json.put("end", MONDAY + 4 * 24 * HOUR);
    json.put("acctValue", account);
    json.put("parameters", new ArrayList<>());
    json.put("executions", new ArrayList<>(List.of(executions)));
    return new BTExecutionReport(null, json);
  }

  @Test
  void profitWinRateAndDrawdownFromThreeRoundTrips() {
    // Long +100, short -100, long +50 on a 10,000 account.
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "SELL", 1, 102, "EXIT", 100, 0),
        exe(3, MONDAY + 12 * HOUR, "SELL", 1, 102, "ENTRY", 0, 0),
        exe(4, MONDAY + 13 * HOUR, "BUY", 1, 103, "EXIT", -100, 0),
        exe(5, MONDAY + 14 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(6, MONDAY + 15 * HOUR, "SELL", 1, 101, "EXIT", 50, 0));
    assertEquals(50, r.getNetProfit(), 1e-9);
    assertEquals(3, r.getTotalTrades());
    assertEquals(2, r.getTotalTradesLong());
    assertEquals(1, r.getTotalTradesShort());
    assertEquals(2.0 / 3, r.getMetric(OptimizeMetric.PERCENT_PROFITABLE), 1e-9);
    assertEquals(1.5, r.getMetric(OptimizeMetric.PROFIT_FACTOR), 1e-9);
    // Peak 10,100 after the first trade, then 10,000: a drawdown of 100 (1 - 10,000/10,100).
    assertEquals(100, r.getMaxDrawdown(), 1e-9);
    assertEquals(1 - 10_000.0 / 10_100, ((StrategyMetric) r.getMetrics().get(7)).getAllTrades(), 1e-9);
  }

  @Test
  void aFirstLosingTradeIsADrawdownFromTheStartingBalance() {
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "SELL", 1, 99, "EXIT", -50, 0),
        exe(3, MONDAY + 12 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(4, MONDAY + 13 * HOUR, "SELL", 1, 101, "EXIT", 30, 0));
    // 10,000 -> 9,950: the worst fall from the highest balance seen is 50, all of it on the long
    // side (a sell closes a long).
    assertEquals(50, r.getMaxDrawdown(), 1e-9);
    assertEquals(50, r.getMetric(OptimizeMetric.DRAWDOWN_LONG), 1e-9);
    assertEquals(0, r.getMetric(OptimizeMetric.DRAWDOWN_SHORT), 1e-9);
    assertEquals(-20, r.getNetProfit(), 1e-9);
  }

  @Test
  void partialExitsShareTheEntryCommission() {
    // Buy 3 paying 6; sell 2 paying 4 (PnL 200), then sell 1 paying 2 (PnL 50).
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 3, 100, "ENTRY", 0, 6),
        exe(2, MONDAY + 11 * HOUR, "SELL", 2, 102, "EXIT", 200, 4),
        exe(3, MONDAY + 12 * HOUR, "SELL", 1, 101, "EXIT", 50, 2));
    List<?> trades = r.getTrades();
    assertEquals(2, trades.size());
    Trade first = (Trade) trades.get(0), second = (Trade) trades.get(1);
    // 2/3 of the entry's 6 plus all of the exit's 4; the last unit keeps 2 of the entry's 6.
    assertEquals(8, first.getCommission(), 1e-6);
    assertEquals(4, second.getCommission(), 1e-6);
    assertEquals(2, first.getQuantity(), 1e-6);
    assertEquals(12, r.getCommissions(), 1e-6);
    assertEquals(250, r.getNetProfit(), 1e-6);
  }

  @Test
  void oneExitClosingSeveralEntriesSplitsItsResultByQuantity() {
    // Buy 2 at 100, buy 3 at 102, then one sell of 5 for PnL 100 and commission 5.
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 2, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "BUY", 3, 102, "ENTRY", 0, 0),
        exe(3, MONDAY + 12 * HOUR, "SELL", 5, 103, "EXIT", 100, 5));
    List<?> trades = r.getTrades();
    assertEquals(2, trades.size());
    double pnl = 0, commission = 0;
    for (Object o : trades) {
      Trade t = (Trade) o;
      // Each closed entry gets its share: 2/5 or 3/5 of the PnL and of the exit commission.
      assertEquals(t.getQuantity() / 5.0 * 100, t.getPnl(), 1e-6);
      assertEquals(t.getQuantity(), t.getCommission(), 1e-6);
      assertEquals(t.getQuantity() == 2 ? 100 : 102, t.getEntryPrice(), 1e-6);
      pnl += t.getPnl();
      commission += t.getCommission();
    }
    assertEquals(100, pnl, 1e-6);
    assertEquals(5, commission, 1e-6);
  }

  @Test
  void stopAndReverseClosesTheLongAndOpensAShort() {
    // Long 2, a SAR sell of 5 (closing PnL 100) leaves short 3, which a buy of 3 closes for -60.
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 2, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "SELL", 5, 101, "SAR", 100, 5),
        exe(3, MONDAY + 12 * HOUR, "BUY", 3, 101.5f, "EXIT", -60, 0));
    List<?> trades = r.getTrades();
    assertEquals(2, trades.size());
    Trade closedLong = (Trade) trades.get(0), closedShort = (Trade) trades.get(1);
    assertTrue(closedLong.isLong());
    assertEquals(2, closedLong.getQuantity(), 1e-6);
    assertEquals(2, closedLong.getCommission(), 1e-6);
    assertFalse(closedShort.isLong());
    assertEquals(3, closedShort.getQuantity(), 1e-6);
    assertEquals(101, closedShort.getEntryPrice(), 1e-6);
    assertEquals(3, closedShort.getCommission(), 1e-6);
    assertEquals(-60, r.getMetric(OptimizeMetric.NET_PROFIT_SHORT), 1e-6);
  }

  @Test
  void streaksAndLargestTradesCountTheRunStillGoingAtTheEnd() {
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "SELL", 1, 99, "EXIT", -50, 0),
        exe(3, MONDAY + 12 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(4, MONDAY + 13 * HOUR, "SELL", 1, 101, "EXIT", 40, 0),
        exe(5, MONDAY + 14 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(6, MONDAY + 15 * HOUR, "SELL", 1, 102, "EXIT", 80, 0));
    // Metrics: 16 max consecutive winners, 17 losers, 18 largest winner, 19 largest loser.
    List<?> m = r.getMetrics();
    assertEquals(2, ((StrategyMetric) m.get(16)).getAllTrades(), 1e-9);
    assertEquals(1, ((StrategyMetric) m.get(17)).getAllTrades(), 1e-9);
    assertEquals(80, ((StrategyMetric) m.get(18)).getAllTrades(), 1e-9);
    assertEquals(-50, ((StrategyMetric) m.get(19)).getAllTrades(), 1e-9);
    // Average winner 60 against average loser 50.
    assertEquals(1.2, r.getMetric(OptimizeMetric.WIN_LOSS_RATIO), 1e-9);
  }

  @Test
  void dailyBreakdownKeepsTradingDaysWithRunningTotals() {
    // A win on Monday, nothing on Tuesday, a win and a loss on Wednesday.
    long wed = MONDAY + 48 * HOUR;
    BTExecutionReport r = report(10_000,
        exe(1, MONDAY + 10 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(2, MONDAY + 11 * HOUR, "SELL", 1, 102, "EXIT", 100, 0),
        exe(3, wed + 10 * HOUR, "BUY", 1, 100, "ENTRY", 0, 0),
        exe(4, wed + 11 * HOUR, "SELL", 1, 101, "EXIT", 50, 0),
        exe(5, wed + 12 * HOUR, "SELL", 1, 100, "ENTRY", 0, 0),
        exe(6, wed + 13 * HOUR, "BUY", 1, 101, "EXIT", -30, 0));
    r.calculate();
    List<PeriodData> days = new ArrayList<>(r.getDailyData().values());
    assertEquals(2, days.size());
    assertEquals(100, days.get(0).getCumulativeNetProfit(), 1e-9);
    assertEquals(2, days.get(1).getTotalTrades());
    assertEquals(20, days.get(1).getNetProfit(), 1e-9);
    assertEquals(120, days.get(1).getCumulativeNetProfit(), 1e-9);
    assertEquals(-30, days.get(1).getGrossLoss(), 1e-9);
  }
}
