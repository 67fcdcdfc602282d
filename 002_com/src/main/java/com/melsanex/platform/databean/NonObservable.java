package com.melsanex.platform.databean;

import java.beans.PropertyChangeListener;

/**
 * Mix-in interface that indicates this object is NOT observable:
 * adding or removing property change listeners does nothing.
 */
public interface NonObservable extends Observable {
  /**
   * Overrides make listener registration a no-op, so implementers never emit property change
   * events.
   */
  @Override
  default void addPropertyChangeListener(PropertyChangeListener listener) {}
  default void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {}
  @Override
  default void removePropertyChangeListener(PropertyChangeListener listener) {}
  default void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {}
}
