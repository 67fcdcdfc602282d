package com.melsanex.platform.ui.util;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import com.melsanex.common.CommonUtil;

/** Used when allowing user to input double values */
public class NumberFormatter extends DefaultFormatter
{
  private double precision;
  private int decimalPlaces;

  public NumberFormatter(double precision)
  {
    this.precision = precision;
    // For example, a precision of 0.01 gives the number of places used by valueToString.
    this.decimalPlaces = CommonUtil.getDecimalPlaces(precision);
    setOverwriteMode(false);
  }

  /** Parses the text to an object. */
  public Object stringToValue(String s) throws ParseException
  {
    try
    {
      double d = CommonUtil.parseNumber(s);
      return d;
    }
    catch(Exception e)
    {
      // Wraps any parse failure as ParseException, with error offset 0.
      throw new ParseException(s, 0);
    }
  }

  /** Formats the object as a string. */
  public String valueToString(Object obj)
  {
    // A precision of 1 or more prints integers only, e.g. 12.7 becomes CommonUtil.toInt(12.7).
    if (precision >= 1) return CommonUtil.toInt(obj) + "";
    else return CommonUtil.formatDecimal(CommonUtil.toDouble(obj), decimalPlaces);
  }
}
