/*
 * Paints one volume-profile row, then its volume label if the volume font is enabled and fits. The
 * bar is either split into bid and ask parts, drawn whole in the bar colour, or covered by a set
 * colour.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

class VolumeRowRenderer {
  final TPOStudy study;
  VolumeRow row;
  Rectangle2D bounds;
  Color color;

  VolumeRowRenderer(TPOStudy study, VolumeRow row, Rectangle2D bounds, Color color) {
    this.study = Objects.requireNonNull(study);
    this.row = row;
    this.bounds = bounds;
    this.color = color;
  }

  /** A row drawn in the bar or bid/ask colours; a POC colour can be set on {@link #color} later. */
  VolumeRowRenderer(TPOStudy study, VolumeRow row, Rectangle2D bounds) {
    this(study, row, bounds, null);
  }



  /** Draws the volume bar and the volume label for this row */
  void draw(FXGraphics2D g) {
    // Draw the bidding and asking volume
    if (study.showBidAsk) {
      g.setColor(study.vpAskColor);
      // The ask share of the width is truncated to whole pixels and sits at the right, with bid
      // filling the rest. For example, 300 ask out of 1000 over 100 pixels gives 30 pixels of ask
      // and 70 of bid.
      double askAmount = (int)((row.getAskVolume() / row.getVolume()) * bounds.getWidth());
      double left = bounds.getX() + bounds.getWidth() - askAmount;
      g.fillRectangle(left, bounds.getY(), askAmount, bounds.getHeight() - 1);
  
      g.setColor(study.vpBidColor);
      g.fillRectangle(bounds.getX(), bounds.getY(), left - bounds.getX(), bounds.getHeight() - 1);
    }
    else if (color == null) {
      g.setColor(study.vpBarColor);
      g.fillRectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - 1);
    }

    // A set colour is painted last, so it covers the bid/ask split as well.
    if (color != null) {
      g.setColor(color);
      g.fillRectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - 1);
    }


    if (!study.volumeFont.isEnabled()) return;

    g.setFont(study.volumeFont.getFont());
    FontMetrics fm = g.getFontMetrics();
    // The label is skipped when the row is more than 5 pixels shorter than the font.
    if (bounds.getHeight() - fm.getHeight() < -5) return;

    String volume = study.formatVolume(row.getVolume());
    if (Util.isEmpty(volume)) return;
    int lw = fm.stringWidth(volume);
    // With right alignment the label ends one pixel inside the right edge; otherwise it starts two
    // pixels in from the left.
    double x = study.vpRightAlign ? 
        bounds.getX() + bounds.getWidth() - lw - 1 :
          bounds.getX() + 2;
    double y = bounds.getY() + bounds.getHeight() - ((bounds.getHeight() - fm.getHeight()) / 2 + 3);
    g.setColor(study.volumeFont.getColor());

    g.drawString(volume, (float)x, (float)y);
  }
}
