/*
 * Draws a translucent grey "loading" message centred on the chart while the TPO study reports that
 * it is loading. The message appears only once the load has run for at least two seconds. contains
 * always returns false, so the figure never takes mouse hits.
 */
package com.melsanex.platform.premium_study.order_flow;

import app.font.AppConfig;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TpoLoadingFigure extends Figure {
  final TPOStudy study;

  Font font = new Font(AppConfig.getFontName(), Font.PLAIN, 20);
  Color color = Util.awtColor(140, 140, 140, 120);
  
  protected TpoLoadingFigure(TPOStudy study) {
    this.study = study;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    return false;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    // Short loads never show the message, because of the two-second delay.
    if (!study.loading || System.currentTimeMillis()-study.loadStartTime < 2000)
      return;
    g.setFont(font);
    Rectangle bounds = ctx.getBounds();
    FontMetrics fm = g.getFontMetrics();
    String str = study.get("LBL_TPO_LOADING");
    int width = fm.stringWidth(str);
    g.setColor(color);
    // The text is centred horizontally and placed about half a line above the vertical middle.
    g.drawString(str, bounds.x+bounds.width/2-width/2, bounds.y+bounds.height/2-fm.getHeight()/2);
  }
}
