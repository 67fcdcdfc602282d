/*
 * One-way converter that renders numbers as percentages with the configured number of decimals via
 * Util.formatPercent; fromString always returns null.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

class PercentConverter extends StringConverter<Number> {
    final int decimals;

    PercentConverter(int decimals) { this.decimals = decimals; }

    @Override
    public String toString(Number d) { return Util.formatPercent(d.doubleValue(), decimals); }

    @Override
    public Number fromString(String str) { return null;}
}
