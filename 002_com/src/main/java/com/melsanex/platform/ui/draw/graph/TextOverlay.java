/*
 * Text label drawn at a point and, on each paint, pushed back inside the plot area so it stays in
 * view; updateText replaces the text and position only when either has changed, and reports
 * whether it did.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import app.chart.bars.Drawable;

public class TextOverlay extends Drawable {
  Text text;
  Point2D location;
  
  public TextOverlay(DrawableArea panel, String label, Enums.TextAlign align, Point2D location) {
    super(panel);
    text = createText(label);
    text.setHAlign(align);
    updateText(label, location);
  }
  
  public boolean updateText(String label, Point2D location) {
    // When both label and location compare equal, it returns false and skips the layout work.
    if (Util.compare(label, text.getText()) && Util.compare(location, this.location)) return false;
    text.setText(label);
    // Text is laid out at a wrap width of 300 and then compacted before its size is used for
    // clamping.
    text.layout(300);
    text.compact();
    this.location = location;
    return true;
  }
  
  @Override
  public void paint(FXGraphics2D g2d) {
    // Only a clamped local copy changes; the stored location stays as given, so each paint clamps
    // again from the original point.
    Point2D location = this.location;
    Rectangle2D bounds = getArea().getPlotArea();
    if (location.getX() < bounds.getMinX()) {
      location = pointAt(bounds.getMinX(), location.getY());
    }
    if (location.getX() > bounds.getMaxX() - text.getWidth()) {
      location = pointAt(bounds.getMaxX() - text.getWidth(), location.getY());
    }
    if (location.getY() < bounds.getMinY()) {
      location = pointAt(location.getX(), bounds.getMinY());
    }
    // The bottom clamp runs last, so text taller than the plot area ends up aligned to the bottom
    // rather than the top.
    if (location.getY() + text.getHeight() > bounds.getMaxY()) {
      location = pointAt(location.getX(), bounds.getMaxY() - text.getHeight());
      
    }
    text.setLocation(location);
    text.draw(g2d);
  }
}
