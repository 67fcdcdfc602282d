package com.melsanex.platform.sdk.common;

/**
 * A callback operation that can be used to receive updates on incoming bars.
 * Whenever a bar is updated this method will be called.
 */
public interface BarOperation {
  /** Called whenever a new bar is updated */
  public void onBar(Bar bar);
}
