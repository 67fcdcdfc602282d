/*
 * Maps each Heikin-Ashi bar type to a switch case number from 1 to 4 in an array indexed by enum
 * ordinal, and leaves every other bar type at 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

class BarTypeSwitchMap
{
  // Switch case index for each Heikin-Ashi bar type
  static final int[] barTypeCase = new int[Enums.BarType.values().length];

  static {
    // If a constant is missing at run time, the NoSuchFieldError is swallowed, so its slot stays 0
    // and class setup does not fail.
    try {
      barTypeCase[Enums.BarType.HA_CANDLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      barTypeCase[Enums.BarType.HA_HOLLOW.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      barTypeCase[Enums.BarType.HA_OHLC.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      barTypeCase[Enums.BarType.HA_TREND.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
