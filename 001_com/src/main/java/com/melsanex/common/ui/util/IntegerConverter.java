/*
 * Converts integers to and from text for JavaFX controls. Parsed values snap toward zero onto
 * multiples of step when step is above 1, and unparseable text yields step.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;

import javafx.util.StringConverter;

public class IntegerConverter extends StringConverter {
  private int step;

  public IntegerConverter(int step) {
    this.step = step;
  }

  public String format(Integer v) {
    return "" + CommonUtils.formatInteger(v);
  }

  public Integer parse(String str) {
    try {
      int i = CommonUtils.parseInteger(str);
      // With step 5, "17" becomes 17 - 2 = 15, and "-17" becomes -15 because Java's remainder
      // keeps the sign.
      if (i == 0) return i;
      // Round to step value if using a step value > 1
      return step > 1 ? i - (i % step) : i;
    }
    catch (Exception ex) {
      return step;
    }
  }

  @Override
  public Object fromString(String s) {
    return parse(s);
  }

  @Override
  public String toString(Object object) {
    return format((Integer)object);
  }
}
