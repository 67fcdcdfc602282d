/*
 * Lets the user mark a VWAP range with two clicks or a single drag. The first point opens a
 * rectangle handle over the bar under the pointer and puts both the start and end coordinates
 * there. Later pointer moves, the second click and the drag end run updateLine to move the end and
 * refit the handle. A range with no bars resets the tool instead of committing.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.bars.Bar2;
import app.chart.bars.Drawable;
import app.chart.tools.RectangleDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

/** Tool for placing a VWAP over a range of bars. */
class VwapTool extends ComponentTool {
  VwapTool(CompositeGraph graph, ToolDescriptor descriptor) {
    super(graph, descriptor);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph graph, Point2D point, MouseEvent event) {
    return Enums.Cursor.VWAP_CURSOR;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D point, MouseEvent event) {
    // The first click anchors the start and the second click finishes the range; handleClick
    // returns true in both cases.
    if (this.clickCount == 0) {
      createLine(graph, point);

      this.clickCount++;
      return true;
    }
    var b = updateLine(graph, point);
    if (b)
      commit2(event);
    else
      reset();
    return true;
  }

  void createLine(ChartGraph graph, Point2D point) {
    var rect = graph.getBounds();
    var ys = rect.getY();
    var ye = rect.getMaxY();
    var x = point.getX();

    var bar = graph.getBarAt(x);
    // With no bar at x, the handle spans the full graph height at the raw x. Otherwise it spans
    // that bar's high to low, with x snapped to the bar's start.
    if (bar != null) {
      var y2 = graph.getPriceScale().valueToY(bar.getHigh());
      var y3 = graph.getPriceScale().valueToY(bar.getLow());
      ys = y2;
      ye = y3;
      x = graph.timeToX(bar.getStartTime());
    }

    this.startHandle = new RectangleDrawing(toPoint(x, ys), toPoint(x, ye), resolveLineInfo(), graph);
    this.startHandle.setCornerHandles(false);
    this.startHandle.setSideHandles(false);
    this.pendingItems.add(this.startHandle);
    graph.addFiguresAndNotify(new Drawable[] {this.startHandle});

    // Start and end begin at the same snapped point, so the component has zero width until
    // updateLine moves the end.
    this.component.setCoordinate("start", graph.xyToSnappedCoordinate(x, this.startHandle.getEndPoint().getY()));
    this.component.setCoordinate("end", graph.xyToSnappedCoordinate(x, this.startHandle.getEndPoint().getY()));
  }

  boolean updateLine(ChartGraph graph, Point2D p) {
    var t = graph.getTimeAxis();
    var t1 = t.xToTimeExact(this.startHandle.getStartPoint().getX());
    var t2 = t.xToTimeExact(p.getX());

    var bars = graph.getBarsInRange(t1, t2);
    if (Util.isEmpty(bars)) return false;

    // The end is clamped to the start of the last bar in range, then replaced by the start of the
    // bar under the pointer if there is one.
    if (t2 > ((Bar2)bars.getLast()).getStartTime()) {
      t2 = ((Bar2)bars.getLast()).getStartTime();
    }

    var bar = graph.getBarAt(p.getX());
    if (bar != null) {
      t2 = bar.getStartTime();
    }

    var range = ChartUtil.getPriceRange(graph, t1, t2);
    var low = range[0];
    var high = range[1];
    // Both anchors sit at the range's mid price while the rectangle spans low to high. For
    // example, a low of 95 and a high of 105 place both anchors at 100.
    this.component.setCoordinateAt("start", t1, (high + low) / 2);
    this.component.setCoordinateAt("end", t2, (high + low) / 2);
    this.startHandle.setStartPoint(graph.timeAndPriceToPoint(t1, low));
    this.startHandle.setEndPoint(graph.timeAndPriceToPoint(t2, high));

    long liveBarTime = graph.getTimeAxis().getBars().getLast().getStartTime();
    this.component.getSettings().set("liveData", t2 >= liveBarTime);
    return true;
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D p, MouseEvent e) {
    createLine(graph, p);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D p1, MouseEvent e, Point2D p2) {
    // The result is ignored here; an empty range is only rejected at drag end.
    updateLine(graph, p1);
    graph.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D p, MouseEvent e) {
    if (updateLine(graph, p))
      commit2(e);
    else
      reset();
  }

  @Override
  public void onHover(ChartGraph graph, Point2D p, MouseEvent e) {
    // Hover previews the range only between the first and second click.
    if (this.clickCount > 0 && this.startHandle != null) {
      updateLine(graph, p);
      graph.onSizeChanged();
    }
  }
}
