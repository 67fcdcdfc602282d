package com.melsanex.common.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The name some callers use for JsonSerializable, with the checks and conversions they call as
 * JsonUtils.isJson(...), JsonUtils.toJson(...) and so on.
 */
public interface JsonUtils extends JsonSerializable {

  /** Whether s is a JSON object or array; unlike isJsonText, empty text is not JSON. */
  static boolean isJson(String s) {
    return s != null && !s.isBlank() && JsonSerializable.isJsonText(s);
  }

  static boolean isValidJson(String s) {
    return isJson(s);
  }

  /** Whether s is a JSON object, as opposed to an array or other text. */
  static boolean isJsonObject(String s) {
    if (s == null) return false;
    String t = s.strip();
    if (!t.startsWith("{")) return false;
    try {
      new JSONObject(t);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** The map as a JSON object; null values and empty pairs are left out. */
  static String toJson(Map map) {
    return map == null ? "" : JsonSerializable.setProperties(map);
  }

  /**
   * The value as JSON text: an object writes its own JSON, a map becomes an object, a collection
   * an array (written by org.json, so its items must be plain values, maps or lists).
   */
  static String toJsonString(Object value) {
    if (value == null) return "";
    if (value instanceof JsonSerializable) return ((JsonSerializable)value).toJSON();
    if (value instanceof Map) return JsonSerializable.setProperties((Map)value);
    if (value instanceof Collection) return new JSONArray((Collection)value).toString();
    return JsonSerializable.toJsonValue(value);
  }
}
