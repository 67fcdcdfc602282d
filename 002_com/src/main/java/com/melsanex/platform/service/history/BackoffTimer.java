/*
 * Keeps a task rescheduling itself on the Globals scheduler from construction until cancel. Each
 * run reads the backoff delay again, so the wait is that delay or twice it (5000 ms becomes 10000)
 * and never grows further.
 */
package com.melsanex.platform.service.history;

import com.melsanex.common.Globals;

import java.util.concurrent.ScheduledFuture;

// Reschedules itself; the delay is doubled when order entry is not supported
public class BackoffTimer implements Runnable {

	private ScheduledFuture scheduledTask;
	private boolean cancelled;
	BackoffTimer(ServiceBase svc) {
		service = svc;
		scheduledTask = Globals.schedule(this, service.getBackoffDelay());
	}

	public void run() {
		long delay = service.getBackoffDelay();
		try {
			if (!service.isActive()) delay *= 2;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		synchronized (this) {
			// The check runs under the lock that cancel takes, so a run that overlaps cancel
			// cannot schedule a new task after it.
			if (!cancelled) scheduledTask = Globals.schedule(this, delay);
		}
	}

	synchronized void cancel() {
		cancelled = true;
		if (scheduledTask != null) {
			scheduledTask.cancel(true);
			scheduledTask = null;
		}
	}
	
	final ServiceBase service;
}
