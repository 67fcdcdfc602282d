package com.melsanex.common.util;

import java.util.List;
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

  // Other names callers use for toJsonString.
  static String stringify(Map map) { return toJsonString(map); }
  static String mapToJSON(Map map) { return toJsonString(map); }

  /** The list as a JSON array; a null or empty list gives "". */
  static String toJsonArrayString(List items) { return JsonSerializable.listToJson(items); }
}
