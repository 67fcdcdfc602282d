/*
 * Runs every 5 s while the owning service is active and not stopping. It refreshes accounts once
 * 30 s have passed since the last refresh if positions are dirty, or 5 min otherwise. When the
 * service is inactive or stopping, the task stops rescheduling itself.
 */
package app.tws.quote;

import com.melsanex.common.TaskScheduler;

import java.util.Objects;

class ReconnectTask implements Runnable {

  ReconnectTask(InteractiveBrokersService source) {
    owner = Objects.requireNonNull(source);
  }

  @Override
  public void run() {
    if(owner.isActive() && !owner.isStopping()) {
      // refresh accounts periodically
      long interval = owner.positionsDirty ? 30*1000 /*30sec*/: 5*60*1000 /*5min*/;
      // The interval check reschedules before returning early.
      if(System.currentTimeMillis()-owner.lastAccountRefresh < interval) {
        TaskScheduler.schedule(this, 5000);
        return;
      }
      // The flag is cleared before the refresh, so positions marked dirty during the refresh bring
      // the next refresh within 30 s.
      owner.positionsDirty = false;
      owner.refreshAccounts();
      owner.lastAccountRefresh = System.currentTimeMillis();
      TaskScheduler.schedule(this, 5000);
    }
  }

  final InteractiveBrokersService owner;
}
