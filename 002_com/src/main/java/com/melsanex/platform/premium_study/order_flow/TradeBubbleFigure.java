/*
 * Draws each trade marker in the visible time range as a label with an optional background shape,
 * and stores one hit box per marker plus their overall range on BigTrades. contains() and
 * getPopupMessage() test the pointer against those stored boxes, so they reflect the most recent
 * draw call; before any draw there are no boxes and nothing is hit.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

class TradeBubbleFigure extends Figure {
  final BigTrades trades;

  TradeBubbleFigure(BigTrades trades) {
    this.trades = Objects.requireNonNull(trades);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    return hitTest(x, y) != null;
  }

  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    TradeHitBox box = hitTest(x, y);
    if(box == null) return "";
    DataContext dctx = ctx.getDataContext();
    TradeMarker marker = box.trade;
    // Markers with a nonzero order id use the popup text that includes it; the arguments are the
    // label, the price in instrument format, the time in the chart time zone and the order id.
    return trades.get(marker.orderId == 0 ? "LBL_TRADE_POPUP" : "LBL_TRADE_POPUP_OID",
            marker.label,
            dctx.getInstrument().format(marker.price),
            Util.formatYYYYMMMDDHHSSMMM(marker.time, dctx.getTimeZone()), marker.orderId);
  }

  private TradeHitBox hitTest(double x, double y) {
    if(Util.isEmpty(trades.hitBoxes)) return null;
    // A point outside the stored range of all boxes is rejected before any single box is checked.
    if(x < trades.hitMinX || x > trades.hitMaxX || y < trades.hitMinY || y > trades.hitMaxY) return null;
    // Boxes are checked in draw order, so where boxes overlap the one drawn first wins.
    for(var box : trades.hitBoxes) {
      if(box.contains((int)x, (int)y))
        return box;
    }
    return null;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    DataSeries ds = ctx.getDataContext().getDataSeries();
    long startTime = ds.getVisibleStartTime(), endTime = ds.getVisibleEndTime();
    Rectangle clip = g.getClipBounds();

    FontMetrics metrics = null;
    FontInfo lastFont = null;
    final Collection<TradeMarker> trades = this.trades.tradesBetween(startTime, endTime);
    double left, right, top, bottom, textLeft, textTop;
    double minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE, minX = Integer.MAX_VALUE, maxX = Integer.MAX_VALUE;
    int strWidth, strHgt;
    final List<TradeHitBox> hitBoxes = new ArrayList<>();

    synchronized(trades) {
      for(TradeMarker trade : trades) {
        // Font metrics are looked up again only when the font object differs from the previous
        // marker's.
        if(trade.font != lastFont || metrics == null) {
          metrics = Util.getFontMetrics(trade.font.getFont());
          lastFont = trade.font;
        }

        double x = ctx.translateTimeD(trade.time);
        double y = ctx.translateValueD(trade.price);
        strWidth = metrics.stringWidth(trade.label);
        strHgt = metrics.getHeight();
        // Halves use integer division: with x 100, y 50 and text 30 wide and 14 high, top is 42,
        // bottom 58, left 83 and right 115.
        top = y - strHgt / 2 - 1;
        textLeft = x - strWidth / 2 - 2;
        textTop = top + metrics.getAscent();
        bottom = top + strHgt + 2;
        right = textLeft + strWidth + 2;
        left = textLeft;

        if(top < minY) minY = top;
        if(bottom > maxY) maxY = bottom;
        if(left < minX) minX = left;
        if(right > maxX) maxX = right;

        // Boxes are recorded before the clip check, so markers outside the clip can still be hit.
        var box = new TradeHitBox(trade, left, top, right, bottom);
        hitBoxes.add(box);

        if(clip != null && !clip.intersects(textLeft, top, strWidth + 2, strHgt + 2))
          continue;

        // draw the background
        RectangularShape shape = null;
        // C draws a circle sized from the larger text side plus 5, R a rectangle and RR a
        // rectangle with rounded corners; any other code draws no background.
        switch(this.trades.bubbleShape) {
          case "C" -> {
            int dia = Math.max(strWidth, strHgt) + 5;
            shape = new Ellipse2D.Double(x - dia / 2.0, y - dia / 2.0 - 1, dia, dia);
          }
          case "R" -> shape = new Rectangle2D.Double(textLeft - 1, top - 1, strWidth + 4, strHgt + 2);
          case "RR" -> shape = new RoundRectangle2D.Double(textLeft - 1, top - 1, strWidth + 4, strHgt + 2, 8, 8);
          case "AC" -> {
            // The diameter scales with volume relative to the largest volume: scale 40, volume 50
            // and max 200 give 10; it never falls below 5.
            int dia = (int)(this.trades.bubbleScale * (trade.volume / this.trades.maxVolume));
            if(dia < 5) dia = 5;
            g.setColor(trade.bgColor);
            g.fill(new Ellipse2D.Double(x - dia / 2.0, y - dia / 2.0 + 1, dia, dia));

            // The label is drawn only when it fits inside the circle, and the loop then moves on
            // without the shared label drawing below.
            if(dia > strWidth + 4) {
              g.setColor(trade.color);
              g.setFont(trade.font.getFont());
              g.drawString(trade.label, (float)textLeft + 2, (float)textTop +2);
            }
            continue;
          }
        }
        if(shape != null) {
          g.setColor(trade.bgColor);
          g.fill(shape);
        }
        g.setColor(trade.color);
        g.setFont(trade.font.getFont());
        g.drawString(trade.label, (float)textLeft + 1, (float)textTop);
      }
    }

    // The new list and range replace the old ones as a whole, once the loop has finished.
    this.trades.hitBoxes = hitBoxes;
    this.trades.hitMinX = minX;
    this.trades.hitMaxX = maxX;
    this.trades.hitMinY = minY;
    this.trades.hitMaxY = maxY;
  }
}
