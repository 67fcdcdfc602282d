/*
 * Encodes typed values into one comma-separated line per writeValues call and decodes fields back
 * with the parse methods. writeObject picks a field form by runtime type. Zero numbers and null or
 * empty values write nothing, so the parse methods read an empty field as 0, null or false. Fields
 * with characters outside a plain set are double-quoted, with doubled quotes and backslash escapes
 * for CR, LF and backslash; splitFields undoes this. Positive ints, longs and dates go out in base
 * 32 and negatives in decimal. Multi-part values such as fonts, colors, points and arrays pack
 * their parts with '|' into one field.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility class for writing values to a PrintWriter as comma separated text and parsing them back.
 * Supports simple types such as String, Double, Float, Boolean, Integer, Long and Colors.
 * Arrays are also supported.
 */
public class ValueCodec {

  /**
   * An empty array writes nothing, not even the line break. A field that encodes to nothing still
   * keeps its comma, e.g. (1, 0, 2) prints 1,,2.
   */
  public static void writeValues(PrintWriter pw, Object... values) {
    if (CommonUtils.isEmptyArray(values)) return;
    boolean first=true;
    for(Object o : values) {
      if (first) first = false;
      else pw.print(',');
      writeObject(o, pw);
    }
    pw.println();
  }

  /**
   * The flush pushes buffered output into sb before it is read, so the result ends with the line
   * separator unless values is empty.
   */
  public static String formatValues(Object... values) {
    StringBuilder sb=new StringBuilder(160);
    PrintWriter pw=new PrintWriter(new StringBuilderWriter(sb));
    writeValues(pw, values);
    pw.flush();
    return sb.toString();
  }


  /**
   * Same quoting as writeQuoted, but returned as a string; unlike writeString it keeps "0". For
   * example a"b becomes "a""b" including the outer quotes.
   */
  public static String encodeString(String str) {
    if (str==null || str.isEmpty()) return "";
    if (isSafeString(str)) return str;
    StringBuilder sb=new StringBuilder(str.length()+8);
    sb.append('"');
    int len=str.length();
    int runStart=0;
    for(int i=0; i<len; i++) {
      String esc=escapeChar(str.charAt(i));
      if (esc==null) continue;
      if (i>runStart) sb.append(str, runStart, i);
      sb.append(esc);
      runStart=i+1;
    }
    if (runStart<len) sb.append(str, runStart, len);
    sb.append('"');
    return sb.toString();
  }

  // Entries are written as value=key
  public static void writeMap(PrintWriter pw, Map map) {
    boolean first=true;
    for(Object o : map.entrySet()) {
      if (first) first = false;
      else pw.print(',');
      Map.Entry me = (Map.Entry) o;
      String key=(String) me.getKey();
      String val=(String) me.getValue();
      if (val==null || key==null || !isSafeString(val) || !isSafeString(key)) {
        String str = val+"="+key;
        writeString(str, pw);
      }
      else {
        pw.print(val);
        pw.print('=');
        pw.print(key);
      }
    }
    pw.println();
  }

  /**
   * Returns null if the line has no '=' at all. Each field is split at its first '=', so a=b=c
   * maps a to b=c, and a later duplicate key overwrites an earlier one.
   */
  public static Map parseMap(String str) {
    if (str.indexOf('=')<0) return null;
    List<String> vals=splitFields(str);
    Map<String,String> map=new HashMap<>(vals.size()*2);
    for(String e : vals) {
      int index=e.indexOf('=');
      String key=e.substring(0, index);
      String val=e.substring(index+1);
      map.put(key, val);
    }
    return map;
  }


  /**
   * Besides null and empty, this also drops "0" and "0.0", so such keys or joined values read back
   * as empty fields.
   */
  public static void writeString(String str, PrintWriter pw) {
    if (str==null || str.isEmpty() || str.equals("0") || str.equals("0.0")) return;
    if (isSafeString(str)) pw.print(str);
    else writeQuoted(str, pw);
  }

