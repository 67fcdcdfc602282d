/*
 * Holds one drag's target graph, handle, start, last and end points, and user data.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.geom.Point2D;

public class DragState {
  CompositeGraph target;
  Point2D startPoint;
  Point2D endPoint;
  Graph handle;
  Point2D lastPoint;
  Object userData;
}
