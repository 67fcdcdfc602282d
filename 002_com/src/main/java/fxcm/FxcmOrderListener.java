/*
 * Listens for order fills and, when the service is live and connected and the filled order's
 * instrument source passes isFXCM(), schedules a delayed data refresh.
 */
package fxcm;

import com.melsanex.platform.databean.MWOrder;

import com.melsanex.platform.databean.OrderDirectoryListener;

/*package*/ class FxcmOrderListener implements OrderDirectoryListener {

	final FxcmService3 service;

	/*package*/ FxcmOrderListener(FxcmService3 service) {
		this.service = service;
	}

	@Override
	public void orderFilled(MWOrder order) {
		if(service.isDestroyed() || !service.isConnected()) return;
		if(order.getInstrument().getSourceType().isFXCM())
			service.scheduleDataRefresh();
	}
}
