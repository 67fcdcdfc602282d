package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import app.bars.BidAskPriceTick;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

class OrderUtilTest {

  private static final String ACCT = "OUT-REPLAY";

  private static LiveTicker ticker(String symbol, float bid, float ask) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    LiveTicker t = LiveTicker.get(instr);
    t.update(TickType.BID_PRICE, bid);
    t.update(TickType.ASK_PRICE, ask);
    return t;
  }

  private static void replayAccount() {
    AppConfig.resetDefaults();
    AppConfig.setReplayAccounts(List.of(ReplayAccount.fromJson(new HashMap<>(Map.of("id", ACCT, "name", ACCT,
        "initialBalance", 10000.0, "balance", 10000.0, "currency", "USD", "incCommission", false)))));
    ServiceManager.scheduleRefresh();
  }

  private static MWOrder order(LiveTicker t, OrderAction action, OrderType type, float price) {
    MWOrder o = new MWOrder(ACCT, t, action, type, 1, TIF.GTC, price, OrderStatus.SUBMITTED);
    OrderDirectory.createOrder(o);
    return o;
  }

  @Test
  void draggedPricesStayOnTheirSideOfTheMarket() {
    LiveTicker t = ticker("OUTA", 100f, 100.25f);
    // A buy limit above the ask would fill at once: it is held at the ask.
    assertEquals(100.25f, OrderUtil.constrainPrice(101f, order(t, OrderAction.BUY, OrderType.LMT, 99f)));
    assertEquals(99f, OrderUtil.constrainPrice(99f, order(t, OrderAction.BUY, OrderType.LMT, 99f)));
    assertEquals(100f, OrderUtil.constrainPrice(99.5f, order(t, OrderAction.SELL, OrderType.LMT, 101f)));
    // A buy stop below the market is held at the bid.
    assertEquals(100f, OrderUtil.constrainPrice(99f, order(t, OrderAction.BUY, OrderType.STP, 101f)));
    assertEquals(102f, OrderUtil.constrainPrice(102f, order(t, OrderAction.BUY, OrderType.STP, 101f)));
  }

  @Test
  void childOfAWorkingEntryStaysATickBeyondIt() {
    replayAccount();
    LiveTicker t = ticker("OUTB", 60f, 60.25f);
    MWOrder entry = order(t, OrderAction.BUY, OrderType.LMT, 50f);
    MWOrder stop = order(t, OrderAction.SELL, OrderType.STP, 49f);
    stop.setParentId(entry.getOrderId());
    // The protective sell stop may not reach the entry price: at most one tick under 50.
    assertEquals(49.75f, OrderUtil.constrainPrice(50.5f, stop));
    assertEquals(48f, OrderUtil.constrainPrice(48f, stop));
  }

  @Test
  void bracketAroundAnEntryIsOneCancelsOther() {
    replayAccount();
    // As at start-up: OCO groups take their colour from the chart theme.
    ChartTheme.init();
    // A chosen time zone (the chart settings give none by default, see the report).
    AppConfig.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
    LiveTicker t = ticker("OUTC", 99.75f, 100f);
    t.getInstrument().getOrderPreset().setStopOffset(8);
    t.getInstrument().getOrderPreset().setLimitOffset(12);
    MWOrder entry = order(t, OrderAction.BUY, OrderType.LMT, 100f);
    OrderUtil.attachStopOco(entry);
    MWOrder stop = entry.getStopTrailOrder(), target = entry.getLimitOrder();
    assertNotNull(stop);
    assertNotNull(target);
    assertNotNull(stop.getOCAId());
    assertEquals(stop.getOCAId(), target.getOCAId());

    // When the target fills, the stop of the same group is cancelled.
    stop.setStatus(OrderStatus.SUBMITTED);
    target.setStatus(OrderStatus.SUBMITTED);
    target.createHandler();
    // The replay feed hands the next quote to the ticker, which passes it on to the working orders.
    t.recordTick(new BidAskPriceTick(103.25f, 1, 103.25f, 103.5f, 1_000L));
    assertTrue(target.isFilled());
    long until = System.currentTimeMillis() + 3_000;
    while (!stop.isCancelled() && System.currentTimeMillis() < until) Thread.onSpinWait();
    assertTrue(stop.isCancelled());
  }

  @Test
  void movingAWorkingEntryMovesItsStopAndTargetAlong() {
    replayAccount();
    LiveTicker t = ticker("OUTD", 101.75f, 102f);
    t.getInstrument().getOrderPreset().setStopOffset(8);
    t.getInstrument().getOrderPreset().setLimitOffset(12);
    MWOrder entry = order(t, OrderAction.BUY, OrderType.LMT, 100f);
    MWOrder stop = OrderUtil.attachStopOrder(entry), target = OrderUtil.attachLimitOrder(entry);
    // Stop 8 ticks under the entry, target 12 ticks over it, both selling the entry's quantity.
    assertEquals(98f, stop.getStopPrice());
    assertEquals(OrderAction.SELL, stop.getAction());
    assertEquals(103f, target.getLimitPrice());
    assertEquals(entry.getQuantity(), target.getQuantity());

    // The entry is dragged from 100 to 101: stop and target keep their distance.
    entry.adjustTriggerPrice(101f);
    OrderUtil.updateTriggerPrice(101f, entry);
    assertEquals(99f, stop.getAdjustedAuxPrice());
    assertEquals(104f, target.getAdjustedLimitPrice());
    // The working price changes only once the change is sent.
    assertEquals(100f, entry.getLimitPrice());
    entry.commitChanges();
    assertEquals(101f, entry.getLimitPrice());
  }
}
