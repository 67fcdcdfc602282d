/*
 * Swing text formatter for numeric fields whose display style is fixed by a sample value given at
 * construction.
 */
package app.ui3;

import com.melsanex.common.Util;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

public class NumberFormatter extends DefaultFormatter { 

  private double value;
  private int decimalPlaces;

  public NumberFormatter(double value) {
    this.value = value;
    decimalPlaces = Util.getPlaces(value);
    setOverwriteMode(false);
  }

  @Override
  public Object stringToValue(String string) throws ParseException {
    try {
      return Util.toDouble(string);
    } catch (Exception e) { }
    // Any conversion failure is reported as a ParseException at offset 0.
    throw new ParseException(string, 0);
  }

  @Override
  public String valueToString(Object value) {
    // this.value is the constructor sample, not the argument. With a sample of 1.0 or more every
    // value shows as an int, while a sample such as 0.25 shows decimals with the places counted
    // from it.
    if (this.value >= 1.0) return "" + Util.toInt(value);
    return Util.formatDouble(Util.toDouble(value), decimalPlaces);
  }
}
