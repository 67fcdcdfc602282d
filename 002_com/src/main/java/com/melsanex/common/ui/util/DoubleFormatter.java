package com.melsanex.common.ui.util;

/**
 * Turns a number into the text a table cell or chart label shows.
 */
@FunctionalInterface
public interface DoubleFormatter {

  String format(double value);
}
