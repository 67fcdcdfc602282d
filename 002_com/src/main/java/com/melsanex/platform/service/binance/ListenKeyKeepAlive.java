package com.melsanex.platform.service.binance;

import com.melsanex.common.Scheduler;

/**
 * Renews the listen keys of the USD-M and Coin-M user streams every five minutes while the
 * service is connected, then schedules itself again (the future is kept in refreshFuture3, which
 * disconnect cancels).
 */
class ListenKeyKeepAlive implements Runnable
{
  final BFService service;

  ListenKeyKeepAlive(BFService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    if (!service.isConnected()) return;
    service.keepListenKeysAlive();
    service.refreshFuture3 = Scheduler.schedule(this, 5*60*1000);
  }
}
