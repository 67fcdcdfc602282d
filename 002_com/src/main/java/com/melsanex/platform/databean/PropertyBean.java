/*
 * Gives beans default access to named properties through Util, turning every failure into a
 * neutral result instead of an exception: setProperty and hasProperty return false, and
 * getProperty returns null. The typed getters build on getProperty and convert its value, and the
 * format methods render values for display.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import settings.FontSetting;

public interface PropertyBean extends Observable
{
  /**
   * Defaults to toString, so implementors that don't override it are keyed by their string form.
   */
  default String getKey() { return toString(); }
  default FontSetting getStyle() { return null; }

  default boolean setProperty(String name, Object value)
  {
    try
    {
      Util.setPropertyValue(this, name, value);
      return true;
    }
    catch(Exception ignore) {}
    return false;
  }

  default Object getProperty(String name)
  {
    try
    {
      return Util.getPropertyValue(this, name);
    }
    catch(Exception ignore) {}
    return null;
  }

  default boolean hasProperty(String name)
  {
    try
    {
      return Util.hasProperty(this, name);
    }
    catch(Exception ignore) {}
    return false;
  }

  default String format(String propertyId)
  {
    return Util.toString(getProperty(propertyId));
  }

  default String format(float num)
  {
    return Util.formatFloat(num);
  }
  
  default String formatPrice(float price)
  {
    return Util.formatFloat(price);
  }

  default String format(double num)
  {
    return Util.formatDouble(num);
  }

  default String getString(String propertyId)
  {
    return Util.toString(getProperty(propertyId));
  }

  /**
   * A missing property, or one whose lookup threw, gives null rather than 0, letting callers tell
   * absent from zero; getFloat, getLong and getInteger follow the same rule.
   */
  default Double getDouble(String propertyId)
  {
    Object o = getProperty(propertyId);
    if (o == null) return null;
    return Util.toDouble(o);
  }

  default Float getFloat(String propertyId)
  {
    Object o = getProperty(propertyId);
    if (o == null) return null;
    return Util.toFloat(o);
  }

  default Long getLong(String propertyId)
  {
    Object o = getProperty(propertyId);
    if (o == null) return null;
    return Util.toLong(o);
  }

  /**
   * Unlike the other typed getters this returns a primitive, so a missing property is passed to
   * Util.toBoolean as null.
   */
  default boolean getBoolean(String propertyId)
  {
    return Util.toBoolean(getProperty(propertyId));
  }

  default Integer getInteger(String propertyId)
  {
    Object o = getProperty(propertyId);
    if (o == null) return null;
    return Util.toInt(o);
  }
}
