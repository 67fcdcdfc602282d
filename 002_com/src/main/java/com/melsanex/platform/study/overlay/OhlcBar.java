/*
 * Tracks one period's open, high, low and last price, the previous bar's levels and the opening
 * low/high and opening range, and turns them into horizontal price lines with optional labels. The
 * constructor takes the prior bar's levels. computeCoordinates converts times and prices to pixels
 * and must run before draw or hitTest, which read only those pixel fields. Float.MIN_VALUE and
 * Float.MAX_VALUE mark values never set, and drawPriceLine skips them. A Y of -999 marks a line
 * whose coordinate was not computed. Bars are ordered and compared for equality by startTime
 * alone.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class OhlcBar implements Comparable ///////OHLC Bars/////////////////
{
  /**
   * The previous bar's last traded price becomes this bar's close, and its open/high/low become
   * the prev* levels; with a null prevBar these keep their unset markers.
   */
  OhlcBar(OHLC ohlc, OhlcBar prevBar, long startTime, long endTime, long candleStart, long candleEnd)
  {
    this.ohlc = ohlc;
    this.startTime = startTime;
    this.endTime = endTime;
    this.candleStart = candleStart;
    this.candleEnd = candleEnd;
    if (prevBar != null)
    {
      close = prevBar.last;
      prevHigh = prevBar.high;
      prevLow = prevBar.low;
      prevOpen = prevBar.open;
    }
  }

  /**
   * Returns on the first enabled path whose line lies near the point, using the Y values from the
   * latest computeCoordinates.
   */
  boolean hitTest(double x, double y)
  {
    if (hitPath(x, y, ohlc.openPath, openY)) return true;
    if (hitPath(x, y, ohlc.highPath, highY)) return true;
    if (hitPath(x, y, ohlc.lowPath, lowY)) return true;
    if (hitPath(x, y, ohlc.closePath, closeY)) return true;
    if (hitPath(x, y, ohlc.prevOpenPath, prevOpenY)) return true;
    if (hitPath(x, y, ohlc.prevLowPath, prevLowY)) return true;
    if (hitPath(x, y, ohlc.prevHighPath, prevHighY)) return true;
    if (hitPath(x, y, ohlc.openingHighPath, openingHighY)) return true;
    if (hitPath(x, y, ohlc.openingLowPath, openingLowY)) return true;
    if (hitPath(x, y, ohlc.midPath, midY)) return true;
    if (hitPath(x, y, ohlc.openingRangeLowPath, openingRangeLowY)) return true;
    if (hitPath(x, y, ohlc.openingRangeHighPath, openingRangeHighY)) return true;
    return false;
  }

  void computeCoordinates(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    startX = ctx.translateTime(startTime);
    endX = ctx.translateTime(endTime);
    candleStartX = ctx.translateTime(candleStart);
    // For the newest bar with extended labels, the right edge is clipped to the series end plus
    // room for the widest label ("XXX: " plus the largest set value, plus 5 px); endX and
    // candleStartX can only be moved left here.
    if (isLast() && ohlc.extendLabels)
    {
      int lastX = ctx.translateTime(series.getEndTime());
      if (ohlc.labelInfo != null && ohlc.labelInfo.isEnabled())
        lastX += (Util.strWidth("XXX: " + series.getInstrument().format(maxSetFloat(open, high, low, close, prevOpen, prevLow, prevHigh, openingLow, mid, openingRangeLow, openingRangeHigh)), ohlc.labelInfo.getFont()) + 5);
      if (lastX < endX) endX = lastX;
      if (lastX < candleStartX) candleStartX = lastX;
    }
    // Left edge for the last-bar-only lines drawn in draw.
    chartStartX = ctx.translateTime(series.getStartTime());
    if (ohlc.openPath.isEnabled()) openY = ctx.translateValue(open);
    if (ohlc.highPath.isEnabled() || ohlc.showHighOnLast()) highY = ctx.translateValue(high);
    if (ohlc.lowPath.isEnabled() || ohlc.showLowOnLast()) lowY = ctx.translateValue(low);
    // A zero value counts as absent, so the Y stays -999 and draw skips the line.
    if (ohlc.closePath.isEnabled() && close != 0) closeY = ctx.translateValue(close);
    if (ohlc.prevOpenPath.isEnabled() && prevOpen != 0) prevOpenY = ctx.translateValue(prevOpen);
    if (ohlc.prevLowPath.isEnabled() && prevLow != 0) prevLowY = ctx.translateValue(prevLow);
    if (ohlc.prevHighPath.isEnabled() && prevHigh != 0) prevHighY = ctx.translateValue(prevHigh);
    if (ohlc.showOpeningLow() && openingLow != 0) openingLowY = ctx.translateValue(openingLow);
    if (ohlc.showOpeningHigh() && openingHigh != 0) openingHighY = ctx.translateValue(openingHigh);
    if (ohlc.midPath.isEnabled() || ohlc.showMidOnLast()) midY = ctx.translateValue(mid);
    // The opening range is translated only once a tick inside the range window has replaced the
    // unset markers.
    if (ohlc.openingRangeLowPath.isEnabled() && openingRangeLow != Float.MAX_VALUE) openingRangeLowY = ctx.translateValue(openingRangeLow);
    if (ohlc.openingRangeHighPath.isEnabled() && openingRangeHigh != Float.MIN_VALUE) openingRangeHighY = ctx.translateValue(openingRangeHigh);
  }

  void draw(Graphics2D gc, DrawContext ctx)
  {
    // The lines start at the candle start or the period start; the opening-range lines below
    // always start at candleStartX.
    int x = ohlc.alignToCandle ? candleStartX : startX;
    drawPriceLine(gc, ctx, ohlc.openPath, x, openY, open, "O:");
    drawPriceLine(gc, ctx, ohlc.highPath, x, highY, high, "H:");
    drawPriceLine(gc, ctx, ohlc.lowPath, x, lowY, low, "L:");
    if (closeY != -999) drawPriceLine(gc, ctx, ohlc.closePath, x, closeY, close, "C:");
    if (prevOpenY != -999) drawPriceLine(gc, ctx, ohlc.prevOpenPath, x, prevOpenY, prevOpen, "PO:");
    if (prevLowY != -999) drawPriceLine(gc, ctx, ohlc.prevLowPath, x, prevLowY, prevLow, "PL:");
    if (prevHighY != -999) drawPriceLine(gc, ctx, ohlc.prevHighPath, x, prevHighY, prevHigh, "PH:");
    if (openingLowY != -999) drawPriceLine(gc, ctx, ohlc.openingLowPath, x, openingLowY, openingLow, "OL:");
    if (openingHighY != -999) drawPriceLine(gc, ctx, ohlc.openingHighPath, x, openingHighY, openingHigh, "OH:");
    // The value shown is recomputed from low and high (low 10, high 14 gives 12), while the
    // last-bar M line below uses the mid field.
    drawPriceLine(gc, ctx, ohlc.midPath, x, midY, (low + high) / 2, "M:");
    drawPriceLine(gc, ctx, ohlc.openingRangeLowPath, candleStartX, openingRangeLowY, openingRangeLow, "ORL:");
    drawPriceLine(gc, ctx, ohlc.openingRangeHighPath, candleStartX, openingRangeHighY, openingRangeHigh, "ORH:");

    // Draw last bar labels
    if (isLast())
    {
      // Last-bar lines run from the chart's left edge and appear only when the regular path is
      // off, so the same level is not drawn twice.
      if (!ohlc.highPath.isEnabled() && ohlc.showHighOnLast()) drawPriceLine(gc, ctx, ohlc.lastHighPath, chartStartX, highY, high, "H:");
      if (!ohlc.lowPath.isEnabled() && ohlc.showLowOnLast()) drawPriceLine(gc, ctx, ohlc.lastLowPath, chartStartX, lowY, low, "L:");
      if (!ohlc.midPath.isEnabled() && ohlc.showMidOnLast()) drawPriceLine(gc, ctx, ohlc.lastMidPath, chartStartX, midY, mid, "M:");
    }
  }

  /**
   * Identity check against the final element of ohlc.bars; an empty list means no bar is last.
   */
  boolean isLast()  { return !ohlc.bars.isEmpty() && ohlc.bars.get(ohlc.bars.size()-1) == this; }

  /**
   * A hit needs x within startX..endX and y within 6 px of the line, e.g. pathY 100 matches y 94
   * to 106.
   */
  boolean hitPath(double x, double y, PathInfo path, int pathY)
  {
    if (path == null || !path.isEnabled()) return false;
    if (x < startX || x > endX) return false;
    return (Math.abs(y - pathY) <= 6);
  }

  /**
   * Clamps the line to the visible bounds, then either draws it plainly or splits it around a
   * label placed by ohlc.labelAlignment.
   */
  void drawPriceLine(Graphics2D gc, DrawContext ctx, PathInfo path, int x, int y, float val, String prefix)
  {
    if (!path.isEnabled() || val == Float.MAX_VALUE || val == Float.MIN_VALUE) return;
    gc.setStroke(ctx.isSelected() ? path.getSelectedStroke() : path.getStroke());
    gc.setColor(path.getColor());
    Rectangle bounds = ctx.getBounds();
    if (x < bounds.x) x = bounds.x;
    int lastX = (endX > bounds.x + bounds.width) ? bounds.x + bounds.width : endX;

    if (ohlc.labelInfo != null && ohlc.labelInfo.isEnabled())
    {
      Font font = ohlc.labelInfo.getFont();
      String sval = ctx.format(val);
      Color fg = path.getColor();
      Color bg = null;
      String labelStr = prefix + sval;
      if (path.isShowTag())
      {
        if (path.getTagFont() != null) font = path.getTagFont();
        // A tag replaces the "O:"-style prefix and value, and the value is appended only if the
        // path asks for it.
        labelStr = (path.getTag() == null) ? "" : path.getTag();
        if (path.isShowTagValue()) labelStr += " " + sval;
        if (path.getTagTextColor() != null) fg = path.getTagTextColor();
        if (path.getTagBgColor() != null) bg = path.getTagBgColor();
      }
      gc.setFont(font);
      FontMetrics fm = gc.getFontMetrics();
      int width = fm.stringWidth(labelStr);
      int labelX = 0;
      // Example for "M" with x 100, lastX 300 and width 40: xx is 200, the segments run 100-178
      // and 222-300, and the label starts at 180. Any other alignment value draws no line and
      // leaves labelX at 0.
      switch(ohlc.labelAlignment)
      {
        case "M":
          int xx = (x + lastX)/2;
          // A span under 10 px has no room for a gap, so the full line is drawn.
          if (xx < x + 5)
            gc.drawLine(x, y, lastX, y);
          else
          {
            gc.drawLine(x, y, xx - width / 2 - 2, y);
            gc.drawLine(xx + width / 2 + 2, y, lastX, y);
          }
          labelX = xx - width / 2;
          break;
        case "R":
          gc.drawLine(x, y, lastX - width - 5, y);
          labelX = lastX - width;
          break;
        case "L":
          // When the label is wider than the span, the line is drawn under the label.
          if (lastX - x < width + 5)
            gc.drawLine(x, y, lastX, y);
          else
            gc.drawLine(x + width + 5, y, lastX, y);
          labelX = x;
          break;
      }

      if (bg != null)
      {
        gc.setColor(bg);
        // The background is padded 2 px on each side and centred vertically on the line.
        gc.fill(UIUtil.createLabelBackground(labelX-2, y - fm.getAscent() / 2 - 1, width + 4, fm.getAscent() + 4));
      }
      gc.setColor(fg);
      // Offsetting the baseline by half the ascent centres the text on the line.
      gc.drawString(labelStr, labelX, y + fm.getAscent()/2);
    }
    else
      gc.drawLine(x, y, lastX, y);
  }

  /**
   * Equality uses startTime alone, matching compareTo; OhlcTickUpdater relies on it through
   * bars.contains to avoid adding a second bar for the same period.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    return ((OhlcBar) o).startTime == startTime;
  }

  /**
   * Ignores MAX_VALUE markers; (MAX_VALUE, 12.5, 11) gives 12.5, and if every value is unset the
   * result is Float.MIN_VALUE.
   */
  private static float maxSetFloat(float... vals)
  {
    float max = Float.MIN_VALUE;
    for (float v : vals)
      if (v != Float.MAX_VALUE && v > max) max = v;
    return max;
  }

  public int compareStart(OhlcBar b)
  {
    return Long.compare(startTime, b.startTime);
  }

  @Override
  public int compareTo(Object o)
  {
    return compareStart((OhlcBar) o);
  }

  final OHLC ohlc;
  long startTime;
  long endTime;
  long candleStart;
  long candleEnd;
  /**
   * Unset markers: MIN_VALUE for values that grow with higher prices, MAX_VALUE for values that
   * shrink with lower ones.
   */
  float open = Float.MIN_VALUE;
  float last = Float.MIN_VALUE;
  float close = Float.MIN_VALUE;
  float high = Float.MIN_VALUE;
  float low = Float.MAX_VALUE;
  float prevOpen = Float.MAX_VALUE;
  float prevLow = Float.MAX_VALUE;
  float prevHigh = Float.MIN_VALUE;
  float openingLow = Float.MAX_VALUE; // First value in new bar
  float openingHigh = Float.MIN_VALUE; // First value in new bar
  float openingRangeHigh = Float.MIN_VALUE;
  float openingRangeLow = Float.MAX_VALUE;
  float mid = Float.MAX_VALUE;
  /**
   * Only the Y values checked against -999 in draw start at -999; the rest default to 0.
   */
  int openY, highY, lowY, closeY = -999, prevOpenY = -999, prevLowY = -999, prevHighY = -999, openingLowY = -999, openingHighY = -999, midY, openingRangeHighY, openingRangeLowY;
  int startX, endX, candleStartX, chartStartX;
}
