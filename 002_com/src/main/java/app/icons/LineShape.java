/*
 * Holds a chart line segment with an extension point at each end and paints it. Factories order
 * the two points by x before computing one extension, constructors apply a y offset and default
 * null extensions to the segment ends, and the draw overloads fill in extension and force flags
 * before the full draw chooses strokes from two LineInfo styles.
 */
package app.icons;

import app.chart.bars.ChartFigure;
import app.chart.bars.ResizeHandle;
import app.core.CoordinateMapper;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a drawn line with optional extensions at either end.
 */
public class LineShape implements CoordinateMapper, Cloneable {
  /**
   * An extension equals its segment end when that side has no extension.
   */
  Point2D startPoint, endPoint, startExtension, endExtension;
  /**
   * Subtracted from the style's width when non-zero: width 2 with an adjust of 0.5 draws a 1.5
   * stroke.
   */
  float widthAdjust;

  public static LineShape createLeftExtended(ResizeHandle h1, ResizeHandle h2, double factor, boolean extend) {
    return createLeftExtended(h1.getPoint(), h2.getPoint(), factor, extend, 0);
  }

  public static LineShape createLeftExtended(Point2D p1, Point2D p2, double factor, boolean extend) {
    return createLeftExtended(p1, p2, factor, extend, 0);
  }

  public static LineShape createLeftExtended(Point2D p1, Point2D p2, double factor, boolean extend, float widthAdj) {
    // Orders the inputs so p1 has the smaller x, keeping the given order on a tie: p1=(50,10),
    // p2=(20,30) gives start (20,30) and end (50,10). Only the end gets an extension, via extendTo
    // with factor.
    Point2D p1a = p2.getX() < p1.getX() ? p1 : p2;
    Point2D p1b = p2.getX() >= p1.getX() ? p1 : p2;
    p1 = p1b;
    p2 = p1a;
    Point2D p2e = p2;
    if (extend) p2e = GeometryUtil.extendTo(p1, p2, factor);
    return new LineShape(p1, p2, p1, p2e, 0, widthAdj);
  }

  public static LineShape createRightExtended(ResizeHandle h1, ResizeHandle h2, double factor, boolean extend) {
    return createRightExtended(h1.getPoint(), h2.getPoint(), factor, extend, 0);
  }

  public static LineShape createRightExtended(Point2D p1, Point2D p2, double factor, boolean extend) {
    return createRightExtended(p1, p2, factor, extend, 0);
  }

  public static LineShape createRightExtended(Point2D p1, Point2D p2, double factor, boolean extend, float widthAdj) {
    Point2D p1a = p2.getX() < p1.getX() ? p1 : p2;
    Point2D p1b = p2.getX() >= p1.getX() ? p1 : p2;
    p1 = p1b;
    p2 = p1a;
    Point2D p1e = p1;
    // Same x ordering, but only the start is extended; factor is passed as the x argument of
    // lineAtX.
    if (extend) p1e = GeometryUtil.lineAtX(p1, p2, factor);
    return new LineShape(p1, p2, p1e, p2, 0, widthAdj);
  }
 
  public LineShape(Point2D p1, Point2D p2, Point2D p1e, Point2D p2e) {
    this(p1, p2, p1e, p2e, 0, 0);
  }
  
  /**
   * Stores p1 and p2 uncopied and with no y offset; the extensions lie on the line at the bounds'
   * minimum and maximum x, and widthAdjust stays 0.
   */
  public LineShape(Point2D p1, Point2D p2, Rectangle2D extendBounds) {
	  this.startPoint = p1;
	  this.endPoint = p2;
	  this.startExtension = GeometryUtil.lineAtX(startPoint, endPoint, extendBounds.getX());
	  this.endExtension = GeometryUtil.lineAtX(startPoint, endPoint, extendBounds.getMaxX());	  
  }
  
  public LineShape(Point2D p1, Point2D p2, Point2D p1e, Point2D p2e, double yOffset) {
    this(p1, p2, p1e, p2e, yOffset, 0);
  }
  
