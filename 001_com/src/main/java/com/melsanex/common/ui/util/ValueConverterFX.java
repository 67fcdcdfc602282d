/*
 * Converts doubles to and from text for JavaFX controls. Steps of 1 or more use plain double
 * formatting, while smaller steps pad the text to the decimal count CommonUtils.decimalPlaces
 * reports for step.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;

import javafx.util.StringConverter;

public class ValueConverterFX extends StringConverter {
  private double step; // Below 1.0 this also sets the number of decimals shown
  private int decimals;

  public ValueConverterFX(double step) {
    this.step = step;
    this.decimals = CommonUtils.decimalPlaces(step);
  }

  public String format(Double v) {
    if (step >= 1.0) return "" + CommonUtils.formatDouble(v);
    return CommonUtils.padDecimals(CommonUtils.toPlainString(v), decimals);
  }

  public Double parse(String str) {
    try {
      return CommonUtils.parseDouble(str);
    }
    catch (Exception ex) {
      // Unparseable text yields step, and valid values are returned as parsed, without rounding to
      // step.
      return step;
    }
  }

  @Override
  public Object fromString(String s) {
    return parse(s);
  }

  @Override
  public String toString(Object object) {
    return format((Double)object);
  }
}
