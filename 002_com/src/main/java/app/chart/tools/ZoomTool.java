/*
 * Zooms the chart to a rectangle the user marks, either by dragging or by clicking a start point
 * and then an end point. A RectangleDrawing held in startHandle shows the selection and is
 * stretched on hover or drag. When the selection ends, zoomToSelection turns the rectangle into a
 * time range, a price padding, a linear bar size and a bar spacing for chart.zoomToRange. It then
 * always removes the rectangle.
 */
package app.chart.tools;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;

import com.melsanex.platform.sdk.common.Bar;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

public class ZoomTool extends ChartTool {
  /**
   * True once a second click has set the rectangle's end; a click while it is true only clears the
   * selection.
   */
  private boolean selecting = false;

  public ZoomTool(CompositeGraph chart) {
    super(chart, Tool.ZOOM_TOOL);
  }

  @Override
  public Cursor getCursor(ChartGraph graph, Point2D pt, MouseEvent evt) {
    return Cursor.ZOOM_CURSOR;
  }

  @Override
  public void reset() {
    super.reset();
    clearSelection();
    selecting = false;
  }

  @Override
  public void onStart() {
    clearSelection();
  }

  @Override
  public boolean isReusable() {
    return true;
  }

  @Override
  public boolean isPlainClick(MouseEvent evt) {
    return false;
  }

  @Override
  public boolean handleClick(ChartGraph graph, Point2D pt, MouseEvent evt) {
    // First click starts a rectangle, hover stretches it, and the next click fixes the end point
    // and zooms.
    if (selecting)
      clearSelection();
    else if (startHandle == null)
      startSelection(graph, pt);
    else {
      startHandle.setEndPoint(pt);
      graph.onSizeChanged();
      selecting = true;
      zoomToSelection(startHandle);
    }
    return true;
  }

  @Override
  public void onDragStart(ChartGraph graph, Point2D pt, MouseEvent evt) {
    super.onDragStart(graph, pt, evt);
    startSelection(graph, pt);
  }

  @Override
  public void onDrag(ChartGraph graph, Point2D pt, MouseEvent evt, Point2D delta) {
    super.onDrag(graph, pt, evt, delta);
    // Relies on onDragStart having created startHandle through startSelection.
    startHandle.setEndPoint(pt);
    graph.onSizeChanged();
  }

  @Override
  public void onDragEnd(ChartGraph graph, Point2D pt, MouseEvent evt) {
    super.onDragEnd(graph, pt, evt);
    zoomToSelection(startHandle);
  }

  @Override
  public void onHover(ChartGraph graph, Point2D pt, MouseEvent evt) {
    if (startHandle != null && !selecting) {
      startHandle.setEndPoint(pt);
      graph.onSizeChanged();
    }
  }

