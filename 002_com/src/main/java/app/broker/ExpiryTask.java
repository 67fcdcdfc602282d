package app.broker;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;

import java.util.Objects;

/**
 * Self-rescheduling expiry check of the CQG service: each run drops the level 1 subscriptions of
 * contracts that have expired since they were subscribed (subscribe() refuses them from then on)
 * and schedules the next run, through service.scheduledFuture, for the next contract that expires,
 * at the latest one day out. Stopping it means cancelling that future.
 */
class ExpiryTask implements Runnable {
	final CqgService service;

	ExpiryTask(CqgService service) {
		this.service = Objects.requireNonNull(service);
	}

	@Override
	public void run() {
		// The chain ends while the service is down; the next connect schedules a new one.
		if (!service.isConnected())
			return;
		long now = ServiceManager.getCurrentTime();
		long next = now + 86400000L;
		// The update block makes the service send the changed subscriptions once, at its end.
		service.beginUpdate();
		try {
			for (LiveTicker ticker : service.getSubscribedSymbols()) {
				MWInstrument inst = ticker.getInstrument();
				if (inst.isExpired()) {
					Util.log.info("CQGService::expiryTask() contract expired, unsubscribing: " + inst);
					service.unsubscribe(ticker);
				} else if (inst.getExpiryTime() > 0) {
					// isExpired() turns true one day after the expiry date.
					next = Math.min(next, inst.getExpiryTime() + 86400000L + 1000L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			service.endUpdate();
		}
		service.scheduledFuture = Globals.schedule(this, Math.max(next - now, 10000L));
	}
}
