package com.melsanex.common.util;

/** Turns setting values to the text that settings files store them as. */
public final class ValueUtil {

  private ValueUtil() {
  }

  /**
   * The value as settings files store it (see JsonSerializable.toJsonValue): an enum by its name,
   * a colour as r,g,b[,a], a number or text as itself; "" for null.
   */
  public static String toStringValue(Object value) {
    return JsonSerializable.toJsonValue(value);
  }
}
