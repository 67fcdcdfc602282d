package com.melsanex.common.util;

import com.melsanex.common.CommonUtil;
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

/**
 * Helpers for building JSON text from name/value pairs.
 */
public interface JsonSerializable {

  /**
   * Serializes a map as a JSON object body, skipping null values and entries whose pair renders
   * empty. A null map gives "" rather than "{}", but an empty map gives "{}". A null key is
   * written as the literal name null.
   */
  static String setProperties(Map source) {
    if (source == null) return "";
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    JsonNameValueWriter nvw = new JsonNameValueWriter();
    for (Object key : source.keySet()) {
      Object value = source.get(key);
      if (value == null) continue;
      String nvp = nvw.nameValuePair(key == null ? "null" : CommonUtil.valueToString(key), value);
      // Types that render to an empty pair, such as empty strings or empty collections, are
      // dropped without leaving a stray comma.
      if (CommonUtil.isEmpty(nvp)) continue;
      if (first) {
        first = false;
      } else sb.append(",");
      sb.append(nvp);
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Null or empty lists give "", not "[]".
   */
  static String listToJson(List items) {
    if (CommonUtil.isEmpty(items)) return "";
    return new JsonListWriter().write(items);
  }

  /** Whether s is non-empty JSON object or array text; unlike isJsonText, empty text is not. */
  static boolean isJson(String s) {
    return !CommonUtil.isEmpty(s) && isJsonText(s);
  }

  /**
   * Null or empty text gives a new empty mutable map. Malformed text throws from the JSONObject
   * constructor, because nothing here catches it.
   */
  static Map parseJsonMap(String json) {
    if (CommonUtil.isEmpty(json)) return new HashMap();
    JSONObject obj = new JSONObject(json);
    return obj.toMap();
  }

  /**
   * Empty or null input counts as JSON text. As a result, stringNameValue has to check emptiness
   * itself before it trusts this result.
   */
  static boolean isJsonText(String s) {
    if (CommonUtil.isEmpty(s)) return true;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Only the first non-whitespace character decides which parser is tried. Text that starts
      // with anything other than { or [ is never JSON here, so bare numbers and quoted strings
      // return false.
      if (Character.isWhitespace(c)) continue;
      if (c == '{') {
        try {
          new JSONObject(s);
          return true;
        } catch (Exception ex) {
          return false;
        }
      }
      if (c == '[') {
        try {
          new JSONArray(s);
          return true;
        } catch (Exception ex) {
          return false;
        }
      }
      return false;
    }
    // Reached only when the whole string is whitespace.
    return false;
  }

  /**
   * Subclasses override this to supply pre-rendered name/value pair strings. collectionToJson
   * casts the list to String[], so every element must be a String.
   */
  default List getNVPs() {
    return CommonUtil.listOf();
  }

  /**
   * Converts an object into a JSON string.
   *
   * @return A string representing the JSON, or an empty string
   */
  default String toJSON() {
    List nvps = getNVPs();
    if (CommonUtil.isEmpty(nvps)) return "";
    return collectionToJson(nvps);
  }


  /**
   * Returns null, not an empty object, when toJSON gives "" or invalid text. The JSONObject
   * constructor rejects "", so an object with no pairs also lands here.
   */
  default JSONObject toJSONObject() {
    try {
      return new JSONObject(toJSON());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Passes on the null from toJSONObject instead of returning an empty map.
   */
  default Map toJson() {
    JSONObject json = toJSONObject();
    return json == null ? null : json.toMap();
  }

  /**
   * Restores a object from a JSON string
   *
   * @param json The json string
   */
  default void fromJSONString(String json) {
    // Parse or restore errors are logged and swallowed, so a failed load leaves the object partly
    // or wholly unrestored without telling the caller.
    try {
      json = CommonUtil.normalize(json);
      // Empty input still calls fromJSON, with an empty object, so implementations see a call even
      // when there is nothing stored.
      fromJSON(CommonUtil.isEmpty(json) ? new JSONObject() : new JSONObject(json));
    } catch (Exception e) {
      CommonUtil.log.warning("JSONUtil::fromJSON() error loading json: " + e.getMessage() + " " + json);
      e.printStackTrace();
    }
  }

  default void fromJSON(JSONObject obj) {
  }


  /**
   * Returns a name value pair.
   * Eg. foo:"Yo" might be returned for @code{key}= foo and @code{value}= Yo
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String nameValuePair(String key, Object value) {
    // The check against "" compares references, not contents. Empty strings that are not the
    // interned literal fall through to stringNameValue, which also returns "" for them.
    if (value == null || value == "") return "";
    // Order matters in this chain. JsonConvertible and SafeList are checked before Map and
    // Collection, and JsonSerializable before Map and Collection. An object that matches several
    // types takes the first branch that matches.
    if (value instanceof String) {
      return stringNameValue(key, (String) value);
    }
    if (value instanceof JsonConvertible) {
      Object json = ((JsonConvertible) value).toJson();
      return json instanceof Map ? mapNameValue(key, (Map) json) : nameValuePair(key, json);
    }
    if (value instanceof SafeList)       return collectionNameValue(key, ((SafeList) value).asList());
    // The object's text starts with {, so stringNameValue writes it unquoted as nested JSON.
    if (value instanceof JSONObject)     return stringNameValue(key, value.toString());
    if (value instanceof Double)         return doubleNameValue(key, (Double)value);
    if (value instanceof double[])       return doubleArrayNameValue(key, (double[])value);
    // Booleans are always written, even when true, unlike booleanNameValue, which drops true.
    if (value instanceof Boolean)        return forcedBooleanNameValue(key, (Boolean) value);
    if (value instanceof Float)          return floatNameValue(key, (Float) value);
    if (value instanceof Integer)        return intNameValue(key, (Integer) value);
    if (value instanceof Long)           return longNameValue(key, (Long) value);
    if (value instanceof Color)          return colorNameValue(key, (Color) value);
    if (value instanceof javafx.scene.paint.Color) return fxColorNameValue(key, (javafx.scene.paint.Color) value);
    // Only KeyCodeCombination is supported. Any other KeyCombination throws ClassCastException
    // inside keyCombinationNameValue.
    if (value instanceof KeyCombination) return keyCombinationNameValue(key, (KeyCombination) value);
    // Dates are written as epoch milliseconds, for example "t":1000 for new Date(1000).
    if (value instanceof Date)           return nameKey(key) + (((Date) value).getTime());
    if (value instanceof Font)           return awtFontNameValue(key, (Font)value);
    if (value instanceof javafx.scene.text.Font) return fxFontNameValue(key, (javafx.scene.text.Font)value);
    // An AWT Point2D is routed to the method named fx but typed for AWT. A javafx Point2D has no
    // branch here, so it reaches the toJson lookup and then valueToString.
    if (value instanceof Point2D)        return fxPointNameValue(key, (Point2D)value);
    if (value instanceof Rectangle2D)    return fxRectangleNameValue(key, (Rectangle2D)value);
    if (value instanceof javafx.geometry.Rectangle2D) return rectangleNameValue(key, (javafx.geometry.Rectangle2D)value);
    if (value instanceof Dimension2D)    return dimensionNameValue(key, (Dimension2D) value);
    if (value instanceof Insets)         return insetsNameValue(key, (Insets)value);
    if (value instanceof BasicStroke)    return strokeNameValue(key, (BasicStroke)value);
    if (value instanceof JsonSerializable) return jsonableNameValue(key, (JsonSerializable)value);
    if (value instanceof TimeZone)       return stringNameValue(key, ((TimeZone)value).getID());
    if (value instanceof Map)            return mapNameValue(key, (Map) value);
    if (value instanceof Collection)     return collectionNameValue(key, (Collection) value);
    // check if the class has a toJson method
    try {
      // For a type with a zero-argument toJson method, its result is written under the key as
      // for JsonConvertible. This branch comes before the Enum check, so an enum that has toJson
      // is written through it.
      Method m = CommonUtil.findMethod(value.getClass(), "toJson", 0);
      if (m != null) {
        Object json = m.invoke(value);
        return json instanceof Map ? mapNameValue(key, (Map) json) : nameValuePair(key, json);
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    if (value instanceof Enum) {
      try {
        // Enums are stored by name(), not toString(), so renaming a constant breaks values that
        // are already stored.
        return stringNameValue(key, ((Enum) value).name());
      } catch (Exception ex) {
        System.err.println("JSONUtil::nvp() unable to get name value of enum: " + value + " " + ex
          .getMessage());
      }
    }
    return stringNameValue(key, CommonUtil.valueToString(value));
  }


  /**
   * Renders a single value as bare text, not as a name/value pair. Callers decide whether to quote
   * it: stringNameValue and valuesToJsonArray quote anything that does not start with { or [.
   */
  static String toJsonValue(Object value) {
    if (CommonUtil.isNull(value)) return "";
    if (value instanceof JsonSerializable) {
      try {
        // A JsonSerializable with no pairs gives "". valuesToJsonArray then writes that as "" in
        // the array.
        return ((JsonSerializable)value).toJSON();
      } catch (Exception ex) {
        ex.printStackTrace();
        return "";
      }
    }
    if (value instanceof Font) {
      Font font = (Font)value;
      String style = "";
      if (font.isBold())   style += "B";
      if (font.isItalic()) style += "I";
      if (CommonUtil.hasUnderline(font)) style += "U";
      String str = UIUtil.fontFamilyName(font) + "|" + CommonUtil.formatFloat(font.getSize2D());
      if (!CommonUtil.isEmpty(style)) str += "|" + style;
      return str;
    } else if (value instanceof Color) {
      Color clr = (Color)value;
      String str = clr.getRed() + "," + clr.getGreen() + "," + clr.getBlue();
      // Alpha is added only when the colour is translucent. For example, opaque magenta gives
      // 255,0,255, and half-transparent magenta gives 255,0,255,128.
      if (clr.getAlpha() < 255) str += "," + clr.getAlpha();
      return str;
    } else if (value instanceof javafx.scene.paint.Color) {
      Color clr = UIUtil.toAwtColor((javafx.scene.paint.Color)value);
      String str = clr.getRed() + "," + clr.getGreen() + "," + clr.getBlue();
      if (clr.getAlpha() < 255) str += "," + clr.getAlpha();
      return str;
    } else if (value instanceof float[]) {
      return CommonUtil.join((float[])value, ",");
    } else if (value instanceof double[]) {
      return CommonUtil.join((double[])value, ",");
    } else if (value instanceof int[]) {
      return CommonUtil.join((int[])value, ",");
    } else if (value instanceof boolean[]) {
      return CommonUtil.join((boolean[])value, ",");
    } else if (value instanceof File) {
      return ((File)value).getAbsolutePath();
    } else if (value instanceof TimeZone) {
      return ((TimeZone)value).getID();
    } else if (value instanceof Locale) {
      Locale locale = (Locale)value;
      // Empty parts stay in place, so Locale.US gives en|US| with a trailing separator.
      return locale.getLanguage() + "|" + locale.getCountry() + "|" + locale.getVariant();
    } else if (value instanceof Insets) {
      Insets b = (Insets)value;
      // The order is top,left,bottom,right, which is not the field order of the Insets constructor
      // (top,left,bottom,right matches it, but readers must keep this order).
      return b.top + "," + b.left + "," + b.bottom + "," + b.right;
    } else if (value instanceof Rectangle2D) {
      Rectangle2D r = (Rectangle2D)value;
      // Each coordinate is rounded to 8 decimal places before formatting, so values that differ
      // only beyond that precision write the same text.
      return CommonUtil.formatDouble(CommonUtil.round(r.getX(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getY(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getWidth(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getHeight(), 8));
    } else if (value instanceof javafx.geometry.Rectangle2D) {
      javafx.geometry.Rectangle2D r = (javafx.geometry.Rectangle2D)value;
      // A javafx rectangle is written as minX,minY,width,height, in the same layout as the AWT
      // rectangle.
      return CommonUtil.formatDouble(CommonUtil.round(r.getMinX(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getMinY(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getWidth(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(r.getHeight(), 8));
    } else if (value instanceof Point2D) {
      Point2D p = (Point2D)value;
      return CommonUtil.formatDouble(CommonUtil.round(p.getX(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(p.getY(), 8));
    } else if (value instanceof javafx.geometry.Point2D) {
      javafx.geometry.Point2D p = (javafx.geometry.Point2D)value;
      return CommonUtil.formatDouble(CommonUtil.round(p.getX(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(p.getY(), 8));
    } else if (value instanceof Dimension2D) {
      Dimension2D p = (Dimension2D) value;
      return CommonUtil.formatDouble(CommonUtil.round(p.getWidth(), 8)) + "," + CommonUtil.formatDouble(CommonUtil.round(p.getHeight(), 8));
    } else if (value instanceof Enum) {
      return ((Enum)value).name();
    } else if (value instanceof TimeZone) {
      return ((TimeZone)value).getID();
    }
    return CommonUtil.valueToString(value);
  }

  /**
   * Returns a name value pair where the value is a quoted string,
   * unless the value is already JSON text.
   * Eg. foo:"Yo" is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String stringNameValue(String key, String value) {
    if (value == null || CommonUtil.equal(value, "")) return "";
    // Values that already look like a JSON object or array are embedded raw, not quoted. A user
    // string that happens to start with { and parses as JSON is therefore stored as structure, not
    // text.
    if (isJsonText(value) && !CommonUtil.isEmpty(value)) return nameKey(key) + value;
    return nameKey(key) + "\"" + escapeJson(value) + "\"";
  }

  /** The short name JSONUtil's and JSONSerializable's users write for stringNameValue. */
  default String jsonString(String key, String value) { return stringNameValue(key, value); }

  /**
   * Always quotes, even when the value looks like JSON. Use this for free text that must come back
   * as a string.
   */
  default String quotedNameValue(String key, String value) {
    if (value == null || CommonUtil.equal(value, "")) return "";
    return nameKey(key) + "\"" + escapeJson(value) + "\"";
  }

  /**
   * Returns a name value pair, where the value is a Color.
   * This format is 255,0,255,128 as "red,green,blue,alpha", alpha only when below 255
   * Eg. foo:255,0,255,128 is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair, if null then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String colorNameValue(String key, Color value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  /**
   * Returns a name value pair for a Color if different than the default.
   * This format is 255,0,255,128 as "red,green,blue,alpha", alpha only when below 255
   * Eg. foo:255,0,255,128 is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair, if null then blank String is returned
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String colorNameValueIfChanged(String key, Color value, Color defValue) {
    if (value == null) return "";
    // The pair is left out when it equals the default. A null default means the pair is always
    // written.
    if (defValue != null && CommonUtil.equal(value, defValue)) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  /**
   * Returns a name value pair where the value is a Insets object.
   * This format eg 0,4,2,6 as "top,left,bottom,right"
   * Eg. foo:0,4,2,6 is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair, if null then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String insetsNameValue(String key, Insets value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  /**
   * Returns a name value pair where the value is a JsonSerializable object.
   * This format can be any valid JSON.
   * Eg. foo:{bar:"foobar"}
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair, if null then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String jsonableNameValue(String key, JsonSerializable value) {
    if (value == null) return "";
    String json = value.toJSON();
    if (CommonUtil.isEmpty(json)) return "";
    return nameKey(key) + json;
  }


  default String awtFontNameValue(String key, Font value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String fxFontNameValue(String key, javafx.scene.text.Font value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(UIUtil.toAwtFont(value)));
  }

  default String fileNameValue(String key, File value) {
    // Files that do not exist on disk are dropped, so a path to a file that has not yet been
    // created is not saved.
    if (value == null || !value.exists()) {
      return "";
    }
    return stringNameValue(key, value.getAbsolutePath());
  }

  default String fxPointNameValue(String key, Point2D value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String fxRectangleNameValue(String key, Rectangle2D value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String rectangleNameValue(String key, javafx.geometry.Rectangle2D value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String pointNameValue(String key, javafx.geometry.Point2D value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String dimensionNameValue(String key, Dimension2D value) {
    if (value == null) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  /**
   * Writes a nested object such as {"width":1.5,"dash":"4,2"}. The dash array is a quoted comma
   * list, and it is left out when the stroke has no dashes. Only width and dash are kept; cap,
   * join and miter are not written.
   */
  default String strokeNameValue(String key, BasicStroke value) {
    if (value == null) return "";
    return nameKey(key) + joinJsonObjectFields(
      floatNameValue("width", value.getLineWidth()),
      floatArrayNameValue("dash", value.getDashArray())
    );
  }

  default String strokeNameValueIfChanged(String key, BasicStroke value, BasicStroke defValue) {
    if (value == null) return "";
    // Relies on BasicStroke.equals, which also compares cap, join and the dash phase, even though
    // only width and dash are written.
    if (defValue != null && defValue.equals(value)) return "";
    return nameKey(key) + joinJsonObjectFields(
      floatNameValue("width", value.getLineWidth()),
      floatArrayNameValue("dash", value.getDashArray())
    );
  }

  default String booleanArrayNameValue(String key, boolean[] value) {
    if (value == null || value.length == 0) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String floatArrayNameValue(String key, float[] value) {
    if (value == null || value.length == 0) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  default String doubleArrayNameValue(String key, double[] value) {
    if (value == null || value.length == 0) return "";
    return stringNameValue(key, toJsonValue(value));
  }

  /**
   * Returns a name value pair, where the value is a JavaFX Color.
   * This format is 255,0,255,128 as "red,green,blue,alpha", alpha only when below 255
   * Eg. foo:255,0,255,128 is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String fxColorNameValue(String key, javafx.scene.paint.Color value) {
    // Passes the converted AWT colour straight on. Whether a null javafx colour is accepted
    // depends on UIUtil.toAwtColor.
    return colorNameValue(key, UIUtil.toAwtColor(value));
  }

  default String keyCombinationNameValue(String key, KeyCombination value) {
    // The cast fails for KeyCharacterCombination. The format is CODE followed by |S, |C, |A, |M
    // and |SC for the modifiers that are down, in that order, for example A|S|C.
    KeyCodeCombination kcc = (KeyCodeCombination)value;
    String str = kcc.getCode().name();
    if (kcc.getShift() == KeyCombination.ModifierValue.DOWN) str += "|S";
    if (kcc.getControl() == KeyCombination.ModifierValue.DOWN) str += "|C";
    if (kcc.getAlt() == KeyCombination.ModifierValue.DOWN) str += "|A";
    if (kcc.getMeta() == KeyCombination.ModifierValue.DOWN) str += "|M";
    if (kcc.getShortcut() == KeyCombination.ModifierValue.DOWN) str += "|SC";
    return stringNameValue(key, str);
  }

  /**
   * Returns a name value pair for a Color if it is different from the default.
   * This format is 255,0,255,128 as "red,green,blue,alpha", alpha only when below 255
   * Eg. foo:255,0,255,128 is the name/value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to check for the pair
   * @return A JSON String for the name/value pair
   */
  default String fxColorNameValueIfChanged(String key, javafx.scene.paint.Color value, javafx.scene.paint.Color defValue) {
    return colorNameValueIfChanged(key, UIUtil.toAwtColor(value), UIUtil.toAwtColor(defValue));
  }

  /**
   * Returns a name value pair, but the pair is only created if the value is not empty (null or "")
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair, if null then blank String is returned
   * @return A JSON String for the name/value pair if not empty otherwise an empty string
   */
  default String nonEmptyNameValue(String key, String value) {
    if (CommonUtil.isEmpty(value)) return "";
    // The value is written raw, with no quoting or escaping, so it must already be valid JSON.
    return nameKey(key) + value;
  }

  /**
   * Returns a name value pair where the value is a double.
   * Eg. foo:4.5 is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String doubleNameValue(String key, double value) {
    // Non-finite or unformattable values drop the pair when formatDouble normalizes to empty.
    String str = CommonUtil.normalize(CommonUtil.formatDouble(value));
    if (CommonUtil.isEmpty(str)) return "";
    return nameKey(key) + str;
  }


  /**
   * Returns a name value pair where the value is a float.
   * Eg. foo:4.5 is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String floatNameValue(String key, float value) {
    String str = CommonUtil.normalize(CommonUtil.formatFloat(value));
    if (CommonUtil.isEmpty(str)) return "";
    return nameKey(key) + str;
  }

  /**
   * Returns a name value pair where the value is a int.
   * Eg. foo:4 is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String intNameValue(String key, int value) {
    StringBuffer sb = new StringBuffer();
    writeNameKey(sb, key);
    sb.append(value);
    return sb.toString();
  }

  /**
   * Returns a name value pair where the value is a long.
   * Eg. foo:4 is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String longNameValue(String key, long value) {
    StringBuffer sb = new StringBuffer();
    writeNameKey(sb, key);
    sb.append(value);
    return sb.toString();
  }

  /**
   * Returns a name value pair where the value is a boolean,
   * only when the value is false (true is treated as the default).
   * Eg. foo:false is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair, or an empty string if the value is true
   */
  default String booleanNameValue(String key, boolean value) {
    // True is treated as the default, so only false is ever written. Readers must treat a missing
    // key as true.
    return booleanNameValueIfChanged(key, value, true);
  }

  /**
   * Returns a name value pair for a boolean value if and only if it differs from {@code defValue}.
   * Eg. foo:true is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String booleanNameValueIfChanged(String key, boolean value, boolean defValue) {
    if (defValue == value) return "";
    return forcedBooleanNameValue(key, value);
  }

  /**
   * Returns a name value pair where the value is a boolean,
   * meaning the result is either key:true or key:false.
   * Eg. foo:true is the name value pair
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String forcedBooleanNameValue(String key, boolean value) {
    StringBuffer sb = new StringBuffer();
    writeNameKey(sb, key);
    sb.append(value);
    return sb.toString();
  }

  /**
   * Returns a name value pair if the value is different from the specified {@code oldValue}.
   * Eg. foo:"Yo" might be returned for @code{key}= foo and @code{value}= Yo
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param oldValue The old value to compare
   * @return A JSON String for the name/value pair
   */
  default String nameValuePairIfChanged(String key, Object value, Object oldValue) {
    // A null value always gives "", even when oldValue was not null. A cleared value is therefore
    // left out, not written as null.
    if (value == null || (oldValue != null && oldValue.equals(value))) return "";
    return nameValuePair(key, value);
  }

  /**
   * Returns a name value pair for a float value if the value is not equal to the {@code defValue}.
   * Eg. foo:4.5 could be returned if the value is 4.5 and the @code{defValue} is 0.
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String floatNameValueIfChanged(String key, float value, float defValue) {
    // Uses primitive ==, so NaN never equals NaN and is always passed on to floatNameValue.
    if (defValue == value) return "";
    return floatNameValue(key, value);
  }

  /**
   * Returns a name value pair for a double value if the value is not equal to the {@code defValue}.
   * Eg. foo:4.5 could be returned if the value is 4.5 and the @code{defValue} is 0.
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String doubleNameValueIfChanged(String key, double value, double defValue) {
    if (defValue == value) return "";
    return doubleNameValue(key, value);
  }

  /**
   * Returns a name value pair for an integer value if the value is not equal to the {@code defValue}.
   * Eg. foo:5 could be returned if the value is 5 and the @code{defValue} is 0.
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String intNameValueIfChanged(String key, int value, int defValue) {
    if (defValue == value) return "";
    return intNameValue(key, value);
  }

  /**
   * Returns a name value pair for a long value if the value is not equal to the {@code defValue}.
   * Eg. foo:5 could be returned if the value is 5 and the @code{defValue} is 0.
   *
   * @param key   The key for the name/value pair
   * @param value The value for the name value pair
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String longNameValueIfChanged(String key, long value, long defValue) {
    if (defValue == value) return "";
    return longNameValue(key, value);
  }

  /**
   * Returns a name value pair for a Boolean value if the value is not null and not equal to the {@code defValue}.
   * Eg. foo:true might be returned if the value is true and the @code{defValue} is false.
   *
   * @param key   The key for the name/value pair
   * @param value The Boolean value for the name value pair, if null then blank String is returned
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String boxedBooleanNameValue(String key, Boolean value, boolean defValue) {
    // Written unquoted, for example "flag":true.
    if (value == null || defValue == value.booleanValue()) return "";
    return nameKey(key) + value;
  }

  /**
   * Returns a name value pair for a Collection if the value is not equal to the {@code defValue}.
   * A json Array is used to represent the collection.
   * Eg. foo:[2,3,4] or foo:["bar","foo"]
   *
   * @param key   The key for the name/value pair
   * @param value The Collection value for the name value pair, if null or empty then blank String is returned
   * @param defValue The value to compare if the name value pair should be returned
   * @return A JSON String for the name/value pair
   */
  default String collectionNameValueIfChanged(String key, Collection value, Collection defValue) {
    if (CommonUtil.isEmpty(value)) return "";
    // Whether sameElements ignores order is decided there. An empty value is skipped before the
    // comparison.
    if (CommonUtil.sameElements(value, defValue)) return "";
    return collectionNameValue(key, value);
  }

  /**
   * Returns a name value pair for a Collection value.
   * A json Array is used to represent the collection.
   * Eg. foo:[2,3,4] or foo:["bar","foo"]
   *
   * @param key   The key for the name/value pair
   * @param value The Collection value for the name value pair, if null or empty then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String collectionNameValue(String key, Collection value) {
    if (CommonUtil.isEmpty(value)) return "";
    String str = collectionToJsonArray(value);
    if (CommonUtil.isEmpty(str)) return "";
    return nameKey(key) + str;
  }

  /**
   * Returns a name value pair for a String 2d array value.
   * A json Arrays within an array is used to represent the 2d array.
   * Eg. foo:[ ["bar","foo"], ["foo","bar"] ]
   *
   * @param key   The key for the name/value pair
   * @param value The String 2d array value for the name value pair, if null or empty then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String stringArray2DNameValue(String key, String[][] value) {
    if (CommonUtil.isEmptyArray(value)) return "";
    String str = stringArray2DToJson(value);
    if (CommonUtil.isEmpty(str)) return "";
    return nameKey(key) + str;
  }

  /**
   * Returns a name value pair for a Collection if not null.
   * A json Array is used to represent the collection.
   * Eg. foo:[2,3,4] or foo:["bar","foo"] or foo:[]
   *
   * @param key   The key for the name/value pair
   * @param value The Collection value for the name value pair
   * @return A JSON String for the name/value pair
   */
  default String collectionNameValueAllowEmpty(String key, Collection value) {
    // A null or empty collection is written as [], so readers can tell "present but empty" apart
    // from a missing key.
    String str = collectionToJsonArray(value);
    if (CommonUtil.isEmpty(str)) str = "[]";
    return nameKey(key) + str;
  }

  /**
   * Returns a name value pair for a Map value.
   * Null values or empty Collections are not persisted (entire name value pair will be skipped).
   *
   * @param key   The key for the name/value pair or null if only the map body should be returned
   * @param value The Map value for the name value pair, if null then blank String is returned
   * @return A JSON String for the name/value pair
   */
  default String mapNameValue(String key, Map value) {
    if (value == null) return "";
    String json = mapBodyJson(value);
    // With an empty key, only the object body is returned, which lets a map form the whole
    // document.
    if (CommonUtil.isEmpty(key)) return json;
    return nameKey(key) + json;
  }

  @SuppressWarnings("rawtypes")
  default String mapBodyJson(Map map) {
    if (map == null) return "";
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    for (Object key : map.keySet()) {
      Object value = map.get(key);
      if (value == null) continue;
      String nvp = nameValuePair(key == null ? "null" : CommonUtil.valueToString(key), value);
      if (CommonUtil.isEmpty(nvp)) continue;
      if (first) {
        first = false;
      } else sb.append(",");
      sb.append(nvp);
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Takes each json string from the Collection and joins them into a Json Object
   *
   * @param items A collection of json strings
   * @return A string representing the JsonObject containing all non-empty strings in items
   */
  default String collectionToJson(Collection items) {
    if (CommonUtil.isEmpty(items)) return "";
    // Items that are not Strings cause an ArrayStoreException here.
    return joinJsonObjectFields((String[]) items.toArray(new String[0]));
  }

  default String joinJsonObjectFields(String... items) {
    // Empty fragments are filtered out first, so no separator is written for them. If everything
    // is empty the result is "", not "{}".
    if (CommonUtil.isEmptyArray(items)) return "";
    List<String> copy = new ArrayList<>();
    for(String item : items) if (!CommonUtil.isEmpty(item)) copy.add(item);
    if (CommonUtil.isEmpty(copy)) return "";
    StringBuffer sb = new StringBuffer();
    sb.append('{');
    boolean first = true;
    for (String item : copy) {
      if (first) {
        first = false;
      } else sb.append(',');
      sb.append(item);
    }
    sb.append('}');
    return sb.toString();
  }

  default String collectionToJsonArray(Collection items) {
    if (items == null) return "";
    return valuesToJsonArray(items.toArray(new Object[0]));
  }

  default String jsonableCollectionNameValue(String key, Collection items) {
    if (CommonUtil.isEmpty(items)) return "";
    List<String> jsonObjects = new ArrayList<>();
    for(Object item : items) {
      if (item == null) continue;
      // Non-null items must be JsonSerializable, or a ClassCastException is thrown. An item whose
      // toJSON is empty is left out.
      JsonSerializable json = (JsonSerializable)item;
      String text = json.toJSON();
      if (!CommonUtil.isEmpty(text)) jsonObjects.add(text);
    }
    if (CommonUtil.isEmpty(jsonObjects)) return "";
    StringBuffer sb = new StringBuffer(10000);
    writeNameKey(sb, key);
    sb.append('[');
    boolean first = true;
    for(String item : jsonObjects) {
      if (first) {
        first = false;
      } else sb.append(',');
      sb.append(item);
    }
    sb.append(']');
    return sb.toString();
  }

  default String stringArray2DToJson(String[][] map) {
    // A null row, or a row whose strings are all empty, is written as [], so rows keep their
    // places, as in [[],["a"]].
    if (map == null || map.length == 0) return "";
    List<String> tmp = new ArrayList<>();
    for(String[] array : map) {
      if (array == null) tmp.add(null);
      else tmp.add(stringArrayToJson(array));
    }
    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean first = true;
    for(String str : tmp) {
      if (first) {
        first = false;
      } else sb.append(',');
      sb.append(CommonUtil.isEmpty(str) ? "[]" : str);
    }
    sb.append(']');
    return sb.toString();
  }

  default String valuesToJsonArray(Object... items) {
    // Empty input gives "", not "[]". collectionNameValueAllowEmpty replaces that with [].
    if (items == null || items.length == 0) return "";
    List<String> jsonObjects = new ArrayList<>();
    for(Object item : items) {
      if (item instanceof Map) {
        // Nested maps go through the static setProperties, not this instance's overrides, and an
        // empty map becomes {}.
        jsonObjects.add(setProperties((Map)item));
      } else if (item instanceof Collection) {
        jsonObjects.add(collectionToJsonArray((Collection)item));
      } else {
        jsonObjects.add(toJsonValue(item));
      }
    }
    if (CommonUtil.isEmpty(jsonObjects)) return "";
    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean first = true;
    for(String item : jsonObjects) {
      if (first) {
        first = false;
      } else sb.append(',');
      // Values that start with { or [ and parse are embedded raw. Everything else, numbers
      // included, is quoted, so [1,2] of Integers is written as ["1","2"].
      if (isJson(item)) {
        sb.append(item);
        continue;
      }
      sb.append('"');
      escapeJsonTo(sb, item);
      sb.append('"');
    }
    sb.append(']');
    return sb.toString();
  }

  default String stringArrayToJson(String[] items) {
    if (items == null || items.length == 0) return "";
    List<String> copy = new ArrayList<>();
    // Empty and null strings are dropped, which shifts the position of the remaining items.
    for(String item : items) if (!CommonUtil.isEmpty(item)) copy.add(item);
    if (CommonUtil.isEmpty(copy)) return "";
    StringBuffer sb = new StringBuffer(10000);
    sb.append('[');
    boolean first = true;
    for(String item : copy) {
      if (first) {
        first = false;
      } else sb.append(',');
      sb.append('"');
      escapeJsonTo(sb, item);
      sb.append('"');
    }
    sb.append(']');
    return sb.toString();
  }


  // nvp is the short name callers use for the name/value pair helpers above. With a default, the
  // pair is left out when the value equals the default.
  default String nvp(String key, Object value) { return nameValuePair(key, value); }
  default String nvp(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, long value, long defValue) { return longNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, float value, float defValue) { return floatNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, double value, double defValue) { return doubleNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, Color value, Color defValue) { return colorNameValueIfChanged(key, value, defValue); }
  default String nvp(String key, Enum value, Enum defValue) { return nameValuePairIfChanged(key, value, defValue); }
  default String nvp(String key, Font value, Font defValue) { return nameValuePairIfChanged(key, value, defValue); }
  default String nvp(String key, BasicStroke value, BasicStroke defValue) { return strokeNameValueIfChanged(key, value, defValue); }

  // Other names the bean classes use for the helpers above. A text value is quoted, or written as
  // it stands when it is JSON object or array text:
  default String strNvp(String key, String value) { return stringNameValue(key, value); }
  default String strNVP(String key, String value) { return stringNameValue(key, value); }
  default String stringNVP(String key, String value) { return stringNameValue(key, value); }
  default String stringNvp(String key, String value) { return stringNameValue(key, value); }
  default String nvpString(String key, String value) { return stringNameValue(key, value); }
  default String nvpStringOrNull(String key, String value) { return stringNameValue(key, value); }
  default String nvpValue(String key, String value) { return stringNameValue(key, value); }
  default String nvpPlain(String key, String value) { return stringNameValue(key, value); }
  default String newNVP(String key, String value) { return stringNameValue(key, value); }
  default String rawNvp(String key, String value) { return stringNameValue(key, value); }
  default String jsonNVP(String key, String value) { return stringNameValue(key, value); }
  default String toStringNVP(String key, String value) { return stringNameValue(key, value); }
  default String listNvp(String key, String value) { return stringNameValue(key, value); }
  // a collection as a JSON array (left out when empty):
  default String listNvp(String key, Collection value) { return collectionNameValue(key, value); }
  // a list as a JSON array, its serializable items as objects (left out when empty):
  default String findColumn(String key, List value) { return nameValuePair(key, value); }
  default String nvpLong(String key, long value) { return longNameValue(key, value); }
  default String nvpFloat(String key, float value) { return floatNameValue(key, value); }
  default String nvpObject(String key, Object value) { return nameValuePair(key, value); }
  // name value pairs joined into the text of one JSON object:
  default String toNvpValue(List pairs) { return joinJsonObjectFields((String[])pairs.toArray(new String[0])); }
  // a text value always quoted, even when it looks like JSON:
  default String nvpText(String key, String value) { return quotedNameValue(key, value); }
  default String textNvp(String key, String value) { return quotedNameValue(key, value); }
  default String nvpMasked(String key, String value) { return quotedNameValue(key, value); }
  default String nameQuotedPair(String key, String value) { return quotedNameValue(key, value); }
  // a value, left out when it equals the default:
  default String nvpInt(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  default String intNVP(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }
  default String boolNVP(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String booleanNVP(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  default String changedBooleanPair(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  // a value always written:
  default String booleanNVP(String key, boolean value) { return booleanNameValue(key, value); }
  default String doublePair(String key, double value) { return doubleNameValue(key, value); }
  default String enumNVP(String key, Enum value) { return nameValuePair(key, value); }
  default String nvpFont(String key, Font value) { return awtFontNameValue(key, value); }
  default String listNVP(String key, Collection value) { return collectionNameValue(key, value); }
  default String collectionPair(String key, Collection value) { return collectionNameValue(key, value); }
  default String toNVP(String key, Collection value) { return collectionNameValue(key, value); }
  default String toNVP(String key, Map value) { return mapNameValue(key, value); }
  default String toNVP(String key, Object value) { return nameValuePair(key, value); }
  // pair fragments joined into one JSON object, the empty ones left out:
  default String nvp(List pairs) { return collectionToJson(pairs); }
  default String nvp(String... pairs) { return joinJsonObjectFields(pairs); }
  default String toObj(List pairs) { return collectionToJson(pairs); }
  default String toObject(List pairs) { return collectionToJson(pairs); }
  default String formatNVPs(List pairs) { return collectionToJson(pairs); }
  default String collectionToJsonString(Collection pairs) { return collectionToJson(pairs); }
  default String toObject(String... pairs) { return joinJsonObjectFields(pairs); }
  default String stringsToJsonObject(String... pairs) { return joinJsonObjectFields(pairs); }

  default void writeNameKey(StringBuffer sb, String key) {
    // An empty key writes nothing, so the value becomes a bare fragment. mapNameValue depends on
    // this to return only the body.
    if (CommonUtil.isEmpty(key)) return;
    sb.append('"');
    escapeJsonTo(sb, key);
    sb.append("\":");
  }

  default String nameKey(String key) {
    if (CommonUtil.isEmpty(key)) return "";
    StringBuffer sb = new StringBuffer();
    writeNameKey(sb, key);
    return sb.toString();
  }

  default String escapeJson(String str) {
    if (CommonUtil.equal(str, "")) return "";
    StringBuffer sb = new StringBuffer();
    escapeJsonTo(sb, str);
    return sb.toString();
  }

  default void escapeJsonTo(StringBuffer sb, String str) {
    if (CommonUtil.equal(str, "")) return;
    for(int i=0; i < str.length(); i++) {
      char c = str.charAt(i);
      switch(c){
      case '"':  sb.append("\\\""); break;
      case '\\': sb.append("\\\\"); break;
      case '\b': sb.append("\\b"); break;
      case '\f': sb.append("\\f"); break;
      case '\n': sb.append("\\n"); break;
      case '\r': sb.append("\\r"); break;
      case '\t': sb.append("\\t"); break;
      default:   if (c >= 0x80) {
                   sb.append("\\u").append(String.format("%04X", (int)c));
                 } else {
                   sb.append(c);
                 }
      }
    }
  }
}
