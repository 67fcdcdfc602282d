/*
 * Holds one x/y value pair for use as a hash key. The hash is built once in the constructor from
 * the string form of both values, while equals compares the two doubles with ==. The chart context
 * is kept only to read the theme's axis range fill colour.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.Color;

/** Immutable representation of x/y axis value(s). */
public class AxisValueKey {
  private final double xValue;
  private final double yValue;
  private final int cachedHash;
  private ChartContext settings;

  public AxisValueKey(double xValue, double yValue, ChartContext settings) {
    this.xValue = xValue;
    this.yValue = yValue;
    this.settings = settings;
    this.cachedHash = (xValue + ":" + yValue).hashCode();
  }

  public double getXValue() { return xValue; }
  public double getYValue() { return yValue; }
  public Color getAxisRangeFill2() { return settings.getTheme().getAxisRangeFill(); }

  @Override
  public boolean equals(Object other) {
    if (other == null) return false;
    if (this == other) return true;
    // An argument of another type makes the cast throw, and the catch reports it as not equal.
    try {
      AxisValueKey avk = (AxisValueKey)other;
      return this.xValue == avk.xValue &&  this.yValue == avk.yValue;
    }
    catch (Exception ex) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }
}
