package com.melsanex.platform.ui.econcalendar;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display formatting for calendar values.
 */
public final class EconFormat {

  /** The placeholder for a missing value, an em dash (U+2014). */
  public static final String EMPTY_VALUE = "—";

  /** The value fields of a calendar event. */
  public enum Field { ACTUAL, FORECAST, PREVIOUS }

  private EconFormat() {}

  public static String format(Double value, String unit) {
    return format(value, unit, Locale.getDefault(Locale.Category.FORMAT));
  }

  public static String format(Double value, String unit, Locale locale) {
    if (value == null)
      return EMPTY_VALUE;
    // Locale grouping and decimal symbols apply; at most three decimals, halves rounded up, e.g.
    // 1.2345 gives 1.235.
    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
    df.setMaximumFractionDigits(3);
    df.setRoundingMode(RoundingMode.HALF_UP);
    String num = df.format(value);
    if ((unit == null) || unit.isEmpty()) {
      return num;
    }
    // Percent is appended with no space, e.g. 2.5%.
    if (unit.equals("%")) {
      return num + "%";
    }
    // Single currency symbols are prefixed ("$326.5"); other units are appended after a space.
    if ((unit.length() == 1) && "$€£¥".contains(unit))
      return unit + num;
    return num + " " + unit;
  }

  /** Sign of the value: 0 for null, NaN or zero, otherwise +1 or -1. */
  public static int signOf(Double value) {
    if ((value == null) || value.isNaN() || (value == 0.0))
      return 0;
    return (value > 0) ? +1 : -1;
  }

  /**
   * Direction for a value of the given field: the sign of the value, or 0 for the forecast field.
   */
  public static int directionFor(Field field, Double value) {
    // Forecasts never carry a direction, so they get no rise or fall treatment.
    if (field == Field.FORECAST)
      return 0;
    return signOf(value);
  }
}
