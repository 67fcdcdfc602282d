package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

/**
 * Writes the values of a study's settings into its label, as in "MA(20,CLOSE)": zero numbers and
 * missing values are left out.
 */
public class SettingValueFormatter
{
  /** Whether a value stays out of the label: null, an integer 0 or a double that rounds to 0 at six places. */
  public static boolean isSkipped(Object val, SettingDescriptor desc)
  {
    if (val == null) return true;
    if (val instanceof Integer && ((Integer)val).intValue() == 0) return true;
    if (val instanceof Double && Util.round((Double)val, 6) == 0) return true;
    return false;
  }

  /**
   * The text of a value in the label: a double rounded to six places, the short label of a bar
   * input, the symbol of an instrument, otherwise the value's text.
   */
  public static String format(Object val, SettingDescriptor desc)
  {
    if (val == null) return null;
    if (val instanceof Double) return "" + Util.round((Double)val, 6);
    if (val instanceof BarInput) return ((BarInput)val).getShortLabel();
    if (val instanceof Instrument) return ((Instrument)val).getSymbol();
    return val.toString();
  }
}
