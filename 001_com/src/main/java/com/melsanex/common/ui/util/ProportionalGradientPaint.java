package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A linear gradient that is proportional to the size of the object being painted,
 * as opposed to the size of the container. In other words, the gradient is painted
 * based upon the relative positive of the object, rather then the ABSOLUTE
 * location of the object.
 */
public final class ProportionalGradientPaint implements Paint {
  private final float x1;
  private final float y1;
  private final float x2;
  private final float y2;
  private final float[] fractions;
  private final Color[] colors;
  private final int transparency;

  /**
   * Creates a gradient paint proportional to the size of the object and not to its
   * location within the container.
   * @param fractions The fractions for the gradient.
   * @param colors The colors for the gradient.
   */
  public ProportionalGradientPaint(float[] fractions, Color[] colors) {
    // Defaults to a left-to-right gradient across the full width of the painted shape.
    this(0, 0, 1, 0, fractions, colors);
  }

  /**
   * Coordinates are fractions of the painted bounds: 0 is the left or top edge, 1 the right or
   * bottom edge.
   */
  public ProportionalGradientPaint(float x1, float y1, float x2, float y2, float[] fractions, Color[] colors) {
    if(fractions==null || colors==null) {
      throw new IllegalArgumentException("fractions and colors are required");
    } else if(colors.length != fractions.length) {
      throw new IllegalArgumentException("fractions and colors must be the same length");
    } else if(colors.length < 2) {
      throw new IllegalArgumentException("at least two stops are required");
    }
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    // Both arrays are cloned, so later changes by the caller or by getter users cannot alter this
    // paint.
    this.fractions = fractions.clone();
    this.colors = colors.clone();
    boolean opaque = true;
    for(Color c : colors) {
      if(c.getAlpha() < 255) {
        opaque = false;
        break;
      }
    }
    // Reports translucent if any stop has alpha below 255.
    this.transparency = opaque ? OPAQUE : TRANSLUCENT;
  }

  public float getX1() {
    return x1;
  }
  public float getY1() {
    return y1;
  }
  public float getX2() {
    return x2;
  }
  public float getY2() {
    return y2;
  }
  public float[] getFractions() {
    return fractions.clone();
  }
  public Color[] getColors() {
    return colors.clone();
  }

  @Override
  public int getTransparency() {
    return transparency;
  }

  @Override
  public PaintContext createContext(ColorModel cm, Rectangle r, Rectangle2D r2d,
      AffineTransform xform, RenderingHints hints) {
    double x = r2d.getX();
    double y = r2d.getY();
    double w = r2d.getWidth();
    double h = r2d.getHeight();
    // Maps fractional points into the user-space bounds, e.g. x=10, w=200, x1=0.25 gives xa=60.
    float xa = (float)(x + x1 * w);
    float ya = (float)(y + y1 * h);
    float xb = (float)(x + x2 * w);
    float yb = (float)(y + y2 * h);
    // LinearGradientPaint rejects identical start and end points, so a zero-size shape is nudged
    // by one pixel.
    if(xa == xb && ya == yb) xb += 1f;
    return new LinearGradientPaint(xa, ya, xb, yb, fractions, colors)
        .createContext(cm, r, r2d, xform, hints);
  }
}
