/*
 * Holds one period of the OHLC overlay: its time span, price levels, the previous period's levels
 * and the screen coordinates derived from them. The update operations fill the price fields.
 * OhlcFigure.layout calls computeCoords for visible bars, and draw and hitTest then read the
 * stored coordinates, so computeCoords must run before either. Unset prices carry Float.MAX_VALUE
 * or Float.MIN_VALUE markers, and unset previous and full Y values carry -999; drawing skips lines
 * that carry these markers.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

class OhlcBar implements Comparable
{
  final OHLC ohlc;
  long startTime, endTime, sessionStart, sessionEnd;
  /**
   * Float.MIN_VALUE and Float.MAX_VALUE act as unset markers; lows start at the maximum and highs
   * at the minimum, so for positive prices the first compare replaces them.
   */
  float open = Float.MIN_VALUE, close = Float.MIN_VALUE, prevClose = Float.MIN_VALUE;
  float high = Float.MIN_VALUE, low = Float.MAX_VALUE;
  float prevOpen = Float.MAX_VALUE, prevLow = Float.MAX_VALUE;
  float prevHigh = Float.MIN_VALUE;
  float fullLow = Float.MAX_VALUE, fullHigh = Float.MIN_VALUE;
  float sessionLow = Float.MAX_VALUE, sessionHigh = Float.MIN_VALUE;
  float mid = Float.MAX_VALUE;

  /**
   * -999 marks a Y that computeCoords did not set; draw tests for it before drawing the previous
   * and full lines.
   */
  double openY, highY, lowY, prevCloseY = -999, prevOpenY = -999, prevLowY = -999, prevHighY = -999,
          fullLowY = -999, fullHighY = -999, midY, sessionHighY, sessionLowY;
  double startX, endX, sessionStartX, seriesStartX;

  /**
   * The previous bar's levels are copied as they stand now; later changes to that bar do not reach
   * this one.
   */
  OhlcBar(final OHLC ohlc, OhlcBar previous, long startTime, long endTime, long sessionStart, long sessionEnd)
  {
    this.ohlc = Objects.requireNonNull(ohlc);
    this.startTime = startTime;
    this.endTime = endTime;
    this.sessionStart = sessionStart;
    this.sessionEnd = sessionEnd;

    // Prev values come from the previous bar
    if (previous != null)
    {
      prevClose = previous.close;
      prevHigh = previous.high;
      prevLow = previous.low;
      prevOpen = previous.open;
    }
  }

  /**
   * Checks the lines in a fixed order and stops at the first within reach, using the coordinates
   * from the last computeCoords.
   */
  boolean hitTest(double x, double y)
  {
    if (isNearPath(x, y, ohlc.openPath, openY))
      return true;
    if (isNearPath(x, y, ohlc.highPath, highY))
      return true;
    if (isNearPath(x, y, ohlc.lowPath, lowY))
      return true;

    if (isNearPath(x, y, ohlc.prevClosePath, prevCloseY))
      return true;
    if (isNearPath(x, y, ohlc.prevOpenPath, prevOpenY))
      return true;
    if (isNearPath(x, y, ohlc.prevLowPath, prevLowY))
      return true;
    if (isNearPath(x, y, ohlc.prevHighPath, prevHighY))
      return true;
    if (isNearPath(x, y, ohlc.fullLowPath, fullLowY))
      return true;
    if (isNearPath(x, y, ohlc.fullHighPath, fullHighY))
      return true;

    if (isNearPath(x, y, ohlc.midPath, midY))
      return true;
    if (isNearPath(x, y, ohlc.sessionLowPath, sessionLowY))
      return true;
    return isNearPath(x, y, ohlc.sessionHighPath, sessionHighY);
  }

  void computeCoords(DrawContext ctx)
  {
    DataSeries ds = ctx.getDataContext().getDataSeries();
    startX = ctx.translateTimeD(startTime);
    endX = ctx.translateTimeD(endTime);
    sessionStartX = ctx.translateTimeD(sessionStart);

    // On the last bar with session end shown, lines stop at the series end time, moved right by
    // the widest label's width; endX and sessionStartX are only ever pulled left by this.
    if (isLastBar() && ohlc.showSessionEnd)
    {
      double x = ctx.translateTimeD(ds.getEndTime());
      if (ohlc.labelStyle != null && ohlc.labelStyle.isEnabled())
      {
        // The widest label is estimated from the largest set value, formatted by the instrument
        // after a fixed prefix.
        var max = maxSetFloat(open, high, low, prevClose, prevOpen, prevLow, prevHigh, fullLow, mid, sessionLow, sessionHigh);
        x += 5 + Util.strWidth("XXX: " + ds.getInstrument().format(max), ohlc.labelStyle.getFont());
      }
      if (x < endX)
        endX = x;
      if (x < sessionStartX)
          sessionStartX = x;

    }

    seriesStartX = ctx.translateTimeD(ds.getStartTime());
    if (ohlc.openPath.isEnabled())
      openY = ctx.translateValueD(open);
    if (ohlc.highPath.isEnabled() || ohlc.hasHighGhost())
      highY = ctx.translateValueD(high);
    if (ohlc.lowPath.isEnabled() || ohlc.hasLowGhost())
      lowY = ctx.translateValueD(low);

    // A zero previous value counts as absent and leaves its Y at -999, so no line is drawn.
    if (ohlc.prevClosePath.isEnabled() && prevClose != 0)
      prevCloseY = ctx.translateValueD(prevClose);
    if (ohlc.prevOpenPath.isEnabled() && prevOpen != 0)
      prevOpenY = ctx.translateValueD(prevOpen);
    if (ohlc.prevLowPath.isEnabled() && prevLow != 0)
      prevLowY = ctx.translateValueD(prevLow);
    if (ohlc.prevHighPath.isEnabled() && prevHigh != 0)
      prevHighY = ctx.translateValueD(prevHigh);
    if (ohlc.hasFullLow() && fullLow != 0)
        fullLowY = ctx.translateValueD(fullLow);
    if (ohlc.hasFullHigh() && fullHigh != 0)
        fullHighY = ctx.translateValueD(fullHigh);

    if (ohlc.midPath.isEnabled() || ohlc.hasMidGhost())
      midY = ctx.translateValueD(mid);
    // Session levels are translated only once set; an unset price is skipped later by
    // drawPriceLine.
    if (ohlc.sessionLowPath.isEnabled() && sessionLow != Float.MAX_VALUE)
      sessionLowY = ctx.translateValueD(sessionLow);
    if (ohlc.sessionHighPath.isEnabled() && sessionHigh != Float.MIN_VALUE)
        sessionHighY = ctx.translateValueD(sessionHigh);
  }

  void draw(Graphics2D g, DrawContext ctx)
  {
    FXGraphics2D fx = (FXGraphics2D)g;
    // With sessions on, lines start at the session start instead of the period start; the opening
    // range lines always do.
    double x = ohlc.sessionsEnabled ? sessionStartX : startX;
    drawPriceLine(fx, ctx, ohlc.openPath, x, openY, open, "O:");
    drawPriceLine(fx, ctx, ohlc.highPath, x, highY, high, "H:");
    drawPriceLine(fx, ctx, ohlc.lowPath, x, lowY, low, "L:");

    if (prevCloseY != -999)
      drawPriceLine(fx, ctx, ohlc.prevClosePath, x, prevCloseY, prevClose, "C:");
    if (prevOpenY != -999)
      drawPriceLine(fx, ctx, ohlc.prevOpenPath, x, prevOpenY, prevOpen, "PO:");
    if (prevLowY != -999)
      drawPriceLine(fx, ctx, ohlc.prevLowPath, x, prevLowY, prevLow, "PL:");
    if (prevHighY != -999)
      drawPriceLine(fx, ctx, ohlc.prevHighPath, x, prevHighY, prevHigh, "PH:");
    if (fullLowY != -999)
        drawPriceLine(fx, ctx, ohlc.fullLowPath, x, fullLowY, fullLow, "OL:");
    if (fullHighY != -999)
        drawPriceLine(fx, ctx, ohlc.fullHighPath, x, fullHighY, fullHigh, "OH:");

    // The mid label value is computed here from low and high rather than read from mid.
    drawPriceLine(fx, ctx, ohlc.midPath, x, midY, (low + high) / 2, "M:");
    drawPriceLine(fx, ctx, ohlc.sessionLowPath, sessionStartX, sessionLowY, sessionLow, "ORL:");
    drawPriceLine(fx, ctx, ohlc.sessionHighPath, sessionStartX, sessionHighY, sessionHigh, "ORH:");

    // Ghost lines are drawn only on the last bar, only when the matching normal line is off, and
    // they start at lastValidX.
    if (isLastBar())
    {
      if (!ohlc.highPath.isEnabled() && ohlc.hasHighGhost())
        drawPriceLine(fx, ctx, ohlc.ghostHighPath, lastValidX(ctx, OHLC.Values.DHIGH_VAL), highY, high, "H:");
      if (!ohlc.lowPath.isEnabled() && ohlc.hasLowGhost())
        drawPriceLine(fx, ctx, ohlc.ghostLowPath, lastValidX(ctx, OHLC.Values.DLOW_VAL), lowY, low, "L:");
      if (!ohlc.midPath.isEnabled() && ohlc.hasMidGhost())
        drawPriceLine(fx, ctx, ohlc.ghostMidPath, lastValidX(ctx, OHLC.Values.DMID_VAL), midY, mid, "M:");
    }
  }

  /**
   * Walks back from the series end index while the high value is null. If the end index already
   * holds a value it returns the series start X; otherwise it returns the X of the first index
   * found with a value, or of index 0.
   */
  double lastValidX(DrawContext ctx, OHLC.Values val)
  {
    DataSeries ds = ctx.getDataContext().getDataSeries();
    int i = ds.getEndIndex();
    while (i > 0 && ds.getFloat(i, OHLC.Values.DHIGH_VAL) == null)
      i--;
    if (i == ds.getEndIndex())
      return seriesStartX;

    return ctx.translateTimeD(ds.getStartTime(i));
  }

  /**
   * Largest value, ignoring Float.MAX_VALUE markers. Example: MAX_VALUE, 5 and 3 give 5; with
   * nothing set the result is Float.MIN_VALUE.
   */
  private static float maxSetFloat(float... vals)
  {
    float max = Float.MIN_VALUE;
    for (float v : vals)
      if (v != Float.MAX_VALUE && v > max)
        max = v;
    return max;
  }

  boolean isLastBar()
  {
    // Identity check against the last element of ohlc.bars, not an equals check.
    return !ohlc.bars.isEmpty() && ohlc.bars.get(ohlc.bars.size() - 1) == this;
  }

  /**
   * Near means the path is enabled, x lies within the bar's horizontal span and y lies within 6
   * pixels of the line.
   */
  boolean isNearPath(double mx, double my, PathInfo path, double y)
  {
    if (path == null || !path.isEnabled())
      return false;
    if (mx < startX || mx > endX)
      return false;
    return Math.abs(my - y) <= 6;

  }

  void drawPriceLine(FXGraphics2D g, DrawContext ctx, PathInfo path, double x, double y, float priceVal,
      String label)
  {
    // Prices still holding an unset marker draw nothing.
    if (!path.isEnabled() || priceVal == Float.MAX_VALUE || priceVal == Float.MIN_VALUE)
      return;

    g.setStroke(ctx.isSelected() ? path.getSelectedStroke() : path.getStroke());
    g.setColor(path.getColor());

    // The line ends at this bar's endX, and both ends are clamped to the visible bounds; the
    // locals below shadow the fields of the same names.
    double x2 = endX;
    Rectangle bounds = ctx.getBounds();
    if (x < bounds.x)
      x = bounds.x;
    if (x2 > bounds.x + bounds.width)
      x2 = bounds.x + bounds.width;

    double startX = x, startY = y, endX = x2;
    if (ohlc.labelStyle == null || !ohlc.labelStyle.isEnabled())
      g.drawLine(startX, startY, endX, y);
    else
    {
      Font font = ohlc.labelStyle.getFont();
      String sPrice = ctx.format(priceVal);
      Color textColor = path.getColor(), bgColor = null;
      // When a tag is shown, the tag text replaces the default label, with the price appended if
      // enabled, and the tag font and colors override the defaults.
      String str = label + sPrice;
      if (path.isShowTag())
      {
        if (path.getTagFont() != null)
          font = path.getTagFont();
        str = path.getTag();
        if (str == null)
          str = "";
        if (path.isShowTagValue())
          str = str + " " + sPrice;
        if (path.getTagTextColor() != null)
          textColor = path.getTagTextColor();
        if (path.getTagBgColor() != null)
          bgColor = path.getTagBgColor();
      }
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics();
      // Width is the text width plus 5 pixels of padding.
      int width = fm.stringWidth(str) + 5;
      double tx = 0;
      switch (ohlc.labelAlignment)
      {
        // Left: the text sits at the line start and the line resumes 5 pixels after it. Example:
        // start 100, end 300, width 40 draws the line from 145 to 300.
        case "L":
          tx = startX;
          if (endX - startX < width + 5)
            g.drawLine(startX, y, endX, y); // Label doesn't fit so draw the whole line
          else
            g.drawLine(startX + width + 5, startY, endX, y);
          break;
        // Middle: the line is split around centered text with a 2 pixel gap on each side. Example:
        // start 100, end 300, width 41 gives mid 200; integer halving gives 20, so the lines run
        // to 178 and from 222, and the text starts at 180.
        case "M":
          double mid = (startX + endX) / 2;
          if (mid < startX + 5)
            g.drawLine(startX, startY, endX, y); // Label doesn't fit so draw the whole line
          else
          {
            g.drawLine(startX, startY, mid - width / 2 - 2, y);
            g.drawLine(mid + width / 2 + 2, startY, endX, y);
          }
          tx = mid - width / 2;
          break;
        // Right: the text ends at the line end, and the line stops 5 pixels before the text.
        case "R":
          g.drawLine(startX, startY, endX - width - 5, y);
          tx = endX - width;
          break;
        default:
          break;
      }
      if (bgColor != null)
      {
        g.setColor(bgColor);
        // The box is sized from the ascent so that it sits centered on the line behind the text.
        var rect = UIUtil.createRect(tx - 2, startY - fm.getAscent() / 2 - 1, width + 4, fm.getAscent() + 4);
        g.fill(rect);
      }

      g.setColor(textColor);
      // Adding half the ascent to the line's y centers the text vertically on the line.
      g.drawString(str, tx, startY + fm.getAscent() / 2);
    }
  }

  /**
   * Equality uses only the start time, which lets bars.contains reject a second bar for the same
   * period.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    if (obj == this)
      return true;
    OhlcBar bar = (OhlcBar)obj;
    return bar.startTime == startTime;
  }

  public int compareByStart(OhlcBar ohlcBar)
  {
    return Long.compare(startTime, ohlcBar.startTime);
  }

  /**
   * Bars order by start time.
   */
  @Override
  public int compareTo(Object o)
  {
    return compareByStart((OhlcBar)o);
  }
}
