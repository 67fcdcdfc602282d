/*
 * Lookup tables that turn WaveVisibility and PercentChangeBar constants into the small case
 * numbers a switch uses, indexed by ordinal.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.common.Enums;

class WaveVisibilitySwitchMap {
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$PercentChangeBar;
  /**
   * Each slot left at 0 means no case; for example any WaveVisibility constant other than
   * HIDE_BELOW or HIDE_ABOVE maps to 0.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$WaveVisibility = new int[Enums.WaveVisibility.values().length];

  static {
    // Catching NoSuchFieldError lets a constant that is missing at run time leave its slot at 0
    // instead of failing the class setup.
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$WaveVisibility[Enums.WaveVisibility.HIDE_BELOW.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$WaveVisibility[Enums.WaveVisibility.HIDE_ABOVE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$melsanex$platform$common$Enums$PercentChangeBar = new int[Enums.PercentChangeBar.values().length];
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$PercentChangeBar[Enums.PercentChangeBar.FIRST_BAR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$PercentChangeBar[Enums.PercentChangeBar.LAST_BAR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$PercentChangeBar[Enums.PercentChangeBar.SPECIFIC_BAR.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
