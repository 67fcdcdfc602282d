package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for custom figures drawn on a chart.
 *
 *
 */
public class Figure {
  private String iPopupMessage = null;
  private Rectangle2D iBounds;

  /**
   * Return true if the figure is visible in the target area on the chart
   *
   * @param ctx The draw context
   */
  public boolean isVisible(DrawContext ctx) {
    // By default a figure is always treated as visible. Subclasses may cull by time range.
    return true;
  }

  /**
   * Returns true if the bounds of this figure contain the point specified by x,y.
   *
   * @param x The x coordinate of the mouse event
   * @param y The y coordinate of the mouse event
   * @param ctx The draw context
   */
  public boolean contains(double x, double y, DrawContext ctx) {
    // Bounds stay null until a subclass sets them, and until then this returns false. Box
    // overrides this with its own rectangle.
    if (getBounds() != null) {
      if (getBounds().contains(x, y)) return true;
    }
    return false;
  }

  /**
   * Returns the popup message for this figure.
   *
   * @param x The x coordinate of the mouse event
   * @param y The y coordinate of the mouse event
   * @param ctx The draw context
   */
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    // x and y are ignored here. Subclasses can override to vary the message by point.
    return iPopupMessage;
  }

  /**
   * Set a default popup message.
   * 
   * @param popupMessage The message
   * @see #getPopupMessage(double, double, DrawContext)
   */
  public void setPopupMessage(String popupMessage) {
    iPopupMessage = popupMessage;
  }
  
  /**
   * Lay out this figure in the specified context.
   * 
   * @param ctx The draw context
   */
  public void layout(DrawContext ctx) {
  }

  /**
   * Draw this figure in the specified context.
   * 
   * @param gr The graphics context
   * @param ctx The draw context
   */
  public void draw(Graphics2D gr, DrawContext ctx) {
  }
  
  /**
   * Returns the overall bounds of this object in component coordinates.
   */
  public Rectangle2D getBounds() {
    return iBounds;
  }
  
  /**
   * Sets the bounds for this object in component coordinates.
   * 
   * @param b The bounds
   */
  protected void setBounds(Rectangle2D b){
    // Only subclasses can set the bounds, usually from layout. Null bounds mean the figure has no
    // area.
    iBounds = b;
  }
}
