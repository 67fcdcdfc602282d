/*
 * Paints one bar's book snapshot as a column of coloured boxes, one per price level, with ask and
 * bid levels shaded by size. loadSnapshot turns the snapshot into PriceLevel lists and size
 * totals, and lays them out at once if a draw context is already known. layout converts prices and
 * bar times to pixels and stretches each level rightward across later bars, looked up in the
 * shared context's snapshotFigures. draw then fills the stored rectangles. The shared
 * DepthBarContext supplies thresholds, colours and maxSize and keeps the last DrawContext.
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

/**
 * Draws the depth data for a single bar as boxes, one per price level. A level is extended
 * across the following bars as long as their book still reaches that price.
 * Also provides the popup message for the level under the cursor and does the positioning
 * of the boxes in layout, so they fit to the size of the bars.
 */
class DepthBarFigure extends Figure {
  /**
   * Rebuilt as new lists by loadSnapshot; the later-bar scan in layout compares against the last
   * element of another figure's lists.
   */
  private List<PriceLevel> askLevels = new ArrayList<PriceLevel>(), bidLevels = new ArrayList<PriceLevel>();
  /**
   * Index of this bar in the data series, also used as the key for neighbouring figures in
   * snapshotFigures.
   */
  int barIndex;
  final DepthBarContext context;
  /**
   * Sums of the sizes kept after filtering in loadSnapshot; every level's popup shows them.
   */
  private float askTotal, bidTotal;

  DepthBarFigure(DepthBarContext context, int barIndex, DOMSnapshot snapshot) {
    this.context = context;
    this.barIndex = barIndex;
    loadSnapshot(snapshot);
  }


  @Override
  public boolean isVisible(DrawContext ctx) {
    DataSeries ds = ctx.getDataContext().getDataSeries();
    if(ds == null) return false;
    // Hidden when there is no series or the bar lies past the series end index.
    return barIndex <= ds.getEndIndex();
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    // Always false; hits on individual levels are handled in getPopupMessage.
    return false;
  }

  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    Rectangle2D b = getBounds();
    // The bounds check skips the per-level scan for points outside the column.
    if(b == null || !b.contains(x, y)) return null;
    Instrument ins = ctx.getDataContext().getInstrument();
    for(PriceLevel level : askLevels) {
      if(level.hitTest((int)x, (int)y)) {
        // Both sides give the same message: the hit level's price and size, then bid total, ask
        // total and their difference; asks are searched first.
        return context.get("MSG_SIZE_AT_PRICE", ins.format(level.price), Util.formatMK(level.size), 
            Util.formatMK(bidTotal), Util.formatMK(askTotal), Util.formatMK(bidTotal - askTotal));
      }
    }