  /**
   * Used for plain String fields; unlike writeString it keeps "0" and "0.0".
   */
  private static void writeText(String str, PrintWriter pw) {
    if (str==null || str.isEmpty()) return;
    if (isSafeString(str)) pw.print(str);
    else writeQuoted(str, pw);
  }


  /**
   * Returns null for characters written as they are. Every escape here is one that splitFields
   * decodes inside quotes.
   */
  private static String escapeChar(char ch) {
    if (ch=='"') return"\"\"";
    if (ch=='\r') return"\\r";
    if (ch=='\n') return"\\n";
    if (ch=='\\') return"\\\\";
    return null;
  }

  /**
   * Plain runs between escaped characters go out in one write each, e.g. ab"c writes the quote,
   * ab, the doubled quote, c, then the closing quote.
   */
  private static void writeQuoted(String str, PrintWriter pw) {
    pw.print('"');
    int len=str.length();
    int runStart=0;
    for(int i=0; i<len; i++) {
      String esc=escapeChar(str.charAt(i));
      if (esc==null) continue;
      if (i>runStart) pw.write(str, runStart, i-runStart);
      pw.write(esc);
      runStart=i+1;
    }
    if (runStart<len) pw.write(str, runStart, len-runStart);
    pw.print('"');
  }

  /**
   * Commas, quotes, CR, LF and backslash all fail this test, so a safe string can be written
   * unquoted without breaking splitFields. An empty string counts as safe.
   */
  private static boolean isSafeString(String str) {
    for(int i=0; i<str.length(); i++) {
      char ch=str.charAt(i);
      if (!(Character.isDigit(ch) || Character.isAlphabetic(ch) || ch=='-' || ch=='.' || ch=='|' || ch=='@' || ch=='#' || ch==' ' ||
          ch=='%' || ch=='!' || ch=='$' || ch=='^' || ch=='*' || ch=='(' || ch==')' || ch=='_' || ch=='+' || ch=='=')) return false;
    }
    return true;
  }


