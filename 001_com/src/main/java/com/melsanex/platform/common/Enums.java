package com.melsanex.platform.common;

import com.melsanex.common.StringResolver;

public interface Enums extends com.melsanex.common.Enums
{
  public static StringResolver strings = StringResolver.getInstance("com.melsanex.platform.common.nls.enums");

  /**
   * Looks up the key in the enums bundle, formats it with the arguments, then converts the result
   * for display.
   */
  static String localize(String key, Object... args)
  {
    String s = strings.format(key, args);
    return BarFactory.toDisplay(s);
  }
}
