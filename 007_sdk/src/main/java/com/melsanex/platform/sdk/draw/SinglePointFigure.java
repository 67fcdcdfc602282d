package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Encapsulates common code for single-point based figures. In most cases
 * a single point is used to draw a label on the chart.
 */
public class SinglePointFigure extends Figure
{
  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle2D bounds = getBounds();
    if (bounds == null) return false;

    // Here the bounds are relative to the graph location and are shifted by it before the test.
    // Without a graph location they are used as they stand.
    if (getGraphLocation() != null)
    {
      Point2D p = getGraphLocation();
      if (p == null) return false;
      bounds = new Rectangle2D.Double(bounds.getX() + p.getX(), bounds.getY() + p.getY(), bounds.getWidth(), bounds.getHeight());
    }
    return bounds.contains(x, y);
  }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    // A figure with no location is never visible.
    if (location == null) return false;
    DataSeries series = ctx.getDataContext().getDataSeries();
    long time = location.getTime();
    if (time < series.getVisibleStartTime()) return false;
    // Showing the latest data skips the end-time check, so points after the visible end still
    // count as visible.
    if (series.isLatestData()) return true;
    if (time > series.getVisibleEndTime()) return false;
    return true;
  }

  public Coordinate getLocation() { return location; }
  public void setLocation(Coordinate location)
  {
    this.location = location;
  }

  public void setLocation(long time, double value)
  {
    this.location = new Coordinate(time, value);
  }

  public long getTime()
  {
    // Returns 0 while no location is set; getValue does the same.
    return location == null ? 0 : location.getTime();
  }

  public double getValue()
  {
    return location == null ? 0 : location.getValue();
  }

  /** Gets the relative position at which this figure is drawn */
  public Enums.Position getPosition() { return position; }
  /** Sets the relative position at which this figure is drawn. */
  public void setPosition(Enums.Position p) { this.position = p; }

  /**
   * Sets the policy used for this figure when stacking multiple figures
   * which are at the same location.
   *
   * @param stackPolicy the stack policy
   */
  public void setStackPolicy(Enums.StackPolicy stackPolicy)
  {
    this.stackPolicy = stackPolicy;
  }

  /**
   * @return the defined stack policy
   */
  public Enums.StackPolicy getStackPolicy()
  {
    return this.stackPolicy;
  }

  /** Sets the graph location, shifted by the offset in pixels according to the position. */
  public void setGraphLocation(Point2D p)
  {
    // The shift is applied once, when the location is set. Changing the offset or position later
    // does not move an already stored point. The direction follows the position: BOTTOM moves down
    // by the offset, TOP up, LEFT right and RIGHT left. CENTER and any other position leave the
    // point unchanged. With an offset of 5 and BOTTOM, (100, 50) becomes (100, 55).
    if (offsetPixels != 0)
    {
      switch(position)
      {
        case BOTTOM: p = new Point2D.Double(p.getX(), p.getY()+offsetPixels); break;
        case TOP: p = new Point2D.Double(p.getX(), p.getY()-offsetPixels); break;
        case LEFT: p = new Point2D.Double(p.getX()+offsetPixels, p.getY()); break;
        case RIGHT: p = new Point2D.Double(p.getX()-offsetPixels, p.getY()); break;
      }
    }
    this.graphLocation = p;
  }

  public Point2D getGraphLocation() { return graphLocation; }

  /** Sets the offset in pixels from the specified location */
  public void setOffsetPixels(int pixels) { this.offsetPixels = pixels; }
  /** Gets the offset in pixels from the specified location */
  public int getOffsetPixels() { return this.offsetPixels; }

  private Enums.Position position = Enums.Position.CENTER;
  private Enums.StackPolicy stackPolicy = null;
  private Coordinate location;
  private Point2D graphLocation;
  private int offsetPixels = 0;
}
