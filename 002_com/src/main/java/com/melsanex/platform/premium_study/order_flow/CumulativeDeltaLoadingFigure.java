/*
 * Paints a grey, semi-transparent loading message in the middle of the chart while the cumulative
 * delta study is calculating; contains() returns false, so the figure never takes the mouse.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

class CumulativeDeltaLoadingFigure extends Figure {
  final CumulativeDelta study;

  CumulativeDeltaLoadingFigure(CumulativeDelta study) {
    this.study = Objects.requireNonNull(study);
  }

  Font font = new Font("Inter", Font.PLAIN, 20);
  Color textColor = Util.awtColor(140, 140, 140, 120);

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    return false;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    // Nothing is drawn until a calculation has run for at least 2 seconds, so short calculations
    // don't flash the message.
    if(!study.calculating || System.currentTimeMillis() - study.calcStartTime < 2_000) return;
    g.setFont(font);
    // center a loading message in the chart bounds
    Rectangle bounds = ctx.getBounds();
    FontMetrics metrics = g.getFontMetrics();
    String loading = study.get("LBL_CUM_DELTA_LOADING");
    int width = metrics.stringWidth(loading);
    g.setColor(textColor);
    // The text is centered horizontally, e.g. bounds at x 0 with width 800 and text 200 wide give
    // x 300; the baseline sits half a line height above the vertical center.
    g.drawString(loading, bounds.x + bounds.width / 2 - width / 2, bounds.y + bounds.height / 2 - metrics.getHeight() / 2);
  }
}