  public static void writeObject(Object obj, PrintWriter pw) {
    // Branches are tested in order and the first match wins, e.g. an enum that also implements
    // JsonSerializable is written by its name.
    if (CommonUtils.isNullOrEmpty(obj)) return;
    // Plain Strings use writeText so "0" survives, while keys, enum names and JSON go through
    // writeString. Booleans print Y or N, and ints and longs use the base-32 writers.
    if (obj instanceof String) writeText((String) obj, pw);

    else if (obj instanceof MWInstrument) writeString(((MWInstrument) obj).getKey(), pw);
    else if (obj instanceof Ticker) writeString(((Ticker) obj).getKey(), pw);
    else if (obj instanceof Boolean) pw.print(((Boolean) obj).booleanValue() ? "Y" : "N");
    else if (obj instanceof Integer) writeInt(((Integer) obj).intValue(), pw);
    else if (obj instanceof Long) writeLong(((Long) obj).longValue(), pw);
    else if (obj instanceof Double) {
      double d = ((Double) obj).doubleValue();
      // A zero double writes nothing; parseDouble reads the empty field back as 0.
      if (d!=0) pw.print(CommonUtils.formatDoubleValue(d));
    }
    else if (obj instanceof Float) {
      float v = ((Float) obj).floatValue();
      if (v!=0) pw.print(CommonUtils.formatFloatValue(v));
    }
    else if (obj instanceof Enum) writeString(((Enum)obj).name(), pw);
    else if (obj instanceof JsonSerializable) writeString(((JsonSerializable) obj).toJSON(), pw);

    else if (obj instanceof Font) {
      Font font=(Font)obj;
      StringBuilder sb=new StringBuilder(32);
      // Gives family|size, plus a third part of style letters only when styled, e.g.
      // family|size|BI for bold italic.
      sb.append(UIUtil.getFontFamily(font)).append('|').append(CommonUtils.formatFloatValue(font.getSize2D()));
      boolean bold=font.isBold();
      boolean italic=font.isItalic();
      boolean underline= CommonUtils.isUnderlined(font);
      if (bold || italic || underline) {
        sb.append('|');
        if (bold) sb.append('B');
        if (italic) sb.append('I');
        if (underline) sb.append('U');
      }
      writeString(sb.toString(), pw);
    }
    else if (obj instanceof Color) writeColor((Color)obj, pw);
    else if (obj instanceof javafx.scene.paint.Color) writeString(UIUtil.toColorString((javafx.scene.paint.Color)obj), pw);

    else if (obj instanceof float[]) {
      float[] vals=(float[])obj;
      // Primitive arrays are joined with '|' so the whole array fits in one field.
      writeString(CommonUtils.joinFloats(vals, "|"), pw);
    }

    else if (obj instanceof double[]) {
      double[] vals=(double[])obj;
      writeString(CommonUtils.joinDoubles(vals, "|"), pw);
    }

    else if (obj instanceof int[]) {
      int[] vals=(int[])obj;
      writeString(CommonUtils.joinInts(vals, "|"), pw);
    }

    else if (obj instanceof boolean[]) {
      boolean[] vals=(boolean[])obj;
      writeString(CommonUtils.joinBooleans(vals, "|"), pw);
    }

    else if (obj instanceof File) writeString(((File)obj).getAbsolutePath(), pw);
    else if (obj instanceof TimeZone) pw.print(((TimeZone)obj).getID());
    else if (obj instanceof Date) writeLong(((Date)obj).getTime(), pw);
    else if (obj instanceof Locale) {
      // Always quoted as language|country|variant, so empty parts still keep their separators,
      // e.g. "en||" for a locale with only a language.
      Locale l = (Locale) obj;
      pw.print('"');
      pw.print(l.getLanguage());
      pw.print('|');
      pw.print(l.getCountry());
      pw.print('|');
      pw.print(l.getVariant());
      pw.print('"');
    }
    else if (obj instanceof Insets) {
      // Written in Insets constructor order with no zero suppression, so empty insets print
      // 0|0|0|0.
      Insets i = (Insets) obj;
      pw.print(i.top);
      pw.print('|');
      pw.print(i.left);
      pw.print('|');
      pw.print(i.bottom);
      pw.print('|');
      pw.print(i.right);
    }
    else if (obj instanceof Point2D) {
      Point2D p = (Point2D) obj;
      // Coordinates are rounded to 8 decimal places before formatting; JavaFX points below use the
      // same x|y form.
      pw.print(CommonUtils.formatDoubleValue(CommonUtils.round(p.getX(), 8)));
      pw.print('|');
      pw.print(CommonUtils.formatDoubleValue(CommonUtils.round(p.getY(), 8)));
    }
    else if (obj instanceof javafx.geometry.Point2D) {
      javafx.geometry.Point2D p = (javafx.geometry.Point2D) obj;
      pw.print(CommonUtils.formatDoubleValue(CommonUtils.round(p.getX(), 8)));
      pw.print('|');
      pw.print(CommonUtils.formatDoubleValue(CommonUtils.round(p.getY(), 8)));
    }
    else {
      try {
        // Any other type with a no-argument name method is written by its result. Exceptions from
        // the lookup or the call are printed and fall through to the generic string form.
        Method m=CommonUtils.findMethod(obj.getClass(), "name", 0);
        if (m!=null) {
          Object out=m.invoke(obj);
          // A non-String result is turned into text by concatenation, so null becomes "null".
          writeString(out instanceof String ? (String)out : (out+""), pw);
          return;
        }
      }
      catch(Exception exc) { exc.printStackTrace(); }
      writeString(CommonUtils.asString(obj), pw);
    }
  }

