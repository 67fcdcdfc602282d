package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.collections.ListChangeListener;

/**
 * Updates the layout of the DockHome whenever the observed list changes.
 * 
 */
class ReorderListener implements ListChangeListener {
  final DockHome owner;

  ReorderListener(DockHome owner) {
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  /**
   * Every kind of list change triggers a full relayout; the change details are not examined.
   */
  public void onChanged(ListChangeListener.Change change) {
    owner.updateHomeLayout();
  }
}
