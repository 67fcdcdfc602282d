/*
 * Draws one price row's bid and ask volume as bars in an imprint column. The settings accessors
 * return the bid/ask variants of paths, fill, outline, alignment, label, font and color. Summary
 * profiles swap in the summary label and always show it. paint sizes bars from the context's
 * column-wide ask and bid maxima, raised to this row's own values when larger, so no bar exceeds
 * its bounds.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class BidAskRow extends ImprintRow
{
  BidAskRow(ImprintRenderContext ctx, VolumeRow row, Rectangle bounds) {
    super(ctx, row, bounds);
  }

  @Override
  PathInfo barPath() {
    return context.settings.bidAskBarPath;
  }

  @Override
  PathInfo highlightPath() {
    return context.settings.bidAskHighlightPath;
  }

  @Override
  PathInfo borderPath() {
    return context.settings.bidAskBorderPath;
  }

  @Override
  boolean isFilled() {
    return context.settings.bidAskFilled;
  }

  @Override
  boolean isOutlined() {
    return context.settings.bidAskOutlined;
  }

  @Override
  String getAlignment() {
    return context.settings.bidAskAlignment;
  }

  @Override
  String getLabelText() {
    if (context.profile.isSummary()) {
      return context.settings.summaryLabel;
    } else {
      return context.settings.bidAskLabel;
    }
  }

  @Override
  String getTooltipKey() {
    return context.settings.bidAskTooltip;
  }

  @Override
  FontInfo getLabelFont() {
    return context.settings.bidAskLabelFont;
  }

  @Override
  ColorInfo getLabelColor() {
    return context.settings.bidAskLabelColor;
  }

  @Override
  boolean isLabelVisible() {
    return context.settings.bidAskLabelVisible || context.profile.isSummary();
  }

  @Override
  int getBarWidth() {
    // Returns the bid share of the combined maxima as a pixel width, or the full width when no ask
    // volume exists. Example: max ask 300, max bid 100, width 80 gives 100 / 400 * 80 = 20.
    double maxVal = context.maxAskVolume;
    if (maxVal <= 0.0) return bounds.width;
    double maxVol = 0;
    maxVol = context.maxBidVolume;
    return (int)((maxVol / (maxVal + maxVol)) * bounds.width);
  }

  @Override
  void paint(Graphics2D g, DrawContext ctx)
  {
    double ask = row.getAskVolume();
    double bid = row.getBidVolume();
    double maxAsk = context.maxAskVolume;
    double maxBid = context.maxBidVolume;
    if (ask > maxAsk) maxAsk = ask;
    if (bid > maxBid) maxBid = bid;
    double max = maxAsk + maxBid;
    double val = ask + bid;

    // LEFT and RIGHT draw one bar of combined bid plus ask volume against the sum of both maxima;
    // a 2-pixel minimum keeps small rows visible.
    if (Util.compare(getAlignment(), "LEFT")) {
      int w = (int)((val / max) * bounds.width);
      w = Math.max(w, 2);
      g.fillRect(bounds.x, bounds.y, w, bounds.height-1);
    } else if (Util.compare(getAlignment(), "RIGHT")) {
      int w = (int)((val / max) * bounds.width);
      w = Math.max(w, 2);
      g.fillRect(bounds.x + bounds.width - w, bounds.y, w, bounds.height-1);
    } else {
      // Centered mode: bid grows left from center and ask grows right, each against its own
      // maximum. The bid side gets the floored half and the ask side the rest, so width 81 gives
      // 40 and 41.
      int widthMax = bounds.width / 2;
      int w1 = (int)((ask / maxAsk) * (bounds.width-widthMax));
      w1 = Math.max(w1, 2);
      int w2 = (int)((bid / maxBid) * widthMax);
      w2 = Math.max(w2, 2);
      // Both bars stop one pixel short of center, leaving a gap between the bid and ask sides.
      g.fillRect(bounds.x+bounds.width/2-w2-1, bounds.y, w2, bounds.height-1);
      g.fillRect(bounds.x+bounds.width/2+1, bounds.y, w1, bounds.height-1);
    }
  }
}
