/*
 * Wraps any Map, a HashMap by default, passing every Map call straight through and adding getters
 * that convert the stored value with Util helpers. The constructor keeps a reference to the given
 * map, so changes made through either the wrapper or that map are seen by both. The list and map
 * getters return an empty collection for a missing key instead of null.
 */
package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This is an implementation of the Map interface which defaults to a HashMap, but can accept any other Map type.
 * It also contains additional helper methods for converting type on retrieval.
 */
public class ObjectMap implements Map
{
  private Map map;

  public ObjectMap()
  {
    this(new HashMap());
  }

  public ObjectMap(Map map)
  {
    this.map = map;
  }

  @Override
  public int size()
  {
    return map.size();
  }

  @Override
  public boolean isEmpty()
  {
    return map.isEmpty();
  }

  @Override
  public boolean containsKey(Object key)
  {
    return map.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value)
  {
    return map.containsValue(value);
  }

  @Override
  public Object get(Object key)
  {
    return map.get(key);
  }

  @Override
  public Object put(Object key, Object value)
  {
    return map.put(key, value);
  }

  @Override
  public Object remove(Object key)
  {
    return map.remove(key);
  }

  @Override
  public void putAll(Map m)
  {
    map.putAll(m);
  }

  @Override
  public void clear()
  {
    map.clear();
  }

  @Override
  public Set keySet()
  {
    return map.keySet();
  }

  @Override
  public Collection values()
  {
    return map.values();
  }

  @Override
  public Set entrySet()
  {
    return map.entrySet();
  }

  /**
   * A null value is not stored and does not remove an existing entry; the call just returns null.
   */
  public Object putNonNull(Object key, Object value)
  {
    if (value == null) return null;
    return map.put(key, value);
  }

  public Object getValue(Object key)
  {
    return get(key);
  }

  public List getAsList(Object key)
  {
    return getList(key);
  }

  public List getList(Object key)
  {
    Object obj = get(key);
    // A missing key gives a new empty list, and a single value that is not a list is wrapped in a
    // one-element list, so callers can always iterate the result.
    if (obj == null) return new ArrayList();
    if (!(obj instanceof List))
    {
      ArrayList list = new ArrayList();
      list.add(obj);
      return list;
    }
    return (List) obj;
  }

  public List getMapAsList(Object key)
  {
    Object obj = get(key);
    if (obj == null) return new ArrayList();
    if (!(obj instanceof List))
    {
      ArrayList list = new ArrayList();
      // The cast throws ClassCastException when the stored value is neither a List nor a Map.
      list.add((Map) obj);
      return list;
    }
    return (List) obj;
  }

  public Map getMap(Object key)
  {
    Object obj = get(key);
    // Collections.emptyMap is immutable, so callers must not put anything into the map returned
    // for a missing key.
    if (obj == null) return Collections.emptyMap();
    return (Map) obj;
  }
  
  public JSONObject getJson(Object key)
  {
    return new JSONObject(getMap(key));
  }

  public boolean getBoolean(Object key)
  {
    return Util.toBoolean(get(key));
  }

  public boolean getBoolean(Object key, boolean def)
  {
    Object obj = get(key);
    // def is used only when the key is missing or maps to null; any other value goes through
    // Util.toBoolean.
    if (obj == null) return def;
    return Util.toBoolean(obj);
  }

  public int getInt(Object key)
  {
    return Util.toInt(get(key));
  }

  public double getDouble(Object key)
  {
    return Util.toDouble(get(key));
  }

  public boolean hasAnyKey(Object... keys)
  {
    for (Object k : keys)
    {
      // A key that maps to null counts as absent.
      if (map.containsKey(k) && map.get(k) != null)
        return true;
    }
    return false;
  }

  public void removeKeys(Object... keys)
  {
    for (Object k : keys)
      map.remove(k);
  }

  public boolean equalsAny(Object key, Object... terms)
  {
    for (Object t : terms)
    {
      if (Util.compare(get(key), t)) return true;
    }
    return false;
  }
  
  public boolean equalsAnyIgnoreCase(Object key, Object... terms)
  {
    for (Object t : terms)
    {
      // The stored value is first turned into a string by getFirstString, which gives null when
      // the key is missing or maps to null.
      if (Util.compareIgnoreCase(getFirstString(key), t)) return true;
    }
    return false;
  }

  /**
   * Return the string value of the first key to be found
   */
  public String getFirstString(Object... keys)
  {
    // With {a:null, b:5} and keys "a","b", key b is picked. When no key has a non-null value,
    // get(null) is called, which yields null unless the wrapped map holds a null key.
    Object obj = get(findFirstKey(keys));
    if (obj == null) return null;
    return Util.toString(obj);
  }

  /**
   * Return the first key to be found in the array
   */
  public Object findFirstKey(Object... keys)
  {
    for (Object k : keys)
    {
      if (hasAnyKey(k)) return k;
    }
    return null;
  }

  public String getString(Object key, String def)
  {
    Object obj = get(key);
    if (obj == null) return def;
    return Util.toString(obj);
  }
}
