package com.melsanex.platform.sdk.draw;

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
 * A drawable point that indicates a resizable location on the chart for the mouse to interact with. A resize point is drawn as a filled circle at a location. This is
 *  used internally by drawings for providing resize places for the mouse handler but can also be used to provide a small indicator/marker on the chart.
 */
public class ResizePoint extends Figure {
  public ResizePoint(Enums.ResizeType type) {
    this(type, false);
  }

  /**
   * If absolute, the graph location is recomputed from the time/value location on each layout.
   */
  public ResizePoint(Enums.ResizeType type, boolean absolute) {
    this.type = type;
    this.absolute = absolute;
    // Only HORIZONTAL, VERTICAL and ALL get a fill color here. The outline starts gray for every
    // type.
    switch (type) {
      case HORIZONTAL:
      case VERTICAL:
        fillColor = yellow;
        break;
      case ALL:
        fillColor = green;
        break;
    }
    outlineColor = Color.GRAY;
  }

  @Override
  public void layout(DrawContext ctx) {
    // An absolute point recomputes its pixel position from its data location on every layout.
    // Otherwise the graph location set through setGraphLocation is kept.
    if (isAbsolute() && location != null) {
      this.graphLocation = ctx.translate(location);
    }
    Point2D graphLocation = this.graphLocation;
    // Without a graph location the bounds are left as they were.
    if (graphLocation == null) return;
    // The hit area is a 12-pixel square centred on the point, one pixel wider on each side than
    // the 10-pixel disc that is drawn. For example, the point (100, 50) gives bounds (94, 44, 12,
    // 12).
    setBounds(new Rectangle((int) graphLocation.getX() - 6, (int) graphLocation.getY() - 6, 12, 12));
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    Rectangle2D bounds = getBounds();
    // This is false when no bounds have been set.
    if (bounds == null) return false;
    return bounds.contains(x, y);
  }

  public Enums.ResizeType getType() {
    return type;
  }

  /** Returns the fill color of the resize point. */
  public Color getFillColor() {
    return fillColor;
  }

  /** Sets the fill color of the resize point. */
  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  /** Returns the outline color to use for the resize point. */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /** Sets the outline color to use for the resize point. */
  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }

  /**
   * Sets the location in "graph" coordinates. This is used for quick updates to the location when the location in data coordinates doesn't need to be changed.
   * This is for internal use and should normally only be set by the layout method.
   */
  public void setGraphLocation(Point2D loc) {
    this.graphLocation = loc;
  }

  /** Returns the location in "graph" coordinates */
  public Point2D getGraphLocation() {
    return graphLocation;
  }

  /**
   * Determines whether the point will snap to the nearest data series point
   */
  public boolean isSnapToLocation() {
    return snapToLocation;
  }

  public void setSnapToLocation(boolean snap) {
    this.snapToLocation = snap;
  }

  public Coordinate getLocation() {
    return location;
  }

  public void setLocation(Coordinate loc) {
    this.location = loc;
  }

  public void setLocation(long time, double value) {
    this.location = new Coordinate(time, value);
  }

  public long getTime() {
    // Both time and value read as 0 when no location is set.
    return location == null ? 0 : location.getTime();
  }

  public double getValue() {
    return location == null ? 0 : location.getValue();
  }

  public boolean isAbsolute() {
    return absolute;
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    // The field is read once, so the null check and the drawing use the same point.
    Point2D graphLocation = this.graphLocation;
    if (graphLocation == null) return;

    // A 10-pixel disc in the outline color sits under an 8-pixel disc in the fill color, leaving a
    // 1-pixel ring as the outline.
    Shape outerShape = new Ellipse2D.Double(graphLocation.getX() - 5, graphLocation.getY() - 5, 10, 10);
    g.setPaint(getOutlineColor());
    g.fill(outerShape);
    Shape innerShape = new Ellipse2D.Double(graphLocation.getX() - 4, graphLocation.getY() - 4, 8, 8);
    g.setPaint(getFillColor());
    g.fill(innerShape);
  }

  private Color fillColor;
  private Color outlineColor;
  private Coordinate location;
  private Point2D graphLocation;
  private Enums.ResizeType type;
  private boolean snapToLocation = false;
  private boolean absolute = false;

  private static final Color yellow = new Color(255, 255, 130);
  private static final Color green = new Color(130, 255, 110);
}
