package com.melsanex.platform.study.overlay;

/**
 * The Enum with definitions of values
 */
enum MovAvgDispEnvValues
{
  /**
   * Keys for the top and bottom band values per bar.
   */
  TOP, BOTTOM, ALERT;
}
