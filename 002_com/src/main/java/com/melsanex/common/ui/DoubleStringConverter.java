/*
 * Converts between text and double values for a JavaFX control. toString formats the value through
 * Util at the stored precision, and fromString trims stray text after an exponent before rounding
 * the parsed value to that precision.
 */
package com.melsanex.common.ui;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

class DoubleStringConverter extends StringConverter {
  final double precision;

  DoubleStringConverter(double precision) {
    this.precision = precision;
  }

  @Override
  public String toString(Object value) {
    return Util.formatDouble(Util.toDouble(value), precision);
  }

  public Double parseRounded(String value) {
    // In exponent notation, drop anything after a '.' that follows the exponent
    int exIndex = value.indexOf('E');
    // A lowercase 'e' is searched only when there is no uppercase 'E'.
    if (exIndex < 0) exIndex = value.indexOf('e');
    // Example: "1.5E3.7" has 'E' at 3 and its last '.' at 5, so it becomes "1.5E3"; in "1.5E3" the
    // dot at 1 is before the exponent and stays.
    if (exIndex > 0 && value.lastIndexOf('.') > exIndex) value = value.substring(0, value.lastIndexOf('.'));
    return Util.round(Util.toDouble(value), precision);
  }

  @Override
  public Object fromString(String value) {
    return parseRounded(value);
  }
}
