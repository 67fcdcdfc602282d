package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayDeque;
import java.util.Deque;

import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;

/**
 * Java2D drawing onto a JavaFX canvas: the library's FXGraphics2D, plus the owner node, access to
 * the canvas context, a state stack and drawing calls that take double coordinates.
 */
public class FXGraphics2D extends org.jfree.fx.FXGraphics2D
{
  private final GraphicsContext gc;
  private final Node owner;
  private final Deque<Object[]> states = new ArrayDeque<>();

  public FXGraphics2D(GraphicsContext gc)
  {
    this(gc, null);
  }

  /** owner is the node whose canvas this draws on. */
  public FXGraphics2D(GraphicsContext gc, Node owner)
  {
    super(gc);
    this.gc = gc;
    this.owner = owner;
  }

  public GraphicsContext getGraphicsContext() { return gc; }

  public Node getOwner() { return owner; }

  /** Saves paint, colour, stroke, font, composite, transform and clip; restoreState() puts them back. */
  public void saveState()
  {
    states.push(new Object[] { getPaint(), getColor(), getStroke(), getFont(), getComposite(), getTransform(), getClip() });
  }

  /** Puts back the state of the last saveState(); does nothing when none is saved. */
  public void restoreState()
  {
    Object[] s = states.poll();
    if (s == null) return;
    setPaint((Paint)s[0]);
    setColor((Color)s[1]);
    setStroke((Stroke)s[2]);
    setFont((Font)s[3]);
    setComposite((Composite)s[4]);
    setTransform((AffineTransform)s[5]);
    setClip((Shape)s[6]);
  }

  // Other names callers use for the state stack.
  public void pushState() { saveState(); }
  public void popState() { restoreState(); }
  public void save() { saveState(); }
  public void restore() { restoreState(); }

  public void drawLine2D(double x1, double y1, double x2, double y2) { draw(new Line2D.Double(x1, y1, x2, y2)); }
  public void strokeLine(double x1, double y1, double x2, double y2) { drawLine2D(x1, y1, x2, y2); }

  public void drawSegment(Point2D p1, Point2D p2) { draw(new Line2D.Double(p1, p2)); }

  public void fillRect2D(double x, double y, double w, double h) { fill(new Rectangle2D.Double(x, y, w, h)); }
  public void fillRectangle(double x, double y, double w, double h) { fillRect2D(x, y, w, h); }

  public void drawRect2D(double x, double y, double w, double h) { draw(new Rectangle2D.Double(x, y, w, h)); }

  public void drawEllipse(double x, double y, double w, double h) { draw(new Ellipse2D.Double(x, y, w, h)); }
  public void drawOval2D(double x, double y, double w, double h) { drawEllipse(x, y, w, h); }

  public void fillEllipse(double x, double y, double w, double h) { fill(new Ellipse2D.Double(x, y, w, h)); }

  public void fillRoundRect2D(double x, double y, double w, double h, double arcW, double arcH)
  {
    fill(new RoundRectangle2D.Double(x, y, w, h, arcW, arcH));
  }
  public void fillRoundRectangle(double x, double y, double w, double h, double arcW, double arcH) { fillRoundRect2D(x, y, w, h, arcW, arcH); }
  public void fillRoundedRect(double x, double y, double w, double h, double arcW, double arcH) { fillRoundRect2D(x, y, w, h, arcW, arcH); }

  /** Outlines the square handle of a selected figure. */
  public void drawMarker(double x, double y, double w, double h) { drawRect2D(x, y, w, h); }

  /** Fills the square handle of a selected figure. */
  public void fillMarker(double x, double y, double w, double h) { fillRect2D(x, y, w, h); }

  /** Draws text with its baseline at y. */
  public void drawText(String text, double x, double y) { drawString(text, (float)x, (float)y); }

  /** Sub-pixel forms of the int Graphics calls; ints still take the Graphics methods. */
  public void drawLine(double x1, double y1, double x2, double y2) { drawLine2D(x1, y1, x2, y2); }
  public void drawLine(Point2D p1, Point2D p2) { drawSegment(p1, p2); }
  public void drawRect(double x, double y, double w, double h) { drawRect2D(x, y, w, h); }
  public void fillRect(double x, double y, double w, double h) { fillRect2D(x, y, w, h); }
  public void drawOval(double x, double y, double w, double h) { drawEllipse(x, y, w, h); }
  /** The outline of an arc of the ellipse in the box, from the start angle over the extent (degrees, counter-clockwise). */
  public void drawArc(double x, double y, double w, double h, double start, double extent) { draw(new java.awt.geom.Arc2D.Double(x, y, w, h, start, extent, java.awt.geom.Arc2D.OPEN)); }
  public void fillOval(double x, double y, double w, double h) { fillEllipse(x, y, w, h); }
  public void drawRoundRect(double x, double y, double w, double h, double arcW, double arcH) { draw(new RoundRectangle2D.Double(x, y, w, h, arcW, arcH)); }
  public void fillRoundRect(double x, double y, double w, double h, double arcW, double arcH) { fillRoundRect2D(x, y, w, h, arcW, arcH); }
  public void drawString(String text, double x, double y) { drawString(text, (float)x, (float)y); }
}
