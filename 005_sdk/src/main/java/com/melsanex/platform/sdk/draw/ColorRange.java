/*
 * Paints one bar-wide column of colored value bands at a single time. Regions are added with a
 * color and a top and bottom value. layout converts each region to a pixel rectangle and sets the
 * figure bounds to the span of all of them. draw fills the background over those bounds, then
 * fills each region in order of addition, so later regions cover earlier ones.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ColorRange extends Figure {
  private List iColorRegions = new ArrayList();
  private long iTime;
  private Color iBackgroundColor;

  public ColorRange(long time) {
    iTime = time;
  }

  @Override
  public void layout(DrawContext ctx) {
    // With no regions the bounds become null, which makes draw do nothing and the inherited
    // contains return false.
    if (Util.isEmpty(iColorRegions)) {
      setBounds(null);
      return;
    }

    // calculate the overall bounds
    double x = ctx.translateTime(iTime) - ctx.getBarWidth()/2.0;
    // -Double.MAX_VALUE is the lowest finite double, while Double.MIN_VALUE would be the smallest
    // positive one. Example: regions 10–20 and 15–30 give bounds from 10 to 30.
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (Object o : iColorRegions) {
      ColorRegion cr = (ColorRegion)o;
      if (cr.bottom < min) min = cr.bottom;
      if (cr.top > max) max = cr.top;
      double y1 = ctx.translateValue(cr.top);
      double y2 = ctx.translateValue(cr.bottom);
      cr.area = new Rectangle2D.Double(x, y1, ctx.getBarWidth(), y2-y1);
    }

    double y1 = ctx.translateValue(max);
    double y2 = ctx.translateValue(min);
    setBounds(new Rectangle2D.Double(x, y1, ctx.getBarWidth(), y2-y1));
  }

  @Override
  public void draw(Graphics2D gr, DrawContext ctx) {
    if (getBounds() == null) return;
    if (iBackgroundColor != null) {
      gr.setColor(iBackgroundColor);
      gr.fill(getBounds());
    }

    for (Object o : iColorRegions) {
      ColorRegion cr = (ColorRegion)o;
      // Regions added since the last layout have no area yet, so they are skipped until the next
      // layout.
      if (cr.color != null && cr.area != null) {
        gr.setColor(cr.color);
        gr.fill(cr.area);
      }
    }
  }

  public void addRegion(Color c, double top, double bottom) {
    iColorRegions.add(new ColorRegion(c, top, bottom));
  }
  
  public void clearRegions() {
    iColorRegions.clear();
  }
  
  static class ColorRegion {
    public Color color;
    public double top;
    public double bottom;
    public Rectangle2D area;

    public ColorRegion(Color c, double top, double bottom) {
      this.color = c;
      this.top = top;
      this.bottom = bottom;
    }
  }

  public void setBackgroundColor(Color c) {
    iBackgroundColor = c;
  }

  public Color getBackgroundColor() {
    return iBackgroundColor;
  }

  public long getTime() {
    return iTime;
  }
}
