package com.melsanex.platform.sdk.draw;

import com.melsanex.common.ui.MWColor;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The ResizePoint class is used to define objects that are displayed
 * when a user hovers over/clicks on special points.
 */
public class ResizePoint extends Figure
{
  public ResizePoint(Enums.ResizeType type) { this(type, false); }

  /**
   * Creates a ResizePoint of the specified type. If absolute is true then
   * the location of the ResizePoint will be specified by setting 'location'.
   * Otherwise you must set the "graphLocation".
   */
  public ResizePoint(Enums.ResizeType type, boolean absolute)
  {
    this.type = type;
    this.absolute = absolute;
    // Only HORIZONTAL, VERTICAL and ALL get a preset fill; any other type starts with a null fill
    // color.
    switch(type)
    {
      case HORIZONTAL:
      case VERTICAL:
        fillColor = yellow; break;
      case ALL: fillColor = green; break;
    }
    outlineColor = Color.GRAY;
  }

  public Enums.ResizeType getType() { return type; }

  public Color getFillColor() { return fillColor; }
  public void setFillColor(Color color) { this.fillColor = color; }
  public Color getOutlineColor() { return outlineColor; }
  public void setOutlineColor(Color color) { this.outlineColor = color; }

  /**
   * Sets the graph location to draw this ResizePoint. This
   * will only be used if "absolute" is set to false in the
   * constructor.
   */
  public void setGraphLocation(Point2D p) { graphLocation = p; }
  /**
   * Returns the graph location of this ResizePoint. This
   * will only be available if "absolute" is set to false in the
   * constructor.
   */
  public Point2D getGraphLocation() { return graphLocation; }

  /**
   * Setting this to true will cause the location of this ResizePoint
   * to snap to the nearest to the coordinates when a ResizeEvent is
   * fired.
   */
  public boolean isSnapToLocation() { return snapToLocation; }
  public void setSnapToLocation(boolean b) { this.snapToLocation = b; }

  /**
   * Sets the location of this ResizePoint in coordinates. This will only
   * be used for layout if "absolute" is set to true in the constructor.
   */
  public Coordinate getLocation() { return location; }
  public void setLocation(Coordinate c) { this.location = c; }

  public void setLocation(long time, double value)
  {
    this.location = new Coordinate(time, value);
  }

  public long getTime()
  {
    // Returns 0 while no location is set.
    return location == null ? 0 : location.getTime();
  }

  public double getValue()
  {
    return location == null ? 0 : location.getValue();
  }

  @Override
  public void layout(DrawContext ctx)
  {
    // An absolute point is retranslated from its coordinate on every layout. A relative point
    // keeps whatever graph location was set.
    if (isAbsolute() && location != null)
    {
      graphLocation = ctx.translate(location);
    }
    if (graphLocation == null) return;
    // The 12x12 hit box centered on the point is a pixel larger on each side than the 10 pixel
    // drawn circle. A point at (100, 50) gets bounds from (94, 44) to (106, 56).
    setBounds(new Rectangle((int)(graphLocation.getX()-6), (int)(graphLocation.getY()-6), 12, 12));
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    Rectangle2D r = getBounds();
    if (r == null) return false;
    return r.contains(x, y);
  }
  
  /** Returns true if the location is specified by using absolute coordinates */
  public boolean isAbsolute() { return absolute; }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    if (graphLocation == null) return;
    // A gray 10 pixel disk with an 8 pixel fill disk on top leaves a one pixel ring as the
    // outline.
    Shape outer = new Ellipse2D.Double(graphLocation.getX()-5, graphLocation.getY()-5, 10, 10);
    g.setPaint(getOutlineColor());
    g.fill(outer);
    g.setPaint(getFillColor());
    Shape inner = new Ellipse2D.Double(graphLocation.getX()-4, graphLocation.getY()-4, 8, 8);
    g.fill(inner);
  }

  private Enums.ResizeType type;
  private boolean snapToLocation = false;
  private boolean absolute = false;
  private Color fillColor, outlineColor;
  private Point2D graphLocation;
  private Coordinate location;

  private static final Color yellow = new MWColor(255, 255, 130);
  private static final Color green = new MWColor(130, 255, 110);
}
