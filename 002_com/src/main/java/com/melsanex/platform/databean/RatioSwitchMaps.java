/*
 * Builds two lookup tables indexed by enum ordinal. TIME_RATIO_CASES numbers 23 TimeRatio
 * constants from 1 to 23, and WAVE_RATIO_CASES numbers 31 WaveRatio constants from 1 to 31, in the
 * order written rather than ordinal order. Both are filled once, when the class initializes.
 * Entries for constants not listed stay 0, which matches none of the assigned numbers. Each
 * assignment sits in its own try, so a constant absent from the loaded enum leaves only its own
 * slot at 0 instead of failing the whole initializer.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

// Maps enum ordinals to switch case numbers.
class RatioSwitchMaps {
  /**
   * Declared without an initializer, so it must be assigned exactly once inside the static block
   * below. Using it there before that assignment would not compile.
   */
  static final int[] WAVE_RATIO_CASES;
  /**
   * This initializer runs before the static block in textual order, so the block can write into
   * the array at once. Its length follows TimeRatio.values(), so every constant has a slot whether
   * or not it is listed.
   */
  static final int[] TIME_RATIO_CASES = new int[Enums.TimeRatio.values().length];

  static {
    // Example: TWO_VS_1 gets 1 whatever its ordinal is; if its ordinal were 5, slot 5 would hold
    // 1.
    try { TIME_RATIO_CASES[Enums.TimeRatio.TWO_VS_1.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.THREE_VS_1.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.THREE_VS_1_2.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.FOUR_VS_2.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.FOUR_VS_3.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.FIVE_VS_1.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.FIVE_VS_3.ordinal()] = 7; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.FIVE_VS_ALL.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    // The zig-zag, flat and triangle entries continue the same numbering. Numbers must stay
    // distinct, since two constants sharing one would be indistinguishable in the table.
    try { TIME_RATIO_CASES[Enums.TimeRatio.B_VS_A_ZIG_ZAG.ordinal()] = 9; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_A_ZIG_ZAG.ordinal()] = 10; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_B_ZIG_ZAG.ordinal()] = 11; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_A_FLAT.ordinal()] = 12; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_B_FLAT.ordinal()] = 13; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.B_VS_A_FLAT.ordinal()] = 14; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_A_B.ordinal()] = 15; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.C_VS_A_TRIANGLE.ordinal()] = 16; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.D_VS_B.ordinal()] = 17; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.E_VS_C.ordinal()] = 18; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.X_VS_W.ordinal()] = 19; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.Y_VS_W.ordinal()] = 20; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.Y_VS_X.ordinal()] = 21; } catch (NoSuchFieldError e) {}
    try { TIME_RATIO_CASES[Enums.TimeRatio.X2_VS_W.ordinal()] = 22; } catch (NoSuchFieldError e) {}
    // Last TimeRatio entry; the numbers run from 1 to 23 without gaps.
    try { TIME_RATIO_CASES[Enums.TimeRatio.Z_VS_W.ordinal()] = 23; } catch (NoSuchFieldError e) {}

    // Created right before its first use; moving the fills above this line would not compile,
    // because a blank final cannot be used before it is assigned.
    WAVE_RATIO_CASES = new int[Enums.WaveRatio.values().length];
    // Same scheme as the time table: FIVE_VS_3_1 gets 1 and the rest follow in written order.
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_VS_3_1.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_3_VS_1.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_VS_1.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_VS_3.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_VS_4.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FIVE_VS_1_4.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FOUR_VS_3.ordinal()] = 7; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.FOUR_VS_2.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.THREE_VS_2.ordinal()] = 9; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.THREE_VS_1.ordinal()] = 10; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.TWO_VS_1.ordinal()] = 11; } catch (NoSuchFieldError e) {}
    // Some names appear in both enums, but the tables are separate: B_VS_A_ZIG_ZAG gets 12 here
    // and 9 in TIME_RATIO_CASES.
    try { WAVE_RATIO_CASES[Enums.WaveRatio.B_VS_A_ZIG_ZAG.ordinal()] = 12; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.C_VS_A_ZIG_ZAG.ordinal()] = 13; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.C_VS_B_ZIG_ZAG.ordinal()] = 14; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.C_VS_A_FLAT.ordinal()] = 15; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.C_VS_B_FLAT.ordinal()] = 16; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.B_VS_A_FLAT.ordinal()] = 17; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.B_VS_A_TRIANGLE.ordinal()] = 18; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.C_VS_A_TRIANGLE.ordinal()] = 19; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.D_VS_B.ordinal()] = 20; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.E_VS_C.ordinal()] = 21; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.E_VS_D.ordinal()] = 22; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.F_VS_D.ordinal()] = 23; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.G_VS_E.ordinal()] = 24; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.H_VS_F.ordinal()] = 25; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.I_VS_G.ordinal()] = 26; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.X_VS_W.ordinal()] = 27; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.Y_VS_W.ordinal()] = 28; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.Y_VS_X.ordinal()] = 29; } catch (NoSuchFieldError e) {}
    try { WAVE_RATIO_CASES[Enums.WaveRatio.X2_VS_W.ordinal()] = 30; } catch (NoSuchFieldError e) {}
    // Last WaveRatio entry; the numbers run from 1 to 31 without gaps.
    try { WAVE_RATIO_CASES[Enums.WaveRatio.Z_VS_W.ordinal()] = 31; } catch (NoSuchFieldError e) {}
  }
}
