/*
 * Creates arrow components either with two clicks or with one drag. The first point stores the
 * snapped start coordinate and adds a zero-length preview line. The second point stretches that
 * line, stores the end, and derives control points for the arrow type, and commit2 finishes the
 * component. State is shared through the inherited clickCount, endHandle, pendingItems and
 * component, so startArrow must run before finishArrow can have any effect.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class ArrowCreator extends ComponentTool {
  Enums.ArrowType arrowType;

  ArrowCreator(CompositeGraph chartPanel, ToolDescriptor descriptor, Enums.ArrowType arrowType) {
    super(chartPanel, descriptor);
    this.arrowType = arrowType;
  }
  
  @Override
  public boolean handleClick(ChartGraph chart, Point2D e, MouseEvent evt) {
    // Only the first click starts the arrow; any click after it finishes the arrow and commits it.
    if (clickCount == 0) {
      startArrow(chart, e);
      ++clickCount;
    }
    else {
      finishArrow(chart, e);
      commit2(evt);
    }
    return true;
  }

  void startArrow(ChartGraph chart, Point2D p) {
    component.setCoordinate("start", chart.pointToSnappedCoordinate(p));
    pendingItems.add(endHandle = new LineDrawing(p, p, resolveLineInfo(), chart));
    chart.addFiguresAndNotify(endHandle);
  }

  void finishArrow(ChartGraph chart, Point2D p) {
    // Without a start preview line there is nothing to stretch, so nothing is stored.
    if (endHandle == null) return;

    endHandle.setEndPoint(p);
    component.setCoordinate("end", chart.pointToSnappedCoordinate(p));
    Coordinate startPoint = component.getCoordinate("start");
    Coordinate endPoint = component.getCoordinate("end");
    // Control points are placed evenly along the straight line from start to end
    if (arrowType == Enums.ArrowType.QUAD) {
      component.setCoordinateAt("control1",
          startPoint.getTime() + (endPoint.getTime() - startPoint.getTime()) / 2,
          startPoint.getValue() + (endPoint.getValue() - startPoint.getValue()) / 2);
    }
    else if (arrowType == Enums.ArrowType.CUBIC) {
      component.setCoordinateAt("control1",
          startPoint.getTime() + (endPoint.getTime() - startPoint.getTime()) / 3,
          startPoint.getValue() + (endPoint.getValue() - startPoint.getValue()) / 3);
      component.setCoordinateAt("control2",
          startPoint.getTime() + 2 * (endPoint.getTime() - startPoint.getTime()) / 3,
          startPoint.getValue() + 2 * (endPoint.getValue() - startPoint.getValue()) / 3);
    }
    chart.onSizeChanged();
  }

  @Override
  public void onDragStart(ChartGraph chart, Point2D point, MouseEvent evt) {
    startArrow(chart, point);
  }

  @Override
  public void onDrag(ChartGraph chart, Point2D point, MouseEvent evt, Point2D start) {
    finishArrow(chart, point);
  }

  @Override
  public void onDragEnd(ChartGraph chart, Point2D point, MouseEvent evt) {
    // The end point is the one set by the last onDrag call; the release position itself is not
    // applied.
    commit2(evt);
  }
}
