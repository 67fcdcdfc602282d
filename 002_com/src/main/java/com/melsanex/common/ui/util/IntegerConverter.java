/*
 * Converts between Integer values and text for JavaFX controls, snapping parsed values down to a
 * multiple of the step.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.Util;

import javafx.util.StringConverter;

public class IntegerConverter extends StringConverter {
  private int step;

  public IntegerConverter(int step) {
    this.step = step;
  }

  public String format(Integer value) {
    return "" + Util.toInt(value);
  }

  public Integer parse(String key) {
    try {
      int value = Util.toInt(key);
      if (value == 0) return value;
      // Java's remainder keeps the sign, so values move toward zero: with step 5, 17 gives 15 and
      // -17 gives -15.
      return step > 1 ? (value - (value % step)) : value;
    }
    catch (Exception exc) {
      return step;
    }
  }

  @Override
  public Object fromString(String string) {
    return parse(string);
  }

  @Override
  public String toString(Object obj) {
    return format((Integer)obj);
  }
}
