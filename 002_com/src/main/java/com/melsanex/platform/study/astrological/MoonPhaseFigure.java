/*
 * Draws one moon-phase event on a chart as a full-height vertical line at its timestamp, with a
 * moon glyph and a time label at the top and/or bottom edge. The settings "showTop", "showBottom"
 * and "showTime" switch these parts on. layout turns the time into the screenX column and places
 * the labels, and draw and contains then use that column, so layout must run first. Label text is
 * fixed in the constructor from two formatters shared by all instances, so a zone set through
 * applyTimeZone only affects figures built afterwards.
 */
package com.melsanex.platform.study.astrological;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

class MoonPhaseFigure extends Figure 
{
  long time;
  Phase phase;
  /**
   * Pixel column of time, valid only after layout has run.
   */
  int screenX;
  Text topLabel, bottomLabel;
  
  /**
   * Shared by every figure; their zone is changed only through applyTimeZone.
   */
  static SimpleDateFormat ampmFormat = new SimpleDateFormat("hh:mm a");
  static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
  
  MoonPhaseFigure(long time, Phase phase, boolean use24Hour)
  {
    this.time = time;
    this.phase = phase;

    SimpleDateFormat fmt = use24Hour ? hourFormat : ampmFormat;
    // Both labels carry the same time text; only their positions differ.
    topLabel = new Text(fmt.format(time), MoonPhases.font, new Insets(1,3,1,1), false);
    bottomLabel = new Text(fmt.format(time), MoonPhases.font, new Insets(1,3,1,1), false);
  }
  
