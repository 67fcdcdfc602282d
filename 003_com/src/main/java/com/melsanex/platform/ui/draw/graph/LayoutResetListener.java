package com.melsanex.platform.ui.draw.graph;

import java.util.Objects;

import javafx.collections.ListChangeListener;

/**
 * Marks the layout of the graph invalid whenever the list changes, which triggers a
 * full layout on the next layout request.
 */
class LayoutResetListener implements ListChangeListener {
  final CompositeGraph chartView;

  LayoutResetListener(CompositeGraph chartView) {
    this.chartView = Objects.requireNonNull(chartView);
  }

  @Override
  public void onChanged(Change change) {
    // Any add, remove, replace or permutation invalidates the layout; the change details are not
    // inspected.
    chartView.layoutValid = false;
  }
}
