package com.melsanex.platform.ui.startup;

import license.LicenseClient;
import com.melsanex.common.TaskScheduler;

/** Periodically sends a heartbeat through the license client */
class HeartbeatTask implements Runnable {

	@Override
	public void run() {
		// Any Throwable is swallowed so a failed heartbeat never stops the 15-minute rescheduling.
		try {
			LicenseClient.heartbeat();
		} catch(Throwable t) {
		    // Ignore
        }

        TaskScheduler.schedule(this, 15*60000); // 15 minutes
    }
}
