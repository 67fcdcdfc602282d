package com.melsanex.common.util;

/**
 * Told by SleepDetector when the computer has woken from sleep or hibernation, so connections can
 * be checked and restored.
 */
public interface WakeupListener {

  /** Called on the detector's own thread. */
  void onWakeup();
}