  public LineShape(Point2D p1, Point2D p2, Point2D p1e, Point2D p2e, double yOffset, float widthAdj) {
    // Points are rebuilt through pointAt with yOffset added, so the caller's objects are not kept.
    startPoint = pointAt(p1.getX(), p1.getY()+yOffset);
    endPoint = pointAt(p2.getX(), p2.getY()+yOffset);

    startExtension = (p1e == null) ? startPoint : pointAt(p1e.getX(), p1e.getY()+yOffset);
    endExtension = (p2e == null) ? endPoint : pointAt(p2e.getX(), p2e.getY()+yOffset);
    
    this.widthAdjust = widthAdj;
  }
  
  public LineShape withWidthAdjust(float adj) {
	  try {
		  // Object.clone is shallow, so the copy shares the point objects; null comes back if
		  // cloning throws.
		  LineShape ls = (LineShape)clone();
		  ls.widthAdjust = adj;
		  return ls;	  
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return null;
  }

  public Point2D getStartPoint() { return startPoint; }
  public Point2D getStartExtension() { return startExtension; }
  public Point2D getEndPoint() { return endPoint; }
  public Point2D getEndExtension() { return endExtension; }
  public Point2D getMidpoint() { return GeometryUtil.midpoint(startPoint, endPoint); }
  public double getLength() { return GeometryUtil.distance(startPoint, endPoint); }
  public boolean isNear(Point2D p) {
    // Tests against the extended segment, with a fixed tolerance of 10.
    return GeometryUtil.segmentDistance(p.getX(), p.getY(), startExtension.getX(), startExtension.getY(),
        endExtension.getX(), endExtension.getY()) < 10;
  }

  public void draw(FXGraphics2D g, ChartGraph graph, ChartFigure gfig, LineInfo li, LineInfo sli) {
    draw(g, graph, gfig, li, sli, sli.isEnabled(), sli.isEnabled(), gfig.isSelected() || gfig.isHighlighted());
  }

  public void draw(FXGraphics2D g, ChartGraph graph, ChartFigure gfig, LineInfo li, LineInfo sli, boolean extendLeft, boolean extendRight) {
    draw(g, graph, gfig, li, sli, extendLeft, extendRight, gfig.isSelected() || gfig.isHighlighted());
  }

  public void draw(FXGraphics2D g, ChartGraph graph, ChartFigure gfig, LineInfo li,
      LineInfo sli, boolean extendLeft, boolean extendRight, boolean force) {
    Point2D p1e = startExtension;
    Point2D p2e = endExtension;

    // A NaN coordinate in either extension skips drawing entirely, main segment included.
    if (Double.isNaN(p1e.getX()) || Double.isNaN(p1e.getY())) return;
    if (Double.isNaN(p2e.getX()) || Double.isNaN(p2e.getY())) return;

    // Extensions are drawn in sli, skipped where they coincide with their end, then the segment in
    // li on top; otherwise one li line runs to whichever ends the flags select.
    if (sli.isEnabled()) {
      applyStyle(g, sli, gfig, force);
      if (widthAdjust != 0) g.setStroke(UIUtil.createStroke(sli.getWidth() - widthAdjust, sli.getDash()));
      if (extendLeft && !Util.compare(startPoint, p1e)) g.drawLine(startPoint, p1e);
      if (extendRight && !Util.compare(endPoint, p2e)) g.drawLine(endPoint, p2e);

      applyStyle(g, li, gfig, force);
      if (widthAdjust != 0) g.setStroke(UIUtil.createStroke(li.getWidth() - widthAdjust, li.getDash()));
      g.drawLine(startPoint, endPoint);
    } else {
      applyStyle(g, li, gfig, force);
      if (widthAdjust != 0) g.setStroke(UIUtil.createStroke(li.getWidth()-widthAdjust, li.getDash()));
      g.drawLine(extendLeft ? p1e : startPoint, extendRight ? p2e : endPoint);
    }
  }

  private void applyStyle(FXGraphics2D g, LineInfo info, ChartFigure gfig, boolean force) {
    // A null or disabled style leaves the previous paint and stroke in place.
    if (info != null && info.isEnabled()) {
      g.setPaint(info.getLineColor(gfig.getDefaults()));
      g.setStroke(info.getStroke(force));
    }
  }
  
}
