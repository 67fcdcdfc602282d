package com.melsanex.platform.ui.draw.graph;

/**
 * Interface representing an operation that accepts double, double values.
 */
public interface PointConsumer  {
  /** Performs the operation */
  public void accept(double x0, double y0);
}
