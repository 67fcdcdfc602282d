/*
 * Runs the service's book update loop, then reschedules itself for eight hours past the session
 * start, until the service's connect generation changes.
 */
package truedata;

import com.melsanex.common.LocaleSupport;

import java.util.Objects;

class DailyResetTask implements Runnable {
  final int generation;
  final TrueDataService service;

  DailyResetTask(TrueDataService service, int generation) {
    this.generation = generation;
	this.service = Objects.requireNonNull(service);
  }

  @Override
  public void run() {
    if (generation != service.connectGeneration) return;
    service.bookUpdateLoop();
    long reset = service.getSessionStart() + 28800000; // 8 hours after the session start
    // If that time has passed, the reset moves to the next day: a 09:15 session start gives 17:15,
    // which at 18:00 becomes 17:15 tomorrow.
    if (reset < service.getNow()) reset += 86400000L;
    // schedule the next reset
    LocaleSupport.schedule(this, reset - System.currentTimeMillis());
  }
}
