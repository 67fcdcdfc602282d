/*
 * Periodically asks the connector process for a snapshot of each live ticker by sending SNAPSHOT
 * with the quoted symbol. It then reschedules itself to run again in 30 minutes.
 */
package elderio;

import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.databean.LiveTicker;

import java.util.List;
import java.util.Objects;

class EldeRioSnapshotTask implements Runnable {
  final EldeRioService service;

  EldeRioSnapshotTask(EldeRioService s) {
    service = Objects.requireNonNull(s);
  }

  @Override
  public void run() {
    // When not connected it returns without rescheduling, which ends the cycle.
    if (!service.isConnected2()) return;
    List<LiveTicker> tickers = service.getPositions();
    for (LiveTicker pos : tickers) {
      // A round stops early if the handler is gone or the connection drops, but it is still
      // rescheduled.
      if(service.processHandler == null || !service.isConnected2()) break;
      service.processHandler.send("SNAPSHOT \"" + pos.getSymbol(service.getServiceType()) + "\"");
    }

    // Wait 30 minutes for the next round
    LocaleSupport.schedule(this, 30 * 60 * 1000L);
  }
}
