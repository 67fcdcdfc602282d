/*
 * Field holder for one drag: figure, area, start, current and end points, and payload.
 */
package com.melsanex.platform.ui.draw.graph;

import java.awt.geom.Point2D;

public class DragState
{
  CompositeGraph figure;
  Point2D startPoint, currentPoint;
  ChartGraph area;
  Point2D endPoint;
  Object payload;
  
}
