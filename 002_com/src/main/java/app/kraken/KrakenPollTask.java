package app.kraken;

import com.melsanex.common.Globals;

/**
 * Self-rescheduling poll loop: each run schedules the next one through service.keepAliveFuture, so
 * stopping it means cancelling that future.
 */
class KrakenPollTask implements Runnable {
  final KrakenService service;
  private long lastRefreshTime = 0;

  KrakenPollTask(KrakenService service) { this.service = service; }

  @Override
  public void run() {
    // Until trading is enabled and the public socket is open, only retry every 30 seconds.
    if (!(service.isConnected() && service.publicSocket != null && service.publicSocket.isOpen())) {
      service.keepAliveFuture = Globals.schedule(this, 30000);
      return;
    }

    try {
      var currentTime = System.currentTimeMillis();
      // refresh at most once every five minutes
      var refreshPeriodic = currentTime - lastRefreshTime >= 300000;

      if (refreshPeriodic) {
        // The daily values of the shown tickers are refreshed; lastRefreshTime advances only when
        // there are tickers, so an empty list is retried on the next 10-second run.
        var list = service.getGuiTickerList();
        if (!list.isEmpty()) {
          service.updateDailyValues(list);
          lastRefreshTime = System.currentTimeMillis();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    service.keepAliveFuture = Globals.schedule(this, 10000);
  }
}
