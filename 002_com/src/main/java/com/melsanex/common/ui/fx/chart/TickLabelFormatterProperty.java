package com.melsanex.common.ui.fx.chart;

import java.util.Objects;

import javafx.beans.property.ObjectPropertyBase;

class TickLabelFormatterProperty extends ObjectPropertyBase {
  final DateAxis axis;

  TickLabelFormatterProperty(DateAxis axis) {
    super();
    this.axis = Objects.requireNonNull(axis);
  }

  /**
   * Under auto ranging the range comes from the data, so a formatter change alone triggers no
   * relayout.
   */
  protected void invalidated() {
    if (!axis.isAutoRanging()) {
      axis.invalidateRange();
      axis.requestAxisLayout();
    }
  }

  public Object getBean() {
    // Unlike the bound properties, the bean is this property and not the axis.
    return this;
  }

  public String getName() {
    return "tickLabelFormatter";
  }
}
