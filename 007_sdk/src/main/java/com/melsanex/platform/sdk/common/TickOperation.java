package com.melsanex.platform.sdk.common;

/**
 * Visits ticks one at a time; any result stays in the implementation.
 */
public interface TickOperation {
  /**
   * Operation performed against each Tick
   */
  void onTick(Tick tick);
}
