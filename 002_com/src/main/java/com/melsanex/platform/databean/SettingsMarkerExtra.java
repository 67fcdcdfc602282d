/*
 * Wraps JSONSerializable helpers so that each method returns the text for one key and value. The
 * put overloads pick the helper by the value's type, and the methods keep no state between calls.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.awt.Color;
import java.awt.Font;

/**
 * Writes the name/value pairs of an indicator (IndicatorHome.toJSON).
 */
class SettingsMarkerExtra implements JSONSerializable {
  String putString(String key, String value) { return stringNameValue(key, value); }
  /**
   * Uses quotedNameValue, while putString uses stringNameValue; the two methods differ only in the
   * helper they call.
   */
  String putText(String key, String value) { return quotedNameValue(key, value); }
  String put(String key, boolean value) { return booleanNameValue(key, value); }
  /**
   * Calls the same helper as put(key, boolean), so both give identical output.
   */
  String putBoolean(String key, boolean value) { return booleanNameValue(key, value); }
  /** The pair only when the value differs from the default. */
  String put(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  /**
   * A call such as put(k, 1, 2) with int arguments resolves here, because ints widen to float but
   * never convert to boolean.
   */
  String put(String key, float value, float defValue) { return floatNameValueIfChanged(key, value, defValue); }
  String put(String key, float[] value) { return floatArrayNameValue(key, value); }
  String put(String key, Color value) { return colorNameValue(key, value); }
  String putFont(String key, Font value) { return awtFontNameValue(key, value); }
}
