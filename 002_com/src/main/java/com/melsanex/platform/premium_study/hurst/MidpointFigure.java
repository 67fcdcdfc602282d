/*
 * Draws a line of bar midprices, (high + low) / 2, moved forward in time by half the bar distance
 * between two times picked from the supplied list. layout finds those two times in the data series
 * and builds a Path2D, which it caches in a field. draw only strokes that cached path with the
 * cycle's color, line width and dash, so nothing appears until layout has built a path.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

class MidpointFigure extends Figure {
  private Path2D path;
  private List times;
  private CycleComponent cycle;

  MidpointFigure(HurstCycles study, CycleComponent cycle, List times) {
    this.cycle = cycle;
    this.times = times;
  }

  @Override
  public void layout(DrawContext ctx) {
    // With fewer than two times this returns without touching the cached path, so any path built
    // earlier keeps being drawn.
    if (times == null || times.size() < 2) return;
    long t1 = -1, t2 = -1;
    // Walks the list in Util.reverse order and skips times after the current time. The first
    // accepted time becomes t2 and the second becomes t1, then the loop stops.
    for (Long t : (Iterable<Long>) Util.reverse(times)) {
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
    // If either time has no bar in the series, the earlier path is left as it was.
    if (idx1 < 0 || idx2 < 0) return;
    // Half the bar distance between the two times, for example idx1 = 10 and idx2 = 30 gives mid =
    // 10.
    int mid = Math.abs(idx2-idx1) / 2;
    Path2D path = null;
    for(int x=idx1; x<data.size(); x++) {
      // Bar x's midprice is placed at the time of bar x + mid, which moves the curve mid bars to
      // the right.
      double px = ctx.translateTimeD(data.getStartTime(x+mid));
      double dataPt = (data.getHigh(x) + data.getLow(x)) / 2f;
      double py = ctx.translateValueD(dataPt);
      // The first point starts the path and every later point extends it. The path stays null only
      // when the loop does not run.
      if (path == null) {
        path = new Path2D.Double();
        path.moveTo(px, py);
      }
      else {
        path.lineTo(px, py);
      }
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
