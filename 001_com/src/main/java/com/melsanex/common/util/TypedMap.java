/*
 * Wraps another Map and forwards each Map operation to it, adding typed getters that convert the
 * stored value or fall back to a default. The wrapped map is stored, not copied, so writes through
 * either reference show in both. The key lookups build on each other: containsAnyKey counts only
 * non-null values, findFirstKey picks the first such key, and getFirstString and matchesAnyString
 * read through it.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TypedMap implements Map {
  private Map backingMap;

  public TypedMap() {
    this(new HashMap());
  }

  public TypedMap(Map map) {
    backingMap = map;
  }

  @Override
  public int size() {
    return backingMap.size();
  }

  @Override
  public boolean isEmpty() {
    return backingMap.isEmpty();
  }

  @Override
  public boolean containsKey(Object key) {
    return backingMap.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    return backingMap.containsValue(value);
  }

  @Override
  public Object get(Object key) {
    return backingMap.get(key);
  }

  @Override
  public Object put(Object key, Object value) {
    return backingMap.put(key, value);
  }

  @Override
  public Object remove(Object key) {
    return backingMap.remove(key);
  }

  @Override
  public void putAll(Map m) {
    backingMap.putAll(m);
  }

  @Override
  public void clear() {
    backingMap.clear();
  }

  @Override
  public Set keySet() {
    return backingMap.keySet();
  }

  @Override
  public Collection values() {
    return backingMap.values();
  }

  @Override
  public Set entrySet() {
    return backingMap.entrySet();
  }

  /**
   * A null value is neither stored nor used to remove an existing entry; the call just returns
   * null.
   */
  public Object putIfNotNull(Object key, Object value) {
    if (value == null)
      return null;
    return backingMap.put(key, value);
  }

  public Object getValue(Object key) {
    return get(key);
  }

  public List getAsList(Object key) {
    return getList(key);
  }

  /**
   * An absent or null value gives a new empty list, so adding to it does not change the map; a
   * single value that is not a List is wrapped in a new one-element list; a stored List is
   * returned as it is.
   */
  public List getList(Object key) {
    Object obj = get(key);

    if (obj == null)
      return new ArrayList();
    else if (!(obj instanceof List)) {
      ArrayList list = new ArrayList();
      list.add(obj);
      return list;
    }
    else
      return (List)obj;
  }

  public List getMapList(Object key) {
    Object obj = get(key);

    if (obj == null)
      return new ArrayList();
    else if (!(obj instanceof List)) {
      ArrayList list = new ArrayList();
      // A value that is neither a List nor a Map throws ClassCastException here.
      list.add((Map)obj);
      return list;
    }
    else
      return (List)obj;
  }

  public Map getMap(Object key) {
    Object obj = get(key);
    // Collections.emptyMap is immutable, so callers must not write to the result for a missing
    // key.
    if (obj == null)
      return Collections.emptyMap();
    return (Map)obj;
  }

  public JSONObject getJSONObject(Object key) {
    return new JSONObject(getMap(key));
  }

  public boolean getBoolean(Object key) {
    return CommonUtils.toBoolean(get(key));
  }

  public boolean getBooleanOrDefault(Object key, boolean defaultValue) {
    // The default applies only when the key is absent or maps to null; any other value goes
    // through CommonUtils.toBoolean.
    Object obj = get(key);
    if (obj == null)
      return defaultValue;
    return CommonUtils.toBoolean(obj);
  }

  public int getInt(Object key) {
    return CommonUtils.toInt(get(key));
  }

  public double getDouble(Object key) {
    return CommonUtils.toDouble(get(key));
  }

  public boolean containsAnyKey(Object... keys) {
    for(Object key : keys) {
      // A key mapped to null counts as missing here.
      if(backingMap.containsKey(key) && backingMap.get(key) != null)
        return true;
    }
    return false;
  }

  public void removeKeys(Object... keys) {
    for(Object key : keys)
      backingMap.remove(key);
  }

  public boolean matchesAnyValue(Object key, Object... values) {
    for(Object value : values) {
      if(CommonUtils.equalValues(get(key), value))
        return true;
    }
    return false;
  }

  public boolean matchesAnyString(Object key, Object... values) {
    for(Object value : values) {
      // Only the single key is looked up through getFirstString, and each candidate is compared
      // with CommonUtils.equalStrings.
      if(CommonUtils.equalStrings(getFirstString(key), value))
        return true;
    }
    return false;
  }

  public String getFirstString(Object... keys) {
    // Example: for {"a": null, "b": 5}, getFirstString("a", "b") skips a because its value is null
    // and returns CommonUtils.toStr of 5; when no key has a non-null value, get(null) is called on
    // the map.
    Object obj = get(findFirstKey(keys));
    if (obj == null)
      return null;
    return CommonUtils.toStr(obj);
  }

  //Gets the first key found in the map from the list of keys
  public Object findFirstKey(Object... keys) {
    for(Object key : keys) {
      if(containsAnyKey(key))
        return key;
    }
    return null;
  }

  public String getStringOrDefault(Object key, String defaultValue) {
    Object obj = get(key);
    if (obj == null)
      return defaultValue;
    return CommonUtils.toStr(obj);
  }
}
