/*
 * Fills one closed triangle through three chart points with a fixed color; the owner is only
 * checked for null and is not kept.
 */
package app.harmonic;

import app.chart.bars.PathShape;

import com.melsanex.common.ui.util.FXGraphics2D;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Objects;

public class RegionFill
{
  Color color;
  PathShape shape;

  RegionFill(HarmonicPatternBase owner, Point2D p1, Point2D p2, Point2D p3, Color color)
  {
    Objects.requireNonNull(owner);
    this.color = color;
    shape = new PathShape(p1, p2, p3);
    shape.closePath();
  }

  void draw(FXGraphics2D g)
  {
    g.setColor(color);
    g.fill(shape.getPath());
  }
}
