/*
 * Builds a table, indexed by ElliottWaveScanPattern ordinal, that gives each pattern its case
 * number: WAVE2, WAVE3, WAVE4, WAVE5 and WAVEE map to 1 through 5 in that order. Each assignment
 * sits in its own try, so a constant missing at run time (NoSuchFieldError) is skipped and does
 * not stop the class from loading. Ordinals that are never assigned keep the default 0.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;

// Ordinal lookup used by switches on ElliottWaveScanPattern.
class ElliottWaveScanPatternSwitchMap {
    /**
     * Sized to the enum's constant count, so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern = new int[ElliottWaveScanPattern.values().length];

    static {
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern[ElliottWaveScanPattern.WAVE2.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern[ElliottWaveScanPattern.WAVE3.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern[ElliottWaveScanPattern.WAVE4.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern[ElliottWaveScanPattern.WAVE5.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ElliottWaveScanPattern[ElliottWaveScanPattern.WAVEE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
