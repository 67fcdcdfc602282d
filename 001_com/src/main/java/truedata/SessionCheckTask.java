/*
 * Sends a heartbeat every 110 seconds while the connect generation is current. When the heartbeat
 * fails and the service is not active, a connected service is disconnected as an invalid session.
 */
package truedata;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class SessionCheckTask implements Runnable {
  final int generation;
  final TrueDataService service;

  SessionCheckTask(TrueDataService service, int generation) {
    this.generation = generation;
	this.service = Objects.requireNonNull(service);
  }

  @Override
  public void run() {
    if (generation != service.connectGeneration) return;
    // An active service keeps the checks going even when the heartbeat fails.
    if (service.sendHeartbeat() || service.active) {
      // Schedule again
      LocaleSupport.schedule(this, 110 * 1000);
    } else if (service.isConnected()) {
      service.disconnectWithReason("Session is Invalid");
    }    
  }
}
