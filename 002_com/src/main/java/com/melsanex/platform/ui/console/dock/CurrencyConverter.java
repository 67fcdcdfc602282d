/*
 * One-way converter that formats numbers as money in the given currency code through
 * Util.formatCurrency; parsing text back always yields null.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

class CurrencyConverter extends StringConverter<Number> {
    final String currencyCode;

    CurrencyConverter(String currencyCode) { this.currencyCode = currencyCode; }

    @Override
    public String toString(Number d) { return Util.formatCurrency(d.doubleValue(), currencyCode); }

    @Override
    public Number fromString(String str) { return null;}
}