  void zoomToSelection(RectangleDrawing r) {
    if (r == null) return;
    try {
      double width = r.getWidth();
      double startX = r.getBounds().getX();
      double endX = r.getBounds().getMaxX();
      // Rectangles narrower than 20 pixels and empty or reversed time ranges are ignored; the
      // finally block still clears them.
      if (width < 20)
        return;
      long st = chart.getTimeAxis().xToTime(startX);
      long et = chart.getTimeAxis().xToTime(endX);
      if (et <= st)
        return;
      int numBars = 0;
      ChartModel activeAt = chart.getGraphContext();
      ArrayList<Bar> bars = new ArrayList<>(chart.getTimeAxis().getBars());
      // Counts bars starting inside [st, et] and tracks their highest high and lowest low.
      float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
      for (Bar b : bars) {
        if (b.getStartTime() >= st && b.getStartTime() <= et) {
          numBars++;
          max = b.getHigh() > max ? b.getHigh() : max;
          min = b.getLow() < min ? b.getLow() : min;
        }
      }
      double padTop = 0, padBottom = 0;
      PriceGraph p = chart.getPriceGraph();
      // Padding applies only when the rectangle lies on the price graph and bars were found: a top
      // edge at y 50 with the high drawn at pixel 80 gives padTop 30.
      if (r.getArea() == p && numBars > 0) {
        padTop = p.valueToPixel(max) - r.getBounds().getY();
        padBottom = r.getBounds().getMaxY() - p.valueToPixel(min);
      }
      boolean alignToEnd = et > chart.getLatestDataTime();
      // offsetMillis holds the value of getSessionMinutes, which replaces the interval of the bar
      // sizes below.
      int offsetMillis = ChartUtil.getSessionMinutes(activeAt.getActiveInstrument(), !activeAt.isNormalData());
      int barInterval = activeAt.getBarSize().getIntervalMinutes();
      // Day based bar sizes are measured in session minutes
      if (barInterval == 720 && barInterval > offsetMillis)
        barInterval = offsetMillis;
      else if (barInterval == 1440)
        barInterval = offsetMillis;
      else if (barInterval == 2880)
        barInterval = 2 * offsetMillis;
      else if (barInterval == 7200)
        barInterval = 5 * offsetMillis;

      // Total minutes covered by the selection, for example 60 bars of 5 minutes giving 300.
      int interval = numBars * barInterval;

      int minLabelSpacing = 6;
      double graphWidth = chart.getPriceGraph().getBounds().getWidth();
      if (alignToEnd) graphWidth = Math.floor(graphWidth * .8);

      // One bar per 6 pixels: 600 pixels gives 100 bars, or 80 when aligned to the end (480
      // pixels). Integer division then gives 300 / 100 = 3 minutes.
      int desiredNumBars = (int)Math.floor(graphWidth / minLabelSpacing);
      int desiredInterval = Math.round(interval / desiredNumBars);

      int smallestIntraday = 1, nextIntraday = 1;
      // Among linear bar sizes, smallestIntraday ends as the last one below the desired interval
      // and nextIntraday as the first one not below it. For sizes 1, 2, 5 and a desired interval
      // of 3, that gives 2 and 5.
      for (BarSize bs : (List<BarSize>)AppConfig.getAllBarSizes()) {
        if (!bs.isLinear())
          continue;
        if (desiredInterval > bs.getIntervalMinutes())
          smallestIntraday = bs.getIntervalMinutes();
        else {
          if (desiredInterval == bs.getIntervalMinutes())
            nextIntraday = smallestIntraday = bs.getIntervalMinutes();
          else
            nextIntraday = bs.getIntervalMinutes();
          break;
        }
      }
      int vz = smallestIntraday;
      if (vz <= 0)
        vz = 1;
      numBars = interval / vz;
      // Continuing the example: 300 / 2 = 150 bars need 900 pixels, more than 600, so 5 minutes is
      // used instead, giving 60 bars.
      if (numBars * minLabelSpacing > graphWidth) {
        vz = nextIntraday;
        numBars = interval / vz;
      }
      // No bars falls back to 100, and spacing is at least 1 pixel; 600 / 60 gives spacing 10.
      if (numBars == 0)
        numBars = 100;
      int barSpacing = (int)Math.floor(graphWidth / numBars);
      if (barSpacing == 0)
        barSpacing = 1;
      chart.zoomToRange(st, et, BarSize.getBarSize(Enums.BarSizeType.LINEAR, vz), barSpacing, padTop, padBottom);
    }
    finally {
      // The rectangle is removed on every path, including the early returns.
      clearSelection();
    }
  }

  void clearSelection() {
    // Does nothing without a selection; otherwise the rectangle is removed from the graph it was
    // drawn on, that graph is refreshed, and selecting resets.
    if (startHandle == null)
      return;
    ChartGraph area = (ChartGraph)startHandle.getArea();
    area.removeFigures(startHandle);
    area.onSizeChanged();
    startHandle = null;
    selecting = false;
  }

  void startSelection(ChartGraph graph, Point2D pt) {
    clearSelection();
    // A zero-size rectangle at the point, outlined and filled with no resize handles, is added to
    // the graph and then stretched by hover or drag.
    startHandle = new RectangleDrawing(pt, pt, new LineInfo(), graph);
    startHandle.setCornerHandles(false);
    startHandle.setCornerRadius(0);
    startHandle.setSideHandles(false);
    startHandle.setOutlined(true);
    startHandle.setFilled(true);
    graph.addFiguresAndNotify(startHandle);
  }

}
