/*
 * Converts between Double values and text through TimeFormat for JavaFX controls. The owner is
 * only null-checked.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.TimeFormat;

import java.util.Objects;

import javafx.util.StringConverter;

class DoubleStringConverter extends StringConverter
{
  DoubleStringConverter(Refreshable owner)
  {
    Objects.requireNonNull(owner);
  }

  public String formatDouble(Double value)
  {
    return TimeFormat.format(CommonUtil.toNumber(value));
  }

  public Double parseDouble(String text)
  {
    try
    {
      // Adding 0d turns the parsed number into a double before it is boxed.
      return TimeFormat.parse(text) + 0d;
    }
    catch (Exception e)
    {
      // Any parse failure yields 0.0, so unreadable text reads as zero.
      return 0d;
    }
  }

  @Override // javafx.util.StringConverter
  public Object fromString(String text)
  {
    return parseDouble(text);
  }

  @Override // javafx.util.StringConverter
  public String toString(Object value)
  {
    // A value that is not a Double fails this cast.
    return formatDouble((Double)value);
  }
}
