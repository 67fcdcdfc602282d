/*
 * Keeps a resize handle at an offset from the chart panel's edges, so it holds its place when the
 * panel's bounds change. setLocation clamps a dragged point into the bounds and stores the offset
 * from the nearer side. updatePosition turns that offset back into a center using the current
 * bounds.
 */
package app.chart.bars;

import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AnchoredPointDrawing extends ResizeHandle {
  Point2D offset;

  /**
   * The default offset (0,0) is not positive on either axis, so updatePosition puts the handle at
   * the bottom-right corner of the bounds.
   */
  public AnchoredPointDrawing(ChartFigure figure, boolean pinned) {
    this(figure, new Point2D.Double(0, 0), pinned, Enums.RoundPolicy.NONE);
  }

  public AnchoredPointDrawing(ChartFigure figure, Point2D offset, boolean pinned, Enums.RoundPolicy roundPolicy) {
    super(figure);
    this.roundPolicy = roundPolicy;
    this.square = pinned;
    this.offset = offset;
  }

  public Point2D getOffset() { return offset; }
  public void setOffset(Point2D offset) { this.offset = offset; }

  public void updatePosition() {
    Rectangle2D bounds = getChartPanel().getBounds();
    double x = offset.getX() > 0 ? bounds.getX() + offset.getX() : bounds.getMaxX()  + offset.getX();
    double y = offset.getY() > 0 ? bounds.getY() + offset.getY() : bounds.getMaxY() + offset.getY();
    setCenter(x, y);
  }

  @Override
  public void setLocation(Point2D pt) {
    Rectangle2D bounds = getChartPanel().getBounds();
    double x = pt.getX();
    double y = pt.getY();
    if (x <= bounds.getX()) x = bounds.getX() + 1;
    if (x > bounds.getMaxX()) x = bounds.getMaxX();
    if (y <= bounds.getY()) y = bounds.getY() + 1;
    if (y > bounds.getMaxY()) y = bounds.getMaxY();
    // Which side is it offset from on the current view
    Point2D coord = toCoordinate(x, y);
    super.setLocation(coord);

    Point2D center = toCoordinate(bounds.getCenterX(), bounds.getCenterY());
    // Then store relative to that side for when the bounds change
    x = coord.getX() > center.getX() ? -(bounds.getMaxX() - coord.getX()) : coord.getX();
    y = coord.getY() > center.getY() ? -(bounds.getMaxY() - coord.getY()) : coord.getY();
    offset = toCoordinate(x, y);
  }
}
