/*
 * Builds, when the class is first initialized, a lookup table that turns a ChartLabel's ordinal
 * into a fixed case number from 1 to 20. Switch code can then branch on these numbers, which stay
 * the same even if the enum's constants are reordered. The static block fills the table one
 * constant at a time, and any label not listed here keeps the value 0.
 */
package app.chart;

import com.melsanex.platform.common.Enums;

// Maps each ChartLabel ordinal to its case index for switch statements on ChartLabel
class ChartLabelSwitchMap {
    /**
     * Sized from values().length when the class loads, so every ordinal of the ChartLabel present
     * at run time has a slot. Java zero-fills new int arrays, and 0 matches none of the case
     * numbers assigned below.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel = new int[Enums.ChartLabel.values().length];

    static {
        // Each assignment sits in its own try block, so a constant missing from the loaded
        // Enums.ChartLabel only skips its own entry. Referencing such a constant throws
        // NoSuchFieldError, and without the catch the rest of the table would go unfilled.
        try {
            // Example: if CURSOR_HIGH had ordinal 0, slot 0 would get 1, and a switch reading this
            // table would take case 1 for it whatever its ordinal is.
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_OPEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_CLOSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_VOLUME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_TIME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ATR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.BAR_COUNT_DOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_CLOSE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_CLOSE_DIFF.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_TIME.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.DATE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.DATE_TIME.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.EXT_DATA.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.SEMI_LOG.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ACCOUNT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ACCOUNT_BALANCE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ACCOUNT_SESSION_PL.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ACCOUNT_UPL.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        // PNL takes the highest number, 20. The case numbers follow the order of these blocks, not
        // the order in which the enum declares its constants.
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.PNL.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
    }
}
