/*
 * Draws two linked price legs, a source leg (srcStart to srcEnd) and a second leg (start to end),
 * each with an optional vertical range line, end ticks, markers and a price-span label. The second
 * leg takes the source leg's height to place its retracement or extension levels. refreshState
 * reads the settings and decides whether the two ratio-width handles take part. onHandleMoved
 * either moves a pair of points or sets the ratio width. updateGeometry rebuilds the cached lines,
 * handle positions and labels that draw and containsPoint read, so it must run before either of
 * them uses those fields.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.RatioDrawing;
import app.icons.RatioLabel;
import app.icons.RatioModel;
import app.icons.TextAnnotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class RatioRangeDrawing extends RatioDrawing {
  LabeledPoint startPoint = new LabeledPoint(this);
  LabeledPoint endPoint = new LabeledPoint(this);
  LabeledPoint srcStartPoint = new LabeledPoint(this);
  LabeledPoint srcEndPoint = new LabeledPoint(this);
  /**
   * Dragging a mid handle moves both points of its leg together; srcMidHandle drives the source
   * pair and midHandle the second pair.
   */
  ResizableDrawing srcMidHandle = new ResizableDrawing(this, ResizeType.ALL);
  ResizableDrawing midHandle = new ResizableDrawing(this, ResizeType.ALL);
  /**
   * These handles set the horizontal width of the ratio levels and sit at the right end of the top
   * and bottom visible levels.
   */
  ResizableDrawing upperRatioHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);
  ResizableDrawing lowerRatioHandle = new ResizableDrawing(this, ResizeType.ALL, true, false);

  LineInfo lineInfo;
  ColorInfo fillInfo;
  boolean showRange;
  Align align;
  /**
   * These cached shapes are recomputed in updateGeometry; the two range lines are vertical and
   * clipped to the panel.
   */
  Line2D mainLine, srcRangeLine, secondLine, rangeLine;
  TextAnnotation srcLabel = new TextAnnotation(this);
  TextAnnotation label = new TextAnnotation(this);

  RatioRangeDrawing(RatioModel model, ChartGraph graph) {
    super(model, graph);
    // Map.of builds an immutable map, so the four named points are fixed once the drawing is
    // created.
    labels = Map.of("srcStart", srcStartPoint, "srcEnd", srcEndPoint, "start", startPoint, "end", endPoint);
    // The ratio handles are left out here; refreshState adds them only when they apply.
    Util.add(items, srcStartPoint, srcEndPoint, startPoint, endPoint, srcMidHandle, midHandle);
    // Runs last so that the settings fields and the handle list are ready before any geometry is
    // computed.
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    var set = ((RatioModel)figure).getSettings();
    lineInfo = (LineInfo)set.get("line");
    fillInfo = (ColorInfo)set.get("fill");
    showRange = set.is("showRange");

    var ratios = ((RatioModel)figure).getRatios();
    // The handles are removed first so that repeated refreshes never add them twice. They come
    // back only for RETRACE or EXT ratios whose levels stop short of the right edge.
    removeItems(upperRatioHandle, lowerRatioHandle);
    if (ratios != null && Util.in(ratios.getRatioType(), RatioType.RETRACE, RatioType.EXT) && !ratios.isExtendRight())
      Util.add(items, upperRatioHandle, lowerRatioHandle);
  }


  @Override
  public void populateContextMenu(ContextMenu menu, Point2D loc) {
    super.populateContextMenu(menu, loc);
    // SHOW_INFO is appended after the entries that the base class adds.
    addAction(menu, Action.SHOW_INFO);
  }

  @Override
  public boolean containsPoint(Point2D point) {
    // Range lines count as hits only while showRange is on; label bounds and then the base class
    // are checked after the lines.
    if (isNearLine(point, mainLine)) return true;
    if (isNearLine(point, secondLine)) return true;
    if (showRange && isNearLine(point, srcRangeLine)) return true;
    if (showRange && isNearLine(point, rangeLine)) return true;
    if (srcLabel.getBounds().contains(point)) return true;
    if (label.getBounds().contains(point)) return true;
    return super.containsPoint(point);
  }

  @Override
  public void onHandleMoved(ResizeHandle pt) {
    // Starts with the source pair and switches to the second pair only for midHandle; a ratio
    // handle falls through to the width logic below.
    var sp = srcStartPoint;
    var ep = srcEndPoint;
    if (pt == midHandle) {
      sp = startPoint;
      ep = endPoint;
    }
    if (pt == midHandle || pt == srcMidHandle) {
      if (!showRange) { // Move in any direction
        // Half the offset is kept so the leg keeps its length and slope, centred on the handle.
        // For example, sp (100,50) and ep (200,150) give diffx = diffy = -50, and a handle at
        // (300,300) moves them to (250,250) and (350,350).
        var diffx = (sp.getCenterX2() - ep.getCenterX2()) / 2;
        var diffy = (sp.getCenterY2() - ep.getCenterY2()) / 2;
        sp.setPosition(pt.getCenterX2() + diffx, pt.getCenterY2() + diffy);
        ep.setPosition(pt.getCenterX2() - diffx, pt.getCenterY2() - diffy);
      }
      else { // Align the left-hand point with the handle
        var p1 = sp;
        var p2 = ep;
        if (p1.getCenterX2() > p2.getCenterX2()) {
          var tmp = p1;
          p1 = p2;
          p2 = tmp;
        }
        // The left point takes the handle's x because updateGeometry puts the handle on the range
        // line at the smaller x. For example, p1 (100,50) and p2 (200,150) give diffx 100 and
        // diffy 50, and a handle at (300,200) moves them to (300,150) and (400,250).
        var diffx = p2.getCenterX2() - p1.getCenterX2();
        var diffy = (p2.getCenterY2() - p1.getCenterY2()) / 2;
        p1.setPosition(pt.getCenterX2(), pt.getCenterY2() - diffy);
        p2.setPosition(pt.getCenterX2() + diffx, pt.getCenterY2() + diffy);
      }
    }
    var ratios = ((RatioModel)figure).getRatios();
    // Without ratios, neither the width update nor updateExtremes runs.
    if (ratios == null) return;
    if (pt == upperRatioHandle || pt == lowerRatioHandle) { // Adjust the ratio range
      // Width is measured from the leftmost point of the second leg and never drops below 100; a
      // handle at startx + 40 still yields 100.
      var startx = minOf(startPoint.getCenterX2(), endPoint.getCenterX2());
      var diff = pt.getCenterX2() - startx;
      if (diff < 100) diff = 100;
      ratios.setRatioWidth(diff);
      // Geometry is rebuilt and the panel repainted at once so the levels follow the drag.
      updateGeometry();
      getChartPanel().repaint();
    }
    updateExtremes();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    mainLine = createLine(srcEndPoint.getPoint(), srcStartPoint.getPoint());
    // The source range line is vertical at the leg's smaller x and spans its smaller to larger y,
    // then is clipped to the panel bounds.
    var p1 = toCoordinate(minOf(srcEndPoint.getCenterX2(), srcStartPoint.getCenterX2()), minOf(srcStartPoint.getCenterY2(), srcEndPoint.getCenterY2()));
    var p2 = toCoordinate(minOf(srcEndPoint.getCenterX2(), srcStartPoint.getCenterX2()), maxOf(srcStartPoint.getCenterY2(), srcEndPoint.getCenterY2()));
    srcRangeLine = GeometryUtil.clipLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), getChartPanel().getBounds());
    // With the range shown, the handle sits on the clipped range line's x; otherwise it sits at
    // the leg's midpoint x. Its y is the midpoint y in both cases.
    srcMidHandle.setPoint(toCoordinate(showRange ? srcRangeLine.getX1() : (srcEndPoint.getCenterX2() + srcStartPoint.getCenterX2()) / 2,
        (srcEndPoint.getCenterY2() + srcStartPoint.getCenterY2()) / 2));

    secondLine = createLine(endPoint.getPoint(), startPoint.getPoint());
    p1 = toCoordinate(minOf(endPoint.getCenterX2(), startPoint.getCenterX2()), minOf(startPoint.getCenterY2(), endPoint.getCenterY2()));
    p2 = toCoordinate(minOf(endPoint.getCenterX2(), startPoint.getCenterX2()), maxOf(startPoint.getCenterY2(), endPoint.getCenterY2()));
    rangeLine = GeometryUtil.clipLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), getChartPanel().getBounds());
    midHandle.setPoint(toCoordinate(showRange ? rangeLine.getX1() : (endPoint.getCenterX2() + startPoint.getCenterX2()) / 2,
        (endPoint.getCenterY2() + startPoint.getCenterY2()) / 2));

    // The label text is the rounded vertical distance between the two points, converted to a price
    // span and formatted.
    srcLabel.setText(formatPrice(toPriceSpan(srcStartPoint.getRoundedCenterY() - srcEndPoint.getRoundedCenterY())));
    srcLabel.setBackgroundColor(fillInfo.getColor());
    // Text color is chosen to contrast with the fill so the label stays readable on any
    // background.
    srcLabel.setTextColor(UIUtil.contrastColor(Color.black, fillInfo.getColor()));
    // The label is anchored 10 pixels to the right of the mid handle, so it moves whenever the
    // handle moves.
    srcLabel.setLeftAnchor(srcMidHandle.getCenterX2() + 10, srcMidHandle.getCenterY2());

    label.setText(formatPrice(toPriceSpan(startPoint.getRoundedCenterY() - endPoint.getRoundedCenterY())));
    label.setTextColor(UIUtil.contrastColor(Color.black, fillInfo.getColor()));
    label.setBackgroundColor(fillInfo.getColor());
    label.setLeftAnchor(midHandle.getCenterX2() + 10, midHandle.getCenterY2());

    // s is swapped to be the left point of the second leg.
    var s = startPoint.getPoint();
    var e = endPoint.getPoint();
    if (s.getX() > e.getX()) {
      var tmp = s;
      s = e;
      e = tmp;
    }

    // p sits at e's x, offset from s's y by the source height in e's direction. For example, s
    // (100,200), e (300,260) and yDiff 40 give p (300,240), and levels are drawn between (300,240)
    // and (300,200).
    double yDiff = Math.abs(Math.round(srcStartPoint.getCenterY2() - srcEndPoint.getCenterY2()));
    var p = s.getY() < e.getY() ? toCoordinate(e.getX(), s.getY() + yDiff) : toCoordinate(e.getX(), s.getY() - yDiff);
    drawRetracement(p, toCoordinate(p.getX(), s.getY()));

    var ratios = ((RatioModel)figure).getRatios();
    var vb = getChartPanel().getBounds();
    // Only levels whose y lies inside the panel's vertical bounds are measured; the handles go to
    // the furthest right level end at the smallest and the largest visible y.
    if (ratios != null && !Util.isEmpty(levels) && Util.in(ratios.getRatioType(), RatioType.RETRACE, RatioType.EXT)) {
      double minx, maxx, miny, maxy;
      miny = minx = Double.MAX_VALUE;
      maxy = maxx = -Double.MAX_VALUE;
      for (var label : (List<RatioLabel>) levels) {
        double y = label.getAnchorStart().getY();
        if (y < vb.getY() || y > vb.getMaxY()) continue;
        if (label.getAnchorStart().getX() < minx) minx = label.getAnchorStart().getX();
        if (label.getAnchorEnd().getX() > maxx) maxx = label.getAnchorEnd().getX();
        if (y < miny) miny = y;
        if (y > maxy) maxy = y;
      }
      // maxy still at -Double.MAX_VALUE means no level was visible, so both handles are dropped
      // from items until the next refreshState adds them back.
      if (maxy > -Double.MAX_VALUE) {
        upperRatioHandle.setPoint(toCoordinate(maxx, miny));
        lowerRatioHandle.setPoint(toCoordinate(maxx, maxy));
      }
      else {
        items.remove(upperRatioHandle);
        items.remove(lowerRatioHandle);
      }
    }
  }

  @Override
  public void draw(FXGraphics2D g) {
    applyLine(g, lineInfo, false);
    g.draw(mainLine);
    if (showRange) {
      g.draw(srcRangeLine);
      var e = srcRangeLine.getP2();
      var s = srcRangeLine.getP1();
      // Each end of the range line gets a 20-pixel horizontal tick centred on it, with a BOTTOM
      // marker at P2 and a TOP marker at P1.
      g.drawLine2D(e.getX() - 10, e.getY(), e.getX() + 10, e.getY());
      g.drawLine2D(s.getX() - 10, s.getY(), s.getX() + 10, s.getY());
      g.fill(ChartUtil.createMarker(e.getX(), e.getY(), Size.SMALL, Position.BOTTOM));
      g.fill(ChartUtil.createMarker(s.getX(), s.getY(), Size.SMALL, Position.TOP));
      srcLabel.draw(g);
    }

    applyLine(g, lineInfo, false);
    g.draw(secondLine);
    if (showRange) {
      g.draw(rangeLine);
      var e = rangeLine.getP2();
      var s = rangeLine.getP1();
      g.drawLine2D(e.getX() - 10, e.getY(), e.getX() + 10, e.getY());
      g.drawLine2D(s.getX() - 10, s.getY(), s.getX() + 10, s.getY());
      g.fill(ChartUtil.createMarker(e.getX(), e.getY(), Size.SMALL, Position.BOTTOM));
      g.fill(ChartUtil.createMarker(s.getX(), s.getY(), Size.SMALL, Position.TOP));
      label.draw(g);
    }

    // Ratio levels are drawn after both legs and the handles last, so the handles paint on top.
    drawRatios((Graphics2D) g);
    drawHandles(g);
  }
}
