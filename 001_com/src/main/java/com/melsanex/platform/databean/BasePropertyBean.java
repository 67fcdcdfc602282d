/*
 * Gives beans name-based property access by delegating to CommonUtils property helpers. It adds
 * boolean reads, number formatting and cloning on top of that access. getBoolean reads through
 * getProperty, so a property that is missing or fails to load reads the same as one holding null.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.ValueFormatter;

import java.beans.PropertyChangeListener;

public class BasePropertyBean implements ValueFormatter, Destroyable, PropertyBean, Cloneable
{
  @Override
  public boolean setProperty(String name, Object value)
  {
    try
    {
      // Reads the current value first so that an unchanged value is skipped; the method returns
      // false only in that case, and still returns true after it logs an MWException from the read
      // or the write.
      Object old = CommonUtils.getPropertyValue(this, name);
      if (CommonUtils.isEqual(old, value)) return false;
      CommonUtils.setPropertyValue(this, name, value);
    }
    catch (MWException e)
    {
      CommonUtils.logger.warning("BasePropertyBean::setProperty() "+e.getMessage());
    }
    return true;
  }

  @Override
  public Object getProperty(String name)
  {
    try
    {
      return CommonUtils.getPropertyValue(this, name);
    }
    catch (MWException e)
    {
      // Lookup failures are not logged here, and callers get null just as for a property whose
      // value is null.
      return null;
    }
  }

  @Override
  public boolean hasProperty(String name)
  {
    try
    {
      return CommonUtils.hasProperty(this, name);
    }
    catch (MWException e)
    {
      CommonUtils.logger.warning("BasePropertyBean::hasProperty() "+e.getMessage());
      return false;
    }
  }

  @Override
  public String format(String property)
  {
    // Formatting by name defers to getString.
    return getString(property);
  }

  @Override
  public boolean getBoolean(String property)
  {
    Object o = getProperty(property);
    // A null value reads as false instead of being passed to toBoolean.
    if (o == null) return false;
    return CommonUtils.toBoolean(o);
  }

  @Override
  public BasePropertyBean clone()
  {
    try
    {
      // Object.clone makes a shallow field copy; on failure the warning is logged and null is
      // returned.
      return (BasePropertyBean)super.clone();
    }
    catch (Exception ex)
    {
      CommonUtils.logger.warning("BasePropertyBean::clone() "+ex.getMessage());
    }
    return null;
  }

  @Override
  public String format(float value)
  {
    // Float values go through the same CommonUtils number formatting as doubles.
    return CommonUtils.formatNumber(value);
  }
  
  @Override
  public String format(double value)
  {
    return CommonUtils.formatNumber(value);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
  }
}
