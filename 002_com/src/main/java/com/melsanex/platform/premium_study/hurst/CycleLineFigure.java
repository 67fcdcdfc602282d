package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * The projected window of the next marker of a cycle: a line on the cycle's row from the earliest
 * to the latest expected time, with a tick at the average time.
 */
class CycleLineFigure extends Figure {
  static final int TICK = 4;
  final HurstCycles study;
  private final long minTime, avgTime, maxTime;
  private final CycleComponent cycle;

  CycleLineFigure(HurstCycles study, long minTime, long avgTime, long maxTime, CycleComponent cycle) {
    this.study = study;
    this.minTime = minTime;
    this.avgTime = avgTime;
    this.maxTime = maxTime;
    this.cycle = cycle;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    double y = study.computeRowY(cycle, ctx);
    double x1 = ctx.translateTimeD(minTime), x2 = ctx.translateTimeD(maxTime), xa = ctx.translateTimeD(avgTime);
    g.setColor(cycle.getColor());
    g.setStroke(UIUtil.createStroke(cycle.getLineWidth(), cycle.getDash()));
    g.draw(new Line2D.Double(x1, y, x2, y));
    g.draw(new Line2D.Double(x1, y - TICK / 2, x1, y + TICK / 2));
    g.draw(new Line2D.Double(x2, y - TICK / 2, x2, y + TICK / 2));
    g.draw(new Line2D.Double(xa, y - TICK, xa, y + TICK));
  }
}
