/*
 * Carries the options used to paint an imprint profile: primary and secondary fonts and paths, a
 * scale factor, a line thickness and an enabled flag. The constructor sets each field once, and
 * the package-private fields are read directly.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;

/** Configures styling options for painting a VolumeImprint profile. */
class ImprintStyle {
  FontInfo font, secondaryFont;
  PathInfo path, secondaryPath;
  double scale;
  int thickness;
  boolean enabled;

  ImprintStyle(
      FontInfo font,
      FontInfo secondaryFont,
      PathInfo path,
      PathInfo secondaryPath,
      double scale,
      int thickness,
      boolean enabled) {
    this.font = font;
    this.secondaryFont = secondaryFont;
    this.scale = scale;
    this.thickness = thickness;
    this.enabled = enabled;
    this.path = path;
    this.secondaryPath = secondaryPath;
  }
}
