package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * CSV encoding and decoding of values.
 * Strings with special characters are quoted, with CR, LF and backslash escaped;
 * integers, longs and dates are written in radix 32.
 */
public class CsvUtil
{
  /** Parse a single CSV line respecting quoting and escapes.
   *  Always returns a non-null list. Empty/null input returns empty list. */
  public static List splitFields(String line)
  {
    // The empty list returned here is Collections.emptyList, which cannot be modified, so callers
    // must not add to it.
    if (Util.isEmpty(line)) return Collections.emptyList();
    List fields = new ArrayList();
    StringBuffer field = new StringBuffer();
    boolean inQuotes = false;
    char sep = ',', qb = '"';
    int len = line.length();
    // A quote outside quotes only switches quoting on and is never stored, so quoted and unquoted
    // pieces join into one field, e.g. a"b,c"d gives the single field "ab,cd".
    for (int i = 0; i < len; i++)
    {
      char ch = line.charAt(i);
      if (inQuotes)
      {
        if (ch == qb)
        {
          // Inside quotes a doubled quote stands for one literal quote, matching what writeField
          // emits for '"'.
          if (i < len - 1 && line.charAt(i + 1) == qb)
          {
            field.append(qb);
            i++;
          }
          else
            inQuotes = false;
        }
        else if (ch == '\\' && i < len - 1)
        {
          char next = line.charAt(i + 1);
          if (next == 'r')
          {
            field.append('\r');
            i++;
          }
          else if (next == 'n')
          {
            field.append('\n');
            i++;
          }
          else if (next == '\\')
          {
            field.append('\\');
            i++;
          }
          else
            field.append(ch);
        }
        else
          field.append(ch);
      }
      else if (ch == qb)
        inQuotes = true;
      else if (ch == sep)
      {
        // Separators count only outside quotes, so commas inside a quoted field stay in the field
        // text.
        fields.add(field.toString());
        field = new StringBuffer();
      }
      else
        field.append(ch);
    }
    // The last field is always added, so "a," yields ["a", ""] and any non-empty line yields at
    // least one field.
    fields.add(field.toString());
    return fields;
  }

  /** Write a row of objects as CSV to a PrintWriter.
   *  Array fields use '|' as separator. */
  public static void writeRow(PrintWriter out, Object... fields)
  {
    // Nothing is written for an empty field array, not even the line break.
    if (Util.isEmpty(fields)) return;
    boolean first = true;
    for (Object field : fields)
    {
      if (first) first = false;
      else out.print(',');
      writeValue(field, out);
    }
    out.println();
  }

