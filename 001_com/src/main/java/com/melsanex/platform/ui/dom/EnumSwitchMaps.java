/*
 * Maps TPRMethod and OrderCursor constants to small case numbers through int arrays indexed by
 * ordinal. Each array is sized from values().length, so every constant has a slot. Slots that are
 * not assigned stay 0.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.common.Enums.TPRMethod;

// Ordinal lookup tables used by switches over these enums
class EnumSwitchMaps {
  /**
   * Only SELL_MKT and BUY_MKT get codes, 1 and 2; every other cursor maps to 0.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor;
  /**
   * ROUND, UP, DOWN and UP_DOWN map to 1 through 4.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod = new int[TPRMethod.values().length];

  static {
    // Each store is wrapped so that a constant missing at run time raises NoSuchFieldError, which
    // is swallowed and leaves that slot at 0 instead of failing class setup.
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[TPRMethod.ROUND.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[TPRMethod.UP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[TPRMethod.DOWN.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[TPRMethod.UP_DOWN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    // Unlike the TPRMethod table, this array is allocated inside the static block before its
    // stores.
    $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor = new int[OrderCursor.values().length];
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor[OrderCursor.SELL_MKT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor[OrderCursor.BUY_MKT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
