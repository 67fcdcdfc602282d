/*
 * Refreshes all OHLC data through the service and then schedules itself again, storing the new
 * task in service.hourlyTask.
 */
package app.solnofen;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.util.Objects;

class FiveMinuteRefresher implements Runnable {
	final OANDAV20Service service;

	FiveMinuteRefresher(OANDAV20Service service) {
		this.service = (Objects.<OANDAV20Service> requireNonNull(service));
	}

	@Override
	public void run() {
		service.updateAllOhlc();
		// The delay runs from now to five minutes past Util.roundHourUp(now).
		service.hourlyTask = Globals.schedule(this, Util.roundHourUp(System.currentTimeMillis()) + 5 * 60000 - System.currentTimeMillis());
	}
}
