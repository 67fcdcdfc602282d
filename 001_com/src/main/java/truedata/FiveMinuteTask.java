/*
 * Logs deadlocks through the service on each five-minute clock boundary. It reschedules itself
 * while its connect generation is current and the service is connected or active.
 */
package truedata;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class FiveMinuteTask implements Runnable {
  final int generation;
  final TrueDataService service;

  FiveMinuteTask(TrueDataService service, int generation) {
    this.generation = generation;
	this.service = Objects.requireNonNull(service);
  }
    
  @Override
  public void run() {
    if (generation != service.connectGeneration || !(service.isConnected() || service.active)) return;
    service.logDeadlocks();
    long nb = CommonUtils.nextFiveMinuteBoundary(service.getNow());
    // A boundary already in the past is moved one five-minute step (300000 ms) ahead, so the delay
    // passed to schedule stays positive.
    if (nb < service.getNow()) nb += 5 * 60 * 1000;
    LocaleSupport.schedule(this, nb - System.currentTimeMillis()); // schedule the next one
  }
}
