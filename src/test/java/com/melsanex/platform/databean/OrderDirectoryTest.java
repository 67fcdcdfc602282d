package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import app.bars.BidAskPriceTick;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.ServiceManager;

class OrderDirectoryTest {

  private static final String ACCT = "ODT-REPLAY";

  private static ReplayAccount replayAccount() {
    // The settings a fresh install starts with (fills read the order settings).
    AppConfig.resetDefaults();
    Map<String, Object> saved = new HashMap<>(Map.of("id", ACCT, "name", "ODT", "initialBalance", 10000.0,
        "balance", 10000.0, "currency", "USD", "incCommission", false));
    ReplayAccount acct = ReplayAccount.fromJson(saved);
    AppConfig.setReplayAccounts(List.of(acct));
    ServiceManager.scheduleRefresh();
    return (ReplayAccount)ServiceManager.findAccount(ACCT);
  }

  /** Sends a market order on the replay account and lets the next quote fill it. */
  private static void fill(LiveTicker t, OrderAction action, float qty, float bid, float ask) {
    MWOrder order = new MWOrder(ACCT, t, action, OrderType.MKT, qty, TIF.GTC, 0, OrderStatus.SUBMITTED);
    OrderDirectory.createOrder(order);
    new SimulatedOrderHandler(order).tick(new BidAskPriceTick(0, 1, bid, ask, 1_000L));
  }

  @Test
  void replayFillsBuildAveragePartialCloseAndFlip() {
    ReplayAccount acct = replayAccount();
    assertNotNull(acct);
    // A future whose point is worth 50.
    MWInstrument instr = new MWInstrument("ODTA", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointValue(50);
    LiveTicker t = LiveTicker.get(instr);

    fill(t, OrderAction.BUY, 2, 99.75f, 100f);
    fill(t, OrderAction.BUY, 2, 101.75f, 102f);
    Position pos = Positions.findByInstrument(instr, ACCT);
    // 2 @ 100 and 2 @ 102 average 101.
    assertEquals(4f, pos.getQuantity());
    assertEquals(101f, pos.getAvgPrice());

    // Selling 1 at 103 closes part of it: (103 - 101) x 50 = 100 realised, booked to the account.
    fill(t, OrderAction.SELL, 1, 103f, 103.25f);
    assertEquals(3f, pos.getQuantity());
    assertEquals(100, pos.getPnl(), 1e-9);
    assertEquals(10100, acct.getCashBalance(), 1e-9);

    // Selling 5 at 99 closes the other 3 at a loss of 3 x 2 x 50 = 300 and opens a short of 2.
    fill(t, OrderAction.SELL, 5, 99f, 99.25f);
    assertFalse(pos.isOpen());
    assertEquals(-200, pos.getPnl(), 1e-9);
    assertEquals(9800, acct.getCashBalance(), 1e-9);
    Position shortPos = Positions.findByInstrument(instr, ACCT);
    assertEquals(-2f, shortPos.getQuantity());
    assertEquals(99f, shortPos.getAvgPrice());

    // Buying 2 back at 98 covers the short for (99 - 98) x 2 x 50 = 100.
    fill(t, OrderAction.BUY, 2, 97.75f, 98f);
    assertFalse(shortPos.isOpen());
    assertEquals(100, shortPos.getPnl(), 1e-9);
    assertEquals(9900, acct.getCashBalance(), 1e-9);
    assertNull(Positions.findByInstrument(instr, ACCT));
  }

  @Test
  void queuePositionMovesUpOnlyWhenTheLevelShrinks() {
    MWInstrument instr = new MWInstrument("ODTB", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    MWOrder order = new MWOrder("ODT-LIVE", LiveTicker.get(instr), OrderAction.BUY, OrderType.LMT, 1, TIF.GTC, 100f,
        OrderStatus.SUBMITTED);
    List<MWOrder> orders = List.of(order);
    order.setEstPositionInQueue(-1);
    // Unknown position: the order joins behind the whole level.
    OrderDirectory.updateEPIQ(orders, 100f, 50, 0);
    assertEquals(50f, order.getEstPositionInQueue());
    // Size added to the level queues behind the order.
    OrderDirectory.updateEPIQ(orders, 100f, 100, 50);
    assertEquals(50f, order.getEstPositionInQueue());
    // 20 cancelled out of 100 with the order half way in: it moves up by 20 x 0.5 = 10.
    OrderDirectory.updateEPIQ(orders, 100f, 80, 100);
    assertEquals(40f, order.getEstPositionInQueue());
    // Other price levels do not move it.
    OrderDirectory.updateEPIQ(orders, 99.75f, 10, 80);
    assertEquals(40f, order.getEstPositionInQueue());
  }
}
