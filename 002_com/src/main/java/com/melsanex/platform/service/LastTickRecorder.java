/*
 * Forwards each tick to next, then keeps it as lastTick; if next throws, lastTick still holds the
 * previous tick.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class LastTickRecorder implements TickOperation {
  Tick lastTick;
  TickOperation next;
  LastTickRecorder(TickOperation next) { this.next = next;}

  @Override
  public void onTick(Tick tick) {
    next.onTick(tick);
    lastTick = tick;
  }
}