  /** Format row as CSV string — convenience wrapper around writeRow */
  public static String formatRow(Object... fields)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeRow(pw, fields);
    pw.flush();
    return sw.toString();
  }

  /** Quote-wrap a string if it contains special characters */
  public static String quote(String s)
  {
    StringWriter sw = new StringWriter();
    writeQuotedField(s, new PrintWriter(sw));
    return sw.toString();
  }

  /** Write each map entry as "value=key" on a single CSV row. */
  public static void writeMap(PrintWriter out, Map map)
  {
    boolean first = true;
    for (String key : (Set<String>)map.keySet())
    {
      if (first) first = false;
      else out.print(',');
      // The entry is written as value first, then '=', then key. parseMap splits at the first '='
      // and treats the text before it as the key.
      writeField((String)map.get(key) + "=" + key, out);
    }
    out.println();
  }

  /** Parse a map from a "key=value,key=value" string */
  public static Map parseMap(String s)
  {
    // A string with no '=' at all yields null rather than an empty map.
    if (s.indexOf('=') < 0)
      return null;
    Map map = new HashMap();
    for (String part : (List<String>)splitFields(s))
    {
      // Every field must contain '='. Otherwise indexOf returns -1 and substring throws.
      int i = part.indexOf('=');
      map.put(part.substring(0, i), part.substring(i + 1));
    }
    return map;
  }

  // ========== Field Writing ==========

  /** Write a single field. Skips null, "0", "0.0", and empty strings. */
  public static void writeField(String value, PrintWriter out)
  {
    // "0", "0.0" and "" are all written as nothing, so readers see an empty field. The decoders
    // turn that back into 0, null or false.
    if (value == null || value.equals("0") || value.equals("0.0") || value.equals(""))
      return;
    // Plain tokens are written bare. Commas, quotes, backslashes, CR and LF are not in the plain
    // set, so any of them forces quoting.
    if (isPlainToken(value))
    {
      out.print(value);
      return;
    }
    out.print('"');
    for (int i = 0; i < value.length(); i++)
    {
      char ch = value.charAt(i);
      if (ch == '"')
        out.print("\"\"");
      else if (ch == '\r')
        out.print("\\r");
      else if (ch == '\n')
        out.print("\\n");
      else if (ch == '\\')
        out.print("\\\\");
      else
        out.print(ch);
    }
    out.print('"');
  }

  private static void writeQuotedField(String value, PrintWriter out)
  {
    // This differs from writeField only in that "0" and "0.0" are kept, so string values survive
    // unchanged.
    if (value == null || value.equals("")) return;
    if (isPlainToken(value)) { out.print(value); return; }
    out.print('"');
    for (int i = 0; i < value.length(); i++)
    {
      char ch = value.charAt(i);
      if (ch == '"') out.print("\"\"");
      else if (ch == '\r') out.print("\\r");
      else if (ch == '\n') out.print("\\n");
      else if (ch == '\\') out.print("\\\\");
      else out.print(ch);
    }
    out.print('"');
  }

  /** Characters safe to write without quoting */
  private static boolean isPlainToken(String s)
  {
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      // '|' and '=' count as plain, so array fields and key=value entries are usually written
      // without quotes.
      if (!Character.isDigit(ch) && !Character.isAlphabetic(ch))
        if (ch != '-' && ch != '.' && ch != '|' && ch != '@' && ch != '#' && ch != ' ' &&
            ch != '%' && ch != '!' && ch != '$' && ch != '^' && ch != '*' && ch != '(' &&
            ch != ')' && ch != '_' && ch != '+' && ch != '=')
          return false;
    }
    return true;
  }

  /** Convert an object to its CSV representation using type-based dispatch */
  public static void writeValue(Object value, PrintWriter out)
  {
    // Values that Util.isEmpty reports as empty produce an empty field.
    if (Util.isEmpty(value))
      return;
    if (value instanceof MWInstrument)
      writeField(((MWInstrument)value).getKey(), out);
    else if (value instanceof Ticker)
      writeField(((Ticker)value).getKey(), out);
    else if (value instanceof Boolean)
      out.print(((Boolean)value).booleanValue() ? "Y" : "N");
    else if (value instanceof Integer)
      out.print(encodeInt(((Integer)value).intValue()));
    else if (value instanceof Long)
      out.print(encodeLong(((Long)value).longValue()));
    else if (value instanceof Double)
    {
      double d = ((Double)value).doubleValue();
      // Zero is written as an empty field, which decodeDouble reads back as 0.
      out.print(d == 0 ? "" : Util.formatDouble(d));
    }
    else if (value instanceof Float)
    {
      float f = ((Float)value).floatValue();
      out.print(f == 0 ? "" : Util.formatFloat(f));
    }
    else if (value instanceof JsonSerializable)
    {
      writeField(((JsonSerializable)value).toJSON(), out);
    }
    else if (value instanceof Font)
    {
      Font font = (Font)value;
      String style = "";
      if (font.isBold()) style += "B";
      if (font.isItalic()) style += "I";
      if (Util.isUnderline(font)) style += "U";
      String data = UIUtil.getFontName(font)+"|"+Util.formatFloat(font.getSize2D());
      if (!Util.isEmpty(style)) data += "|"+style;
      writeField(data, out);
    }
    else if (value instanceof Color)
    {
      Color c = (Color)value;
      out.print(c.getRed());
      out.print('|');
      out.print(c.getGreen());
      out.print('|');
      out.print(c.getBlue());
      // Alpha is written only for transparent colours, so opaque red is "255|0|0" and
      // half-transparent red is "255|0|0|128".
      if (c.getAlpha() < 255)
      {
        out.print('|');
        out.print(c.getAlpha());
      }
    }
    else if (value instanceof javafx.scene.paint.Color)
    {
      // JavaFX colours are converted to AWT first, so they share the same r|g|b[|a] form.
      Color c = UIUtil.toAwtColor((javafx.scene.paint.Color)value);
      out.print(c.getRed());
      out.print('|');
      out.print(c.getGreen());
      out.print('|');
      out.print(c.getBlue());
      if (c.getAlpha() < 255)
      {
        out.print('|');
        out.print(c.getAlpha());
      }
    }
    else if (value instanceof float[])
      writeField(Util.separate((float[])value, "|"), out);
    else if (value instanceof double[])
      writeField(Util.separate((double[])value, "|"), out);
    else if (value instanceof int[])
      writeField(Util.separate((int[])value, "|"), out);
    else if (value instanceof boolean[])
      writeField(Util.separate((boolean[])value, "|"), out);
    else if (value instanceof File)
      writeField(((File)value).getAbsolutePath(), out);
    else if (value instanceof TimeZone)
      out.print(((TimeZone)value).getID());
    else if (value instanceof Date)
      out.print(encodeLong(((Date)value).getTime()));
    else if (value instanceof Locale)
    {
      // Locales are always quoted and always have three parts, even when they are empty, e.g.
      // "en|US|".
      Locale pair = (Locale)value;
      out.print('"');
      out.print(pair.getLanguage());
      out.print('|');
      out.print(pair.getCountry());
      out.print('|');
      out.print(pair.getVariant());
      out.print('"');
    }
    else if (value instanceof Insets)
    {
      // The order is top, left, bottom, right, which differs from the constructor order of Insets.
      Insets m = (Insets)value;
      out.print(m.top);
      out.print('|');
      out.print(m.left);
      out.print('|');
      out.print(m.bottom);
      out.print('|');
      out.print(m.right);
    }
    else if (value instanceof Point2D)
    {
      Point2D p = (Point2D)value;
      // Coordinates are rounded to 8 decimal places before formatting, so tiny floating-point
      // noise does not reach the output.
      out.print(Util.formatDouble(Util.roundDouble(p.getX(), 8)));
      out.print('|');
      out.print(Util.formatDouble(Util.roundDouble(p.getY(), 8)));
    }
    else if (value instanceof javafx.geometry.Point2D)
    {
      javafx.geometry.Point2D p = (javafx.geometry.Point2D)value;
      out.print(Util.formatDouble(Util.roundDouble(p.getX(), 8)));
      out.print('|');
      out.print(Util.formatDouble(Util.roundDouble(p.getY(), 8)));
    }
    else if (value instanceof String)
    {
      writeQuotedField((String)value, out);
    }
    else
    {
      // Try enum-style name() via reflection
      try
      {
        // Enums and other types with a no-argument name() method are written by that name.
        // Exceptions are printed, and the value then falls back to toString.
        Method m = Util.getMethod(value.getClass(), "name", 0);
        if (m != null)
        {
          writeField(""+m.invoke(value), out);
          return;
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      // Fallback: write as string
      writeField(Util.toString(value), out);
    }
  }

  // ========== Encoding/Decoding ==========

  /** Encode int as radix 32 string.
   *  Returns empty string for 0, negative uses decimal. */
  private static String encodeInt(int v)
  {
    // Positive values use radix 32, e.g. 100 = 3*32+4 is written "34". Zero becomes an empty
    // field, and negative values stay decimal, e.g. "-5".
    if (v == 0) return "";
    if (v < 0) return "" + v;
    return Integer.toUnsignedString(v, 32);
  }

  /** Encode long as radix 32 string. Returns empty string for 0, negative uses decimal. */
  private static String encodeLong(long v)
  {
    if (v == 0) return "";
    if (v < 0) return "" + v;
    return Long.toUnsignedString(v, 32);
  }

  /** Decode radix 32 string to long. Values prefixed with '-' are decimal. */
  public static long decodeLong(String s)
  {
    if (Util.isEmpty(s)) return 0;
    // A leading '-' marks a decimal negative written by encodeLong. Everything else is parsed as
    // radix 32.
    if (s.startsWith("-")) return Long.valueOf(s);
    return Long.parseLong(s, 32);
  }

  /** Decode radix 32 string to int. Values prefixed with '-' are decimal. */
  public static int decodeInt(String s)
  {
    if (Util.isEmpty(s)) return 0;
    // This is the same scheme as decodeLong. A radix-32 text above Integer.MAX_VALUE makes
    // parseInt throw.
    if (s.startsWith("-")) return Integer.valueOf(s);
    return Integer.parseInt(s, 32);
  }

  /** Encode Double to string using Util.formatDouble. Returns empty for null or 0. */
  public static String encodeBoxedDouble(Double d)
  {
    if (d == null || d.doubleValue() == 0) return "";
    return Util.formatDouble(d.doubleValue());
  }

  /** Encode double primitive to string */
  public static String encodeDouble(double d)
  {
    if (d == 0) return "";
    return Util.formatDouble(d);
  }

  /** Encode Float to string using Util.formatFloat. Returns empty for null or 0. */
  public static String encodeBoxedFloat(Float f)
  {
    if (f == null || f.floatValue() == 0) return "";
    return Util.formatFloat(f.floatValue());
  }

  /** Encode float primitive to string */
  public static String encodeFloat(float f)
  {
    if (f == 0) return "";
    return Util.formatFloat(f);
  }

  /** Decode double from string. Returns 0.0 for empty input. */
  public static double decodeDouble(String s)
  {
    if (Util.isEmpty(s)) return 0;
    return Double.valueOf(s);
  }

  /** Decode Double from string. Returns null for empty input. */
  public static Double decodeBoxedDouble(String s)
  {
    if (Util.isEmpty(s)) return null;
    return Double.valueOf(s);
  }

  /** Decode float primitive from string */
  public static float decodeFloat(String s)
  {
    if (Util.isEmpty(s)) return 0;
    return Float.valueOf(s);
  }

  // ========== Object Decoding ==========

  /** Decode boolean from 'Y'/'N' string */
  public static boolean decodeYesNo(String s)
  {
    // Only "Y" or "y" gives true. An empty field or null gives false.
    return Util.compareIgnoreCase(s, "Y");
  }

  /** Decode Boolean from string. Returns null for empty input. */
  public static Boolean decodeBoolean(String s)
  {
    if (Util.isEmpty(s)) return null;
    return Util.toBoolean(s);
  }

  /** Decode TimeZone from string ID. Returns null for empty input. */
  public static TimeZone decodeTimeZone(String s)
  {
    if (Util.isEmpty(s)) return null;
    return TimeZone.getTimeZone(s);
  }

  /** Decode MWInstrument by key. Returns null for empty input. */
  public static MWInstrument decodeInstrument(String key)
  {
    return decodeInstrumentMapped(key, null);
  }

  /** Decode MWInstrument by key with key mapping.
   *  If defKeyMap contains the key, uses the mapped key; otherwise uses key directly. */
  public static MWInstrument decodeInstrumentMapped(String key, Map defKeyMap)
  {
    if (Util.isEmpty(key)) return null;
    return MWInstrument.resolveFromKey(resolveKey(key, defKeyMap));
  }

  /** Decode LiveTicker by instrument key */
  public static LiveTicker decodeLiveTicker(String key)
  {
    if (Util.isEmpty(key)) return null;
    return LiveTicker.get(MWInstrument.resolveFromKey(key));
  }

  /** Decode LiveTicker by instrument key with key mapping */
  public static LiveTicker decodeLiveTickerMapped(String key, Map defKeyMap)
  {
    if (Util.isEmpty(key)) return null;
    return LiveTicker.get(MWInstrument.resolveFromKey(resolveKey(key, defKeyMap)));
  }

  /** Decode string from CSV. Resolves index references via defKeyMap if present. */
  public static String decodeString(String line, Map defKeyMap)
  {
    return Util.isEmpty(line) ? null : resolveKey(line, defKeyMap);
  }

  /** Decode Date from radix 32 timestamp */
  public static Date decodeDate(String line)
  {
    if (Util.isEmpty(line)) return null;
    return new Date(decodeLong(line));
  }

  // ========== Key Index Mapping ==========

  /** Resolve a key using an index mapping.
   *  If the map contains the key, returns the mapped value; otherwise returns input unchanged. */
  private static String resolveKey(String key, Map defKeyMap)
  {
    // Without a mapping the key is returned as-is, even when it is empty.
    if (defKeyMap == null || defKeyMap.isEmpty()) return key;
    if (Util.isEmpty(key)) return null;
    // Keys absent from a non-empty map pass through unchanged, so mapped and raw keys can be
    // mixed.
    if (defKeyMap.containsKey(key))
      return (String)defKeyMap.get(key);
    return key;
  }

  /** Map a key not yet in defKeyMap to the given index (as radix 32 string)
   *  and return the next free index. */
  public static int assignIndex(String key, Map defKeyMap, int index)
  {
    if (Util.isEmpty(key)) return index;
    // Each key gets an index only once. A repeated key keeps its first index, and the counter does
    // not advance.
    if (!defKeyMap.containsKey(key))
    {
      // The index is stored in radix 32, e.g. 33 becomes "11".
      defKeyMap.put(key, Integer.toUnsignedString(index, 32));
      index++;
    }
    return index;
  }
}
