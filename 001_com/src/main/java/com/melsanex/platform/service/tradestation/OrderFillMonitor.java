/*
 * Rechecks an order on a timer, one second apart or two seconds after a failed connection check.
 * If the order is still not filled, cancelled or rejected on the fourth run, it attaches an
 * OrderTickerListener to the order's ticker instead of rescheduling.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.databean.MWOrder;

/** Wakes up after a period of time to see if the order is filled. **/
class OrderFillMonitor implements Runnable {
    int checkCount = 0;
    final TradeStationService service;
    final MWOrder order;

    OrderFillMonitor(OrderTickerListener ol, TradeStationService service, MWOrder order) {
        this.service = service;
        this.order = order;
        this.checkCount = 0;
    }

    public void run() {
        ++checkCount;
        long delay = 1000;
        try {
            if (!service.checkConnection(false)) delay = 2 * delay;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Once the order reaches any of these final states, the monitor stops without rescheduling
        // or attaching a listener.
        if (!order.isFilled() && !order.isCancelled() && !order.isRejected()) {
            if (checkCount > 3) order.getTicker().addPropertyChangeListener(new OrderTickerListener(order, service));
            else LocaleSupport.schedule(this, delay);
        }
    }
}
