/*
 * Draws an OHLC study's bars as a chart figure. layout picks the bars that overlap the visible
 * time range, computes their pixel coordinates and publishes them as ohlc.visibleBars. contains
 * and draw work only from that list, so they show the state of the most recent layout.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

class OhlcFigure extends Figure
{
  OhlcFigure(OHLC ohlc) { this.ohlc = ohlc; }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    for(OhlcBar bar : ohlc.visibleBars)
      if (bar.hitTest(x, y)) return true;
    return false;
  }

  @Override
  public void layout(DrawContext ctx)
  {
    setBounds(ctx.getBounds());
    DataSeries series = ctx.getDataContext().getDataSeries();
    long startTime = series.getVisibleStartTime();
    long endTime = series.getVisibleEndTime();
    setBounds(ctx.getBounds());
    List<OhlcBar> bars = new ArrayList<>();
    // The matching bars are copied while holding the monitor of ohlc.bars; coordinates are
    // computed on the copy after the lock is released.
    synchronized (ohlc.bars)
    {
    for(OhlcBar bar : ohlc.bars)
    {
      // The overlap test is strict, so a bar ending exactly at the visible start is left out.
      if (bar.endTime > startTime && bar.startTime < endTime)
        bars.add(bar);
    }
    }
    for(OhlcBar bar : bars)
      bar.computeCoordinates(ctx);
    // The list is replaced as a whole rather than edited in place.
    ohlc.visibleBars = bars;
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    if (Util.isEmpty(ohlc.visibleBars)) return;

    for(OhlcBar b : ohlc.visibleBars)
    {
      b.draw(gc, ctx);
    }
  }

  final OHLC ohlc;
}
