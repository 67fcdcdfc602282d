/*
 * Draws one row's delta as a bar in an imprint column, using the positive path as the bar path and
 * the negative path as the highlight path. Column-wide minimum and maximum delta, widened by this
 * row's value, scale the bar. LEFT and RIGHT draw the magnitude from an edge, while any other
 * alignment draws from the center, negative to the left and positive to the right.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DeltaRow extends ImprintRow
{
  DeltaRow(ImprintRenderContext ctx, VolumeRow row, Rectangle bounds) {
    super(ctx, row, bounds);
  }

  @Override
  PathInfo barPath() {
    return context.settings.deltaPositivePath;
  }

  @Override
  PathInfo highlightPath() {
    return context.settings.deltaNegativePath;
  }

  @Override
  PathInfo borderPath() {
    return context.settings.deltaBorderPath;
  }

  @Override
  boolean isFilled() {
    return context.settings.deltaFilled;
  }

  @Override
  boolean isOutlined() {
    return context.settings.deltaOutlined;
  }

  @Override
  String getAlignment() {
    // For summary profiles the summary label setting is returned as the alignment, so paint takes
    // whichever branch that string equals.
    if (context.profile.isSummary()) {
      return context.settings.summaryLabel;
    } else {
      return context.settings.deltaAlignment;
    }
  }

  @Override
  String getLabelText() {
    if (context.profile.isSummary()) {
      return context.settings.summaryLabel;
    } else {
      return context.settings.deltaLabel;
    }
  }

  @Override
  String getTooltipKey() {
    return context.settings.deltaTooltip;
  }

  @Override
  FontInfo getLabelFont() {
    return context.settings.deltaLabelFont;
  }

  @Override
  ColorInfo getLabelColor() {
    return context.settings.deltaLabelColor;
  }

  @Override
  boolean isLabelVisible() {
    return context.settings.deltaLabelVisible || context.profile.isSummary();
  }

  @Override
  int getBarWidth() {
    // Returns the x offset of zero within the delta range when the range spans both signs, else 0,
    // and the full width when no delta is positive. Example: max 30, min -10, width 80 gives 10 /
    // 40 * 80 = 20.
    double deltaMax = context.maxDelta;
    double delta = row.getDelta();
    if (delta > deltaMax) deltaMax = delta;
    if (deltaMax <= 0.0) return bounds.width;
    double deltaMin = context.minDelta;
    if (delta < deltaMin) deltaMin = delta;

    return (deltaMax > 0.0 && deltaMin < 0.0) ? (int)(Math.abs(deltaMin) / (deltaMax-deltaMin)*bounds.width) : 0;
  }

  @Override
  void paint(Graphics2D g, DrawContext ctx)
  {
    double delta = row.getDelta();
    double deltaMax = context.maxDelta;
    double deltaMin = context.minDelta;
    if (delta > deltaMax) deltaMax = delta;
    if (delta < deltaMin) deltaMin = delta;

    // The alignment is compared by value to select these branches.
    if ("RIGHT".equals(getAlignment())) {
      // Edge modes scale the magnitude by the larger of the maximum and the absolute minimum.
      // Example: delta -15, max 30, min -20, width 60 gives 15 / 30 * 60 = 30; a zero range draws
      // nothing.
      double range = Math.max(deltaMax, Math.abs(deltaMin));
      int w = range == 0? 0 : Math.max((int) (Math.abs(delta) / range * bounds.width), 2);
      g.fillRect(bounds.x + bounds.width - w, bounds.y, w, bounds.height - 1);
    } else if ("LEFT".equals(getAlignment())) {
      double range = Math.max(deltaMax, Math.abs(deltaMin));
      int w = range == 0? 0 : Math.max((int)(Math.abs(delta) / range * bounds.width), 2);
      g.fillRect(bounds.x, bounds.y, w, bounds.height - 1);
    } else {
      // Centered mode scales by the full span from minimum to maximum. Example: max 30, min -10,
      // delta 20, width 80 gives 20 / 40 * 80 = 40, exactly the half-width cap.
      double range = deltaMax - deltaMin;
      double up = row.getDelta();
      int w = (int)((Math.abs(up) / range) * bounds.width);
      w = Math.max(w, 2);
      // The bar is capped at half of the width, the space on either side of center.
      if (w > bounds.getWidth() / 2) w = (int) (bounds.getWidth() / 2);
      int middle = (int) bounds.getCenterX();
      if (up < 0)
        g.fillRect(middle - w, bounds.y, w, bounds.height - 1);
      else
        g.fillRect(middle, bounds.y, w, bounds.height - 1);
    }
  }
}
