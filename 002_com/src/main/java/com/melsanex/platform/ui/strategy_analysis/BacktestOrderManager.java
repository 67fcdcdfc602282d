/*
 * Simulates order execution for a backtest. Orders are built by the create methods, which stamp
 * them with the current time, and are then passed to submitOrders: market orders fill at once, and
 * other orders are added to the inherited working list. Each bar callback runs an inherited step
 * and then feeds every traded instrument's last tick to processTick. processTick expires stale DAY
 * orders and fills market, limit and stop orders whose price the tick reaches, passing fills to
 * orderFilled2 and cancels to the study. fillAtMarket and slippageTicks decide the fill price of
 * market orders, and destroy drops the held references.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Study;

import app.bars.TickData;
import app.study.BaseOrderContext;

import java.util.List;

/**
 * Order manager that manages orders during a backtest run.
 */
public class BacktestOrderManager extends BaseOrderContext {
  /**
   * Working orders live in the inherited orders list. Fills go through orderFilled2.
   */
  private DataContext dataContext;
  /**
   * Supplies the initial account value; it is null after destroy, and getCashBalance then returns
   * 0.
   */
  private StrategyAnalysis strategyAnalysis;
  /**
   * When true, market fills use the ask for buys and the bid for sells; when false, they use the
   * trade price moved by slippageTicks against the order.
   */
  private boolean fillAtMarket = true;
  /**
   * Example: with a tick size of 0.25 and 2 ticks of slippage, a last price of 100.00 gives a buy
   * fill of 100.50 and a sell fill of 99.50.
   */
  private int slippageTicks = 0;

  public BacktestOrderManager(Study strategy, DataContext ctx, StrategyAnalysis sa) {
    dataContext = ctx;
    // study is the inherited field that receives the modify and cancel callbacks.
    study = strategy;
    this.strategyAnalysis = sa;
  }

  public boolean isFillAtMarket() {
    return fillAtMarket;
  }

  public void setFillAtMarket(boolean fillAtMarket) {
    this.fillAtMarket = fillAtMarket;
  }

  public int getSlippageTicks() {
    return slippageTicks;
  }

  public void setSlippageTicks(int slippageTicks) {
    this.slippageTicks = slippageTicks;
  }

  @Override
  public void destroy() {
    dataContext = null;
    orders.clear();
    filledOrders.clear();
    strategyAnalysis = null;
  }

  @Override
  public DataContext getDataContext() {
    return dataContext;
  }

  /**
   * Each element is cast to BacktestOrder, so only orders made by this class's create methods can
   * be submitted.
   */
  @Override
  public void submitOrders(Order... orders_) {
    if (orders_ == null || orders_.length == 0)
      return;
    for (Order order_:orders_) {
      BacktestOrder order = (BacktestOrder)order_;
      if (order_.getType() == Enums.OrderType.MARKET) {
        // The absolute quantity is used, so even a negative quantity records a positive filled
        // amount.
        order.setFilled(Math.abs(order.getQuantityAsFloat()));
        order.setActive(false);
        // Prices are read from the context's current instrument at the moment of submission.
        Instrument inst = getInstrument();
        if (fillAtMarket) {
          order.setAvgFillPrice(order.isBuy() ? inst.getAskPrice() : inst.getBidPrice());
        }
        else {
          float price = inst.getLastPrice();
          if (order.isBuy()) {
            price = inst.round(price + (float)inst.getTickSize()*(float)slippageTicks);
          }
          else {
            price = inst.round(price - (float)inst.getTickSize()*(float)slippageTicks);
          }
          order.setAvgFillPrice(price);
        }
        // The fill is timestamped with the context's current time, because no tick is involved on
        // this path.
        order.setLastFillTime(getCurrentTime());
        orderFilled2(order);
      }
      else {
        // Staged changes are folded in before the order starts working, so processTick tests the
        // adjusted limit or stop price.
        if (order.isAdjusted())
          order.applyAdjustments();
        order.setActive(true);
        orders.add(order);
        // Working orders are reported to the study as modified; market orders are reported only
        // through orderFilled2.
        study.onOrderModified(this, order);
      }
    }
  }

