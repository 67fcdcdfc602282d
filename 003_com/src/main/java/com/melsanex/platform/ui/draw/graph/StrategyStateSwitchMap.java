/*
 * Lookup table from StrategyState ordinals to case numbers: INACTIVE maps to 1, ACTIVE to 2 and
 * DORMANT to 3, and any other constant stays 0.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.sdk.common.Enums;

/**
 * Maps strategy states to switch case indexes.
 */
class StrategyStateSwitchMap {
    static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$StrategyState = new int[Enums.StrategyState.values().length];

    static {
        // Each assignment is guarded separately, so if one constant is absent from the enum at run
        // time its slot stays 0 and the other slots are still filled.
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$StrategyState[Enums.StrategyState.INACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$StrategyState[Enums.StrategyState.ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$StrategyState[Enums.StrategyState.DORMANT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
