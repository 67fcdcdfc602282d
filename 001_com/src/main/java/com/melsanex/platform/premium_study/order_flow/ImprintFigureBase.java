package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * Drawn before the imprints: the lines of levels that later bars have not traded back to. A naked
 * POC line runs from its bar to the right edge while no later bar's range holds the POC price; an
 * unfinished auction high (low) line runs from the bar's high (low) to the first later bar that
 * trades above (below) it, or to the right edge.
 */
class ImprintFigureBase extends Figure
{
  final VolumeImprint study;

  ImprintFigureBase(VolumeImprint study)
  {
    this.study = study;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) { return false; }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    List figures = study.figures;
    if (Util.isEmpty(figures)) return;
    Rectangle bounds = ctx.getBounds();
    int right = bounds.x + bounds.width;
    for (int i = 0; i < figures.size(); i++) {
      ImprintFigure f = (ImprintFigure)figures.get(i);
      VolumeProfile p = f.getProfile();
      Rectangle a = f.area;
      if (p == null || a == null || a.x > right) continue;
      VolumeRow poc = p.getPOC();
      if (poc != null && enabled(study.nakedPocLine)) {
        float price = (poc.getStartPrice() + poc.getEndPrice()) / 2;
        if (firstTouch(figures, i, price, 0) < 0) drawLine(gc, ctx, study.nakedPocLine, a.x + a.width, right, price);
      }
      List<VolumeRow> rows = p.getRows();
      if (rows.isEmpty()) continue;
      VolumeRow high = rows.get(rows.size() - 1), low = rows.get(0);
      if (high.isUAHigh() && enabled(study.uaHighLine)) {
        int j = firstTouch(figures, i, p.getHighPrice(), 1);
        drawLine(gc, ctx, study.uaHighLine, a.x + a.width, j < 0 ? right : left(figures, j, right), p.getHighPrice());
      }
      if (low.isUALow() && enabled(study.uaLowLine)) {
        int j = firstTouch(figures, i, p.getLowPrice(), -1);
        drawLine(gc, ctx, study.uaLowLine, a.x + a.width, j < 0 ? right : left(figures, j, right), p.getLowPrice());
      }
    }
  }

  private static boolean enabled(PathInfo path) { return path != null && path.isEnabled(); }

  /**
   * Index of the first bar after i that reaches the price: inside its range (side 0), above it
   * (side 1) or below it (side -1); -1 when none does.
   */
  private static int firstTouch(List figures, int i, float price, int side)
  {
    for (int j = i + 1; j < figures.size(); j++) {
      VolumeProfile q = ((ImprintFigure)figures.get(j)).getProfile();
      if (q == null || q.getTicks() == 0) continue;
      if (side == 0 && q.getLowPrice() <= price && q.getHighPrice() >= price) return j;
      if (side > 0 && q.getHighPrice() > price) return j;
      if (side < 0 && q.getLowPrice() < price) return j;
    }
    return -1;
  }

  private static int left(List figures, int j, int right)
  {
    Rectangle a = ((ImprintFigure)figures.get(j)).area;
    return a == null ? right : a.x;
  }

  /** The line at the price between two x positions, with the price at its end in the line font. */
  private void drawLine(Graphics2D gc, DrawContext ctx, PathInfo path, int x1, int x2, float price)
  {
    if (x2 <= x1) return;
    int y = ctx.translateValue(price);
    gc.setStroke(path.getStroke());
    gc.setColor(path.getColor());
    gc.drawLine(x1, y, x2, y);
    if (study.lineFont == null || !study.lineFont.isEnabled() || study.instrument == null) return;
    String text = study.instrument.format(study.instrument.round(price));
    gc.setFont(study.lineFont.getFont());
    gc.setColor(study.lineFont.getColor());
    gc.drawString(text, x2 - Util.strWidth(text, study.lineFont.getFont()) - 2, y - 2);
  }
}
