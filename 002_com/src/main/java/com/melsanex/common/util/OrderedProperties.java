/*
 * Properties that also records its keys in a Vector, so that propertyNames and getKeys list them
 * in the order they were put.
 */
package com.melsanex.common.util;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class OrderedProperties extends Properties
{
  private Vector keys = new Vector();

  public List getKeys()
  {
    return keys;
  }

  @Override
  public Enumeration propertyNames()
  {
    return keys.elements();
  }

  @Override
  public synchronized Object put(Object key, Object value)
  {
    // Putting an existing key again moves it to the end: putting a, then b, then a gives the order
    // b, a.
    if (keys.contains(key)) keys.remove(key);
    keys.add(key);
    return super.put(key, value);
  }

  @Override
  public synchronized Object remove(Object key)
  {
    keys.remove(key);
    return super.remove(key);
  }
}