  /**
   * The study's cancel-in-progress flag is held for the whole batch and is reset in finally even
   * if a callback throws.
   */
  @Override
  public void cancelOrders(Order... toCancel) {
    if (toCancel == null || toCancel.length == 0)
      return;
    // Two passes: every order is marked cancelled and reported before any is removed from the
    // working list.
    study.setCancelInProgress(true);
    try {
      for (Order order_:toCancel) {
        BacktestOrder order = (BacktestOrder)order_;
        // Null entries are skipped, and already-cancelled orders are not reported again, although
        // the second pass still removes them.
        if (order != null && !order.isCancelled()) {
          order.setCancelled(true);
          study.onOrderCancelled(this, order);
        }
      }
      for (Order toRemove:toCancel) {
        if (toRemove != null)
          orders.remove(toRemove);
      }
    }
    finally {
      study.setCancelInProgress(false);
    }
  }

  @Override
  public Order createMarketOrder(Instrument inst, Object referenceId, Enums.OrderAction action, float qty) {
    // All simulated orders share the account ID "BackTest"; creating an order does not submit it.
    BacktestOrder order = new BacktestOrder("BackTest", inst, referenceId, action, qty);
    order.setTime(getCurrentTime());
    return order;
  }

  @Override
  public Order createLimitOrder(Instrument inst, Object referenceId, Enums.OrderAction action, Enums.TIF tif, float qty, float limitPrice) {
    BacktestOrder order = new BacktestOrder("BackTest", inst, referenceId, action, tif, Enums.OrderType.LIMIT, qty, limitPrice);
    order.setTime(getCurrentTime());
    return order;
  }

  @Override
  public Order createStopOrder(Instrument inst, Object referenceId, Enums.OrderAction action, Enums.TIF tif, float qty, float stopPrice) {
    BacktestOrder order = new BacktestOrder("BackTest", inst, referenceId, action, tif, Enums.OrderType.STOP, qty, stopPrice);
    order.setTime(getCurrentTime());
    return order;
  }

