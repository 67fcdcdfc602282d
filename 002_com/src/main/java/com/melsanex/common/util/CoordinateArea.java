/*
 * Builds JSON text by joining strings and reads it back through org.json. Each *Pair method
 * returns a fragment of the form "name":value, or "" when there is nothing to write, and empty
 * fragments are dropped wherever fragments are joined. nameValuePair picks a writer from the
 * value's runtime type. valueToJson gives compact comma- or bar-separated forms for AWT and JavaFX
 * types, and the pair methods then quote those forms. Implementors supply their fragments through
 * getNVPs, which toJSON wraps into one object. fromJsonString parses text and hands it to
 * fromJSON, which implementors override to read it back.
 */
package com.melsanex.common.util;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javafx.geometry.Dimension2D;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import org.json.JSONArray;
import org.json.JSONObject;

public interface CoordinateArea {
  /**
   * Static methods have no instance to call default methods on, so a ChartContext supplies them.
   * Null values and empty fragments are skipped, and commas go only between written pairs. For
   * example, {a=1, b=null} writes only the pair for a. A null map gives "", but an empty map gives
   * "{}".
   */
  public static String mapToJsonString(Map map) {
    if (map == null) return "";

    StringBuffer buf = new StringBuffer("{");
    boolean first = true;
    ChartContext writer = new ChartContext();
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      String pair = writer.nameValuePair(key == null ? "null" : Util.toString(key), value);
      if (Util.isEmpty(pair)) continue;
      if (first) first = false;
      else buf.append(",");
      buf.append(pair);
    }
    buf.append("}");

