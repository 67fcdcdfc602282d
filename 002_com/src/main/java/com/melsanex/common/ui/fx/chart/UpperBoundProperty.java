package com.melsanex.common.ui.fx.chart;

import java.time.LocalDateTime;
import java.util.Objects;

import javafx.beans.property.ObjectPropertyBase;

class UpperBoundProperty extends ObjectPropertyBase {
  final DateAxis axis;

  UpperBoundProperty(DateAxis axis, LocalDateTime value) {
    super(value);
    this.axis = Objects.requireNonNull(axis);
  }

  /**
   * A manual bound change matters only when auto ranging is off, in which case the range is
   * recomputed and the axis laid out again.
   */
  protected void invalidated() {
    if (!axis.isAutoRanging()) {
      axis.invalidateRange();
      axis.requestAxisLayout();
    }
  }

  public Object getBean() {
    return axis;
  }

  public String getName() {
    return "upperBound";
  }
}
