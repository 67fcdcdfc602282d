/*
 * Tick listener that passes each tick, together with the price from the previous tick, to the
 * order's MIT handling while the order is not destroyed, cancelled or filled. A DAY order created
 * before the current market day's start is instead unhooked and cancelled.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Tickers.TickListener;
import com.melsanex.platform.databean.Ticks.MarketTick;

import java.util.Objects;

class MitOrderTickHandler implements TickListener {
	final MWOrder order;
  float lastPrice;

  MitOrderTickHandler(MWOrder order) {
    this.order = Objects.requireNonNull(order);
    this.lastPrice = 0.0F;
  }

  @Override
  public synchronized void tick(MarketTick tick) {
    if (!this.order.destroyed && !this.order.isCancelled() && !this.order.isFilled()) {
      if (this.order.getTif() == TIF.DAY) {
        long marketDate = this.order.getInstrument().getStartOfDay(tick.getTime(), false);
        if (this.order.getCreated() > 0L && this.order.getCreated() < marketDate) {
          this.order.ticker.removeTickListener(this);
          OrderDirectory.cancelOrder(this.order.getOrderId());
          return;
        }
      }

      float prevLastPrice = this.lastPrice;
      float lastPr;
      float price;
      // When there is no last-trade price, a buy uses the ask and a sell uses the bid. The value
      // stored here becomes the previous price on the next tick, starting from 0.
      if ((lastPr = tick.getPrice()) == 0.0F) {
        price = this.order.isBuy() ? tick.getAskPrice() : tick.getBidPrice();
      } else {
        price = lastPr;
      }

      this.lastPrice = price;
      this.order.handleMIT(tick, prevLastPrice);
      return;
    } else {
      return;
    }
  }
}
