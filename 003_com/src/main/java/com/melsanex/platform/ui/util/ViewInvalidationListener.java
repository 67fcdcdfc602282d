/*
 * Calls refreshView on its owner each time an observed JavaFX value becomes invalid. A null owner
 * is rejected when the listener is built.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class ViewInvalidationListener implements InvalidationListener
{
  final Refreshable owner;

  ViewInvalidationListener(Refreshable owner)
  {
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  @Override // InvalidationListener
  public void invalidated(Observable o)
  {
    owner.refreshView();
  }
}
