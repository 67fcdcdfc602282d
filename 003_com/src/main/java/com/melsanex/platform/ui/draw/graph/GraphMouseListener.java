/*
 * Callbacks for mouse presses and value changes on a drawable area; both default to doing nothing,
 * so implementers override only what they need.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.ui.draw.graph.GraphElements.ChartElement;

import java.awt.geom.Point2D;

public interface GraphMouseListener
{
  default void onMouseDown(DrawableArea d, ChartElement axis, Point2D p) {}
  default void onValueChange(DrawableArea d, Object value) {} 
}
