/*
 * Merges order updates into the order directory for this connection. Orders whose ids are pending
 * on the connector go to its tracking instead of the directory. The remaining orders are updated
 * in one call, after which an echo check is scheduled.
 */
package app.action;

import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrdersUpdateAction extends BaseAction {
    private List orders;

    public OrdersUpdateAction(List orders, boolean replaceAll) {
        this.orders = orders;
        this.replaceAll = replaceAll;
    }

    public OrdersUpdateAction(data.Order order) {
        this(com.melsanex.common.CommonUtils.asList(new data.Order[]{order}), false);
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        if (replaceAll) {
            connector.executionSyncing = false;
            // A replacing snapshot wipes the directory's orders only when takeEchoDeadline returns
            // false.
            if (!connector.takeEchoDeadline()) OrderDirectory.clearOrders(connector.getListener());
        }

        List orders2 = new ArrayList();
        for (data.Order order : (List<data.Order>)orders) {
            if (order == null) continue;

            // If this is an order we knew about before (pending) then do some special handling...
            if (connector.getPendingOrderIds().contains(order.getOrderId())) {
                connector.trackOrder(order);
                continue;
            }
            orders2.add(order);
        }
        // If nothing is left after filtering, there is no directory update and no echo check.
        if (com.melsanex.common.CommonUtils.isEmpty((Collection) orders2)) return;

        OrderDirectory.update(orders2, connector.getConnectionId());

        connector.scheduleEchoCheck();
    }
}
