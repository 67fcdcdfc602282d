/*
 * Base bean that stores properties through BasePropertyBean and tells listeners about changes.
 * Each instance uses one of two listener stores, picked at construction: a WeakPropertySupport by
 * default or a plain PropertyChangeSupport, each built lazily on first use. setProperty reads the
 * old value by name and writes the new one only when it differs. It then calls notify, which sends
 * to whichever store exists unless events are disabled. A cached hasListeners flag is updated on
 * each add and remove.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.WeakPropertySupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class ObservableBean extends BasePropertyBean implements JSONSerializable
{
  public ObservableBean()
  {
    this(true);
  }

  /**
   * useWeakRefs picks the listener store for the life of the object; the no-arg constructor passes
   * true.
   */
  public ObservableBean(boolean useWeakRefs)
  {
    useWeakReferences = useWeakRefs;
  }

  @Override
  final public boolean isDestroyed()
  {
    return destroyed;
  }

  /**
   * Marks the bean destroyed and drops every listener; isDestroyed is final, so subclasses cannot
   * change how this flag is read.
   */
  @Override
  public void destroy()
  {
    destroyed = true;
    removeAllListeners();
  }

  /**
   * Returns false without writing when Util.compare says the old and new values match. If reading
   * or writing throws MWException, the trace is printed and true is still returned, with no
   * notification.
   */
  @Override
  public boolean setProperty(String name, Object o)
  {
    try
    {
      Object existing = Util.getPropertyValue(this, name);
      if (Util.compare(existing, o)) return false;
      Util.setPropertyValue(this, name, o);
      notify(name, existing, o);
    } catch (MWException ex)
    {
      ex.printStackTrace();
    }
    return true;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    if (l == null) return;
    if (useWeakReferences) getWeakSupport().addListener(l);
    else
    {
      PropertyChangeSupport s = getSupport();
      // Removing first keeps the plain store from holding the same listener twice, since
      // PropertyChangeSupport allows duplicates.
      s.removePropertyChangeListener(l);
      s.addPropertyChangeListener(l);
    }
    hasListeners = true;
  }

  /**
   * Copies this bean's listeners onto bean, using the same kind of store as this one. In the plain
   * case, per-property listeners are copied only for names in activeProperties.
   */
  public void copyListenersTo(ObservableBean bean)
  {
    if (useWeakReferences) bean.getWeakSupport().copyFrom(getWeakSupport());
    else
    {
      PropertyChangeSupport support = getSupport();
      for (PropertyChangeListener l : support.getPropertyChangeListeners())
        bean.getSupport().addPropertyChangeListener(l);
      if (activeProperties != null)
      {
        for (String propName : (List<String>)activeProperties)
        {
          PropertyChangeListener[] listeners = support.getPropertyChangeListeners(propName);
          if (listeners != null)
          {
            for (PropertyChangeListener l : listeners)
              bean.getSupport().addPropertyChangeListener(propName, l);
          }
        }
      }
    }
  }

  /**
   * Matches by identity, not equals.
   */
  public boolean hasListener(PropertyChangeListener l)
  {
    if (l == null) return false;
    if (useWeakReferences) return getWeakSupport().hasListener(l);
    PropertyChangeListener[] listeners = getSupport().getPropertyChangeListeners();
    if (listeners == null) return false;
    for (PropertyChangeListener l2 : listeners)
      if (l2 == l) return true;
    return false;
  }

  public boolean hasListener(String prop, PropertyChangeListener l)
  {
    if (l == null) return false;
    if (useWeakReferences) return getWeakSupport().hasListener(prop, l);
    PropertyChangeListener[] listeners = getSupport().getPropertyChangeListeners(prop);
    if (listeners == null) return false;
    for (PropertyChangeListener l2 : listeners)
      if (l2 == l) return true;
    return false;
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    if (useWeakReferences) getWeakSupport().removeListener(l);
    else getSupport().removePropertyChangeListener(l);
    // The cached flag is recomputed from the store after removal.
    hasListeners = _hasListeners();
  }

  /**
   * Only one store is cleared: the weak one if it exists, otherwise the plain one. Setting it to
   * null lets the lazy getters build a fresh store if a listener is added later.
   */
  public void removeAllListeners()
  {
    if (weakSupport != null)
    {
      weakSupport.clear();
      weakSupport = null;
    }
    else if (support != null)
    {
      PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
      if (listeners != null)
      {
        for (PropertyChangeListener l : listeners)
          support.removePropertyChangeListener(l);
      }
      support = null;
    }
    hasListeners = false;
  }

  /**
   * Sends the current value with a null old value, so PropertyChangeSupport does not skip it as
   * unchanged. Unlike notify, it ignores disableEvents, and source becomes the event source.
   */
  public void notifyProperty(Object source, String name)
  {
    Object newValue = getProperty(name);
    PropertyChangeEvent event = new PropertyChangeEvent(source, name, null, newValue);
    try
    {
      if (weakSupport != null) weakSupport.fire(event);
      else if (support != null) support.firePropertyChange(event);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notifyProperties(Object source, String... names)
  {
    for (String name : names)
      notifyProperty(source, name);
  }

  public void notify(String pname, Object oldValue, Object newValue)
  {
    // Sends nothing while events are disabled or before any store exists; exceptions from
    // listeners are printed, not thrown.
    if (eventsDisabled) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(String pname, int oldValue, int newValue)
  {
    if (eventsDisabled) return;
    // The int, double, float and long overloads return early when the two values are equal.
    if (oldValue == newValue) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(String pname, double oldValue, double newValue)
  {
    if (eventsDisabled) return;
    if (oldValue == newValue) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(String pname, float oldValue, float newValue)
  {
    if (eventsDisabled) return;
    if (oldValue == newValue) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(String pname, long oldValue, long newValue)
  {
    if (eventsDisabled) return;
    if (oldValue == newValue) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(String pname, boolean oldValue, boolean newValue)
  {
    if (eventsDisabled) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(pname, oldValue, newValue);
      else if (support != null) support.firePropertyChange(pname, oldValue, newValue);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void notify(PropertyChangeEvent event)
  {
    if (eventsDisabled) return;
    try
    {
      if (weakSupport != null) weakSupport.fire(event);
      else if (support != null) support.firePropertyChange(event);
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public boolean hasListeners(String prop)
  {
    if (useWeakReferences)
    {
      if (weakSupport == null) return false;
      return weakSupport.hasListeners(prop);
    }
    if (support == null) return false;
    return support.hasListeners(prop);
  }

  /**
   * Returns the cached flag rather than asking the store; hasListeners(prop) asks the store each
   * time.
   */
  public boolean hasListeners()
  {
    return hasListeners;
  }

  private boolean _hasListeners()
  {
    if (useWeakReferences)
    {
      if (weakSupport == null) return false;
      return weakSupport.hasAnyListeners();
    }
    if (support == null) return false;
    PropertyChangeListener[] list = support.getPropertyChangeListeners();
    if (list == null) return false;
    return list.length > 0;
  }

  public void disableEvents() {eventsDisabled = true;}
  public void enableEvents() {eventsDisabled = false;}

  /**
   * Makes a shallow copy from super.clone that has no listeners and has events enabled, while
   * useWeakReferences and destroyed carry over. Returns null after logging if cloning fails.
   */
  @Override
  public ObservableBean clone()
  {
    try
    {
      ObservableBean copy = (ObservableBean)super.clone();
      copy.support = null;
      copy.weakSupport = null;
      copy.eventsDisabled = false;
      copy.hasListeners = false;
      return copy;
    }
    catch (Exception ex)
    {
      Util.log.warning("ObservableBean::clone() " + ex.getMessage());
      return null;
    }
  }

  /**
   * Built on first use, so beans that never get a listener never build a store.
   */
  private PropertyChangeSupport getSupport()
  {
    if (support == null)
      support = new PropertyChangeSupport(this);
    return support;
  }
  private PropertyChangeSupport support = null;

  private List activeProperties = null;

  private WeakPropertySupport getWeakSupport()
  {
    if (weakSupport == null)
      weakSupport = new WeakPropertySupport(this);
    return weakSupport;
  }
  private WeakPropertySupport weakSupport = null;

  private boolean eventsDisabled = false;
  private boolean useWeakReferences = false;
  private boolean hasListeners = false;
  protected boolean destroyed = false;
}
