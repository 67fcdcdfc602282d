package com.melsanex.platform.study.overlay;

/**
 * The Enum with definitions of signals
 */
enum MovAvgDispEnvSignals
{
  /**
   * SELL is set from the top band, BUY from the bottom band.
   */
  SELL, BUY
}
