/*
 * Holds one graph interaction's handle, start, last and end points, graph and data.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.geom.Point2D;

public class InteractionState {
  Handle handle;
  Point2D startPoint;
  Point2D lastPoint;
  BaseGraph graph;
  Point2D endPoint;
  Object data;
}
