package com.melsanex.platform.ui.draw.figure.component.general;

import java.awt.geom.Point2D;

import app.icons.BoxTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.DoubleValueInfo;

/**
 * Drag behavior for a component drawn by pressing and dragging the mouse on the chart.
 * Stores the left and right coordinates and the height of the dragged box.
 */
class SpanDragHandler extends BoxTool {

  SpanDragHandler(CompositeGraph pane, ToolDescriptor dd) {
    super(pane, dd);
  }

  @Override
  protected void updateCorners(ChartGraph g, Point2D startPt) {
    // The box's start and end points become the "left" and "right" coordinates unsnapped, so they
    // follow the raw mouse position.
    component.setCoordinate("left", g.pointToRawCoordinate(startHandle.getStartPoint()));
    component.setCoordinate("right", g.pointToRawCoordinate(startHandle.getEndPoint()));
    // The dragged box height is stored as a setting rather than a coordinate.
    component.getSettings().set("height", new DoubleValueInfo(startHandle.getHeight()));
  }
}
