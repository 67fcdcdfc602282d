/*
 * Reloads day bars for the subscribed tickers each time a full refresh interval has passed since
 * the last reload, with the clock starting at construction.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;

// Reschedules itself every refresh interval while the service is connected
class PeriodicUpdater implements Runnable {

	private long lastRun;
	PeriodicUpdater(ConnectedService cs) {
		super();
		service = cs;
		lastRun = System.currentTimeMillis();
	}

	public void run() {
		if (service.isConnected() && !ServiceManager.isUpdatesEnabled()) {
			if (System.currentTimeMillis()-lastRun >= service.getRefreshInterval()) {
				service.primeDayBars(service.getSubscribedTickers());
				lastRun = System.currentTimeMillis();
			}
			// The future is stored in the service's keepAliveTask. When the check above fails
			// nothing is scheduled, so the chain stops for good.
			service.keepAliveTask = Globals.schedule(this, Util.roundSecond(System.currentTimeMillis()) + service.getRefreshInterval());
		}
	}
	private final ConnectedService service;
}
