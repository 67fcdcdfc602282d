/*
 * Keeps property-change listeners in weak lists, one list of general listeners and a map of
 * per-property lists, and delivers events to them. firePropertyChange drops events whose old and
 * new values are equal, then notifies live general listeners first and those registered under the
 * event's property name second. Collected listeners are skipped when met and pruned the next time
 * their list is written. The per-property map is guarded by its own monitor, while each weak list
 * does its own locking.
 */
package com.melsanex.common.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.melsanex.common.CommonUtils;

/**
 * This class replaces PropertyChangeSupport:
 *  1. Listeners are stored using Weak References to allow them to be garbage collected and removed automatically
 *  2. All listeners can now be retrieved if necessary
 *  3. Thread-safe 
 */
public class ObservableBean
{
  public ObservableBean(Object source)
  {
    // The source becomes the source of every event built by the value-based firePropertyChange
    // overloads, so it must be present.
    if (source == null) throw new NullPointerException();
    this.source = source;
  }
  
  public void addListener(PropertyChangeListener l)
  {
    if (l == null) return;
    allListeners.add(l);
  }
  
  public boolean hasListener(PropertyChangeListener l) { return allListeners.contains(l); }
  
  public boolean hasListenerFor(String name, PropertyChangeListener l)
  {
    // A general listener counts for every name, so it is checked first without taking the map
    // lock.
    if (allListeners.contains(l)) return true;
    synchronized(namedListeners)
    {
      if (namedListeners.isEmpty()) return false;
      WeakListenerList wl = namedListeners.get(name);
      return wl != null ? wl.contains(l) : false;
    }
  }
  
  public void removeListener(PropertyChangeListener l)
  {
    if (l == null) return;
    allListeners.remove(l);
    synchronized(namedListeners)
    {
      for(WeakListenerList list : namedListeners.values())
        list.remove(l);
    }
  }
  
  public List getListeners(String property)
  {
    List listeners = new ArrayList();
    // General listeners come first; a listener registered both generally and for this property
    // appears twice.
    listeners.addAll(allListeners.getReferents());
    synchronized(namedListeners)
    {
      if (!namedListeners.isEmpty())
      {
        WeakListenerList wl = namedListeners.get(property);
        if (wl != null)
          listeners.addAll(wl.getReferents());
      }
    }  
    return listeners;
  }
  
  public void copyListenersTo(ObservableBean other)
  {
    for(Object l : allListeners.getReferents())
      other.addListener((PropertyChangeListener)l);
    
    synchronized(namedListeners)
    {
      if (namedListeners.isEmpty()) return;
      for(String key : namedListeners.keySet())
      {
        WeakListenerList wl = namedListeners.get(key);
        if (wl == null) continue;
        for(Object l : wl.getReferents())
          other.addListener(key, (PropertyChangeListener)l);
      }
    }    
  }
  
  public void removeAllListeners()
  {
    allListeners.clear();
    synchronized(namedListeners)
    {
      namedListeners.clear();
    }    
  }
  
  public void addListener(String property, PropertyChangeListener l)
  {
    if (l == null || property == null) return;
    synchronized(namedListeners)
    {
      WeakListenerList list = namedListeners.get(property);
      if (list == null)
      {
        list = new WeakListenerList();
        namedListeners.put(property, list);
      }
      list.add(l);
    }
  }
  
  public void removeListener(String property, PropertyChangeListener l)
  {
    if (l == null || CommonUtils.isEmpty(property)) return;
    synchronized(namedListeners)
    {
      WeakListenerList list = namedListeners.get(property);
      if (list == null) return;
      list.remove(l);
      // An emptied list is removed from the map so names do not pile up after their last listener
      // goes.
      if (list.isEmpty())
        namedListeners.remove(property);
    }  
  }
  
  public void firePropertyChange(String property, Object oldValue, Object newValue)
  {
    // Identity first covers two nulls; equals is used only when both are non-null, so replacing
    // "a" with a new equal "a" fires nothing while null to "a" fires.
    if (oldValue == newValue) return;
    if (oldValue != null && newValue != null && oldValue.equals(newValue)) return;
    firePropertyChange(new PropertyChangeEvent(source, property, oldValue, newValue));
  }
  
  public void firePropertyChange(String property, int oldValue, int newValue)
  {
    if (oldValue == newValue) return; 
    firePropertyChange(new PropertyChangeEvent(source, property, oldValue, newValue));
  }
  
  public void firePropertyChange(String property, boolean oldValue, boolean newValue)
  {
    if (oldValue == newValue) return;
    firePropertyChange(new PropertyChangeEvent(source, property, oldValue, newValue));
  }
  
  public void firePropertyChange(PropertyChangeEvent e)
  {
    String property = e.getPropertyName();
    
    List listeners;
    
    // Notify all general listeners
    listeners = allListeners.getEntries();
    // getEntries returns the list's current unmodifiable snapshot, so general listeners are called
    // without any lock and may add or remove listeners meanwhile; the identity test against the
    // shared empty list skips the loop for a list never filled or just cleared.
    if (listeners != Collections.EMPTY_LIST)
    {
      for(int i=0; i < listeners.size(); i++)
      {
        PropertyChangeListener l = (PropertyChangeListener)((WeakReference)listeners.get(i)).get();
        if (l == null) continue;
        l.propertyChange(e);
      }
    }
    
    // If we have a property name, notify listeners for that property
    if (CommonUtils.isEmpty(property)) return;
    // Per-property listeners are called while holding the map's monitor, so a listener that blocks
    // delays every other add, remove and fire on this bean from other threads.
    synchronized(namedListeners)
    {
      if (namedListeners.isEmpty()) return;
      WeakListenerList list = namedListeners.get(property);
      if (list == null) return;
      listeners = list.getEntries();
      if (listeners == Collections.EMPTY_LIST) return;
      for(int i=0; i < listeners.size(); i++)
      {
        PropertyChangeListener l = (PropertyChangeListener)((WeakReference)listeners.get(i)).get();
        if (l == null) continue;
        l.propertyChange(e);
      }
    }  
  }
  
  public boolean hasListeners(String property)
  {
    // A live general listener would receive every event, so the answer is true for any name.
    if (!allListeners.isEmpty()) return true;
    if (CommonUtils.isEmpty(property)) return false;
    synchronized(namedListeners)
    {
      if (namedListeners.isEmpty()) return false;
      WeakListenerList list = namedListeners.get(property);
      return list == null ? false : !list.isEmpty();
    }  
  }
  
  public boolean hasAnyListeners()
  {
    if (!allListeners.isEmpty()) return true;
    synchronized(namedListeners)
    {
      if (namedListeners.isEmpty()) return false;
      for(WeakListenerList list : namedListeners.values())
      {
        if (list == null || list.isEmpty()) continue;
        return true;
      }
    }  
    return false;
  }

  private Map<String, WeakListenerList> namedListeners = new HashMap();
  private WeakListenerList allListeners = new WeakListenerList();
  private Object source;
}