  /**
   * Writes r|g|b and adds alpha only when it is below 255, e.g. half-transparent red gives
   * 255|0|0|128.
   */
  private static void writeColor(Color clr, PrintWriter pw) {
    pw.print(clr.getRed());
    pw.print('|');
    pw.print(clr.getGreen());
    pw.print('|');
    pw.print(clr.getBlue());
    if (clr.getAlpha()<255) {
      pw.print('|');
      pw.print(clr.getAlpha());  
    }
  }

  // Non-negative values are written in base 32, negative ones in decimal
  private static void writeInt(int x, PrintWriter pw) { 
    // Zero writes an empty field that parseInt reads back as 0. For example 100 becomes 34
    // (3*32+4) while -100 stays -100, so a leading minus alone tells the parser which radix to
    // use.
    if (x==0) return;
    if (x<0) pw.print(x); 
    else pw.print(Integer.toUnsignedString(x, 32));
  }

  private static void writeLong(long x, PrintWriter pw) {
    if (x==0) return;
    if (x<0) pw.print(x); 
    else pw.print(Long.toUnsignedString(x, 32)); 
  }

  /**
   * Reverses writeLong: empty gives 0, a leading minus means decimal, and anything else is read in
   * radix 32, e.g. "34" gives 100.
   */
  public static long parseLong(String x) { 
    if (CommonUtils.isEmpty(x)) return 0;
    if (x.startsWith("-")) return Long.parseLong(x);
    return Long.parseLong(x, 32);
  }

  public static int parseInt(String x) { 
    if (CommonUtils.isEmpty(x)) return 0;
    if (x.startsWith("-")) return Integer.parseInt(x);
    return Integer.parseInt(x, 32);
  }

  /**
   * Zero and null format as "", matching how writeObject leaves zero numbers out.
   */
  public static String formatDoubleObject(Double x) { 
    return x==null || x.doubleValue()==0 ? "" : CommonUtils.formatDoubleValue(x);
  }

  public static String formatDouble(double x) {
    return x==0 ? "" :  CommonUtils.formatDoubleValue(x);
  }

  public static String formatFloatObject(Float x) { 
    return x==null || x.floatValue()==0 ? "" : CommonUtils.formatFloatValue(x.floatValue());
  }

  public static String formatFloat(float x) {
    return x==0 ? "" :  CommonUtils.formatFloatValue(x);
  }

  public static double parseDouble(String x) { 
    if (CommonUtils.isEmpty(x)) return 0;
    return Double.parseDouble(x); 
  }

  /**
   * Returns null rather than 0 for an empty field, so a zero written by writeObject also reads
   * back as null.
   */
  public static Double parseDoubleObject(String x) { 
    if (CommonUtils.isEmpty(x)) return null;
    return Double.valueOf(x); 
  }

  public static float parseFloat(String x) { 
    if (CommonUtils.isEmpty(x)) return 0;
    return Float.parseFloat(x);
  }

  /**
   * Only the Y written for true counts; a missing field reads as false.
   */
  public static boolean parseBoolean(String x) { return CommonUtils.isEqual(x, "Y"); }

  public static Boolean parseBooleanObject(String x) { if (CommonUtils.isEmpty(x)) return null; return CommonUtils.toBoolean(x); }

  /**
   * TimeZone.getTimeZone falls back to GMT for an ID it does not know rather than failing.
   */
  public static TimeZone parseTimeZone(String x) { if (CommonUtils.isEmpty(x)) return null; return TimeZone.getTimeZone(x); }

  public static MWInstrument parseInstrument(String key) { return parseInstrumentWithMap(key, null); }
  /**
   * The key is replaced through the optional alias map before it is resolved; an empty key gives
   * null without touching the map.
   */
  public static MWInstrument parseInstrumentWithMap(String key, Map map) {
    return CommonUtils.isEmpty(key) ? null : MWInstrument.resolveFromKey(resolveAlias(key, map));
  }

