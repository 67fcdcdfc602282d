/*
 * Represents a figure anchored at one time/value coordinate, which can also carry a pixel location
 * on the graph. isVisible checks only the anchor's time against the start of the visible window.
 * contains tests a point against the bounds returned by getBounds. When a graph location is set,
 * those bounds are first shifted by it, so they are treated as relative to that location.
 * setGraphLocation moves the given point by the pixel offset in a direction chosen by the
 * position, and it does this once, when the location is stored.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SinglePointFigure extends Figure
{

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle2D bounds = null;
    if ((bounds = getBounds()) == null)
      return false;
    if (getGraphLocation() != null)
    {
      Point2D loc = null;
      if ((loc = getGraphLocation()) == null)
        return false;
      // With bounds at (-5,-5) and size 10x10, and a location of (100,50), the test is made
      // against the rectangle from (95,45) to (105,55).
      Rectangle2D r = new Rectangle2D.Double(bounds.getX() + loc.getX(), bounds.getY() + loc.getY(), bounds.getWidth(), bounds.getHeight());
      return r.contains(x, y);
    }
    return bounds.contains(x, y);
  }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    if (iLocation == null)
      return false;
    DataSeries series = ctx.getDataContext().getDataSeries();
    long time = 0;
    // Only the lower edge of the window is checked, so a point later than the visible end still
    // reports as visible.
    if ((time = iLocation.getTime()) < series.getVisibleStartTime())
      return false;
    return true;
  }

  public Coordinate getLocation()
  {
    return iLocation;
  }

  public void setLocation(Coordinate c)
  {
    iLocation = c;
  }

  public void setLocation(long time, double value)
  {
    iLocation = new Coordinate(time, value);
  }

  public long getTime()
  {
    // Without a location, both getTime and getValue return 0.
    if (iLocation == null)
      return 0;
    return iLocation.getTime();
  }
  
  public double getValue()
  {
    if (iLocation == null)
      return 0;
    return iLocation.getValue();
  }

  public Position getPosition()
  {
    return iPosition;
  }

  public void setPosition(Position position)
  {
    iPosition = position;
  }

  public void setStackPolicy(StackPolicy stackPolicy)
  {
    iStackPolicy = stackPolicy;
  }

  public StackPolicy getStackPolicy()
  {
    return iStackPolicy;
  }

  public void setGraphLocation(Point2D graphLocation)
  {
    // A zero offset leaves the location unchanged whatever the position is.
    if (iOffsetPixels != 0)
    {
      switch(iPosition)
      {
        case BOTTOM:
          // With an offset of 8, BOTTOM turns (100,50) into (100,58), TOP gives (100,42), LEFT
          // gives (108,50) and RIGHT gives (92,50).
          graphLocation = new Point2D.Double(graphLocation.getX(), graphLocation.getY()+iOffsetPixels);
          break;
        case TOP:
          graphLocation = new Point2D.Double(graphLocation.getX(), graphLocation.getY()-iOffsetPixels);
          break;
        case LEFT:
          graphLocation = new Point2D.Double(graphLocation.getX()+iOffsetPixels, graphLocation.getY());
          break;
        case RIGHT:
          graphLocation = new Point2D.Double(graphLocation.getX()-iOffsetPixels, graphLocation.getY());
          break;
        // A centered figure gets no shift.
        case CENTER:
        default:
          break;
      }
    }
    // The stored point already includes the offset, so a later change to the offset or the
    // position has no effect until this method is called again.
    iGraphLocation = graphLocation;
  }

  public Point2D getGraphLocation()
  {
    return iGraphLocation;
  }

  public void setOffsetPixels(int iOffsetPixels)
  {
    this.iOffsetPixels = iOffsetPixels;
  }

  public int getOffsetPixels()
  {
    return iOffsetPixels;
  }

  private Position iPosition = Position.CENTER;
  private StackPolicy iStackPolicy = null;
  private Coordinate iLocation;
  private Point2D iGraphLocation;
  private int iOffsetPixels = 0;
}
