/*
 * Numbers four DataFormat constants 1 to 4 in the order written, in a table indexed by ordinal;
 * any other constant keeps the array default 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

// Maps enum ordinals to switch case numbers.
class DataFormatSwitchMap {
  static final int[] DATA_FORMAT_CASES = new int[Enums.DataFormat.values().length];

  static {
    // A constant missing from the loaded enum throws NoSuchFieldError, which is caught so that
    // only its slot stays 0 and the class still loads.
    try { DATA_FORMAT_CASES[Enums.DataFormat.CSV2.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { DATA_FORMAT_CASES[Enums.DataFormat.CSV1.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { DATA_FORMAT_CASES[Enums.DataFormat.NINJA_TRADER_END.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { DATA_FORMAT_CASES[Enums.DataFormat.NINJA_TRADER_START.ordinal()] = 4; } catch (NoSuchFieldError e) {}
  }
}
