/*
 * Places a channel with the mouse, either by three clicks or by a drag followed by one click. The
 * first two clicks (or the drag) fix the base line; the last click sets how far the parallel line
 * lies from it. While the mouse moves, onHover redraws the pending lines as a preview, and the
 * final click turns the screen points into four snapped coordinates and commits them. The
 * awaitingStart flag and the inherited clickCount select the step, and reset returns every field
 * to its starting state so the reusable tool can draw again.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import app.chart.tools.LineDrawing;

class ChannelDrawHandler extends ComponentTool {
  /**
   * Preview of the base line; hover rewrites its ends once the parallel line exists.
   */
  LineDrawing baseLine;
  /**
   * Preview of the offset line; null until the base line's end is fixed.
   */
  LineDrawing parallelLine;
  /**
   * True in click mode; a drag start sets it false so the next click goes straight to the final
   * step.
   */
  boolean awaitingStart = true;
  /**
   * Fixed ends of the base line in screen space, kept apart from baseLine because hover moves
   * baseLine's ends.
   */
  Point2D firstPoint;
  Point2D lastPoint;

  ChannelDrawHandler(CompositeGraph graph, ToolDescriptor component) { super(graph, component); }

  @Override
  public boolean isReusable() { return true; }

  @Override
  public Enums.Cursor getCursor(ChartGraph graph, Point2D p, MouseEvent e) { return Enums.Cursor.CHANNEL_CURSOR1; }

  @Override
  public void reset() {
    super.reset();
    awaitingStart = true;
    parallelLine = null;
    baseLine = null;
    lastPoint = null;
    firstPoint = null;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D p, MouseEvent e) {
    // In drag mode awaitingStart is false, so the click falls through to the final step below.
    if (awaitingStart) {
      if (clickCount == 0) {
        firstPoint = p;
        // A zero-length line at the click; hover stretches its end until the second click.
        baseLine = new LineDrawing(p, p, resolveLineInfo(), graph);
        pendingItems.add(baseLine);
        graph.addFiguresAndNotify(baseLine);
        clickCount++;
        return true;
      }
      // The parallel line starts on top of the base line and is moved off it by onHover.
      if (clickCount == 1) {
        Point2D p2 = constrainPoint(e, p);
        lastPoint = p2;
        baseLine.setEndPoint(p2);
        parallelLine = new LineDrawing(baseLine.getStartPoint(), p2, resolveLineInfo(), graph);
        pendingItems.add(parallelLine);
        graph.addFiguresAndNotify(parallelLine);
        clickCount++;
        return true;
      }
    }
    // Final point: offset the parallel line through it and store the four corners
    double slope = GeometryUtil.getSlope(baseLine.getStartPoint(), baseLine.getEndPoint());
    double b1 = (baseLine.getStartY() - slope * baseLine.getStartX());
    double b2 = (p.getY() - slope * p.getX());
    // The span covers all three x values, so a click beyond the base line's ends widens both
    // lines; a click at x 15 above makes x2 15.
    double x1 = minOf(baseLine.getStartX(), baseLine.getEndX(), p.getX());
    double x2 = maxOf(baseLine.getStartX(), baseLine.getEndX(), p.getX());
    Point2D pt1 = createPoint(x1, slope * x1 + b1);
    Point2D pt2 = createPoint(x2, slope * x2 + b1);
    Point2D pt3 = createPoint(x1, slope * x1 + b2);
    Point2D pt4 = createPoint(x2, slope * x2 + b2);
    // Base line ends are stored as top points and offset line ends as bottom points, whatever
    // their screen order.
    component.setCoordinate("topLeft", graph.pointToSnappedCoordinate(pt1));
    component.setCoordinate("topRight", graph.pointToSnappedCoordinate(pt2));
    component.setCoordinate("bottomLeft", graph.pointToSnappedCoordinate(pt3));
    component.setCoordinate("bottomRight", graph.pointToSnappedCoordinate(pt4));
    commit2(e);
    return true;
  }

  @Override
  public void onHover(ChartGraph graph, Point2D p, MouseEvent e) {
    // Before the second point, only the base line's end follows the constrained mouse.
    if (baseLine != null && parallelLine == null) {
      p = constrainPoint(e, p);
      baseLine.setEndPoint(p);
      graph.onSizeChanged();
    } else if (parallelLine != null) {
      // Uses the stored ends, not baseLine, which the lines below overwrite on every hover.
      Point2D p1 = firstPoint;
      Point2D p2 = lastPoint;
      double slope = GeometryUtil.getSlope(p1, p2);
      double b1 = (p1.getY() - slope * p1.getX());
      double b2 = (p.getY() - slope * p.getX());
      double x1 = Util.min(p1.getX(), p2.getX(), p.getX());
      double x2 = Util.max(p1.getX(), p2.getX(), p.getX());
      Point2D pt1 = createPoint(x1, slope * x1 + b2);
      Point2D pt2 = createPoint(x2, slope * x2 + b2);
      parallelLine.setStartPoint(pt1);
      parallelLine.setEndPoint(pt2);
      pt1 = createPoint(x1, slope * x1 + b1);
      pt2 = createPoint(x2, slope * x2 + b1);
      baseLine.setStartPoint(pt1);
      baseLine.setEndPoint(pt2);
      graph.onSizeChanged();
    }
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D p, MouseEvent e) {
    // Starting a drag fixes the first point and switches off click mode for this placement.
    lastPoint = p;
    firstPoint = p;
    awaitingStart = false;
    baseLine = new LineDrawing(p, p, resolveLineInfo(), graph);
    pendingItems.add(baseLine);
    graph.addFiguresAndNotify(baseLine);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D p, MouseEvent e, Point2D last) {
    Point2D p1 = constrainPoint(e, p);
    lastPoint = p1;
    baseLine.setEndPoint(p1);
    graph.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D p, MouseEvent e) {
    Point2D p2 = constrainPoint(e, p);
    lastPoint = p2;
    baseLine.setEndPoint(p2);
    // Setting clickCount to 2 leaves the state matching the click path after its second click.
    clickCount = 2;
    parallelLine = new LineDrawing(baseLine.getStartPoint(), p2, resolveLineInfo(), graph);
    pendingItems.add(parallelLine);
    graph.addFiguresAndNotify(parallelLine);
    graph.onSizeChanged();
  }

  /**
   * Before any base line exists the point passes through; in horizontal mode it keeps the start's
   * y, otherwise the inherited overload applies the event's constraint along the base line.
   */
  Point2D constrainPoint(MouseEvent e, Point2D p) {
    if (component == null || baseLine == null) return p;
    if (component.getSettings().is("horizontal"))
      return createPoint(p.getX(), baseLine.getStartPoint().getY());
    else return constrainPoint(e, baseLine.getStartPoint(), baseLine.getEndPoint(), p);
  }
}
