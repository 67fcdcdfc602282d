/*
 * Keeps a task rescheduling itself on the Globals scheduler, first 2 seconds after construction,
 * then every 2 seconds, or every 4 when the service reports no order entry support. cancelPoll
 * stops the chain.
 */
package app.bitstamp;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;

import java.util.concurrent.ScheduledFuture;

class BitstampOrderPoller implements Runnable {
  private ScheduledFuture pollTask;
  final BitstampService2 service;

  BitstampOrderPoller(BitstampService2 service) {
    this.service = service;
    pollTask = Globals.schedule(this, 2000);
  }

  @Override
  public void run() {
    long delay = 2000;
    try {
      if (!service.supportsOrderEntry()) delay = 4000;
    }
    catch (Exception ex) {
      if (!ServiceManager.isShuttingDown()) Util.log.warning("BSService::pollOrders() error polling orders: " + Util.getMessage(ex));        
    }
    // Rescheduling happens even after an exception, so the chain continues until cancelPoll runs.
    pollTask = Globals.schedule(this, delay);
  }

  void cancelPoll() {
    if (pollTask != null) {
      pollTask.cancel(true);
      pollTask = null;
    }
  }
}
