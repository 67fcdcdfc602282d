// The program's JSON classes: org.json's API with the members this program adds (obj, asObjList,
// asArrayList, asStringList, getFloatList). An ordered list of values; JSON text is read and
// written by JSONText. Getters do not throw for a missing index: numbers give 0, objects null.
package org.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class JSONArray implements Iterable<Object> {

  private final List<Object> list = new ArrayList<>();

  public JSONArray() {
  }

  public JSONArray(String text) {
    list.addAll(JSONText.parseArray(text).list);
  }

  /** Copies the collection; nested maps and collections become JSONObjects and JSONArrays. */
  public JSONArray(Collection<?> source) {
    if (source != null) for (Object v : source) list.add(JSONObject.wrap(v));
  }

  /** Copies a Java array. */
  public JSONArray(Object array) {
    if (array == null || !array.getClass().isArray()) throw new JSONException("JSONArray initial value should be a string or collection or array.");
    for (int i = 0; i < Array.getLength(array); i++) list.add(JSONObject.wrap(Array.get(array, i)));
  }

  public JSONArray put(Object value) {
    list.add(value instanceof java.util.Map || value instanceof Collection ? JSONObject.wrap(value) : value == null ? JSONObject.NULL : value);
    return this;
  }

  public JSONArray put(boolean value) { return put((Object)value); }
  public JSONArray put(int value) { return put((Object)value); }
  public JSONArray put(long value) { return put((Object)value); }
  public JSONArray put(float value) { return put((Object)value); }
  public JSONArray put(double value) { return put((Object)value); }

  /** Sets the value at the index, padding with nulls when the index is past the end. */
  public JSONArray put(int index, Object value) {
    if (index < 0) throw new JSONException("JSONArray[" + index + "] not found.");
    Object v = value instanceof java.util.Map || value instanceof Collection ? JSONObject.wrap(value) : value == null ? JSONObject.NULL : value;
    while (list.size() <= index) list.add(JSONObject.NULL);
    list.set(index, v);
    return this;
  }

  public Object opt(int index) {
    return index < 0 || index >= list.size() ? null : list.get(index);
  }

  /** The value, or null when the index is out of range. */
  public Object get(int index) {
    return opt(index);
  }

  private Object value(int index) {
    Object v = opt(index);
    return JSONObject.NULL.equals(v) ? null : v;
  }

  public boolean isNull(int index) {
    return JSONObject.NULL.equals(opt(index));
  }

  public Object remove(int index) {
    return index < 0 || index >= list.size() ? null : list.remove(index);
  }

  public int length() {
    return list.size();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  public void clear() {
    list.clear();
  }

  @Override
  public Iterator<Object> iterator() {
    return list.iterator();
  }

  public String getString(int index) { return JSONObject.text(value(index)); }
  public String optString(int index) { String s = getString(index); return s == null ? "" : s; }
  public boolean getBoolean(int index) { return JSONObject.bool(value(index)); }
  public int getInt(int index) { Number n = JSONObject.number(value(index), "JSONArray[" + index + "]"); return n == null ? 0 : n.intValue(); }
  public long getLong(int index) { Number n = JSONObject.number(value(index), "JSONArray[" + index + "]"); return n == null ? 0L : n instanceof Double ? (long)n.doubleValue() : n.longValue(); }
  public float getFloat(int index) { Number n = JSONObject.number(value(index), "JSONArray[" + index + "]"); return n == null ? 0f : n.floatValue(); }
  public double getDouble(int index) { Number n = JSONObject.number(value(index), "JSONArray[" + index + "]"); return n == null ? 0d : n.doubleValue(); }

  public JSONObject getJSONObject(int index) { return obj(index); }
  public JSONObject optJSONObject(int index) { return obj(index); }

  public JSONArray getJSONArray(int index) {
    Object v = value(index);
    return v instanceof JSONArray a ? a : null;
  }

  public JSONArray optJSONArray(int index) { return getJSONArray(index); }

  /** The elements as plain Java lists and maps; JSON null becomes null. */
  public List<Object> toList() {
    List<Object> result = new ArrayList<>();
    for (Object v : list) result.add(JSONObject.unwrap(v));
    return result;
  }

  public String join(String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      if (i > 0) sb.append(separator);
      JSONText.write(list.get(i), sb, 0, 0);
    }
    return sb.toString();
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

  // --- the members this program adds ------------------------------------------------------------

  /** The object at the index, or null when there is none. */
  public JSONObject obj(int index) {
    Object v = value(index);
    return v instanceof JSONObject o ? o : null;
  }

  /** The elements that are objects, in order. */
  public List<JSONObject> asObjList() {
    List<JSONObject> result = new ArrayList<>();
    for (Object v : list) if (v instanceof JSONObject o) result.add(o);
    return result;
  }

  /** The elements that are arrays, in order. */
  public List<JSONArray> asArrayList() {
    List<JSONArray> result = new ArrayList<>();
    for (Object v : list) if (v instanceof JSONArray a) result.add(a);
    return result;
  }

  /** The elements as texts, null elements left out. */
  public List<String> asStringList() {
    List<String> result = new ArrayList<>();
    for (Object v : list) {
      String s = JSONObject.text(v);
      if (s != null) result.add(s);
    }
    return result;
  }

  /** The array at the index read as floats, numeric texts included. */
  public List<Float> getFloatList(int index) {
    return floats(getJSONArray(index));
  }

  static List<Float> floats(JSONArray a) {
    List<Float> result = new ArrayList<>();
    if (a != null) for (int i = 0; i < a.length(); i++) result.add(a.getFloat(i));
    return result;
  }
}
