/*
 * Draws a translucent gray loading label in the middle of the drawing bounds while the owning
 * study's loading flag is set, and never takes part in hit testing.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.common.ui.UIUtil;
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
  protected LoadingFigure(VolumeProfileStudy study) {
    this.study = study;
  }
  Font labelFont = new Font("Inter", Font.PLAIN, 20);
  Color labelColor = Util.awtColor(140, 140, 140, 120);
  final VolumeProfileStudy study;
  
  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    // Always false, so clicks and hovers pass through the label to the chart beneath it.
    return false;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) 
  {
    if (!study.loading) return;
    g.setFont(labelFont);
    Rectangle bounds = ctx.getBounds(); 
    FontMetrics fm = g.getFontMetrics();
    String text = study.get("LBL_VP_LOADING");
    int width = (int)UIUtil.getStringWidth(text, labelFont);
    g.setColor(labelColor);
    // Horizontal centering uses the width measured with labelFont; vertically the text sits half a
    // line height above the middle, then 22 pixels lower, e.g. height 400 and line height 24 gives
    // y + 188 + 22.
    g.drawString(text, bounds.x + bounds.width/2 - width/2, bounds.y + (bounds.height/2 - fm.getHeight()/2) + 22);
  }

}
