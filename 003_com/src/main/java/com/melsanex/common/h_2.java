package com.melsanex.common;

/**
 * The short names under which the settings value classes (app.info) call {@link Util}: each member
 * hands on to the Util member that does the same.
 */
public final class h_2
{
  private h_2()
  {
  }

  /** Whether the two values are equal (both null counts as equal); see {@link Util#isEqual(Object, Object)}. */
  public static boolean a(Object a, Object b)
  {
    return Util.isEqual(a, b);
  }

  /** Whether the two values are equal, ignoring case; see {@link Util#equalsIgnoreCase(Object, Object)}. */
  public static boolean b(Object a, Object b)
  {
    return Util.equalsIgnoreCase(a, b);
  }

  /** Removes every trailing c from the buffer. */
  public static void a(StringBuffer buf, char c)
  {
    Util.stripTrailing(buf, c);
  }

  /** Whether the text is null, empty or only white space. */
  public static boolean g_6(String s)
  {
    return Util.isBlank(s);
  }

  /** The text read as a double. */
  public static double a_87(String s)
  {
    return Util.toDouble(s);
  }

  /** The text read as a long. */
  public static long a_7(String s)
  {
    return Util.toLong(s);
  }

  /** The value read as a boolean. */
  public static boolean c(Object value)
  {
    return Util.toBoolean(value);
  }

  /** The long as text. */
  public static String b(long value)
  {
    return Long.toString(value);
  }

  /** The value as text with the given number of decimal places. */
  public static String d(double value, int decimals)
  {
    return Util.formatDouble(value, decimals);
  }

  /** The value of the object's property (getter, method or public field of that name). */
  public static Object a_125(Object bean, String name) throws MWException
  {
    return Util.getPropertyValue(bean, name);
  }
}
