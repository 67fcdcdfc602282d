/*
 * Creation tool for the time cycle: as a box drag proceeds, it stores the drag's start and end
 * points, snapped to chart coordinates, as the component's "left" and "right" coordinates.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.BoxTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

class RangeFillPointHandler extends BoxTool {

  RangeFillPointHandler(CompositeGraph canvas, ToolDescriptor descriptor) {
    super(canvas, descriptor);
  }

  @Override
  protected void updateCorners(ChartGraph chartGraph, Point2D cp) {
    component.setCoordinate("left", chartGraph.pointToSnappedCoordinate(startHandle.getStartPoint())); 
    component.setCoordinate("right", chartGraph.pointToSnappedCoordinate(startHandle.getEndPoint())); 
  }
}
