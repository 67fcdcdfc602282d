/*
 * Draws a cycle's line over bar median prices, moved forward in time by half the distance between
 * two cycle times. layout takes the first two listed times not after the current time, finds their
 * bars and builds a path, which draw then strokes in the cycle's color, line width and dash.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

class CyclePathFigure extends Figure {
  private Path2D path;
  private List<Long> times;
  private Cycle cycle;

  CyclePathFigure(Cycle cycle, List<Long> times) {
    this.cycle = cycle;
    this.times = times;
  }

  @Override
  public void layout(DrawContext ctx) {
    // Returning here or at the index check keeps the path from the last successful layout.
    if (times == null || times.size() < 2) return;
    // first two cycle times that are not after the current time
    long t1 = -1, t2 = -1;
    for (long t : CommonUtil.iterableOf(times)) {
      if (t > ctx.getDataContext().getCurrentTime()) continue;
      if (t1 != -1) {
        t2 = t;
        break;
      } else t1 = t;
    }
    DataSeries series = ctx.getDataContext().getDataSeries();
    int i, begin = series.findIndex(t2), end = series.findIndex(t1);
    if (begin < 0 | end < 0) return;
    // the median price is shifted by half the distance between the two times
    int off = Math.abs(end - begin) / 2;
    Path2D path = null;
    for (i = begin; i < series.size(); i++) {
      double x = ctx.translateTimeD(series.getStartTime(i + off));
      double y = ctx.translateValueD((series.getHigh(i) + series.getLow(i)) / 2);
      if (path == null) {
        path = new Path2D.Double();
        path.moveTo(x, y);
      } else path.lineTo(x, y);
    }
    this.path = path;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    if (path == null) return;
    g.setColor(cycle.getColor());
    g.setStroke(UIUtil.createStroke(cycle.getLineWidth(), cycle.getDash()));
    g.draw(path);
  }
}
