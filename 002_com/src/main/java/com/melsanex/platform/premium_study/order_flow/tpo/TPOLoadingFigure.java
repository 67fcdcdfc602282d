/*
 * Draws a centred, semi-transparent "loading" label over the chart. It appears only while the
 * study's calculation flag is set and at least two seconds have passed since the calculation's
 * start time.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

public class TPOLoadingFigure extends Figure {
  final TPOStudy study;

   Font loadingFont = new Font("Inter", Font.PLAIN, 20);
   Color textColor = Util.awtColor(140, 140, 140, 120);

  protected TPOLoadingFigure(TPOStudy study) {
    this.study = Objects.requireNonNull(study);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    // The label is never a hit target, so it never captures mouse hover or clicks.
    return false;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    // Only show the loading text once the calculation has been running for at least 2 seconds
    if (!study.calculating || (System.currentTimeMillis() - study.calcStartTime) < 2000) return;
    g.setFont(loadingFont);
    Rectangle bounds = ctx.getBounds();
    FontMetrics fm = g.getFontMetrics();
    String text = study.get("LBL_TPO_LOADING");
    int width = fm.stringWidth(text);
    g.setColor(textColor);
    // Subtracting half the text width from the horizontal middle of the bounds centres the label
    // horizontally; half the font height is subtracted from the vertical middle.
    g.drawString(text, bounds.x + bounds.width / 2 - width / 2, bounds.y + bounds.height / 2 - fm.getHeight() / 2);
  }
}
