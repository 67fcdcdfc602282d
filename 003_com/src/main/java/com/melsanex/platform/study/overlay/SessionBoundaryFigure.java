/*
 * Draws one vertical marker at a session open or close time, spanning the full chart height, with
 * an optional event label near the top and an optional session-name-and-time label near the
 * bottom. The owning study supplies the label texts, font, colour, the two show flags and the open
 * and close line styles. layout turns the time into an x pixel and builds the line, which draw and
 * contains both need, so neither does anything until layout has run once.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

class SessionBoundaryFigure extends Figure {
  long time;
  /**
   * Picks both the label text and which of the study's two line styles is used.
   */
  boolean open;
  Line2D boundaryLine;
  Text eventLabel;
  Text sessionLabel;
  // Owning study that holds the session and the display settings
  final TradingSessionStudy study;

  SessionBoundaryFigure(final TradingSessionStudy study, final long time, final boolean open) {
    this.study = study;
    this.time = time;
    this.open = open;
    eventLabel = new Text(open ? study.get("OPEN") : study.get("CLOSE"), study.textStyle.getFont(), new Insets(1, 4, 2, 4), false);
    eventLabel.setShowOutline(true);
    eventLabel.setTextColor(study.textColor);

    // The bottom label pairs the session name with its start time for an open and its end time for
    // a close.
    sessionLabel = new Text(study.session.name+" "+(open ? study.session.startTime : study.session.endTime), study.textStyle.getFont(), new Insets(1, 4, 2, 4), false);
    sessionLabel.setShowOutline(true);
    sessionLabel.setTextColor(study.textColor);
  }

  @Override
  public boolean isVisible(final DrawContext ctx) {
    final DataContext dataCtx = ctx.getDataContext();
    if (!dataCtx.getChartBarSize().isIntraday()) return false;  // Only intraday charts
    final DataSeries series = dataCtx.getDataSeries();
    if (time < series.getVisibleStartTime()) return false;
    // A boundary past the visible end stays shown while the series is at its latest data.
    if (!series.isLatestData() && time > series.getVisibleEndTime()) return false;
    return true;
  }

  @Override
  public boolean contains(final double x, final double y, final DrawContext ctx) {
    if (!isVisible(ctx)) return false;
    if (boundaryLine == null) return false;
    // Any point closer than 6 pixels to the line counts as a hit.
    if (Util.distanceFromLine(x, y, boundaryLine) < 6) return true;
    if (study.showLabel && eventLabel.contains(x, y)) return true;
    if (study.showSessionLabel && sessionLabel.contains(x, y)) return true;
    return false;
  }

  @Override
  public void layout(final DrawContext ctx) {
    final int xpos = ctx.translateTime(time);
    final Rectangle bnds = ctx.getBounds();
    boundaryLine = new Line2D.Double(xpos, bnds.getY(), xpos, bnds.getMaxY());
    eventLabel.setLocation(xpos + 2, bnds.getY() + 2);
    // Subtracting the label height keeps it 2 pixels above the bottom edge.
    sessionLabel.setLocation(xpos + 2, bnds.getMaxY() - sessionLabel.getHeight() - 2);
  }

  @Override
  public void draw(final Graphics2D g, final DrawContext ctx) {
    if (boundaryLine == null) return;
    final PathInfo pathInfo = open ? study.openPath : study.closePath;
    g.setStroke(pathInfo.getStroke());
    g.setColor(pathInfo.getColor());
    g.draw(boundaryLine);
    if (study.showLabel) eventLabel.draw(g);
    if (study.showSessionLabel) sessionLabel.draw(g);
  }
}
