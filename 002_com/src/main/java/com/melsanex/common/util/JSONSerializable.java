package com.melsanex.common.util;

import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * The name most callers use for JsonSerializable: an object that writes itself as JSON through
 * getNVPs() and reads itself back in fromJSON(). Static methods of an interface are not
 * inherited, so the helpers callers reach as JSONSerializable.xxx(...) are given here.
 */
public interface JSONSerializable extends JsonSerializable {

  /** Whether s is a JSON object or array; empty text counts as JSON, as in JsonSerializable. */
  static boolean isJsonText(String s) { return JsonSerializable.isJsonText(s); }

  /** Whether s is non-empty JSON object or array text. */
  static boolean isJson(String s) { return s != null && !s.isBlank() && JsonSerializable.isJsonText(s); }

  // Other names callers use for isJson.
  static boolean isJSON(String s) { return isJson(s); }
  static boolean isJsonString(String s) { return isJson(s); }
  static boolean isValidJson(String s) { return isJson(s); }

  /** Whether s is a JSON array. */
  static boolean isJsonArray(String s) {
    if (s == null || !s.strip().startsWith("[")) return false;
    try {
      new JSONArray(s);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** The JSON object text s as a map; empty text gives an empty map. Malformed text throws. */
  static Map parse(String s) { return JsonSerializable.parseJsonMap(s); }

  /** The map as a JSON object; null values and empty pairs are left out. */
  static String toJsonString(Map map) { return map == null ? "" : JsonSerializable.setProperties(map); }

  /** The same as toJsonString(Map). */
  static String toJSON(Map map) { return toJsonString(map); }

  // Other names callers use for toJsonString.
  static String stringify(Map map) { return toJsonString(map); }
  static String mapToJSON(Map map) { return toJsonString(map); }

  /** The list as a JSON array; a null or empty list gives "". */
  static String toJsonArrayString(List items) { return JsonSerializable.listToJson(items); }

  /** The text escaped for use inside a quoted JSON string; the same as escapeJson. */
  default String escape(String str) { return escapeJson(str); }

  // The names the settings files are written with (a name/value pair each, "" when left out).

  default String stringProperty(String key, String value) { return stringNameValue(key, value); }

  // Other names callers use for stringProperty and the boolean pairs.
  default String nvpStr(String key, String value) { return stringNameValue(key, value); }
  default String nvpBool(String key, boolean value) { return forcedBooleanNameValue(key, value); }
  default String boolNvp(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }

  /** A value that is JSON text is embedded as it is, other text is quoted. */
  default String jsonProperty(String key, String value) { return stringNameValue(key, value); }

  default String intProperty(String key, int value) { return intNameValue(key, value); }

  default String intPropertyWithDefault(String key, int value, int defValue) { return intNameValueIfChanged(key, value, defValue); }

  default String longProperty(String key, long value) { return longNameValue(key, value); }

  // Other names callers use for the string, long and object pairs.
  default String field(String key, String value) { return stringNameValue(key, value); }
  default String longField(String key, long value) { return longNameValue(key, value); }
  default String objectField(String key, JsonSerializable value) { return jsonableNameValue(key, value); }

  /** Written whether true or false. */
  default String booleanProperty(String key, boolean value) { return forcedBooleanNameValue(key, value); }

  default String booleanPropertyWithDefault(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }

  /** The constant's name. */
  default String enumProperty(String key, Enum value) { return value == null ? "" : stringNameValue(key, value.name()); }

  /** Language, country and variant joined by '|', as JSONObject.getLocale reads them. */
  default String localeProperty(String key, Locale value) {
    if (value == null) return "";
    return stringNameValue(key, value.getLanguage() + "|" + value.getCountry() + "|" + value.getVariant());
  }

  default String fontProperty(String key, Font value) { return awtFontNameValue(key, value); }

  /** Left out when the font equals its default. */
  default String fontPropertyWithDefault(String key, Font value, Font defValue) {
    if (value == null || value.equals(defValue)) return "";
    return awtFontNameValue(key, value);
  }

  default String fileProperty(String key, File value) { return fileNameValue(key, value); }

  /** The items as a JSON array; an empty list is left out. */
  default String listProperty(String key, Collection items) { return collectionNameValue(key, items); }

  /** A JSON object of the name/value pairs; empty pairs are skipped. */
  default String objectOf(String... pairs) { return toJson(Arrays.asList(pairs)); }

  /** A JSON object of the name/value pairs in the list (a JSON array when the items are whole objects); empty pairs are skipped. */
  default String toJson(List pairs) {
    StringBuilder sb = new StringBuilder("{");
    for (Object p : pairs) {
      if (p instanceof JsonSerializable) p = ((JsonSerializable)p).toJSON();
      if (p == null || p.toString().isEmpty()) continue;
      if (sb.length() > 1) sb.append(',');
      sb.append(p);
    }
    if (sb.length() > 1 && (sb.charAt(1) == '{' || sb.charAt(1) == '[')) return sb.replace(0, 1, "[").append(']').toString();
    return sb.append('}').toString();
  }

  /** A JSON object of the name/value pairs (as getNVPs gives them); empty pairs are skipped. */
  default String toJSON(Collection pairs) { return toJson(new java.util.ArrayList(pairs)); }

  /** Other names under which callers write one pair and join the pairs (see stringNameValue, toJson). */
  default String jsonBoolean(String key, boolean value) { return forcedBooleanNameValue(key, value); }
  default String jsonObject(String key, org.json.JSONObject value) { return value == null ? "" : stringNameValue(key, value.toString()); }
  default String toJsonString(List pairs) { return toJson(pairs); }

  /** Reads the object back from JSON text; the same as fromJSONString. */
  default void loadJSON(String json) { fromJSONString(json); }
}
