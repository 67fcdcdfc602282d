/*
 * Figure that draws a translucent gray loading label, centered in the draw bounds, for the
 * VolumeProfileStudy it holds. It reads that study's loading flag and loadStartTime on every draw,
 * so the label appears once loading has lasted two seconds and disappears as soon as the flag
 * clears. The label text comes from the study's LBL_VP_LOADING string.
 */
package com.melsanex.platform.study.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

public class LoadingFigure extends Figure
{
  final VolumeProfileStudy study;

  protected LoadingFigure(VolumeProfileStudy study)
  {
    super();
    this.study = Objects.requireNonNull(study);
  }

  Font labelFont = new Font(UIUtil.defaultFontFamily, 0, 20);
  Color loadingColor = Util.awtColor(140, 140, 140, 120);

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    // It never reports a point as inside, so it takes no hits.
    return false;
  }

  @Override
  public void draw(Graphics2D gContext, DrawContext context)
  {
    // Show the loading label only once loading has lasted at least two seconds
    if (study.loading && System.currentTimeMillis() - study.loadStartTime >= 2000)
    {
      gContext.setFont(labelFont);
      Rectangle rect = context.getBounds();
      FontMetrics metr = gContext.getFontMetrics();
      String label = study.get("LBL_VP_LOADING");
      int width = (int) UIUtil.getStringWidth(label, labelFont);
      gContext.setColor(loadingColor);
      // Centered horizontally by half the measured string width.
      gContext.drawString(label, rect.x + rect.width / 2 - width / 2, rect.y + rect.height / 2 - metr.getHeight() / 2 + 22);
    }
  }
}
