/*
 * Converts between numbers and text for a JavaFX control, formatting and rounding values to a
 * fixed precision.
 */
package com.melsanex.common.ui;

import com.melsanex.common.CommonUtils;

import javafx.util.StringConverter;

class ValueStringConverter extends StringConverter {

  final double precision;
  
  ValueStringConverter(double precision) {
    this.precision = precision;
  }

  @Override
  public String toString(Object value) {
    return CommonUtils.formatValue(CommonUtils.toDouble(value), precision);
  }

  /**
   * Tolerates malformed input: "1.5E3.2" loses the ".2" after the exponent, and runs of two or
   * three dots collapse to one. If dots still repeat, the text is cut at the first one, so "1.2.3"
   * parses as "1".
   */
  public Double parse(String text) {
    int idx = text.indexOf('E');
    if (idx < 0) idx = text.indexOf('e');
    if ((idx > 0) && (text.lastIndexOf('.') > idx)) {
      text = text.substring(0, text.lastIndexOf('.'));
    }

    text = CommonUtils.replace(CommonUtils.replace(text, "...", "."), "..", ".");
    int cnt = 0;
    for (int i=0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '.') cnt++;
    }
    if (cnt > 1) text = text.substring(0, text.indexOf('.'));
    
    return CommonUtils.round(CommonUtils.parseDouble(text), precision);
  }

  @Override
  public Object fromString(String s) {
    return parse(s);
  }
}
