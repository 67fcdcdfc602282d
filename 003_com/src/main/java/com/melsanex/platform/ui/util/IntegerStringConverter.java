/*
 * Converts between integers and text through TimeFormat for JavaFX controls. The owner is only
 * null-checked.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.TimeFormat;

import java.util.Objects;

import javafx.util.StringConverter;

class IntegerStringConverter extends StringConverter
{
  IntegerStringConverter(Refreshable owner)
  {
    Objects.requireNonNull(owner);
  }

  @Override
  public String toString(Object value)
  {
    return TimeFormat.format(CommonUtil.toNumber(value));
  }

  public Integer parseInteger(String text)
  {
    try
    {
      return TimeFormat.parse(text);
    }
    catch (Exception e)
    {
      // Text that TimeFormat can't parse becomes 0, so invalid input and zero look the same.
      return 0;
    }
  }

  @Override
  public Object fromString(String text)
  {
    return parseInteger(text);
  }
}
