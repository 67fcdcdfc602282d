/*
 * Listens for closed positions and, only for managed accounts, cancels each child order of the
 * closed position that is neither filled nor cancelled. This means stop and limit orders attached
 * to a closed position do not stay working at the broker.
 */
package app.pridaria;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.AccountService;

import java.util.List;

class FxcmPositionListener implements positions.PositionListener {
    @Override
    public void positionClosed(Position position) {
        if (!AccountService.isManagedAccount(position.getAccount())) return;
        List<MWOrder> childOrders = OrderDirectory.findChildOrders(position.getId());
        if (CommonUtil.isEmpty(childOrders)) return;
        // cancel the open child orders of the closed position
        for (MWOrder o : childOrders) {
            // Filled or already cancelled children are skipped so no cancel is sent for orders
            // that cannot be cancelled.
            if (!o.isFilled() && !o.isCancelled()) {
                CommonUtil.LOG.info("OrderDirectory::positionClosed() cancelling order: "+o);
                OrderDirectory.cancelOrder(o.getOrderId());
            }
        }
    }
}
