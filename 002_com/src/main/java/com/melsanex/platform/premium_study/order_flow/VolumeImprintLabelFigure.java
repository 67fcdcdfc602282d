/*
 * Writes the names of the enabled imprint rows in a column just right of the last rendered bar,
 * stacked upward from the bottom of the imprint bounds, in the imprint's label font and in its
 * color setting when enabled, otherwise the chart line color.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Objects;

public class VolumeImprintLabelFigure extends Figure {
  final VolumeImprint imprint;

  protected VolumeImprintLabelFigure(VolumeImprint imprint) {
    super();
    this.imprint = Objects.requireNonNull(imprint);
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    Rectangle bounds = imprint.bounds;
    if(bounds == null || Util.isEmpty(imprint.renderContexts)) return;
    int x = imprint.renderContexts.getLast().barX + 5;
    // Drawing is skipped when the column starts past the right edge of the bounds or more than one
    // bar width left of them.
    if(x > bounds.x + bounds.width || x < bounds.x - ctx.getBarWidth()) return;

    g.setFont(imprint.labelFontInfo.getFont());
    g.setColor(ctx.getDefaults().getLineColor());
    if(imprint.colorSetting != null && imprint.colorSetting.isEnabled())
      g.setColor(imprint.colorSetting.getColor());

    // Each row takes the ascent plus 3 pixels: with ascent 12, bounds y 0 and height 300, y starts
    // at 283, the first baseline is 296 and the next 281.
    int lblHgt = g.getFontMetrics().getAscent()+3;
    int y = bounds.y + bounds.height - lblHgt - 2;
    // The order of these checks sets the stacking from bottom to top, with time per bar lowest and
    // volume highest.
    if(imprint.showTimePerBar) {
      g.drawString(imprint.get("LBL_TIME_PER_BAR"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showAvap) {
      g.drawString(imprint.get("LBL_AVAP"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showVps) {
      g.drawString(imprint.get("LBL_VPS"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showDeltaPer) {
      g.drawString(imprint.get("LBL_DELTA_PER"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showMaxDelta) {
      g.drawString(imprint.get("LBL_MAX_DELTA"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showMinDelta) {
      g.drawString(imprint.get("LBL_MIN_DELTA"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showDeltaChange) {
      g.drawString(imprint.get("LBL_DELTA_CHANGE"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showDeltaDay) {
      g.drawString(imprint.get("LBL_DELTA_DAY"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showDelta) {
      g.drawString(imprint.get("LBL_DELTA"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showCumDelta) {
      g.drawString(imprint.get("LBL_CUM_DELTA"), x, y+lblHgt-2);
      y -= lblHgt;
    }
    if(imprint.showVolume) {
      g.drawString(imprint.get("LBL_VOLUME"), x, y+lblHgt-2);
    }
  }
}
