package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import app.bars.BidAskPriceTick;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.TickType;

class SimulatedOrderHandlerTest {

  private static LiveTicker ticker(String symbol) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointSize(0.25);
    return LiveTicker.get(instr);
  }

  private static MWOrder working(LiveTicker t, OrderAction action, OrderType type, float price) {
    return new MWOrder("SIM1", t, action, type, 2, TIF.GTC, price, OrderStatus.SUBMITTED);
  }

  @Test
  void marketOrderFillsAtTheNextQuote() {
    LiveTicker t = ticker("SIMA");
    MWOrder buy = working(t, OrderAction.BUY, OrderType.MKT, 0);
    MWOrder sell = working(t, OrderAction.SELL, OrderType.MKT, 0);
    BidAskPriceTick tick = new BidAskPriceTick(100.25f, 1, 100f, 100.5f, 1_000L);
    new SimulatedOrderHandler(buy).tick(tick);
    new SimulatedOrderHandler(sell).tick(tick);
    // A buy takes the ask, a sell the bid, for the full quantity.
    assertTrue(buy.isFilled());
    assertEquals(100.5f, buy.getAvgFillPrice());
    assertEquals(2f, buy.getFilled());
    assertEquals(1_000L, buy.getLastFillTime());
    assertEquals(100f, sell.getAvgFillPrice());
  }

  @Test
  void limitOrderFillsOnlyOnceThePriceCrossesIt() {
    LiveTicker t = ticker("SIMB");
    MWOrder buy = working(t, OrderAction.BUY, OrderType.LMT, 99.75f);
    SimulatedOrderHandler handler = new SimulatedOrderHandler(buy);
    handler.tick(new BidAskPriceTick(100f, 1, 99.75f, 100f, 1_000L));
    assertFalse(buy.isFilled());
    // The ask drops through the limit: the buy fills at the better ask, not at the limit.
    handler.tick(new BidAskPriceTick(99.5f, 1, 99.25f, 99.5f, 2_000L));
    assertTrue(buy.isFilled());
    assertEquals(99.5f, buy.getAvgFillPrice());

    MWOrder sell = working(t, OrderAction.SELL, OrderType.LMT, 101f);
    SimulatedOrderHandler sellHandler = new SimulatedOrderHandler(sell);
    sellHandler.tick(new BidAskPriceTick(100.75f, 1, 100.75f, 101f, 3_000L));
    assertFalse(sell.isFilled());
    sellHandler.tick(new BidAskPriceTick(101.25f, 1, 101.25f, 101.5f, 4_000L));
    assertEquals(101.25f, sell.getAvgFillPrice());
  }

  @Test
  void stopTriggersOnItsSideAndSlippageBeyondTheSpreadFillsAtTheStop() {
    LiveTicker t = ticker("SIMC");
    MWOrder sellStop = working(t, OrderAction.SELL, OrderType.STP, 99f);
    SimulatedOrderHandler handler = new SimulatedOrderHandler(sellStop);
    handler.tick(new BidAskPriceTick(99.25f, 1, 99f, 99.25f, 1_000L));
    assertFalse(sellStop.isFilled());
    // Last gaps to 98 with a 0.25 spread: the 1.00 slippage is more than the spread.
    handler.tick(new BidAskPriceTick(98f, 1, 97.75f, 98f, 2_000L));
    assertTrue(sellStop.isFilled());
    assertEquals(99f, sellStop.getAvgFillPrice());

    MWOrder buyStop = working(t, OrderAction.BUY, OrderType.STP, 101f);
    new SimulatedOrderHandler(buyStop).tick(new BidAskPriceTick(101.25f, 1, 101f, 101.25f, 3_000L));
    assertEquals(101.25f, buyStop.getAvgFillPrice());
  }

  @Test
  void newAndCancelledOrdersDoNotFill() {
    LiveTicker t = ticker("SIMD");
    MWOrder fresh = new MWOrder("SIM1", t, OrderAction.BUY, OrderType.MKT, 1, TIF.GTC, 0, OrderStatus.NEW);
    MWOrder cancelled = working(t, OrderAction.BUY, OrderType.MKT, 0);
    cancelled.setStatus(OrderStatus.CANCELED);
    BidAskPriceTick tick = new BidAskPriceTick(100f, 1, 99.75f, 100f, 1_000L);
    new SimulatedOrderHandler(fresh).tick(tick);
    new SimulatedOrderHandler(cancelled).tick(tick);
    assertFalse(fresh.isFilled());
    assertFalse(cancelled.isFilled());
  }

  @Test
  void trailingStopFollowsTheMarketUpAndFillsWhenHit() {
    LiveTicker t = ticker("SIME");
    t.update(TickType.BID_PRICE, 100f);
    t.update(TickType.ASK_PRICE, 100.25f);
    MWOrder trail = working(t, OrderAction.SELL, OrderType.TRAIL, 1f);
    SimulatedOrderHandler handler = new SimulatedOrderHandler(trail);
    // Seeded one point under the bid, then raised as the bid climbs to 101; never lowered.
    handler.tick(new BidAskPriceTick(0, 1, 100f, 100.25f, 1_000L));
    assertEquals(99f, trail.getTrailStopPrice());
    handler.tick(new BidAskPriceTick(0, 1, 101f, 101.25f, 2_000L));
    assertEquals(100f, trail.getTrailStopPrice());
    handler.tick(new BidAskPriceTick(0, 1, 100.5f, 100.75f, 3_000L));
    assertEquals(100f, trail.getTrailStopPrice());
    assertFalse(trail.isFilled());
    handler.tick(new BidAskPriceTick(0, 1, 99.75f, 100f, 4_000L));
    assertTrue(trail.isFilled());
    assertEquals(99.75f, trail.getAvgFillPrice());
  }

  @Test
  void trailingStopWithoutQuotesIsSeededFromTheLastPrice() {
    LiveTicker t = ticker("SIMG");
    MWOrder trail = working(t, OrderAction.SELL, OrderType.TRAIL, 1f);
    // Trades only, no bid or ask: the stop starts one point under the last price of 100.
    new SimulatedOrderHandler(trail).tick(new BidAskPriceTick(100f, 1, 0, 0, 1_000L));
    assertEquals(99f, trail.getTrailStopPrice());
    assertFalse(trail.isFilled());
  }

  @Test
  void dayOrderLeftFromAnEarlierSessionIsCancelledInsteadOfFilled() {
    // A chosen time zone (the chart settings give none by default, see the report).
    AppConfig.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
    LiveTicker t = ticker("SIMF");
    long mondayTen = 1_709_568_000_000L; // 2024-03-04 10:00 Chicago
    long hour = 3_600_000L;
    MWOrder sameDay = new MWOrder("SIM1", t, OrderAction.BUY, OrderType.MKT, 1, TIF.DAY, 0, OrderStatus.SUBMITTED);
    MWOrder stale = new MWOrder("SIM1", t, OrderAction.BUY, OrderType.MKT, 1, TIF.DAY, 0, OrderStatus.SUBMITTED);
    sameDay.setCreated(mondayTen);
    stale.setCreated(mondayTen);
    OrderDirectory.createOrder(stale);
    new SimulatedOrderHandler(sameDay).tick(new BidAskPriceTick(100f, 1, 99.75f, 100f, mondayTen + hour));
    assertTrue(sameDay.isFilled());
    // A day later the Monday order has expired with its session.
    new SimulatedOrderHandler(stale).tick(new BidAskPriceTick(100f, 1, 99.75f, 100f, mondayTen + 24 * hour));
    assertFalse(stale.isFilled());
    assertTrue(stale.isCancelled());
  }
}
