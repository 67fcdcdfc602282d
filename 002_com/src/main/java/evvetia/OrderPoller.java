/*
 * Runs itself repeatedly on the Globals scheduler. The first run comes 3000 ms after construction,
 * and each run schedules the next one 3000 ms later, or 6000 ms when the service reports no order
 * entry.
 */
package evvetia;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;

import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

class OrderPoller implements Runnable {
  private ScheduledFuture pollTask;
  
  OrderPoller(EvvetiaService2 svc) { 
    service = Objects.requireNonNull(svc);
    pollTask = Globals.schedule(this, 3000L); 
  }
  
  @Override
  public void run() {
    long pollInterval = 3000L;
    try {
      if (!service.supportsOrderEntry())
        pollInterval = 6000L;
    }
    catch (Exception err) {
      if (!ServiceManager.isShutdown())
        Util.log.warning("EvvetiaService::pollOrders() error polling orders: " + err.getMessage());
    }
    // Rescheduling comes after the catch, so an exception does not stop the cycle.
    pollTask = Globals.schedule(this, pollInterval); // Try again in a few seconds
  }
  
  /**
   * Cancels the pending run and clears the handle, so calling it twice is harmless.
   */
  void cancel() { if (pollTask != null) { pollTask.cancel(true); pollTask = null; } }
  final EvvetiaService2 service;
}
