package com.melsanex.platform.premium_study.hurst;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * One cycle marker, drawn as a dot in the cycle's colour on the cycle's row. A marker that is not
 * confirmed is drawn as a ring only, and a pinned marker gets a second, wider ring.
 */
class MarkerFigure extends Figure {
  static final int RADIUS = 4;
  final HurstCycles study;
  private final Pivot pivot;

  MarkerFigure(HurstCycles study, Pivot pivot) {
    this.study = study;
    this.pivot = pivot;
  }

  Pivot getPivot() {
    return pivot;
  }

  @Override
  public void layout(DrawContext ctx) {
    double x = ctx.translateTimeD(pivot.getTime());
    double y = study.computeRowY(pivot.getCycle(), ctx);
    // The hit area is the dot plus two pixels on each side.
    setBounds(new Rectangle2D.Double(x - RADIUS - 2, y - RADIUS - 2, 2 * RADIUS + 4, 2 * RADIUS + 4));
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    Rectangle2D bounds = getBounds();
    return bounds != null && bounds.contains(x, y);
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    Rectangle2D bounds = getBounds();
    if (bounds == null) return;
    double cx = bounds.getCenterX(), cy = bounds.getCenterY();
    var dot = new Ellipse2D.Double(cx - RADIUS, cy - RADIUS, 2 * RADIUS, 2 * RADIUS);
    g.setColor(pivot.getCycle().getColor());
    g.setStroke(new BasicStroke(1.5f));
    if (pivot.isConfirmed()) g.fill(dot);
    else g.draw(dot);
    if (pivot.isPinned()) g.draw(new Ellipse2D.Double(cx - RADIUS - 2, cy - RADIUS - 2, 2 * RADIUS + 4, 2 * RADIUS + 4));
  }
}
