package com.melsanex.common.util;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The name some callers use for JsonSerializable, with the JSON-writing helpers they call by the
 * short names jsonField, jsonString, jsonObject and so on; each hands on to the JsonSerializable
 * member that writes the same text.
 */
public interface JSONUtil extends JsonSerializable {

  /** Whether s is non-empty JSON object or array text. */
  static boolean isJson(String s) {
    return JsonSerializable.isJson(s);
  }

  /** The map as a JSON object; null values and empty pairs are left out. */
  static String toJson(Map map) {
    return map == null ? "" : JsonSerializable.setProperties(map);
  }

  /** A single value as bare JSON text (see JsonSerializable.toJsonValue). */
  static String toJsonValue(Object value) {
    return JsonSerializable.toJsonValue(value);
  }

  /** The value as JSON text: a map as an object, any other value as JsonUtils.toJsonString writes it. */
  static String encode(Object value) {
    return JsonUtils.toJsonString(value);
  }

  /** "name":"value", always quoted, even when the value looks like JSON; "" for an empty value. */
  default String jsonText(String name, String value) {
    return quotedNameValue(name, value);
  }

  /** "name":value for a value of any type; "" for a null or empty value. */
  default String jsonField(String name, Object value) {
    return nameValuePair(name, value);
  }

  /** "name":value, or "" when the value equals dflt (the default is not stored). */
  default String jsonField(String name, Object value, Object dflt) {
    return nameValuePairIfChanged(name, value, dflt);
  }

  /** "name":font, the font written as family|size|style. */
  default String jsonFontField(String name, Font font) {
    return awtFontNameValue(name, font);
  }

  /** "name": alone, to be followed by a value. */
  default String jsonKey(String name) {
    return nameKey(name);
  }

  /** The non-empty fields, joined by commas, as a JSON object. */
  default String jsonObject(String... fields) {
    return jsonObject(List.of(fields));
  }

  /** The non-empty fields, joined by commas, as a JSON object. */
  default String jsonObject(List<String> fields) {
    StringBuffer sb = new StringBuffer("{");
    boolean first = true;
    for (String field : fields) {
      if (field == null || field.isEmpty()) continue;
      if (first)
        first = false;
      else
        sb.append(",");
      sb.append(field);
    }
    sb.append("}");
    return sb.toString();
  }

  /** The items as a JSON array; "" for a null or empty collection. */
  default String jsonArray(Collection items) {
    return items == null ? "" : JsonSerializable.listToJson(new ArrayList(items));
  }

  /** The values as a JSON array, each written by toJsonValue; JSON text is kept raw, other text quoted. */
  default String toJsonArray(Object... values) {
    StringBuffer sb = new StringBuffer("[");
    boolean first = true;
    for (Object value : values) {
      String json = toJsonValue(value);
      if (json.isEmpty()) continue;
      if (first)
        first = false;
      else
        sb.append(",");
      if (JsonSerializable.isJson(json)) sb.append(json);
      else {
        sb.append("\"");
        escape(sb, json);
        sb.append("\"");
      }
    }
    sb.append("]");
    return sb.toString();
  }

  /** The map as a JSON object body; null values are left out. */
  default String mapToJson(Map map) {
    return mapBodyJson(map);
  }

  /** "name":{...} for the map, or only the object when name is empty. */
  default String jsonMap(String name, Map map) {
    return mapNameValue(name, map);
  }

  /** Appends s to sb with JSON escapes. */
  default void escape(StringBuffer sb, String s) {
    escapeJsonTo(sb, s);
  }
}
