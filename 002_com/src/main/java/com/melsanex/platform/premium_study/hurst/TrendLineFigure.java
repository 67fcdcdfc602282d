/*
 * Draws a trend line through the lows of the bars at two pin times, or through their highs when
 * the study's troughs flag is false. The line is extended to the right edge of the drawing bounds.
 * All the work happens in draw, so the bars are looked up and the line recomputed on every paint.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

class TrendLineFigure extends Figure {
  final HurstCycles study;
  private List pins;
  private CycleComponent cycle;

  TrendLineFigure(HurstCycles study, CycleComponent cycle, List pins) {
    this.study = study;
    this.cycle = cycle;
    this.pins = pins;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    if (pins == null || pins.size() < 2) return;
    long t1 = -1, t2 = -1;
    // Same selection as the midpoint figure: t2 is the first time not after the current time, and
    // t1 is the next.
    for (Long t : (Iterable<Long>) Util.reverse(pins)) {
      if (t > ctx.getDataContext().getCurrentTime()) continue;
      if (t2 != -1) {
        t1 = t;
        break;
      }
      t2 = t;
    }
    DataSeries data = ctx.getDataContext().getDataSeries();
    int idx1 = data.findIndex(t1);
    int idx2 = data.findIndex(t2);
    if (idx1 < 0 || idx2 < 0) return;
    Point2D pt1 = ctx.translate(data.getStartTime(idx1), study.troughs ? data.getLow(idx1) : data.getHigh(idx1));
    Point2D pt2 = ctx.translate(data.getStartTime(idx2), study.troughs ? data.getLow(idx2) : data.getHigh(idx2));
    double m = GeometryUtil.slope(pt1, pt2);
    // y = mx + b, solve for b as b = y - mx
    double b = pt1.getY() - (m * pt1.getX());
    double maxX = ctx.getBounds().getMaxX();
    double y = (m * maxX) + b;
    pt2 = new Point2D.Double(maxX, y);
    g.setColor(cycle.getColor());
    g.setStroke(UIUtil.createStroke(cycle.getLineWidth(), cycle.getDash()));
    g.draw(new Line2D.Double(pt1, pt2));
  }

}
