package com.melsanex.platform.ui.table;

import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

/**
 * Carries a mouse event together with the cell it hit, so handlers can read the cell's geometry,
 * value and current paint style in one place.
 */
public class CellEvent
{
  MouseEvent event;
  Rectangle2D bounds;
  Object value;
  int index;
  TextStyle textStyle;
  Color color;
  
  public CellEvent(MouseEvent event, Rectangle2D bounds, Object value, TextStyle textStyle, Color color, int index)
  {
    this.event = event;
    this.bounds = bounds;
    this.value = value;
    this.index = index;
    this.textStyle = textStyle;
    this.color = color;
  }
  
  /** The JavaFX mouse event. */
  public MouseEvent getEvent() { return event; }
  /** The bounds of the cell.  */
  public Rectangle2D getBounds() { return bounds; }
  /** The value of the cell */
  public Object getValue() { return value; }
  /** The index of the cell */
  public int getIndex() { return index; }
  /** The size of the cell */
  public CellSize getSize() { return new CellSize(bounds.getWidth(), bounds.getHeight()); }
  public double getX() { return bounds.getX(); }
  public double getMaxX() { return bounds.getMaxX(); }
  public double getY() { return bounds.getY(); }
  public double getMaxY() { return bounds.getMaxY(); }
  public double getWidth() { return bounds.getWidth(); }
  public double getHeight() { return bounds.getHeight(); }
  public boolean contains(double x, double y) { return bounds.contains(x, y); }
  public boolean contains(Point2D p) { return bounds.contains(p); }

  /**
   * The x-coordinate of the event relative to the cell, starting at 0.
   */
  public double getRelativeX() { return event.getX() - getX(); }
  /**
   * The y-coordinate of the event relative to the cell, starting at 0.
   */
  public double getRelativeY() { return event.getY() - getY(); }
  /**
   * Indicates if the mouse event is within the bounds of the cell.
   */
  public boolean isEventInside()
  {
    // Uses the event's own x/y, which must share the coordinate space of bounds; otherwise the
    // test and getRelativeX/Y are offset.
    return contains(event.getX(), event.getY());
  }
  
  /**
   * Returns the text style being used to paint the cell
   */
  public TextStyle getTextStyle() { return textStyle; }

  /**
   * Returns the color the cell is being painted in
   */
  public Color getColor() { return color; }
}
