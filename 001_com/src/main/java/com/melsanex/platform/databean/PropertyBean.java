/*
 * Gives an observable bean access to its properties by name through the CommonUtils helpers. The
 * typed getters and format(String) are built on getProperty. Any exception from a helper is
 * swallowed: setProperty and hasProperty return false, and getProperty returns null.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import style.ClockStyle;

public interface PropertyBean extends Observable
{
  /**
   * By default the key is the object's toString text.
   */
  public default String getKey() { return toString(); }
  public default ClockStyle getStyle() { return null; }
  
  public default boolean setProperty(String property, Object value)
  {
    boolean result;
    // The result is true only when the helper returns without throwing.
    try { CommonUtils.setProperty(this, property, value); result = true; }
    catch(Exception e) { result = false; }
  
    return result;
  }

  public default Object getProperty(String property)
  {
    Object result;
    try { result = CommonUtils.getProperty(this, property); }
    catch(Exception e) { result = null; }
  
    return result;
  }
  
  public default boolean hasProperty(String property)
  {
    boolean result;
    try { result = CommonUtils.hasProperty(this, property); }
    catch(Exception e) { result = false; }
  
    return result;
  }
  
  
  public default String format(String name)
  { 
    return CommonUtils.formatObject(getProperty(name));
  }

  public default String format(float v)
  { 
    return CommonUtils.formatFloat(v);
  }
  
  /**
   * Produces the same text as format(float).
   */
  public default String formatPrice(float v)
  { 
    return CommonUtils.formatFloat(v);
  }

  public default String format(double v)
  { 
    return CommonUtils.formatDouble(v);
  }
  
  public default String getString(String name)
  { 
    return CommonUtils.formatObject(getProperty(name));
  }
  
  public default Double getDouble(String name) 
  { 
    Object obj = getProperty(name); 
    // A missing property, or one whose read failed, gives null without any conversion. The float,
    // long and integer getters follow the same rule.
    return obj==null ? null : CommonUtils.toDouble(obj); 
  }

  public default Float getFloat(String name) 
  { 
    Object obj = getProperty(name); 
    return obj==null ? null : CommonUtils.toFloat(obj); 
  }

  public default Long getLong(String name) 
  { 
    Object obj = getProperty(name); 
    return obj==null ? null : CommonUtils.toLong(obj);  
  }
  public default boolean getBoolean(String name) 
  { 
    // The raw value, including null, goes straight to toBoolean, which keeps the result a
    // primitive.
    return CommonUtils.toBoolean(getProperty(name)); 
  }
  
  public default Integer getInteger(String name) 
  { 
    Object obj = getProperty(name); 
    return obj==null ? null : CommonUtils.toInteger(obj); 
  }

  
}
