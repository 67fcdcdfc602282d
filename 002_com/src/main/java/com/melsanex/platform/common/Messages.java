/*
 * Looks up display strings in one resource bundle, loaded once into a static field and shared by
 * all callers. format runs the looked-up text through ChartUtil.normalize, formatRaw returns it
 * unchanged, and formatUS formats it with the US locale. The alias methods all delegate to format.
 */
package com.melsanex.platform.common;

import com.melsanex.common.StringResolver;
import java.util.Locale;

public class Messages
{
  static StringResolver bundle = StringResolver.getInstance("com.melsanex.platform.common.nls.strings");

  public static String format(String key, Object... args) {
    return ChartUtil.normalize(bundle.getString(key, args));
  }

  public static String formatRaw(String key, Object... args) {
    return bundle.getString(key, args);
  }

  public static String formatUS(String key, Object... args) {
    return ChartUtil.normalize(bundle.format(key, Locale.US, args));
  }

  /** The names the callers use for {@link #format(String, Object...)}. */
  public static String get(String key, Object... args) {
    return format(key, args);
  }

  public static String getMessage(String key, Object... args) {
    return format(key, args);
  }

  public static String getString(String key, Object... args) {
    return format(key, args);
  }

  public static String getText(String key) {
    return format(key);
  }

  public static String translate(String key) {
    return format(key);
  }

  /** Log lines are written in US English, whatever the display language. */
  public static String getLogMessage(String key, Object... args) {
    return formatUS(key, args);
  }
}
