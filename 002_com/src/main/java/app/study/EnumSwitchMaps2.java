/*
 * Holds two lookup tables that turn the ordinal of a MAMethod or BarData constant into a fixed
 * case number starting at 1. Each table is sized from its enum's values() length and filled once
 * in the static initializer, and any slot that is not assigned stays 0. Each assignment sits in
 * its own try so that a constant which cannot be resolved at run time raises NoSuchFieldError,
 * which is swallowed; only that slot is left at 0 and the other slots are still filled.
 */
package app.study;

import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

class EnumSwitchMaps2 {
    /**
     * Assigned only in the static block, after the MAMethod table is filled.
     */
    static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData;
    /**
     * Indexed by MAMethod ordinal; SMA through VWMA get the numbers 1 to 10 in the order below.
     */
    static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod = new int[MAMethod.values().length];

    static {
        try {
            // SMA's slot becomes 1; looking up the ordinal of any constant not listed below yields
            // 0.
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.SMA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.TMA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.TEMA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.DEMA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.EMA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.MEMA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.SMMA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.KAMA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.WMA.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$MAMethod[MAMethod.VWMA.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Created here rather than at the declaration, so the final field is set exactly once
        // inside the static block.
        $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData = new int[BarData.values().length];
        try {
            // ASK, BID, MIDPOINT and PRICE get 1 to 4 in that order.
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData[BarData.ASK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData[BarData.BID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData[BarData.MIDPOINT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$sdk$common$Enums$BarData[BarData.PRICE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
