/*
 * Holds three int arrays indexed by enum ordinal that turn TIF, InstrumentType and OrderType
 * constants into small case numbers for switch lookups. The static block fills them once, when the
 * class is first initialized, and nothing in this class writes to them afterwards. Each array is
 * sized from values().length, so every ordinal has a slot, and a slot the block never sets holds
 * 0, which matches no numbered case.
 */
package com.melsanex.platform.service.ig;

import com.melsanex.platform.common.Enums;

// Ordinal lookup tables for switches over order types, instrument types and time in force values
class IgEnumSwitchMap {

    /**
     * Declared without a value and assigned once near the end of the static block; it must be
     * allocated there before any entry is written.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderType;
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType;
    /**
     * Allocated in its declaration, which runs before the static block, so the TIF entries can be
     * written first.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TIF = new int[Enums.TIF.values().length];

    static {
        // Every write sits in its own try: if a constant no longer exists in Enums at run time,
        // NoSuchFieldError skips just that slot, leaving it 0, and the writes after it still run.
        try {
            // TIF numbers follow the listed order, DAY 1 through MIN5 13; the set is wider than
            // the DAY and GTC that IGService offers.
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.DAY_PLUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.GTC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.GTC_PLUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.GTD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.GTD_PLUS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.IOC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.FOK.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.OPG.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.CLO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.MIN1.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.MIN3.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TIF[Enums.TIF.MIN5.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // Sized for every InstrumentType ordinal; STOCK to CRYPTO_CURRENCY get 1 to 11, while CFD,
        // the only type IGService reports, is not listed and stays 0.
        $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType = new int[Enums.InstrumentType.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.STOCK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CASH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.OPTION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE_OPTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CURRENCY_OPTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDEX_OPTION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.BOND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.MM_FUND.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.MUTUAL_FUND.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CRYPTO_CURRENCY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // LMT, STP, STPLMT and TRAIL get 1 to 4; MKT is not listed and stays 0. These numbers
        // differ from the binance table, where LMT is 1 but STP is 3, so a number means something
        // only within its own array.
        $SwitchMap$com$melsanex$platform$common$Enums$OrderType = new int[Enums.OrderType.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.LMT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.STP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.STPLMT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.TRAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
