package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * One sine period between each pair of consecutive markers of a cycle, touching the cycle's row at
 * the markers. Its height is half the span, the same as the semi circles: upwards when the study
 * marks troughs, downwards when it marks peaks.
 */
class SineWaveFigure extends Figure {
  static final int STEP = 2; // pixels between the points of the path
  final HurstCycles study;
  private final CycleComponent cycle;
  private final List<Long> times;

  SineWaveFigure(HurstCycles study, CycleComponent cycle, List<Long> times) {
    this.study = study;
    this.cycle = cycle;
    this.times = times;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    if (times == null || times.size() < 2) return;
    double y = study.computeRowY(cycle, ctx);
    double sign = study.troughs ? -1 : 1;
    Path2D path = new Path2D.Double();
    path.moveTo(ctx.translateTimeD(times.get(0)), y);
    for(int i=0; i < times.size()-1; i++) {
      double x1 = ctx.translateTimeD(times.get(i)), x2 = ctx.translateTimeD(times.get(i+1));
      double d = x2 - x1;
      if (d <= 0) continue;
      double h = d / 2;
      for(double x = x1 + STEP; x < x2; x += STEP) {
        double phase = 2 * Math.PI * (x - x1) / d;
        path.lineTo(x, y + sign * h * (1 - Math.cos(phase)) / 2);
      }
      path.lineTo(x2, y);
    }
    g.setColor(cycle.getColor());
    g.setStroke(UIUtil.createStroke(cycle.getLineWidth(), cycle.getDash()));
    g.draw(path);
  }
}
