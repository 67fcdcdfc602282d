/*
 * Re-runs itself every 5 seconds while the service is connected, before the deadline and until
 * positions are loaded, requesting a position refresh each time and printing any failure.
 */
package fxcm;

import com.melsanex.common.Globals;

/*package*/ class ConnectionMonitor implements Runnable {
	final long stop;
	final FxcmService3 service;

	/*package*/ ConnectionMonitor(FxcmService3 service, long stop) {
		this.stop = stop;
		this.service = service;
	}

	@Override
	public void run() {
		if(service.isConnected() && System.currentTimeMillis() <= stop && (service.poller == null || !service.poller.isPositionsLoaded()) ) {
			try { service.refreshPositions(); } catch(Exception exc) { exc.printStackTrace(); }
			Globals.schedule(this, 5000);
		}
	}
}
