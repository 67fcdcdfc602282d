/*
 * When a position on an eligible account closes, cancels each child order that is neither filled
 * nor cancelled and logs each cancellation. Positions on ineligible accounts, or positions with no
 * child orders, are ignored. FxcmService3's static initializer registers it once.
 */
package fxcm;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceManager;

import java.util.Iterator;
import java.util.List;

import com.melsanex.platform.databean.PositionsListener;

/*package*/ class FxcmPositionListener implements PositionsListener {

	@Override
	public void positionClosed(Position pos) {
		if(!ServiceManager.isEligibleAccount(pos.getAccount())) return;
	
		List list = OrderDirectory.findChildOrders(pos.getId());
		if(Util.isEmpty(list)) return;
		for(Iterator i = list.iterator(); i.hasNext();)  {
			MWOrder order = (MWOrder)i.next();
			if(!order.isFilled() && !order.isCancelled()) {
				Util.log.info("OrderDirectory::positionClosed() cancelling order: " + order);
				OrderDirectory.cancelOrder(order.getOrderId());
			}
		}
	}

}
