package com.melsanex.platform.common;

/**
 * The name some screens use for {@link Messages}: the program's texts, looked up by key in the
 * platform bundle and formatted with the arguments.
 */
public class Resources extends Messages
{
  public static String localize(String key, Object... args) {
    return format(key, args);
  }

  public static String translate(String key, Object... args) {
    return format(key, args);
  }
}
