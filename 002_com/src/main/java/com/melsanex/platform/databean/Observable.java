/*
 * Declares the add and remove pair for java.beans property change listeners.
 */
package com.melsanex.platform.databean;

import java.beans.PropertyChangeListener;

public interface Observable
{
  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);
}
