/*
 * Paints one volume-profile row. The background is split bid/ask, a plain volume color, or an
 * override color painted last over whatever was drawn. Optional volume text follows, aligned left
 * or right.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

/** Knows how to paint a single row in a volume profile. */
class VolumeRowPainter {
  final TPOStudy study;
  Rectangle2D r;
  Color overrideColor;
  VolumeRow row;

  VolumeRowPainter(TPOStudy study, VolumeRow row, Rectangle2D rect, Color overrideColor) {
    this.study = study;
    this.row = row;
    r = rect;
    this.overrideColor = overrideColor;
  }

  void draw(FXGraphics2D gc) {
    // draw the cell backgrounds
    if (study.splitBidAsk) {
      gc.setColor(study.askColor);
      // Ask takes its share of the width from the right, and bid fills the rest. Example: ask 30
      // of volume 120 with width 80 gives 20 px of ask.
      int w = (int) ((row.getAskVolume() / row.getVolume()) * r.getWidth());
      double x = r.getX() + r.getWidth() - w;
      gc.fillRectangle(x, r.getY(), w, r.getHeight() - 1);

      gc.setColor(study.bidColor);
      gc.fillRectangle(r.getX(), r.getY(), x - r.getX(), r.getHeight() - 1);
    } else if (overrideColor == null) {
      gc.setColor(study.volumeColor);
      gc.fillRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight() - 1);
    }
    if (overrideColor != null) {
      gc.setColor(overrideColor);
      gc.fillRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight() - 1);
    }

    if (!study.volumeFont.isEnabled()) return;
    gc.setFont(study.volumeFont.getFont());
    FontMetrics fm = gc.getFontMetrics();
    // No text when the row is more than 5 px shorter than the font height.
    if ((r.getHeight() - fm.getHeight()) < -5) {
      return;
    }

    String s = study.formatVolume(row.getVolume());
    if (Util.isEmpty(s)) return;
    int len = fm.stringWidth(s);
    double x = study.alignRight ? (r.getX() + r.getWidth() - len - 1) : (r.getX() + 2);
    // Baseline that centers the font height vertically in the row, raised by 3 px, as in the TPO
    // letter drawing.
    double y = r.getY() + r.getHeight() - ((r.getHeight() - fm.getHeight()) / 2) - 3;
    gc.setColor(study.volumeFont.getColor());
    gc.drawString(s, (float) x, (float) y);
  }
}
