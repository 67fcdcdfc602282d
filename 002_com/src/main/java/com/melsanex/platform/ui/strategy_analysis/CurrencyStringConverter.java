/*
 * Shows a number as currency text in the given currency via Util.formatCurrency; toString
 * delegates to format.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

class CurrencyStringConverter extends StringConverter<Number> {
  final String currency;
  CurrencyStringConverter(String currency) { this.currency = currency; }
  /**
   * Works through doubleValue, so any Number subtype is accepted; a null number throws.
   */
  public String format(Number n) { return Util.formatCurrency(n.doubleValue(), currency); }
  public Number parse(String s) { return null; }
  @Override
  public Number fromString(String s) { return parse(s); }
  @Override
  public String toString(Number n) { return format(n); }
}
