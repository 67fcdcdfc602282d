/*
 * Holds four lookup tables that turn a constant of the shared TIF, OrderStatus, OrderType and
 * InstrumentType enums into a small fixed case number, and each table is indexed by the constant's
 * ordinal. The static initializer fills the tables once, when the class is first used, in the
 * order TIF, OrderStatus, OrderType, InstrumentType. A constant that is not listed keeps the array
 * default of 0, so a lookup for it never matches a case numbered 1 or higher. Each table is sized
 * from values().length, so every ordinal of the loaded enum is a valid index.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.platform.common.Enums;

class EnumSwitchMaps {
    /**
     * The three tables declared without an initializer are final and are assigned exactly once
     * further down in the static block, each just before its entries are filled.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType;
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderType;
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderStatus;
    /**
     * Only the TIF table is created at its declaration. Field initializers and the static block
     * run in text order, so this table exists before the first TIF assignment below. Its thirteen
     * listed constants get 1 through 13 in listing order: DAY is 1 and MIN5 is 13.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TIF = new int[Enums.TIF.values().length];

    static {
        // Each assignment sits in its own try. If the loaded enum lacks the named constant, the
        // NoSuchFieldError skips only that entry: its slot stays 0, and the remaining entries and
        // the class initialization still complete.
        try {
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
        // Only PARTIALLY_FILLED, CANCELED and FILLED get case numbers here, 1 to 3 in that order;
        // every other order status stays 0.
        $SwitchMap$com$melsanex$platform$common$Enums$OrderStatus = new int[Enums.OrderStatus.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderStatus[Enums.OrderStatus.PARTIALLY_FILLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderStatus[Enums.OrderStatus.CANCELED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderStatus[Enums.OrderStatus.FILLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Five order types are numbered, from LMT as 1 through TRAILLMT as 5; every other order
        // type stays 0.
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
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderType[Enums.OrderType.TRAILLMT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Eleven instrument types get 1 through 11 in listing order, from STOCK to CASH; unlisted
        // types stay 0.
        $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType = new int[Enums.InstrumentType.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.STOCK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.FUTURE_OPTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.OPTION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDEX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CURRENCY_OPTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.MUTUAL_FUND.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.MM_FUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.INDEX_OPTION.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.BOND.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$InstrumentType[Enums.InstrumentType.CASH.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}