  /**
   * Handles only working orders on the tick's instrument, matched by ticker key, which requires
   * each order's instrument to be a Ticker.
   */
  public void processTick(TickData tick) {
    if (orders.isEmpty())
      return;

    // Iterates over a copy, because orderFilled2 and cancelOrders can change the list during the
    // loop.
    for (Order ord:(List<Order>)orders.toList()) {
      BacktestOrder order = (BacktestOrder)ord;
      if (order.isFilled() || !order.isActive() || !Util.compare(((Ticker)order.getInstrument()).getKey(), tick.getTicker().getKey()))
        continue;

      // Example: a DAY order stamped in an earlier session has a time before today's start of day,
      // so it is cancelled and never tested for a fill.
      if (order.getTIF() == Enums.TIF.DAY) {
        long startOfDay = order.getInstrument().getStartOfDay(getCurrentTime(), false);
        if (order.getTime() < startOfDay) {
          cancelOrders(order);
          continue;
        }
      }

      // The context instrument supplies the rounding and tick size for every comparison below.
      Instrument inst = getInstrument();
      if (order.getType() == Enums.OrderType.MARKET) {
        order.setFilled(Math.abs(order.getQuantityAsFloat()));
        // Quotes are used only when fillAtMarket is set and the tick carries both bid and ask;
        // otherwise the trade price plus slippage is used.
        if (fillAtMarket && tick.hasBidAndAsk()) {
          order.setAvgFillPrice(order.isBuy() ? tick.getAskPrice() : tick.getBidPrice());
        }
        else {
          float price = tick.getPrice();
          if (order.isBuy()) {
            price = inst.round(price + (float)inst.getTickSize()*slippageTicks);
          }
          else {
            price = inst.round(price - (float)inst.getTickSize()*slippageTicks);
          }
          order.setAvgFillPrice(price);
        }
        order.setLastFillTime(tick.getTime());
        orderFilled2(order);
      }
      else if (order.getType() == Enums.OrderType.LIMIT) {
        // Both sides are rounded before comparing, so prices equal at the instrument's precision
        // count as a touch. A buy fills when the ask is at or below the limit, a sell when the bid
        // is at or above it.
        if (tick.hasBidAndAsk()) {
          if ((order.isBuy() && inst.round(tick.getAskPrice()) <= inst.round(order.getLimitPrice()))
          || (order.isSell() && inst.round(tick.getBidPrice()) >= inst.round(order.getLimitPrice()))) {
            order.setFilled(Math.abs(order.getQuantityAsFloat()));
            // The fill is at the limit price even when the quote is better: a buy limit at 100.00
            // with the ask at 99.75 fills at 100.00.
            order.setAvgFillPrice(order.getLimitPrice());
            order.setLastFillTime(tick.getTime());
            orderFilled2(order);
          }
        }
        else {
          if ((order.isBuy() && inst.round(tick.getPrice()) <= inst.round(order.getLimitPrice()))
          || (order.isSell() && inst.round(tick.getPrice()) >= inst.round(order.getLimitPrice()))) {
            order.setFilled(Math.abs(order.getQuantityAsFloat()));
            order.setAvgFillPrice(order.getLimitPrice());
            order.setLastFillTime(tick.getTime());
            orderFilled2(order);
          }
        }
      }
      else if (order.getType() == Enums.OrderType.STOP) {
        // A buy stop triggers when the ask is at or above the stop, a sell stop when the bid is at
        // or below it.
        if (tick.hasBidAndAsk()) {
          if ((order.isBuy() && inst.round(tick.getAskPrice()) >= inst.round(order.getStopPrice()))
          || (order.isSell() && inst.round(tick.getBidPrice()) <= inst.round(order.getStopPrice()))) {
            order.setFilled(Math.abs(order.getQuantityAsFloat()));
            // With quotes, the fill takes the quote, which can be past the stop: a buy stop at
            // 101.00 with the ask at 101.25 fills at 101.25.
            order.setAvgFillPrice(order.isBuy() ? tick.getAskPrice() : tick.getBidPrice());
            order.setLastFillTime(tick.getTime());
            orderFilled2(order);
          }
        }
        else {
          if ((order.isBuy() && inst.round(tick.getPrice()) >= inst.round(order.getStopPrice()))
          || (order.isSell() && inst.round(tick.getPrice()) <= inst.round(order.getStopPrice()))) {
            order.setFilled(Math.abs(order.getQuantityAsFloat()));
            // Without quotes, the fill is at the stop price itself rather than at the trade price.
            order.setAvgFillPrice(order.getStopPrice());
            order.setLastFillTime(tick.getTime());
            orderFilled2(order);
          }
        }
      }
    }
  }

  /**
   * Order processing on each update of the current bar: the price range since the last fill
   * follows the price, and working orders are checked against the latest ticks.
   */
  public void processBarUpdate() {
    update();
    processLatestTicks();
  }

  /** Order processing at a bar's open, the same as on an update. */
  public void processBarOpen() {
    processBarUpdate();
  }

  /** Order processing at a bar's close, which also counts the bar. */
  public void processBarClose() {
    // The close path calls tick() where the update path calls update(), and both then check the
    // latest ticks.
    tick();
    processLatestTicks();
  }

  /**
   * The replay moves the ticker of every instrument on, so each traded instrument's last tick is
   * checked against the working orders for it.
   */
  private void processLatestTicks() {
    for (Instrument inst : getInstruments()) {
      // Only Ticker instruments that have a last tick are checked; all others are skipped.
      TickData tick = inst instanceof Ticker ? ((Ticker)inst).getLastTick() : null;
      if (tick != null) processTick(tick);
    }
  }

  public double getCashBalance() {
    if (strategyAnalysis == null) return 0;
    // Initial account value plus realized P&L, e.g. 100000 + 1250 = 101250.
    return strategyAnalysis.getInitialAccountValue() + getRealizedPnL();
  }
}
