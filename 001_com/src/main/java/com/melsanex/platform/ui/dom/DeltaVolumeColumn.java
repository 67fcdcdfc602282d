/*
 * Draws a DOM column that shows each row's volume delta as a bar, scaled against the largest
 * absolute delta in the model and colored by its sign.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.util.Objects;

class DeltaVolumeColumn extends VolumeColumn {
  final DomModel dom;

  DeltaVolumeColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "deltaVol", BarFactory.getString("LBL_DOM_DELTA_VOLUME", new Object[0]), 100);
    this.dom = dom;
    minWidth = 60d;
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    VolumeRow vr = dom.getVolumeRow(r);
    // Rows without volume data stay blank.
    if (vr == null) return;
    // The scale is the larger magnitude of the model's max and min delta, so max 40 and min -90
    // give 90; a zero delta takes the down color.
    paintVolume(g, r, x, h, vr, vr.getDelta(), Math.max(Math.abs(dom.getMaxDelta()), Math.abs(dom.getMinDelta())), dom.settings.getVolumeBarStyle(), dom.settings.getVolumeTextStyle(), vr.getDelta() > 0 ? dom.settings.getDeltaUpColor() : dom.settings.getDeltaDownColor(), null, colWidth);
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
