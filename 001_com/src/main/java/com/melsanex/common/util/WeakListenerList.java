/*
 * Holds listeners through weak references in a copy-on-write list: add, remove and clear build a
 * new unmodifiable list under the object's lock and publish it through a volatile field, while
 * readers take that field once and walk the snapshot without locking. Listeners are matched by
 * identity, and entries whose referent was collected are dropped at the next write.
 */
package com.melsanex.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melsanex.common.CommonUtils;

public class WeakListenerList
{
  public WeakListenerList()
  {
  }
  
  public WeakListenerList(WeakListenerList list)
  {
    // Both objects start with the same unmodifiable list; later writes replace only their own
    // field.
    listeners = list.listeners;
  }
  
  public void add(Object l)
  {
    synchronized(this)
    {
      boolean contains = false;
      List keep = new ArrayList();
      for(WeakReference<Object> ref : (List<WeakReference<Object>>)listeners)
      {
        // Collected entries are pruned here; an identical listener already present is kept, so
        // adding twice stores one reference.
        if (ref.get() == null) continue;
        if (ref.get() == l)
          contains = true;
        keep.add(ref);
      }
      if (!contains)
        keep.add(new WeakReference<Object>(l));
      listeners = Collections.unmodifiableList(keep);
    }
  }
  
  public void remove(Object l)
  {
    synchronized(this)
    {
      List keep = new ArrayList();
      for(WeakReference<Object> ref : (List<WeakReference<Object>>)listeners)
      {
        if (ref.get() == null || ref.get() == l) continue;
        keep.add(ref);
      }
      listeners = Collections.unmodifiableList(keep);
    }
  }
  
  public List getReferents()
  {
    List listeners = this.listeners;
    List referents = new ArrayList();
    for(int i=0; i < listeners.size(); i++)
    {
      Object l = ((WeakReference)listeners.get(i)).get();
      if (l == null) continue;
      referents.add(l);
    }
    return referents;
  }
  
  public boolean contains(Object l)
  {
    List listeners = this.listeners;
    for(int i=0; i < listeners.size(); i++)
    {
      WeakReference ref = (WeakReference)listeners.get(i);
      if (ref.get() == l) return true;
    }
    return false;
  }
  
  public void clear()
  {
    synchronized(this)
    {
      listeners = Collections.emptyList();
    }
  }
  
  public List getEntries()
  {
    // Returns the raw WeakReference snapshot; callers must dereference each entry and skip nulls.
    return listeners;
  }
  
  public boolean isEmpty()
  {
    List listeners = this.listeners;
    if (CommonUtils.isEmpty(listeners)) return true;
    for(int i=0; i < listeners.size(); i++)
    {
      if(((WeakReference)listeners.get(i)).get() == null)
        continue;
      return false;
    }
    synchronized(this)
    {
      // The empty list is installed only if no writer replaced the snapshot since it was read, so
      // a concurrent add is not lost.
      if (this.listeners == listeners)
        this.listeners = Collections.emptyList();
    }
    return true;
  }
  
  private volatile List listeners = Collections.emptyList();
}
