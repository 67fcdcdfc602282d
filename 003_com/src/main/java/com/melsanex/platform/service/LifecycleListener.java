/*
 * Callback pair for start and stop; both default to doing nothing.
 */
package com.melsanex.platform.service;

public interface LifecycleListener {
  default void onStart2() {}
  default void onStop() {}
}
