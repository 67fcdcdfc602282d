/*
 * Supplies the drawing tool for the time cycle: each point update copies the drawing's left and
 * right points, converted through the graph, into the component instance as "left" and "right".
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.geom.Point2D;

import ratio.ActionDefinition;
import ratio.PointDrawTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class RangeDrawTool extends PointDrawTool {
  RangeDrawTool(CompositeGraph chart, ActionDefinition def) {
    super(chart, def);
  }

  @Override
  protected void updatePoints(Graph graph, Point2D pt) {
    instance.setPoint("left", graph.toPoint(drawing.getLeftPoint()));
    instance.setPoint("right", graph.toPoint(drawing.getRightPoint()));
  }

}
