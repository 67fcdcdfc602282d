// The program's JSON classes: org.json's API with the members this program adds. This part reads
// and writes JSON text with a small recursive-descent parser. The parser is lenient the way the
// program's own writers need: an empty array slot ("[,x]") reads as null, a trailing comma is
// ignored, and a bare word reads as a string.
package org.json;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

final class JSONText {

  private final String text;
  private int pos;

  private JSONText(String text) {
    this.text = text;
  }

  /** Parses text that must hold one JSON object. */
  static JSONObject parseObject(String text) {
    Object value = parseOne(text);
    if (!(value instanceof JSONObject)) throw new JSONException("A JSONObject text must begin with '{'");
    return (JSONObject)value;
  }

  /** Parses text that must hold one JSON array. */
  static JSONArray parseArray(String text) {
    Object value = parseOne(text);
    if (!(value instanceof JSONArray)) throw new JSONException("A JSONArray text must begin with '['");
    return (JSONArray)value;
  }

  private static Object parseOne(String text) {
    if (text == null) throw new JSONException("null JSON text");
    JSONText p = new JSONText(text);
    Object value = p.readValue();
    p.skipSpace();
    if (p.pos < text.length()) throw p.error("Unexpected text after the value");
    return value;
  }

  private JSONException error(String message) {
    return new JSONException(message + " at " + pos + " [character " + (pos + 1) + "]");
  }

  private void skipSpace() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
  }

  private char peek() {
    skipSpace();
    if (pos >= text.length()) throw error("Unexpected end of text");
    return text.charAt(pos);
  }

  private Object readValue() {
    char c = peek();
    if (c == '{') return readObject();
    if (c == '[') return readArray();
    if (c == '"' || c == '\'') return readString();
    return readWord();
  }

  private JSONObject readObject() {
    JSONObject obj = new JSONObject();
    pos++;
    if (peek() == '}') { pos++; return obj; }
    while (true) {
      char c = peek();
      String key = (c == '"' || c == '\'') ? readString() : String.valueOf(readWord());
      if (peek() != ':') throw error("Expected a ':' after a key");
      pos++;
      obj.put(key, readValue());
      c = peek();
      pos++;
      if (c == '}') return obj;
      if (c != ',' && c != ';') throw error("Expected a ',' or '}'");
      if (peek() == '}') { pos++; return obj; }
    }
  }

  private JSONArray readArray() {
    JSONArray array = new JSONArray();
    pos++;
    if (peek() == ']') { pos++; return array; }
    while (true) {
      if (peek() == ',') array.put(JSONObject.NULL);
      else array.put(readValue());
      char c = peek();
      pos++;
      if (c == ']') return array;
      if (c != ',') throw error("Expected a ',' or ']'");
      if (peek() == ']') { pos++; return array; }
    }
  }

  private String readString() {
    char quote = text.charAt(pos++);
    StringBuilder sb = new StringBuilder();
    while (true) {
      if (pos >= text.length()) throw error("Unterminated string");
      char c = text.charAt(pos++);
      if (c == quote) return sb.toString();
      if (c != '\\') { sb.append(c); continue; }
      if (pos >= text.length()) throw error("Unterminated string");
      c = text.charAt(pos++);
      switch (c) {
      case 'b': sb.append('\b'); break;
      case 'f': sb.append('\f'); break;
      case 'n': sb.append('\n'); break;
      case 'r': sb.append('\r'); break;
      case 't': sb.append('\t'); break;
      case 'u':
        if (pos + 4 > text.length()) throw error("Illegal escape");
        try {
          sb.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
        } catch (NumberFormatException ex) {
          throw error("Illegal escape");
        }
        pos += 4;
        break;
      default: sb.append(c);
      }
    }
  }

  /** A bare token: true, false, null, a number, or else the word as a string. */
  private Object readWord() {
    int start = pos;
    while (pos < text.length() && ",:]}/\\\"[{;=#".indexOf(text.charAt(pos)) < 0) pos++;
    String word = text.substring(start, pos).trim();
    if (word.isEmpty()) throw error("Missing value");
    if (word.equals("true")) return Boolean.TRUE;
    if (word.equals("false")) return Boolean.FALSE;
    if (word.equals("null")) return JSONObject.NULL;
    Object number = toNumber(word);
    return number != null ? number : word;
  }

  /** The number that the text spells, as Integer, Long, BigInteger or Double; null when it is none. */
  static Object toNumber(String word) {
    char c = word.charAt(0);
    if ((c < '0' || c > '9') && c != '-') return null;
    try {
      if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) return Double.valueOf(word);
      BigInteger big = new BigInteger(word);
      if (big.bitLength() < 32) return big.intValue();
      if (big.bitLength() < 64) return big.longValue();
      return big;
    } catch (NumberFormatException ex) {
      return null;
    }
  }

  /** Writes a value as JSON text; indent > 0 puts each member on its own line. */
  static void write(Object value, StringBuilder sb, int indent, int level) {
    if (value == null || value == JSONObject.NULL) sb.append("null");
    else if (value instanceof JSONObject obj) {
      if (obj.length() == 0) { sb.append("{}"); return; }
      sb.append('{');
      boolean first = true;
      for (String key : obj.keySet()) {
        if (!first) sb.append(',');
        first = false;
        newLine(sb, indent, level + 1);
        quote(key, sb);
        sb.append(indent > 0 ? ": " : ":");
        write(obj.opt(key), sb, indent, level + 1);
      }
      newLine(sb, indent, level);
      sb.append('}');
    }
    else if (value instanceof JSONArray array) {
      if (array.length() == 0) { sb.append("[]"); return; }
      sb.append('[');
      for (int i = 0; i < array.length(); i++) {
        if (i > 0) sb.append(',');
        newLine(sb, indent, level + 1);
        write(array.opt(i), sb, indent, level + 1);
      }
      newLine(sb, indent, level);
      sb.append(']');
    }
    else if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) write(JSONObject.wrap(value), sb, indent, level);
    else if (value instanceof Boolean) sb.append(value);
    else if (value instanceof Number n) sb.append(numberToString(n));
    else if (value instanceof Enum<?> e) quote(e.name(), sb);
    else if (value instanceof java.awt.Color clr) quote(JSONObject.colorText(clr), sb);
    else if (value instanceof javafx.scene.paint.Color fx) quote(JSONObject.colorText(JSONObject.toAwt(fx)), sb);
    else quote(value.toString(), sb);
  }

  /** Whole doubles lose the ".0" and decimals their trailing zeros; NaN and infinities become null. */
  static String numberToString(Number n) {
    if ((n instanceof Double || n instanceof Float) && !Double.isFinite(n.doubleValue())) return "null";
    String s = n.toString();
    if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
      while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
      if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
    }
    return s;
  }

  private static void newLine(StringBuilder sb, int indent, int level) {
    if (indent <= 0) return;
    sb.append('\n');
    for (int i = 0; i < indent * level; i++) sb.append(' ');
  }

  static void quote(String s, StringBuilder sb) {
    sb.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '"': sb.append("\\\""); break;
      case '\\': sb.append("\\\\"); break;
      case '\b': sb.append("\\b"); break;
      case '\f': sb.append("\\f"); break;
      case '\n': sb.append("\\n"); break;
      case '\r': sb.append("\\r"); break;
      case '\t': sb.append("\\t"); break;
      default:
        if (c < 0x20) sb.append(String.format("\\u%04x", (int)c));
        else sb.append(c);
      }
    }
    sb.append('"');
  }
}
