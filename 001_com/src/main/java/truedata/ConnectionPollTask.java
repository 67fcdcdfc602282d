/*
 * Polls the service for quotes over and over, rescheduling itself through LocaleSupport until the
 * service's connect generation moves on.
 */
package truedata;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class ConnectionPollTask implements Runnable {

  final int generation;
  final TrueDataService service;

  ConnectionPollTask(TrueDataService service, int generation) {
    this.generation = generation;
	this.service = Objects.requireNonNull(service);
  }
  
  @Override
  public void run() {
    // A newer generation means a reconnect has replaced this task, so returning without
    // rescheduling ends the old chain.
    if (generation != service.connectGeneration || !(service.isConnected() || service.active)) return;
    if (service.pollQuotes()) {
      LocaleSupport.schedule(this, 500); // reschedule again quickly
    } else {
      LocaleSupport.schedule(this, 60000); // reschedule again in a minute
    }
  }
}
