/*
 * One cell of a rotatable square grid. It stores four corners truncated to ints, along with their
 * bounding rectangle. It draws its fill, four edges and optional diagonals using the owner's
 * current settings. It hit-tests against those same lines with a 6-pixel tolerance.
 */
package app.quameto;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

class SquareCell {
  /**
   * Corners 1 and 2 form the base edge, 3 joins 1 and 4 joins 2, so 1 to 4 and 3 to 2 are the
   * diagonals.
   */
  int x1, y1, x2, y2, x3, y3, x4, y4;
  Rectangle bounds;

  SquareCell(RotatableSquare square, Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    owner = square;

    // The int cast truncates toward zero, e.g. 10.9 becomes 10 and -0.5 becomes 0.
    x1 = (int) p1.getX();
    y1 = (int) p1.getY();

    x2 = (int) p2.getX();
    y2 = (int) p2.getY();

    x3 = (int) p3.getX();
    y3 = (int) p3.getY();

    x4 = (int) p4.getX();
    y4 = (int) p4.getY();

    int minX = Util.minInt(x1, x2, x3, x4);
    int maxX = Util.maxInt(x1, x2, x3, x4);
    int minY = Util.minInt(y1, y2, y3, y4);
    int maxY = Util.maxInt(y1, y2, y3, y4);

    // Width and height are max minus min, so a cell collapsed to a point has a zero-size
    // rectangle.
    bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  void draw(FXGraphics2D g) {
    if (owner.fillInfo.isEnabled()) {
      // Ordering the corners 1, 2, 4, 3 walks the perimeter; 1, 2, 3, 4 would give a self-crossing
      // shape.
      Polygon poly = new Polygon(new int[] { x1, x2, x4, x3 }, new int[] { y1, y2, y4, y3 }, 4);
      g.setColor(owner.fillInfo.getColor());
      g.fill(poly);
    }

    // The line style is applied after the fill so the edges use the line color, not the fill
    // color.
    owner.applyLine(g, owner.lineInfo, false);

    g.drawLine(x1, y1, x2, y2);
    g.drawLine(x1, y1, x3, y3);
    g.drawLine(x2, y2, x4, y4);
    g.drawLine(x3, y3, x4, y4);

    if (owner.crossLines) {
      g.drawLine(x1, y1, x4, y4);
      g.drawLine(x3, y3, x2, y2);
    }
  }

  boolean isNear(double x, double y) {
    // Diagonals are tested only when they are drawn, so hidden diagonals cannot be clicked.
    if (owner.crossLines) {
      if (GeometryUtil.distanceToSegment(x, y, x1, y1, x4, y4) < 6D)
        return true;
      if (GeometryUtil.distanceToSegment(x, y, x3, y3, x2, y2) < 6D)
        return true;
    }
    // The test is strict: a point exactly 6 pixels from every line is not near.
    if (GeometryUtil.distanceToSegment(x, y, x1, y1, x2, y2) < 6D)
      return true;
    if (GeometryUtil.distanceToSegment(x, y, x1, y1, x3, y3) < 6D)
      return true;
    if (GeometryUtil.distanceToSegment(x, y, x2, y2, x4, y4) < 6D)
      return true;
    if (GeometryUtil.distanceToSegment(x, y, x3, y3, x4, y4) < 6D)
      return true;
    return false;
  }

  /**
   * Settings are read through the owner at draw and hit time, so a refreshState shows up without
   * rebuilding cells.
   */
  final RotatableSquare owner;

}
