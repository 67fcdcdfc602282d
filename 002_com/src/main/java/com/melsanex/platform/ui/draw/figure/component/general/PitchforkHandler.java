/*
 * Builds a pitchfork from three points: an origin and two swing points gathered in pixels by
 * clicks, or by a drag for the first two. clickCount drives the steps: 0 stores the origin, 1
 * stores swing1, and any later click saves all three as snapped coordinates and commits. Preview
 * LineDrawings go into pendingItems and onto the graph, and onHover reshapes them as the pointer
 * moves. reset clears the points and previews, and the tool is reusable.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

import app.chart.tools.LineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class PitchforkHandler extends ComponentTool {
  /**
   * Pixel positions; they become chart coordinates only on the final click.
   */
  Point2D origin, swing1;
  LineDrawing mainLine, upperLine, lowerLine, medianLine;

  PitchforkHandler(CompositeGraph graph, ToolDescriptor descriptor) {
    super(graph, descriptor);
  }

  @Override
  public boolean isReusable() {
    return true;
  }

  @Override
  public void reset() {
    super.reset();
    // onHover tests origin, swing1 and upperLine for null, so clearing them restarts the preview
    // from scratch.
    medianLine = lowerLine = upperLine = mainLine = null;
    swing1 = origin = null;
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph gr, Point2D point, MouseEvent e) {
    return Enums.Cursor.FORK_CURSOR1;
  }

  @Override
  public boolean handleClick(ChartGraph gr, Point2D point, MouseEvent e) {
    if (clickCount == 0) {
      origin = point;
      // The main preview starts as a zero-length line at the click point.
      LineDrawing l1 = new LineDrawing(point, point, resolveLineInfo(), gr, false);
      pendingItems.add(mainLine = l1);
      gr.addFiguresAndNotify(mainLine);
      clickCount++;
      return true;
    } else if (clickCount == 1) {
      swing1 = point;
      clickCount++;
      return true;
    } else {
      // The third click converts all stored pixel points to snapped coordinates before committing.
      component.setCoordinate("origin", gr.pointToSnappedCoordinate(origin));
      component.setCoordinate("swing1", gr.pointToSnappedCoordinate(swing1));
      component.setCoordinate("swing2", gr.pointToSnappedCoordinate(point));
      commit2(e);
      return true;
    }
  }

  @Override
  public void onDragStart(ChartGraph gr, Point2D point, MouseEvent e) {
    // A drag starts with both points at the press point and then moves swing1.
    swing1 = point;
    origin = point;
    LineDrawing l1 = new LineDrawing(point, point, resolveLineInfo(), gr);
    pendingItems.add(mainLine = l1);
    gr.addFiguresAndNotify(mainLine);
  }

  @Override
  public void onDrag(ChartGraph gr, Point2D point, MouseEvent e, Point2D lastPoint) {
    swing1 = point;
    mainLine.setEndPoint(point);
    gr.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph gr, Point2D point, MouseEvent e) {
    swing1 = point;
    mainLine.setEndPoint(point);
    // After a drag two points are set, so the next click supplies the third one.
    clickCount = 2;
    gr.onSizeChanged();
  }

  @Override
  public void onHover(ChartGraph gr, Point2D point, MouseEvent e) {
    Point2D swing2 = point;
    // Nothing is previewed before an origin exists.
    if (origin == null) return;

    final Rectangle2D bds = gr.getBounds();
    // With only the origin set, preview a ray from the origin through the pointer to the right
    // edge, the left edge if the pointer is left of it, or the pointer's x if vertical.
    if (swing1 == null) {
      // Show the line starting at the origin and going to the current point
      Point2D intersectOrigin = point;
      double right = bds.getMaxX();
      if (GeometryUtil.isVertical(intersectOrigin, origin))
        right = intersectOrigin.getX();
      else if (intersectOrigin.getX() < origin.getX())
        right = bds.getX();
      // When the pointer is on the origin there is no direction, so the line stays zero length.
      if (point.equals(origin))
        mainLine.setEndPoint(point);
      else
        mainLine.setEndPoint(GeometryUtil.projectToX(origin, point, right));
      gr.onSizeChanged();
      return;
    }

    // The median ray aims at tmp, which projectPoint derives from swing1 and the pointer, and it
    // reaches the same edges as the ray above.
    Point2D tmp = GeometryUtil.projectPoint(swing1, point);
    double right = bds.getMaxX();
    if (GeometryUtil.isVertical(tmp, origin))
      right = point.getX();
    else if (tmp.getX() < origin.getX())
      right = bds.getX();
    mainLine.setEndPoint(GeometryUtil.projectToX(origin, tmp, right));

    Point2D start1 = null, start2 = null;
    // A vertical median gives vertical tines running 50 px past the top or bottom edge, on the
    // side the median points to.
    if (GeometryUtil.isVertical(origin, tmp)) {
      if (tmp.getY() < origin.getY()) {
        start1 = toPoint(swing1.getX(), -50.0);
        start2 = toPoint(swing2.getX(), -50.0);
      } else {
        start1 = toPoint(swing1.getX(), bds.getMaxY() + 50);
        start2 = toPoint(swing2.getX(), bds.getMaxY() + 50);
      }
    } else {
      // Parallel lines through both swing points, using the median line's slope
      double slope = GeometryUtil.slope(origin, tmp);
      // Intercepts put each tine through its swing point with the median's slope, e.g. slope 0.5
      // through (100, 200) gives b 150 and y 400 at x 500.
      double b1 = swing1.getY() - slope * swing1.getX();
      double b2 = swing2.getY() - slope * swing2.getX();
      start1 = toPoint(right, slope * right + b1);
      start2 = toPoint(right, slope * right + b2);
    }
    // The first hover after swing1 creates the two tines and the swing1-to-pointer line; later
    // hovers only move their free ends, since swing1 is fixed.
    if (upperLine == null) {
      pendingItems.add(upperLine = new LineDrawing(swing1, start1, resolveLineInfo(), gr, false));
      pendingItems.add(lowerLine = new LineDrawing(swing2, start2, resolveLineInfo(), gr, false));
      pendingItems.add(medianLine = new LineDrawing(swing1, swing2, resolveLineInfo(), gr, false));
      gr.addFigures(upperLine, lowerLine, medianLine);
    } else {
      upperLine.setEndPoint(start1);
      lowerLine.setStartPoint(swing2);
      lowerLine.setEndPoint(start2);
      medianLine.setEndPoint(swing2);
    }
    gr.onSizeChanged();
  }
}
