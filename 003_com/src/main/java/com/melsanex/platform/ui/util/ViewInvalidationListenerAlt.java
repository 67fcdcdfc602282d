/*
 * On each invalidation of an observed value, calls the owner's refreshView. The owner must be
 * non-null, which is checked when the listener is built.
 */
package com.melsanex.platform.ui.util;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class ViewInvalidationListenerAlt implements InvalidationListener
{
  final Refreshable owner;

  ViewInvalidationListenerAlt(Refreshable owner)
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
