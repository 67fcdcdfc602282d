/*
 * Converts between Double values and text, showing whole numbers when the step is 1 or more and
 * otherwise as many decimals as Util.getPlaces finds in the step.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

public class ValueConverterFX extends StringConverter {
  private double step;
  private int places;

  public ValueConverterFX(double step) {
    this.step = step;
    this.places = Util.getPlaces(step);
  }

  public String format(Double value) {
    if (step >= 1)
      return "" + Util.toInt(value);
    return Util.formatDouble(Util.toDouble(value), places);
  }

  public Double parse(String key) {
    try {
      return Util.toDouble(key);
    }
    catch (Exception exc) {
      // Unreadable text falls back to the step value.
      return step;
    }
  }

  @Override
  public Object fromString(String string) {
    return parse(string);
  }

  @Override
  public String toString(Object obj) {
    return format((Double)obj);
  }
}
