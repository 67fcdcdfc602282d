/*
 * Forwards order updates to the price graph only when they match the order this listener was
 * created for: the graph first syncs its orders, then receives the new order.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.ui.draw.graph.Orders.OrderListener;

class OrderUpdateListener implements OrderListener {

    final MWOrder order;
    final PriceGraph orderLayer;

    OrderUpdateListener(ChartMouseTool tool, MWOrder order, PriceGraph orderLayer) {
        this.order = order;
        this.orderLayer = orderLayer;
    }

    @Override
    public void onOrderUpdate(MWOrder newOrder) {
        if (newOrder.is(order)) {
            orderLayer.syncOrdersNow();
            orderLayer.onOrderUpdate(newOrder);
        }
    }
}
