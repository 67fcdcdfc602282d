/*
 * Shows a number as percentage text with a fixed number of decimals via Util.formatPercent.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

class PercentStringConverter extends StringConverter<Number> {
  final int decimals;
  PercentStringConverter(int decimals) { this.decimals = decimals; }
  /**
   * The decimals count passes straight to Util.formatPercent; a null number throws.
   */
  public String format(Number n) { return Util.formatPercent(n.doubleValue(), decimals); }
  public Number parse(String s) { return null; }
  @Override
  public Number fromString(String s) { return parse(s); }
  @Override
  public String toString(Number n) { return format(n); }
}
