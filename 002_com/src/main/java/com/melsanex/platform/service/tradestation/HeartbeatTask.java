package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

/**
 * Polls the service's orders every 15 seconds, or every 30 seconds after a poll that did not complete.
 */
class HeartbeatTask implements Runnable {
    private ScheduledFuture pendingTask;
    private boolean cancelled;
    final TradeStationService2 connection;

    HeartbeatTask(TradeStationService2 service) {
        connection = Objects.requireNonNull(service);
        // The first poll runs 15 seconds after construction.
        pendingTask = Globals.schedule(this, 15000);
    }

    @Override
    public void run() {
        long nextCallDelay = 15000;
        try {
            boolean dataLoadComplete = connection.pollOrders2(false);
            if (!dataLoadComplete) {
                nextCallDelay = 30000; // Poll less often while polling does not complete
            }
        }
        catch (Exception exc) { exc.printStackTrace(); }
        // Stores the new future so cancelTask can stop the next run.
        synchronized (this) {
            if (!cancelled) {
                pendingTask =  Globals.schedule(this, nextCallDelay);
            }
        }
    }

    /**
     * Interrupts a run in progress; a run that is already executing does not schedule another
     * call afterwards.
     */
    synchronized void cancelTask() {
        cancelled = true;
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }
}