  public static LiveTicker parseLiveTicker(String key) { return CommonUtils.isEmpty(key) ? null : LiveTicker.get(MWInstrument.resolveFromKey(key)); }

  public static LiveTicker parseLiveTickerWithMap(String key, Map map) {
    return CommonUtils.isEmpty(key) ? null : LiveTicker.get(MWInstrument.resolveFromKey(resolveAlias(key, map)));
  }

  public static String resolveKey(String key, Map map) { return CommonUtils.isEmpty(key) ? null : resolveAlias(key, map); }


  /**
   * Dates are written as base-32 epoch milliseconds, so time 0 is written as an empty field and
   * reads back as null.
   */
  public static Date parseDate(String x) { 
    return CommonUtils.isEmpty(x) ? null : new Date(parseLong(x));
  }


  /**
   * With a null or empty map the key comes back unchanged, even when empty. Otherwise an unmapped
   * key maps to itself, e.g. with {A=B} key A gives B and key C gives C.
   */
  private static String resolveAlias(String key, Map map) {
    if (map==null || map.isEmpty()) return key;
    if (CommonUtils.isEmpty(key)) return null;
    return (String) map.getOrDefault(key, key);
  }



  /**
   * A new key is stored in keyIndex as its index in base 32, and the counter goes up by one. Empty
   * or already-seen keys change nothing, e.g. at index 32 a new key is stored as "10" and 33 is
   * returned.
   */
  public static int mapKeyToIndex(String key, Map keyIndex, int currentIndex) {
    if (CommonUtils.isEmpty(key) || keyIndex.containsKey(key)) return currentIndex;
    keyIndex.put(key, Integer.toUnsignedString(currentIndex, 32));
    return currentIndex+1;
  }


  public static List splitFields(String line) {
    if (CommonUtils.isEmpty(line)) return Collections.emptyList();
    int len=line.length();
    // The first pass counts commas to size the list and checks for quotes. A quote-free line then
    // splits with plain substrings, so a,,b gives a, an empty field and b.
    int count=1;
    boolean hasQuote=false;
    for(int i=0; i<len; i++) {
      char ch=line.charAt(i);
      if (ch==',') count++;
      else if (ch=='"') hasQuote=true;
    }
    List<String> fields=new ArrayList<String>(count);
    if (!hasQuote) {
      int start=0;
      for(int i=0; i<len; i++) {
        if (line.charAt(i)!=',') continue;
        fields.add(line.substring(start, i));
        start=i+1;
      }
      fields.add(line.substring(start));
      return fields;
    }
    // A quote switches quoting on or off and is itself dropped, and commas inside quotes stay in
    // the field. Quoted and plain text can mix, e.g. x"a,b"y is the single field xa,by.
    StringBuilder sb=new StringBuilder(32);
    boolean inQuote=false;
    char sep=',';
    char quote='"';
    for(int i=0; i<len; i++) {
      char ch=line.charAt(i);
      if (inQuote) {
        if (ch==quote) {
          // Inside quotes a doubled quote stands for one quote character, and a single quote ends
          // the quoted part.
          if (i<len-1 && line.charAt(i+1)==quote) { sb.append(quote); i++; }
          else inQuote=false;
        }
        else if (ch=='\\' && i<len-1) {
          char c=line.charAt(i+1);
          if (c=='r') { sb.append('\r'); i++; }
          else if (c=='n') { sb.append('\n'); i++; }
          else if (c=='\\') { sb.append('\\'); i++; }
          else sb.append(ch);
        } else sb.append(ch);
      }
      else if (ch==quote) inQuote=true;
      else if (ch==sep) {
        fields.add(sb.toString());
        sb.setLength(0);
      }
      else sb.append(ch);
    }
    // The last field has no trailing comma, so it is added here; an unclosed quote just runs to
    // the end of the line.
    fields.add(sb.toString());
    return fields;
  }
}
