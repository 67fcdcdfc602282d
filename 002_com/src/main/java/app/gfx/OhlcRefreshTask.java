/*
 * Runnable that logs, calls service.supportsStopLoss() and then reschedules itself through
 * Globals.schedule. The new handle goes into service.refreshTask2, so the service can reach the
 * pending run.
 */
package app.gfx;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.util.Objects;

class OhlcRefreshTask implements Runnable {
	final CityIndexService service;

	OhlcRefreshTask(CityIndexService service) {
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void run() {
		Util.log.info("refreshing OHLC");
		service.supportsStopLoss();
		// The delay is the rounded-up hour plus 300000 ms minus now; at 10:17 with 11:00 as the
		// rounded hour, the next run is 48 minutes away.
		long millis = System.currentTimeMillis();
		// run again five minutes after the next full hour
		service.refreshTask2 = Globals.schedule(this, Util.roundHourUp(millis) + 300000 - millis);
	}
}
