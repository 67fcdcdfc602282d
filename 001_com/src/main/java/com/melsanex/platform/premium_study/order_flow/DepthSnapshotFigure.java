/*
 * Turns one order book snapshot into lists of coloured price-level rectangles anchored at one bar.
 * loadSnapshot trims and filters the levels, sums each side, and picks colours from the tier
 * settings in the shared DepthProfileState. layout converts prices and times to pixels and
 * stretches a level across later bars by reading neighbouring figures from depthState.barFigures.
 * draw fills the stored rectangles. layout also stores its DrawContext in the shared state, so
 * snapshots loaded later can be laid out at once.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Figure that draws a single depth snapshot.  It also scans forward through the data series to detect
 * when the same order has persisted, if so, the order will be drawn for that many bars.
 */
class DepthSnapshotFigure extends Figure
{
  /**
   * loadSnapshot replaces these lists whole, and layout writes pixel geometry and colour into each
   * PriceLevel.
   */
  private List<PriceLevel> askLevels = new ArrayList<>(), bidLevels = new ArrayList<>();
  /**
   * Bar this snapshot is anchored to. layout scans barFigures from the following index to find
   * later snapshots.
   */
  int barIndex;
  /**
   * Sums of the kept level sizes only; filtered levels are excluded. The popup shows them.
   */
  private float askTotal, bidTotal;
  final DepthProfileState depthState;
  
  DepthSnapshotFigure(DepthProfileState depthState, int barIndex, DOMSnapshot snapshot)
  {
    this.depthState = Objects.requireNonNull(depthState);
    this.barIndex = barIndex;
    // This may lay out immediately if a DrawContext has already been stored in the shared state.
    loadSnapshot(snapshot);
  }
  
