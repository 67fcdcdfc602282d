package com.melsanex.platform.service.binance;

import com.melsanex.common.Globals;

/**
 * Renews the listen keys of the spot and margin user streams every five minutes while the service
 * is connected, then schedules itself again (the future is kept in pingFuture, which disconnect
 * cancels).
 */
class KeepAliveTask implements Runnable {
  final BNService service;

  KeepAliveTask(BNService service) { this.service = service; }

  @Override public void run() {
    if (!service.isConnected()) return;
    service.renewListenKeys();
    service.pingFuture = Globals.schedule(this, 300_000);
  }
}
