/*
 * Sends a SNAPSHOT command for each subscribed ticker's symbol, stopping early if the connection
 * drops, and reschedules itself every 1800000 ms (30 minutes); if it is not connected when it
 * runs, it returns without rescheduling.
 */
package app.elderio;

import com.melsanex.common.Globals;
import com.melsanex.platform.databean.LiveTicker;

import java.util.List;

class SnapshotTask implements Runnable {

    final EldeRioDataProvider service;

    SnapshotTask(EldeRioDataProvider service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.isConnected()) return;
        List<LiveTicker> tickers = service.getSubscribedSymbols();
        for (LiveTicker ticker : tickers) {
            if (service.connection == null || !service.isConnected()) break;
            service.connection.send("SNAPSHOT \"" + ticker.getSymbol(service.getServiceType()) + "\"");
        }
        Globals.schedule(this, 1800000L);
    }
}
