package com.melsanex.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.*;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import org.json.JSONObject;

/**
 * The core utility class: logging, strings, numbers, dates, collections and files. Files call it as
 * Util, CommonUtil and CommonUtils; the two other names extend it, so each reaches these members.
 */
public class Util
{
  /** US Eastern time (with daylight saving), in which the US exchanges and most feeds report. */
  public static final TimeZone EST = TimeZone.getTimeZone("America/New_York");
  /** US Central time (with daylight saving), the time of the Chicago exchanges. */
  public static final TimeZone CST = TimeZone.getTimeZone("America/Chicago");
  /** Another name of {@link #CST}. */
  public static final TimeZone CT = CST;
  /** The time zone used where no exchange or user time zone is known: US Eastern time. */
  public static final TimeZone DEFAULT_TIME_ZONE = EST;
  /** Another name of {@link #DEFAULT_TIME_ZONE}. */
  public static final TimeZone DEFAULT_TZ = DEFAULT_TIME_ZONE;
  /** Another name of {@link #DEFAULT_TIME_ZONE}. */
  public static final TimeZone defaultTimeZone = DEFAULT_TIME_ZONE;
  /** The time zone of the time stamps sent by the data feeds. */
  public static final TimeZone FEED_TIME_ZONE = EST;
  /** The time zone in which contract expiry dates are given. */
  public static final TimeZone EXPIRY_TIME_ZONE = EST;
  /** Another name of {@link #EXPIRY_TIME_ZONE}. */
  public static final TimeZone expiryTimeZone = EXPIRY_TIME_ZONE;
  /** The time zone of the date and time fields of broker messages. */
  public static final TimeZone DATE_TIME_ZONE = CST;
  /** A calendar in US Eastern time; callers use it for date arithmetic. */
  public static final Calendar ESTCal = Calendar.getInstance(EST, Locale.US);
  /** Date pattern for log messages and file names. */
  public static final String DATE_FORMAT = "MM/dd/yyyy";
  /** Date and time pattern for log messages. */
  public static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
  /** Logger of the data-feed client connections; its records go to the handlers of the parent logger. */
  public static final Logger client = Logger.getLogger("com.melsanex.client");

  /**
   * Adds the items to a list. The list is a collection, or a list-like holder with a public
   * addAll(List) method (the thread-safe item lists of the drawings).
   */
  public static void add(Object list, Object... items)
  {
    if (list == null || items == null || items.length == 0) return;
    if (list instanceof Collection)
    {
      Collection c = (Collection) list;
      for (Object item : items) c.add(item);
      return;
    }
    try
    {
      Method m = list.getClass().getMethod("addAll", List.class);
      m.invoke(list, new ArrayList<>(Arrays.asList(items)));
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException("not a list: " + list.getClass().getName(), e);
    }
  }

  /** Another name of {@link #add(Object, Object...)}. */
  public static void addAll(Object list, Object... items)
  {
    add(list, items);
  }

  /** A modifiable list of the given items. */
  @SafeVarargs
  public static <T> List<T> asList(T... items)
  {
    List<T> list = new ArrayList<>(items == null ? 0 : items.length);
    if (items != null) Collections.addAll(list, items);
    return list;
  }

  /** Another name of {@link #asList(Object...)}. */
  @SafeVarargs
  public static <T> List<T> arrayToList(T... items)
  {
    return asList(items);
  }

  /** Another name of {@link #asList(Object...)}. */
  @SafeVarargs
  public static <T> List<T> createList(T... items)
  {
    return asList(items);
  }

  /** A modifiable list of all the given columns. */
  @SafeVarargs
  public static <T> List<T> allColumns(T... columns)
  {
    return asList(columns);
  }

  /** A modifiable copy of the list; null gives an empty list. */
  public static <T> List<T> copy(List<T> list)
  {
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }

  /** Another name of {@link #copy(List)}. */
  public static <T> List<T> copyList(List<T> list)
  {
    return copy(list);
  }

  /** A modifiable copy of the map that keeps its order; null gives null. */
  public static <K, V> Map<K, V> copy(Map<K, V> map)
  {
    return map == null ? null : new LinkedHashMap<>(map);
  }

  /** Another name of {@link #copy(Map)}. */
  public static <K, V> Map<K, V> copyMap(Map<K, V> map)
  {
    return copy(map);
  }

  /**
   * A copy of the value: lists and other collections become array lists (sets linked hash sets,
   * sorted sets tree sets with the same order), maps linked hash maps,
   * arrays their clone. Other values (strings, numbers and other immutable values) come back as they are.
   */
  @SuppressWarnings("unchecked")
  public static <T> T copy(T value)
  {
    if (value == null) return null;
    if (value instanceof List) return (T) new ArrayList<>((List<?>) value);
    if (value instanceof java.util.SortedSet) return (T) new java.util.TreeSet<>((java.util.SortedSet<?>) value);
    if (value instanceof java.util.Set) return (T) new java.util.LinkedHashSet<>((java.util.Set<?>) value);
    if (value instanceof Collection) return (T) new ArrayList<>((Collection<?>) value);
    if (value instanceof Map) return (T) new LinkedHashMap<>((Map<?, ?>) value);
    if (value.getClass().isArray())
    {
      int n = Array.getLength(value);
      Object copy = Array.newInstance(value.getClass().getComponentType(), n);
      System.arraycopy(value, 0, copy, 0, n);
      return (T) copy;
    }
    return value;
  }

  /** The first element of the collection, or null when it is null or empty. */
  public static <T> T first(Collection<T> c)
  {
    if (c == null || c.isEmpty()) return null;
    if (c instanceof List) return ((List<T>) c).get(0);
    return c.iterator().next();
  }

  /** Another name of {@link #first(Collection)}. */
  public static <T> T firstOf(Collection<T> c)
  {
    return first(c);
  }

  /** Another name of {@link #first(Collection)}. */
  public static <T> T getFirst(Collection<T> c)
  {
    return first(c);
  }

