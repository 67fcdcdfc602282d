package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.service.TickType;

import app.bars.FullTick;
import app.bars.PlainTick;
import app.study.StudyFixture;

class BacktestOrderManagerTest {

  /** 2024-03-05 15:00 UTC, a Tuesday afternoon in the session. */
  private static final long NOW = 1_709_650_800_000L;

  private final LiveTicker ticker;
  private final BacktestOrderManager manager;

  BacktestOrderManagerTest() {
    MWInstrument instr = new MWInstrument("BTOM", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointSize(0.25);
    instr.setPointValue(50);
    ticker = LiveTicker.get(MWInstrument.createAndRegister(instr));
    DataContext ctx = (DataContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DataContext.class},
        (p, m, a) -> switch (m.getName()) {
          case "getTradeInstrument", "getInstrument" -> ticker;
          case "getCurrentTime" -> NOW;
          default -> m.getReturnType() == boolean.class ? false : null;
        });
    StrategyAnalysis analysis = new StrategyAnalysis();
    analysis.setInitialAccountValue(10_000);
    manager = new BacktestOrderManager(StudyFixture.create("SMA"), ctx, analysis);
  }

  private FullTick quote(float bid, float ask) {
    FullTick t = new FullTick(bid, 1, bid, 5, ask, 5, NOW + 1000);
    t.setTicker(ticker);
    return t;
  }

  private PlainTick trade(float price) {
    PlainTick t = new PlainTick(price, 1, NOW + 1000);
    t.setTicker(ticker);
    return t;
  }

  @Test
  void marketOrderFillsAtTheQuoteOrTheLastPriceWithSlippage() {
    ticker.update(TickType.BID_PRICE, 99.75f);
    ticker.update(TickType.ASK_PRICE, 100f);
    ticker.update(TickType.LAST_PRICE, 100f);
    Order buy = manager.createMarketOrder(ticker, null, OrderAction.BUY, 1);
    manager.submitOrders(buy);
    assertEquals(100f, buy.getAvgFillPrice());
    // Two ticks of slippage make a sell at last 100 fill at 99.50: the long bought at 100 loses
    // 0.50 x 50 = 25.
    manager.setFillAtMarket(false);
    manager.setSlippageTicks(2);
    Order sell = manager.createMarketOrder(ticker, null, OrderAction.SELL, 1);
    manager.submitOrders(sell);
    assertEquals(99.5f, sell.getAvgFillPrice());
    assertEquals(0, manager.getPositionAsFloat());
    assertEquals(-25, manager.getTotalRealizedPnL(), 1e-6);
    assertEquals(9_975, manager.getCashBalance(), 1e-6);
  }

  @Test
  void limitAndStopOrdersFillWhenTheMarketReachesThem() {
    Order limit = manager.createLimitOrder(ticker, null, OrderAction.BUY, TIF.GTC, 2, 99.5f);
    Order stop = manager.createStopOrder(ticker, null, OrderAction.SELL, TIF.GTC, 2, 98f);
    manager.submitOrders(limit, stop);
    // An ask of 99.75 is above the buy limit: nothing fills.
    manager.processTick(quote(99.5f, 99.75f));
    assertFalse(limit.isFilled());
    // The ask drops through the limit; the fill is at the limit price, not the better ask.
    manager.processTick(quote(99f, 99.25f));
    assertTrue(limit.isFilled());
    assertEquals(99.5f, limit.getAvgFillPrice());
    assertEquals(2, manager.getPositionAsFloat());
    assertFalse(stop.isFilled());
    // A trade at 97.75 is through the sell stop: without quotes it fills at the stop price.
    manager.processTick(trade(97.75f));
    assertTrue(stop.isFilled());
    assertEquals(98f, stop.getAvgFillPrice());
    assertEquals(-150, manager.getTotalRealizedPnL(), 1e-6);
  }
}