    for(PriceLevel level : bidLevels) {
      if(level.hitTest((int)x, (int)y)) {
        return context.get("MSG_SIZE_AT_PRICE", ins.format(level.price), Util.formatMK(level.size), 
            Util.formatMK(bidTotal), Util.formatMK(askTotal), Util.formatMK(bidTotal - askTotal));       
      }
    }
    return null;
  }

  @Override
  public void layout(DrawContext ctx) {
    // Cached on the shared context so later loadSnapshot calls can lay out immediately.
    context.drawContext = ctx;
    DataSeries ds = ctx.getDataContext().getDataSeries();
    // With no levels on either side, the figure has no bounds.
    if(Util.isEmpty(askLevels) && Util.isEmpty(bidLevels)) {
      setBounds(null);
      return;
    }

    final Rectangle vr = ctx.getBounds();

    // The box width runs from this bar's start to the next bar's start, or to this bar's end time
    // for the last bar, and is at least 1 px.
    double x = ctx.translateTimeD(ds.getStartTime(barIndex));
    long t = barIndex < ds.size()-1 ? ds.getStartTime(barIndex + 1) : ds.getEndTime(barIndex);
    double width = ctx.translateTimeD(t) - x;
    if(width < 1) width = 1;
    // Both values are rounded down; subtracting halfTick shifts each box so it sits around its
    // price line.
    final int tickHeight = (int)Math.floor(ctx.getTickHeight());
    final int halfTick = (int)Math.floor(ctx.getTickHeight()/2D);

    // top and bottom collect the vertical extent of the visible boxes for the figure bounds.
    int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
    final int vrMaxX = (int)vr.getMaxX();
    int ay = -1, by = -1;

    for(PriceLevel level : askLevels) {
      ay = ctx.translateValue(level.price) - halfTick;
      // Asks more than two ticks above the view keep only their y and get width 0, which draw
      // skips.
      if(ay + (tickHeight * 2) < vr.y) {
        level.y = ay;
        level.width = 0; // invisible
        continue;
      }
      by = ay - tickHeight;
      double w = width;
      long tt = t;
      int index = barIndex;
      // extend the level over the following bars while their lowest ask is still below this price
      for(int i=barIndex+1; i<ds.size(); i++) {
        DepthBarFigure hm = (DepthBarFigure)context.snapshotFigures.get(i);
        if(hm == null || Util.isEmpty(hm.askLevels) || 
            level.price <= hm.askLevels.get(hm.askLevels.size() - 1).price) break;
        tt = i < ds.size() - 1 ? ds.getStartTime(i + 1) : ds.getEndTime(i);
        index = i;
      }        
      if(tt > t) {
        // Recomputed only when at least one later bar was passed.
        w = ctx.translateTime(tt) - x;
      }

      // The height works out as tickHeight minus 1 px, e.g. tickHeight 6 gives a 5 px box with a 1
      // px gap to the next tick; tickHeight 1 gives 0, raised to 1.
      int y = by - ay;
      if(y < 0) y = -y;
      if(--y < 1) y = 1;
      level.color = askColor(level.size);
      level.x = x;
      level.y = ay;
      level.width = w;
      level.height = y;

      // When extension is on and the level reached the last bar, it is stretched to the right edge
      // of the view.
      if(context.extend && index == ds.size()-1) {
        level.width = vrMaxX - x;
      }
      if(ay < top) top = ay;
      // bottom is set only while processing the first ask in the list, and only if that ask was
      // not skipped as off-screen.
      if(level == askLevels.get(0)) bottom = by;
    }

    by = -1; 
    for(PriceLevel level : bidLevels) {
      by = ctx.translateValue(level.price) - halfTick;
      // Bids more than two ticks below the view are marked invisible the same way.
      if(by - (tickHeight * 2) > vr.y + vr.height) {
        level.y = by;
        level.width = 0; // invisible
        continue;
      }
      // For bids the box hangs down from by, and ay is one tick below it.
      ay = by + tickHeight;
      double w = width;
      long tt = t;
      int index = barIndex;
      // extend the level over the following bars while their highest bid is still above this price
      for(int i=barIndex+1; i<ds.size(); i++) {
        DepthBarFigure hm = (DepthBarFigure)context.snapshotFigures.get(i);
        if(hm == null || Util.isEmpty(hm.bidLevels) || 
            level.price >= hm.bidLevels.get(hm.bidLevels.size() - 1).price) break;
        tt = i < ds.size() - 1 ? ds.getStartTime(i + 1) : ds.getEndTime(i);
        index = i;
      }        
      if(tt > t) {
        w = ctx.translateTimeD(tt) - x;
      }

      int y = ay - by;
      if(y < 0) y = -y;
      if(--y < 1) y = 1;
      level.color = bidColor(level.size);
      level.x = x;
      level.y = by;
      level.width = w;
      level.height = y;

      if(context.extend && index == ds.size()-1) {
        level.width = vrMaxX - x;
      }
      if(by < top) top = by;
      // Each visible bid overwrites bottom, so it ends as the lower edge of the last visible bid
      // in list order.
      bottom = ay;
    }

    // The bounds cover only this bar's own width, not any extension across later bars.
    Rectangle2D bounds = getBounds();
    if (bounds == null) {
      bounds = new Rectangle2D.Double(x, top, width, bottom - top);
      setBounds(bounds);       
    }
    else {
      bounds.setRect(x, top, width, bottom - top);
    }
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx) {
    for(PriceLevel level : askLevels) {
      // Width 0 marks levels that layout found off-screen.
      if(level.width == 0) continue;
      gc.setColor(level.color);
      gc.fill(new Rectangle2D.Double(level.x, level.y, level.width, level.height));
    }

    for(PriceLevel level : bidLevels) {
      if(level.width == 0) continue;
      gc.setColor(level.color);
      gc.fill(new Rectangle2D.Double(level.x, level.y, level.width, level.height));
    }
  }

  /**
   * Alpha rises linearly from the threshold to maxSize and reaches 255 two thirds of the way
   * there, clamped to 50..255; e.g. thresh 100, maxSize 400, size 200 gives 100/300 * 1.5 * 255 =
   * 127.
   */
  private int alphaForSize(float size, float thresh) {
    int op = (int)((size-thresh) / (context.maxSize - thresh) * 1.5f * 255);
    return op > 255 ? 255 : (op < 50 ? 50 : op);
  }

  /**
   * Same ramp, but toward the next enabled threshold; a highThresh of 0 means no higher level is
   * enabled and falls back to maxSize. When thresh is 0 the value is returned unclamped.
   */
  private int alphaForSizeInRange(float size, float thresh, float highThresh) {
    if(highThresh == 0) return alphaForSize(size, thresh);
    int op = (int)((size-thresh) / (highThresh - thresh) * 1.5f * 255);
    return thresh == 0 ? op : (op > 255 ? 255 : (op < 50 ? 50 : op));
  }
  
  /**
   * Used for sizes below every enabled level: capped at 255 but not floored, so e.g. size 20 with
   * maxSize 400 gives 20/400 * 1.5 * 255 = 19, nearly transparent.
   */
  private int alphaForSizeUnclamped(float size) {
    int op = (int)((size) / (context.maxSize) * 1.5f * 255);
    return op > 255 ? 255 : op;
  }
  
  /**
   * Levels are tried from 5 down to 1, largest threshold first, and the first one whose threshold the size reaches wins. Sizes
   * that reach none use the base colour.
   */
  private Color askColor(float size) {
    if(context.level5Enabled && size >= context.level5) {
      return context.level5Gradient ? Util.getAlphaFill(context.level5AskColor, alphaForSize(size, context.level5)) : context.level5AskColor;
    }
    // A level 4 gradient ramps toward level 5 when that level is enabled, otherwise toward
    // maxSize.
    if(context.level4Enabled && size >= context.level4) {
      return context.level4Gradient ? Util.getAlphaFill(context.level4AskColor, context.level5Enabled ? alphaForSizeInRange(size, context.level4, context.level5) : alphaForSize(size, context.level4)) : context.level4AskColor;
    }
    if(context.level3Enabled && size >= context.level3) {
      if(!context.level3Gradient) return context.level3AskColor;
      // The upper end of the ramp is the next enabled level above, or 0 (meaning maxSize) when
      // there is none.
      float highThresh = context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0);
      return Util.getAlphaFill(context.level3AskColor, alphaForSizeInRange(size, context.level3, highThresh));
    }
    if(context.level2Enabled && size >= context.level2) {
      if(!context.level2Gradient) return context.level2AskColor;
      float highThresh = context.level3Enabled ? context.level3 : (context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0));
      return Util.getAlphaFill(context.level2AskColor, alphaForSizeInRange(size, context.level2, highThresh));
    }
    if(context.level1Enabled && size >= context.level1) {
      if(!context.level1Gradient) return context.level1AskColor;
      float highThresh = context.level2Enabled ? context.level2 : (context.level3Enabled ? context.level3 : (context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0)));
      return Util.getAlphaFill(context.level1AskColor, alphaForSizeInRange(size, context.level1, highThresh));
    }
    return Util.getAlphaFill(context.askColor, alphaForSizeUnclamped(size));
  }

  /**
   * Mirror of askColor using the bid colours; thresholds and alphas are the same.
   */
  private Color bidColor(float size) {
    if(context.level5Enabled && size >= context.level5) {
      return context.level5Gradient ? Util.getAlphaFill(context.level5BidColor, alphaForSize(size, context.level5)) : context.level5BidColor;
    }
    if(context.level4Enabled && size >= context.level4) {
      return context.level4Gradient ? Util.getAlphaFill(context.level4BidColor, context.level5Enabled ? alphaForSizeInRange(size, context.level4, context.level5) : alphaForSize(size, context.level4)) : context.level4BidColor;
    }
    if(context.level3Enabled && size >= context.level3) {
      if(!context.level3Gradient) return context.level3BidColor;
      float highThresh = context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0);
      return Util.getAlphaFill(context.level3BidColor, alphaForSizeInRange(size, context.level3, highThresh));
    }
    if(context.level2Enabled && size >= context.level2) {
      if(!context.level2Gradient) return context.level2BidColor;
      float highThresh = context.level3Enabled ? context.level3 : (context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0));
      return Util.getAlphaFill(context.level2BidColor, alphaForSizeInRange(size, context.level2, highThresh));
    }
    if(context.level1Enabled && size >= context.level1) {
      if(!context.level1Gradient) return context.level1BidColor;
      float highThresh = context.level2Enabled ? context.level2 : (context.level3Enabled ? context.level3 : (context.level4Enabled ? context.level4 : (context.level5Enabled ? context.level5 : 0)));
      return Util.getAlphaFill(context.level1BidColor, alphaForSizeInRange(size, context.level1, highThresh));
    }
    return Util.getAlphaFill(context.bidColor, alphaForSizeUnclamped(size));
  }

  void loadSnapshot(DOMSnapshot snapshot) {
    float[] prices, sizes;

    prices = snapshot.getAskPrices();
    sizes = snapshot.getAskSizes();
    List<PriceLevel> askLevels = new ArrayList<PriceLevel>();
    float total = 0;
    for(int i=0; i<prices.length; i++) {
      // Without showAll, only the first maxLevels entries are examined, counted before the size
      // filter, so dropped entries still use up slots.
      if(!context.showAll && i >= context.maxLevels) break;
      float size = sizes[i];
      // When the minimum-size filter is on, levels below mdQty are dropped and left out of the
      // totals.
      if(context.mdEnabled && size < context.mdQty) continue;
      askLevels.add(new PriceLevel(prices[i], size, askColor(size)));
      total += size;
    }
    askTotal = total;

    total = 0;
    prices = snapshot.getBidPrices();
    sizes = snapshot.getBidSizes();
    List<PriceLevel> bidLevels = new ArrayList<PriceLevel>();
    for(int i=0; i<prices.length; i++) {
      if(!context.showAll && i >= context.maxLevels) break;
      float size = sizes[i];
      if(context.mdEnabled && size < context.mdQty) continue;
      bidLevels.add(new PriceLevel(prices[i], size, bidColor(size)));
      total += size;
    }
    bidTotal = total;

    // The new lists replace the old ones only after both have been built.
    this.bidLevels = bidLevels;
    this.askLevels = askLevels;
    // Lays out at once if a draw context is already known, so the boxes have positions before the
    // next layout pass.
    if(context.drawContext != null) {
      layout(context.drawContext);
    }
  }
}
