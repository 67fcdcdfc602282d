/*
 * Draws a vertical marker line at a fixed time across the chart bounds, with optional labels at
 * the top and bottom. layout converts the time to an x position and stores the line and label
 * positions; contains and draw read that stored line, so they do nothing until layout has run or
 * while the time lies past the right edge.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

class TimeMarkerFigure extends Figure
{
  long time = 0;
  Line2D line = null;
  PathInfo pathInfo = null;
  Text topText = null;
  Text bottomText = null;
  boolean showTopText = false;
  boolean showBottomText = false;
  
  TimeMarkerFigure(long time, String bottomText, PathInfo pi, Font font, Color color, String topText, boolean showTopText, boolean showBottomText)
  {
    this.time = time;
    this.pathInfo = pi;
    this.showTopText = showTopText;
    this.showBottomText = showBottomText;
    // Both labels are always built with zero insets; the show flags only decide whether draw
    // renders them.
    this.topText = new Text(topText, font, new Insets(0, 0, 0, 0), true);
    this.bottomText = new Text(bottomText, font, new Insets(0, 0, 0, 0), true);
    this.topText.setTextColor(color);
    this.bottomText.setTextColor(color);
  }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    // While the series shows the latest data the marker always counts as visible; otherwise its
    // time must lie inside the visible range, both ends included.
    if (series.isLatestData())
      return true;

    long start = series.getVisibleStartTime();
    long end = series.getVisibleEndTime();
    return (time >= start && time <= end);
  }

  @Override
  public boolean contains(double x, double y, DrawContext drawContext)
  {
    if (!isVisible(drawContext)) return false;
    if (line == null) return false;
    // A point within 6 units of the line counts as a hit.
    if (Util.distanceFromLine(x, y, line) < 6) return true;
    return false;
  }
    
  @Override
  public synchronized void layout(DrawContext ctx)
  {
    // Only the x of the translated point is used; the line spans the full height of the bounds.
    Point2D point = ctx.translate(time, 0.0);
    Rectangle bounds = ctx.getBounds();
    // A time beyond the right edge clears the line, which makes contains and draw return early.
    if (point.getX() > bounds.getMaxX())
    {
      this.line = null;
      return;
    }
    this.line = new Line2D.Double(point.getX(), bounds.y, point.getX(), bounds.getMaxY());
    this.topText.setLocation(point.getX(), bounds.getY()+2);
    // The bottom label sits 2 units above the lower edge, offset by its own height, mirroring the
    // top label's 2-unit gap below the upper edge.
    this.bottomText.setLocation(point.getX(), bounds.getMaxY() - bottomText.getHeight() - 2);
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    final Rectangle bounds = ctx.getBounds();
    // Checks the stored line against the current bounds again at draw time, not only in layout.
    if (line == null || line.getX1() > bounds.getMaxX()) return;
    
    gc.setStroke(pathInfo.getStroke());
    gc.setColor(pathInfo.getColor());
    gc.draw(line);
    if(this.showTopText) { this.topText.draw(gc); }
    if(this.showBottomText) { this.bottomText.draw(gc); }
  }

}
