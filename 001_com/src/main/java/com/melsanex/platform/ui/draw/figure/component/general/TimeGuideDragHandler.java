/*
 * Handles placing a time guide with the mouse. While the pointer moves, updateGuide shows a
 * preview vertical line and a time-axis label under the id "__GUIDE__". The preview follows the
 * pointer from one graph to another. A drag stores the time under the pointer in the "time"
 * setting and ends the drag. cleanup removes the preview label.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import components.ComponentDescriptor;
import components.ComponentHandler;
import guides.GuideLine;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import config.DateTimeValue;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class TimeGuideDragHandler extends ComponentHandler {
  TimeGuideDragHandler(ChartModel model, ComponentDescriptor descriptor) {
    super(model, descriptor);
  }

  @Override
  public Enums.Cursor getCursor(BaseGraph graph, Point2D p, MouseEvent e) {
    return Enums.Cursor.TIME_LABEL_CURSOR;
  }

  @Override
  public boolean handleDrag(BaseGraph graph, Point2D p, MouseEvent e) {
    // The pointer's x is converted to a time before storing, so the setting holds a time rather
    // than a pixel position.
    data.getSettings().set("time", new DateTimeValue(graph.getTimeAtX(p.getX())));
    finishDrag(e);
    return true;
  }

  @Override
  public void cleanup() {
    if (guide != null) {
      BaseGraph graph = (BaseGraph) guide.getGraph();
      // Only the preview's axis label is removed here; the base cleanup runs afterwards.
      graph.getTimeAxis().removeIndicatorLabel("__GUIDE__");
    }
    super.cleanup();
  }


  @Override
  public void updateGuide(BaseGraph graph, Point2D p, MouseEvent e) {
    TimeAxis timeAxis = graph.getTimeAxis();
    // The pointer x is turned into a time and back into an x, so the preview is drawn at the
    // position the axis gives for that time.
    long origTime = graph.getTimeAtX(p.getX());
    double x = graph.getXForTime(origTime);
    // The line runs from the top of the graph down to the top of the time axis.
    double y = timeAxis.getBounds().getY();
    if (guide == null) {
      GuideLine guideLine = new GuideLine(toPoint(x, 0), toPoint(x, y), getLineInfo(), graph, false);
      graph.addItems(guide = guideLine);
    } else if (graph != guide.getGraph()) {
      BaseGraph oldGraph = (BaseGraph) guide.getGraph();
      TimeAxis oldAxis = oldGraph.getTimeAxis();
      // The old label is removed only when the axis differs; on a shared axis,
      // updateIndicatorLabel below overwrites the same id.
      if (oldAxis != timeAxis) oldAxis.removeIndicatorLabel("__GUIDE__");
      oldGraph.removeItems(guide);
      oldGraph.repaint();
      GuideLine guideLine = new GuideLine(toPoint(x, 0), toPoint(x, y), getLineInfo(), graph, false);
      graph.addItems(guide = guideLine);
    } else {
      guide.setStart(toPoint(x, 0));
      guide.setEnd(toPoint(x, y));
    }
    // The preview label uses the chart's crosshair indicator style.
    timeAxis.updateIndicatorLabel("__GUIDE__", origTime, graph.getContainer().getChartSettings().getCrossHairInd());
    graph.repaint();
  }
}