  @Override
  public boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (series == null) return false;
    // Hides snapshots whose bar lies past the series end.
    if (barIndex > series.getEndIndex()) return false;
    return true;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    return false;
  }

  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx)
  {
    // Checks the whole figure's bounds first, then each level rectangle, asks before bids.
    // Coordinates are truncated to int for the hit test.
    Rectangle2D bounds = getBounds();
    if (bounds == null || !bounds.contains(x, y)) return null;
    Instrument instrument = ctx.getDataContext().getInstrument();
    for(PriceLevel lvl : askLevels) {
      // Arguments are the price, the size at that level, the bid total, the ask total and bid
      // minus ask.
      if (lvl.contains((int)x, (int)y)) return depthState.get("MSG_SIZE_AT_PRICE", instrument.format(lvl.price), Util.formatMK(lvl.size),
          Util.formatMK(bidTotal), Util.formatMK(askTotal), Util.formatMK(bidTotal-askTotal));
    }
    for(PriceLevel lvl : bidLevels) {
      if (lvl.contains((int)x, (int)y)) return depthState.get("MSG_SIZE_AT_PRICE", instrument.format(lvl.price), Util.formatMK(lvl.size),
          Util.formatMK(bidTotal), Util.formatMK(askTotal), Util.formatMK(bidTotal-askTotal));
    }
    return null;
  }

  @Override
  public void layout(DrawContext ctx)
  {
    // Storing the context lets loadSnapshot lay out new snapshots without waiting for the next
    // layout pass.
    depthState.drawContext = ctx;
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (Util.isEmpty(askLevels) && Util.isEmpty(bidLevels)) {
      setBounds(null);
      return;
    }

    Rectangle bounds = ctx.getBounds();
    double x1 = ctx.translateTimeD(series.getStartTime(barIndex));
    // A bar ends where the next bar starts, or at the last bar's own end time, so rectangles cover
    // any gap up to the next bar.
    long endTime = barIndex < (series.size()-1) ? series.getStartTime(barIndex+1) : series.getEndTime(barIndex);
    double width = ctx.translateTimeD(endTime) - x1;
    // Clamped to one pixel so heavily compressed bars still show.
    if (width < 1) width = 1;
    // Level height is one tick in pixels, shifted up by half a tick so it centres on the price.
    // For example, a tick height of 9.6 gives recWidth 9 and an offset of 4.
    int recWidth = (int)Math.floor(ctx.getTickHeight());
    int recDrawOffset = (int)Math.floor(ctx.getTickHeight() / 2);

    int minY = Integer.MAX_VALUE;
    int maxY = Integer.MIN_VALUE;
    int maxX = (int)bounds.getMaxX();
    for(PriceLevel lvl : askLevels) {
      int y = ctx.translateValue(lvl.price) - recDrawOffset;
      // Asks far above the visible top get width 0, which draw treats as hidden; y is still
      // stored.
      if ((y + recWidth*2) < bounds.y) { // set dim for performance so we don't need to draw it
        lvl.y = y;
        lvl.width = 0;
        continue;
      }
      // h becomes recWidth-1, so a recWidth of 9 gives 8-pixel rectangles with a one-pixel gap
      // between ticks.
      int y2 = y - recWidth;
      double w = width;
      long et = endTime;
      int idx = barIndex;
      // Extends the level while each following bar has a snapshot with asks and this price is
      // above that snapshot's last ask price. For example, a level at 101.0 extends past a next
      // last ask of 100.5 but stops at 101.25. et and idx end at the last bar reached.
      for(int i = (barIndex+1); i < series.size(); i++) { // detect size over multiple bars
        DepthSnapshotFigure next = depthState.barFigures.get(i);
        if (next == null || Util.isEmpty(next.askLevels)) break;
        if (lvl.price <= next.askLevels.get(next.askLevels.size()-1).price) break;
        et = i < (series.size()-1) ? series.getStartTime(i+1) : series.getEndTime(i);
        idx = i;
      }
      // Width is recomputed only when the run reached at least one later bar.
      if (et > endTime) w = ctx.translateTime(et) - x1;
      int h = Math.abs(y2 - y) - 1;
      if (h < 1) h = 1;

      // Colour is recomputed from the current tier settings, replacing the one set at load.
      lvl.color = askColorAt(lvl.size);
      lvl.x = x1;
      lvl.y = y;
      lvl.width = w;
      lvl.height = h;
      // With extendLast on, a run reaching the final bar stretches to the chart's right edge.
      if (depthState.extendLast && idx == series.size()-1) lvl.width = maxX-x1;
      if (y < minY) minY = y;
      // Only the first ask sets maxY; the bid loop below then overwrites it with each bid's y2.
      if (lvl == askLevels.get(0)) maxY = y2;
    }
    for(PriceLevel lvl : bidLevels) {
      int y = ctx.translateValue(lvl.price) - recDrawOffset;
      // Bids far below the visible bottom are culled the same way.
      if ((y - recWidth*2) > bounds.y+bounds.height) { // set dim for performance so we don't need to draw it
        lvl.y = y;
        lvl.width = 0;
        continue;
      }
      int y2 = y + recWidth;
      double w = width;
      long et = endTime;
      int idx = barIndex;
      for(int i = (barIndex+1); i < series.size(); i++) { // detect size over multiple bars
        DepthSnapshotFigure next = depthState.barFigures.get(i);
        if (next == null || Util.isEmpty(next.bidLevels)) break;
        if (lvl.price >= next.bidLevels.get(next.bidLevels.size()-1).price) break;
        et = i < (series.size()-1) ? series.getStartTime(i+1) : series.getEndTime(i);
        idx = i;
      }
      // Same forward scan as for asks, mirrored: it continues while this price is below the next
      // snapshot's last bid price.
      if (et > endTime) w = ctx.translateTimeD(et) - x1;
      int h = Math.abs(y2 - y) - 1;
      if (h < 1) h = 1;

      lvl.color = bidColorAt(lvl.size);
      lvl.x = x1;
      lvl.y = y;
      lvl.width = w;
      lvl.height = h;
      if (depthState.extendLast && idx == series.size()-1) lvl.width = maxX-x1;
      if (y < minY) minY = y;
      // After the loop maxY holds the last bid's y2, which closes the figure's vertical bounds.
      maxY = y2;
    }
    
    // The stored rectangle is reused when present. The width covers only this bar, even when
    // levels extend further.
    Rectangle2D f = getBounds();
    if (f == null) {
      setBounds(new Rectangle2D.Double(x1, minY, width, maxY-minY));
    }
    else {
      f.setRect(x1, minY, width, maxY-minY);
    }
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    for(PriceLevel lvl : askLevels) {
      // Width 0 marks levels culled in layout.
      if (lvl.width == 0) continue; // non-visible
      g.setColor(lvl.color);
      g.fill(new Rectangle2D.Double(lvl.x, lvl.y, lvl.width, lvl.height));
    }
    for(PriceLevel lvl : bidLevels) {
      if (lvl.width == 0) continue; // non-visible
      g.setColor(lvl.color);
      g.fill(new Rectangle2D.Double(lvl.x, lvl.y, lvl.width, lvl.height));
    }
  }
  
  /**
   * Scales how far the value is above the threshold against the span from threshold to maxSize,
   * amplified by 1.5 and clamped to 50–255. For example, threshold 100, maxSize 500 and value 300
   * give 200/400*1.5*255 = 191; a value at the threshold gets the floor of 50.
   */
  private int alphaOf(float value, float threshold)
  {
    int alpha = (int)((value-threshold)/(depthState.maxSize-threshold)*1.5f*255f);
    if (alpha > 255) alpha = 255;
    else if (alpha < 50) alpha = 50; // ensure that it has minimum alpha
    return alpha;
  }

  /**
   * Like alphaOf, but the top of the range is maxThreshold. A maxThreshold of 0 falls back to
   * maxSize, and a threshold of 0 skips clamping. For example, threshold 50, max 100 and value 80
   * give 30/50*1.5*255 = 229.
   */
  private int alphaOfRange(float value, float threshold, float maxThreshold)
  {
    if (maxThreshold == 0) return alphaOf(value, threshold); // use max size
    int alpha = (int)((value-threshold)/(maxThreshold-threshold)*1.5f*255f);
    if (threshold == 0) return alpha; // unclamped
    if (alpha > 255) alpha = 255;
    else if (alpha < 50) alpha = 50;
    return alpha;
  }

  /**
   * Only the upper clamp applies, so small sizes can be nearly transparent. For example, maxSize
   * 1000 and value 100 give 38.
   */
  private int alphaOfMax(float value)
  {
    int alpha = (int)((value)/(depthState.maxSize)*1.5f*255f);
    if (alpha > 255) alpha = 255;
    return alpha;
  }
  
  /**
   * Tiers are tested from 1 to 5, and the first enabled tier whose threshold the value meets wins.
   * For the alpha range, the nearest enabled lower-numbered tier's threshold is the top, or 0 when
   * there is none, which switches to maxSize. Sizes matching no tier get the base colour scaled by
   * maxSize.
   */
  private Color askColorAt(float value)
  {
    if (depthState.tier1Enabled && value >= depthState.tier1Threshold) {
      return depthState.tier1Alpha ? Util.getAlphaFill(depthState.tier1AskColor, alphaOf(value, depthState.tier1Threshold)) : depthState.tier1AskColor;
    }
    if (depthState.tier2Enabled && value >= depthState.tier2Threshold) {
      return depthState.tier2Alpha ? Util.getAlphaFill(depthState.tier2AskColor,
          depthState.tier1Enabled ? alphaOfRange(value, depthState.tier2Threshold, depthState.tier1Threshold) : alphaOf(value, depthState.tier2Threshold)) : depthState.tier2AskColor;
    }
    if (depthState.tier3Enabled && value >= depthState.tier3Threshold) {
      return depthState.tier3Alpha ? Util.getAlphaFill(depthState.tier3AskColor,
          alphaOfRange(value, depthState.tier3Threshold,
              depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier3AskColor;
    }
    if (depthState.tier4Enabled && value >= depthState.tier4Threshold) {
      return depthState.tier4Alpha ? Util.getAlphaFill(depthState.tier4AskColor,
          alphaOfRange(value, depthState.tier4Threshold,
              depthState.tier3Enabled ? depthState.tier3Threshold : depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier4AskColor;
    }
    if (depthState.tier5Enabled && value >= depthState.tier5Threshold) {
      return depthState.tier5Alpha ? Util.getAlphaFill(depthState.tier5AskColor,
          alphaOfRange(value, depthState.tier5Threshold,
              depthState.tier4Enabled ? depthState.tier4Threshold : depthState.tier3Enabled ? depthState.tier3Threshold : depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier5AskColor;
    }
    return Util.getAlphaFill(depthState.askBaseColor, alphaOfMax(value));
  }

  /**
   * Mirrors askColorAt, but tiers 1 and 2 take the tier1Color and tier2Color fields, while tiers
   * 3–5 take the tier*BidColor fields.
   */
  private Color bidColorAt(float value)
  {
    if (depthState.tier1Enabled && value >= depthState.tier1Threshold) {
      return depthState.tier1Alpha ? Util.getAlphaFill(depthState.tier1Color, alphaOf(value, depthState.tier1Threshold)) : depthState.tier1Color;
    }
    if (depthState.tier2Enabled && value >= depthState.tier2Threshold) {
      return depthState.tier2Alpha ? Util.getAlphaFill(depthState.tier2Color,
          depthState.tier1Enabled ? alphaOfRange(value, depthState.tier2Threshold, depthState.tier1Threshold) : alphaOf(value, depthState.tier2Threshold)) : depthState.tier2Color;
    }
    if (depthState.tier3Enabled && value >= depthState.tier3Threshold) {
      return depthState.tier3Alpha ? Util.getAlphaFill(depthState.tier3BidColor,
          alphaOfRange(value, depthState.tier3Threshold,
              depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier3BidColor;
    }
    if (depthState.tier4Enabled && value >= depthState.tier4Threshold) {
      return depthState.tier4Alpha ? Util.getAlphaFill(depthState.tier4BidColor,
          alphaOfRange(value, depthState.tier4Threshold,
              depthState.tier3Enabled ? depthState.tier3Threshold : depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier4BidColor;
    }
    if (depthState.tier5Enabled && value >= depthState.tier5Threshold) {
      return depthState.tier5Alpha ? Util.getAlphaFill(depthState.tier5BidColor,
          alphaOfRange(value, depthState.tier5Threshold,
              depthState.tier4Enabled ? depthState.tier4Threshold : depthState.tier3Enabled ? depthState.tier3Threshold : depthState.tier2Enabled ? depthState.tier2Threshold : depthState.tier1Enabled ? depthState.tier1Threshold : 0)) : depthState.tier5BidColor;
    }
    return Util.getAlphaFill(depthState.bidBaseColor, alphaOfMax(value));
  }
  
  /**
   * Reads each side in snapshot order, builds fresh lists and totals, and assigns them at the end
   * of each block.
   */
  void loadSnapshot(DOMSnapshot snapshot)
  {
    // load ask levels
    {
      float sum = 0;
      float[] prices = snapshot.getAskPrices();
      float[] sizes = snapshot.getAskSizes();
      List<PriceLevel> levels = new ArrayList<>();
      for(int i = 0, size = prices.length; i < size; i++) {
        // The limit counts raw snapshot indexes, so levels dropped as small still use up slots.
        // For example, levelLimit 10 with 3 small levels keeps at most 7.
        if (!depthState.showAll) {
          if (i >= depthState.levelLimit) break;
        }
        float currentSize = sizes[i];
        if (depthState.filterSmall && (currentSize < depthState.minSize)) continue;
        levels.add(new PriceLevel(prices[i], currentSize, askColorAt(currentSize)));
        sum += currentSize;
      }
      askTotal = sum;
      askLevels = levels;
    }
    // load bid levels
    {
      float sum = 0;
      float[] prices = snapshot.getBidPrices();
      float[] sizes = snapshot.getBidSizes();
      List<PriceLevel> levels = new ArrayList<>();
      for(int i = 0, size = prices.length; i < size; i++) {
        if (!depthState.showAll) {
          if (i >= depthState.levelLimit) break;
        }
        float currentSize = sizes[i];
        if (depthState.filterSmall && (currentSize < depthState.minSize)) continue;
        levels.add(new PriceLevel(prices[i], currentSize, bidColorAt(currentSize)));
        sum += currentSize;
      }
      bidTotal = sum;
      bidLevels = levels;
    }
    // Lays out at once when a context is already known, so the new levels get geometry before the
    // next draw.
    if (depthState.drawContext != null) layout(depthState.drawContext);
  }
}
