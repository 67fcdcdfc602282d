/*
 * Builds a three-point wedge from an origin, the end of a first arm, and the end of a second arm.
 * Clicks or a drag set the first arm, and hovering stretches whichever preview line is live,
 * chosen by clickCount. The final click snaps the second end according to the wedge type, then
 * stores origin, endPoint1 and endPoint2 and commits. Together, dragging and clickCount record the
 * current step; reset clears both extra fields.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class WedgeCreator extends ComponentTool {
  Enums.WedgeType wedgeType;
  /**
   * Set from drag start to drag end; while it is set, handleClick skips the preview steps.
   */
  boolean dragging = false;
  LineDrawing secondLine;

  WedgeCreator(CompositeGraph chartPanel, ToolDescriptor descriptor, Enums.WedgeType wedgeType) {
    super(chartPanel, descriptor);
    this.wedgeType = wedgeType;
  }

  @Override
  public void reset() {
    super.reset();
    dragging = false;
    secondLine = null;
  }
  
  @Override
  public boolean handleClick(ChartGraph chart, Point2D e, MouseEvent evt) {
    if (!dragging) {
      // The first click places a zero-length preview of the first arm.
      if (clickCount == 0) {
        pendingItems.add(endHandle = new LineDrawing(e, e, resolveLineInfo(), chart));
        chart.addFiguresAndNotify(endHandle);
        ++clickCount;
        return true;
      }
      else if (clickCount == 1) {
        endHandle.setEndPoint(e);
        chart.onFiguresChanged();
        ++clickCount;
        pendingItems.add(secondLine = new LineDrawing(endHandle.getStartPoint(), e, resolveLineInfo(), chart));
        chart.addFiguresAndNotify(secondLine);
        return true;
      }
    }

    // Reached on the third click, or on the first click after a drag has set both arms. FREE_FORM,
    // and any type not handled in the switch, keeps the cursor point.
    component.setCoordinate("origin", chart.pointToSnappedCoordinate(endHandle.getStartPoint()));
    component.setCoordinate("endPoint1", chart.pointToSnappedCoordinate(endHandle.getEndPoint()));
    Point2D pnt = e;
    switch (wedgeType) {
      case ANGLE: {
        // Second arm gets the same length as the first, in the direction of the cursor
        double r = GeometryUtil.distance(endHandle.getEndPoint(), endHandle.getStartPoint());
        double theta = GeometryUtil.angle(endHandle.getStartPoint(), pnt);
        double x = endHandle.getStartPoint().getX() + r*Math.cos(theta);
        double y = endHandle.getStartPoint().getY() + r*Math.sin(theta);
        pnt = toPoint(x, y);
        break;
      }
      case SQUARE: {
        // Second arm ends at the same height as the first one
        double slope = GeometryUtil.slope(endHandle.getStartPoint(), pnt);
        // A horizontal cursor line never reaches the first arm's end height, so the cursor is kept.
        if (slope == 0) break;
        // Example: with origin (0,0), a first arm ending at y 40 and the cursor at (10,20), slope
        // is 2 and b is 0, so x is 40/2 = 20 and the end is (20,40).
        double b = endHandle.getStartPoint().getY()-slope*endHandle.getStartPoint().getX();
        // With a vertical cursor line the slope is not finite and x is the origin's x.
        double x = Double.isFinite(slope) ? (endHandle.getEndPoint().getY()-b)/slope : endHandle.getStartPoint().getX();
        double y = endHandle.getEndPoint().getY();
        pnt = toPoint(x, y);
        break;
      }
    }
    component.setCoordinate("endPoint2", chart.pointToSnappedCoordinate(pnt));
    
    commit2(evt);
    return true;
  }

  @Override
  public void onDragStart(ChartGraph chart, Point2D point, MouseEvent evt) {
    dragging = true;
    // The drag counts as the first click, so hover and later clicks follow the click path.
    clickCount = 1;
    pendingItems.add(endHandle = new LineDrawing(point, point, resolveLineInfo(), chart));
    chart.addFiguresAndNotify(endHandle);
  }

  @Override
  public void onDrag(ChartGraph chart, Point2D point, MouseEvent evt, Point2D start) {
    endHandle.setEndPoint(point);
    chart.onFiguresChanged();
  }

  @Override
  public void onDragEnd(ChartGraph chart, Point2D point, MouseEvent evt) {
    endHandle.setEndPoint(point);
    // With clickCount at 2, hover now moves the second line and the next click commits.
    ++clickCount;
    pendingItems.add(secondLine = new LineDrawing(endHandle.getStartPoint(), point, resolveLineInfo(), chart));
    dragging = false;
    chart.addFiguresAndNotify(secondLine);
  }

  @Override
  public void onHover(ChartGraph chart, Point2D point, MouseEvent evt) {
    // No preview line exists before the first click or drag.
    if (endHandle == null) return;

    if (clickCount == 1) {
      endHandle.setEndPoint(point);
      chart.onSizeChanged();
    }
    else if (clickCount == 2) {
      secondLine.setEndPoint(point);
      chart.onSizeChanged();
    }
  }
}
