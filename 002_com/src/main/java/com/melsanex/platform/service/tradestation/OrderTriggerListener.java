/*
 * Triggers a locally held order once live prices reach its condition. A ticker property change
 * calls propertyChange, which compares the order's rounded limit, stop or trigger price with the
 * ticker's rounded bid or ask. On a match it stops listening and hands the order to a
 * PendingOrderRetryTask run through Globals.execute. The same object also listens to the order
 * directory and stops on a cancel, fill, reject or removal of a matching order. A static list
 * records the live instances for isTrackingOrder. The constructor does not attach to the ticker;
 * the caller adds the listener to the ticker itself.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Watches the ticker of an order and hands the order to the service once the
 * ticker's prices meet the order's market, limit, stop or trail condition.
 * Stops watching when the order is cancelled, rejected, removed or filled.
 */
public class OrderTriggerListener implements PropertyChangeListener, OrderDirectoryListener {
    private MWOrder order;
    private TradeStationService2 connection;

    /**
     * Registration in the static list and in the directory happens here, so each instance stays
     * reachable until deregister runs.
     */
    public OrderTriggerListener(MWOrder order, TradeStationService2 connection) {
        this.order = order;
        this.connection = connection;
        activeListeners.add(this);
        OrderDirectory.addListener(this);
    }

    /**
     * May be called from directory events and from propertyChange, and more than once; order is
     * never cleared, so every call repeats the removals.
     */
    public void deregister() {
        if (order == null) return;
        activeListeners.remove(this);
        OrderDirectory.removeListener(this);
        if (order.getTicker() != null) order.getTicker().removePropertyChangeListener(this);
        // A null connection marks this listener as finished, so later propertyChange calls return
        // early.
        connection = null;
    }

    /**
     * Checks the order's price condition against the ticker's current prices.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        if (order == null) return;
        Ticker ticker = order.getTicker();
        // Reads connection once into a local, so a concurrent deregister cannot null it between
        // the check and the hand-off at the end.
        TradeStationService2 myConnection = connection;
        if (ticker == null || myConnection == null) return;

        // Orders still in PRE_SUBMITTED are not evaluated, but the listener stays attached for
        // later price changes.
        if (order.getStatus() == Enums.OrderStatus.PRE_SUBMITTED) return;

        // Orders that are no longer working are not watched anymore
        if (order.isCancelled() || order.isFilled()) {
            deregister();
            return;
        }

        MWInstrument instr = ticker.getInstrument();
        boolean placeOrder = false;
        if (order.isMarket()) placeOrder = true;
        // The limit check reads the bid for both sides. A buy limit of 10.00 triggers when the
        // rounded bid is 10.00 or lower, and a sell limit of 10.00 triggers when it is 10.00 or
        // higher.
        if (order.isLimit() && (order.isBuy() && instr.round(ticker.getBidPrice()) <= instr.round(order.getLimitPrice())
                || (order.isSell() && instr.round(ticker.getBidPrice()) >= instr.round(order.getLimitPrice())))) placeOrder = true;
        // The stop check reads the ask for buys and the bid for sells. A buy stop at 20.00 fires
        // once the ask reaches 20.00; a sell stop fires once the bid is 20.00 or below.
        if (order.isStop() && (order.isBuy() && instr.round(ticker.getAskPrice()) >= instr.round(order.getStopPrice())
                || (order.isSell() && instr.round(ticker.getBidPrice()) <= instr.round(order.getStopPrice())))) placeOrder = true;
        if (order.isTrail()) {
            // Trailing orders compare against their current trigger price rather than the stop
            // price, with the same rule of ask for buys and bid for sells.
            float trigPrice = instr.round(order.getTriggerPrice());
            if ((order.isBuy() && instr.round(ticker.getAskPrice()) >= trigPrice) || (order.isSell() && instr.round(ticker.getBidPrice()) <= trigPrice))
                placeOrder = true;
        }
        if (!placeOrder) return;

        // Removing the listener before queuing the task keeps further price events from triggering
        // the same order again. The retry task attaches a new listener if the order is still alive
        // after its attempts.
        deregister(); // Clear the ticker listener
        Globals.execute(new PendingOrderRetryTask(this, myConnection, order));
    }

    public static boolean isTrackingOrder(MWOrder target) {
        // Iterates a copy so that listeners added or removed on other threads during the scan do
        // not disturb it. Unlike matchesOrder, the match here is by identity only.
        for (Iterator it = new ArrayList(activeListeners).iterator(); it.hasNext();) {
            OrderTriggerListener otl = (OrderTriggerListener)it.next();
            if (otl.order == target) return true;
        }
        return false;
    }
    private static List activeListeners = Collections.synchronizedList(new ArrayList());

    private boolean matchesOrder(MWOrder o2) {
        if (o2 == null) return false;
        if (o2 == order) return true;
        // Falls back to comparing order ids, so a directory event that carries a different object
        // for the same order still stops this listener.
        if (Util.compare(o2.getOrderId(), order.getOrderId())) return true;
        return false;
    }

    @Override
    public void orderCancelled(MWOrder cancelledOrder) {
        if (matchesOrder(cancelledOrder))
            deregister();
    }

    @Override
    public void orderFilled(MWOrder cancelledOrder) {
        if (matchesOrder(cancelledOrder))
            deregister();
    }

    @Override
    public void orderRejected(MWOrder cancelledOrder) {
        if (matchesOrder(cancelledOrder))
            deregister();
    }

    @Override
    public void orderRemoved(MWOrder theOrder) {
        if (matchesOrder(theOrder))
            deregister();
    }

    @Override
    public void removeAllOrders() {
        // Clearing the whole directory stops every listener, whatever its order.
        deregister();
    }
}
