/*
 * After each run, schedules itself 15 seconds later, storing the task in service.volumeTask, while
 * trading is supported. Each run restarts a quiet price streamer together with every account
 * transaction streamer.
 */
package app.solnofen;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import java.util.List;
import java.util.Objects;

class StreamMonitor implements Runnable {
	final OANDAV20Service service;

	StreamMonitor(OANDAV20Service service) {
		this.service = (Objects.<OANDAV20Service> requireNonNull(service));
	}

	@Override
	public void run() {
		if (!service.supportsTrading()) {
			service.volumeTask = null;
			return;
		}

		// repair price streamer
		if (!service.priceStreamer.isStopped()) {
			long now = System.currentTimeMillis();
			// For example, a last message at 10000 ms and now at 25001 ms triggers a restart.
			if (now - service.priceStreamer.getLastMessageTime() > 15000) {
				Util.log.info("OANDAV20Service::monitor() restarting streamers");
				service.priceStreamer.restart();
				for (TransactionStreamer streamer : (List<TransactionStreamer>) service.accountStreamers)
					streamer.restart();
			}
		}

		service.volumeTask = Globals.schedule(this, 15000);
	}
}
