/*
 * Draws a closed polygon through time/value chart coordinates, with an optional fill and an
 * optional outline. The constructor stores the points and records their earliest and latest times,
 * which isVisible compares with the series' visible time window. layout converts each coordinate
 * to pixels through the draw context and caches the resulting shape. contains and draw both use
 * that cached shape, so until layout has run contains returns false and draw paints nothing.
 */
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

public class Polygon extends Figure
{

  /**
   * The signature requires two coordinates, so a polygon always has at least two points; the
   * points are kept in the given order, which is the order its edges are drawn.
   */
  public Polygon(Coordinate c1, Coordinate c2, Coordinate ...remainder)
  {
    iPoints = new ArrayList();
    iPoints.add(c1);
    iPoints.add(c2);
    for (Coordinate c : remainder)
      iPoints.add(c);
    // Both bounds start at c1's time and are widened by a scan over every point; for example,
    // times 5, 2 and 9 give a start of 2 and an end of 9.
    iStartTime = c1.getTime();
    iEndTime = c1.getTime();
    for (Coordinate p : (List<Coordinate>)iPoints)
    {
      if (p.getTime() < iStartTime)
        iStartTime = p.getTime();
      if (p.getTime() > iEndTime)
        iEndTime = p.getTime();
    }
  }
  
  public void setShowOutline(boolean b)
  {
    iShowOutline = b;
  }
  
  public boolean isShowOutline()
  {
    return iShowOutline;
  }
  
  public void setShowFill(boolean b)
  {
    iShowFill = b;
  }
  
  public boolean isShowFill()
  {
    return iShowFill;
  }

  public Color getLineColor()
  {
    return iLineColor;
  }

  public void setLineColor(Color lineColor)
  {
    iLineColor = lineColor;
  }

  public Color getFillColor()
  {
    return iFillColor;
  }

  public void setFillColor(Color fillColor)
  {
    iFillColor = fillColor;
  }
  
  public void setStroke(Stroke stroke)
  {
    iStroke = stroke;
  }

  public Stroke getStroke()
  {
    return iStroke;
  }
  
  @Override
  public boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    long time = 0;
    if ((time = iEndTime) < series.getVisibleStartTime())
      return false;
    // When the series is showing its latest data, the right side of the window is treated as open,
    // so any polygon that ends at or after the visible start counts as visible.
    if (series.isLatestData())
      return true;
    // Otherwise the polygon is hidden if it starts after the visible window ends, so any overlap
    // with the window keeps it visible.
    if ((time = iStartTime) > series.getVisibleEndTime())
      return false;
    return true;
  }
  
  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    if (iPolygon == null)
      return false;
    return iPolygon.contains(x, y);
  }
  
  @Override
  public void layout(DrawContext ctx)
  {
    java.awt.Polygon poly = new java.awt.Polygon();
    for (Coordinate c : (List<Coordinate>)iPoints)
    {
      Point2D pt = ctx.translate(c.getTime(), c.getValue());
      // The int cast truncates toward zero, so a translated x of 10.9 is stored as 10.
      poly.addPoint((int)pt.getX(), (int)pt.getY());
    }
    iPolygon = poly;
  }
  
  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    java.awt.Polygon poly = null;
    if ((poly = iPolygon) == null)
      return;

    // The fill is painted before the outline so the outline stays on top. A null fill color
    // suppresses the fill just as setShowFill(false) does.
    if (iFillColor != null && iShowFill)
    {
      g.setColor(iFillColor);
      g.fill(poly);
    }
    if (iStroke != null && iShowOutline)
    {
      // A null line color falls back to the context's default line color.
      g.setColor(iLineColor == null ? ctx.getDefaults().getLineColor() : iLineColor);
      g.setStroke(iStroke);
      g.draw(poly);
    }
  }
  
  private Color iLineColor = null;
  private Color iFillColor = null;
  /**
   * The default stroke is a solid line; setting the stroke to null hides the outline just as
   * setShowOutline(false) does.
   */
  private Stroke iStroke = Strokes.SOLID_LINE;
  private boolean iShowOutline = true;
  private boolean iShowFill = true;
  private List iPoints;
  private java.awt.Polygon iPolygon;
  private long iStartTime, iEndTime;

}
