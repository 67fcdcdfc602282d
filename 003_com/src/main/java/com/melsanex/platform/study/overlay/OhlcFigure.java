/*
 * Chart figure that draws the OHLC overlay by handing the work to the bars that overlap the
 * visible time range. layout selects those bars from ohlc.bars while holding its lock, computes
 * their coordinates and publishes them as ohlc.visibleBars, which contains and draw use until the
 * next layout.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class OhlcFigure extends Figure
{
  final OHLC ohlc;

  OhlcFigure(final OHLC ohlc)
  {
    this.ohlc = Objects.requireNonNull(ohlc);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    for (var bar : ohlc.visibleBars)
      if (bar.hitTest(x, y))
        return true;
    return false;
  }

  @Override
  public void layout(DrawContext ctx)
  {
    setBounds(ctx.getBounds());
    DataSeries ds = ctx.getDataContext().getDataSeries();
    long minX = ds.getVisibleStartTime(), maxX = ds.getVisibleEndTime();

    setBounds(ctx.getBounds());

    // The matching bars are copied under the list's lock, and the coordinate work then runs
    // outside it.
    List<OhlcBar> bars = new ArrayList<>();
    synchronized (ohlc.bars)
    {
      for (var bar : ohlc.bars)
        if (bar.endTime > minX && bar.startTime < maxX)
          bars.add(bar);
    }
    for (OhlcBar bar : bars)
      bar.computeCoords(ctx);

    ohlc.visibleBars = bars;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    if (Util.isEmpty(ohlc.visibleBars))
      return;
    for (OhlcBar bar : ohlc.visibleBars)
      bar.draw(g, ctx);
  }
}
