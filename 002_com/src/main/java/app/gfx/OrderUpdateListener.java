/*
 * Turns streamed order status updates into reloads of the affected order. It maps the market id to
 * an instrument, looks the order up in OrderDirectory, and calls service.loadOrder2 unless the
 * update is one that needs no action.
 */
package app.gfx;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.util.Objects;

class OrderUpdateListener extends BaseUpdateListener {
	final CityIndexService service;

	OrderUpdateListener(CityIndexService service) {
		super(service);
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void update(UpdateEvent e) {
		String orderId = e.getValue("OrderId");
		Enums.OrderStatus status = CityIndexService.orderStatusFromText(e.getValue("Status"));
		MWInstrument ins = MWInstrument.get(service.getServiceType(), e.getValue("MarketId"));
		// Without a mapped instrument the order cannot be tied to a symbol, so the update is
		// logged as severe and dropped.
		if(ins == null) {
			Util.log.severe("GFXService::orderListener() unable to process order, unmapped market id: " + e.getValue("MarketId"));
			return;
		}

		MWOrder order = OrderDirectory.findOrder(orderId);
		// For an order not in the directory, a cancel needs no action. A pre-submitted or
		// submitted order whose symbol is in service.symbolsInProgress is skipped. Any other
		// status is loaded.
		if(order == null) {
			if(Util.in(status, Enums.OrderStatus.CANCELED)) return;
			if(Util.in(status, Enums.OrderStatus.PRE_SUBMITTED, Enums.OrderStatus.SUBMITTED)) {
				synchronized (service.symbolsInProgress) {
					if(service.symbolsInProgress.contains(ins.getSymbol(service.getServiceType()))) return;
				}
			}
			service.loadOrder2(orderId);
		} else {
			// A cancel for a known order is applied to the directory unless a cancel is already in
			// progress. It then falls through to the update check and reload below.
			if(status == Enums.OrderStatus.CANCELED) {
				if(order.isCancelInProgress()) return;
				OrderDirectory.cancelOrder(orderId);
			}
			if(order.isUpdateInProgress()) return;

			MWOrder parent = order.getParentOrder();
			// An order with an active parent is reloaded by the parent's id; otherwise the order's
			// own id is reloaded.
			if(parent != null && parent.isActive()) {
				service.loadOrder2(parent.getOrderId());
			} else { 
				service.loadOrder2(orderId);
			}
		}
	}
}
