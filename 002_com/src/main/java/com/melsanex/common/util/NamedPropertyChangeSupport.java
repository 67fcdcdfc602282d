package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

  /**
  * Modeled after the java.beans PropertyChangeSupport class. Allows for named listeners which only receive events for that specific property name.
  */
public class NamedPropertyChangeSupport {
  /**
   * PropertyChangeEvent rejects a null source, so it is refused here instead of at the first fire.
   */
  public NamedPropertyChangeSupport(Object source) {
    if (source == null)
      throw new NullPointerException();
    this.source = source;
  }

  /** Add a change notifier */
  public void addListener(PropertyChangeListener listener) {
    if (listener == null)
      return;
    // A global listener hears every property name, including events fired with a null or empty
    // name.
    globalListeners.add(listener);
  }

  /** Returns true if this listener has already added */
  public boolean hasListener(PropertyChangeListener listener) {
    return globalListeners.contains(listener);
  }

  /** Returns true if this listener has already added with this name */
  public boolean hasNamedListener(String name, PropertyChangeListener listener) {
    // A global registration counts as listening to every name, so it answers true before the named
    // map is checked.
    if (globalListeners.contains(listener))
      return true;
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return false;
      CellRegistry list = (CellRegistry)namedListeners.get(name);
      if (list != null)
        return list.contains(listener);
    }
    return false;
  }

  /** Remove a change notifier */
  public void removeListener(PropertyChangeListener listener) {
    if (listener == null)
      return;
    globalListeners.remove(listener);
    synchronized (namedListeners) {
      // Lists left empty here stay in the map; only removeNamedListener drops empty entries.
      for (CellRegistry list : (Collection<CellRegistry>)namedListeners.values()) {
        list.remove(listener);
      }
    }
  }

  /**
   * Returns a list of the listeners for this name, including the global listeners.
   * @param name The property name
   * @return list of PropertyChangeListeners for this property name
   */
  public List getListeners(String name) {
    // A new list: global listeners first, then those registered for this name.
    List rc = new ArrayList();
    rc.addAll(globalListeners.getItems());
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return rc;
      CellRegistry list = (CellRegistry)namedListeners.get(name);
      if (list != null) {
        rc.addAll(list.getItems());
      }
    }
    return rc;
  }

  /**
   * Copies both global and named listeners
   * @param target The target object
   */
  public void copyListenersTo(NamedPropertyChangeSupport target) {
    // Target keeps its own registrations; these are added alongside them.
    for (PropertyChangeListener listener : (List<PropertyChangeListener>)globalListeners.getItems()) {
      target.addListener(listener);
    }
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return;
      for (String name : (Set<String>)namedListeners.keySet()) {
        CellRegistry list = (CellRegistry)namedListeners.get(name);
        if (list != null) {
          for (PropertyChangeListener listener : (List<PropertyChangeListener>)list.getItems()) {
            target.addNamedListener(name, listener);
          }
        }
      }
    }
  }

  /** Removes all global and named listeners */
  public void clearListeners() {
    globalListeners.clear();
    synchronized (namedListeners) {
      namedListeners.clear();
    }
  }

  /**
   * The list for a name is created on first use, so the map only holds names that were registered
   * at least once.
   */
  public void addNamedListener(String name, PropertyChangeListener listener) {
    if (listener == null || name == null)
      return;
    synchronized (namedListeners) {
      CellRegistry list = (CellRegistry)namedListeners.get(name);
      if (list == null) {
        list = new CellRegistry();
        namedListeners.put(name, list);
      }
      list.add(listener);
    }
  }

  public void removeNamedListener(String name, PropertyChangeListener listener) {
    // Once no live listener remains, the name is dropped from the map so the emptiness checks stay
    // short.
    if (listener == null || Util.isEmpty(name))
      return;
    synchronized (namedListeners) {
      CellRegistry list = (CellRegistry)namedListeners.get(name);
      if (list == null)
        return;
      list.remove(listener);
      if (list.isEffectivelyEmpty())
        namedListeners.remove(name);
    }
  }

  /** Fire a property change notification to all named listeners */
  public void firePropertyChange(String propName, Object oldValue, Object newValue) {
    // Covers both values null as well as the same instance; equal values send nothing.
    if (oldValue == newValue)
      return;
    if (oldValue != null && newValue != null && oldValue.equals(newValue))
      return;
    dispatchEvent(new PropertyChangeEvent(source, propName, oldValue, newValue));
  }

  /** Fire a primitive property change notification to all named listeners */
  public void firePropertyChange(String propName, int oldValue, int newValue) {
    if (oldValue == newValue)
      return;
    dispatchEvent(new PropertyChangeEvent(source, propName, Integer.valueOf(oldValue), Integer.valueOf(newValue)));
  }

  /** Fire a primitive property change notification to all named listeners */
  public void firePropertyChange(String propName, boolean oldValue, boolean newValue) {
    if (oldValue == newValue)
      return;
    dispatchEvent(new PropertyChangeEvent(source, propName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue)));
  }

  /**
   * Global listeners are called outside the lock, named ones while holding it. A reference whose
   * listener is gone is skipped.
   */
  public void dispatchEvent(PropertyChangeEvent evt) {
    // This makes a few big assumptions
    //   1. The listeners are called in the order in which the listeners were added.
    //   2. That the order of global listeners versus named listeners does not matter
    String name = evt.getPropertyName();
    List list = globalListeners.getRefs();
    // Identity check against the shared empty list skips the loop when nothing is registered.
    if (list != Collections.EMPTY_LIST) {
      for (WeakReference ref : (List<WeakReference>)list) {
        PropertyChangeListener cl = (PropertyChangeListener)ref.get();
        if (cl != null) {
          cl.propertyChange(evt);
        }
      }
    }
    // A null or empty name reaches global listeners only.
    if (Util.isEmpty(name))
      return;
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return;
      CellRegistry cr = (CellRegistry)namedListeners.get(name);
      if (cr == null)
        return;
      List reglist = cr.getRefs();
      if (reglist == Collections.EMPTY_LIST)
        return;    //no registered named listeners
      for (WeakReference ref : (List<WeakReference>)reglist) {
        PropertyChangeListener pcl = (PropertyChangeListener)ref.get();
        if (pcl != null) {
          pcl.propertyChange(evt);
        }
      }
    }
  }

  /** Returns true if there are either named or global listeners */
  public boolean hasNamedListeners(String name) {
    // Any live global listener makes this true whatever name is asked for.
    if (!globalListeners.isEffectivelyEmpty())
      return true;
    if (Util.isEmpty(name))
      return false;
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return false;
      CellRegistry list = (CellRegistry)namedListeners.get(name);
      if (list == null)
        return false;
      else
        return !list.isEffectivelyEmpty();
    }
  }

  /** Returns true if there are either named or global listeners */
  public boolean hasAnyListeners() {
    if (!globalListeners.isEffectivelyEmpty())
      return true;
    synchronized (namedListeners) {
      if (namedListeners.isEmpty())
        return false;
      for (CellRegistry list : (Collection<CellRegistry>)namedListeners.values()) {
        if (list != null && !list.isEffectivelyEmpty())
          return true;
      }
    }
    return false;
  }

  private Object source;
  private Map namedListeners = new HashMap();
  private CellRegistry globalListeners = new CellRegistry();
}
