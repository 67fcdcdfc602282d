package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;
import com.melsanex.platform.databean.MWOrder;

import java.util.Objects;

/**
 * Runs after an order was triggered and keeps polling the service's orders until the
 * order is filled, cancelled or rejected. After a few attempts it watches the ticker again.
 */
class PendingOrderRetryTask implements Runnable {
    final TradeStationService2 connection;
    final MWOrder order;
    int attempts = 0;

    PendingOrderRetryTask(OrderTriggerListener otl, TradeStationService2 tsConnection, MWOrder theOrder) {
        connection = tsConnection;
        order = theOrder;
        Objects.requireNonNull(otl);
    }

    @Override
    public void run() {
        attempts++;
        // Retries after 1 second, or 2 seconds when the poll did not complete.
        long timeout = 1000;
        try {
            boolean dataLoadComplete;
            dataLoadComplete = connection.pollOrders2(false);
            if (!dataLoadComplete) timeout *= 2;
        }
        catch (Exception exc) { exc.printStackTrace(); }
        // A filled, cancelled or rejected order ends retries without registering a new listener.
        if (order.isFilled() || order.isCancelled() || order.isRejected())
            return; // We're done if the order is no longer alive
        if (attempts > 3) { // After a few tries, reregister ourselves to listen to the ticker again.
            // A fresh listener is created because the triggering one was deregistered.
            order.getTicker().addPropertyChangeListener(new OrderTriggerListener(order, connection));
            return;
        }
        Globals.schedule(this, timeout);
    }
}
