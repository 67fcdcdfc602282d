/*
 * Removes orders from the order directory by matching each incoming order's tag to a known order.
 * Null entries and tags with no known order are skipped, and each discard is printed to standard
 * error before it happens.
 */
package app.action;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.List;

public class OrderDiscardAction extends BaseAction {
    private List orders;

    public OrderDiscardAction(List orders) {
        this.orders = orders;
    }

    /**
     * Varargs form for passing one or more orders directly; it delegates to the list constructor.
     */
    public OrderDiscardAction(data.Order... orders) {
        this(com.melsanex.common.CommonUtils.asList(orders));
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        MWOrder mwOrder;
        for (data.Order order : (List<data.Order>)orders) {
            if (order == null) continue;
            mwOrder = OrderDirectory.findByTag(order.getTag());
            if (mwOrder != null) {
                System.err.println("discarding order: " + mwOrder);
                OrderDirectory.discardOrder(mwOrder);
            }
        }
    }
}
