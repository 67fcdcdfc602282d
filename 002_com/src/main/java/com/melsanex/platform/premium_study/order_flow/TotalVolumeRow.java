/*
 * Draws one row's total volume as a bar in an imprint column, with settings accessors returning
 * the total variants of paths, fill, outline, alignment, label, font and color. Summary profiles
 * use the summary label and always show it. paint scales volume against the column maximum, raised
 * to this row's volume when larger so the bar fits.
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

class TotalVolumeRow extends ImprintRow
{
  TotalVolumeRow(ImprintRenderContext ctx, VolumeRow row, Rectangle bounds) {
    super(ctx, row, bounds);
  }

  @Override
  PathInfo barPath() {
    return context.settings.totalPath;
  }

  @Override
  PathInfo highlightPath() {
    return context.settings.totalOutlinePath;
  }

  @Override
  PathInfo borderPath() {
    return context.settings.totalBorderPath;
  }

  @Override
  boolean isFilled() {
    return context.settings.totalFilled;
  }

  @Override
  boolean isOutlined() {
    return context.settings.totalOutlined;
  }

  @Override
  String getAlignment() {
    return context.settings.totalAlignment;
  }

  @Override
  String getLabelText() {
    if (context.profile.isSummary()) {
      return context.settings.summaryLabel;
    } else {
      return context.settings.totalLabel;
    }
  }

  @Override
  String getTooltipKey() {
    return context.settings.totalTooltip;
  }

  @Override
  FontInfo getLabelFont() {
    return context.settings.totalLabelFont;
  }

  @Override
  ColorInfo getLabelColor() {
    return context.settings.totalLabelColor;
  }

  @Override
  boolean isLabelVisible() {
    return context.settings.totalLabelVisible || context.profile.isSummary();
  }

  @Override
  void paint(Graphics2D g, DrawContext ctx)
  {
    double maxVol = context.maxTotalVolume;
    if (row.getVolume() > maxVol) maxVol = row.getVolume();

    // Example: volume 50, maximum 200, width 80 gives 20; the 2-pixel floor keeps tiny rows
    // visible.
    int w = (int)((row.getVolume() / maxVol) * bounds.width);
    w = Math.max(w, 2);
    if (Util.compare(getAlignment(), "LEFT")) {
      g.fillRect(bounds.x, bounds.y, w, bounds.height-1);
    } else if (Util.compare(getAlignment(), "RIGHT")) {
      g.fillRect(bounds.x + bounds.width - w, bounds.y, w, bounds.height-1);
    } else {
      // Centered bars start half their width left of the middle, so the example above starts at x
      // + 30.
      int middle = bounds.x + bounds.width / 2 - w / 2;
      g.fillRect(middle, bounds.y, w, bounds.height-1);
    }
  }
}
