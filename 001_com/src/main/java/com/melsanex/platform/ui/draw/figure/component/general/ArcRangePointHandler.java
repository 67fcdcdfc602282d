/*
 * Writes the component's left and right x positions, converted through the graph's toX, into the
 * stored "left" and "right" points that the arc-range figure uses.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import components.ComponentDescriptor;
import components.PointHandler;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.awt.geom.Point2D;

class ArcRangePointHandler extends PointHandler {
  ArcRangePointHandler(ChartModel model, ComponentDescriptor  descriptor) {
    super(model, descriptor);
  }

  @Override
  protected void updatePoints(BaseGraph graph, Point2D point) {
    data.setPoint("left", graph.toX(component.getLeftX()));
    data.setPoint("right", graph.toX(component.getRightX()));
  }
}
