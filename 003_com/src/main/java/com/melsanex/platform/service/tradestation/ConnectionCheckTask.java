/*
 * Checks every ten minutes (600,000 ms) whether the owner's connection is stale, reconnects it if
 * so, then reschedules itself.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.TaskScheduler;

import java.util.Objects;

class ConnectionCheckTask implements Runnable {
  final QuoteStreamer owner;

  ConnectionCheckTask(QuoteStreamer owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  public void run() {
    if (owner.connection.isStale())
      owner.reconnect();
    TaskScheduler.schedule(this, 600_000L);
  }
}
