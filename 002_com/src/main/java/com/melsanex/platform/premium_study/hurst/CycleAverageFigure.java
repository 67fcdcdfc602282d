package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The label of a cycle's row at the left edge of the chart: the cycle name and the average length
 * measured between its confirmed markers, in the label font (the cycle's colour when the font has
 * none).
 */
class CycleAverageFigure extends Figure {
  final HurstCycles study;
  private final long avg;
  private final CycleComponent cycle;

  CycleAverageFigure(HurstCycles study, long avg, CycleComponent cycle) {
    this.study = study;
    this.avg = avg;
    this.cycle = cycle;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    var font = study.labelFont;
    if (font == null) return;
    String text = cycle.getName() + " (" + Util.formatDuration(avg) + ")";
    g.setFont(font.getFont());
    FontMetrics fm = g.getFontMetrics();
    double x = ctx.getBounds().getX() + 4;
    double y = study.computeRowY(cycle, ctx);
    // The text is centred vertically on the row, just after the left edge.
    var box = new Rectangle2D.Double(x - 2, y - fm.getHeight() / 2.0, fm.stringWidth(text) + 4, fm.getHeight());
    if (font.getBgColor() != null) {
      g.setColor(font.getBgColor());
      g.fill(box);
    }
    g.setColor(font.getColor() != null ? font.getColor() : cycle.getColor());
    g.drawString(text, (float)x, (float)(box.getY() + fm.getAscent()));
  }
}
