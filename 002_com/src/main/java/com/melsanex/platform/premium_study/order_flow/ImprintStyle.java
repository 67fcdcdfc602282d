package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;

/**
 * Fonts, paths, scale, line width and visibility used to draw one imprint element. VolumeImprint
 * keeps one per imbalance level: bid and ask fonts, support and resistance lines, the ratio, the
 * minimum volume difference and whether that difference is checked.
 */
class ImprintStyle
{
  FontInfo font;
  FontInfo secondaryFont;
  PathInfo borderPath, fillPath;
  double scale;
  int lineWidth;
  boolean visible;

  ImprintStyle(FontInfo font, FontInfo secondaryFont, PathInfo borderPath, PathInfo fillPath, double scale, int lineWidth, boolean visible) {
    this.font = font;
    this.secondaryFont = secondaryFont;
    this.scale = scale;
    this.lineWidth = lineWidth;
    this.visible = visible;
    this.borderPath = borderPath;
    this.fillPath = fillPath;
  }
}
