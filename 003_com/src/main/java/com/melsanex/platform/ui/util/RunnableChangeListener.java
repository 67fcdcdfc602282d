/*
 * Runs one Runnable on every list change notification without reading the change, so any add,
 * remove or reorder triggers it once.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.collections.ListChangeListener;

class RunnableChangeListener implements ListChangeListener
{
  final Runnable action;

  RunnableChangeListener(Refreshable owner, Runnable action)
  {
    this.action = action;
    Objects.requireNonNull(owner);
  }

  @Override
  public void onChanged(ListChangeListener.Change c)
  {
    action.run();
  }
}
