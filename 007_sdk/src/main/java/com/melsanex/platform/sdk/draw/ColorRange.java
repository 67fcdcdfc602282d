package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The ColorRange figure is a color bar/background which can be used to show color regions in a range. 
 * You add color regions in the range and they are drawn at the given time in the range. It also includes a background
 * setup which can be used to paint the area behind the color regions.
 */
public class ColorRange extends Figure {

  /**
   * Create a new ColorRange at the given time.
   * @param time the time where the figure should be drawn.
   */
  public ColorRange(long time) {
    this.time = time;
  }
  
  public void layout(DrawContext ctx) {
    // With no regions the bounds become null, so draw paints nothing, not even the background.
    if (Util.isEmpty(colorRegions)) {
      setBounds(null);
      return;
    }
    // Centres a column one bar wide on the bar at this time. Example: time at x=100 with bar width
    // 8 covers x=96 to 104.
    double x = ctx.translateTime(time) - (ctx.getBarWidth()/2d);
    double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for(ColorRegion region : colorRegions) {
      // The extremes are tracked in value space, so the background spans from the lowest bottom to
      // the highest top of all regions.
      if (region.bottom<minY) minY = region.bottom;
      if (region.top>maxY) maxY = region.top;
      double y = ctx.translateValue(region.top);
      double y2 = ctx.translateValue(region.bottom);
      // The area is rebuilt on every layout, so regions added after a layout get no area until the
      // next layout.
      region.area = new Rectangle2D.Double(x, y, ctx.getBarWidth(), y2-y);
    }
    double y = ctx.translateValue(maxY);
    double y2 = ctx.translateValue(minY);
    setBounds(new Rectangle2D.Double(x, y, ctx.getBarWidth(), y2-y));
  }
  
  public void draw(Graphics2D g, DrawContext ctx) {
    if (getBounds()==null) return;
    if (backgroundColor!=null) {
      g.setColor(backgroundColor);
      g.fill(getBounds());
    }
    for(ColorRegion region : colorRegions) {
      // A region without a color, or one not yet laid out, is skipped.
      if (region.color==null || region.area==null) continue;
      g.setColor(region.color);
      g.fill(region.area);
    }
  }
  
  /**
   * Adds a color region between bottomValue and topValue point.
   * 
   */
  public void addRegion(Color color, double bottomValue, double topValue) {
    colorRegions.add(new ColorRegion(color, bottomValue, topValue));
  }

  /**
   * Clears out all color regions.
   */
  public void clearRegions() {
    colorRegions.clear();
  }
  
  /**
   * Defines the background color for the full range.
   * @param backgroundColor the background color to draw under the color regions.
   */
  public void setBackgroundColor(Color backgroundColor) { this.backgroundColor = backgroundColor; }
  /**
   * Returns the background color 
   */
  public Color getBackgroundColor() { return backgroundColor; }

  public long getTime() { return time; }
  
  private static class ColorRegion {
    ColorRegion(Color color, double bottomValue, double topValue) {
      this.top = topValue; this.bottom = bottomValue;
      this.color = color;
    }
    double top, bottom;
    Color color;
    Rectangle2D area;
  }
  
  private List<ColorRegion> colorRegions = new ArrayList<ColorRegion>();  
  private Color backgroundColor;
  private long time;
}
