/*
 * Places a chart drawing at a fixed distance from the canvas edges. relocate turns the stored
 * offset into a location, and setPosition clamps a new position into the canvas and derives the
 * offset from it, measuring from whichever edge is nearer.
 */
package chart.drawings;

import com.melsanex.platform.common.Enums;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class OffsetPoint extends ChartDrawing
{
  Point2D offset;

  public OffsetPoint(ChartAnnotation annotation, boolean movable)
  {
    this(annotation, new Point2D.Double(0, 0), movable, Enums.RoundPolicy.NONE);
  }

  public OffsetPoint(ChartAnnotation annotation, Point2D offset, boolean movable, Enums.RoundPolicy roundPolicy)
  {
    super(annotation);
    this.roundPolicy = roundPolicy;
    this.movable = movable;
    this.offset = offset;
  }

  public Point2D getOffset()
  {
    return offset;
  }

  public void setOffset(Point2D offset)
  {
    this.offset = offset;
  }

  // Positive offsets are measured from the top/left edge, others from the bottom/right edge
  @Override
  public void relocate()
  {
    Rectangle2D bounds = getCanvas().getBounds();
    // For example, an x offset of -20 on bounds 0 to 500 gives x = 480.
    double x = offset.getX() > 0 ? bounds.getX() + offset.getX() : bounds.getMaxX() + offset.getX();
    double y = offset.getY() > 0 ? bounds.getY() + offset.getY() : bounds.getMaxY() + offset.getY();
    setLocation(x, y);
  }

  @Override
  public void setPosition(Point2D position)
  {
    Rectangle2D bounds = getCanvas().getBounds();

    double x = position.getX();
    double y = position.getY();
    // The minimum edge is pushed in by one so that the derived offset stays above zero; an offset
    // of zero would be read by relocate as the right or bottom edge.
    if (x <= bounds.getX()) x = bounds.getX() + 1;
    if (x > bounds.getMaxX()) x = bounds.getMaxX();
    if (y <= bounds.getY()) y = bounds.getY() + 1;
    if (y > bounds.getMaxY()) y = bounds.getMaxY();

    position = toPoint(x, y);
    super.setPosition(position);

    Point2D center = toPoint(bounds.getCenterX(), bounds.getCenterY());
    // For example, bounds 0 to 400 and x = 350 lie right of center 200, giving offset -(400 - 350)
    // = -50, which relocate maps back to 350.
    offset = toPoint(position.getX() > center.getX() ? (bounds.getMaxX() - position.getX()) * -1 : position.getX() - bounds.getX(),
      position.getY() > center.getY() ? (bounds.getMaxY() - position.getY()) * -1 : position.getY() - bounds.getY());
  }
}
