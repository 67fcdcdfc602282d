package com.melsanex.platform.common;

import com.melsanex.common.StringResolver;
import java.util.Locale;

public class Messages
{
  static StringResolver bundle = StringResolver.getInstance("com.melsanex.platform.common.nls.strings");

  /**
   * Resolves the key and normalizes the text with ChartUtil; formatRaw returns it unnormalized.
   */
  public static String format(String key, Object... args) {
    return ChartUtil.normalize(bundle.getString(key, args));
  }

  public static String formatRaw(String key, Object... args) {
    return bundle.getString(key, args);
  }

  /**
   * Formats in the US locale, whatever the default locale is.
   */
  public static String formatUS(String key, Object... args) {
    return ChartUtil.normalize(bundle.format(key, Locale.US, args));
  }
}
