package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.TickType;

class PositionTest {

  /** A future with tick 0.25 and one point (price unit) worth 50. */
  private static LiveTicker ticker(String symbol, float bid, float ask) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointSize(0.25);
    instr.setPointValue(50);
    LiveTicker t = LiveTicker.get(instr);
    t.update(TickType.BID_PRICE, bid);
    t.update(TickType.ASK_PRICE, ask);
    return t;
  }

  private static Position open(String id, LiveTicker t, float qty, float avg) {
    Position p = new Position(id, "POSACCT", "O-" + id, t, true, null);
    p.setAvgPrice(avg);
    p.setQuantity(qty);
    return p;
  }

  @Test
  void unrealizedPnLAndPipsForLongAndShort() {
    LiveTicker t = ticker("POSA", 101f, 101.25f);
    // A long is valued at the bid: 2 x (101 - 100) x 50 = 100.
    Position longPos = open("L1", t, 2, 100f);
    longPos.updateUnrealizedPnL();
    assertEquals(100, longPos.getRawUnrealizedPnL(), 1e-9);
    assertEquals(1f, longPos.getPips());
    // A short is valued at the ask: -2 x (101.25 - 100) x 50 = -125, and its pips (points for a
    // future) are negative.
    Position shortPos = open("S1", t, -2, 100f);
    shortPos.updateUnrealizedPnL();
    assertEquals(-125, shortPos.getRawUnrealizedPnL(), 1e-9);
    assertEquals(-1.25f, shortPos.getPips());
  }

  @Test
  void closedPositionTakesPipsFromItsClosePrice() {
    LiveTicker t = ticker("POSB", 0f, 0f);
    Position closedShort = new Position("C1", "POSACCT", "O-C1", t, false, null);
    closedShort.setAvgPrice(100f);
    closedShort.setAvgClosePrice(102f);
    closedShort.setClosedQuantity(-3);
    assertEquals(-2f, closedShort.getPips());
    // Setting the quantity of an open position to zero closes it.
    Position p = open("C2", t, 1, 100f);
    p.setQuantity(0);
    assertFalse(p.isOpen());
    // Net P&L takes off commission and adds interest.
    p.setPnl(100);
    p.setCommission(5);
    p.setInterest(2);
    assertEquals(97, p.getNetPnl(), 1e-9);
  }

  @Test
  void averagePriceIsWeightedPerSide() {
    LiveTicker longs = ticker("POSC", 0f, 0f);
    LiveTicker shorts = ticker("POSD", 0f, 0f);
    List<Position> list = new ArrayList<>(List.of(open("A1", longs, 2, 100f), open("A2", longs, 3, 110f),
        open("B1", shorts, -1, 50f), open("B2", shorts, -3, 54f)));
    Positions.register(list);
    // (2 x 100 + 3 x 110) / 5 = 106
    assertEquals(106f, Positions.getAvgPrice(longs.getInstrument(), null), 1e-4);
    // (-1 x 50 - 3 x 54) / -4 = 53
    assertEquals(53f, Positions.getAvgPrice(shorts.getInstrument(), null), 1e-4);
  }

  @Test
  void equalLongAndShortLeaveTheTickerFlat() {
    LiveTicker t = ticker("POSF", 0f, 0f);
    Positions.register(new ArrayList<>(List.of(open("F1", t, 2, 100f), open("F2", t, -2, 105f))));
    Positions.updateTickerPosition(t);
    assertEquals(0f, t.getPosition());
    assertEquals(0f, t.getAvgPrice());
  }

  @Test
  void rawUnrealizedPnLOfAYenStockIsScaledBy100() {
    MWInstrument instr = new MWInstrument("POSJ", InstrumentType.STOCK, "TSE", "JPY");
    instr.setMinTick(1);
    LiveTicker t = LiveTicker.get(instr);
    t.update(TickType.BID_PRICE, 101f);
    t.update(TickType.ASK_PRICE, 102f);
    Position p = open("J1", t, 2, 100f);
    p.updateUnrealizedPnL();
    // 2 x (101 - 100) = 2, kept as 200 in the raw figure, as the raw market value is.
    assertEquals(200, p.getRawUnrealizedPnL(), 1e-9);
  }

  @Test
  void registeringAKnownIdStoresTheNewData() {
    LiveTicker t = ticker("POSG", 0f, 0f);
    Positions.register(new ArrayList<>(List.of(open("G1", t, 2, 100f))));
    Positions.register(new ArrayList<>(List.of(open("G1", t, 5, 100f))));
    assertEquals(5f, Positions.find("G1").getQuantity());
  }

  @Test
  void protectiveOrdersShowWhatTheyWouldRealise() {
    LiveTicker t = ticker("POSE", 100f, 100.25f);
    Position longPos = open("E1", t, 2, 100f);
    longPos.setStopTrailOrder(new MWOrder("POSACCT", t, OrderAction.SELL, OrderType.STP, 2, TIF.GTC, 98f,
        OrderStatus.SUBMITTED));
    longPos.setLimitOrder(new MWOrder("POSACCT", t, OrderAction.SELL, OrderType.LMT, 2, TIF.GTC, 103f,
        OrderStatus.SUBMITTED));
    // Stopped out at 98: 2 x (98 - 100) x 50 = -200; target at 103: 2 x 3 x 50 = 300.
    assertEquals(98f, longPos.getStopTrailPrice());
    assertEquals(-200, longPos.getStopOrderPL(), 1e-9);
    assertEquals(300, longPos.getLimitOrderPL(), 1e-9);
    // A short is covered by a buy: a stop at 102 loses 2 x 2 x 50 = 200.
    Position shortPos = open("E2", t, -2, 100f);
    shortPos.setStopTrailOrder(new MWOrder("POSACCT", t, OrderAction.BUY, OrderType.STP, 2, TIF.GTC, 102f,
        OrderStatus.SUBMITTED));
    assertEquals(-200, shortPos.getStopOrderPL(), 1e-9);
  }
}
