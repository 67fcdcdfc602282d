package com.melsanex.platform.service.history;

import com.melsanex.common.Globals;
import com.melsanex.platform.service.ServiceManager;

import java.util.Objects;

/**
 * The keep-alive task of a connected service: once per refresh interval it refreshes the daily
 * values of the subscribed (level-1) tickers while the service is connected, then schedules
 * itself again until it is cancelled or the program shuts down.
 */
class ChartData2 implements Runnable
{
  final ConnectedService service;
  private long lastRun = 0;

  ChartData2(ConnectedService service)
  {
    this.service = Objects.requireNonNull(service);
  }

  @Override
  public void run()
  {
    if (ServiceManager.isShuttingDown()) return;
    long now = System.currentTimeMillis();
    if (service.isConnected() && now - lastRun >= service.getRefreshInterval())
    {
      service.primeDayBars(service.getSubscribedTickers());
      lastRun = now;
    }
    service.keepAliveTask = Globals.schedule(this, service.getRefreshInterval());
  }
}
