package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * Half circles between consecutive markers of a cycle, standing on the cycle's row: upwards when the
 * study marks troughs, downwards when it marks peaks.
 */
class SemiCircleFigure extends Figure {
  final HurstCycles study;
  private final CycleComponent cycle;
  private final List<Long> times;

  SemiCircleFigure(HurstCycles study, CycleComponent cycle, List<Long> times) {
    this.study = study;
    this.cycle = cycle;
    this.times = times;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    if (times == null || times.size() < 2) return;
    double y = study.computeRowY(cycle, ctx);
    g.setColor(cycle.getColor());
    g.setStroke(UIUtil.createStroke(cycle.getLineWidth(), cycle.getDash()));
    for(int i=0; i < times.size()-1; i++) {
      double x1 = ctx.translateTimeD(times.get(i)), x2 = ctx.translateTimeD(times.get(i+1));
      double d = x2 - x1;
      if (d <= 0) continue;
      // The arc's bounding square has the span as its side and the row through its middle.
      g.draw(new Arc2D.Double(x1, y - d/2, d, d, 0, study.troughs ? 180 : -180, Arc2D.OPEN));
    }
  }
}
