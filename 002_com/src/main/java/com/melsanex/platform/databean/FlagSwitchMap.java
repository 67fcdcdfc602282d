/*
 * Numbers seven Flag constants 1 to 7 in the order written, in a table indexed by ordinal and
 * filled once at class initialization; unlisted constants keep 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

// Maps enum ordinals to switch case numbers.
class FlagSwitchMap {
  /**
   * For example, if CHECK had ordinal 0, FLAG_CASES[0] would hold 7. A constant absent at run time
   * throws NoSuchFieldError, which its try swallows, leaving that slot 0.
   */
  static final int[] FLAG_CASES = new int[Enums.Flag.values().length];

  static {
    try { FLAG_CASES[Enums.Flag.CIRCLE.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.SQUARE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.TRIANGLE.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.OCTOGON.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.FLAG.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.STAR.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    try { FLAG_CASES[Enums.Flag.CHECK.ordinal()] = 7; } catch (NoSuchFieldError e) {}
  }
}
