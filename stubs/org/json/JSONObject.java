// The program's JSON classes: org.json's API with the members this program adds (str, is, obj,
// getObjList, getColor, getFont, ...). An ordered map of names to values; JSON text is read and
// written by JSONText. The typed readers take the text forms that JsonSerializable writes:
// colours "r,g,b[,a]", fonts "family|size|BIU", rectangles "x,y,w,h", points "x,y", insets
// "top,left,bottom,right", arrays "a,b,c", key combinations "CODE|S|C|A|M|SC", locales
// "language|country|variant", dates as epoch milliseconds and strokes as {"width":..,"dash":".."}.
// Getters do not throw for a missing key: numbers give 0, booleans false, objects null.
package org.json;

import com.melsanex.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Dimension2D;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public class JSONObject {

  /** The JSON null value: equal to null and to itself, and written as null. */
  public static final Object NULL = new Object() {
    @Override public boolean equals(Object o) { return o == null || o == this; }
    @Override public int hashCode() { return 0; }
    @Override public String toString() { return "null"; }
  };

  private final Map<String, Object> map = new LinkedHashMap<>();

  public JSONObject() {
  }

  public JSONObject(String text) {
    this(JSONText.parseObject(text));
  }

  private JSONObject(JSONObject other) {
    map.putAll(other.map);
  }

  /** Copies the map; nested maps and collections become JSONObjects and JSONArrays, null values are left out. */
  public JSONObject(Map<?, ?> source) {
    if (source == null) return;
    for (Map.Entry<?, ?> e : source.entrySet()) {
      if (e.getValue() != null) map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
    }
  }

  /** Parses JSON object text. */
  public static JSONObject parse(String text) {
    return new JSONObject(text);
  }

  /** Maps become JSONObjects, collections and arrays JSONArrays; other values stay as they are. */
  public static Object wrap(Object value) {
    if (value == null) return NULL;
    if (value instanceof JSONObject || value instanceof JSONArray) return value;
    if (value instanceof Map<?, ?> m) return new JSONObject(m);
    if (value instanceof Collection<?> c) return new JSONArray(c);
    if (value.getClass().isArray()) {
      JSONArray array = new JSONArray();
      for (int i = 0; i < Array.getLength(value); i++) array.put(wrap(Array.get(value, i)));
      return array;
    }
    return value;
  }

  public static String[] getNames(JSONObject obj) {
    if (obj == null || obj.map.isEmpty()) return null;
    return obj.map.keySet().toArray(new String[0]);
  }

  public static String valueToString(Object value) {
    StringBuilder sb = new StringBuilder();
    JSONText.write(value, sb, 0, 0);
    return sb.toString();
  }

  // --- the map --------------------------------------------------------------------------------

  public JSONObject put(String key, Object value) {
    if (key == null) throw new NullPointerException("Null key.");
    if (value == null) map.remove(key);
    else map.put(key, value instanceof Map || value instanceof Collection ? wrap(value) : value);
    return this;
  }

  public JSONObject put(String key, boolean value) { return put(key, (Object)value); }
  public JSONObject put(String key, int value) { return put(key, (Object)value); }
  public JSONObject put(String key, long value) { return put(key, (Object)value); }
  public JSONObject put(String key, float value) { return put(key, (Object)value); }
  public JSONObject put(String key, double value) { return put(key, (Object)value); }

  public Object opt(String key) {
    return key == null ? null : map.get(key);
  }

  /** The value, or null when the key is missing. */
  public Object get(String key) {
    return opt(key);
  }

  public boolean has(String key) {
    return map.containsKey(key);
  }

  /** Whether any of the keys is present. */
  public boolean has(String... keys) {
    for (String k : keys) if (has(k)) return true;
    return false;
  }

  /** Whether the key is missing or holds null, empty text, an empty array or an empty object. */
  public boolean isEmpty(String key) {
    Object v = value(key);
    if (v == null) return true;
    if (v instanceof JSONArray a) return a.isEmpty();
    if (v instanceof JSONObject o) return o.isEmpty();
    return text(v).isEmpty();
  }

  public boolean isNull(String key) {
    return NULL.equals(opt(key));
  }

  public Object remove(String key) {
    return map.remove(key);
  }

  /** Removes each of the keys that is present. */
  public void remove(String... keys) {
    for (String k : keys) remove(k);
  }

  public Iterator<String> keys() {
    return map.keySet().iterator();
  }

  public Set<String> keySet() {
    return map.keySet();
  }

  public int length() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public void clear() {
    map.clear();
  }

  /** The members as plain Java maps and lists; JSON null becomes null. */
  public Map<String, Object> toMap() {
    Map<String, Object> result = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), unwrap(e.getValue()));
    return result;
  }

  static Object unwrap(Object value) {
    if (value == null || NULL.equals(value)) return null;
    if (value instanceof JSONObject o) return o.toMap();
    if (value instanceof JSONArray a) return a.toList();
    return value;
  }

  @Override
  public String toString() {
    return toString(0);
  }

  public String toString(int indent) {
    StringBuilder sb = new StringBuilder();
    JSONText.write(this, sb, indent, 0);
    return sb.toString();
  }

  // --- the standard getters ----------------------------------------------------------------------

  /** The stored value, or null when the key is missing or holds JSON null. */
  private Object value(String key) {
    Object v = opt(key);
    return NULL.equals(v) ? null : v;
  }

  static String text(Object v) {
    if (v == null || NULL.equals(v)) return null;
    if (v instanceof Number n) return JSONText.numberToString(n);
    return v.toString();
  }

  /** A number from a number or a numeric text; null when missing or empty. */
  static Number number(Object v, String where) {
    if (v == null || NULL.equals(v)) return null;
    if (v instanceof Number n) return n;
    if (v instanceof Boolean b) return b ? 1 : 0;
    String s = v.toString().trim();
    if (s.isEmpty()) return null;
    Object n = JSONText.toNumber(s);
    if (n != null) return (Number)n;
    try {
      return Double.valueOf(s);
    } catch (NumberFormatException ex) {
      throw new JSONException(where + " is not a number: " + s);
    }
  }

  static boolean bool(Object v) {
    if (v instanceof Boolean b) return b;
    if (v instanceof Number n) return n.doubleValue() != 0;
    return v != null && "true".equalsIgnoreCase(v.toString().trim());
  }

  public Number getNumber(String key) { return number(value(key), key); }
  public int getInt(String key) { return getInt(key, 0); }
  public long getLong(String key) { return getLong(key, 0L); }
  public float getFloat(String key) { return getFloat(key, 0f); }
  public double getDouble(String key) { return getDouble(key, 0d); }
  public boolean getBoolean(String key) { return is(key); }

  /** The text, or null when the key is missing. */
  public String getString(String key) { return text(value(key)); }

  public int getInt(String key, int def) { Number n = getNumber(key); return n == null ? def : n.intValue(); }
  public long getLong(String key, long def) { Number n = getNumber(key); return n == null ? def : n instanceof Double ? (long)n.doubleValue() : n.longValue(); }
  public float getFloat(String key, float def) { Number n = getNumber(key); return n == null ? def : n.floatValue(); }
  public double getDouble(String key, double def) { Number n = getNumber(key); return n == null ? def : n.doubleValue(); }
  public boolean getBoolean(String key, boolean def) { return is(key, def); }

  /** The float of the first of the keys that is present; 0 when none is. */
  public float getFloat(String key, String... alternates) {
    if (!has(key)) for (String k : alternates) if (has(k)) return getFloat(k, 0f);
    return getFloat(key, 0f);
  }
  public String getString(String key, String def) { return strDef(key, def); }

  public JSONObject getJSONObject(String key) { return obj(key); }

  public JSONArray getJSONArray(String key) {
    Object v = value(key);
    return v instanceof JSONArray a ? a : null;
  }

  public <E extends Enum<E>> E getEnum(Class<E> type, String key) {
    String s = text(value(key));
    if (s == null || s.isEmpty()) return null;
    try {
      return Enum.valueOf(type, s);
    } catch (IllegalArgumentException ex) {
      throw new JSONException("JSONObject[" + key + "] is not an enum of type " + type.getSimpleName());
    }
  }

  public String optString(String key) { return optString(key, ""); }
  public String optString(String key, String def) { return strDef(key, def); }
  public boolean optBoolean(String key) { return is(key); }
  public boolean optBoolean(String key, boolean def) { return is(key, def); }
  public JSONObject optJSONObject(String key) { return obj(key); }
  public JSONArray optJSONArray(String key) { return getJSONArray(key); }

  // --- the members this program adds ------------------------------------------------------------

  /** The text of the first of the keys that holds a value, or "" when none does. */
  public String str(String... keys) {
    for (String key : keys) {
      String s = text(value(key));
      if (s != null) return s;
    }
    return "";
  }

  /** The text, or def when the key is missing or null. */
  public String strDef(String key, String def) {
    String s = text(value(key));
    return s == null ? def : s;
  }

  /** The boolean of the first of the keys that holds a value (true, "true" or a non-zero number); false when none does. */
  public boolean is(String... keys) {
    for (String key : keys) {
      Object v = value(key);
      if (v != null) return bool(v);
    }
    return false;
  }

  public boolean is(String key, boolean def) {
    Object v = value(key);
    return v == null ? def : bool(v);
  }

  /** Whether the text of the key equals one of the values. */
  public boolean in(String key, String... values) {
    String s = text(value(key));
    if (s == null) return false;
    for (String v : values) if (s.equals(v)) return true;
    return false;
  }

  /** Whether the text of the key equals one of the values, ignoring case. */
  public boolean ini(String key, String... values) {
    String s = text(value(key));
    if (s == null) return false;
    for (String v : values) if (s.equalsIgnoreCase(v)) return true;
    return false;
  }

  /** The first of the keys that is present, or the first key when none is. */
  public String key(String... keys) {
    for (String key : keys) if (has(key)) return key;
    return keys.length > 0 ? keys[0] : null;
  }

  /** The child object, or null when the key is missing or holds no object. */
  public JSONObject obj(String key) {
    Object v = value(key);
    return v instanceof JSONObject o ? o : null;
  }

  /** The objects of the array under the key, in order; an empty list when there is none. */
  public List<JSONObject> getObjList(String key) {
    JSONArray a = getJSONArray(key);
    return a == null ? new ArrayList<>() : a.asObjList();
  }

  /** The elements of the array under the key as they are stored; an empty list when there is none. */
  public List<Object> getList(String key) {
    List<Object> list = new ArrayList<>();
    JSONArray a = getJSONArray(key);
    if (a != null) for (Object v : a) list.add(NULL.equals(v) ? null : v);
    return list;
  }

  /** The texts of the array under the key; an empty list when there is none. */
  public List<String> getStringList(String key) {
    JSONArray a = getJSONArray(key);
    return a == null ? new ArrayList<>() : a.asStringList();
  }

  /** The array under the key read as floats, numeric texts included; an empty list when there is none. */
  public List<Float> getFloatList(String key) {
    return JSONArray.floats(getJSONArray(key));
  }

  public String[] getStringArray(String key) {
    return getStringList(key).toArray(new String[0]);
  }

  /** An array of string arrays; an empty slot gives a null row. */
  public String[][] getStringArray2(String key) {
    JSONArray a = getJSONArray(key);
    if (a == null) return null;
    String[][] result = new String[a.length()][];
    for (int i = 0; i < a.length(); i++) {
      JSONArray row = a.getJSONArray(i);
      if (row != null) result[i] = row.asStringList().toArray(new String[0]);
    }
    return result;
  }

  public Integer getInteger(String key) {
    Number n = getNumber(key);
    return n == null ? null : n.intValue();
  }

  public Double getDoubleObj(String key) {
    Number n = getNumber(key);
    return n == null ? null : n.doubleValue();
  }

  /** The comma separated items (or array elements) under the key; null when missing or empty. */
  private String[] items(String key) {
    Object v = value(key);
    if (v == null) return null;
    if (v instanceof JSONArray a) {
      String[] result = new String[a.length()];
      for (int i = 0; i < a.length(); i++) result[i] = String.valueOf(text(a.opt(i))).trim();
      return result;
    }
    String s = text(v).trim();
    if (s.isEmpty()) return null;
    String[] parts = s.split(",");
    for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
    return parts;
  }

  private static double[] doubles(String[] items) {
    if (items == null) return null;
    double[] result = new double[items.length];
    for (int i = 0; i < items.length; i++) {
      try {
        result[i] = Double.parseDouble(items[i]);
      } catch (NumberFormatException ex) {
        throw new JSONException("Not a number: " + items[i]);
      }
    }
    return result;
  }

  public double[] getDoubleArray(String key) {
    return doubles(items(key));
  }

  /** A dash (float array); null when missing, which the callers take as a solid line. */
  public float[] getDash(String key) {
    double[] d = getDoubleArray(key);
    if (d == null) return null;
    float[] result = new float[d.length];
    for (int i = 0; i < d.length; i++) result[i] = (float)d[i];
    return result;
  }

  public boolean[] getBooleanArray(String key) {
    String[] items = items(key);
    if (items == null) return null;
    boolean[] result = new boolean[items.length];
    for (int i = 0; i < items.length; i++) result[i] = Boolean.parseBoolean(items[i]);
    return result;
  }

  /** A point as "x,y"; null when missing. */
  public Point2D getPoint2D(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 2 ? null : new Point2D.Double(d[0], d[1]);
  }

  public Point getPoint(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 2 ? null : new Point((int)Math.round(d[0]), (int)Math.round(d[1]));
  }

  /** A rectangle as "x,y,width,height"; null when missing. */
  public Rectangle2D getRectangle2D(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 4 ? null : new Rectangle2D.Double(d[0], d[1], d[2], d[3]);
  }

  public javafx.geometry.Rectangle2D getRectangle2DFX(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 4 ? null : new javafx.geometry.Rectangle2D(d[0], d[1], d[2], d[3]);
  }

  /** A size as "width,height"; null when missing. */
  public Dimension2D getDimension2D(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 2 ? null : new Dimension2D(d[0], d[1]);
  }

  /** Insets as "top,left,bottom,right"; null when missing. */
  public Insets getInsets(String key) {
    double[] d = getDoubleArray(key);
    return d == null || d.length < 4 ? null : new Insets((int)d[0], (int)d[1], (int)d[2], (int)d[3]);
  }

  static String colorText(Color clr) {
    String str = clr.getRed() + "," + clr.getGreen() + "," + clr.getBlue();
    if (clr.getAlpha() < 255) str += "," + clr.getAlpha();
    return str;
  }

  static Color toAwt(javafx.scene.paint.Color fx) {
    return new Color((float)fx.getRed(), (float)fx.getGreen(), (float)fx.getBlue(), (float)fx.getOpacity());
  }

  /** A colour as "red,green,blue[,alpha]" (0-255), or a colour object put in as it is; null when missing. */
  public Color getColor(String key) {
    return toColor(value(key));
  }

  public Color getColor(String key, Color def) {
    Color clr = getColor(key);
    return clr == null ? def : clr;
  }

  static Color toColor(Object v) {
    if (v == null || NULL.equals(v)) return null;
    if (v instanceof Color c) return c;
    if (v instanceof javafx.scene.paint.Color fx) return toAwt(fx);
    String s = text(v).trim();
    if (s.isEmpty()) return null;
    String[] parts = s.split(",");
    if (parts.length < 3) throw new JSONException("Not a colour: " + s);
    try {
      int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
      return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()), alpha);
    } catch (IllegalArgumentException ex) {
      throw new JSONException("Not a colour: " + s, ex);
    }
  }

  static javafx.scene.paint.Color toColorFX(Object v) {
    if (v instanceof javafx.scene.paint.Color fx) return fx;
    Color c = toColor(v);
    return c == null ? null : javafx.scene.paint.Color.rgb(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 255.0);
  }

  public javafx.scene.paint.Color getColorFX(String key) {
    return toColorFX(value(key));
  }

  /** The colours of the array under the key; an empty list when there is none. */
  public List<javafx.scene.paint.Color> getFXColors(String key) {
    List<javafx.scene.paint.Color> list = new ArrayList<>();
    JSONArray a = getJSONArray(key);
    if (a != null) for (Object v : a) list.add(toColorFX(v));
    return list;
  }

  /** A font as "family|size[|style]", the style letters B (bold), I (italic) and U (underline); null when missing. */
  public Font getFont(String key) {
    Object v = value(key);
    if (v instanceof Font f) return f;
    String s = text(v);
    if (s == null || s.trim().isEmpty()) return null;
    String[] parts = s.split("\\|");
    String style = parts.length > 2 ? parts[2] : "";
    int awtStyle = (style.contains("B") ? Font.BOLD : 0) | (style.contains("I") ? Font.ITALIC : 0);
    float size = 12f;
    try {
      if (parts.length > 1) size = Float.parseFloat(parts[1].trim());
    } catch (NumberFormatException ex) {
      throw new JSONException("Not a font: " + s, ex);
    }
    Font font = new Font(parts[0], awtStyle, 1).deriveFont(size);
    if (style.contains("U")) {
      Map<TextAttribute, Object> attributes = new HashMap<>();
      attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      font = font.deriveFont(attributes);
    }
    return font;
  }

  public javafx.scene.text.Font getFontFX(String key) {
    Font f = getFont(key);
    if (f == null) return null;
    return javafx.scene.text.Font.font(f.getFamily(), f.isBold() ? javafx.scene.text.FontWeight.BOLD : javafx.scene.text.FontWeight.NORMAL,
      f.isItalic() ? javafx.scene.text.FontPosture.ITALIC : javafx.scene.text.FontPosture.REGULAR, f.getSize2D());
  }

  /** A stroke as {"width":w,"dash":"a,b"}; no dash gives a solid stroke; null when missing. */
  public BasicStroke getStroke(String key) {
    JSONObject o = obj(key);
    if (o == null) return null;
    float width = o.getFloat("width", 1f);
    float[] dash = o.getDash("dash");
    if (dash == null || dash.length == 0) return new BasicStroke(width);
    return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
  }

  /** A path; null when missing or empty. */
  public File getFile(String key) {
    String s = text(value(key));
    return s == null || s.isEmpty() ? null : new File(s);
  }

  /** A date stored as epoch milliseconds; null when missing. */
  public Date getDate(String key) {
    Number n = getNumber(key);
    return n == null ? null : new Date(n instanceof Double ? (long)n.doubleValue() : n.longValue());
  }

  /** A locale as "language|country|variant"; null when missing. */
  public Locale getLocale(String key) {
    String s = text(value(key));
    if (s == null || s.isEmpty()) return null;
    String[] parts = s.split("\\|", -1);
    return Locale.of(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
  }

  /** A key combination as "CODE" and |S, |C, |A, |M, |SC for shift, control, alt, meta and shortcut; null when missing. */
  public KeyCombination getKeyCombination(String key) {
    String s = text(value(key));
    if (s == null || s.isEmpty()) return null;
    String[] parts = s.split("\\|");
    List<KeyCombination.Modifier> modifiers = new ArrayList<>();
    for (int i = 1; i < parts.length; i++) {
      switch (parts[i]) {
      case "S": modifiers.add(KeyCombination.SHIFT_DOWN); break;
      case "C": modifiers.add(KeyCombination.CONTROL_DOWN); break;
      case "A": modifiers.add(KeyCombination.ALT_DOWN); break;
      case "M": modifiers.add(KeyCombination.META_DOWN); break;
      case "SC": modifiers.add(KeyCombination.SHORTCUT_DOWN); break;
      default: throw new JSONException("Not a key combination: " + s);
      }
    }
    try {
      return new KeyCodeCombination(KeyCode.valueOf(parts[0]), modifiers.toArray(new KeyCombination.Modifier[0]));
    } catch (IllegalArgumentException ex) {
      throw new JSONException("Not a key combination: " + s, ex);
    }
  }

  /** A text outline by name; null when missing. */
  public Enums.Text.Outline getTextOutline(String key) {
    String s = text(value(key));
    return s == null || s.isEmpty() ? null : Enums.Text.Outline.valueOf(s);
  }

  /** A text alignment by name, or def when missing. */
  public Enums.Text.Align getTextAlign(String key, Enums.Text.Align def) {
    String s = text(value(key));
    return s == null || s.isEmpty() ? def : Enums.Text.Align.valueOf(s);
  }
}