  public boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Events before the visible start are hidden. When the series shows the latest data, anything
    // later is visible, even past the visible end.
    if (time < series.getVisibleStartTime()) return false;
    if (series.isLatestData()) return true;
    if (time < series.getVisibleEndTime()) return true;
    return false;
  }
  
  public boolean contains(double x, double y, DrawContext ctx) 
  {
    if (!isVisible(ctx)) return false;
    // Any point within 4 pixels of the line, at any height, is a hit: with screenX 100, x 103.5
    // hits but 104 does not.
    if (Math.abs(screenX-x) < 4) return true;
    
    boolean showTime = ctx.getSettings().getBoolean("showTime");
    boolean showTop = ctx.getSettings().getBoolean("showTop");
    boolean showBottom = ctx.getSettings().getBoolean("showBottom");
    // Labels are only hit-tested when times are shown and their edge is enabled.
    if (!showTime) return false;
    
    if (showTop && topLabel != null && topLabel.contains(x, y)) return true;
    if (showBottom && bottomLabel != null && bottomLabel.contains(x, y)) return true;
    
    return false;  
  }
  
  public void layout(DrawContext ctx) 
  {
    Rectangle r = ctx.getBounds();
    screenX = (int)ctx.translate(time, 0).getX();
    // Labels sit 10 pixels right of the line and 2 pixels inside the top or bottom edge.
    topLabel.setLocation(screenX + 10, r.getY() + 2);
    bottomLabel.setLocation(screenX + 10, r.getMaxY() - bottomLabel.getHeight() - 2);
  }

  public void draw(Graphics2D gc, DrawContext ctx)
  {
    Rectangle r = ctx.getBounds();
    // The 20-pixel margin lets a 16-pixel glyph whose column lies just outside the bounds still be
    // drawn.
    if (screenX > r.getMaxX() + 20 || screenX < r.x-20) return;
    
    boolean showTime = ctx.getSettings().getBoolean("showTime");
    boolean showTop = ctx.getSettings().getBoolean("showTop");
    boolean showBottom = ctx.getSettings().getBoolean("showBottom");
    
    PathInfo newPath = ctx.getSettings().getPath("newLine");
    PathInfo fullPath = ctx.getSettings().getPath("fullLine");
    PathInfo qtrPath = ctx.getSettings().getPath("quarterLine");
    
    // Only NEW, QUARTER, LAST_QUARTER and FULL draw anything; the crescent and gibbous phases fall
    // through the switch.
    switch(phase) {
      case FULL: {
        if (fullPath.isEnabled()) {
          if (ctx.isSelected()) gc.setStroke(fullPath.getSelectedStroke());
          else 
            gc.setStroke(fullPath.getStroke());
          gc.setColor(fullPath.getColor());
          gc.drawLine(screenX, r.y, screenX, (int)r.getMaxY());
        }
        if (showBottom) {
          gc.setColor(ctx.getDefaults().getYellow());
          // Glyph is a 16-pixel disc centred on screenX; its top is maxY-18, so it ends 2 pixels
          // above the bottom edge.
          gc.fillOval(screenX-8, (int)r.getMaxY()-18, 16, 16);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.stroke);
          gc.drawOval(screenX-8, (int)r.getMaxY()-18, 16, 16);
        }
        if (showTop) {
          gc.setColor(ctx.getDefaults().getYellow());
          gc.fillOval(screenX-8, (int)r.getY()+2, 16, 16);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.stroke);
          gc.drawOval(screenX-8, (int)r.getY()+2, 16, 16);
        }
        if (showTime) {
          if (showTop) topLabel.draw(gc);
          if (showBottom) bottomLabel.draw(gc);
        }
      }
      break;
      case LAST_QUARTER:
      case QUARTER: {
        if (qtrPath.isEnabled()) {
          if (ctx.isSelected()) gc.setStroke(qtrPath.getSelectedStroke());
          else 
            gc.setStroke(qtrPath.getStroke());
          gc.setColor(qtrPath.getColor());
          gc.drawLine(screenX, r.y, screenX, (int)r.getMaxY());
        }
        if (showTop) {
          gc.setColor(ctx.getDefaults().getLineColor());
          // A dark disc is painted first, and half of it is then overpainted in yellow.
          gc.fillOval(screenX-8, (int)r.getY()+2, 16, 16);
          gc.setColor(ctx.getDefaults().getYellow());
          // lit half: left for the first quarter, right for the last quarter
          if (phase == Phase.QUARTER) gc.fillArc(screenX-8, (int)r.getY()+2, 16, 16, -270, 180);
          else gc.fillArc(screenX-8, (int)r.getY()+2, 16, 16, -90, 180);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.stroke);
          gc.drawOval(screenX-8, (int)r.getY()+2, 16, 16);
        }
        if (showBottom) {
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.fillOval(screenX-8, (int)r.getMaxY()-18, 16, 16);
          gc.setColor(ctx.getDefaults().getYellow());
          if (phase == Phase.QUARTER) gc.fillArc(screenX-8, (int)r.getMaxY()-18, 16, 16, -270, 180);
          else gc.fillArc(screenX-8, (int)r.getMaxY()-18, 16, 16, -90, 180);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.stroke);
          gc.drawOval(screenX-8, (int)r.getMaxY()-18, 16, 16);
        }
        if (showTime) {
          if (showTop) topLabel.draw(gc);
          if (showBottom) bottomLabel.draw(gc);
        }
      }
      break;      
      case NEW: {
        if (newPath.isEnabled()) {
          if (ctx.isSelected()) gc.setStroke(newPath.getSelectedStroke());
          else 
            gc.setStroke(newPath.getStroke());
          gc.setColor(newPath.getColor());
          gc.drawLine(screenX, r.y, screenX, (int)r.getMaxY());
        }
        if (showBottom) {
          gc.setColor(ctx.getDefaults().getLineColor());
          // The new moon is an unoutlined dark disc.
          gc.fillOval(screenX-8, (int)r.getMaxY()-18, 16, 16);
        }
        if (showTop) {
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.fillOval(screenX-8, (int)r.getY()+2, 16, 16);
        }
        if (showTime) {
          if (showTop) topLabel.draw(gc);
          if (showBottom) bottomLabel.draw(gc);
        }
      }
      break;      
    }    
  }

  /**
   * Labels already built keep their text, because formatting happens only in the constructor.
   */
  static void applyTimeZone(TimeZone tz)
  {
    ampmFormat.setTimeZone(tz);
    hourFormat.setTimeZone(tz);
  }
}
