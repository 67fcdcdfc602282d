package com.melsanex.common.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The name ObservableBean uses for NamedPropertyChangeSupport, with the short names it gives its
 * methods. Listeners are held weakly, so registering here does not keep them alive.
 */
public class WeakPropertySupport extends NamedPropertyChangeSupport {

  public WeakPropertySupport(Object source) {
    super(source);
  }

  /** Adds the global and named listeners of other to this support's own. */
  public void copyFrom(NamedPropertyChangeSupport other) {
    if (other != null) other.copyListenersTo(this);
  }

  /** Whether l listens to the named property. */
  public boolean hasListener(String name, PropertyChangeListener l) {
    return hasNamedListener(name, l);
  }

  /** Whether anyone listens to the property, by name or to all properties. */
  public boolean hasListeners(String name) {
    return hasNamedListeners(name);
  }

  public void clear() {
    clearListeners();
  }

  /** Sends evt to the listeners of its property and to those of all properties. */
  public void fire(PropertyChangeEvent evt) {
    dispatchEvent(evt);
  }

  /** Sends the change unless the two values are equal; numbers of other types arrive boxed. */
  public void fire(String name, Object oldValue, Object newValue) {
    firePropertyChange(name, oldValue, newValue);
  }

  public void fire(String name, int oldValue, int newValue) {
    firePropertyChange(name, oldValue, newValue);
  }

  public void fire(String name, boolean oldValue, boolean newValue) {
    firePropertyChange(name, oldValue, newValue);
  }
}
