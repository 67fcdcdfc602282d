/*
 * Paints a centered, translucent loading message over the chart while the imprint reports it is
 * loading. Nothing shows in the first two seconds after loadStart, so short loads draw nothing,
 * and contains always returns false so the figure never takes mouse hits.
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

public class LoadingFigure extends Figure
{
  Font labelFont = new Font("Inter", Font.PLAIN, 20);
  Color labelColor = Util.awtColor(140, 140, 140, 120);
  final VolumeImprint imprint;

  protected LoadingFigure(VolumeImprint imprint) {
    this.imprint = imprint;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    return false;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    if (!imprint.loading || System.currentTimeMillis() - imprint.loadStart < 2000) return;

    g.setFont(labelFont);
    Rectangle rect = ctx.getBounds();
    FontMetrics fm = g.getFontMetrics();
    String str = imprint.get("LBL_VIM_LOADING");
    int w = fm.stringWidth(str);

    g.setColor(labelColor);
    // The y value places the text baseline half a font height above the vertical center.
    g.drawString(str, rect.x + rect.width / 2 - w / 2, rect.y + rect.height / 2 - fm.getHeight() / 2);
  }
}
