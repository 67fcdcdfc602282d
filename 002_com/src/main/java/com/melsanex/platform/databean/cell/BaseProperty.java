/*
 * An ObservableValue that holds the current value of one named property of a PropertyBean and
 * keeps it current by listening to the bean's property-change events. Each matching change stores
 * the new value and hands this task to UIUpdater.postAndReplace. doUpdate, the task callback,
 * notifies the single InvalidationListener and pushes the value directly to every registered
 * bypass listener, such as the cells. Once any bypass listener exists, the invalidation listener
 * fires only for the first update, so later changes reach the cells without invalidating the
 * table.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.databean.Observable;
import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class BaseProperty implements Copyable, UIUpdater.Task, PropertyChangeListener, ObservableValue
{
  public BaseProperty(PropertyBean pb, String property, ByPassListener listener)
  {
    // The initial value is read right away, and registering on the bean means the caller must call
    // destroy() to detach.
    value = pb.getProperty(property);
    this.property = property;
    bean = pb;
    bean.addPropertyChangeListener(this);
    if (listener != null)
      addByPassListener(listener);
  }

  public BaseProperty(PropertyBean pb, String property)
  {
    this(pb, property, null);
  }

  @Override
  public void destroy()
  {
    if (bean != null)
      bean.removePropertyChangeListener(this);
    bean = null;
    listener = null;
    // Listeners are reset to an empty array rather than null, so the loops in doUpdate and in
    // add/remove keep working.
    byPassListeners = new ByPassListener[0];
    value = null;
    property = null;
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    // Events for other property names are ignored.
    if (!Util.compare(e.getPropertyName(), property))
      return;
    value = e.getNewValue();
    UIUpdater.postAndReplace(this);
  }

  public void doUpdate()
  {
    // For example, with no bypass listeners every update invalidates. With one bypass listener,
    // only the first update after construction invalidates, and every update still reaches the
    // bypass listeners.
    if (listener != null)
    {
      if (byPassListeners.length == 0)
        listener.invalidated(this);
      else if (first)
      {
        listener.invalidated(this);
        first = false;
      }
    }
    for(ByPassListener bpl : byPassListeners)
      bpl.updated(value);
  }

  @Override
  public Object getValue()
  {
    return value;
  }

  public String getProperty()
  {
    return property;
  }

  public void addListener(InvalidationListener listener)
  {
    // Only one invalidation listener is kept, so adding another one replaces the previous one.
    this.listener = listener;
  }

  public void addByPassListener(ByPassListener byPassListener)
  {
    // Adding a listener that is already registered, compared by identity, does nothing. Each
    // change builds a new array, so a doUpdate loop running over the old array is not disturbed.
    for(ByPassListener bpl : byPassListeners)
    {
      if (bpl == byPassListener)
        return;
    }
    ByPassListener newList[] = new ByPassListener[byPassListeners.length + 1];
    for(int i=0; i<byPassListeners.length; i++)
      newList[i] = byPassListeners[i];
    newList[byPassListeners.length] = byPassListener;
    byPassListeners = newList;
  }

  public void removeByPassListener(ByPassListener byPassListener)
  {
    if (byPassListeners.length < 1)
      return;
    boolean found = false;
    for(ByPassListener bpl : byPassListeners)
    {
      if (bpl == byPassListener)
      {
        found = true;
        break;
      }
    }
    if (!found)
      return;

    // The new array is exactly one shorter, because the search above proved one identity match
    // exists.
    ByPassListener newList[] = new ByPassListener[byPassListeners.length - 1];
    int i = 0;
    for(ByPassListener bpl : byPassListeners)
    {
      if (byPassListener == bpl)
        continue;
      newList[i++] = bpl;
    }
    byPassListeners = newList;
  }

  /**
   * Change listeners are not supported and are silently ignored.
   */
  @Override
  public void addListener(ChangeListener changeListener)
  {
  }

  public void removeListener(InvalidationListener invalidationListener)
  {
    if (this.listener != invalidationListener)
      return;
    this.listener = null;
  }

  public void removeListener(ChangeListener changeListener)
  {
  }

  /** Receives value updates directly, bypassing the invalidation listener. */
  public interface ByPassListener
  {
    public void updated(Object o);
  }

  /**
   * Cleared after the first invalidation that occurs while bypass listeners exist.
   */
  private boolean first = true;
  private Observable bean;
  private InvalidationListener listener = null;
  private ByPassListener[] byPassListeners = new ByPassListener[0];
  protected Object value;
  private String property;
}
