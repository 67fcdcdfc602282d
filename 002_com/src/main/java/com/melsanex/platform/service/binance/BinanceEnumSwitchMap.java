/*
 * Fills two int arrays indexed by enum ordinal that give OrderType and TIF constants small case
 * numbers; a switch reads the number at a constant's ordinal, and unset slots hold 0.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.platform.common.Enums;

// Ordinal lookup tables for switches over order types and time in force values
class BinanceEnumSwitchMap {

    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TIF;
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderType = new int[Enums.OrderType.values().length];

    static {
        // Each write has its own try, so a constant missing from Enums at run time makes
        // NoSuchFieldError skip only its slot, which stays 0.
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.LMT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.MKT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.STP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.STPLMT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.TRAIL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Sized for every TIF ordinal, yet only GTC, IOC and FOK get 1 to 3; DAY, for instance,
        // stays 0.
        $SwitchMap$com$melsanex$platform$common$Enums$TIF = new int[Enums.TIF.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.GTC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.IOC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.FOK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
