/*
 * Draws a polyline, optionally filled, through the chart coordinates in the "coords" setting, and
 * lets the whole figure be dragged or shifted. refreshState copies the stored list into points;
 * onDrag and shiftItems rewrite points in place, and refresh writes points back to the setting.
 * onMousePress snapshots every point in screen space, and onDrag relies on that snapshot and on
 * dragOrigin, so a press must come before any drag.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentModel;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

/** Draws a path through the coordinates stored in the "coords" setting */
public class PathComponent2 extends MultiPointDrawing {
  LabeledPoint startHandle = new LabeledPoint(this);
  LabeledPoint endHandle = new LabeledPoint(this);
  LineInfo line;
  ColorInfo fill;

  List points;
  Path2D path;
  Point2D dragOrigin;
  List dragPoints;

  PathComponent2(ComponentModel figure, ChartGraph graph) {
    super(figure, graph);
    // The end points are labeled "start" and "end" but disabled; their coordinates are only set
    // from the first and last entries of points.
    addLabeledPoint(startHandle, "start");
    addLabeledPoint(endHandle, "end");
    startHandle.setEnabled(false);
    endHandle.setEnabled(false);
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    var settings = figure.getSettings();
    line = (LineInfo)settings.get("line");
    fill = (ColorInfo)settings.get("fill");
    // The setting must be non-null, since copying null throws; an empty list is allowed and leaves
    // the handles where they were.
    var list = (List)settings.get("coords");
    // Copied so edits to points change the stored list only through refresh.
    points = new ArrayList<>(list);
    if (!Util.isEmpty(list)) {
      startHandle.setCoordinate((Coordinate)list.getFirst());
      endHandle.setCoordinate((Coordinate)list.getLast());
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    figure.getSettings().set("coords", points);
  }

  @Override
  public boolean contains(Point2D p) {
    if (super.contains(p)) return true;
    return GeometryUtil.containsPoint(path, p);
  }

  @Override
  public void onMousePress(MouseEvent event, Point2D p) {
    dragOrigin = p;
    ChartGraph graph = getChartPanel();
    // Screen points are stored in the same order as points, so onDrag can pair them by index.
    var points2 = new ArrayList<>();
    for (Coordinate p2 : (List<Coordinate>)points)
      points2.add(graph.coordinateToPoint(p2));
    dragPoints = points2;
  }

  @Override
  public void shiftItems(double dx, double dy) {
    ChartGraph g = getChartPanel();
    // Each coordinate goes to screen space, moves by dx and dy in pixels and converts back: screen
    // (120, 80) shifted by (5, -10) becomes (125, 70).
    for (int i = 0; i < points.size(); i++) {
      Point2D p2 = g.coordinateToPoint((Coordinate)points.get(i));
      points.set(i, g.xyToCoordinate(p2.getX() + dx, p2.getY() + dy));
    }
    if (!Util.isEmpty(points)) {
      startHandle.setCoordinate((Coordinate)points.getFirst());
      endHandle.setCoordinate((Coordinate)points.getLast());
    }
    updateExtremes();
    // Unlike onDrag, which only notifies the graph, a shift marks the figure modified and commits
    // at once.
    setModified(true);
    commitChanges();
  }

  @Override
  public void onDrag(MouseEvent event, Point2D p2) {
    // Offsets are measured from the press point, not from the previous drag event: a press at
    // (100, 100) and a drag to (130, 90) move every snapshot point by (30, -10).
    double dx = p2.getX() - dragOrigin.getX();
    double dy = p2.getY() - dragOrigin.getY();
    ChartGraph g = getChartPanel();
    for (int i = 0; i < points.size(); i++) {
      Point2D p = (Point2D)dragPoints.get(i);
      points.set(i, g.xyToCoordinate(p.getX() + dx, p.getY() + dy));
    }
    if (!Util.isEmpty(points)) {
      startHandle.setCoordinate((Coordinate)points.getFirst());
      endHandle.setCoordinate((Coordinate)points.getLast());
    }
    updateExtremes();
    g.onFiguresChanged();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    ChartGraph g = getChartPanel();
    // A fresh path is built each time; with no points it stays empty, so paint still has a
    // non-null path to fill and draw.
    Path2D.Double path = new Path2D.Double();
    if (!Util.isEmpty(points)) {
      boolean first = true;
      for (Coordinate p : (List<Coordinate>)points) {
        if (first) {
          startHandle.setCoordinate(p);
          Point2D p2 = g.coordinateToPoint(p);
          path.moveTo(p2.getX(), p2.getY());
          first = false;
        }
        else {
          Point2D p2 = g.coordinateToPoint(p);
          path.lineTo(p2.getX(), p2.getY());
        }
      }
      endHandle.setCoordinate((Coordinate)points.getLast());
    }
    this.path = path;
  }

  @Override
  public void paint(FXGraphics2D gc) {
    if (fill.isEnabled()) {
      gc.setPaint(fill.getValue());
      gc.fill(path);
    }
    applyLine(gc, line);
    gc.draw(path);
    restoreStyle(gc);
  }

}
