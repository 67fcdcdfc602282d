/*
 * Asks the service to check its connection repeatedly, rescheduling itself through LocaleSupport
 * every 15 seconds, or after 30 seconds when the check returns false, until cancel stops it.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

class ConnectionMonitor implements Runnable {
    final TradeStationService service;
    private ScheduledFuture scheduledTask;
    private boolean cancelled;

    ConnectionMonitor(TradeStationService service) {
        this.service = Objects.requireNonNull(service);
        this.scheduledTask = LocaleSupport.schedule(this, 15 * 1000);
    }

    public void run() {
        long delay = 15000;
        try {
            // A false result doubles the delay to 30000 ms, while an exception is printed and
            // keeps 15000 ms.
            if (!service.checkConnection(false)) delay = 2 * delay;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Holding the monitor here and in cancel means a cancel that lands during the check still
        // prevents the next reschedule.
        synchronized (this) {
            if (!cancelled) scheduledTask = LocaleSupport.schedule(this, delay);
        }
    }

    void cancel() {
        synchronized (this) {
            cancelled = true;
            if (scheduledTask != null) {
                scheduledTask.cancel(true);
                scheduledTask = null;
            }
        }
    }
}
