/*
 * Forwards ticks to a market-if-touched order while it is live, and ignores them once the order is
 * destroyed, cancelled or filled. A DAY order created before the start of the day containing the
 * tick is unsubscribed and cancelled instead. Otherwise the tick price is recorded, using ask for
 * buys or bid for sells when it is zero, and the previously recorded price is passed to handleMIT.
 */
package com.melsanex.platform.databean;

import app.bars.TickData;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.TickListener;

import java.util.Objects;

class MitOrderHandler implements TickListener {
    float lastPrice;
    final MWOrder order;

    MitOrderHandler(MWOrder order) {
        this.order=Objects.requireNonNull(order);
        this.lastPrice=0.0F;
    }

    public synchronized void tick(TickData tick) {
        if (!order.destroyed) {
            if (!order.isCancelled()) {
                if (!order.isFilled()) {
                    if (order.getTif() == TIF.DAY) {
                        long sod = order.getInstrument().getStartOfDay(tick.getTime(), false);
                        if (order.getCreated() > 0L && order.getCreated() < sod) {
                            order.ticker.removeTickListener(this);
                            OrderDirectory.cancelOrder(order.getOrderId());
                            return;
                        }
                    }

                    float lp = this.lastPrice;
                    float tp = tick.getPrice();
                    if (tp == 0.0F) {
                        tp = order.isBuy() ? tick.getAskPrice() : tick.getBidPrice();
                    }

                    this.lastPrice = tp;
                    this.order.handleMIT(tick, lp);
                }
            }
        }
    }
}