  /** The last element of the list, or null when it is null or empty. */
  public static <T> T getLast(List<T> list)
  {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  /**
   * Searches the sorted list for the key with {@link Collections#binarySearch}; the elements
   * compare with each other. Returns the index, or (-(insertion point) - 1) when it is not found.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static int binarySearch(List list, Object key)
  {
    if (list == null) return -1;
    return Collections.binarySearch(list, key);
  }

  /**
   * The item of the list that stands for the value: the item equal to it, or the first item whose
   * text, or whose getValue() result, is equal to it. Returns null when none is.
   */
  public static <T> T find(List<T> items, Object value)
  {
    if (items == null || value == null) return null;
    for (T item : items)
    {
      if (item == null) continue;
      if (compare(item, value) || compare(item.toString(), value.toString())) return item;
      try
      {
        Method m = item.getClass().getMethod("getValue");
        if (compare(m.invoke(item), value)) return item;
      }
      catch (ReflectiveOperationException e)
      {
        // an item without a value is matched by its text only
      }
    }
    return null;
  }

  /** Another name of {@link #find(List, Object)}. */
  public static <T> T findChoice(List<T> items, Object value)
  {
    return find(items, value);
  }

  /** Calls the public destroy() method of each non-null property, which stops its listening. */
  public static void destroy(Object... properties)
  {
    if (properties == null) return;
    for (Object p : properties)
    {
      if (p == null) continue;
      try
      {
        p.getClass().getMethod("destroy").invoke(p);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalArgumentException("cannot destroy " + p.getClass().getName(), e);
      }
    }
  }

  /** True when the value is equal to one of the values. */
  public static boolean contains(Object value, Object... values)
  {
    if (values == null) return false;
    for (Object v : values) if (compare(value, v)) return true;
    return false;
  }

  /** True when the collection holds a value equal to the value. */
  public static boolean contains(Object value, Collection<?> values)
  {
    if (values == null) return false;
    for (Object v : values) if (compare(value, v)) return true;
    return false;
  }

  /** True when the text holds the part; a null text or part gives false. */
  public static boolean contains(String text, String part)
  {
    return text != null && part != null && text.contains(part);
  }

  /** Another name of {@link #contains(String, String)}. */
  public static boolean containsText(String text, String part)
  {
    return contains(text, part);
  }

  /** True when the text holds the part, ignoring case. */
  public static boolean containsIgnoreCase(String text, String part)
  {
    return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
  }

  /**
   * True when the text holds the part, ignoring case; with wholeWord only where the part stands
   * as a word of its own (no letter or digit just before or after it).
   */
  public static boolean containsIgnoreCase(String text, String part, boolean wholeWord)
  {
    if (!wholeWord) return containsIgnoreCase(text, part);
    if (text == null || part == null || part.isEmpty()) return false;
    String t = text.toLowerCase(Locale.ROOT), p = part.toLowerCase(Locale.ROOT);
    for (int i = t.indexOf(p); i >= 0; i = t.indexOf(p, i + 1))
    {
      int end = i + p.length();
      if ((i == 0 || !Character.isLetterOrDigit(t.charAt(i - 1))) && (end == t.length() || !Character.isLetterOrDigit(t.charAt(end)))) return true;
    }
    return false;
  }

  /** True when the text holds one of the parts. */
  public static boolean containsString(String text, String... parts)
  {
    if (text == null || parts == null) return false;
    for (String p : parts) if (p != null && text.contains(p)) return true;
    return false;
  }

  /** True when the array holds a string equal to the value. */
  public static boolean containsString(String[] values, String value)
  {
    return contains(value, (Object[]) values);
  }

  /** True when the value is equal to one of the values. */
  public static boolean containsAny(Object value, Object... values)
  {
    return contains(value, values);
  }

  /** True when the map holds one of the keys. */
  public static boolean containsAny(Map<?, ?> map, Object... keys)
  {
    if (map == null || keys == null) return false;
    for (Object k : keys) if (map.containsKey(k)) return true;
    return false;
  }

  /** True when the array holds the value. */
  public static boolean containsInt(int value, int... values)
  {
    if (values == null) return false;
    for (int v : values) if (v == value) return true;
    return false;
  }

  /** True when the array holds a string equal to the value. */
  public static boolean arrayContains(String[] values, String value)
  {
    return contains(value, (Object[]) values);
  }

  /** True when the value is equal to one of the values. */
  public static boolean arrayContains(String value, String... values)
  {
    return contains(value, (Object[]) values);
  }

  /** True when the text is equal to one of the values (null matches null). */
  public static boolean equalsAny(String text, String... values)
  {
    return contains(text, (Object[]) values);
  }

  /** True when the text is equal to one of the values, ignoring case. */
  public static boolean equalsAnyIgnoreCase(String text, String... values)
  {
    if (values == null) return false;
    for (String v : values) if (compareIgnoreCase(text, v)) return true;
    return false;
  }

  /**
   * True when the two values are equal: both null, or equal by equals(). Lists are equal element
   * by element, maps entry by entry (each with this method), arrays by their elements, and numbers
   * of different classes by their value.
   */
  public static boolean compare(Object a, Object b)
  {
    if (a == b) return true;
    if (a == null || b == null) return false;
    if (a instanceof List && b instanceof List)
    {
      List<?> la = (List<?>) a, lb = (List<?>) b;
      if (la.size() != lb.size()) return false;
      Iterator<?> ia = la.iterator(), ib = lb.iterator();
      while (ia.hasNext() && ib.hasNext()) if (!compare(ia.next(), ib.next())) return false;
      return true;
    }
    if (a instanceof Map && b instanceof Map)
    {
      Map<?, ?> ma = (Map<?, ?>) a, mb = (Map<?, ?>) b;
      if (ma.size() != mb.size()) return false;
      for (Map.Entry<?, ?> e : ma.entrySet())
      {
        if (!mb.containsKey(e.getKey()) || !compare(e.getValue(), mb.get(e.getKey()))) return false;
      }
      return true;
    }
    if (a.getClass().isArray() && b.getClass().isArray()) return Objects.deepEquals(a, b);
    if (a instanceof Number && b instanceof Number && a.getClass() != b.getClass())
    {
      return ((Number) a).doubleValue() == ((Number) b).doubleValue();
    }
    return a.equals(b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equal(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean areEqual(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalValues(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalsOrBothNull(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalObjects(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalsSafe(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalsNullSafe(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalsValue(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean colorEquals(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean collectionsEqual(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equalLists(Object a, Object b)
  {
    return compare(a, b);
  }

  /** True when both are null or both have the same text. */
  public static boolean equalStrings(Object a, Object b)
  {
    if (a == null || b == null) return a == b;
    return a.toString().equals(b.toString());
  }

  /** True when both dates are null or stand for the same day (year, month and day of month). */
  public static boolean datesEqual(Date a, Date b)
  {
    if (a == null || b == null) return a == b;
    Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
    ca.setTime(a);
    cb.setTime(b);
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
  }

  /** True when both lists hold the same objects (the same references) in the same order. */
  public static boolean compareRef(List<?> a, List<?> b)
  {
    if (a == b) return true;
    if (a == null || b == null || a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++) if (a.get(i) != b.get(i)) return false;
    return true;
  }

  /** True when both are null or have the same text, ignoring case. */
  public static boolean compareIgnoreCase(Object a, Object b)
  {
    if (a == null || b == null) return a == b;
    return a.toString().equalsIgnoreCase(b.toString());
  }

  /** Another name of {@link #compareIgnoreCase(Object, Object)}. */
  public static boolean equalsIgnoreCase(Object a, Object b)
  {
    return compareIgnoreCase(a, b);
  }

  /** Another name of {@link #compareIgnoreCase(Object, Object)}. */
  public static boolean equalIgnoreCase(Object a, Object b)
  {
    return compareIgnoreCase(a, b);
  }

  /** The value as an int: numbers by intValue(), text parsed (decimals are cut off), other values and null give 0. */
  public static int asInt(Object value)
  {
    if (value instanceof Number) return ((Number) value).intValue();
    if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
    if (value == null) return 0;
    String s = value.toString().trim();
    if (s.isEmpty()) return 0;
    try
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      try
      {
        return (int) Double.parseDouble(s);
      }
      catch (NumberFormatException e2)
      {
        return 0;
      }
    }
  }

  /** The text of the value, or null when it is null. */
  public static String asString(Object value)
  {
    return value == null ? null : value.toString();
  }

  /** The value as a Long. */
  public static Long boxLong(long value)
  {
    return Long.valueOf(value);
  }

  /** The value as a double with the digits it shows as a float (0.1f gives 0.1, not 0.10000000149). */
  public static double float2Double(float value)
  {
    if (Float.isNaN(value) || Float.isInfinite(value)) return value;
    return Double.parseDouble(Float.toString(value));
  }

  /** The value, or 0 when it is null. */
  public static float floatOrZero(Float value)
  {
    return value == null ? 0f : value;
  }

  /** The value, or 0 when it is null. */
  public static double getDouble(Double value)
  {
    return getDouble(value, 0d);
  }

  /** The value, or the default when it is null. */
  public static double getDouble(Double value, double defaultValue)
  {
    return value == null ? defaultValue : value;
  }

  /** The largest multiple of the step that is not above the value. */
  public static double floor(double value, double step)
  {
    if (step <= 0) return value;
    return Math.floor(value / step) * step;
  }

  /** The largest multiple of the step that is not above the value. */
  public static float floor(float value, float step)
  {
    return (float) floor((double) value, (double) step);
  }

  /** The smallest multiple of the step that is not below the value. */
  public static double ceil(double value, double step)
  {
    if (step <= 0) return value;
    return Math.ceil(value / step) * step;
  }

  /** The value rounded half up to the number of decimal places, as text with that many places (2.345, 2 gives "2.35"). */
  public static String doRound(double value, int places)
  {
    return formatDouble(value, places);
  }

  /** True when the value lies between the two bounds (inclusive), in either order. */
  public static boolean between(double value, double bound1, double bound2)
  {
    return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
  }

  /** True with the given probability (0 never, 1 always). */
  public static boolean binaryProbability(double probability)
  {
    return ThreadLocalRandom.current().nextDouble() < probability;
  }

  /** The value of the array closest to the value (the first of equally close ones), or the value when the array is empty. */
  public static double closest(double value, double[] values)
  {
    if (values == null || values.length == 0) return value;
    double best = values[0];
    for (double v : values) if (Math.abs(v - value) < Math.abs(best - value)) best = v;
    return best;
  }

  /** The number of values that are not 0. */
  public static int count(int... values)
  {
    int n = 0;
    if (values != null) for (int v : values) if (v != 0) n++;
    return n;
  }

  /** The number of decimal places the value shows (0.25 gives 2, 5.0 gives 0). */
  public static int getPlaces(double value)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return 0;
    return Math.max(0, new BigDecimal(Double.toString(value)).stripTrailingZeros().scale());
  }

  /** The number of decimal places the value shows as a float (0.1f gives 1). */
  public static int getPlaces(float value)
  {
    if (Float.isNaN(value) || Float.isInfinite(value)) return 0;
    return Math.max(0, new BigDecimal(Float.toString(value)).stripTrailingZeros().scale());
  }

  /** Another name of {@link #getPlaces(double)}. */
  public static int getDecimalPlaces(double value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(float)}. */
  public static int getDecimalPlaces(float value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(double)}. */
  public static int decimalPlaces(double value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(float)}. */
  public static int decimalPlaces(float value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(double)}. */
  public static int countDecimals(double value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(double)}. */
  public static int getPrecision(double value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(float)}. */
  public static int getPrecision(float value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(float)}. */
  public static int getDecimals(float value)
  {
    return getPlaces(value);
  }

  /** Another name of {@link #getPlaces(double)}. */
  public static int getDecimals(double value)
  {
    return getPlaces(value);
  }

  /**
   * Checks a dash pattern for a stroke: null or none (a solid line, as UIUtil.stroke draws it) is
   * fine; otherwise each length must be zero or more and at least one above zero.
   * @throws IllegalArgumentException when the pattern cannot be drawn
   */
  public static void checkDash(float[] dash)
  {
    if (dash == null || dash.length == 0) return;
    boolean any = false;
    for (float d : dash)
    {
      if (d < 0 || Float.isNaN(d)) throw new IllegalArgumentException("negative dash length: " + Arrays.toString(dash));
      if (d > 0) any = true;
    }
    if (!any) throw new IllegalArgumentException("dash lengths all zero: " + Arrays.toString(dash));
  }

  /** Converts the arguments in place to the parameter types: numbers to the numeric type, values to text, text to numbers and booleans. */
  public static void convertParams(Class<?>[] types, Object[] args)
  {
    if (types == null || args == null) return;
    for (int i = 0; i < types.length && i < args.length; i++)
    {
      Class<?> t = types[i];
      Object a = args[i];
      if (a == null || t.isInstance(a)) continue;
      if (t == String.class)
      {
        args[i] = a.toString();
        continue;
      }
      if (t == boolean.class || t == Boolean.class)
      {
        args[i] = a instanceof Number ? ((Number) a).doubleValue() != 0 : Boolean.parseBoolean(a.toString().trim());
        continue;
      }
      Number n;
      if (a instanceof Number) n = (Number) a;
      else
      {
        try
        {
          n = Double.valueOf(a.toString().trim());
        }
        catch (NumberFormatException e)
        {
          continue;
        }
      }
      if (t == int.class || t == Integer.class) args[i] = n.intValue();
      else if (t == long.class || t == Long.class) args[i] = n.longValue();
      else if (t == double.class || t == Double.class) args[i] = n.doubleValue();
      else if (t == float.class || t == Float.class) args[i] = n.floatValue();
      else if (t == short.class || t == Short.class) args[i] = n.shortValue();
      else if (t == byte.class || t == Byte.class) args[i] = n.byteValue();
    }
  }

  /** The id in radix 36, the compact form ids are stored in. */
  public static String formatId(long id)
  {
    return Long.toString(id, 36);
  }

  /** The id in radix 36, or null when it is null. */
  public static String formatId(Long id)
  {
    return id == null ? null : formatId(id.longValue());
  }

  /** Another name of {@link #formatId(long)}. */
  public static String fromLong(long id)
  {
    return formatId(id);
  }

  /** Another name of {@link #formatId(Long)}. */
  public static String encodeLong(Long id)
  {
    return formatId(id);
  }

  /** The number written in radix 36 (as {@link #formatId(long)} writes it); null or empty text gives 0. */
  public static long fromRadix36(String text)
  {
    if (text == null || text.trim().isEmpty()) return 0;
    return Long.parseLong(text.trim(), 36);
  }

  private static final AtomicLong lastGeneratedId = new AtomicLong();

  /** A new id, unique in this run and larger than the ids of earlier runs: the current time in milliseconds, raised past the last id given. */
  public static long generateId()
  {
    long now = System.currentTimeMillis();
    return lastGeneratedId.updateAndGet(last -> Math.max(last + 1, now));
  }

  /** Another name of {@link #generateId()}. */
  public static long createId()
  {
    return generateId();
  }

  /** A new random unique text (a UUID); each call gives a new String object. */
  public static String createUniqueId()
  {
    return UUID.randomUUID().toString();
  }

  /** A new random key for a session, 32 hexadecimal digits. */
  public static String getSessionKey()
  {
    return UUID.randomUUID().toString().replace("-", "");
  }

  private static final String instanceId = Long.toString(ProcessHandle.current().pid(), 36) + "-" + Long.toString(System.currentTimeMillis(), 36);

  /** The id of this running program: its process id and start time. */
  public static String getInstanceId()
  {
    return instanceId;
  }

  /** Compresses the bytes with the deflate (zlib) format. */
  public static byte[] compress(byte[] data)
  {
    if (data == null) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
    try (DeflaterOutputStream z = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION)))
    {
      z.write(data);
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  /** Another name of {@link #compress(byte[])}. */
  public static byte[] encodeBytes(byte[] data)
  {
    return compress(data);
  }

  /** Expands compressed bytes: gzip data (as {@code gzip} writes it) or deflate (zlib) data (as {@link #compress(byte[])} writes it). */
  public static byte[] decompress(byte[] data)
  {
    if (data == null) return null;
    boolean gz = data.length >= 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    try (InputStream z = gz ? new java.util.zip.GZIPInputStream(new ByteArrayInputStream(data)) : new InflaterInputStream(new ByteArrayInputStream(data)))
    {
      return z.readAllBytes();
    }
    catch (IOException e)
    {
      throw new IllegalStateException("not compressed data: " + e.getMessage(), e);
    }
  }

  /** The bytes of a response body: expanded when they are gzip or deflate (zlib) data, otherwise a copy of them. */
  public static byte[] copyBytes(byte[] data)
  {
    if (data == null) return null;
    boolean gz = data.length >= 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    boolean zlib = data.length >= 2 && (data[0] & 0x0f) == 8 && ((data[0] & 0xff) << 8 | (data[1] & 0xff)) % 31 == 0;
    return gz || zlib ? decompress(data) : data.clone();
  }

  /** The text encoded for a URL query value (UTF-8). */
  public static String encodeValue(String value)
  {
    return value == null ? "" : java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  /** The three-letter (ISO 3166 alpha-3) code of a two-letter country code; other codes come back as they are. */
  public static String convertToISO3(String countryCode)
  {
    if (countryCode == null || countryCode.length() != 2) return countryCode;
    try
    {
      return Locale.of("", countryCode.toUpperCase(Locale.ROOT)).getISO3Country();
    }
    catch (MissingResourceException e)
    {
      return countryCode;
    }
  }

  /** The root of a futures symbol: the symbol less its month code and year ("ESZ4" and "ESZ24" give "ES"); other symbols come back as they are. */
  public static String getBaseSymbol(String symbol)
  {
    if (symbol == null) return null;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.+?)[FGHJKMNQUVXZ](\\d{1,2}|\\d{4})$").matcher(symbol.trim());
    return m.matches() ? m.group(1) : symbol;
  }

  /** The text trimmed and without enclosing double quotes; null gives an empty text. */
  public static String clean(String text)
  {
    if (text == null) return "";
    String s = text.trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1).trim();
    return s;
  }

  /** The name trimmed, with the characters a file name cannot hold (\ / : * ? " < > |) replaced by '_'; null gives null. */
  public static String cleanName(String name)
  {
    if (name == null) return null;
    return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
  }

  /** The digits, decimal point and minus sign of the text, without other characters; null gives null. */
  public static String cleanNumber(String text)
  {
    if (text == null) return null;
    return text.replaceAll("[^0-9.\\-]", "");
  }

  /** The text without byte order marks and control characters (each becomes a space), trimmed; null gives an empty text. */
  public static String cleanText(String text)
  {
    if (text == null) return "";
    return text.replace("\uFEFF", "").replaceAll("[\\p{Cntrl}&&[^\\r\\n\\t]]", " ").trim();
  }

  /** True when the text is null or empty. */
  public static boolean empty(String text)
  {
    return text == null || text.isEmpty();
  }

  /**
   * The values as CSV fields joined by commas (one value gives one field): null gives an empty
   * field; text holding a comma, quote or line break is put in double quotes with its quotes
   * doubled. Text already in quotes stays as it is.
   */
  public static String csv(Object... values)
  {
    if (values == null) return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      if (i > 0) sb.append(',');
      Object value = values[i];
      if (value == null) continue;
      String s = value.toString();
      if ((s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
          || (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)) sb.append(s);
      else sb.append('"').append(s.replace("\"", "\"\"")).append('"');
    }
    return sb.toString();
  }

  /** The value as one CSV field, as {@link #csv(Object...)} writes it. */
  public static String csvField(Object value)
  {
    return csv(new Object[] {value});
  }

  /** The value of a CSV field: trimmed, without enclosing quotes and with doubled quotes made single; null gives null. */
  public static String decodeCsv(String field)
  {
    if (field == null) return null;
    String s = field.trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1).replace("\"\"", "\"");
    return s;
  }

  /**
   * True when each value (nulls and empty values are skipped) is a date in the pattern: it parses
   * strictly and to its end. With a pattern of letters only (fields with no separators) each
   * value must also be as long as the pattern.
   */
  public static boolean checkFormat(String[] values, String pattern)
  {
    if (values == null || pattern == null) return false;
    boolean lettersOnly = pattern.chars().allMatch(Character::isLetter);
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
    f.setLenient(false);
    boolean any = false;
    for (String v : values)
    {
      if (v == null || v.trim().isEmpty()) continue;
      String s = v.trim();
      if (lettersOnly && s.length() != pattern.length()) return false;
      java.text.ParsePosition pos = new java.text.ParsePosition(0);
      if (f.parse(s, pos) == null || pos.getIndex() != s.length()) return false;
      any = true;
    }
    return any;
  }

  /** The date patterns {@link #detectDateFormat(List)} tries, in order. */
  private static final String[] DATE_PATTERNS = {
    "yyyyMMdd HH:mm:ss", "yyyyMMdd HHmmss", "yyyyMMdd HH:mm", "yyyyMMddHHmmss", "yyyyMMdd",
    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
    "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
    "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "M/d/yyyy HH:mm:ss", "M/d/yyyy HH:mm", "M/d/yyyy",
    "MM/dd/yy HH:mm:ss", "MM/dd/yy HH:mm", "MM/dd/yy",
    "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy",
    "dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy", "dd MMM yyyy", "MMM dd, yyyy", "MMM dd yyyy"
  };

  /**
   * The date format that every (non-empty) sample parses with, or null when none fits. Callers parse
   * the samples as normalizeDate leaves them (separators dropped), so the format is the pattern
   * without its separators, and the samples must parse with that too.
   */
  public static SimpleDateFormat detectDateFormat(List<?> samples)
  {
    if (samples == null || samples.isEmpty()) return null;
    String[] values = new String[samples.size()], plain = new String[samples.size()];
    for (int i = 0; i < values.length; i++) values[i] = samples.get(i) == null ? null : samples.get(i).toString();
    for (int i = 0; i < values.length; i++) plain[i] = normalizeDate(values[i]);
    for (String p : DATE_PATTERNS)
    {
      String q = p.replaceAll("[^A-Za-z']", "");
      if (checkFormat(values, p) && checkFormat(plain, q)) return new SimpleDateFormat(q, Locale.US);
    }
    return null;
  }

  /** The date format the text parses with, or null when it is not a date. */
  public static SimpleDateFormat detectDateFormat(String text)
  {
    return text == null ? null : detectDateFormat(Collections.singletonList(text));
  }

  /** The value with the number of decimal places, rounded half up, without grouping (1234.5, 2 gives "1234.50"). */
  public static String formatDouble(double value, int decimals)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
    return new BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP).toPlainString();
  }

  /** The value with the number of decimal places; null gives an empty text. */
  public static String formatDouble(Double value, int decimals)
  {
    return value == null ? "" : formatDouble(value.doubleValue(), decimals);
  }

  /** The value in plain digits (no exponent, no grouping) without trailing zeros (2.50 gives "2.5", 3.0 gives "3"). */
  public static String formatDouble(double value)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
    if (value == 0) return "0";
    return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
  }

  /** The value in plain digits without trailing zeros; null gives an empty text. */
  public static String formatDouble(Double value)
  {
    return value == null ? "" : formatDouble(value.doubleValue());
  }

  /** The float in plain digits as it shows (0.1f gives "0.1"), without trailing zeros. */
  public static String formatDouble(float value)
  {
    return formatFloat(value);
  }

  /** The whole number in plain digits. */
  public static String formatDouble(long value)
  {
    return Long.toString(value);
  }

  /** The value rounded to a multiple of the increment and shown with the increment's decimal places (2.3, 0.25 gives "2.25"). */
  public static String formatDouble(double value, double increment)
  {
    if (increment <= 0) return formatDouble(value);
    return formatDouble(Math.round(value / increment) * increment, getPlaces(increment));
  }

  /** The float in plain digits as it shows (0.1f gives "0.1"), without trailing zeros. */
  public static String formatFloat(float value)
  {
    if (Float.isNaN(value) || Float.isInfinite(value)) return Float.toString(value);
    if (value == 0) return "0";
    return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatFloat(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** The value rounded to at most the number of decimal places, without trailing zeros (1.2500, 3 gives "1.25"). */
  public static String formatDoubleShort(double value, int maxDecimals)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
    BigDecimal d = new BigDecimal(Double.toString(value)).setScale(Math.max(0, maxDecimals), java.math.RoundingMode.HALF_UP);
    return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
  }

  /** The float rounded to at most the number of decimal places, without trailing zeros. */
  public static String formatDoubleShort(float value, int maxDecimals)
  {
    return formatDoubleShort(float2Double(value), maxDecimals);
  }

  /** The whole number as it is (it has no decimals to round). */
  public static String formatDoubleShort(long value, int maxDecimals)
  {
    return Long.toString(value);
  }

  /** Another name of {@link #formatDoubleShort(float, int)}. */
  public static String formatFloatShort(float value, int maxDecimals)
  {
    return formatDoubleShort(value, maxDecimals);
  }

  /** Another name of {@link #formatDoubleShort(double, int)}. */
  public static String formatSize(double value, int maxDecimals)
  {
    return formatDoubleShort(value, maxDecimals);
  }

  /** Another name of {@link #formatDouble(double)}. */
  public static String formatDoubleValue(double value)
  {
    return formatDouble(value);
  }

  /** Another name of {@link #formatDouble(Double)}. */
  public static String formatDoubleValue(Double value)
  {
    return formatDouble(value);
  }

  /** Another name of {@link #formatFloat(float)}. */
  public static String formatFloatValue(float value)
  {
    return formatFloat(value);
  }

  /** Another name of {@link #formatFloat(float)}. */
  public static String formatQty(float quantity)
  {
    return formatFloat(quantity);
  }

  /** Another name of {@link #formatFloat(float)}. */
  public static String formatQuantity(float quantity)
  {
    return formatFloat(quantity);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String format(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** Another name of {@link #formatDouble(double)}. */
  public static String format(double value)
  {
    return formatDouble(value);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatDecimal(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** Another name of {@link #formatDouble(Double, int)}. */
  public static String formatDecimal(Double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatNumber(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** Another name of {@link #formatDouble(double)}. */
  public static String formatNumber(double value)
  {
    return formatDouble(value);
  }

  /** Another name of {@link #formatFloat(float)}. */
  public static String formatNumber(float value)
  {
    return formatFloat(value);
  }

  /** Another name of {@link #formatDouble(long)}. */
  public static String formatNumber(long value)
  {
    return formatDouble(value);
  }

  /** The fraction as a percentage with the number of decimal places (0.1234, 1 gives "12.3%"). */
  public static String formatPercent(double fraction, int decimals)
  {
    return formatDouble(fraction * 100, decimals) + "%";
  }

  /** The fraction as a percentage; null gives an empty text. */
  public static String formatPercent(Double fraction, int decimals)
  {
    return fraction == null ? "" : formatPercent(fraction.doubleValue(), decimals);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatPrice(double price, int decimals)
  {
    return formatDouble(price, decimals);
  }

  /** A price value in plain digits (floats as they show) so that it reads back as a number; null gives an empty text. */
  public static String formatPrice(Object price)
  {
    if (price == null) return "";
    if (price instanceof Float) return formatFloat((Float) price);
    if (price instanceof Number) return formatDouble(((Number) price).doubleValue());
    return price.toString();
  }

  /** The integer in plain digits; null gives an empty text. */
  public static String formatInteger(Integer value)
  {
    return value == null ? "" : value.toString();
  }

  /**
   * A property value as text: null gives an empty text, floats and doubles their plain digits,
   * dates their date and time, other values their text.
   */
  public static String formatObject(Object value)
  {
    if (value == null) return "";
    if (value instanceof Float) return formatFloat((Float) value);
    if (value instanceof Double) return formatDouble((Double) value);
    if (value instanceof Date) return formatDateTime(((Date) value).getTime());
    return value.toString();
  }

  /** Another name of {@link #formatObject(Object)}. */
  public static String formatValue(Object value)
  {
    return formatObject(value);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatValue(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** The value shown with the decimal places of the tick size. */
  public static String formatValue(double value, double tick)
  {
    return formatDouble(value, getPlaces(tick));
  }

  /** The value formatted with the format; a null format gives the plain digits. */
  public static String formatValue(double value, java.text.Format format)
  {
    return format == null ? formatDouble(value) : format.format(value);
  }

  /** A currency format for the currency code (US style grouping and two or the currency's decimals); an unknown code gives the code as prefix. */
  public static DecimalFormat getCurrencyFormat(String currencyCode)
  {
    DecimalFormat f = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
    if (currencyCode == null) return f;
    try
    {
      Currency c = Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ROOT));
      f.setCurrency(c);
      if (c.getDefaultFractionDigits() >= 0)
      {
        f.setMinimumFractionDigits(c.getDefaultFractionDigits());
        f.setMaximumFractionDigits(c.getDefaultFractionDigits());
      }
    }
    catch (IllegalArgumentException e)
    {
      DecimalFormatSymbols s = f.getDecimalFormatSymbols();
      s.setCurrencySymbol(currencyCode + " ");
      f.setDecimalFormatSymbols(s);
    }
    return f;
  }

  /** The amount in the currency ("$1,234.50" for USD); null gives an empty text. */
  public static String formatCurrency(Double amount, String currencyCode)
  {
    if (amount == null) return "";
    return getCurrencyFormat(currencyCode).format(amount.doubleValue());
  }

  /** The arguments joined by spaces. */
  public static String formatArgs(List<String> args)
  {
    return args == null ? "" : String.join(" ", args);
  }

  /** The trade conditions for display: trimmed, with runs of white space made one space; null gives an empty text. */
  public static String formatConditions(String conditions)
  {
    return conditions == null ? "" : conditions.trim().replaceAll("\\s+", " ");
  }

  /** A column label for display: trimmed, with the written "\n" made a line break; null gives an empty text. */
  public static String formatLabel(String label)
  {
    return label == null ? "" : label.trim().replace("\\n", "\n");
  }

  /** The text, or an empty text when it is null. */
  public static String formatText(String text)
  {
    return text == null ? "" : text;
  }

  /** The format with each placeholder replaced by the text; a null format gives the text. */
  public static String formatMessage(String format, String placeholder, String text)
  {
    if (format == null) return text;
    if (placeholder == null || placeholder.isEmpty()) return format;
    return format.replace(placeholder, text == null ? "" : text);
  }

  /** A line of a printed stack trace without its indent and "at " prefix; null gives an empty text. */
  public static String formatStackLine(String line)
  {
    if (line == null) return "";
    String s = line.trim();
    return s.startsWith("at ") ? s.substring(3).trim() : s;
  }

  /** The time in the pattern (SimpleDateFormat letters, US names) in the time zone; a null zone is the local one. */
  public static String formatDate(long time, String pattern, TimeZone tz)
  {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
    f.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
    return f.format(new Date(time));
  }

  /** The time in the pattern in the local time zone. */
  public static String formatDate(long time, String pattern)
  {
    return formatDate(time, pattern, null);
  }

  /** The date in the pattern in the local time zone; null gives an empty text. */
  public static String formatDate(Date date, String pattern)
  {
    return date == null ? "" : formatDate(date.getTime(), pattern, null);
  }

  /** The date as MM/dd/yyyy in the time zone. */
  public static String formatDate(long time, TimeZone tz)
  {
    return formatDate(time, DATE_FORMAT, tz);
  }

  /** The date as MM/dd/yyyy in the local time zone. */
  public static String formatDate(long time)
  {
    return formatDate(time, DATE_FORMAT, null);
  }

  /** The date as MM/dd/yyyy in the local time zone; null gives an empty text. */
  public static String formatDate(Long time)
  {
    return time == null ? "" : formatDate(time.longValue());
  }

  /** The time formatted with the format; a null time gives an empty text. */
  public static String formatDate(Long time, java.text.DateFormat format)
  {
    return time == null ? "" : format.format(new Date(time));
  }

  /** Another name of {@link #formatDate(long, String)}. */
  public static String format(long time, String pattern)
  {
    return formatDate(time, pattern, null);
  }

  /** Another name of {@link #formatDate(long)}. */
  public static String formatDay(long time)
  {
    return formatDate(time);
  }

  /** Another name of {@link #formatDate(long)}. */
  public static String formatMMDDYYYY(long time)
  {
    return formatDate(time);
  }

  /** The date as MM/dd/yyyy in the local time zone; null gives an empty text. */
  public static String formatMMDDYYYY(Date date)
  {
    return date == null ? "" : formatDate(date.getTime());
  }

  /** Another name of {@link #formatDate(long, TimeZone)}. */
  public static String formatMMDDYYYY(long time, TimeZone tz)
  {
    return formatDate(time, DATE_FORMAT, tz);
  }

  /** The date as MM/dd/yyyy in US Eastern time. */
  public static String formatMMDDYYYYEST(long time)
  {
    return formatDate(time, DATE_FORMAT, EST);
  }

  /** The date as MM/dd/yyyy in US Eastern time; null gives an empty text. */
  public static String formatMMDDYYYYEST(Long time)
  {
    return time == null ? "" : formatMMDDYYYYEST(time.longValue());
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss in the local time zone. */
  public static String formatDateTime(long time)
  {
    return formatDate(time, DATE_TIME_FORMAT, null);
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss in the time zone. */
  public static String formatDateTime(long time, TimeZone tz)
  {
    return formatDate(time, DATE_TIME_FORMAT, tz);
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss; null gives an empty text. */
  public static String formatDateTime(Long time)
  {
    return time == null ? "" : formatDateTime(time.longValue());
  }

  /** Another name of {@link #formatDateTime(long)}. */
  public static String formatMMDDYYYYHHMMSS(long time)
  {
    return formatDateTime(time);
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss in the time zone. */
  public static String formatMMDDYYYYHHMMSS(long time, TimeZone tz)
  {
    return formatDate(time, DATE_TIME_FORMAT, tz);
  }

  /** The date and time as MM/dd/yyyy HH:mm in the local time zone. */
  public static String formatMMDDYYYYHHMM(long time)
  {
    return formatDate(time, "MM/dd/yyyy HH:mm", null);
  }

  /** The date and time as MM/dd/yyyy HH:mm in the time zone. */
  public static String formatMMDDYYYYHHMM(long time, TimeZone tz)
  {
    return formatDate(time, "MM/dd/yyyy HH:mm", tz);
  }

  /** The date and time as MM/dd/yyyy HH:mm; null gives an empty text. */
  public static String formatMMDDYYYYHHMM(Long time)
  {
    return time == null ? "" : formatMMDDYYYYHHMM(time.longValue());
  }

  /** The date as "MMM dd" (Jan 05) in the local time zone. */
  public static String formatMMMDD(long time)
  {
    return formatDate(time, "MMM dd", null);
  }

  /** The date as "MMM dd yy" (Jan 05 24) in the local time zone. */
  public static String formatMMMDDYY(long time)
  {
    return formatDate(time, "MMM dd yy", null);
  }

  /** The date and time as "MMM dd HH:mm" in the local time zone. */
  public static String formatMMMDDHH(long time)
  {
    return formatDate(time, "MMM dd HH:mm", null);
  }

  /** The date and time as "MMM dd HH:mm" in the time zone; null gives an empty text. */
  public static String formatMMMDDHH(Long time, TimeZone tz)
  {
    return time == null ? "" : formatDate(time, "MMM dd HH:mm", tz);
  }

  /** The date and time as "MMM dd HH:mm:ss" in the local time zone. */
  public static String formatMMMDDHHSS(long time)
  {
    return formatDate(time, "MMM dd HH:mm:ss", null);
  }

  /** The date and time as "MMM dd HH:mm:ss.SSS" in the local time zone. */
  public static String formatMMMDDHHSSMMM(long time)
  {
    return formatDate(time, "MMM dd HH:mm:ss.SSS", null);
  }

  /** The date and time as "yyyy MMM dd HH:mm:ss" in the local time zone. */
  public static String formatYYYYMMMDDHHSS(long time)
  {
    return formatDate(time, "yyyy MMM dd HH:mm:ss", null);
  }

  /** The date and time as "yyyy MMM dd HH:mm:ss.SSS" in the local time zone. */
  public static String formatYYYYMMMDDHHSSMMM(long time)
  {
    return formatDate(time, "yyyy MMM dd HH:mm:ss.SSS", null);
  }

  /** The date and time as "yyyy MMM dd HH:mm:ss.SSS" in the time zone. */
  public static String formatYYYYMMMDDHHSSMMM(long time, TimeZone tz)
  {
    return formatDate(time, "yyyy MMM dd HH:mm:ss.SSS", tz);
  }

  /** The time of day with milliseconds, HH:mm:ss.SSS, in the local time zone (for log records). */
  public static String formatHHSSZZZ(long time)
  {
    return formatDate(time, "HH:mm:ss.SSS", null);
  }

  /** The date and time with milliseconds, yyyy-MM-dd HH:mm:ss.SSS, in the local time zone. */
  public static String formatMillis(long time)
  {
    return formatDate(time, "yyyy-MM-dd HH:mm:ss.SSS", null);
  }

  /** The date and time as yyyy-MM-dd HH:mm:ss in the local time zone (sorts as text). */
  public static String formatTimestamp(long time)
  {
    return formatDate(time, "yyyy-MM-dd HH:mm:ss", null);
  }

  /** The current date and time as {@link #formatTimestamp(long)} gives it. */
  public static String currentTimestamp()
  {
    return formatTimestamp(System.currentTimeMillis());
  }

  /** The date and time as "MM/dd HH:mm" in the time zone. */
  public static String formatDTShort(long time, TimeZone tz)
  {
    return formatDate(time, "MM/dd HH:mm", tz);
  }

  /** The date and time as MM/dd/yyyy HH:mm:ss in the local time zone (for log messages). */
  public static String formatTime(long time)
  {
    return formatDateTime(time);
  }

  /** The time of day as HH:mm:ss in the time zone. */
  public static String formatTime(long time, TimeZone tz)
  {
    return formatDate(time, "HH:mm:ss", tz);
  }

  /** The time in the pattern in the local time zone. */
  public static String formatTime(long time, String pattern)
  {
    return formatDate(time, pattern, null);
  }

  /** Another name of {@link #formatDate(long, String, TimeZone)}. */
  public static String formatTime(long time, String pattern, TimeZone tz)
  {
    return formatDate(time, pattern, tz);
  }

  /** A time of day given in milliseconds after midnight, on the 12-hour clock ("2:30 PM"). */
  public static String formatTime(int millisOfDay)
  {
    return formatDate(millisOfDay, "h:mm a", TimeZone.getTimeZone("UTC"));
  }

  /** A time of day given in milliseconds after midnight, on the 24-hour clock ("14:30"). */
  public static String formatTime24(int millisOfDay)
  {
    return formatDate(millisOfDay, "HH:mm", TimeZone.getTimeZone("UTC"));
  }

  /** The epoch milliseconds as a decimal number. */
  public static String formatEpochMs(long time)
  {
    return Long.toString(time);
  }

  /** A span of milliseconds as days, hours, minutes and seconds ("2d 3h 5m", "45s"); zero parts are left out. */
  public static String formatDuration(long millis)
  {
    String sign = millis < 0 ? "-" : "";
    long s = Math.abs(millis) / 1000;
    long d = s / 86400, h = s / 3600 % 24, m = s / 60 % 60;
    s = s % 60;
    StringBuilder sb = new StringBuilder(sign);
    if (d > 0) sb.append(d).append("d ");
    if (h > 0) sb.append(h).append("h ");
    if (m > 0) sb.append(m).append("m ");
    if (s > 0 || sb.length() == sign.length()) sb.append(s).append("s");
    return sb.toString().trim();
  }

  /** A span of milliseconds as {@link #formatDuration(long)} gives it; null gives an empty text. */
  public static String formatDuration(Long millis)
  {
    return millis == null ? "" : formatDuration(millis.longValue());
  }

  /** Another name of {@link #formatDuration(long)}. */
  public static String formatElapsed(long millis)
  {
    return formatDuration(millis);
  }

  /** The current time in milliseconds. */
  public static long currentTime()
  {
    return System.currentTimeMillis();
  }

  /** The current time in milliseconds. */
  public static long currentTimeMillis()
  {
    return System.currentTimeMillis();
  }

  /** The last-modified time of the file in milliseconds, 0 when it does not exist. */
  public static long fileTime(File file)
  {
    return file == null ? 0 : file.lastModified();
  }

  /** A new calendar in the time zone (the local one when null). */
  public static Calendar calendarFor(TimeZone tz)
  {
    return Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz, Locale.US);
  }

  /** A new calendar in {@link #DEFAULT_TIME_ZONE}, the zone of the US exchange holidays. */
  public static Calendar defaultCalendar()
  {
    return calendarFor(DEFAULT_TIME_ZONE);
  }

  /** Another name of {@link #defaultCalendar()}. */
  public static Calendar getCalendar()
  {
    return defaultCalendar();
  }

  /** Midnight at the start of the day (month 0 is January) in {@link #DEFAULT_TIME_ZONE}, the zone of the US exchange holidays. */
  public static Date dateFor(int day, int month, int year)
  {
    Calendar c = defaultCalendar();
    c.clear();
    c.set(year, month, day);
    return c.getTime();
  }

  /** Midnight at the start of the day (month 0 is January) in the local time zone. */
  public static Date createDate(int day, int month, int year)
  {
    Calendar c = calendarFor(null);
    c.clear();
    c.set(year, month, day);
    return c.getTime();
  }

  /** Midnight at the start of a date written as the number yyyyMMdd (20080611), in {@link #DEFAULT_TIME_ZONE}. */
  public static long dateToMillis(int yyyymmdd)
  {
    return dateFor(yyyymmdd % 100, yyyymmdd / 100 % 100 - 1, yyyymmdd / 10000).getTime();
  }

  /** The day of the month of the date in the calendar's time zone (the calendar is not changed). */
  public static int dayOfMonthOf(Calendar cal, Date date)
  {
    Calendar c = (Calendar) cal.clone();
    c.setTime(date);
    return c.get(Calendar.DAY_OF_MONTH);
  }

  /** Another name of {@link #dayOfMonthOf(Calendar, Date)}. */
  public static int getDayOfMonth(Calendar cal, Date date)
  {
    return dayOfMonthOf(cal, date);
  }

  /** The month of the date in the calendar's time zone, 0 for January (the calendar is not changed). */
  public static int getMonth(Calendar cal, Date date)
  {
    Calendar c = (Calendar) cal.clone();
    c.setTime(date);
    return c.get(Calendar.MONTH);
  }

  /** The month of the date in the local time zone, 0 for January; null gives -1. */
  public static int getMonth(Date date)
  {
    return date == null ? -1 : getMonth(calendarFor(null), date);
  }

  /** The short English name of the month of the date ("Jan") in the calendar's time zone. */
  public static String getMonthAsString(Calendar cal, Date date)
  {
    return formatDate(date.getTime(), "MMM", cal.getTimeZone());
  }

  /** Another name of {@link #dayOfMonthOf(Calendar, Date)}. */
  public static int getDay(Calendar cal, Date date)
  {
    return dayOfMonthOf(cal, date);
  }

  /** The day of the month of the date in the local time zone. */
  public static int getDay(Date date)
  {
    return dayOfMonthOf(calendarFor(null), date);
  }

  /** The day of the month of the date in US Eastern time. */
  public static int getESTDayOfMonth(Date date)
  {
    return dayOfMonthOf(calendarFor(EST), date);
  }

  /** The day of the week of the time in the time zone, as Calendar.SUNDAY (1) … Calendar.SATURDAY (7). */
  public static int getDayOfWeek(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(time);
    return c.get(Calendar.DAY_OF_WEEK);
  }

  /** The day of the week of the time in the local time zone, as Calendar.SUNDAY (1) … Calendar.SATURDAY (7). */
  public static int getDayOfWeek(long time)
  {
    return getDayOfWeek(time, null);
  }

  /** The day of the week of the time in the local time zone, as the Enums.DayOfWeek constant (SUN … SAT). */
  public static Enums.DayOfWeek getDayOfWeekEnum(long time)
  {
    return Enums.DayOfWeek.values()[getDayOfWeek(time) - 1];
  }

  /** Another name of {@link #getDayOfWeek(long, TimeZone)}. */
  public static int dayOfWeek(long time, TimeZone tz)
  {
    return getDayOfWeek(time, tz);
  }

  /** Another name of {@link #getDayOfWeek(long)}. */
  public static int dayOfWeek(long time)
  {
    return getDayOfWeek(time, null);
  }

  /** The hour of the day (0 to 23) of the time in the time zone. */
  public static int getHourOfDay(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(time);
    return c.get(Calendar.HOUR_OF_DAY);
  }

  /** The hour of the day (0 to 23) of the time in the local time zone. */
  public static int getHourOfDay(long time)
  {
    return getHourOfDay(time, null);
  }

  /** The half hour of the day (0 to 47) of the time in the local time zone. */
  public static int getHalfHourOfDay(long time)
  {
    Calendar c = calendarFor(null);
    c.setTimeInMillis(time);
    return c.get(Calendar.HOUR_OF_DAY) * 2 + c.get(Calendar.MINUTE) / 30;
  }

  /** The number of days from 1 Jan 1970 to the day of the time in the time zone (the same for all times of one day). */
  public static int getDayIndex(long time, TimeZone tz)
  {
    TimeZone z = tz == null ? TimeZone.getDefault() : tz;
    return (int) Math.floorDiv(time + z.getOffset(time), 86400000L);
  }

  /** The number of days from 1 Jan 1970 to the day of the time in the local time zone. */
  public static long getDay(long time)
  {
    return getDayIndex(time, null);
  }

  /** Midnight at the start of the day of the time in the time zone (the local one when null). */
  public static long getStartOfDay(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(time);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** Midnight at the start of the day of the time in the local time zone. */
  public static long getStartOfDay(long time)
  {
    return getStartOfDay(time, null);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}. */
  public static long getMidnight(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** Another name of {@link #getStartOfDay(long)}. */
  public static long getMidnight(long time)
  {
    return getStartOfDay(time, null);
  }

  /** Midnight at the start of the day of the time in the calendar's time zone (the calendar is not changed). */
  public static long getMidnight(Calendar cal, long time)
  {
    return getStartOfDay(time, cal == null ? null : cal.getTimeZone());
  }

  /** Midnight at the start of the day of the time in US Eastern time. */
  public static long getMidnightEST(long time)
  {
    return getStartOfDay(time, EST);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}. */
  public static long getDayStart(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** Midnight UTC at the start of the day of the time (the day of the tick archive files). */
  public static long getDayStart(long time)
  {
    return Math.floorDiv(time, 86400000L) * 86400000L;
  }

  /** The key of the tick archive that holds the hour: the UTC day of the hour, so that the hours of one day share an archive. */
  public static long archiveKey(long hour)
  {
    return getDayStart(hour);
  }

  /** Midnight at the start of the day after the day of the time, in the time zone (the local one when null). */
  public static long getStartOfNextDay(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfDay(time, tz));
    c.add(Calendar.DAY_OF_MONTH, 1);
    return c.getTimeInMillis();
  }

  /** Midnight at the start of the day after the day of the time, in the local time zone. */
  public static long getStartOfNextDay(long time)
  {
    return getStartOfNextDay(time, null);
  }

  /** Another name of {@link #getStartOfNextDay(long, TimeZone)}. */
  public static long getNextDay(long time, TimeZone tz)
  {
    return getStartOfNextDay(time, tz);
  }

  /** Another name of {@link #getStartOfNextDay(long, TimeZone)}. */
  public static long getNextDayMidnight(long time, TimeZone tz)
  {
    return getStartOfNextDay(time, tz);
  }

  /** Another name of {@link #getStartOfNextDay(long)}. */
  public static long getNextDayMidnight(long time)
  {
    return getStartOfNextDay(time, null);
  }

  /** The last millisecond of the day of the time, in the time zone (the local one when null). */
  public static long endOfDay(long time, TimeZone tz)
  {
    return getStartOfNextDay(time, tz) - 1;
  }

  /** The last millisecond of the day of the time, in the local time zone. */
  public static long endOfDay(long time)
  {
    return endOfDay(time, null);
  }

  /** Midnight at the start of the day before the day of the time, in the time zone (the local one when null). */
  public static long getPreviousDay(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfDay(time, tz));
    c.add(Calendar.DAY_OF_MONTH, -1);
    return c.getTimeInMillis();
  }

  /** Another name of {@link #getPreviousDay(long, TimeZone)}. */
  public static long getPrevDayMidnight(long time, TimeZone tz)
  {
    return getPreviousDay(time, tz);
  }

  /** The start of the month of the time (the 1st at midnight) in the time zone (the local one when null). */
  public static long getStartOfMonth(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfDay(time, tz));
    c.set(Calendar.DAY_OF_MONTH, 1);
    return c.getTimeInMillis();
  }

  /** The start of the month of the time in the local time zone. */
  public static long getStartOfMonth(long time)
  {
    return getStartOfMonth(time, null);
  }

  /** Another name of {@link #getStartOfMonth(long, TimeZone)}. */
  public static long getMonthStart(long time, TimeZone tz)
  {
    return getStartOfMonth(time, tz);
  }

  /** The start of the month after the month of the time, in the time zone (the local one when null). */
  public static long getStartOfNextMonth(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfMonth(time, tz));
    c.add(Calendar.MONTH, 1);
    return c.getTimeInMillis();
  }

  /** The start of the month after the month of the time, in the local time zone. */
  public static long getStartOfNextMonth(long time)
  {
    return getStartOfNextMonth(time, null);
  }

  /** Another name of {@link #getStartOfNextMonth(long, TimeZone)}. */
  public static long getNextMonth(long time, TimeZone tz)
  {
    return getStartOfNextMonth(time, tz);
  }

  /** The start of the UTC month after the month of the time. */
  public static long getNextMonthUTC(long time)
  {
    return getStartOfNextMonth(time, TimeZone.getTimeZone("UTC"));
  }

  /** The start of the half year of the time (1 January or 1 July at midnight) in the time zone. */
  public static long getStartOf6Months(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfMonth(time, tz));
    c.set(Calendar.MONTH, c.get(Calendar.MONTH) < Calendar.JULY ? Calendar.JANUARY : Calendar.JULY);
    return c.getTimeInMillis();
  }

  /** The start of the half year after the half year of the time, in the time zone. */
  public static long getStartOfNext6Months(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOf6Months(time, tz));
    c.add(Calendar.MONTH, 6);
    return c.getTimeInMillis();
  }

  /** The start of the year after the year of the time (1 January at midnight) in the time zone (the local one when null). */
  public static long getNextYear(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfMonth(time, tz));
    c.set(Calendar.MONTH, Calendar.JANUARY);
    c.add(Calendar.YEAR, 1);
    return c.getTimeInMillis();
  }

  /** The start of the UTC year after the year of the time. */
  public static long getNextYearUTC(long time)
  {
    return getNextYear(time, TimeZone.getTimeZone("UTC"));
  }

  /**
   * The start of the week after the week of the time, in the time zone: the week start that
   * {@code getStartOfWeek} gives for a time half way into the next week, so that it holds across
   * daylight-saving changes.
   */
  public static long getStartOfNextWeek(long time, TimeZone tz)
  {
    return getStartOfWeek(getStartOfWeek(time, tz) + 7 * 86400000L + 12 * 3600000L, tz);
  }

  /** The start of the week after the week of the time, as {@code getStartOfWeek(long)} counts weeks. */
  public static long getStartOfNextWeek(long time)
  {
    return getStartOfWeek(getStartOfWeek(time) + 7 * 86400000L + 12 * 3600000L);
  }

  /** Another name of {@link #getStartOfNextWeek(long, TimeZone)}. */
  public static long getNextWeek(long time, TimeZone tz)
  {
    return getStartOfNextWeek(time, tz);
  }

  /** The start of the UTC week after the week of the time. */
  public static long getNextWeekUTC(long time)
  {
    return getStartOfNextWeek(time, TimeZone.getTimeZone("UTC"));
  }

  /** The start of the hour of the time. */
  public static long getHourStart(long time)
  {
    return Math.floorDiv(time, 3600000L) * 3600000L;
  }

  /** The time rounded down to a multiple of the minutes (counted from 1 Jan 1970 UTC). */
  public static long floorToInterval(long time, int minutes)
  {
    long step = Math.max(1, minutes) * 60000L;
    return Math.floorDiv(time, step) * step;
  }

  /** Another name of {@link #floorToInterval(long, int)}. */
  public static long alignTime(long time, int minutes)
  {
    return floorToInterval(time, minutes);
  }

  /** The time rounded down to the whole minute. */
  public static long floorTime(long time)
  {
    return floorToInterval(time, 1);
  }

  /** Another name of {@link #floorTime(long)}: bar requests start on a whole minute. */
  public static long alignStartTime(long time)
  {
    return floorTime(time);
  }

  /** Another name of {@link #floorTime(long)}: candle periods start on a whole minute. */
  public static long alignToPeriod(long time)
  {
    return floorTime(time);
  }

  /** Another name of {@link #floorTime(long)}: the request window starts on a whole minute. */
  public static long alignToWindow(long time)
  {
    return floorTime(time);
  }

  /** The time rounded up to the whole minute: bar requests end on a whole minute. */
  public static long alignEndTime(long time)
  {
    return -Math.floorDiv(-time, 60000L) * 60000L;
  }

  /** The time rounded down to the five minutes. */
  public static long floorToFiveMinutes(long time)
  {
    return floorToInterval(time, 5);
  }

  /** Another name of {@link #floorToFiveMinutes(long)}. */
  public static long fiveMinuteStart(long time)
  {
    return floorToInterval(time, 5);
  }

  /** The end of the five minutes of the time (the start of the next five minutes). */
  public static long fiveMinuteEnd(long time)
  {
    return floorToInterval(time, 5) + 5 * 60000L;
  }

  /** The time rounded down to the half hour. */
  public static long floorToHalfHour(long time)
  {
    return floorToInterval(time, 30);
  }

  /** Midnight UTC at the start of the day of the time. */
  public static long floorToDay(long time)
  {
    return getDayStart(time);
  }

  /**
   * The modification time of a file in a backup archive as it compares with other copies: rounded
   * down to the 2 seconds that zip entries keep.
   */
  public static long adjustTimestamp(long time)
  {
    return Math.floorDiv(time, 2000L) * 2000L;
  }

  /**
   * The current time less the milliseconds until the next whole second; so now minus this gives
   * the delay to the next whole second.
   */
  public static long getMillisOffset(long time)
  {
    return time - (1000 - Math.floorMod(time, 1000L));
  }

  /** Closes each non-null resource (streams, readers, writers, sockets, zip files, directory streams); a failure to close is logged and the rest are still closed. */
  public static void close(AutoCloseable... resources)
  {
    if (resources == null) return;
    for (AutoCloseable r : resources)
    {
      if (r == null) continue;
      try
      {
        r.close();
      }
      catch (Exception e)
      {
        log.fine("Util::close() " + r.getClass().getSimpleName() + ": " + e);
      }
    }
  }

  /** Another name of {@link #close(AutoCloseable...)}. */
  public static void closeQuietly(AutoCloseable... resources)
  {
    close(resources);
  }

  /** Copies the stream into the output; neither is closed. Returns the number of bytes copied. */
  public static long copy(InputStream in, OutputStream out) throws IOException 
  {
    return in.transferTo(out);
  }

  /** Another name of {@link #copy(InputStream, OutputStream)}. */
  public static long copyStream(InputStream in, OutputStream out) throws IOException 
  {
    return copy(in, out);
  }

  /**
   * Copies a file, replacing the target; a target that is a directory receives a file of the same
   * name. With keepTime the copy keeps the source's modification time.
   * @throws FileNotFoundException when the source cannot be read or the target cannot be written
   * @throws java.io.UncheckedIOException when the copy fails part way
   */
  public static void copyFile(File source, File target, boolean keepTime) throws FileNotFoundException
  {
    File dest = target.isDirectory() ? new File(target, source.getName()) : target;
    File dir = dest.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(dest))
    {
      in.transferTo(out);
    }
    catch (FileNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException("copying " + source + " to " + dest, e);
    }
    if (keepTime) dest.setLastModified(source.lastModified());
  }

  /** Copies a file as {@link #copyFile(File, File, boolean)} does, keeping its modification time. */
  public static void copyFile(File source, File target) throws FileNotFoundException 
  {
    copyFile(source, target, true);
  }

  /**
   * Copies the files of a directory into another (made when missing), replacing files of the same
   * name. With recursive the subdirectories are copied too; with keepTime the copies keep the
   * modification times; files whose names end with one of the skipped suffixes are left out.
   */
  public static void copyFiles(File from, File to, boolean recursive, boolean keepTime, String... skipSuffixes) throws IOException
  {
    File[] files = from.listFiles();
    if (files == null) return;
    to.mkdirs();
    for (File f : files)
    {
      boolean skip = false;
      if (skipSuffixes != null) for (String s : skipSuffixes) if (s != null && f.getName().endsWith(s)) skip = true;
      if (skip) continue;
      if (f.isDirectory())
      {
        if (recursive) copyFiles(f, new File(to, f.getName()), true, keepTime, skipSuffixes);
      }
      else copyFile(f, new File(to, f.getName()), keepTime);
    }
  }

  /** Another name of {@link #copyFiles(File, File, boolean, boolean, String...)}. */
  public static void copyDirectory(File from, File to, boolean recursive, boolean keepTime, String... skipSuffixes) throws IOException
  {
    copyFiles(from, to, recursive, keepTime, skipSuffixes);
  }

  /** Copies a file, or a directory with all it holds, to the target, keeping modification times. */
  public static void copy(File source, File target) throws IOException
  {
    if (source.isDirectory()) copyFiles(source, target, true, true);
    else copyFile(source, target, true);
  }

  /** Deletes the file, or the directory with all it holds. Returns true when nothing is left of it. */
  public static boolean deleteDirectory(File dir)
  {
    if (dir == null || !dir.exists()) return true;
    clearDirectory(dir);
    return dir.delete() || !dir.exists();
  }

  /** Another name of {@link #deleteDirectory(File)}. */
  public static boolean deleteDir(File dir)
  {
    return deleteDirectory(dir);
  }

  /** Another name of {@link #deleteDirectory(File)}. */
  public static boolean deleteRecursive(File dir)
  {
    return deleteDirectory(dir);
  }

  /** Another name of {@link #deleteDirectory(File)}. */
  public static boolean deleteRecursively(File dir)
  {
    return deleteDirectory(dir);
  }

  /** Deletes all that the directory holds (files and subdirectories) and keeps the directory. Returns true when it is empty. */
  public static boolean clearDirectory(File dir)
  {
    File[] files = dir == null ? null : dir.listFiles();
    if (files == null) return true;
    boolean ok = true;
    for (File f : files) ok &= deleteDirectory(f);
    return ok;
  }

  /** Another name of {@link #clearDirectory(File)}. */
  public static boolean deleteFiles(File dir)
  {
    return clearDirectory(dir);
  }

  /** The size in bytes of the file, or of all files in the directory and its subdirectories. */
  public static long computeSize(File file)
  {
    if (file == null || !file.exists()) return 0;
    if (!file.isDirectory()) return file.length();
    long size = 0;
    File[] files = file.listFiles();
    if (files != null) for (File f : files) size += computeSize(f);
    return size;
  }

  /** True when both files exist and hold the same bytes. */
  public static boolean compareFiles(File a, File b)
  {
    if (a == null || b == null || !a.isFile() || !b.isFile()) return false;
    if (a.length() != b.length()) return false;
    try
    {
      return Files.mismatch(a.toPath(), b.toPath()) == -1;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Writes the text (UTF-8) to the file unless the file already holds exactly that text, so that
   * an unchanged file keeps its modification time. Returns true when the file was written; a
   * failure to write is logged and gives false.
   */
  public static boolean compareAndWrite(File file, String text)
  {
    byte[] data = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    try
    {
      if (file.isFile() && file.length() == data.length && Arrays.equals(Files.readAllBytes(file.toPath()), data)) return false;
      File dir = file.getAbsoluteFile().getParentFile();
      if (dir != null) dir.mkdirs();
      File tmp = new File(file.getPath() + ".tmp");
      Files.write(tmp.toPath(), data);
      Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (IOException e)
    {
      log.warning("Util::compareAndWrite() cannot write " + file + ": " + e);
      return false;
    }
  }

  /** The file at the relative path under the directory (the working directory when empty) or under a directory of the class path; null when none exists. */
  public static File findFile(String path, String dir)
  {
    if (path == null) return null;
    File f = new File(dir == null || dir.isEmpty() ? System.getProperty("user.dir") : dir, path);
    if (f.exists()) return f;
    for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
    {
      File base = new File(entry);
      if (!base.isDirectory()) continue;
      f = new File(base, path);
      if (f.exists()) return f;
    }
    return null;
  }

  /** The URL of the text. @throws IllegalArgumentException when it is not a valid URL */
  public static URL createURL(String url)
  {
    try
    {
      return java.net.URI.create(url).toURL();
    }
    catch (java.net.MalformedURLException | IllegalArgumentException e)
    {
      throw new IllegalArgumentException("invalid URL: " + url, e);
    }
  }

  /** The user's home directory. */
  public static File getHomeDirectory()
  {
    return new File(System.getProperty("user.home"));
  }

  /** Another name of {@link #getHomeDirectory()}. */
  public static File getHomeDir()
  {
    return getHomeDirectory();
  }

  /** The user's Documents directory, or the home directory when there is none: where file choosers start. */
  public static File getDefaultDirectory()
  {
    File d = new File(getHomeDirectory(), "Documents");
    return d.isDirectory() ? d : getHomeDirectory();
  }

  /** Another name of {@link #getDefaultDirectory()}. */
  public static File getDefaultDir()
  {
    return getDefaultDirectory();
  }

  /** Another name of {@link #getDefaultDirectory()}. */
  public static File defaultDirectory()
  {
    return getDefaultDirectory();
  }

  /** The user's Desktop directory, or the home directory when there is none. */
  public static File getDesktopDirectory()
  {
    File d = new File(getHomeDirectory(), "Desktop");
    return d.isDirectory() ? d : getHomeDirectory();
  }

  /** The user's Downloads directory, or the home directory when there is none. */
  public static File getDownloadsDirectory()
  {
    File d = new File(getHomeDirectory(), "Downloads");
    return d.isDirectory() ? d : getHomeDirectory();
  }

  /** The version of the running Java ("25.0.1"). */
  public static String getJavaVersion()
  {
    return System.getProperty("java.version");
  }

  /** The version, vendor and architecture of the running Java ("25.0.1 Eclipse Adoptium amd64"). */
  public static String getJavaVersionString()
  {
    return getJavaVersion() + " " + System.getProperty("java.vendor", "") + " " + System.getProperty("os.arch", "");
  }

  /** The message of the exception, or its class name when it has none; null gives an empty text. */
  public static String getMessage(Throwable e)
  {
    if (e == null) return "";
    String m = e.getMessage();
    if (m == null || m.trim().isEmpty()) m = e.getLocalizedMessage();
    return m == null || m.trim().isEmpty() ? e.getClass().getSimpleName() : m;
  }

  /** Another name of {@link #getMessage(Throwable)}. */
  public static String getErrorMessage(Throwable e)
  {
    return getMessage(e);
  }

  /** Another name of {@link #getMessage(Throwable)}. */
  public static String getErrorText(Throwable e)
  {
    return getMessage(e);
  }

  /** Another name of {@link #getMessage(Throwable)}. */
  public static String errorMessage(Throwable e)
  {
    return getMessage(e);
  }

  /** Another name of {@link #getMessage(Throwable)}. */
  public static String errorText(Throwable e)
  {
    return getMessage(e);
  }

  /** Another name of {@link #getMessage(Throwable)}. */
  public static String exceptionMessage(Throwable e)
  {
    return getMessage(e);
  }

  /** The class of the exception and its message ("SocketTimeoutException: Read timed out"), and those of its cause; null gives an empty text. */
  public static String describe(Throwable e)
  {
    if (e == null) return "";
    String s = e.getClass().getSimpleName();
    if (e.getMessage() != null && !e.getMessage().trim().isEmpty()) s += ": " + e.getMessage();
    if (e.getCause() != null && e.getCause() != e) s += " (" + describe(e.getCause()) + ")";
    return s;
  }

  /** Another name of {@link #describe(Throwable)}. */
  public static String describeError(Throwable e)
  {
    return describe(e);
  }

  /** @throws NullPointerException always: called where a required value is null */
  public static void failNull()
  {
    throw new NullPointerException("required value is null");
  }

  /** Prints the stack of the current thread to the error stream. */
  public static void dumpStack()
  {
    Thread.dumpStack();
  }

  /** Prints the stack of the current thread, or of all threads when allThreads, to the error stream. */
  public static void dumpStackTrace(boolean allThreads)
  {
    if (allThreads) dumpThreads(false);
    else dumpStack();
  }

  /** Prints the stacks of all threads to the error stream, with the locks they hold when withLocks. */
  public static void dumpThreads(boolean withLocks)
  {
    StringBuilder sb = new StringBuilder("Thread dump " + formatMillis(System.currentTimeMillis()) + "\n");
    for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(withLocks, withLocks))
    {
      sb.append('"').append(t.getThreadName()).append("\" ").append(t.getThreadState());
      if (t.getLockName() != null) sb.append(" on ").append(t.getLockName());
      if (t.getLockOwnerName() != null) sb.append(" owned by \"").append(t.getLockOwnerName()).append('"');
      sb.append('\n');
      for (StackTraceElement e : t.getStackTrace()) sb.append("\tat ").append(e).append('\n');
      if (withLocks) for (java.lang.management.MonitorInfo m : t.getLockedMonitors()) sb.append("\t- locked ").append(m).append('\n');
      sb.append('\n');
    }
    System.err.print(sb);
  }

  /** Prints the memory use and the stacks of all threads with their locks to the error stream. */
  public static void dumpDiagnostics()
  {
    Runtime rt = Runtime.getRuntime();
    System.err.println("Memory: used " + (rt.totalMemory() - rt.freeMemory()) / 1048576 + " MB, total " + rt.totalMemory() / 1048576
        + " MB, max " + rt.maxMemory() / 1048576 + " MB, threads " + Thread.activeCount());
    dumpThreads(true);
  }

  /** Another name of {@link #dumpDiagnostics()}. */
  public static void dumpState()
  {
    dumpDiagnostics();
  }

  /** The first public method of the class with the name and number of parameters, or null when there is none. */
  public static Method findMethod(Class<?> cls, String name, int paramCount)
  {
    if (cls == null || name == null) return null;
    for (Method m : cls.getMethods())
    {
      if (m.getName().equals(name) && m.getParameterCount() == paramCount) return m;
    }
    return null;
  }

  /** Another name of {@link #findMethod(Class, String, int)}. */
  public static Method getMethod(Class<?> cls, String name, int paramCount)
  {
    return findMethod(cls, name, paramCount);
  }

  /**
   * The value of the bean's property: the result of its public getter (getName or isName), of a
   * public method of that name with no parameters, or the public field of that name.
   * @throws MWException when the bean is null, has no such property or the property cannot be read
   */
  public static Object getPropertyValue(Object bean, String name) throws MWException
  {
    if (bean == null || name == null || name.isEmpty()) throw new MWException("no property " + name + " of " + bean);
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    try
    {
      for (String n : new String[] {"get" + cap, "is" + cap, name})
      {
        Method m = findMethod(bean.getClass(), n, 0);
        if (m != null)
        {
          m.setAccessible(true);
          return m.invoke(bean);
        }
      }
      return bean.getClass().getField(name).get(bean);
    }
    catch (NoSuchFieldException e)
    {
      throw new MWException("no property " + name + " in " + bean.getClass().getName());
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      throw new MWException("cannot read " + name + " of " + bean.getClass().getName(), e);
    }
  }

  /** Another name of {@link #getPropertyValue(Object, String)}. */
  public static Object getProperty(Object bean, String name) throws MWException 
  {
    return getPropertyValue(bean, name);
  }

  /** Black or white, whichever shows better on the colour (by its perceived brightness). */
  public static java.awt.Color contrastColor(java.awt.Color c)
  {
    if (c == null) return java.awt.Color.BLACK;
    double lum = (0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()) / 255;
    return lum > 0.5 ? java.awt.Color.BLACK : java.awt.Color.WHITE;
  }

  /** Black or white, whichever shows better on the colour (by its perceived brightness). */
  public static javafx.scene.paint.Color contrastColor(javafx.scene.paint.Color c)
  {
    if (c == null) return javafx.scene.paint.Color.BLACK;
    double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
    return lum > 0.5 ? javafx.scene.paint.Color.BLACK : javafx.scene.paint.Color.WHITE;
  }

  /** Another name of {@link #contrastColor(java.awt.Color)}. */
  public static java.awt.Color getContrastColor(java.awt.Color c)
  {
    return contrastColor(c);
  }

  /** The background for text in the colour when none is set: black or white, whichever the text shows on. */
  public static javafx.scene.paint.Color defaultBackground(javafx.scene.paint.Color textColor)
  {
    return contrastColor(textColor);
  }

  /** The value as true or false: booleans as they are, numbers true when not 0, text true when "true" (any case) or a non-zero number; null gives false. */
  public static boolean asBoolean(Object value)
  {
    if (value instanceof Boolean) return (Boolean) value;
    if (value instanceof Number) return ((Number) value).doubleValue() != 0;
    if (value == null) return false;
    String s = value.toString().trim();
    if (s.equalsIgnoreCase("true")) return true;
    try
    {
      return Double.parseDouble(s) != 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** The value as a double: numbers by doubleValue(), text parsed; other values, bad text and null give 0. */
  public static double asDouble(Object value)
  {
    if (value instanceof Number) return ((Number) value).doubleValue();
    if (value == null) return 0;
    try
    {
      return Double.parseDouble(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** The number of the value as plain text (floats as they show, no trailing zeros); other values give their text, null gives null. */
  public static String asNumber(Object value)
  {
    if (value == null) return null;
    if (value instanceof Float) return formatFloat((Float) value);
    if (value instanceof Number) return formatDouble(((Number) value).doubleValue());
    return value.toString();
  }

  /** The value to loop over: an iterable as it is, an array as a list of its elements, null as an empty list, another value as a list of it. */
  public static Iterable<?> asIterable(Object value)
  {
    if (value == null) return Collections.emptyList();
    if (value instanceof Iterable) return (Iterable<?>) value;
    if (value.getClass().isArray())
    {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
      return list;
    }
    return Collections.singletonList(value);
  }

  /** A time given as UTC wall-clock time (a UTC midnight, say) moved to the same wall-clock time in the time zone. */
  public static long adjustToTimeZone(long time, TimeZone tz)
  {
    if (tz == null) return time;
    long t = time - tz.getOffset(time);
    return time - tz.getOffset(t);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}. */
  public static long alignToDay(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** The time rounded up to the whole minute. */
  public static long ceilTime(long time)
  {
    return -Math.floorDiv(-time, 60000L) * 60000L;
  }

  /** The time, but not later than now. */
  public static long clampTime(long time)
  {
    return Math.min(time, System.currentTimeMillis());
  }

  /** Another name of {@link #clampTime(long)}: a request end is not later than now. */
  public static long clampEnd(long time)
  {
    return clampTime(time);
  }

  /** The float with the noise below the precision removed: rounded to the decimal places of the precision, and 0 when smaller than it. */
  public static float cleanNoise(float value, float precision)
  {
    if (Float.isNaN(value) || Float.isInfinite(value)) return value;
    float r = new BigDecimal(Float.toString(value)).setScale(getPlaces(precision), java.math.RoundingMode.HALF_UP).floatValue();
    return Math.abs(r) < precision ? 0f : r;
  }

  /** Another name of {@link #containsInt(int, int...)}: true when the bar size is one of the sizes. */
  public static boolean containsBarSize(int barSize, int... sizes)
  {
    return containsInt(barSize, sizes);
  }

  /** Another name of {@link #contains(Object, Object...)}. */
  public static boolean containsValue(Object value, Object... values)
  {
    return contains(value, values);
  }

  /** A copy of the array; null gives null. */
  public static <T> T[] copyArray(T[] array)
  {
    return array == null ? null : array.clone();
  }

  /** Another name of {@link #createUniqueId()}: a new unique text to lock on. */
  public static String createLockKey()
  {
    return createUniqueId();
  }

  /** A modifiable list of options that starts with the given entries (a "select ..." prompt, say). */
  @SafeVarargs
  public static <T> List<T> createOptionList(T... first)
  {
    return asList(first);
  }

  /** Another name of {@link #getStartOfDay(long)}: the key of the day of the time. */
  public static long dayKey(long time)
  {
    return getStartOfDay(time, null);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}: the key of the day of the time. */
  public static long dayKey(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** Another name of {@link #getDayOfWeek(long)}. */
  public static int dayOfWeekNumber(long time)
  {
    return getDayOfWeek(time, null);
  }

  /** Another name of {@link #getStartOfDay(long)}. */
  public static long dayStart(long time)
  {
    return getStartOfDay(time, null);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}. */
  public static long dayStartInZone(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** A copy of the list in which each element that has a public clone() method is a clone of it. */
  public static <T> List<T> deepCopy(List<T> list)
  {
    List<T> copy = new ArrayList<>();
    if (list == null) return copy;
    for (T item : list) copy.add(cloneElement(item));
    return copy;
  }

  /** A clone of the value by its public clone() method (arrays by theirs); a value without one comes back as it is. */
  @SuppressWarnings("unchecked")
  private static <T> T cloneElement(T value)
  {
    if (value == null) return null;
    if (value.getClass().isArray()) return copy(value);
    if (!(value instanceof Cloneable)) return value;
    try
    {
      return (T) value.getClass().getMethod("clone").invoke(value);
    }
    catch (ReflectiveOperationException e)
    {
      return value;
    }
  }

  /** Another name of {@link #copy(Object)}: a copy of a list, map or array. */
  public static <T> T clone(T value)
  {
    return copy(value);
  }

  /** The text of the value, or an empty text when it is null. */
  public static String emptyIfNull(Object value)
  {
    return value == null ? "" : value.toString();
  }

  /** The end of the minute of the time (the start of the next minute). */
  public static long endOfPeriod(long time)
  {
    return floorToMinute(time) + 60000L;
  }

  /** The time rounded down to the whole minute. */
  public static long floorToMinute(long time)
  {
    return floorToInterval(time, 1);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean eq(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Another name of {@link #compare(Object, Object)}. */
  public static boolean equals(Object a, Object b)
  {
    return compare(a, b);
  }

  /** True when both texts are null, or equal ignoring case and surrounding white space. */
  public static boolean equalsText(String a, String b)
  {
    if (a == null || b == null) return a == b;
    return a.trim().equalsIgnoreCase(b.trim());
  }

  /** Another name of {@link #find(List, Object)}. */
  public static <T> T findItem(List<T> items, Object value)
  {
    return find(items, value);
  }

  /** Another name of {@link #first(Collection)}. */
  public static <T> T firstOrNull(Collection<T> c)
  {
    return first(c);
  }

  /** Another name of {@link #getStartOfDay(long, TimeZone)}. */
  public static long floorDay(long time, TimeZone tz)
  {
    return getStartOfDay(time, tz);
  }

  /** Another name of {@link #getStartOfMonth(long, TimeZone)}. */
  public static long floorMonth(long time, TimeZone tz)
  {
    return getStartOfMonth(time, tz);
  }

  /** The start of the week of the time in the time zone, as {@code getStartOfWeek} counts weeks. */
  public static long floorWeek(long time, TimeZone tz)
  {
    return getStartOfWeek(time, tz);
  }

  /** The start of the year of the time (1 January at midnight) in the time zone (the local one when null). */
  public static long floorYear(long time, TimeZone tz)
  {
    Calendar c = calendarFor(tz);
    c.setTimeInMillis(getStartOfMonth(time, tz));
    c.set(Calendar.MONTH, Calendar.JANUARY);
    return c.getTimeInMillis();
  }

  /** The expiry date as MM/dd/yyyy in the local time zone. */
  public static String formatExpiry(long time)
  {
    return formatDate(time);
  }

  /** Another name of {@link #formatDouble(double, int)}. */
  public static String formatFixed(double value, int decimals)
  {
    return formatDouble(value, decimals);
  }

  /** A time of day given in milliseconds after midnight as HH:mm. */
  public static String formatHour(long millisOfDay)
  {
    return formatDate(millisOfDay, "HH:mm", TimeZone.getTimeZone("UTC"));
  }

  /** Another name of {@link #formatHour(long)}. */
  public static String formatMillisOfDay(long millisOfDay)
  {
    return formatHour(millisOfDay);
  }

  /** Another name of {@link #formatArgs(List)}. */
  public static String formatList(List<String> items)
  {
    return formatArgs(items);
  }

  /** A quantity shortened with K (thousands), M (millions) or B (billions) and at most one decimal ("1.5K", "12M"). */
  public static String formatMK(double value)
  {
    double a = Math.abs(value);
    if (a >= 1e9) return formatDoubleShort(value / 1e9, 1) + "B";
    if (a >= 1e6) return formatDoubleShort(value / 1e6, 1) + "M";
    if (a >= 1e3) return formatDoubleShort(value / 1e3, 1) + "K";
    return formatDoubleShort(value, 1);
  }

  /** Another name of {@link #formatCurrency(Double, String)}. */
  public static String formatMoney(Double amount, String currencyCode)
  {
    return formatCurrency(amount, currencyCode);
  }

  /** The fraction as a percentage with at most the number of decimal places, without trailing zeros (0.618, 3 gives "61.8%"). */
  public static String formatPercentShort(double fraction, int maxDecimals)
  {
    return formatDoubleShort(fraction * 100, maxDecimals) + "%";
  }

  /** Another name of {@link #formatDouble(double)}. */
  public static String formatPlain(double value)
  {
    return formatDouble(value);
  }

  /** Another name of {@link #formatFloat(float)}. */
  public static String formatPlain(float value)
  {
    return formatFloat(value);
  }

  /** Another name of {@link #formatDate(long, String)}. */
  public static String formatShort(long time, String pattern)
  {
    return formatDate(time, pattern, null);
  }

  /** The date as MM/dd/yy in the local time zone. */
  public static String formatShortDate(long time)
  {
    return formatDate(time, "MM/dd/yy", null);
  }

  /** The value rounded to the number of significant digits, in plain digits without trailing zeros (1234.5, 3 gives "1230"). */
  public static String formatSignificant(double value, int digits)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
    if (value == 0) return "0";
    BigDecimal d = new BigDecimal(Double.toString(value)).round(new java.math.MathContext(Math.max(1, digits), java.math.RoundingMode.HALF_UP));
    return d.stripTrailingZeros().toPlainString();
  }

  /** Another name of {@link #getPropertyValue(Object, String)}. */
  public static Object getBeanProperty(Object bean, String name) throws MWException 
  {
    return getPropertyValue(bean, name);
  }

  /** Another name of {@link #getJavaVersionString()}: the Java build the program runs on. */
  public static String getBuild()
  {
    return getJavaVersionString();
  }

  /** The resource bundle of the name for the locale from the class loader, or null when there is none. */
  public static java.util.ResourceBundle getBundle(String name, Locale locale, ClassLoader loader)
  {
    try
    {
      return java.util.ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale,
          loader == null ? Util.class.getClassLoader() : loader);
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }

  /** Another name of {@link #getBundle(String, Locale, ClassLoader)}. */
  public static java.util.ResourceBundle getResourceBundle(String name, Locale locale, ClassLoader loader)
  {
    return getBundle(name, locale, loader);
  }

  /** Another name of {@link #calendarFor(TimeZone)}. */
  public static Calendar getCalendar(TimeZone tz)
  {
    return calendarFor(tz);
  }

  /** Another name of {@link #getStartOfNextDay(long, TimeZone)}: the end (exclusive) of the day of the time. */
  public static long getDayEnd(long time, TimeZone tz)
  {
    return getStartOfNextDay(time, tz);
  }

  /** Another name of {@link #getStartOfNextMonth(long, TimeZone)}: the end (exclusive) of the month of the time. */
  public static long getMonthEnd(long time, TimeZone tz)
  {
    return getStartOfNextMonth(time, tz);
  }

  /** Another name of {@link #getHourOfDay(long, TimeZone)}. */
  public static int getHourSlot(long time, TimeZone tz)
  {
    return getHourOfDay(time, tz);
  }

  /** The tick of a price with the number of decimal places (2 gives 0.01). */
  public static double getMinTick(int decimals)
  {
    return BigDecimal.ONE.movePointLeft(decimals).doubleValue();
  }

  /** The number of the UTC month of the time, counted from January 1970 (0). */
  public static int getMonthIndex(long time)
  {
    Calendar c = calendarFor(TimeZone.getTimeZone("UTC"));
    c.setTimeInMillis(time);
    return (c.get(Calendar.YEAR) - 1970) * 12 + c.get(Calendar.MONTH);
  }

  /** The start of the UTC month of the number {@link #getMonthIndex(long)} gives. */
  public static long getMonthStart(int monthIndex)
  {
    Calendar c = calendarFor(TimeZone.getTimeZone("UTC"));
    c.clear();
    c.set(1970 + Math.floorDiv(monthIndex, 12), Math.floorMod(monthIndex, 12), 1);
    return c.getTimeInMillis();
  }

  /** Another name of {@link #getHourStart(long)}. */
  public static long getStartOfHour(long time)
  {
    return getHourStart(time);
  }

  /** A "label: value" line for a tooltip with a tab after the colon, so that the values of the lines line up. */
  public static String alignLabel(String line)
  {
    if (line == null) return "";
    return line.replaceFirst(":\\s*", ":\t");
  }

  /** Another name of {@link #getMonthAsString(Calendar, Date)}. */
  public static String getMonthName(Calendar cal, Date date)
  {
    return getMonthAsString(cal, date);
  }

  // ---- Dates and times ------------------------------------------------------------------------

  /** A calendar in the given zone (the default zone when null), set to the given time. */
  private static Calendar calendarAt(long time, TimeZone tz)
  {
    Calendar cal = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz);
    cal.setTimeInMillis(time);
    return cal;
  }

  /** Clears the fields of the calendar below the day: hours, minutes, seconds and milliseconds. */
  private static Calendar clearTimeOfDay(Calendar cal)
  {
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  /** Start (midnight) of the year that holds the time, in the given zone. */
  public static long getStartOfYear(long time, TimeZone tz)
  {
    Calendar cal = clearTimeOfDay(calendarAt(time, tz));
    cal.set(Calendar.DAY_OF_YEAR, 1);
    return cal.getTimeInMillis();
  }

  /** Start of the year that holds the time, in the local time zone. */
  public static long getStartOfYear(long time)
  {
    return getStartOfYear(time, null);
  }

  /** Start (midnight of January 1st) of the year after the one that holds the time; the same as {@link #getNextYear(long, TimeZone)}. */
  public static long getStartOfNextYear(long time, TimeZone tz)
  {
    return getNextYear(time, tz);
  }

  /** Start of the year after the one that holds the time, in the local time zone. */
  public static long getStartOfNextYear(long time)
  {
    return getStartOfNextYear(time, null);
  }

  /** The year start of the time in the given zone; the same as {@link #getStartOfYear(long, TimeZone)}. */
  public static long getYearStart(long time, TimeZone tz)
  {
    return getStartOfYear(time, tz);
  }

  /** Start (Sunday midnight) of the week that holds the time, in the given zone. */
  public static long getStartOfWeek(long time, TimeZone tz)
  {
    Calendar cal = clearTimeOfDay(calendarAt(time, tz));
    int back = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    cal.add(Calendar.DAY_OF_MONTH, -back);
    return cal.getTimeInMillis();
  }

  /** Start (Sunday midnight) of the week that holds the time, in the local time zone. */
  public static long getStartOfWeek(long time)
  {
    return getStartOfWeek(time, null);
  }

  /** The week start of the time in the given zone; the same as {@link #getStartOfWeek(long, TimeZone)}. */
  public static long getWeekStart(long time, TimeZone tz)
  {
    return getStartOfWeek(time, tz);
  }

  /** Midnight that starts the current day in the local time zone. */
  public static long getTodayMidnight()
  {
    return getStartOfDay(System.currentTimeMillis());
  }

  /** Start of the current day in the local time zone; the same as {@link #getTodayMidnight()}. */
  public static long getStartOfToday()
  {
    return getTodayMidnight();
  }

  /** Midnight that starts the day after today, in the local time zone. */
  public static long getTomorrowMidnight()
  {
    return getStartOfNextDay(System.currentTimeMillis());
  }

  /** Midnight that starts the day before today, in the local time zone. */
  public static long getYesterdayMidnight()
  {
    return getPreviousDay(System.currentTimeMillis(), null);
  }

  /**
   * Offset (zero or negative) from the time back to the start of its second. Added to a delay, it
   * keeps a repeating task on whole seconds.
   */
  public static long getTimeOffset(long time)
  {
    return -Math.floorMod(time, 1000L);
  }

  /** Number of the UTC day that holds the time: whole days since 1 January 1970 UTC. */
  public static long getUtcDay(long time)
  {
    return getDayIndex(time, UTC);
  }

  /** Start (the whole hour) of the hour that holds the time; the same as {@link #getHourStart(long)}. */
  public static long hourStart(long time)
  {
    return getHourStart(time);
  }

  /** The year of the time in the given zone. */
  public static int getYear(long time, TimeZone tz)
  {
    return calendarAt(time, tz).get(Calendar.YEAR);
  }

  /** The year of the time in the local time zone. */
  public static int getYear(long time)
  {
    return getYear(time, null);
  }

  /** The year of the time in the local time zone; -1 for null. */
  public static int getYear(Long time)
  {
    return time == null ? -1 : getYear(time.longValue(), null);
  }

  /** The year of the date in the local time zone; -1 for null. */
  public static int getYear(Date date)
  {
    return date == null ? -1 : getYear(date.getTime(), null);
  }

  /** The year of the date in the calendar's zone; -1 for a null date. The calendar is not changed. */
  public static int getYear(Calendar cal, Date date)
  {
    if (date == null) return -1;
    return getYear(date.getTime(), cal == null ? null : cal.getTimeZone());
  }

  /** The last digit of the year of the date (as in futures month codes: 2026 gives 6). */
  public static int getYearDigit(Date date)
  {
    return getYear(date) % 10;
  }

  /** The year of the time in UTC. */
  public static int getYearUTC(long time)
  {
    return getYear(time, UTC);
  }

  /** Start of the year (January 1st, 00:00 UTC). */
  public static long getYearStartUTC(int year)
  {
    Calendar cal = clearTimeOfDay(Calendar.getInstance(UTC));
    cal.set(year, Calendar.JANUARY, 1);
    return cal.getTimeInMillis();
  }

  /** Middle of the year: the start of July 1st, 00:00 UTC, which begins its second half. */
  public static long getYearMidUTC(int year)
  {
    Calendar cal = clearTimeOfDay(Calendar.getInstance(UTC));
    cal.set(year, Calendar.JULY, 1);
    return cal.getTimeInMillis();
  }

  // ---- Text -----------------------------------------------------------------------------------

  /** The value as text: its toString(), or null for null. */
  public static String getString(Object value)
  {
    return value == null ? null : value.toString();
  }

  /**
   * The message under the key in the named resource bundle (default locale), with {0}, {1}…
   * filled from the arguments. A missing bundle or key gives the key itself.
   */
  public static String getString(String bundleName, String key, Object... args)
  {
    String text;
    try
    {
      text = ResourceBundle.getBundle(bundleName).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
    return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
  }

  /** Whether the text holds at least one character other than white space. */
  public static boolean hasText(String s)
  {
    return !isBlank(s);
  }

  /** Whether the text holds at least one ASCII letter (a-z, A-Z). */
  public static boolean hasAsciiLetter(String s)
  {
    if (s == null) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) return true;
    }
    return false;
  }

  /** Whether the character is an ASCII letter or digit. */
  public static boolean isAsciiLetterOrDigit(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
  }

  /** Whether the character is an ASCII letter or digit; the same as {@link #isAsciiLetterOrDigit(char)}. */
  public static boolean isAlphanumeric(char c)
  {
    return isAsciiLetterOrDigit(c);
  }

  /** Whether the text is not empty and holds only ASCII letters and digits. */
  public static boolean isAllAlphaNumeric(String s)
  {
    if (isEmpty(s)) return false;
    for (int i = 0; i < s.length(); i++)
    {
      if (!isAsciiLetterOrDigit(s.charAt(i))) return false;
    }
    return true;
  }

  /** Whether the text is not empty and holds only the digits 0-9. */
  public static boolean isAllDigits(String s)
  {
    if (isEmpty(s)) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c < '0' || c > '9') return false;
    }
    return true;
  }

  /**
   * Whether the text is a plain decimal number: digits with at most one decimal point and an
   * optional leading sign, and at least one digit ("12", "-3.5", ".25").
   */
  public static boolean isNumericDigits(String s)
  {
    if (isEmpty(s)) return false;
    int i = (s.charAt(0) == '-' || s.charAt(0) == '+') ? 1 : 0;
    boolean digit = false, point = false;
    for (; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c >= '0' && c <= '9') digit = true;
      else if (c == '.' && !point) point = true;
      else return false;
    }
    return digit;
  }

  /** Whether the trimmed text parses as an int (optional sign and digits). */
  public static boolean isInteger(String s)
  {
    if (isBlank(s)) return false;
    try
    {
      Integer.parseInt(s.trim());
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** Whether the trimmed text parses as a finite number ("1.5", "-2", "3e4"). */
  public static boolean isNumber(String s)
  {
    if (isBlank(s)) return false;
    try
    {
      return Double.isFinite(Double.parseDouble(s.trim()));
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** Whether the text is a number; the same as {@link #isNumber(String)}. */
  public static boolean isNumeric(String s)
  {
    return isNumber(s);
  }

  /** Whether the value is a number, or text that parses as one. */
  public static boolean isDouble(Object value)
  {
    if (value instanceof Number) return true;
    return value != null && isNumber(value.toString());
  }

  /** Whether the text holds letters and none of them is upper case. */
  public static boolean isLowerCase(String s)
  {
    if (s == null) return false;
    boolean letter = false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isUpperCase(c)) return false;
      if (Character.isLetter(c)) letter = true;
    }
    return letter;
  }

  /** Whether the text holds letters and none of them is lower case. */
  public static boolean isUpperCase(String s)
  {
    if (s == null) return false;
    boolean letter = false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isLowerCase(c)) return false;
      if (Character.isLetter(c)) letter = true;
    }
    return letter;
  }

  /** The letters of the text, in order, without any other character; null for null. */
  public static String lettersOnly(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isLetter(c)) sb.append(c);
    }
    return sb.toString();
  }

  private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

  /** Whether the text is one e-mail address: name@domain.tld. */
  public static boolean isValidEmail(String email)
  {
    return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
  }

  /** Whether the two strings are equal (null equal to null); the same as {@link #isEqual(Object, Object)}. */
  public static boolean isSame(String a, String b)
  {
    return isEqual(a, b);
  }

  /** Whether the two texts are equal ignoring case and surrounding white space (null equal to null). */
  public static boolean isSameText(String a, String b)
  {
    if (a == null || b == null) return a == b;
    return a.trim().equalsIgnoreCase(b.trim());
  }

  /** Index of the first place where the text holds the part, ignoring case; -1 if none or null. */
  public static int indexOfIgnoreCase(String text, String part)
  {
    if (text == null || part == null) return -1;
    int n = part.length();
    for (int i = 0; i + n <= text.length(); i++)
    {
      if (text.regionMatches(true, i, part, 0, n)) return i;
    }
    return -1;
  }

  /** Index of the first place where the text holds the part; -1 if none or either is null. */
  public static int indexOf(String text, String part)
  {
    if (text == null || part == null) return -1;
    return text.indexOf(part);
  }

  // ---- Numbers --------------------------------------------------------------------------------

  /** The int value, or 0 for null. */
  public static int intOrZero(Integer value)
  {
    return value == null ? 0 : value.intValue();
  }

  /** The int value of a number (0 for null or a non-number); text is parsed, 0 if it is no number. */
  public static int intValue(Object value)
  {
    if (value instanceof Number) return ((Number) value).intValue();
    if (value == null) return 0;
    try
    {
      return (int) Double.parseDouble(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** Whether the value is a finite number (neither NaN nor infinite). */
  public static boolean isValidNumber(double value)
  {
    return !Double.isNaN(value) && !Double.isInfinite(value);
  }

  /** Whether the value is set and a finite number. */
  public static boolean isValidNumber(Double value)
  {
    return value != null && isValidNumber(value.doubleValue());
  }

  /** Whether the value is a finite number; the same as {@link #isValidNumber(double)}. */
  public static boolean isValid(double value)
  {
    return isValidNumber(value);
  }

  /** Whether the value is 0. */
  public static boolean isZero(int value)
  {
    return value == 0;
  }

  /** The value, no greater than the maximum. */
  public static int limit(int value, int max)
  {
    return Math.min(value, max);
  }

  /** Whether the value is Boolean.TRUE, or text that reads "true" (any case). Null is false. */
  public static boolean isTrue(Object value)
  {
    if (value instanceof Boolean) return (Boolean) value;
    return value != null && Boolean.parseBoolean(value.toString().trim());
  }

  /**
   * Least-squares line through the points, y = slope * x + intercept: returns {slope, intercept,
   * r} where r is the correlation coefficient. Fewer than two points, or points that all share one
   * x, give a slope of 0 through the mean y (and r = 0).
   */
  public static double[] leastSquares(List<? extends java.awt.geom.Point2D> points)
  {
    int n = points == null ? 0 : points.size();
    if (n == 0) return new double[] {0, 0, 0};
    double sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0;
    for (java.awt.geom.Point2D p : points)
    {
      double x = p.getX(), y = p.getY();
      sx += x;
      sy += y;
      sxx += x * x;
      sxy += x * y;
      syy += y * y;
    }
    double dx = n * sxx - sx * sx;
    if (n < 2 || dx == 0) return new double[] {0, sy / n, 0};
    double slope = (n * sxy - sx * sy) / dx;
    double dy = n * syy - sy * sy;
    double r = dy <= 0 ? 0 : (n * sxy - sx * sy) / Math.sqrt(dx * dy);
    return new double[] {slope, (sy - slope * sx) / n, r};
  }

  // ---- Colours and fonts ----------------------------------------------------------------------

  /**
   * Text colour that reads on the background: black on a light colour, white on a dark one (black
   * for null); the same as {@link #contrastColor(java.awt.Color)}.
   */
  public static java.awt.Color getTextColor(java.awt.Color background)
  {
    return contrastColor(background);
  }

  /**
   * Text colour that reads on the background: black on a light colour, white on a dark one (black
   * for null); the same as {@link #contrastColor(javafx.scene.paint.Color)}.
   */
  public static javafx.scene.paint.Color getTextColor(javafx.scene.paint.Color background)
  {
    return contrastColor(background);
  }

  /** Whether the colour is dark, so that white text reads on it (as {@link #getTextColor} finds). Null is not. */
  public static boolean isDarkBg(javafx.scene.paint.Color c)
  {
    return c != null && javafx.scene.paint.Color.WHITE.equals(getTextColor(c));
  }

  /** Whether the colour is black (red, green and blue all 0), whatever its opacity. Null is not. */
  public static boolean isBlack(javafx.scene.paint.Color c)
  {
    return c != null && c.getRed() == 0 && c.getGreen() == 0 && c.getBlue() == 0;
  }

  /** Whether the two colours have the same red, green, blue and alpha (null equal to null). */
  public static boolean isSameColor(java.awt.Color a, java.awt.Color b)
  {
    if (a == null || b == null) return a == b;
    return a.getRGB() == b.getRGB();
  }

  /** Whether the font is underlined (its UNDERLINE attribute is set). Null is not. */
  public static boolean isUnderline(java.awt.Font font)
  {
    if (font == null) return false;
    Object u = font.getAttributes().get(java.awt.font.TextAttribute.UNDERLINE);
    return u != null && !Integer.valueOf(-1).equals(u);
  }

  /** Whether the font is underlined; the same as {@link #isUnderline(java.awt.Font)}. */
  public static boolean isUnderlined(java.awt.Font font)
  {
    return isUnderline(font);
  }

  /** Whether the font is underlined; the same as {@link #isUnderline(java.awt.Font)}. */
  public static boolean hasUnderline(java.awt.Font font)
  {
    return isUnderline(font);
  }

  // ---- System and platform --------------------------------------------------------------------

  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

  /** Whether the program runs on Windows. */
  public static boolean isWindows()
  {
    return OS_NAME.startsWith("windows");
  }

  /** Whether the program runs on macOS. */
  public static boolean isMacOSX()
  {
    return OS_NAME.startsWith("mac") || OS_NAME.startsWith("darwin");
  }

  /** Whether the program runs on macOS; the same as {@link #isMacOSX()}. */
  public static boolean isMac()
  {
    return isMacOSX();
  }

  /** Whether the program runs on macOS; the same as {@link #isMacOSX()}. */
  public static boolean isMacOs()
  {
    return isMacOSX();
  }

  /** Whether the program runs on Linux. */
  public static boolean isLinux()
  {
    return OS_NAME.startsWith("linux");
  }

  /** Whether the current thread is the JavaFX application (UI) thread. */
  public static boolean isUiThread()
  {
    return javafx.application.Platform.isFxApplicationThread();
  }

  /** Whether the primary screen is scaled (an output scale other than 1, as on high-DPI displays). */
  public static boolean isScaled()
  {
    javafx.stage.Screen screen = javafx.stage.Screen.getPrimary();
    return screen.getOutputScaleX() != 1.0 || screen.getOutputScaleY() != 1.0;
  }

  /** Whether the platform shows colour image cursors (more than two colours), as the drawn cursors need. */
  public static boolean isNativeCursorSupported()
  {
    return javafx.scene.ImageCursor.getMaximumColors() > 2;
  }

  /**
   * Whether windows take their menu bar from the operating system (macOS) rather than drawing their
   * own; the same as {@link #usesSystemMenuBar()}.
   */
  public static boolean isNativeDecorated()
  {
    return usesSystemMenuBar();
  }

  /** Whether the program runs from a development tree: a dev.txt file in the working directory. */
  public static boolean isDevelopment()
  {
    return new File("dev.txt").exists();
  }

  /**
   * Whether the program runs from a macOS or Linux package: its launcher passes the package folder
   * in the appDir system property.
   */
  public static boolean isPackaged()
  {
    return !isDevelopment() && !isEmpty(System.getProperty("appDir"));
  }

  /** Whether the program runs from a package; the same as {@link #isPackaged()}. */
  public static boolean isPackagedInstall()
  {
    return isPackaged();
  }

  /**
   * Whether the program runs from a Windows installation shared by the users of the machine (its
   * files in the install folder, the user's own in the working folder), not a development tree.
   */
  public static boolean isSharedInstall()
  {
    return isWindows() && !isDevelopment();
  }

  /** Whether the program runs from an installation; the same as {@link #isSharedInstall()}. */
  public static boolean isInstalled()
  {
    return isSharedInstall();
  }

  /** Whether the program was started by its launcher, which passes the launch time in the TS variable. */
  public static boolean isStartedByLauncher()
  {
    return !isEmpty(System.getenv("TS"));
  }

  /** Whether the program runs as the windowed desktop application (with a display, not headless). */
  public static boolean isDesktopApp()
  {
    return !java.awt.GraphicsEnvironment.isHeadless();
  }

  /** Total physical memory of the machine in megabytes; 0 where the platform does not tell it. */
  public static long getTotalMemory()
  {
    java.lang.management.OperatingSystemMXBean os = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
    if (os instanceof com.sun.management.OperatingSystemMXBean sun) return sun.getTotalMemorySize() / (1024L * 1024L);
    return 0;
  }

  /** Whether a process whose program file has the name (as "iqconnect.exe", any case) is running. */
  public static boolean isProcessRunning(String name)
  {
    if (isBlank(name)) return false;
    String n = name.trim().toLowerCase(Locale.ROOT);
    return ProcessHandle.allProcesses().anyMatch(ph -> ph.info().command().map(c -> {
      String cmd = c.toLowerCase(Locale.ROOT);
      return cmd.equals(n) || cmd.endsWith("/" + n) || cmd.endsWith("\\" + n);
    }).orElse(false));
  }

  /** The user's home directory. */
  public static File homeDirectory()
  {
    return new File(System.getProperty("user.home"));
  }

  /** The user's home directory, where files of the user go by default. */
  public static File getUserDir()
  {
    return homeDirectory();
  }

  private static volatile boolean initDone;

  /**
   * Static set-up at startup, before anything logs: the program's log writes its records, in the
   * form of {@link LogFormatter}, to the console, and not again through the root logger. Later
   * calls do nothing.
   */
  public static synchronized void init()
  {
    if (initDone) return;
    initDone = true;
    java.util.logging.ConsoleHandler handler = new java.util.logging.ConsoleHandler();
    handler.setFormatter(new LogFormatter());
    log.addHandler(handler);
    log.setUseParentHandlers(false);
  }

  /** Sets up the program's log at startup: the same as {@link #init()}. */
  public static void initLog()
  {
    init();
  }

  // ---- Objects, beans and classes -------------------------------------------------------------

  /** Whether the object is an instance of the type (false for null). */
  public static boolean instanceOf(Object obj, Class<?> type)
  {
    return obj != null && type != null && type.isInstance(obj);
  }

  /** Whether the class is, implements or extends the interface (or class). */
  public static boolean implementsInterface(Class<?> cls, Class<?> iface)
  {
    return cls != null && iface != null && iface.isAssignableFrom(cls);
  }

  /**
   * Whether the bean has a readable property of the name: a public method get&lt;Name&gt;() or,
   * for a boolean, is&lt;Name&gt;() with no arguments.
   * @throws MWException when there is no bean or no property name to look for
   */
  public static boolean hasProperty(Object bean, String name) throws MWException
  {
    if (bean == null || isEmpty(name)) throw new MWException("no property " + name + " of " + bean);
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method m : bean.getClass().getMethods())
    {
      if (m.getParameterCount() != 0 || m.getReturnType() == void.class) continue;
      if (m.getName().equals("get" + cap)) return true;
      if (m.getName().equals("is" + cap) && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) return true;
    }
    return false;
  }

  /** Whether the map holds every one of the keys. */
  public static boolean has(Map<?, ?> map, String... keys)
  {
    if (map == null) return false;
    for (String k : keys)
    {
      if (!map.containsKey(k)) return false;
    }
    return true;
  }

  /** Whether the map holds every one of the keys; the same as {@link #has(Map, String...)}. */
  public static boolean hasAll(Map<?, ?> map, String... keys)
  {
    return has(map, keys);
  }

  /** Whether the value is not set: null, or empty text. */
  public static boolean isUnset(Object value)
  {
    return value == null || (value instanceof CharSequence cs && cs.length() == 0);
  }

  /** Whether the value is null. */
  public static boolean isNull(Object value)
  {
    return value == null;
  }

  // ---- Files and bytes ------------------------------------------------------------------------

  /** The bytes compressed in the GZIP format. */
  public static byte[] gzip(byte[] data)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try (GZIPOutputStream gz = new GZIPOutputStream(bos))
    {
      gz.write(data);
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
    return bos.toByteArray();
  }

  /** When the file was last changed (milliseconds since 1970); 0 for null or a missing file. */
  public static long lastModified(File file)
  {
    return file == null ? 0L : file.lastModified();
  }

  /**
   * The files (not folders) in the folder, and with subfolders set, those in its subfolders too,
   * folder by folder in name order. A missing folder gives an empty list.
   */
  public static List<File> listFiles(File dir, boolean subfolders)
  {
    List<File> ret = new ArrayList<>();
    addFiles(dir, subfolders, ret);
    return ret;
  }

  private static void addFiles(File dir, boolean subfolders, List<File> ret)
  {
    File[] files = dir == null ? null : dir.listFiles();
    if (files == null) return;
    Arrays.sort(files);
    for (File f : files)
    {
      if (f.isDirectory())
      {
        if (subfolders) addFiles(f, true, ret);
      }
      else ret.add(f);
    }
  }

  /** The files in the folder and (with subfolders set) its subfolders; the same as {@link #listFiles(File, boolean)}. */
  public static List<File> listFilesRecursive(File dir, boolean subfolders)
  {
    return listFiles(dir, subfolders);
  }

  // ---- Empty and blank ------------------------------------------------------------------------

  /** Whether the text is null or has no characters. */
  public static boolean isEmpty(CharSequence s)
  {
    return s == null || s.length() == 0;
  }

  /** Whether the collection is null or holds nothing. */
  public static boolean isEmpty(Collection<?> c)
  {
    return c == null || c.isEmpty();
  }

  /** Whether the map is null or holds nothing. */
  public static boolean isEmpty(Map<?, ?> m)
  {
    return m == null || m.isEmpty();
  }

  /** Whether the array is null or has no elements. */
  public static boolean isEmpty(Object[] a)
  {
    return a == null || a.length == 0;
  }

  /**
   * Whether the value is null or empty, by what it is at run time: text with no characters, a
   * collection, map or iterable with no elements, an array (of any element type) of length 0, a
   * file with no path, or any other object whose public isEmpty() says so. Other objects are empty
   * only when null.
   */
  public static boolean isEmpty(Object o)
  {
    if (o == null) return true;
    if (o instanceof CharSequence cs) return cs.length() == 0;
    if (o instanceof Collection<?> c) return c.isEmpty();
    if (o instanceof Map<?, ?> m) return m.isEmpty();
    if (o.getClass().isArray()) return Array.getLength(o) == 0;
    if (o instanceof Iterable<?> it) return !it.iterator().hasNext();
    if (o instanceof File f) return f.getPath().isEmpty();
    try
    {
      Method m = o.getClass().getMethod("isEmpty");
      m.trySetAccessible();
      if (m.getReturnType() == boolean.class) return (Boolean) m.invoke(o);
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      // no usable isEmpty(): the object is not empty, as it is not null
    }
    return false;
  }

  /** Whether the value is null or empty; the same as {@link #isEmpty(Object)}. */
  public static boolean isNullOrEmpty(Object o)
  {
    return isEmpty(o);
  }

  /** Whether the value is neither null nor empty; the opposite of {@link #isEmpty(Object)}. */
  public static boolean isNotEmpty(Object o)
  {
    return !isEmpty(o);
  }

  /** Whether the text is null or empty; the same as {@link #isEmpty(CharSequence)}. */
  public static boolean isEmptyString(CharSequence s)
  {
    return isEmpty(s);
  }

  /** Whether the collection is null or empty; the same as {@link #isEmpty(Object)}. */
  public static boolean isEmptyCollection(Object c)
  {
    return isEmpty(c);
  }

  /** Whether the list (or map) is null or empty; the same as {@link #isEmpty(Object)}. */
  public static boolean isEmptyList(Object list)
  {
    return isEmpty(list);
  }

  /** Whether the map is null or empty; the same as {@link #isEmpty(Object)}. */
  public static boolean isEmptyMap(Object map)
  {
    return isEmpty(map);
  }

  /** Whether the array (of any element type) is null or empty; the same as {@link #isEmpty(Object)}. */
  public static boolean isEmptyArray(Object array)
  {
    return isEmpty(array);
  }

  /** Whether the value is null or holds only white space (an empty or blank text). */
  public static boolean isBlank(Object value)
  {
    return value == null || value.toString().isBlank();
  }

  /** Whether the field value is missing: null, empty or only white space; the same as {@link #isBlank(Object)}. */
  public static boolean isEmptyValue(String value)
  {
    return isBlank(value);
  }

  // ---- Equality and membership ----------------------------------------------------------------

  /**
   * Whether the two values are equal: both null, or equal as {@link #compare(Object, Object)} finds
   * (lists and maps element by element, arrays by their elements, numbers by value).
   */
  public static boolean isEqual(Object a, Object b)
  {
    return compare(a, b);
  }

  /** Whether the two values are equal; the same as {@link #isEqual(Object, Object)}. */
  public static boolean isEqualNullSafe(Object a, Object b)
  {
    return isEqual(a, b);
  }

  /** Whether both are null or have the same text ignoring case; the same as {@link #compareIgnoreCase(Object, Object)}. */
  public static boolean isEqualIgnoreCase(Object a, Object b)
  {
    return compareIgnoreCase(a, b);
  }

  /** Whether the two lists hold equal elements in the same order (null equal to null). */
  public static boolean isListEqual(List<?> a, List<?> b)
  {
    return isEqual(a, b);
  }

  /** Whether the two lists hold equal elements in the same order; the same as {@link #isListEqual(List, List)}. */
  public static boolean isSameList(List<?> a, List<?> b)
  {
    return isListEqual(a, b);
  }

  /** Whether the two lists hold equal elements in the same order; the same as {@link #isListEqual(List, List)}. */
  public static boolean isEqualCollection(List<?> a, List<?> b)
  {
    return isListEqual(a, b);
  }

  /**
   * Whether the value is equal to one of the values (as {@link #isEqual(Object, Object)} finds; so
   * 1.0 is in (1, 2)). A null values array gives false.
   */
  public static boolean in(Object value, Object... values)
  {
    return contains(value, values);
  }

  /** Whether the value is one of the values. */
  public static boolean in(int value, int[] values)
  {
    if (values == null) return false;
    for (int v : values)
    {
      if (v == value) return true;
    }
    return false;
  }

  /** Whether the value is one of the values. */
  public static boolean in(double value, double[] values)
  {
    if (values == null) return false;
    for (double v : values)
    {
      if (v == value) return true;
    }
    return false;
  }

  /** Whether the value is one of the values; the same as {@link #in(Object, Object...)}. */
  public static boolean isOneOf(Object value, Object... values)
  {
    return in(value, values);
  }

  /** Whether the value is one of the values; the same as {@link #in(Object, Object...)}. */
  public static boolean isAnyOf(Object value, Object... values)
  {
    return in(value, values);
  }

  /** Whether the value is one of the values; the same as {@link #in(Object, Object...)}. */
  public static boolean inArray(Object value, Object... values)
  {
    return in(value, values);
  }

  /** Whether the value is one of the values; the same as {@link #in(Object, Object...)}. */
  public static boolean isIn(Object value, Object... values)
  {
    return in(value, values);
  }

  /** Whether the value is one of the values (a double in a list of doubles). */
  public static boolean ind(double value, double... values)
  {
    return in(value, values);
  }

  /** Whether the text equals one of the values, ignoring case. A null text matches a null value. */
  public static boolean inIgnoreCase(String value, String... values)
  {
    if (values == null) return false;
    for (String v : values)
    {
      if (compareIgnoreCase(value, v)) return true;
    }
    return false;
  }

  /** Whether the text equals one of the values of the collection, ignoring case. */
  public static boolean inIgnoreCase(String value, Collection<?> values)
  {
    if (values == null) return false;
    for (Object v : values)
    {
      if (compareIgnoreCase(value, v)) return true;
    }
    return false;
  }

  // ---- Lists and iteration --------------------------------------------------------------------

  /** A new modifiable list of the items, in order. */
  @SafeVarargs
  public static <T> List<T> list(T... items)
  {
    List<T> ret = new ArrayList<>(items == null ? 0 : items.length);
    if (items != null) Collections.addAll(ret, items);
    return ret;
  }

  /** A new modifiable list of the elements of the collection (empty for null), as a copy. */
  public static <T> List<T> list(Collection<? extends T> items)
  {
    return items == null ? new ArrayList<>() : new ArrayList<>(items);
  }

  /** A new modifiable list of the items; the same as {@link #list(Object...)}. */
  @SafeVarargs
  public static <T> List<T> listOf(T... items)
  {
    return list(items);
  }

  /** The last element of the list, or null when it is null or empty. */
  public static <T> T last(List<T> list)
  {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  /** The last element of the list, or null; the same as {@link #last(List)}. */
  public static <T> T lastOf(List<T> list)
  {
    return last(list);
  }

  /** The elements to loop over: the iterable itself, or nothing for null. */
  public static <T> Iterable<T> iterableOf(Iterable<T> items)
  {
    return items == null ? Collections.emptyList() : items;
  }

  /** The elements to loop over, or nothing for null; the same as {@link #iterableOf(Iterable)}. */
  public static <T> Iterable<T> iterable(Iterable<T> items)
  {
    return iterableOf(items);
  }

  // ---- Joining --------------------------------------------------------------------------------

  /** The elements' texts with the separator between them ("null" for a null element); "" for null or nothing. */
  public static String join(Iterable<?> items, String separator)
  {
    if (items == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (Object o : items)
    {
      sj.add(String.valueOf(o));
    }
    return sj.toString();
  }

  /** The texts that the function gives for the elements, with the separator between them; "" for null. */
  public static <T> String join(Iterable<T> items, String separator, java.util.function.Function<? super T, ?> text)
  {
    if (items == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (T o : items)
    {
      sj.add(String.valueOf(text.apply(o)));
    }
    return sj.toString();
  }

  /** The elements' texts with the separator between them; "" for null. */
  public static String join(Object[] items, String separator)
  {
    return items == null ? "" : join(Arrays.asList(items), separator);
  }

  /** The numbers with the separator between them; "" for null. */
  public static String join(int[] values, String separator)
  {
    if (values == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (int v : values)
    {
      sj.add(Integer.toString(v));
    }
    return sj.toString();
  }

  /** The numbers with the separator between them; "" for null. */
  public static String join(double[] values, String separator)
  {
    if (values == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (double v : values)
    {
      sj.add(Double.toString(v));
    }
    return sj.toString();
  }

  /** The numbers with the separator between them; "" for null. */
  public static String join(float[] values, String separator)
  {
    if (values == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (float v : values)
    {
      sj.add(Float.toString(v));
    }
    return sj.toString();
  }

  /** The flags ("true"/"false") with the separator between them; "" for null. */
  public static String join(boolean[] values, String separator)
  {
    if (values == null) return "";
    java.util.StringJoiner sj = new java.util.StringJoiner(separator);
    for (boolean v : values)
    {
      sj.add(Boolean.toString(v));
    }
    return sj.toString();
  }

  /** The numbers joined; the same as {@link #join(int[], String)}. */
  public static String joinInts(int[] values, String separator)
  {
    return join(values, separator);
  }

  /** The numbers joined; the same as {@link #join(double[], String)}. */
  public static String joinDoubles(double[] values, String separator)
  {
    return join(values, separator);
  }

  /** The numbers joined; the same as {@link #join(float[], String)}. */
  public static String joinFloats(float[] values, String separator)
  {
    return join(values, separator);
  }

  /** The flags joined; the same as {@link #join(boolean[], String)}. */
  public static String joinBooleans(boolean[] values, String separator)
  {
    return join(values, separator);
  }

  /** The texts joined; the same as {@link #join(Object[], String)}. */
  public static String joinStrings(String[] values, String separator)
  {
    return join(values, separator);
  }

  /** The elements joined; the same as {@link #join(Iterable, String)}. */
  public static String joinList(Iterable<?> items, String separator)
  {
    return join(items, separator);
  }

  /** The program's log; callers write warning, info, severe and fine records to it. */
  public static final Logger log = Logger.getLogger("com.melsanex");
  public static final Logger logger = log;
  public static final Logger LOG = log;
  public static final Logger LOGGER = log;

  /** Time zones of the markets, feeds and servers that callers format and parse times in. */
  public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  public static final TimeZone UTC_TZ = UTC;
  public static final TimeZone utcTimeZone = UTC;
  public static final TimeZone utcZone = UTC;
  public static final TimeZone PST = TimeZone.getTimeZone("America/Los_Angeles");
  public static final TimeZone INDIA = TimeZone.getTimeZone("Asia/Kolkata");
  public static final TimeZone LOCAL_TZ = TimeZone.getDefault();
  // EST, CST, CT, DEFAULT_TIME_ZONE and their other names, the feed, expiry and date zones, ESTCal,
  // DATE_FORMAT and DATE_TIME_FORMAT stand with the members of names A-K.
  public static final TimeZone TIME_ZONE = DEFAULT_TIME_ZONE;
  public static final TimeZone timeZone = DEFAULT_TIME_ZONE;
  public static final TimeZone SERVER_ZONE = DEFAULT_TIME_ZONE;
  public static final TimeZone TIMESTAMP_TIME_ZONE = DEFAULT_TIME_ZONE;
  // The CTS (T4) servers send their times in Chicago time.
  public static final TimeZone SERVER_TZ = CT;
  // Only the Indian feed (TrueData) asks for the market zone: that of the NSE and MCX.
  public static final TimeZone MARKET_TIME_ZONE = INDIA;

  /** Date and time patterns for log lines; the format helpers take them as patterns. */
  public static final String TIME_FORMAT = "HH:mm:ss";
  public static final String timeFormat = TIME_FORMAT;

  private static final AtomicLong guidCounter = new AtomicLong(System.currentTimeMillis() * 1000);

  /** True when both lists hold equal elements in the same order; two nulls are equal. */
  public static boolean listsEqual(List<?> a, List<?> b)
  {
    return Objects.equals(a, b);
  }

  public static ResourceBundle loadBundle(String name, Locale locale, ClassLoader loader)
  {
    return ResourceBundle.getBundle(name, locale, loader);
  }

  /** Logs that an order update did not match a known order, with where it came from. */
  public static void logOrderMismatch()
  {
    log.log(Level.WARNING, "order update does not match any known order", new Throwable("order mismatch"));
  }

  /** Logs the stack of the calling thread, to show where a call came from. */
  public static void logStackTrace()
  {
    log.log(Level.WARNING, "stack trace of " + Thread.currentThread().getName(), new Throwable("stack trace"));
  }

  /** Logs the name and state of every live thread; with stacks, also where each one is. */
  public static void logThreadState(boolean withStacks)
  {
    StringBuilder sb = new StringBuilder("thread state:");
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
    {
      Thread t = e.getKey();
      sb.append("\n  ").append(t.getName()).append(" ").append(t.getState()).append(t.isDaemon() ? " daemon" : "");
      if (withStacks) for (StackTraceElement el : e.getValue()) sb.append("\n      at ").append(el);
    }
    log.info(sb.toString());
  }

  public static String longToString(long value)
  {
    return Long.toString(value);
  }

  public static long longValueOrZero(Long value)
  {
    return value == null ? 0L : value;
  }

  /** Pads s on the left with pad up to the length len. */
  public static String lpad(String s, int len, String pad)
  {
    if (s == null) s = "";
    if (pad == null || pad.isEmpty()) pad = " ";
    StringBuilder sb = new StringBuilder();
    while (sb.length() + s.length() < len) sb.append(pad);
    sb.setLength(Math.max(0, len - s.length()));
    return sb.append(s).toString();
  }

  /** Null-safe equality: two nulls match, a null and a value do not. */
  public static boolean matches(Object a, Object b)
  {
    return Objects.equals(a, b);
  }

  /** True when s matches any of the values. */
  public static boolean matchesAny(String s, String... values)
  {
    if (values == null) return false;
    for (String v : values) if (Objects.equals(s, v)) return true;
    return false;
  }

  /** True when the two bar sizes are equal (or both null). */
  public static boolean matchesBarSize(Object a, Object b)
  {
    return Objects.equals(a, b);
  }

  public static int max(int... values)
  {
    int result = Integer.MIN_VALUE;
    for (int v : values) result = Math.max(result, v);
    return result;
  }

  public static long max(long... values)
  {
    long result = Long.MIN_VALUE;
    for (long v : values) result = Math.max(result, v);
    return result;
  }

  public static float max(float... values)
  {
    float result = Float.NEGATIVE_INFINITY;
    for (float v : values) result = Math.max(result, v);
    return result;
  }

  public static double max(double... values)
  {
    double result = Double.NEGATIVE_INFINITY;
    for (double v : values) result = Math.max(result, v);
    return result;
  }

  public static int min(int... values)
  {
    int result = Integer.MAX_VALUE;
    for (int v : values) result = Math.min(result, v);
    return result;
  }

  public static long min(long... values)
  {
    long result = Long.MAX_VALUE;
    for (long v : values) result = Math.min(result, v);
    return result;
  }

  public static float min(float... values)
  {
    float result = Float.POSITIVE_INFINITY;
    for (float v : values) result = Math.min(result, v);
    return result;
  }

  public static double min(double... values)
  {
    double result = Double.POSITIVE_INFINITY;
    for (double v : values) result = Math.min(result, v);
    return result;
  }

  public static float maxFloat(float... values) { return max(values); }
  public static float maxOf(float... values) { return max(values); }
  public static float maxOf4(float a, float b, float c, float d) { return max(a, b, c, d); }
  public static int maxInt(int... values) { return max(values); }
  public static float minFloat(float... values) { return min(values); }
  public static float minOf(float... values) { return min(values); }
  public static float minOf4(float a, float b, float c, float d) { return min(a, b, c, d); }
  public static int minInt(int... values) { return min(values); }
  public static long minLong(long... values) { return min(values); }

  /** The start of the minute that holds time. */
  public static long minuteStart(long time)
  {
    return time - Math.floorMod(time, 60000L);
  }

  /** The end of the minute that holds time (the start of the next minute). */
  public static long minuteEnd(long time)
  {
    return minuteStart(time) + 60000L;
  }

  /** The index of the minute that holds time, counted in minutes since 1970 (UTC). */
  public static int minuteOfDay(long time)
  {
    return (int)Math.floorDiv(time, 60000L);
  }

  /** The start time of a minute index from minuteOfDay. */
  public static long minuteIndexToTime(int minute)
  {
    return minute * 60000L;
  }

  /** The start time of the thirty-minute period that holds a minute index from minuteOfDay. */
  public static long thirtyMinuteStart(int minute)
  {
    return minuteIndexToTime(Math.floorDiv(minute, 30) * 30);
  }

  /** The start of the two-hour period (UTC) that holds time. */
  public static long twoHourStart(long time)
  {
    return time - Math.floorMod(time, 7200000L);
  }

  /** The end of the two-hour period that holds time (the start of the next one). */
  public static long twoHourEnd(long time)
  {
    return twoHourStart(time) + 7200000L;
  }

  /** A minute count (minutes since 1970) as text, for request keys. */
  public static String minuteString(long minutes)
  {
    return Long.toString(minutes);
  }

  /** The month (Calendar.JANUARY …) of the date in the calendar's zone. */
  public static int monthOf(Calendar cal, Date date)
  {
    Calendar c = (Calendar)cal.clone();
    c.setTime(date);
    return c.get(Calendar.MONTH);
  }

  /** A message from a bundle, with its {0}-style arguments filled in; the key when not found. */
  public static String msg(String bundle, String key, Object... args)
  {
    String text;
    try
    {
      text = ResourceBundle.getBundle(bundle).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
    return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
  }

  /** The value of the array closest to value. */
  public static double nearest(double value, double[] values)
  {
    double best = value, dist = Double.MAX_VALUE;
    for (double v : values)
    {
      if (Math.abs(v - value) < dist)
      {
        dist = Math.abs(v - value);
        best = v;
      }
    }
    return best;
  }

  @SafeVarargs
  public static <T> ArrayList<T> newArrayList(T... items)
  {
    return new ArrayList<>(Arrays.asList(items));
  }

  @SafeVarargs
  public static <T> ArrayList<T> newList(T... items)
  {
    return newArrayList(items);
  }

  public static ArrayList<String> newStringList(String... items)
  {
    return newArrayList(items);
  }

  /** A new globally unique id as text. */
  public static String newGUID()
  {
    return UUID.randomUUID().toString();
  }

  public static String newId() { return newGUID(); }
  public static String newSessionId() { return newGUID(); }
  public static String newToken() { return newGUID(); }
  public static String newLock() { return newGUID(); }
  public static String newSyncKey() { return newGUID(); }
  public static String newUniqueId() { return newGUID(); }
  public static String uniqueId() { return newGUID(); }
  public static String uniqueString() { return newGUID(); }
  public static String uniqueToken() { return newGUID(); }
  public static String randomId() { return newGUID(); }

  /** A new unique positive id as a number: counted up from the start time in microseconds, so later runs give larger ids. */
  public static long newGUIDLong()
  {
    return guidCounter.incrementAndGet();
  }

  public static Long nextId()
  {
    return newGUIDLong();
  }

  /** A short unique suffix for names (base 36 of a new numeric id). */
  public static String uniqueSuffix()
  {
    return Long.toString(newGUIDLong(), 36);
  }

  /** Starts a daemon thread of that name that runs task, and returns it. */
  public static Thread startThread(String name, Runnable task)
  {
    Thread t = new Thread(task, name);
    t.setDaemon(true);
    t.start();
    return t;
  }

  public static Thread runOnThread(String name, Runnable task) { return startThread(name, task); }
  public static Thread newThread(String name, Runnable task) { return startThread(name, task); }

  /** The delay in ms to the next whole multiple of interval ms, so repeated runs fall on the beat. */
  public static long nextInterval(int interval)
  {
    long now = System.currentTimeMillis();
    return interval - now % interval;
  }

  public static String nonNull(String s)
  {
    return s == null ? "" : s;
  }

  /** The text trimmed and in Unicode normal form (NFC); null stays null. */
  public static String normalize(String s)
  {
    return s == null ? null : Normalizer.normalize(s.trim(), Normalizer.Form.NFC);
  }

  /** Sorts the list in place and drops nulls and repeats. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void normalize(List list)
  {
    if (list == null) return;
    TreeSet set = new TreeSet();
    for (Object o : list) if (o != null) set.add(o);
    list.clear();
    list.addAll(set);
  }

  /** A currency code trimmed and in capitals; null gives "". */
  public static String normalizeCurrency(String currency)
  {
    return currency == null ? "" : currency.trim().toUpperCase();
  }

  /** An exchange name trimmed and in capitals; null gives "". */
  public static String normalizeExchange(String exchange)
  {
    return exchange == null ? "" : exchange.trim().toUpperCase();
  }

  /** A date text with its separators dropped, so "2024-01-02 09:30" becomes "202401020930". */
  public static String normalizeDate(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) if (Character.isLetterOrDigit(c)) sb.append(c);
    return sb.toString();
  }

  /** A request start time moved down to the start of its minute. */
  public static long normalizeStart(long time)
  {
    return minuteStart(time);
  }

  /** A request end time moved up to the next whole minute (unchanged when already whole). */
  public static long normalizeEnd(long time)
  {
    long start = minuteStart(time);
    return start == time ? time : start + 60000L;
  }

  /** A file time cut to whole seconds, so times from different file systems compare equal. */
  public static long normalizeTime(long time)
  {
    return time - Math.floorMod(time, 1000L);
  }

  /** A typed path trimmed, with a leading ~ standing for the user's home directory. */
  public static String normalizePath(String path)
  {
    if (path == null) return null;
    path = path.trim();
    if (path.equals("~") || path.startsWith("~/") || path.startsWith("~\\")) path = System.getProperty("user.home") + path.substring(1);
    return new java.io.File(path).toPath().normalize().toString();
  }

  public static String nullIfEmpty(String s)
  {
    return s == null || s.trim().isEmpty() ? null : s;
  }

  /** The text of the value, or "" for null. */
  public static String nullToEmpty(Object value)
  {
    return value == null ? "" : value.toString();
  }

  /** The value of a number (or of numeric text) as a double; null gives 0. */
  public static double numericValue(Object value)
  {
    return toDouble(value);
  }

  /** The map as a String-keyed map, for building a JSONObject from a raw map. */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> obj(Map<?, ?> map)
  {
    Map<String, Object> result = new LinkedHashMap<>();
    if (map != null) for (Map.Entry<?, ?> e : map.entrySet()) result.put(String.valueOf(e.getKey()), e.getValue());
    return result;
  }

  public static boolean objectsEqual(Object a, Object b)
  {
    return Objects.equals(a, b);
  }

  public static boolean objectEquals(Object a, Object b) { return objectsEqual(a, b); }
  public static boolean same(Object a, Object b) { return objectsEqual(a, b); }
  public static boolean valuesMatch(Object a, Object b) { return objectsEqual(a, b); }
  public static boolean safeEquals(Object a, Object b) { return objectsEqual(a, b); }

  /** How often part occurs in s, without overlaps. */
  public static int occurrences(String s, String part)
  {
    if (s == null || part == null || part.isEmpty()) return 0;
    int count = 0;
    for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + part.length())) count++;
    return count;
  }

  public static double orDefault(Double value, double def)
  {
    return value == null ? def : value;
  }

  public static double orZero(Double value)
  {
    return orDefault(value, 0);
  }

  /** The value, or JSONObject.NULL for null, so that a JSON object keeps the key with null. */
  public static Object orNull(Object value)
  {
    return value == null ? JSONObject.NULL : value;
  }

  /** Pads s on the right with spaces up to the length len. */
  public static String pad(String s, int len)
  {
    StringBuilder sb = new StringBuilder(s == null ? "" : s);
    while (sb.length() < len) sb.append(' ');
    return sb.toString();
  }

  /**
   * A colour stored in an XML element: red, green, blue and optional alpha (0-255) as "r,g,b,a"
   * (or with '|') in its "color" attribute or its text, or as #RRGGBB / #AARRGGBB. A missing
   * element, empty text or the text "null" gives null.
   */
  public static java.awt.Color readColor(org.w3c.dom.Element e)
  {
    if (e == null) return null;
    String s = e.getAttribute("color");
    if (s == null || s.isEmpty()) s = e.getTextContent();
    if (s == null || s.trim().isEmpty() || s.trim().equals("null")) return null;
    s = s.trim();
    if (s.startsWith("#"))
    {
      long v = Long.parseLong(s.substring(1), 16);
      return new java.awt.Color((int)v, s.length() > 7);
    }
    String[] parts = s.split("[,|]");
    int r = parseComponent(parts[0]), g = parseComponent(parts[1]), b = parseComponent(parts[2]);
    return new java.awt.Color(r, g, b, parts.length > 3 ? parseComponent(parts[3]) : 255);
  }

  public static java.awt.Color parseColor(org.w3c.dom.Element e) { return readColor(e); }
  public static java.awt.Color toColor(org.w3c.dom.Element e) { return readColor(e); }

  /** One colour component (0-255) from text; decimals are rounded. */
  public static int parseComponent(String s)
  {
    return (int)Math.round(Double.parseDouble(s.trim()));
  }

  /**
   * Splits one line of CSV into its fields. Quoted fields may hold commas and doubled quotes; with
   * trim, the unquoted fields are trimmed.
   */
  public static List<String> parseCsv(String line, boolean trim)
  {
    List<String> fields = new ArrayList<>();
    if (line == null) return fields;
    StringBuilder sb = new StringBuilder();
    boolean quoted = false, wasQuoted = false;
    for (int i = 0; i < line.length(); i++)
    {
      char c = line.charAt(i);
      if (quoted)
      {
        if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') { sb.append('"'); i++; }
        else if (c == '"') quoted = false;
        else sb.append(c);
      }
      else if (c == '"') { quoted = true; wasQuoted = true; }
      else if (c == ',')
      {
        fields.add(trim && !wasQuoted ? sb.toString().trim() : sb.toString());
        sb.setLength(0);
        wasQuoted = false;
      }
      else sb.append(c);
    }
    fields.add(trim && !wasQuoted ? sb.toString().trim() : sb.toString());
    return fields;
  }

  /** A date in the pattern, in the zone; text that does not match (or none) throws ParseException. */
  public static Date parseDate(String s, String pattern, TimeZone zone) throws java.text.ParseException
  {
    java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(pattern);
    if (zone != null) fmt.setTimeZone(zone);
    return fmt.parse(s == null ? "" : s.trim());
  }

  /** A date in the pattern, in the local zone. */
  public static Date parseDate(String s, String pattern) throws java.text.ParseException
  {
    return parseDate(s, pattern, null);
  }

  /** A date in the pattern, in New York time. */
  public static Date parseDateEST(String s, String pattern) throws java.text.ParseException
  {
    return parseDate(s, pattern, EST);
  }

  private static final String[] PARSE_DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd HH:mm:ss",
    "yyyyMMdd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd-MMM-yyyy", "dd.MM.yyyy" };

  /** A date text in one of the common patterns (yyyyMMdd, ISO, MM/dd/yyyy …) in the zone; null when none fits. */
  private static Date parseCommonDate(String s, TimeZone zone)
  {
    if (s == null || s.trim().isEmpty()) return null;
    for (String p : PARSE_DATE_PATTERNS)
    {
      java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(p, Locale.US);
      fmt.setTimeZone(zone);
      fmt.setLenient(false);
      java.text.ParsePosition pos = new java.text.ParsePosition(0);
      Date d = fmt.parse(s.trim(), pos);
      if (d != null && pos.getIndex() == s.trim().length()) return d;
    }
    return null;
  }

  /**
   * A date text in one of the common patterns (yyyyMMdd, ISO, MM/dd/yyyy …), read in UTC, as epoch
   * seconds (whole days for date-only text, as the date requests of the feeds want them); null
   * when no pattern fits.
   */
  public static Long parseDate(String s)
  {
    Date d = parseCommonDate(s, UTC);
    return d == null ? null : d.getTime() / 1000L;
  }

  /** A WCF JSON date ("/Date(1700000000000+0000)/" or "/Date(1700000000000)/") as epoch ms. */
  public static long parseWcfDate(String s)
  {
    int start = s.indexOf('(') + 1, end = s.indexOf(')', start);
    String v = s.substring(start, end < 0 ? s.length() : end);
    int zone = Math.max(v.lastIndexOf('+'), v.lastIndexOf('-'));
    if (zone > 0) v = v.substring(0, zone);
    return Long.parseLong(v.trim());
  }

  /** A time from a service as epoch ms: a WCF date, a number of ms, or an ISO date-time. */
  public static long parseDateMillis(String s)
  {
    s = s.trim();
    if (s.startsWith("/Date(")) return parseWcfDate(s);
    if (s.matches("-?\\d+")) return Long.parseLong(s);
    return java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli();
  }

  /** A time in the format as epoch ms, or -1 when the text is empty or does not match. */
  public static long parseTime(String s, java.text.DateFormat format)
  {
    if (s == null || s.trim().isEmpty()) return -1;
    try
    {
      synchronized (format)
      {
        return format.parse(s.trim()).getTime();
      }
    }
    catch (java.text.ParseException e)
    {
      return -1;
    }
  }

  /** A time written as epoch ms; empty text gives 0. */
  public static long parseTime(String s)
  {
    return parseLong(s);
  }

  /** A minute count (as in request ids); empty text gives 0. */
  public static long parseMinutes(String s)
  {
    return parseLong(s);
  }

  private static boolean isBlankValue(Object value)
  {
    return value == null || value instanceof String && ((String)value).trim().isEmpty();
  }

  /**
   * The number in a value: a Number gives its own value, Boolean gives 1 or 0, other values are
   * parsed from their trimmed text. Null and blank text give 0; other text that is no number
   * throws NumberFormatException.
   */
  public static double toDouble(Object value)
  {
    if (isBlankValue(value)) return 0;
    if (value instanceof Number) return ((Number)value).doubleValue();
    if (value instanceof Boolean) return (Boolean)value ? 1 : 0;
    return Double.parseDouble(value.toString().trim());
  }

  /** The number in a value, or def when it is null, blank or no number. */
  public static double toDouble(Object value, double def)
  {
    try
    {
      return isBlankValue(value) ? def : toDouble(value);
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

  public static float toFloat(Object value)
  {
    if (value instanceof Number) return ((Number)value).floatValue();
    return isBlankValue(value) ? 0f : (float)toDouble(value);
  }

  public static float toFloat(Object value, float def)
  {
    return (float)toDouble(value, def);
  }

  /** Text in the locale's number form (such as "1.234,5" in German) as a float; blank gives 0. */
  public static float toFloat(String s, Locale locale)
  {
    if (isBlankValue(s)) return 0f;
    try
    {
      return java.text.NumberFormat.getNumberInstance(locale).parse(s.trim()).floatValue();
    }
    catch (java.text.ParseException e)
    {
      throw new NumberFormatException(s);
    }
  }

  /** The whole number in a value: as toDouble, but text may also hold a decimal, which is cut. */
  public static int toInt(Object value)
  {
    if (isBlankValue(value)) return 0;
    if (value instanceof Number) return ((Number)value).intValue();
    if (value instanceof Boolean) return (Boolean)value ? 1 : 0;
    String s = value.toString().trim();
    try
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      return (int)Double.parseDouble(s);
    }
  }

  public static int toInt(Object value, int def)
  {
    try
    {
      return isBlankValue(value) ? def : toInt(value);
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

  public static long toLong(Object value)
  {
    if (isBlankValue(value)) return 0L;
    if (value instanceof Number) return ((Number)value).longValue();
    if (value instanceof Boolean) return (Boolean)value ? 1L : 0L;
    String s = value.toString().trim();
    try
    {
      return Long.parseLong(s);
    }
    catch (NumberFormatException e)
    {
      return (long)Double.parseDouble(s);
    }
  }

  /** The whole number in a value, or def when it is null, blank or no number. */
  public static Long toLong(Object value, Long def)
  {
    try
    {
      return isBlankValue(value) ? def : Long.valueOf(toLong(value));
    }
    catch (NumberFormatException e)
    {
      return def;
    }
  }

  public static double parseDouble(Object value) { return toDouble(value); }
  public static float parseFloat(Object value) { return toFloat(value); }
  public static int parseInt(Object value) { return toInt(value); }
  public static int parseInt(Object value, int def) { return toInt(value, def); }
  public static long parseLong(Object value) { return toLong(value); }
  public static float parseLocalizedFloat(String s, Locale locale) { return toFloat(s, locale); }

  /** A whole number from text; 0 when it is empty or no number. */
  public static int parseIntSafe(String s)
  {
    return toInt(s, 0);
  }

  /** The whole number in text, or null when it is empty or no number. */
  public static Integer parseInteger(String s)
  {
    try
    {
      return isBlankValue(s) ? null : toInt(s);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** A number from text or a value, rounded to a whole number; empty gives 0. */
  public static int parseNumber(Object value)
  {
    if (value instanceof Number) return (int)Math.round(((Number)value).doubleValue());
    return (int)Math.round(toDouble(value));
  }

  /** Comma-separated numbers (as "3,3" of a dash) as a float array; empty text gives null. */
  public static float[] parseFloatArray(String s)
  {
    if (isBlankValue(s)) return null;
    String[] parts = s.split("[,;\\s]+");
    List<Float> values = new ArrayList<>();
    for (String p : parts) if (!p.isEmpty()) values.add(Float.parseFloat(p));
    float[] result = new float[values.size()];
    for (int i = 0; i < result.length; i++) result[i] = values.get(i);
    return result;
  }

  /** A dash pattern written by writeDash ("3,3") or writeDash2 ("3;3"); empty text gives null (a solid line). */
  public static float[] readDash(String s) { return parseFloatArray(s); }

  /** A dash pattern as "3,3"; null or empty gives "". */
  public static String writeDash(float[] dash)
  {
    if (dash == null) return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < dash.length; i++) sb.append(i > 0 ? "," : "").append(dashNumber(dash[i]));
    return sb.toString();
  }

  /** A dash pattern as "3;3", to sit in one field of a comma-separated line; null gives "". */
  public static String writeDash2(float[] dash)
  {
    return writeDash(dash).replace(',', ';');
  }

  private static String dashNumber(float f)
  {
    return f == (long)f ? Long.toString((long)f) : Float.toString(f);
  }

  /** A JSON text (object or array) as maps and lists; other values are returned as they are. */
  public static Object parseJson(Object json)
  {
    if (!(json instanceof String)) return json;
    String s = ((String)json).trim();
    if (s.startsWith("{")) return new JSONObject(s).toMap();
    if (s.startsWith("[")) return new org.json.JSONArray(s).toList();
    return s;
  }

  /** Copies all bytes of in to out; neither stream is closed. */
  public static void pipe(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException
  {
    in.transferTo(out);
    out.flush();
  }

  /** Prints the stack of the calling thread to standard error, to show where a call came from. */
  public static void printStackTrace()
  {
    new Throwable("stack trace of " + Thread.currentThread().getName()).printStackTrace();
  }

  /** Logs an unexpected state with the stack of the caller. */
  public static void reportError()
  {
    log.log(Level.SEVERE, "unexpected state", new Throwable("reported error"));
  }

  /** Logs that a queue is overloaded, with the threads' states (and their stacks when asked). */
  public static void reportOverload(boolean withStacks)
  {
    log.warning("queue overloaded");
    logThreadState(withStacks);
  }

  /** True where the launcher's start check applies: on Windows, where the launcher runs. */
  public static boolean requiresLaunchCheck()
  {
    return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
  }

  /** Text in double quotes, with inner quotes doubled. */
  public static String quote(String s)
  {
    return "\"" + (s == null ? "" : s.replace("\"", "\"\"")) + "\"";
  }

  /** A CSV field: quoted when it holds a comma, quote or line break; null gives "". */
  public static String quoteCsv(Object value)
  {
    String s = value == null ? "" : value.toString();
    return s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0 ? quote(s) : s;
  }

  /** A number in base 36, for short keys and ids. */
  public static String radix36(long value)
  {
    return Long.toString(value, 36);
  }

  /** An id as written to JSON (base 36); null gives null. */
  public static String writeId(Long id)
  {
    return id == null ? null : radix36(id);
  }

  public static String toJsonId(Long id) { return writeId(id); }

  /** An id as read from JSON: a number, or the base-36 text of writeId; null when missing. */
  public static Long readId(Object value)
  {
    if (value instanceof Number) return ((Number)value).longValue();
    if (isBlankValue(value)) return null;
    try
    {
      return Long.parseLong(value.toString().trim(), 36);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  private static final java.util.Random RANDOM_SOURCE = new java.util.Random();

  /** A random whole number from min up to and including max. */
  public static int random(int min, int max)
  {
    return min + RANDOM_SOURCE.nextInt(max - min + 1);
  }

  public static int randomInt(int min, int max) { return random(min, max); }

  /** A random piece of letters and digits (eight characters). */
  public static String randomAlphaNumeric()
  {
    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 8; i++) sb.append(chars.charAt(RANDOM_SOURCE.nextInt(chars.length())));
    return sb.toString();
  }

  /** A random element of the list; null when it is empty. */
  public static <T> T randomEntry(List<T> list)
  {
    return list == null || list.isEmpty() ? null : list.get(RANDOM_SOURCE.nextInt(list.size()));
  }

  /** The name of an order's reject code (its text; "" when there is none). */
  public static String rejectCodeName(Object code)
  {
    return code == null ? "" : code.toString().trim();
  }

  public static String rejectCodeText(Object code) { return rejectCodeName(code); }
  public static String rejectText(Object code) { return rejectCodeName(code); }

  /** Midnight at the start of the day (day of month, month from Calendar.JANUARY, year) in the calendar's zone. */
  public static long relativeDate(Calendar cal, int day, int month, int year)
  {
    Calendar c = Calendar.getInstance(cal.getTimeZone());
    c.clear();
    c.set(year, month, day, 0, 0, 0);
    return c.getTimeInMillis();
  }

  /** s with every occurrence of part taken out; null stays null. */
  public static String remove(String s, String part)
  {
    return s == null || part == null || part.isEmpty() ? s : s.replace(part, "");
  }

  /** Takes the items out of the collection. */
  public static void remove(Collection<?> c, Object... items)
  {
    if (c != null) for (Object o : items) c.remove(o);
  }

  /** Takes every occurrence of the items out of the list. */
  public static void removeAll(List<?> list, Object... items)
  {
    if (list != null) list.removeAll(Arrays.asList(items));
  }

  /** s with every one of the characters in chars taken out; null stays null. */
  public static String removeChars(String s, String chars)
  {
    if (s == null || chars == null) return s;
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) if (chars.indexOf(c) < 0) sb.append(c);
    return sb.toString();
  }

  public static String removeCharacters(String s, String chars) { return removeChars(s, chars); }
  public static String removeChar(String s, char c) { return removeChars(s, String.valueOf(c)); }
  public static String strip(String s, String chars) { return removeChars(s, chars); }
  public static String strip(String s, char c) { return removeChars(s, String.valueOf(c)); }
  public static String stripChar(String s, char c) { return removeChars(s, String.valueOf(c)); }

  /** s without its last character when that is c. */
  public static String removeLastChar(String s, char c)
  {
    return s != null && !s.isEmpty() && s.charAt(s.length() - 1) == c ? s.substring(0, s.length() - 1) : s;
  }

  /** s without the suffix when it ends with it. */
  public static String removeSuffix(String s, String suffix)
  {
    return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  /** s without the digits at its end, such as "Service2" to "Service". */
  public static String removeTrailingDigits(String s)
  {
    if (s == null) return null;
    int end = s.length();
    while (end > 0 && Character.isDigit(s.charAt(end - 1))) end--;
    return s.substring(0, end);
  }

  /** Leading c characters taken off s. */
  public static String stripLeading(String s, char c)
  {
    if (s == null) return null;
    int start = 0;
    while (start < s.length() && s.charAt(start) == c) start++;
    return s.substring(start);
  }

  /** Leading copies of prefix taken off s. */
  public static String stripLeading(String s, String prefix)
  {
    if (s == null || prefix == null || prefix.isEmpty()) return s;
    while (s.startsWith(prefix)) s = s.substring(prefix.length());
    return s;
  }

  /** Trailing c characters taken off s. */
  public static String stripTrailing(String s, char c)
  {
    if (s == null) return null;
    int end = s.length();
    while (end > 0 && s.charAt(end - 1) == c) end--;
    return s.substring(0, end);
  }

  /** Trailing copies of suffix taken off s. */
  public static String stripTrailing(String s, String suffix)
  {
    if (s == null || suffix == null || suffix.isEmpty()) return s;
    while (s.endsWith(suffix)) s = s.substring(0, s.length() - suffix.length());
    return s;
  }

  /** Trailing c characters taken off the end of the buffer, in place. */
  public static void stripTrailing(StringBuffer sb, char c)
  {
    while (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) sb.setLength(sb.length() - 1);
  }

  /** The text before the first sep (all of s when sep is not in it). */
  public static String substringBefore(String s, String sep)
  {
    if (s == null || sep == null) return s;
    int i = s.indexOf(sep);
    return i < 0 ? s : s.substring(0, i);
  }

  /** s with every occurrence of target replaced by the text (literally, no patterns); null stays null. */
  public static String replace(String s, String target, String replacement)
  {
    if (s == null || target == null || target.isEmpty()) return s;
    return s.replace(target, replacement == null ? "" : replacement);
  }

  public static String replaceAll(String s, String target, String replacement) { return replace(s, target, replacement); }
  public static String replaceText(String s, String target, String replacement) { return replace(s, target, replacement); }

  /** s with each patterns[i] (such as "{0}" or "%1") replaced by the text of values[i]. */
  public static String replaceAll(String s, String[] patterns, Object[] values)
  {
    if (s == null || patterns == null || values == null) return s;
    // One pass, longest pattern first: "%10" is not "%1" then "0", and inserted text is not searched again.
    StringBuilder sb = new StringBuilder();
    for (int at = 0, best; at < s.length(); )
    {
      best = -1;
      for (int i = 0; i < patterns.length && i < values.length; i++)
        if (s.startsWith(patterns[i], at) && !patterns[i].isEmpty() && (best < 0 || patterns[i].length() > patterns[best].length())) best = i;
      if (best < 0) sb.append(s.charAt(at++));
      else { sb.append(values[best]); at += patterns[best].length(); }
    }
    return sb.toString();
  }

  /** Writes s to out with each patterns[i] replaced by the text of values[i]. */
  public static void writeReplaced(java.io.Writer out, String s, String[] patterns, Object[] values) throws java.io.IOException
  {
    out.write(replaceAll(s, patterns, values));
  }

  public static void replaceAll(java.io.Writer out, String s, String[] patterns, Object[] values) throws java.io.IOException
  {
    writeReplaced(out, s, patterns, values);
  }

  /**
   * A new list of the items in reverse order, for walking a list backwards (for example in a
   * for-each loop); the list itself is left as it is. A null list gives an empty list.
   */
  public static <T> List<T> reverse(List<T> list)
  {
    List<T> r = list == null ? new ArrayList<>() : new ArrayList<>(list);
    Collections.reverse(r);
    return r;
  }

  /** value rounded to the number of decimals. */
  public static double round(double value, int decimals)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return value;
    return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
  }

  public static float round(float value, int decimals)
  {
    return (float)round((double)value, decimals);
  }

  /** value rounded to the nearest multiple of increment (such as a tick size); 0 leaves it as it is. */
  public static double round(double value, double increment)
  {
    if (increment == 0 || Double.isNaN(increment)) return value;
    return Math.round(value / increment) * increment;
  }

  public static float round(float value, float increment)
  {
    return (float)round((double)value, (double)increment);
  }

  public static double roundDouble(double value, int decimals) { return round(value, decimals); }
  public static double roundDouble(Double value, int decimals) { return value == null ? 0 : round((double)value, decimals); }
  public static float roundFloat(float value, int decimals) { return round(value, decimals); }
  public static float roundDecimals(float value, int decimals) { return round(value, decimals); }
  public static double roundTo(double value, int decimals) { return round(value, decimals); }
  public static float roundTo(float value, int decimals) { return round(value, decimals); }
  public static double roundTo(double value, double increment) { return round(value, increment); }
  public static double roundToIncrement(double value, double increment) { return round(value, increment); }
  public static double roundToStep(double value, double step) { return round(value, step); }
  public static float roundToStep(float value, float step) { return round(value, step); }
  public static double roundToTick(double value, double tick) { return round(value, tick); }

  /** value rounded up to the next multiple of increment. */
  public static double roundUp(double value, double increment)
  {
    if (increment == 0) return value;
    return Math.ceil(value / increment - 1e-9) * increment;
  }

  /** A number for a label: rounded to at most that many decimals, without trailing zeros. */
  public static String roundForDisplay(double value, int decimals)
  {
    return java.math.BigDecimal.valueOf(round(value, decimals)).stripTrailingZeros().toPlainString();
  }

  /** value rounded to the nearest multiple of step, as a whole number (such as a bar index). */
  public static int roundToInterval(double value, int step)
  {
    return (int)Math.round(value / step) * step;
  }

  /** The start of the bar of that many minutes that holds time. */
  public static long roundToInterval(long time, int minutes)
  {
    return roundMinutes(time, minutes);
  }

  /** The start of the period of that many minutes (counted from 00:00 UTC) that holds time. */
  public static long roundMinutes(long time, int minutes)
  {
    long period = Math.max(1, minutes) * 60000L;
    return time - Math.floorMod(time, period);
  }

  public static long roundToMinutes(long time, int minutes) { return roundMinutes(time, minutes); }
  public static long round5Minute(long time) { return roundMinutes(time, 5); }
  public static long roundToFiveMinutes(long time) { return roundMinutes(time, 5); }
  public static long round30Minute(long time) { return roundMinutes(time, 30); }

  /** The start of the second that holds time. */
  public static long roundSecond(long time)
  {
    return time - Math.floorMod(time, 1000L);
  }

  public static long truncateToSecond(long time) { return roundSecond(time); }
  public static long roundTime(long time) { return roundSecond(time); }

  public static long roundMinute(long time) { return minuteStart(time); }
  public static long truncateToMinute(long time) { return minuteStart(time); }
  public static long truncateTime(long time) { return minuteStart(time); }
  public static long roundDown(long time) { return minuteStart(time); }
  public static long toStartTime(long time) { return minuteStart(time); }
  public static long toStartMillis(long time) { return minuteStart(time); }
  public static long toStartBoundary(long time) { return minuteStart(time); }
  public static long toBarStart(long time) { return minuteStart(time); }
  public static long toSessionStartTime(long time) { return minuteStart(time); }

  /** time moved up to the next whole minute (unchanged when already whole). */
  public static long roundUp(long time) { return normalizeEnd(time); }
  public static long toEndTime(long time) { return normalizeEnd(time); }
  public static long toEndMillis(long time) { return normalizeEnd(time); }
  public static long toEndBoundary(long time) { return normalizeEnd(time); }
  public static long toBarEnd(long time) { return normalizeEnd(time); }
  public static long toBarEndTime(long time) { return normalizeEnd(time); }

  /** The start of the hour that holds time. */
  public static long roundHour(long time)
  {
    return time - Math.floorMod(time, 3600000L);
  }

  public static long truncateToHour(long time) { return roundHour(time); }

  /** time moved up to the next whole hour (unchanged when already whole). */
  public static long roundHourUp(long time)
  {
    long start = roundHour(time);
    return start == time ? time : start + 3600000L;
  }

  private static Calendar calendarInZone(long time, TimeZone zone)
  {
    Calendar c = Calendar.getInstance(zone, Locale.US);
    c.setTimeInMillis(time);
    return c;
  }

  private static long startOfCalendarDay(Calendar c)
  {
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** Midnight at the start of the day that holds time, in the zone. */
  public static long startOfDay(long time, TimeZone zone)
  {
    return startOfCalendarDay(calendarInZone(time, zone));
  }

  /** Midnight at the start of the day that holds time, in the default (exchange) zone. */
  public static long startOfDay(long time) { return startOfDay(time, DEFAULT_TIME_ZONE); }
  /** The start of the current day, as {@link #startOfDay(long)} gives it for now. */
  public static long startOfToday() { return startOfDay(System.currentTimeMillis()); }
  public static long roundDay(long time) { return startOfDay(time); }
  public static long roundToDay(long time) { return startOfDay(time); }
  public static long toDayStart(long time) { return startOfDay(time); }
  public static long startOfDayMillis(long time, TimeZone zone) { return startOfDay(time, zone); }

  /** Midnight at the start of the day that holds time, in the computer's own zone. */
  public static long startOfDayMillis(long time) { return startOfDay(time, TimeZone.getDefault()); }

  /** Midnight at the start of the week (Sunday) that holds time, in the zone. */
  public static long roundWeek(long time, TimeZone zone)
  {
    Calendar c = calendarInZone(startOfDay(time, zone), zone);
    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    return startOfCalendarDay(c);
  }

  /** Midnight at the start of the month that holds time, in the zone. */
  public static long roundMonth(long time, TimeZone zone)
  {
    Calendar c = calendarInZone(time, zone);
    c.set(Calendar.DAY_OF_MONTH, 1);
    return startOfCalendarDay(c);
  }

  /** Midnight at the start of the year that holds time, in the zone. */
  public static long roundYear(long time, TimeZone zone)
  {
    Calendar c = calendarInZone(time, zone);
    c.set(Calendar.DAY_OF_YEAR, 1);
    return startOfCalendarDay(c);
  }

  public static long roundMonth(long time) { return roundMonth(time, DEFAULT_TIME_ZONE); }
  public static long roundWeekUTC(long time) { return roundWeek(time, UTC); }
  public static long roundMonthUTC(long time) { return roundMonth(time, UTC); }
  public static long roundYearUTC(long time) { return roundYear(time, UTC); }

  /** Null-safe equality where two numbers are equal when their values are (1 and 1.0f match). */
  public static boolean sameValue(Object a, Object b)
  {
    if (a instanceof Number && b instanceof Number) return ((Number)a).doubleValue() == ((Number)b).doubleValue();
    return Objects.equals(a, b);
  }

  /** True when both collections hold the same elements, in any order (two nulls match). */
  public static boolean sameContents(Collection<?> a, Collection<?> b)
  {
    if (a == b) return true;
    if (a == null || b == null || a.size() != b.size()) return false;
    Map<Object, Integer> counts = new HashMap<>();
    for (Object o : a) counts.merge(o, 1, Integer::sum);
    for (Object o : b)
    {
      Integer n = counts.get(o);
      if (n == null || n == 0) return false;
      counts.put(o, n - 1);
    }
    return true;
  }

  public static boolean sameElements(Collection<?> a, Collection<?> b) { return sameContents(a, b); }

  /** True when both lists hold equal items in the same order, as for the items of a list control. */
  public static boolean sameItems(List<?> a, List<?> b) { return listsEqual(a, b); }

  /** The items of a list, or an empty list for null, to loop over. */
  public static <T> Iterable<T> safeIterable(Iterable<T> items)
  {
    return items == null ? Collections.<T>emptyList() : items;
  }

  public static String safeString(Object value) { return nullToEmpty(value); }
  public static String stringValue(Object value) { return nullToEmpty(value); }
  public static String toNonNullString(Object value) { return nullToEmpty(value); }
  public static String toText(Object value) { return nullToEmpty(value); }
  public static String toStr(Object value) { return nullToEmpty(value); }
  public static String toStringSafe(Object value) { return nullToEmpty(value); }

  public static String toStringOrNull(Object value)
  {
    return value == null ? null : value.toString();
  }

  /** The text of a value for writing out: null becomes "null". */
  public static String valueToString(Object value)
  {
    return String.valueOf(value);
  }

  /** The value for showing to the user: enum constants in words ("STOP_LIMIT" as "Stop Limit"), null as "". */
  public static String toDisplayString(Object value)
  {
    if (value == null) return "";
    if (value instanceof Enum)
    {
      StringBuilder sb = new StringBuilder();
      for (String w : ((Enum<?>)value).name().toLowerCase().split("_"))
      {
        if (w.isEmpty()) continue;
        if (sb.length() > 0) sb.append(' ');
        sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
      }
      return sb.toString();
    }
    return value.toString();
  }

  /** s trimmed; null stays null. */
  public static String trim(Object s)
  {
    return s == null ? null : s.toString().trim();
  }

  public static String trimmed(String s) { return trim(s); }
  public static String trimText(String s) { return trim(s); }
  public static String trimValue(String s) { return trim(s); }

  /** s trimmed; null gives "". */
  public static String safeTrim(String s)
  {
    return s == null ? "" : s.trim();
  }

  /** s trimmed, or null when that leaves nothing. */
  public static String trimToNull(String s)
  {
    return nullIfEmpty(trim(s));
  }

  /** Runs the task soon on a background thread, off the calling thread. */
  public static Future<?> schedule(Runnable task)
  {
    return BACKGROUND.submit(task);
  }

  private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r ->
  {
    Thread t = new Thread(r, "Util background task");
    t.setDaemon(true);
    return t;
  });

  /** The items' texts joined with the separator between them; null gives "". */
  public static String separate(Iterable<?> items, String sep)
  {
    if (items == null) return "";
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object o : items)
    {
      if (!first) sb.append(sep);
      sb.append(o);
      first = false;
    }
    return sb.toString();
  }

  /** The elements of an array (of objects or of numbers and booleans) joined with the separator. */
  public static String separate(Object array, String sep)
  {
    if (array == null) return "";
    if (array instanceof Iterable) return separate((Iterable<?>)array, sep);
    StringBuilder sb = new StringBuilder();
    int n = java.lang.reflect.Array.getLength(array);
    for (int i = 0; i < n; i++)
    {
      if (i > 0) sb.append(sep);
      sb.append(java.lang.reflect.Array.get(array, i));
    }
    return sb.toString();
  }

  /**
   * Sets the bean's property through its public setter (setName with one parameter), or else its
   * public field of that name. Text and numbers are converted to the type of the parameter.
   * @throws MWException when the bean has no such property or the setter fails
   */
  public static void setPropertyValue(Object bean, String name, Object value) throws MWException
  {
    if (bean == null || name == null || name.isEmpty()) throw new MWException("no property " + name + " of " + bean);
    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    try
    {
      for (java.lang.reflect.Method m : bean.getClass().getMethods())
      {
        if (m.getName().equals(setter) && m.getParameterCount() == 1)
        {
          m.invoke(bean, convertTo(value, m.getParameterTypes()[0]));
          return;
        }
      }
      java.lang.reflect.Field f = bean.getClass().getField(name);
      f.set(bean, convertTo(value, f.getType()));
    }
    catch (ReflectiveOperationException | RuntimeException e)
    {
      throw new MWException("cannot set " + name + " of " + bean.getClass().getName(), e);
    }
  }

  public static void setProperty(Object bean, String name, Object value) throws MWException { setPropertyValue(bean, name, value); }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convertTo(Object value, Class<?> type)
  {
    if (value == null || type.isInstance(value)) return value;
    if (type == int.class || type == Integer.class) return toInt(value);
    if (type == long.class || type == Long.class) return toLong(value);
    if (type == double.class || type == Double.class) return toDouble(value);
    if (type == float.class || type == Float.class) return toFloat(value);
    if (type == short.class || type == Short.class) return (short)toInt(value);
    if (type == boolean.class || type == Boolean.class) return toBoolean(value);
    if (type == String.class) return value.toString();
    if (type.isEnum()) return Enum.valueOf((Class)type, value.toString());
    return value;
  }

  /** The font with underlining switched on or off. */
  public static java.awt.Font setUnderline(java.awt.Font font, boolean underline)
  {
    Map<java.awt.font.TextAttribute, Object> attrs = new HashMap<>();
    attrs.put(java.awt.font.TextAttribute.UNDERLINE, underline ? java.awt.font.TextAttribute.UNDERLINE_ON : -1);
    return font.deriveFont(attrs);
  }

  /** Waits the time in ms; an interrupt ends the wait early and stays set on the thread. */
  public static void sleep(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  /** Sorts the list in place in the natural order of its elements, and returns it. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T, L extends List<T>> L sort(L list)
  {
    if (list != null) Collections.sort((List)list);
    return list;
  }

  public static <T, L extends List<T>> L sortList(L list) { return sort(list); }
  public static <T, L extends List<T>> L sortStrings(L list) { return sort(list); }
  public static <T, L extends List<T>> L sortItems(L list) { return sort(list); }

  /** The number in a spinner's value; null gives 0. */
  public static double spinnerDouble(Object value) { return toDouble(value); }
  public static int spinnerInt(Object value) { return toInt(value); }
  public static float spinnerValue(Object value) { return toFloat(value); }
  public static int toPoints(Object value) { return toInt(value); }

  /** A number as the value of a spinner (its factories hold doubles); null gives 0. */
  public static Double toSpinnerNumber(Number value)
  {
    return value == null ? 0.0 : value.doubleValue();
  }

  public static Double toSpinnerValue(Float value) { return toSpinnerNumber(value); }

  /**
   * s split at every sep, keeping empty pieces (like String.split without patterns, but also
   * keeping empty pieces at the end). Null or empty text gives an empty list.
   */
  public static List<String> split(String s, char sep)
  {
    List<String> result = new ArrayList<>();
    if (s == null || s.isEmpty()) return result;
    int start = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start))
    {
      result.add(s.substring(start, i));
      start = i + 1;
    }
    result.add(s.substring(start));
    return result;
  }

  public static List<String> splitString(String s, char sep) { return split(s, sep); }
  public static List<String> splitToList(String s, char sep) { return split(s, sep); }
  public static List<String> splitFields(String s, char sep) { return split(s, sep); }
  public static List<String> tokenize(String s, char sep) { return split(s, sep); }

  /** As split; with skipEmpty, the pieces are trimmed and the empty ones left out. */
  public static List<String> tokenize(String s, char sep, boolean skipEmpty)
  {
    List<String> result = split(s, sep);
    if (skipEmpty)
    {
      result.replaceAll(String::trim);
      result.removeIf(String::isEmpty);
    }
    return result;
  }

  /** The lines of a server's reply, trimmed, without empty ones (one token a line). */
  public static List<String> tokenize(String s)
  {
    List<String> result = splitLines(s);
    result.replaceAll(String::trim);
    result.removeIf(String::isEmpty);
    return result;
  }

  /** The fields of one line of CSV (see parseCsv). */
  public static List<String> splitFields(String s, boolean trim) { return parseCsv(s, trim); }

  /** The lines of a text (split at \n, \r\n or \r); null gives an empty list. */
  public static List<String> splitLines(String s)
  {
    return s == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("\r\n|\r|\n", -1)));
  }

  /** The lines of a text, for laying out in rows. */
  public static String[] toLines(String s)
  {
    return splitLines(s).toArray(new String[0]);
  }

  /** The stack trace of t as text. */
  public static String stackTraceToString(Throwable t)
  {
    if (t == null) return "";
    java.io.StringWriter sw = new java.io.StringWriter();
    t.printStackTrace(new java.io.PrintWriter(sw));
    return sw.toString();
  }

  public static String stackTrace(Throwable t) { return stackTraceToString(t); }
  public static String stackTraceOf(Throwable t) { return stackTraceToString(t); }

  /** The message of an exception, or its class name when it has none. */
  public static String toMessage(Throwable t)
  {
    if (t == null) return "";
    String msg = t.getMessage();
    return msg == null || msg.isEmpty() ? t.getClass().getSimpleName() : msg;
  }

  /** Null-safe startsWith: null text or prefix gives false. */
  public static boolean startsWith(String s, String prefix)
  {
    return s != null && prefix != null && s.startsWith(prefix);
  }

  /** startsWith, ignoring case when asked. */
  public static boolean startsWith(String s, String prefix, boolean ignoreCase)
  {
    return ignoreCase ? startsWithIgnoreCase(s, prefix) : startsWith(s, prefix);
  }

  public static boolean startsWithIgnoreCase(String s, String prefix)
  {
    return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  /**
   * startsWithIgnoreCase; with trim, spaces around both texts are ignored (as for typed search
   * filters). It matches only at the start: "ma" finds "MACD" but not "EMA".
   */
  public static boolean startsWithIgnoreCase(String s, String prefix, boolean trim)
  {
    if (trim && s != null) s = s.trim();
    if (trim && prefix != null) prefix = prefix.trim();
    return startsWithIgnoreCase(s, prefix);
  }

  /** A copy of the part of the list from from to to, with both ends moved inside the list. */
  public static <T> ArrayList<T> subList(List<T> list, int from, int to)
  {
    if (list == null) return new ArrayList<>();
    int size = list.size();
    from = Math.max(0, Math.min(from, size));
    to = Math.max(from, Math.min(to, size));
    return new ArrayList<>(list.subList(from, to));
  }

  public static <T> ArrayList<T> sublist(List<T> list, int from, int to) { return subList(list, from, to); }

  /** The tick size for a number of decimals: 2 gives 0.01. */
  public static double tickFromDecimals(int decimals)
  {
    return java.math.BigDecimal.ONE.movePointLeft(decimals).doubleValue();
  }

  /** How many ticks make up the value (value / tick). */
  public static double ticksBetween(double value, double tick)
  {
    return tick == 0 ? 0 : round(value / tick, 6);
  }

  /** A time as "yyyy-MM-dd HH:mm:ss" in the local zone, for names of saved files. */
  public static String timestampText(long time)
  {
    return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
  }

  /** Only the letters and digits of s; null gives "". */
  public static String toAlphaNumeric(String s)
  {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) if (Character.isLetterOrDigit(c)) sb.append(c);
    return sb.toString();
  }

  @SafeVarargs
  public static <T> ArrayList<T> toArrayList(T... items)
  {
    return newArrayList(items);
  }

  /**
   * A value as a boolean: a Boolean as it is, a number true when not 0, text true when it is
   * "true", "yes", "y", "on" or a number other than 0 (in any case). Null gives false.
   */
  public static boolean toBoolean(Object value)
  {
    if (value == null) return false;
    if (value instanceof Boolean) return (Boolean)value;
    if (value instanceof Number) return ((Number)value).doubleValue() != 0;
    String s = value.toString().trim().toLowerCase();
    if (s.equals("true") || s.equals("yes") || s.equals("y") || s.equals("on") || s.equals("t")) return true;
    try
    {
      return Double.parseDouble(s) != 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** A value as a boolean, or def when it is null or blank. */
  public static boolean toBoolean(Object value, boolean def)
  {
    return isBlankValue(value) ? def : toBoolean(value);
  }

  public static Boolean toBoolean(Object value, Boolean def)
  {
    return isBlankValue(value) ? def : Boolean.valueOf(toBoolean(value));
  }

  public static boolean valueOrDefault(Boolean value, boolean def) { return toBoolean(value, def); }

  /** A value as a Boolean, or null when it is null or blank. */
  public static Boolean toBooleanObj(Object value)
  {
    return toBoolean(value, (Boolean)null);
  }

  /** A whole number as an Integer, or null when the value is null, blank or no number. */
  public static Integer toInteger(Object value)
  {
    if (value instanceof Integer) return (Integer)value;
    try
    {
      return isBlankValue(value) ? null : Integer.valueOf(toInt(value));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** A value as a Number: numbers as they are, text parsed (as a Double); null gives null. */
  public static Number toNumber(Object value)
  {
    if (value == null || value instanceof Number) return (Number)value;
    return isBlankValue(value) ? null : Double.valueOf(toDouble(value));
  }

  public static double unboxDouble(Double value) { return value == null ? 0 : value; }

  /** A number as plain decimal text, without an exponent: 1.0E-7 gives "0.0000001"; null gives "". */
  public static String toPlainString(Double value)
  {
    return value == null ? "" : java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
  }

  /** A number with at most 8 decimals, without trailing zeros. */
  public static String toString8(double value)
  {
    return java.math.BigDecimal.valueOf(round(value, 8)).stripTrailingZeros().toPlainString();
  }

  /** A number with exactly that many decimals. */
  public static String toFixedString(double value, int decimals)
  {
    return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
  }

  /** A map key for a value: an enum constant by its name, anything else as it is. */
  public static Object toKey(Object value)
  {
    return value instanceof Enum ? ((Enum<?>)value).name() : value;
  }

  /** The name-value pairs that are given (nulls, for values left out, are dropped). */
  public static List<String> toNvpList(String... pairs)
  {
    List<String> result = new ArrayList<>();
    if (pairs != null) for (String p : pairs) if (p != null) result.add(p);
    return result;
  }

  public static List<String> toNameValuePairs(String... pairs) { return toNvpList(pairs); }

  /** The text as a URL; text that is no URL throws IllegalArgumentException. */
  public static java.net.URL toUrl(String s)
  {
    try
    {
      return java.net.URI.create(s.trim()).toURL();
    }
    catch (java.net.MalformedURLException | IllegalArgumentException e)
    {
      throw new IllegalArgumentException("not a URL: " + s, e);
    }
  }

  public static java.net.URL toURL(String s) { return toUrl(s); }
  public static java.net.URL url(String s) { return toUrl(s); }

  /**
   * A value as a list: a list as it is, another collection or an array copied into a new list,
   * null as an empty list and any other value as a list of that one value. The list is raw, so
   * that it fits a list of any element type.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static List toList(Object value)
  {
    if (value == null) return new ArrayList();
    if (value instanceof List) return (List)value;
    if (value instanceof Collection) return new ArrayList((Collection)value);
    if (value instanceof Object[]) return new ArrayList(Arrays.asList((Object[])value));
    List result = new ArrayList();
    result.add(value);
    return result;
  }

  /** A new list of the items (raw, as toList(Object)). */
  @SuppressWarnings("rawtypes")
  public static List toList(Object... items)
  {
    return newArrayList(items);
  }

  /** A date as java.util.Date; null gives null. */
  public static Date toDate(long time)
  {
    return new Date(time);
  }

  /** A value as a Date: a Date as it is, a number as epoch ms, text in a common date pattern (exchange zone). */
  public static Date toDate(Object value)
  {
    if (value == null || value instanceof Date) return (Date)value;
    if (value instanceof Number) return new Date(((Number)value).longValue());
    if (value instanceof java.time.LocalDate) return toDate((java.time.LocalDate)value);
    String s = value.toString().trim();
    return s.matches("-?\\d{10,}") ? new Date(Long.parseLong(s)) : parseCommonDate(s, DEFAULT_TIME_ZONE);
  }

  /** Midnight at the start of the date in the computer's own zone; null gives null. */
  public static Date toDate(java.time.LocalDate date)
  {
    return date == null ? null : Date.from(date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
  }

  public static Date toTime(java.time.LocalDate date) { return toDate(date); }

  /** Midnight at the start of the day (day of month, month from 0, year) in the local zone. */
  public static Date toDate(int day, int month, int year)
  {
    return new Date(toDate(Calendar.getInstance(), day, month, year));
  }

  /** Midnight at the start of the day (day of month, month from 0, year) in the calendar's zone. */
  public static long toDate(Calendar cal, int day, int month, int year)
  {
    return relativeDate(cal, day, month, year);
  }

  /** The time (day of month, month from 0, year, hour, minute, second) in the zone, as epoch ms. */
  public static long toDate(int day, int month, int year, int hour, int minute, int second, TimeZone zone)
  {
    Calendar c = Calendar.getInstance(zone);
    c.clear();
    c.set(year, month, day, hour, minute, second);
    return c.getTimeInMillis();
  }

  public static long toTime(int day, int month, int year, int hour, int minute, int second, TimeZone zone)
  {
    return toDate(day, month, year, hour, minute, second, zone);
  }

  public static long toMillis(int day, int month, int year, int hour, int minute, int second, TimeZone zone)
  {
    return toDate(day, month, year, hour, minute, second, zone);
  }

  /** The time (year, month from 0, day of month, hour, minute, second) in the default zone, as epoch ms. */
  public static long toDate(int year, int month, int day, int hour, int minute, int second)
  {
    return toDate(day, month, year, hour, minute, second, DEFAULT_TIME_ZONE);
  }

  /** The date of a time in the computer's own zone. */
  public static java.time.LocalDate toLocalDate(long time)
  {
    return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
  }

  /** A date picker's date as a Date: midnight at its start in the computer's own zone. */
  public static Date toLocalDate(java.time.LocalDate date)
  {
    return toDate(date);
  }

  public static java.time.LocalDate toLocalDate(Date date)
  {
    return date == null ? null : toLocalDate(date.getTime());
  }

  /** The date and time of a time in the computer's own zone. */
  public static java.time.LocalDateTime toLocalDateTime(long time)
  {
    return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();
  }

  public static java.time.LocalDateTime toDateTime(long time) { return toLocalDateTime(time); }

  /** True where the usual Windows fonts are missing (neither Windows nor macOS), so generic families are used. */
  public static boolean useGenericFonts()
  {
    String os = System.getProperty("os.name", "").toLowerCase();
    return !os.startsWith("windows") && !os.startsWith("mac");
  }

  public static boolean useFallbackFonts() { return useGenericFonts(); }

  /** True on macOS, where the menu bar is the system's at the top of the screen. */
  public static boolean usesSystemMenuBar()
  {
    return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
  }

  /** Equal texts, ignoring case and surrounding spaces; two nulls are equal. */
  public static boolean valuesEqual(String a, Object b)
  {
    if (a == null || b == null) return a == b;
    return a.trim().equalsIgnoreCase(b.toString().trim());
  }


  /** The text of a file (UTF-8); null when the file is null or does not exist. */
  public static String readFile(java.io.File file)
  {
    if (file == null || !file.isFile()) return null;
    try
    {
      return java.nio.file.Files.readString(file.toPath(), java.nio.charset.StandardCharsets.UTF_8);
    }
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  public static String readFileText(java.io.File file) { return readFile(file); }
  public static String readText(java.io.File file) { return readFile(file); }

  /** The bytes of a file; null when the file is null or does not exist. */
  public static byte[] readFileAsBytes(java.io.File file)
  {
    if (file == null || !file.isFile()) return null;
    try
    {
      return java.nio.file.Files.readAllBytes(file.toPath());
    }
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /** The last line of a text file that is not empty; null when there is none. */
  public static String readLastLine(java.io.File file)
  {
    String text = readFile(file);
    if (text == null) return null;
    List<String> lines = splitLines(text);
    for (int i = lines.size() - 1; i >= 0; i--) if (!lines.get(i).trim().isEmpty()) return lines.get(i);
    return null;
  }

  /** All bytes of a stream, which is then closed. */
  public static byte[] readBytes(java.io.InputStream in)
  {
    try (java.io.InputStream is = in)
    {
      return is.readAllBytes();
    }
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  public static byte[] readBytes(java.io.File file) { return readFileAsBytes(file); }

  /** The bytes of a body held as text, one byte a character (ISO-8859-1); null gives null. */
  public static byte[] readBytes(String body)
  {
    return body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /** All text of a stream (UTF-8), which is then closed. */
  public static String readStream(java.io.InputStream in)
  {
    return new String(readBytes(in), java.nio.charset.StandardCharsets.UTF_8);
  }

  public static String readString(java.io.InputStream in) { return readStream(in); }

  /** All text of a stream (UTF-8), or null when reading it fails. */
  public static String toStringNoExc(java.io.InputStream in)
  {
    try
    {
      return readStream(in);
    }
    catch (RuntimeException e)
    {
      log.warning("toStringNoExc() " + e.getMessage());
      return null;
    }
  }

  /** Writes the text to the file (UTF-8), making its folder when needed; null text writes an empty file. */
  public static void writeFile(java.io.File file, String text)
  {
    writeFile(file, (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  /** Writes the bytes to the file, making its folder when needed. */
  public static void writeFile(java.io.File file, byte[] data)
  {
    try
    {
      java.io.File dir = file.getAbsoluteFile().getParentFile();
      if (dir != null) dir.mkdirs();
      java.nio.file.Files.write(file.toPath(), data);
    }
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  public static void writeBytes(java.io.File file, byte[] data) { writeFile(file, data); }
  public static void writeBytes(java.io.File file, String text) { writeFile(file, text); }
  public static void writeText(java.io.File file, String text) { writeFile(file, text); }
  public static void writeTextFile(java.io.File file, String text) { writeFile(file, text); }
  public static void saveText(java.io.File file, String text) { writeFile(file, text); }
  public static void saveToFile(java.io.File file, String text) { writeFile(file, text); }

  /** writeFile that logs a failure instead of throwing, for writes made on a best-effort basis. */
  public static void writeFileNoExc(java.io.File file, String text)
  {
    try
    {
      writeFile(file, text);
    }
    catch (RuntimeException e)
    {
      log.warning("writeFileNoExc() " + file + " " + e.getMessage());
    }
  }

  /** Unpacks the zip file into the folder, keeping its sub-folders. */
  public static void unzip(java.nio.file.Path zip, java.nio.file.Path dir)
  {
    try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(java.nio.file.Files.newInputStream(zip)))
    {
      java.nio.file.Path root = dir.toAbsolutePath().normalize();
      for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
      {
        java.nio.file.Path target = root.resolve(e.getName()).normalize();
        if (!target.startsWith(root)) throw new java.io.IOException("zip entry outside the folder: " + e.getName());
        if (e.isDirectory()) java.nio.file.Files.createDirectories(target);
        else
        {
          java.nio.file.Files.createDirectories(target.getParent());
          java.nio.file.Files.copy(in, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    catch (java.io.IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  public static void unzip(java.io.File zip, java.io.File dir) { unzip(zip.toPath(), dir.toPath()); }

  /** The text of a value; null gives "". */
  public static String toString(Object value)
  {
    return nullToEmpty(value);
  }

  /** A new list that holds only the prompt, as the first entry of a choice list. */
  public static List<Object> listWithPrompt(String prompt)
  {
    List<Object> list = new ArrayList<>();
    list.add(prompt);
    return list;
  }

  /** The next five-minute boundary after time. */
  public static long nextFiveMinuteBoundary(long time)
  {
    return roundMinutes(time, 5) + 300000L;
  }

  public static String normalizeName(String s) { return normalize(s); }
  public static String normalizeText(String s) { return normalize(nullToEmpty(s)); }

  /** A server address as chosen or typed: its text trimmed, without a trailing '/'. */
  public static String normalizeServer(Object s)
  {
    return s == null ? null : stripTrailing(s.toString().trim(), '/');
  }

  /** A decimal number's text padded with zeros to at least that many decimals: ("1.5", 3) gives "1.500". */
  public static String padDecimals(String s, int decimals)
  {
    if (s == null || decimals <= 0) return s;
    int dot = s.indexOf('.');
    StringBuilder sb = new StringBuilder(s);
    if (dot < 0)
    {
      sb.append('.');
      dot = s.length();
    }
    while (sb.length() - dot - 1 < decimals) sb.append('0');
    return sb.toString();
  }

  public static double precisionToTick(int decimals) { return tickFromDecimals(decimals); }
  public static double precisionToTickSize(int decimals) { return tickFromDecimals(decimals); }
  public static String removeTrailing(String s, String suffix) { return stripTrailing(s, suffix); }

  /** A formatted number without the zeros at the end of its decimals (and without a bare '.'). */
  public static String stripTrailingZeros(String s)
  {
    if (s == null || s.indexOf('.') < 0 || s.indexOf('E') >= 0 || s.indexOf('e') >= 0) return s;
    return stripTrailing(stripTrailing(s, '0'), '.');
  }

  public static String shorten(String s) { return stripTrailingZeros(s); }
  public static String trimNumber(String s) { return stripTrailingZeros(s); }
  public static String toDisplay(Object value) { return toDisplayString(value); }
  public static String toDisplayText(Object value) { return nullToEmpty(value); }
  public static long toStartOfDay(long time, TimeZone zone) { return startOfDay(time, zone); }

  /** Midnight at the start of the day (day of month, month from 0, year) in the zone. */
  public static long toMillis(TimeZone zone, int day, int month, int year)
  {
    return toDate(day, month, year, 0, 0, 0, zone);
  }

  /** A name in capitals with '_' between words in title case: "PARTIALLY_FILLED" gives "Partially Filled". */
  public static String toTitleCase(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (String w : s.replace('_', ' ').trim().split("\\s+"))
    {
      if (w.isEmpty()) continue;
      if (sb.length() > 0) sb.append(' ');
      sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1).toLowerCase());
    }
    return sb.toString();
  }

  // ---- More members that callers use ---------------------------------------------------------

  /** Greenwich Mean Time. */
  public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
  /** London time (GMT, with British Summer Time). */
  public static final TimeZone LONDON = TimeZone.getTimeZone("Europe/London");

  /** Another name of {@link #getYearDigit(Date)}: the last digit of the year of the date. */
  public static int getYear1Digit(Date date)
  {
    return getYearDigit(date);
  }

  /** Whether the program runs in Japanese (the default locale's language is Japanese). */
  public static boolean isJapanese()
  {
    return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
  }

  /** Whether value is a whole multiple of base (120 of 30 is, 45 of 30 is not); false for a base of 0. */
  public static boolean isMultipleOf(int value, int base)
  {
    return base != 0 && value % base == 0;
  }

  /** The larger of two longs. */
  public static long maxLong(long a, long b)
  {
    return Math.max(a, b);
  }

  /** The text without the digits at its end ("Feed2" gives "Feed"); null stays null. */
  public static String stripDigits(String s)
  {
    if (s == null) return null;
    int end = s.length();
    while (end > 0 && Character.isDigit(s.charAt(end - 1))) end--;
    return s.substring(0, end);
  }

  /** Another name of {@link #readBytes(InputStream)}: all bytes of the stream, which is then closed. */
  public static byte[] toByteArray(InputStream in)
  {
    return readBytes(in);
  }

  /** Another name of {@link #readStream(InputStream)}: all text of the stream (UTF-8), which is then closed. */
  public static String toUTFString(InputStream in)
  {
    return readStream(in);
  }

  /** The name of an enum constant for messages, as "FUTURE"; "null" for null. */
  public static String typeName(Enum<?> type)
  {
    return type == null ? "null" : type.name();
  }

  /** Another name of {@link #sameContents(Collection, Collection)}: both hold the same elements, in any order. */
  public static boolean equalContents(java.util.Collection<?> a, java.util.Collection<?> b)
  {
    return sameContents(a, b);
  }

  /** Another name of {@link #isDevelopment()}. */
  public static boolean isDevMode()
  {
    return isDevelopment();
  }

  /** Another name of {@link #join(Iterable, String)}. */
  public static String joinWith(Iterable<?> items, String separator)
  {
    return join(items, separator);
  }

  /** Another name of {@link #newLock()}: a new String object to synchronize on. */
  public static String lockToken()
  {
    return newLock();
  }

  /** Another name of {@link #cleanName(String)}: the name fit for a file name. */
  public static String sanitizeName(String name)
  {
    return cleanName(name);
  }

  /** A copy of the array with room for the given number of more values at its end; null gives a new array of that many. */
  public static float[] grow(float[] array, int extra)
  {
    if (array == null) return new float[extra];
    return Arrays.copyOf(array, array.length + extra);
  }

  /** The text each item maps to, joined with the separator between them; null gives "". */
  public static <T> String separate(Iterable<T> items, String sep, java.util.function.Function<? super T, ?> text)
  {
    if (items == null) return "";
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (T o : items)
    {
      if (!first) sb.append(sep);
      sb.append(text.apply(o));
      first = false;
    }
    return sb.toString();
  }

  /** The number the value holds, or the default when it is blank or no number. */
  public static double parseDouble(Object value, double def) { return toDouble(value, def); }

  /**
   * Whether the text holds a character that no name or symbol has: a control character
   * (a zero byte included) or the replacement character of bytes that could not be decoded.
   */
  public static boolean hasInvalidChars(String s)
  {
    if (s == null) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isISOControl(c) || c == '\uFFFD') return true;
    }
    return false;
  }
}
