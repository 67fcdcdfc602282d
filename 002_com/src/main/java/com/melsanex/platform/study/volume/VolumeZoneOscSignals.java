package com.melsanex.platform.study.volume;

/*
 * Signal keys of the Volume Zone Oscillator
 */
public enum VolumeZoneOscSignals {
  /**
   * Signal keys for the Volume Zone Oscillator, one per entry or exit.
   */
  ENTER_LONG, EXIT_LONG, ENTER_SHORT, EXIT_SHORT
};