    return buf.toString();
  }

  /**
   * A null or empty list gives "" rather than "[]".
   */
  public static String listToJsonString(List list) {
    if (Util.isEmpty(list)) return "";
    return new ChartContext2().collectionToJsonArray(list);
  }

  /**
   * Blank input gives a new empty HashMap; malformed text makes org.json throw.
   */
  public static Map parseJsonMap(String json) {
    if (Util.isEmpty(json)) return new HashMap();
    return new JSONObject(json).toMap();
  }

  /**
   * Empty input counts as JSON, so callers also check for emptiness. Only the first non-whitespace
   * character picks the test: '{' or '[' leads to a full parse, and anything else returns false at
   * once. So "  [1]" is true, while "12" and "true" are false. Whitespace-only input ends the loop
   * and returns false.
   */
  public static boolean isJsonString(String s) {
    if (Util.isEmpty(s)) return true;

    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) continue;

      if (c == '{') {
        try {
          new JSONObject(s);
          return true;
        } catch (Exception e) {
          return false;
        }
      } else if (c == '[') {
        try {
          new JSONArray(s);
          return true;
        } catch (Exception e) {
          return false;
        }
      } else return false;
    }
    return false;
  }

  /**
   * The default empty list makes toJSON return "".
   */
  default List getNVPs() {
    return Util.list();
  }

  /**
   * Each element must be a String fragment, because collectionToJsonString copies the list into a
   * String[].
   */
  default String toJSON() {
    List nvps = getNVPs();
    if (Util.isEmpty(nvps)) return "";
    return collectionToJsonString(nvps);
  }

  /**
   * An empty or malformed toJSON result fails to parse, so this returns null after printing the
   * trace.
   */
  default JSONObject toJSONObject() {
    try {
      return new JSONObject(toJSON());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public default Map toJson() {
    JSONObject o = toJSONObject();
    return o == null ? null : o.toMap();
  }

  /**
   * Blank input still reaches fromJSON, as an empty object. Parse errors and exceptions thrown by
   * fromJSON are logged and swallowed, not rethrown.
   */
  public default void fromJsonString(String json) {
    try {
      json = Util.trim(json);

      JSONObject o;
      if (Util.isEmpty(json)) o = new JSONObject();
      else o = new JSONObject(json);

      fromJSON(o);
    } catch (Exception ex) {
      Util.log.warning("JSONUtil::fromJSON() error loading json: " + ex.getMessage() + " " + json);
      ex.printStackTrace();
    }
  }

  default void fromJSON(JSONObject json) {
  }

  /**
   * The order of the checks matters. Strings go first. CoordinateArea is tested before Map and
   * Collection, so an implementor that is also a collection writes through its own toJSON. The
   * reflective toJson lookup runs before the Enum test, so an enum with toJson uses that method. A
   * null value gives "", so the pair is dropped.
   */
  default String nameValuePair(String name, Object value) {
    if (value == null || value == "") return "";
    if (value instanceof String) return nameStringPair(name, (String) value);

    // The toJson result goes back through this dispatch, so a returned Map is written as a nested
    // object.
    if (value instanceof ServiceSettings)
      return nameValuePair(name, ((ServiceSettings) value).toJson());

    if (value instanceof FileCacheLock)
      return collectionPair(name, ((FileCacheLock) value).getItems());

    // nameStringPair sees the leading '{' and embeds the object text raw instead of quoting it.
    if (value instanceof JSONObject) {
      return nameStringPair(name, value.toString());
    }

    if (value instanceof Double) return doublePair(name, (Double) value);
    if (value instanceof Boolean) return writeBooleanPair(name, (Boolean) value);
    if (value instanceof Float) return floatPair(name, (Float) value);
    if (value instanceof Integer) return intPair(name, (Integer) value);
    if (value instanceof Long) return longPair(name, (Long) value);

    if (value instanceof Color) return colorPair(name, (Color) value);
    if (value instanceof javafx.scene.paint.Color) return fxColorPair(name, (javafx.scene.paint.Color) value);
    if (value instanceof KeyCombination) return keyCombinationPair(name, (KeyCombination) value);

    // Dates are written as unquoted epoch milliseconds.
    if (value instanceof Date) return keyPrefix(name) + ((Date) value).getTime();
    if (value instanceof Font) return fontPair(name, (Font) value);
    if (value instanceof javafx.scene.text.Font) return fxFontPair(name, (javafx.scene.text.Font) value);
    if (value instanceof Point2D) return point2DPair(name, (Point2D) value);
    if (value instanceof Rectangle2D) return rectangle2DPair(name, (Rectangle2D) value);
    if (value instanceof javafx.geometry.Rectangle2D) return fxRectangle2DPair(name, (javafx.geometry.Rectangle2D) value);
    if (value instanceof Dimension2D) return dimension2DPair(name, (Dimension2D) value);
    if (value instanceof Insets) return insetsPair(name, (Insets) value);
    if (value instanceof BasicStroke) return strokePair(name, (BasicStroke) value);

    if (value instanceof CoordinateArea) return jsonWritablePair(name, (CoordinateArea) value);
    if (value instanceof TimeZone) return nameStringPair(name, ((TimeZone) value).getID());
    if (value instanceof Map) return mapPair(name, (Map) value);
    if (value instanceof Collection) return collectionPair(name, (Collection) value);

    // Fallback for any class with a no-argument toJson(). Its result is written as the value,
    // after the key.
    try {
      // Any exception from the lookup or the invoke is printed and the checks below still run. A
      // null result from toJson makes the pair empty.
      Method m = Util.getMethod(value.getClass(), "toJson", 0);
      if (m != null) return nameValuePair(name, m.invoke(value));
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (value instanceof Enum) {
      try {
        return nameStringPair(name, ((Enum) value).name());
      } catch (Exception ex) {
        System.err.println("JSONUtil::nvp() unable to get name value of enum: " + value + " " + ex.getMessage());
      }
    }

    // The last resort is toString, quoted unless it parses as JSON object or array text.
    return nameStringPair(name, Util.toString(value));
  }

  public static String valueToJson(Object value) {
    if (Util.isEmpty(value)) return "";

    if (value instanceof CoordinateArea) {
      try {
        // A nested writable returns its whole object text. If it throws, the value becomes "".
        return ((CoordinateArea) value).toJSON();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return "";
    } else if (value instanceof Font) {
      String attrs = "";
      Font font = (Font) value;
      if (font.isBold()) attrs += "B";
      if (font.isItalic()) attrs += "I";
      if (Util.isUnderline(font)) attrs += "U";

      String s = UIUtil.getFontFamily((Font) value) + "|" + Util.formatFloat(font.getSize2D());
      if (!Util.isEmpty(attrs)) s += "|" + attrs;
      return s;
    } else if (value instanceof Color) {
      Color c = (Color) value;
      String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
      if (c.getAlpha() < 255) s += "," + c.getAlpha();
      return s;
    } else if (value instanceof javafx.scene.paint.Color) {
      Color c = UIUtil.toAwtColor((javafx.scene.paint.Color) value);
      String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
      if (c.getAlpha() < 255) s += "," + c.getAlpha();
      return s;
    } else if (value instanceof float[]) return Util.separate((float[]) value, ",");
    else if (value instanceof double[]) return Util.separate((double[]) value, ",");
    else if (value instanceof int[]) return Util.separate((int[]) value, ",");
    else if (value instanceof boolean[]) return Util.separate((boolean[]) value, ",");
    else if (value instanceof File) return ((File) value).getAbsolutePath();
    else if (value instanceof TimeZone) return ((TimeZone) value).getID();
    else if (value instanceof Locale) {
      Locale l = (Locale) value;
      return l.getLanguage() + "|" + l.getCountry() + "|" + l.getVariant();
    } else if (value instanceof Insets) {
      Insets i = (Insets) value;
      // The order here is top, left, bottom, right.
      return i.top + "," + i.left + "," + i.bottom + "," + i.right;
    } else if (value instanceof Rectangle2D) {
      Rectangle2D r = (Rectangle2D) value;
      // Each coordinate is rounded to 8 decimal places before formatting, which keeps
      // floating-point noise out of the text.
      return Util.formatDouble(Util.roundDouble(r.getX(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getY(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getWidth(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getHeight(), 8));
    } else if (value instanceof javafx.geometry.Rectangle2D) {
      javafx.geometry.Rectangle2D r = (javafx.geometry.Rectangle2D) value;
      return Util.formatDouble(Util.roundDouble(r.getMinX(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getMinY(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getWidth(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getHeight(), 8));
    } else if (value instanceof Point2D) {
      Point2D r = (Point2D) value;
      return Util.formatDouble(Util.roundDouble(r.getX(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getY(), 8));
    } else if (value instanceof javafx.geometry.Point2D) {
      javafx.geometry.Point2D r = (javafx.geometry.Point2D) value;
      return Util.formatDouble(Util.roundDouble(r.getX(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getY(), 8));
    } else if (value instanceof Dimension2D) {
      Dimension2D r = (Dimension2D) value;
      return Util.formatDouble(Util.roundDouble(r.getWidth(), 8)) + "," +
          Util.formatDouble(Util.roundDouble(r.getHeight(), 8));
    } else if (value instanceof Enum) return ((Enum) value).name();
    else if (value instanceof TimeZone) return ((TimeZone) value).getID();

    return Util.toString(value);
  }

  /**
   * Text that parses as a JSON object or array is embedded raw. Anything else is escaped and
   * quoted. So ("a", "[1]") gives "a":[1], and ("a", "x") gives "a":"x". The isEmpty guard is
   * needed because isJsonString counts empty text as JSON.
   */
  default String nameStringPair(String name, String value) {
    if (value == null || Util.compare(value, "")) return "";
    if (isJsonString(value) && !Util.isEmpty(value)) {
      return keyPrefix(name) + value;
    } else return keyPrefix(name) + "\"" + escapeJsonString(value) + "\"";
  }

  /**
   * Always quotes, even text that looks like JSON, so such text comes back as a string rather than
   * a structure.
   */
  default String nameQuotedPair(String name, String value) {
    if (value == null || Util.compare(value, "")) return "";
    return keyPrefix(name) + "\"" + escapeJsonString(value) + "\"";
  }

  default String colorPair(String name, Color color) {
    if (color == null) return "";
    return nameStringPair(name, valueToJson(color));
  }

  /**
   * A null default means any non-null color is written.
   */
  default String changedColorPair(String name, Color currentValue, Color defaultValue) {
    if (currentValue == null || (defaultValue != null && Util.compare(currentValue, defaultValue))) return "";
    return nameStringPair(name, valueToJson(currentValue));
  }

  default String insetsPair(String name, Insets insets) {
    if (insets == null) return "";
    return nameStringPair(name, valueToJson(insets));
  }

  /**
   * The nested object text is inserted raw. A writable with no content drops the whole pair.
   */
  default String jsonWritablePair(String name, CoordinateArea writable) {
    if (writable == null) return "";
    String json = writable.toJSON();
    if (Util.isEmpty(json)) return "";
    return keyPrefix(name) + json;
  }

  default String fontPair(String name, Font font) {
    if (font == null) return "";
    return nameStringPair(name, valueToJson(font));
  }

  default String fxFontPair(String name, javafx.scene.text.Font font) {
    if (font == null) return "";
    return nameStringPair(name, valueToJson(UIUtil.toAwtFont(font)));
  }

  /**
   * Files that do not exist on disk are omitted.
   */
  default String filePair(String name, File file) {
    if (file == null || !file.exists()) return "";
    return nameStringPair(name, file.getAbsolutePath());
  }

  default String point2DPair(String name, Point2D value) {
    if (value == null) return "";
    return nameStringPair(name, valueToJson(value));
  }

  default String rectangle2DPair(String name, Rectangle2D value) {
    if (value == null) return "";
    return nameStringPair(name, valueToJson(value));
  }

  default String fxRectangle2DPair(String name, javafx.geometry.Rectangle2D value) {
    if (value == null) return "";
    return nameStringPair(name, valueToJson(value));
  }

  default String fxPoint2DPair(String name, javafx.geometry.Point2D value) {
    if (value == null) return "";
    return nameStringPair(name, valueToJson(value));
  }

  default String dimension2DPair(String name, Dimension2D value) {
    if (value == null) return "";
    return nameStringPair(name, valueToJson(value));
  }

  /**
   * Writes a nested object with a numeric width and a dash entry holding a quoted comma-separated
   * list. The dash entry is left out when there is no dash array.
   */
  default String strokePair(String name, BasicStroke stroke) {
    if (stroke == null) return "";
    return keyPrefix(name) + stringsToJsonObject(
        floatPair("width", stroke.getLineWidth()),
        floatArrayPair("dash", stroke.getDashArray()));
  }

  default String changedStrokePair(String name, BasicStroke stroke, BasicStroke defaultStroke) {
    // BasicStroke.equals also compares cap, join, miter limit and dash phase. Those attributes can
    // make the stroke count as changed even though only width and dash are written.
    if (stroke == null || (defaultStroke != null && defaultStroke.equals(stroke))) return "";
    return keyPrefix(name) + stringsToJsonObject(
        floatPair("width", stroke.getLineWidth()),
        floatArrayPair("dash", stroke.getDashArray()));
  }

  default String booleanArrayPair(String name, boolean[] array) {
    if (array == null || array.length == 0) return "";
    return nameStringPair(name, valueToJson(array));
  }

  default String floatArrayPair(String name, float[] array) {
    if (array == null || array.length == 0) return "";
    return nameStringPair(name, valueToJson(array));
  }

  default String doubleArrayPair(String name, double[] array) {
    if (array == null || array.length == 0) return "";
    return nameStringPair(name, valueToJson(array));
  }

  default String fxColorPair(String name, javafx.scene.paint.Color value) {
    return colorPair(name, UIUtil.toAwtColor(value));
  }

  default String keyCombinationPair(String name, KeyCombination value) {
    // Only KeyCodeCombination is handled; any other KeyCombination subtype throws
    // ClassCastException here.
    KeyCodeCombination k = (KeyCodeCombination) (value);
    // Each pressed modifier adds a suffix to the key code name, so Shift+Ctrl+S gives "S|S|C".
    String v = k.getCode().name();
    if (k.getShift() == KeyCombination.ModifierValue.DOWN) v += "|S";
    if (k.getControl() == KeyCombination.ModifierValue.DOWN) v += "|C";
    if (k.getAlt() == KeyCombination.ModifierValue.DOWN) v += "|A";
    if (k.getMeta() == KeyCombination.ModifierValue.DOWN) v += "|M";
    if (k.getShortcut() == KeyCombination.ModifierValue.DOWN) v += "|SC";
    return nameStringPair(name, v);
  }

  default String changedFxColorPair(String name, javafx.scene.paint.Color currentValue,
                                    javafx.scene.paint.Color defaultValue) {
    return changedColorPair(name, UIUtil.toAwtColor(currentValue), UIUtil.toAwtColor(defaultValue));
  }

  /**
   * The text is inserted verbatim, so the caller must pass valid JSON.
   */
  default String rawStringPair(String name, String v) {
    if (Util.isEmpty(v)) return "";
    return keyPrefix(name) + v;
  }

  /**
   * If formatting yields empty text, the pair is omitted.
   */
  default String doublePair(String name, double v) {
    String s = Util.trim(Util.formatDouble(v));
    if (Util.isEmpty(s)) return "";
    return keyPrefix(name) + s;
  }

  default String floatPair(String name, float v) {
    String s = Util.trim(Util.formatFloat(v));
    if (Util.isEmpty(s)) return "";
    return keyPrefix(name) + s;
  }

  /**
   * With an empty name, writeKey adds nothing and the result is the bare number.
   */
  default String intPair(String name, int v) {
    StringBuffer buf = new StringBuffer();
    writeKey(buf, name);
    buf.append(v);
    return buf.toString();
  }

  default String longPair(String name, long v) {
    StringBuffer buf = new StringBuffer();
    writeKey(buf, name);
    buf.append(v);
    return buf.toString();
  }

  /**
   * The default here is true, so only false is written: booleanPair("visible", false) gives
   * "visible":false, and true gives "".
   */
  default String booleanPair(String name, boolean v) {
    return changedBooleanPair(name, v, true);
  }

  default String changedBooleanPair(String name, boolean currentValue, boolean defaultValue) {
    if (defaultValue == currentValue) return "";
    return writeBooleanPair(name, currentValue);
  }

  default String writeBooleanPair(String name, boolean v) {
    StringBuffer buf = new StringBuffer();
    writeKey(buf, name);
    buf.append(v);
    return buf.toString();
  }

  default String changedObjectPair(String name, Object currentValue, Object defaultValue) {
    if (currentValue == null || (defaultValue != null && defaultValue.equals(currentValue))) return "";
    return nameValuePair(name, currentValue);
  }

  /**
   * The == test treats 0.0 and -0.0 as unchanged. NaN never matches, so a NaN value is always
   * written.
   */
  default String changedFloatPair(String name, float currentValue, float defaultValue) {
    if (currentValue == defaultValue) return "";
    return floatPair(name, currentValue);
  }

  default String changedDoublePair(String name, double currentValue, double defaultValue) {
    if (currentValue == defaultValue) return "";
    return doublePair(name, currentValue);
  }

  default String changedIntPair(String name, int currentValue, int defaultValue) {
    if (currentValue == defaultValue) return "";
    return intPair(name, currentValue);
  }

  default String changedLongPair(String name, long currentValue, long defaultValue) {
    if (currentValue == defaultValue) return "";
    return longPair(name, currentValue);
  }

  /**
   * A null value is omitted. Otherwise the Boolean is unboxed for the comparison.
   */
  default String changedBoxedBooleanPair(String name, Boolean currentValue, boolean defaultValue) {
    if (currentValue == null || defaultValue == currentValue) return "";
    return keyPrefix(name) + currentValue;
  }

  default String changedCollectionPair(String name, Collection currentValue, Collection defaultValue) {
    // The pair is omitted when the collection is empty or when Util.compare matches it to the
    // default.
    if (Util.isEmpty(currentValue) || Util.compare(currentValue, defaultValue)) return "";
    return collectionPair(name, currentValue);
  }

  default String collectionPair(String name, Collection collection) {
    if (Util.isEmpty(collection)) return "";
    String json = collectionToJsonArray(collection);
    if (Util.isEmpty(json)) return "";
    return keyPrefix(name) + json;
  }

  default String stringGridPair(String name, String[][] collection) {
    if (Util.isEmpty(collection)) return "";
    String json = gridToJsonArray(collection);
    if (Util.isEmpty(json)) return "";
    return keyPrefix(name) + json;
  }

  /**
   * Unlike collectionPair, a null or empty collection is written as [] instead of being dropped.
   */
  default String emptyableCollectionPair(String name, Collection collection) {
    String json = collectionToJsonArray(collection);
    if (Util.isEmpty(json)) json = "[]";
    return keyPrefix(name) + json;
  }

  default String mapPair(String name, Map map) {
    if (map == null) return "";
    String json = mapBody(map);
    if (Util.isEmpty(name)) return json;
    return keyPrefix(name) + json;
  }

  /**
   * Keys are turned into names with Util.toString, and a null key becomes "null". Null values and
   * empty fragments are skipped. An empty map gives "{}".
   */
  default String mapBody(Map map) {
    if (map == null) return "";
    StringBuffer buf = new StringBuffer("{");
    boolean first = true;
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      String pair = nameValuePair(key == null ? "null" : Util.toString(key), value);
      if (Util.isEmpty(pair)) continue;
      if (first) first = false;
      else buf.append(",");
      buf.append(pair);
    }
    buf.append("}");
    return buf.toString();
  }

  /**
   * Each element must already be a String fragment; any other element type makes the copy into
   * String[] throw ArrayStoreException.
   */
  public default String collectionToJsonString(Collection collection) {
    if (Util.isEmpty(collection)) return "";
    return stringsToJsonObject((String[]) collection.toArray(new String[0]));
  }

  /**
   * Empty fragments are dropped before joining, so ("\"a\":1", "", "\"b\":2") gives {"a":1,"b":2}.
   * If every fragment is empty, the result is "" rather than "{}".
   */
  public default String stringsToJsonObject(String... items) {
    if (Util.isEmpty(items)) return "";

    List<String> valid = new ArrayList();
    for (String item : items) {
      if (!Util.isEmpty(item)) valid.add(item);
    }
    if (Util.isEmpty(valid)) return "";

    StringBuffer buf = new StringBuffer();
    buf.append('{');
    boolean first = true;
    for (String item : valid) {
      if (first) first = false;
      else buf.append(',');
      buf.append(item);
    }
    buf.append('}');

    return buf.toString();
  }

  /**
   * An empty collection yields a zero-length array, so the result is "" rather than "[]".
   */
  default String collectionToJsonArray(Collection c) {
    if (c == null) return "";
    return valuesToJsonArray(c.toArray(new Object[0]));
  }

  /**
   * Null elements and elements with empty JSON are skipped. If none remain, the whole keyed array
   * is omitted. The 10000 passed to StringBuffer is only its starting capacity.
   */
  default String namedJsonArray(String name, Collection<CoordinateArea> b) {
    if (Util.isEmpty(b)) return "";

    List<String> jsonStrings = new ArrayList<>();
    for (CoordinateArea next : b) {
      if (next == null) continue;
      String json = next.toJSON();
      if (!Util.isEmpty(json)) jsonStrings.add(json);
    }
    if (Util.isEmpty(jsonStrings)) return "";

    StringBuffer sb = new StringBuffer(10000);
    writeKey(sb, name);
    sb.append('[');
    boolean f = true;
    for (String string : jsonStrings) {
      if (f) {
        f = false;
      } else {
        sb.append(',');
      }
      sb.append(string);
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Null rows and rows whose strings are all empty become [], which keeps row positions. Empty
   * strings inside a row are dropped, though, so later cells shift left: {{"a",""},null} gives
   * [["a"],[]].
   */
  default String gridToJsonArray(String[][] b) {
    if (b == null || b.length == 0) return "";

    List<String> jsonStrings = new ArrayList<>();
    for (String[] next : b) {
      if (next == null) {
        jsonStrings.add(null);
      } else {
        jsonStrings.add(stringsToJsonArray(next));
      }
    }

    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean f = true;
    for (String string : jsonStrings) {
      if (f) f = false;
      else sb.append(',');
      sb.append(Util.isEmpty(string) ? "[]" : string);
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Maps become objects, collections become nested arrays, and other values go through
   * valueToJson. Each element is then embedded raw only if it parses as object or array text.
   * Everything else, numbers included, is quoted as a string, and an element that converts to
   * empty text becomes "".
   */
  default String valuesToJsonArray(Object... values) {
    if (values == null || values.length == 0) return "";

    List<String> jsonStrings = new ArrayList<>();
    for (Object next : values) {
      if (next instanceof Map) {
        jsonStrings.add(mapToJsonString((Map) next));
      } else if (next instanceof Collection) {
        jsonStrings.add(collectionToJsonArray((Collection) next));
      } else {
        jsonStrings.add(valueToJson(next));
      }
    }
    if (Util.isEmpty(jsonStrings)) return "";

    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean f = true;
    for (String next : jsonStrings) {
      if (f) f = false;
      else sb.append(',');
      if (isJsonString(next) && !Util.isEmpty(next)) {
        sb.append(next);
      } else {
        sb.append('"');
        appendEscaped(sb, next);
        sb.append('"');
      }
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Empty entries are dropped. The rest are always quoted, even when they look like JSON.
   */
  default String stringsToJsonArray(String[] b) {
    if (b == null || b.length == 0) return "";

    List<String> jsonStrings = new ArrayList<>();
    for (String next : b)
      if (!Util.isEmpty(next)) jsonStrings.add(next);

    if (Util.isEmpty(jsonStrings)) return "";

    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean f = true;
    for (String next : jsonStrings) {
      if (f) {
        f = false;
      } else {
        sb.append(',');
      }
      sb.append('"');
      appendEscaped(sb, next);
      sb.append('"');
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * An empty name writes no key, so the caller's fragment becomes a bare value, for use as an
   * array element or a top-level body.
   */
  default void writeKey(StringBuffer sb, String name) {
    if (Util.isEmpty(name)) return;
    sb.append('"');
    appendEscaped(sb, name);
    sb.append("\":");
  }

  default String keyPrefix(String name) {
    if (Util.isEmpty(name)) return "";
    StringBuffer sb = new StringBuffer();
    writeKey(sb, name);
    return sb.toString();
  }

  default String escapeJsonString(String s) {
    if (Util.compare(s, "")) return "";
    StringBuffer sb = new StringBuffer();
    appendEscaped(sb, s);
    return sb.toString();
  }

  default void appendEscaped(StringBuffer sb, String s) {
    if (Util.compare(s, "")) return;

    int len = s.length();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"':
          sb.append("\\\"");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\f':
          sb.append("\\f");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\t':
          sb.append("\\t");
          break;
        default:
          // Append non-ASCII chars as \ u XXXX hex escapes
          if (c >= 0x80)
            sb.append("\\u").append(String.format("%04X", (int) c));
          else
            sb.append(c);
          break;
      }
    }
  }
}
