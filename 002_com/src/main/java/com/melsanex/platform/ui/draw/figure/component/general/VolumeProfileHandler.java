/*
 * Places a volume profile either with two clicks or with one drag. The first click or the drag
 * start calls createRangeBox, which adds a preview rectangle at the pointer and sets the start and
 * end coordinates there. Hovering after a first click, and dragging, call updateEnd to stretch the
 * preview to the pointer, and the second click or the drag end commits. updateEnd snaps the range
 * to existing bars, places both coordinates at the mid price and sets liveData when the range
 * reaches the last bar. A second click over a span with no bars resets the tool instead.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseEvent;

import app.bars.Bar2;
import app.chart.tools.RectangleDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;

class VolumeProfileHandler extends ComponentTool {
    VolumeProfileHandler(CompositeGraph graph, ToolDescriptor descriptor) {
    super(graph, descriptor);
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph graph, Point2D point, MouseEvent e) {
    return Enums.Cursor.PROFILE;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D pp, MouseEvent e) {
    pp = alignToPriceGrid(e, graph, pp);
    // clickCount tells the first click, which starts the range, from the second, which finishes
    // it.
    if (clickCount == 0) {
      createRangeBox(graph, pp);
      clickCount++;
    }
    else {
      if (updateEnd(graph, pp)) {
        commit2(e);
      } else {
        reset();
      }
    }
    return true;
  }

  void createRangeBox(ChartGraph graph, Point2D pp) {
    this.graph = graph;
    Rectangle2D bounds = graph.getBounds();
    // Without a bar under the pointer the preview spans the full graph height; with one it spans
    // that bar's high to low.
    double top = bounds.getY();
    double bot = bounds.getMaxY();
    Bar2 bar = graph.getBarAt(pp.getX());
    if (bar != null) {
      top = graph.getPriceScale().valueToY(bar.getHigh());
      bot = graph.getPriceScale().valueToY(bar.getLow());
    }
    startHandle = new RectangleDrawing(
        toPoint(pp.getX(), top),
        toPoint(pp.getX(), bot), 
        resolveLineInfo(),
        graph);
    startHandle.setCornerHandles(false);
    startHandle.setSideHandles(false);
    pendingItems.add(startHandle);
    graph.addFigures(startHandle);
    // Both coordinates start at the click x and the preview's vertical centre, so both exist
    // before the end is known.
    component.setCoordinate("start", graph.xyToSnappedCoordinate(pp.getX(), startHandle.getCenter().getY()));
    component.setCoordinate("end", graph.xyToSnappedCoordinate(pp.getX(), startHandle.getCenter().getY()));
  }

  boolean updateEnd(ChartGraph graph, Point2D pp) {
    TimeAxis xAxis = graph.getTimeAxis();
    // The range runs from the x of the preview's start point to the pointer.
    long time1 = xAxis.xToTimeExact(startHandle.getStartPoint().getX());
    long time2 = xAxis.xToTimeExact(pp.getX());
    List<Bar2> bars = graph.getBarsInRange(time1, time2);
    if (Util.isEmpty(bars)) return false;
    // A pointer past the last bar is clamped to that bar's start time.
    if (time2 > bars.getLast().getStartTime()) {
      time2 = bars.getLast().getStartTime();
    }
    float[] range = ChartUtil.getPriceRange(graph, time1, time2);
    float low = range[0];
    float high = range[1];
    // Both coordinates sit at the mid price; for low 50 and high 60 that is 55, and the preview
    // spans from the low at the start to the high at the end.
    component.setCoordinateAt("start", time1, (high+low)/2);
    component.setCoordinateAt("end", time2, (high+low)/2);
    startHandle.setStartPoint(graph.timeAndPriceToPoint(time1, low));
    startHandle.setEndPoint(graph.timeAndPriceToPoint(time2, high));
    long lastTime = graph.getTimeAxis().getBars().getLast().getStartTime();
    // Live mode is chosen when the end reaches the last bar on the time axis.
    component.getSettings().set("liveData", time2 >= lastTime);
    return true;
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D pp, MouseEvent e) {
    pp = alignToPriceGrid(e, graph, pp);
    createRangeBox(graph, pp);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D pp, MouseEvent e, Point2D ep) {
    pp = alignToPriceGrid(e, graph, pp);
    // The result of updateEnd is ignored while dragging, so a span without bars leaves the preview
    // as it was.
    updateEnd(graph, pp);
    graph.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D pp, MouseEvent e) {
    pp = alignToPriceGrid(e, graph, pp);
    commit2(e);
  }

  @Override
  public void onHover(ChartGraph graph, Point2D pp, MouseEvent e) {
    // Hover only previews after the first click has created the rectangle.
    if (clickCount > 0 && startHandle != null) {
      pp = alignToPriceGrid(e, graph, pp);
      updateEnd(graph, pp);
      graph.onSizeChanged();
    }
  }
  }
