package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ExitOffset;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.ServiceManager;

class ExitStrategyTest {

  private static LiveTicker ticker(String symbol) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    return LiveTicker.get(instr);
  }

  private static ExitStrategy strategy(ExitOffset type, ExitStep... steps) {
    ExitStrategy s = new ExitStrategy();
    s.set("offsetType", type);
    s.set("steps", List.of(steps));
    return s;
  }

  private static ExitStep step(double qtyPer, double stop, boolean stopEnabled) {
    ExitStep step = new ExitStep(qtyPer, stop, 20);
    step.setStopEnabled(stopEnabled);
    return step;
  }

  @Test
  void offsetsInTicksAndPercentBecomePriceDistances() {
    LiveTicker t = ticker("EXSA");
    ExitStrategy ticks = strategy(ExitOffset.TICKS);
    // 10 ticks of 0.25 = 2.50, whatever the entry price.
    assertEquals(2.5f, ticks.calcOffset(10, t, 4000f));
    assertEquals(2.5f, ticks.calcOffset(10, t.getInstrument(), 4000f));
    assertEquals(10, ticks.offsetTicks(10, t, 4000f));
    ExitStrategy percent = strategy(ExitOffset.PERCENT);
    // 1% of 100.10 is 1.001, rounded to the tick: 1.00, which is 4 ticks.
    assertEquals(1f, percent.calcOffset(1, t, 100.1f));
    assertEquals(4, percent.offsetTicks(1, t, 100.1f));
  }

  @Test
  void averageStopAndRiskSizingCoverEveryStep() {
    ExitStrategy s = strategy(ExitOffset.TICKS, step(50, 10, true), step(50, 20, true));
    // (50 x 10 + 50 x 20) / 100 = 15
    assertEquals(15, s.getAvgStopOffset(), 1e-9);
    s.set("riskEnabled", true);
    assertTrue(s.isRiskEnabled());
    // A step without a stop leaves part of the position unprotected, so risk sizing is off.
    ExitStrategy partial = strategy(ExitOffset.TICKS, step(50, 10, true), step(50, 20, false));
    partial.set("riskEnabled", true);
    assertFalse(partial.isRiskEnabled());
    assertEquals(10, partial.getAvgStopOffset(), 1e-9);
    // Steps must add up to 100%.
    ExitStrategy short100 = strategy(ExitOffset.TICKS, step(50, 10, true), step(40, 20, true));
    short100.set("riskEnabled", true);
    assertFalse(short100.isRiskEnabled());
  }

  @Test
  void entryGetsStopAndTargetTicksAwaySharingOneOcoGroup() {
    Map<String, Object> saved = new HashMap<>(Map.of("id", "BRK-1", "name", "B1", "initialBalance", 10000.0,
        "balance", 10000.0, "currency", "USD", "incCommission", true));
    AppConfig.setReplayAccounts(List.of(ReplayAccount.fromJson(saved)));
    ServiceManager.scheduleRefresh();
    assertNotNull(ServiceManager.findAccount("BRK-1"));

    MWInstrument instr = new MWInstrument("BRKA", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    LiveTicker t = LiveTicker.get(instr);
    ExitStrategy strategy = new ExitStrategy();
    strategy.set("offsetType", ExitOffset.TICKS);
    strategy.set("steps", List.of(new ExitStep(100, 8, 12)));

    MWOrder entry = new MWOrder("BRK-1", t, OrderAction.BUY, OrderType.LMT, 3, TIF.GTC, 100f, OrderStatus.NEW);
    @SuppressWarnings("unchecked")
    List<MWOrder> exits = strategy.createPlaceHolderOrders(entry);
    assertEquals(2, exits.size());
    MWOrder stop = exits.get(0), target = exits.get(1);
    // A long entry at 100 is protected by a sell stop 8 ticks below and a sell limit 12 ticks above.
    assertEquals(OrderType.STP, stop.getType());
    assertEquals(OrderAction.SELL, stop.getAction());
    assertEquals(98f, stop.getStopPrice());
    assertEquals(OrderType.LMT, target.getType());
    assertEquals(103f, target.getLimitPrice());
    assertEquals(3f, target.getQuantity());
    assertEquals(entry.getOrderId(), stop.getParentId());
    assertNotNull(stop.getOCAId());
    assertEquals(stop.getOCAId(), target.getOCAId());
  }
}
