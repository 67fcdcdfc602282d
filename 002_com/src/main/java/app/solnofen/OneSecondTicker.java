/*
 * Each run drains book updates and polls trail and volume updates while holding the service's
 * sessionGuid lock, then schedules itself again one second later.
 */
package app.solnofen;

import com.melsanex.common.Globals;

import java.util.Objects;

class OneSecondTicker implements Runnable {
	final OANDAV20Service service;

	OneSecondTicker(OANDAV20Service service) {
		this.service = (Objects.<OANDAV20Service> requireNonNull(service));
	}

	@Override
	public void run() {
		synchronized (service.sessionGuid) {
			service.consumeBookUpdates();
			service.pollTrailUpdates2();
			service.pollVolumeUpdates2();
		}

		// Clearing secondTask here ends the loop for good, because no further run is scheduled.
		if (!service.supportsTrading()) {
			service.secondTask = null;
			return;
		}
		service.secondTask = Globals.schedule(this, 1000);
	}
}
