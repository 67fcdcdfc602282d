/*
 * Renders a ratio drawing anchored on three labeled points (start, middle and end) with four
 * corner handles that resize the ratio levels. Hit tests check the segments start–middle and
 * middle–end before the superclass shapes. Moving a right handle sets the ratio span, and moving a
 * left handle sets its offset from the chosen origin. Each change rebuilds the levels through
 * updateGeometry, which then places the handles around the visible levels. The line style is read
 * from the "line" setting in refreshState.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.RatioDrawing;
import app.icons.RatioLabel;
import app.icons.RatioModel;
import app.icons.RatioSet;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public class ExpansionComponent extends RatioDrawing
{
  ResizableDrawing topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle;
  LineInfo lineInfo;
  LabeledPoint startPoint, middlePoint, endPoint;

  ExpansionComponent(RatioModel fig, ChartGraph chartPanel)
  {
    super(fig, chartPanel);
    startPoint = new LabeledPoint(this);
    middlePoint = new LabeledPoint(this);
    endPoint = new LabeledPoint(this);
    topLeftHandle = new ResizableDrawing(this);
    topRightHandle = new ResizableDrawing(this);
    bottomLeftHandle = new ResizableDrawing(this);
    bottomRightHandle = new ResizableDrawing(this);
    // The keys are the same coordinate names that ExpansionDrawer stores.
    labels = Map.of("start", startPoint, "middle", middlePoint, "end", endPoint);
    Util.add(items, startPoint, middlePoint, endPoint, topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle);
    // Called here so lineInfo is set before the first draw.
    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    lineInfo = (LineInfo)((RatioModel)figure).getSettings().get("line");
  }

  @Override
  public boolean containsPoint(Point2D pt)
  {
    if (GeometryUtil.isPointOnSegment(pt, startPoint.getPoint(), middlePoint.getPoint())) return true;
    if (GeometryUtil.isPointOnSegment(pt, middlePoint.getPoint(), endPoint.getPoint())) return true;
    return super.containsPoint(pt);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    super.onHandleMoved(handle);
    RatioModel component = getStyle();
    ChartGraph panel = getChartPanel();
    RatioSet ratios = component.getRatios();
    if (ratios == null) return;
    if (handle == topRightHandle || handle == bottomRightHandle)
    {
      // Span is measured from the rightmost of the three points and floored at 100: a handle at x
      // 450 with points up to 300 gives 150, and a handle at 350 gives 100.
      double span = handle.getCenterX2() - maxOf(middlePoint.getCenterX2(), endPoint.getCenterX2(), startPoint.getCenterX2());
      if (span < 100) span = 100;
      ratios.setSpan(span);
      updateGeometry();
      panel.onSizeChanged();
    }
    else if (handle == topLeftHandle || handle == bottomLeftHandle)
    {
      if (handle.getCenterX2() > topRightHandle.getCenterX2() - 100) return; // keep the left handles at least 100 left of the right ones
      // The origin is the leftmost point for START, the middle point for MIDDLE, and the rightmost
      // of middle and end for END; the offset is the handle's x minus that origin, so a handle at
      // 120 with origin 200 gives -80.
      double origin = minOf(middlePoint.getCenterX2(), endPoint.getCenterX2(), startPoint.getCenterX2());
      if (ratios.getOrigin() == Enums.RatioOrigin.MIDDLE) origin = middlePoint.getCenterX2();
      else if (ratios.getOrigin() == Enums.RatioOrigin.END) origin = maxOf(middlePoint.getCenterX2(), endPoint.getCenterX2());
      ratios.setOffset(handle.getCenterX2() - origin);
      updateGeometry();
      panel.onFiguresChanged();
    }
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    buildHorizontalRatios(startPoint.getPoint(), middlePoint.getPoint(), endPoint.getPoint());

    double ts = Double.MAX_VALUE, te = -Double.MAX_VALUE;
    double yTop = Double.MAX_VALUE, yBot = -Double.MAX_VALUE;
    Rectangle2D visRect = getChartPanel().getSizeRect();
    // Only levels whose start y lies in the panel's visible rectangle count toward the handle box,
    // which spans their leftmost start x, rightmost end x and extreme y values.
    for(RatioLabel ll : (List<RatioLabel>)levels)
    {
      double y = ll.getAnchorStart().getY();
      if (y < visRect.getY() || y > visRect.getMaxY()) continue; // skip levels outside the visible area
      if (ll.getAnchorStart().getX() < ts) ts = ll.getAnchorStart().getX();
      if (ll.getAnchorEnd().getX() > te) te = ll.getAnchorEnd().getX();

      if (y < yTop) yTop = y;
      if (y > yBot) yBot = y;
    }

    // If no level is visible, yBot keeps its sentinel and the handles stay where they were.
    if (yBot > -Double.MAX_VALUE)
    {
      topLeftHandle.moveTo(ts, yTop);
      bottomLeftHandle.moveTo(ts, yBot);
      topRightHandle.moveTo(te, yTop);
      bottomRightHandle.moveTo(te, yBot);
    }
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    boolean extend = getStyle().getRatios().isExtended();
    // An extended ratio set draws the source lines in the configured style; otherwise, when the
    // definition allows extension, they use a separate LineInfo made from the array {3, 3}.
    if (extend || getStyle().getDefinition().allowsExtension())
    {
      applyLine(g, extend ? lineInfo : new LineInfo(new float[] { 3f, 3f }), false);
      g.drawLine(startPoint.getPoint(), middlePoint.getPoint());
      g.drawLine(middlePoint.getPoint(), endPoint.getPoint());
    }
    drawRatios(g);
    drawRatios(g);
  }
}
