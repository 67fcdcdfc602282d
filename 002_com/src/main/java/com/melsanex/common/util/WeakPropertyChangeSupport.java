package com.melsanex.common.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The name some callers use for NamedPropertyChangeSupport, with the other names they give its
 * methods. Listeners are held weakly, so registering here does not keep them alive.
 */
public class WeakPropertyChangeSupport extends NamedPropertyChangeSupport {

  public WeakPropertyChangeSupport(Object source) {
    super(source);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { addListener(l); }
  public void removePropertyChangeListener(PropertyChangeListener l) { removeListener(l); }
  public void addPropertyListener(String name, PropertyChangeListener l) { addNamedListener(name, l); }
  public void removePropertyListener(String name, PropertyChangeListener l) { removeNamedListener(name, l); }

  /** Sends evt to the listeners of its property and to those of all properties. */
  public void firePropertyChange(PropertyChangeEvent evt) { dispatchEvent(evt); }

  public void removeAllListeners() { clearListeners(); }
  public void removeAll() { clearListeners(); }
  public void clear() { clearListeners(); }
}
