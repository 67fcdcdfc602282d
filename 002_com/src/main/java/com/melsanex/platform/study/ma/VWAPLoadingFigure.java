/*
 * Draws a translucent grey loading label in the middle of the chart while the VWAP study is
 * loading, but only after loading has lasted two seconds. It never reports a hit, so it cannot be
 * picked with the mouse.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

public class VWAPLoadingFigure extends Figure
{
  Font loadingFont = new Font("Inter", Font.PLAIN, 20);
  Color loadingColor = Util.awtColor(140, 140, 140, 120);

  final VWAP vwap;
  protected VWAPLoadingFigure(VWAP vwap)
  {
    this.vwap = Objects.requireNonNull(vwap);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) { return false; }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    // only show the loading label once loading has taken at least 2 seconds
    if (!vwap.loading || (System.currentTimeMillis() - vwap.loadingStart) < 2000) return;
    gc.setFont(loadingFont);
    Rectangle bounds = ctx.getBounds();
    FontMetrics fm = gc.getFontMetrics();

    String label = vwap.get("LBL_VWAP_LOADING");
    int width = fm.stringWidth(label);
    gc.setColor(loadingColor);
    // To centre the label, x is the midpoint less half the text width and y is the midpoint less
    // half the font height. For example, a 400-pixel-high area with a 24-pixel font height gives y
    // = bounds.y + 188.
    gc.drawString(label, bounds.x + bounds.width / 2 - width / 2, bounds.y + bounds.height / 2 - fm.getHeight() / 2);
  }
}
