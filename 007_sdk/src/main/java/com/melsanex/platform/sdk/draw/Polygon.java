package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon that can be used with an overlay.
 */
public class Polygon extends Figure
{
  /**
   * Builds a polygon from at least two points, in the order given; the extra points follow p1 and
   * p2 and the outline is closed back to p1.
   */
  public Polygon(Coordinate p1, Coordinate p2, Coordinate... points)
  {
    this.points = new ArrayList<Coordinate>();
    this.points.add(p1);
    this.points.add(p2);
    for(Coordinate p : points)
      this.points.add(p);

    // Tracks the earliest and latest time of any point so visibility can be checked without
    // translating. For points at times 5, 2 and 9 the span is 2 to 9.
    startTime = p1.getTime();
    endTime = p1.getTime();
    for(Coordinate p : this.points)
    {
      if (p.getTime() < startTime) startTime = p.getTime();
      if (p.getTime() > endTime) endTime = p.getTime();
    }
  }

  /** Sets whether to show the outline of this figure. */
  public void setShowOutline(boolean b) { showOutline = b; }
  /** Returns whether the outline will be displayed. */
  public boolean isShowOutline() { return showOutline; }

  /** Sets whether to show the fill of this figure. */
  public void setShowFill(boolean b) { showFill = b; }
  /** Returns whether the fill color is shown. */
  public boolean isShowFill() { return showFill; }

  /**
   * Returns the line color. If this is not set then the default line color
   * is used.
   */
  public Color getLineColor() { return lineColor; }
  /** Sets the line color */
  public void setLineColor(Color c) { this.lineColor = c; }

  /**
   * Returns the fill color. If this is set to NULL then
   * no fill is done.
   */
  public Color getFillColor() { return fillColor; }
  /** Sets the fill color */
  public void setFillColor(Color c) { this.fillColor = c; }

  public void setStroke(Stroke stroke) { this.stroke = stroke; }
  /** Gets the line stroke used for this figure */
  public Stroke getStroke() { return stroke; }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    // Hidden only when the whole time span lies outside the visible range. When the series shows
    // the latest data, anything ending after the visible start counts as visible, even past the
    // visible end.
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (endTime < series.getVisibleStartTime()) return false;
    if (series.isLatestData()) return true;
    if (startTime > series.getVisibleEndTime()) return false;
    return true;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    // Stays null until layout has run, so hit tests fail before the first layout.
    if (polygon == null) return false;
    return polygon.contains(x, y);
  }

  @Override
  public void layout(DrawContext ctx)
  {
    // Pixel positions are truncated to int, so 10.9 becomes 10. Call again whenever the chart is
    // scrolled or rescaled.
    java.awt.Polygon p = new java.awt.Polygon();
    for(Coordinate coord : points)
    {
      Point2D pt = ctx.translate(coord.getTime(), coord.getValue());
      p.addPoint((int)(pt.getX()), (int)(pt.getY()));
    }
    polygon = p;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    // Fill is drawn first so the outline stays on top of it.
    if (polygon == null) return;
    if (fillColor != null && showFill)
    {
      g.setColor(fillColor);
      g.fill(polygon);
    }
    if (stroke != null && showOutline)
    {
      // A null line color falls back to the context default at draw time.
      g.setColor(lineColor == null ? ctx.getDefaults().getLineColor() : lineColor);
      g.setStroke(stroke);
      g.draw(polygon);
    }
  }

  private List<Coordinate> points;
  private java.awt.Polygon polygon;
  private Color lineColor = null;
  private Color fillColor = null;
  private Stroke stroke = Strokes.SOLID_LINE;
  private boolean showOutline = true, showFill = true;
  private long startTime, endTime;
}
