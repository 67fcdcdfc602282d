package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for a custom figure. During Study chart rendering the draw method will be called
 * by the chart engine for every figure added to the DrawContext. 
 */
public class Figure {
  
  /**
   * Returns true if this figure is within the bounds of the given drawing context bounding rectangle.
   */
  public boolean isVisible(DrawContext ctx) { return true; }
  
  /**
   * Returns true if this figure contains the point identified by the given x/y pixel coordinates.
   */
  public boolean contains(double x, double y, DrawContext ctx) {
    // The default hit test uses the bounds a subclass stored during layout. They are null until
    // then, so nothing is hit.
    Rectangle2D bounds = getBounds();
    if (bounds == null) return false;
    return bounds.contains(x, y);
  }

  /**
   * Returns the text to display in a tooltip or empty for no tooltip.
   */
  public String getPopupMessage(double x, double y, DrawContext ctx) { return popupMessage; }
  /**
   * The message is null by default, and getPopupMessage returns it for every x/y.
   */
  public void setPopupMessage(String msg) { this.popupMessage = msg; }
  
  /**
   * Called by the platform just before the "draw" method is called and can be used to perform
   * layout of the Figures contents. Should be called anytime the underlying context has changed
   * such as a resize for example. This is normally called from inside the draw method automatically,
   * but can be called explicitly at anytime. If it is already up to date the method can return immediately.
   */
  public void layout(DrawContext ctx) {}
  
  /**
   * This method is called by the platform to perform the drawing of this figure.
   */
  public void draw(Graphics2D g, DrawContext ctx) {}

  /**
   * Returns the bounding rectangle for this figure if one was previously defined during layout.
   */
  public Rectangle2D getBounds() { return bounds; }
  
  /**
   * Defines the bounds of this figure
   * @param bounds the bounds to set
   */
  protected void setBounds(Rectangle2D bounds) { this.bounds = bounds; }
  
  /**
   * Set to true to draw over GuiLines, KeyLevels and other underlay elements. By default underlay
   * elements are drawn over any figures.
   * @return whether this figure should be drawn over all underlay elements or not.
   */
  public boolean isUnderlay() { return underlay; }
  /**
   * This is false by default, so underlay elements are drawn over this figure.
   */
  public void setUnderlay(boolean underlay) { this.underlay = underlay; }
  
  /**
   * These are pixel bounds recorded by subclasses in layout and read by contains and draw.
   */
  private Rectangle2D bounds;
  private boolean underlay = false;
  private String popupMessage;
}
