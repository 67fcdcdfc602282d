package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * The Box class represents a box on a rectangle defined by the upper left and lower right coordinates.
 * The drawing points are defined by a start time/value corner and an end time/value corner.
 */
public class Box extends Figure {

  /**
   * Creates a new Box from start to end.
   */
  public Box(Coordinate start, Coordinate end) {
    this(start, end, null);
  }
  
  /**
   * Creates a new Box from start to end with a given PathInfo specifying the 
   * line color.
   */
  public Box(Coordinate start, Coordinate end, PathInfo pathInfo) {
    // Orders the corners by time so startTime is never after endTime, which isVisible relies on.
    // Each value stays paired with its time, so startValue may still be above or below endValue.
    if (start.getTime() > end.getTime()) {
      Coordinate c = start; // swap
      start = end;
      end = c;
    }
    this.startTime = start.getTime();
    this.startValue = start.getValue();
    this.endTime = end.getTime();
    this.endValue = end.getValue();
    // A null PathInfo keeps the defaults: no line color (the context default is used when drawing)
    // and a solid stroke. A disabled path nulls the stroke, so draw skips the outline but still
    // paints any fill.
    if (pathInfo != null) {
      if (pathInfo.isEnabled()) {
        setLineColor(pathInfo.getColor());
        setStroke(pathInfo.getStroke());
      }
      else {
        setLineColor(null);
        setStroke(null);
      }
    }
  }

  /**
   * Creates a new Box from start (sTime, sValue coordiante) to end (eTime, eValue).
   */
  public Box(long sTime, double sValue, long eTime, double eValue) {
    this(sTime, sValue, eTime, eValue, null);
  }
  
  /**
   * Creates a new Box from start (sTime, sValue coordiante) to end (eTime, eValue)
   * with a given PathInfo specifying the line color.
   */
  public Box(long sTime, double sValue, long eTime, double eValue, PathInfo pathInfo) {
    // Same ordering as the Coordinate constructor: the pair with the earlier time becomes the
    // start.
    if (sTime > eTime) { // swap if reverse order
      long t = sTime;
      double v = sValue;
      sTime = eTime; sValue = eValue;
      eTime = t; eValue = v;
    }
    this.startTime = sTime;
    this.startValue = sValue;
    this.endTime = eTime;
    this.endValue = eValue;
    if (pathInfo != null) {
      if (pathInfo.isEnabled()) {
        setLineColor(pathInfo.getColor());
        setStroke(pathInfo.getStroke());
      }
      else {
        setLineColor(null);
        setStroke(null);
      }
    }
  }

  /**
   * Defines the start coordinate.
   */
  public void setStart(long startTime, double startValue) {
    // No reordering happens here. The caller must keep startTime at or before endTime, because
    // isVisible's checks assume that order.
    this.startTime = startTime; this.startValue = startValue;
  }

  /**
   * Returns the start coordinate time.
   */
  public long getStartTime() { return startTime; }
  
  /**
   * Returns the start coordinate value.
   */
  public double getStartValue() { return startValue; }

  /**
   * Defines the end coordinate.
   */
  public void setEnd(long endTime, double endValue) {
    this.endTime = endTime; this.endValue = endValue;
  }

  /**
   * Returns the end coordinate time.
   */
  public long getEndTime() { return endTime; }
  
  /**
   * Returns the end coordinate value.
   */
  public double getEndValue() { return endValue; }
  
  /**
   * Returns the line Color if one was set. null otherwise.
   */
  public Color getLineColor() { return lineColor; }
  
  /**
   * Sets the line color.
   * @param lineColor the line color to set
   */
  public void setLineColor(Color lineColor) { this.lineColor = lineColor; }

  /**
   * Returns the fill Color if one was set. null otherwise.
   */
  public Color getFillColor() { return fillColor; }
  
  /**
   * Sets the fill color.
   * @param fillColor the fill color to set
   */
  public void setFillColor(Color fillColor) { this.fillColor = fillColor; }

  /**
   * Defines the Stroke to use when drawing the outline.
   */
  public void setStroke(Stroke stroke) { this.stroke = stroke; }
  
  /**
   * Returns the Stroke to use when drawing the outline.
   */
  public Stroke getStroke() { return stroke; }  

  /**
   * The box is hidden only when it lies wholly left of the visible range. It is also hidden when
   * it lies wholly right of that range, except while the series shows the latest data.
   */
  public boolean isVisible(DrawContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (endTime < series.getVisibleStartTime()) return false; // check whole rect
    if (series.isLatestData()) return true;
    if (startTime > series.getVisibleEndTime()) return false;
    return true;
  }
  
  public boolean contains(double x, double y, DrawContext ctx) {
    // The rectangle exists only after layout, so before the first layout nothing is hit and
    // nothing is drawn.
    if (rectangle == null) return false;
    return rectangle.contains(x, y);
  }
  
  public void layout(DrawContext ctx) {
    Point2D p1 = ctx.translate(startTime, startValue);
    Point2D p2 = ctx.translate(endTime, endValue);
    // Either corner may translate to the top-left pixel, so the smaller x and y are taken and the
    // sizes use absolute differences. Example: p1=(40,10) and p2=(10,30) give x=10, y=10, w=30,
    // h=20.
    int x = (int)(p1.getX()<p2.getX() ? p1.getX() : p2.getX());
    int y = (int)(p1.getY()<p2.getY() ? p1.getY() : p2.getY());
    int w = (int)Math.round(Math.abs(p1.getX()-p2.getX()));
    int h = (int)Math.round(Math.abs(p1.getY()-p2.getY()));    
    this.rectangle = new Rectangle(x, y, w, h);
  }

  public void draw(Graphics2D g, DrawContext ctx) {
    Rectangle rect = this.rectangle;
    if (rect == null) return;
    if (fillColor != null) {
      g.setColor(fillColor);      
      g.fill(rect);
    }
    if (stroke != null) {
      // With no line color set, the outline falls back to the context's default line color.
      g.setColor(lineColor != null ? lineColor : ctx.getDefaults().getLineColor());
      g.setStroke(stroke);
      g.draw(rect);
    }
  }

  private long startTime;
  private double startValue;
  private long endTime;
  private double endValue;
  private Color lineColor = null;
  private Color fillColor = null;
  /**
   * The solid default means the outline is drawn unless a stroke of null is set.
   */
  private Stroke stroke = Strokes.SOLID_LINE;
  private Rectangle rectangle;  
}
