/*
 * Draws a rectangle between two time/value corners on a chart. The constructors order the corners
 * by time and can take a line color and stroke from a PathInfo. layout turns the corners into a
 * pixel rectangle that contains and draw then use, so it must run before them; until then the box
 * can't be hit or drawn. The inherited bounds are not set by this class.
 */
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
 * Draws a rectangle on the chart.
 * 
 */
public class Box extends Figure {
  private long iStartTime;
  private double iStartValue;
  private long iEndTime;
  private double iEndValue;
  private Color iLineColor = null;
  private Color iFillColor = null;
  private Stroke iStroke = Strokes.SOLID_LINE;
  private Rectangle iRectangle;

  public Box(Coordinate start, Coordinate end) {
    this(start, end, null);
  }

  /**
   * Create a figure at the specified coordinates.
   * 
   * @param start The start coordinate of the box
   * @param end The end coordinate of the box
   */
  public Box(Coordinate start, Coordinate end, PathInfo pathInfo) {
    // order the coordinates so that the start is the earlier time
    if (start.getTime() > end.getTime()) {
      Coordinate tmp = start;
      start = end;
      end = tmp;
    }

    iStartTime = start.getTime();
    iStartValue = start.getValue();
    iEndTime = end.getTime();
    iEndValue = end.getValue();
    
    // A disabled PathInfo clears both color and stroke, and a null stroke makes draw skip the
    // outline. With no PathInfo, the solid-line default stroke stays.
    if (pathInfo != null) {
      if(pathInfo.isEnabled()) {
        setLineColor(pathInfo.getColor());
        setStroke(pathInfo.getStroke());
      }
      else {
        setLineColor(null);
        setStroke(null);
      }
    }
        
  }

  public Box(long startTime, double startValue, long endTime, double endValue) {
    this(startTime, startValue, endTime, endValue, null);
  }

  public Box(long startTime, double startValue, long endTime, double endValue, PathInfo pathInfo) {
    // order the points so that the start is the earlier time
    if (startTime > endTime) {
      long t = startTime;
      double v = startValue;
      startTime = endTime;
      startValue = endValue;
      endTime = t;
      endValue = v;
    }

    iStartTime = startTime;
    iStartValue = startValue;
    iEndTime = endTime;
    iEndValue = endValue;

    if (pathInfo != null) {
      if(pathInfo.isEnabled()) {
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
   * setStart and setEnd don't reorder the corners. layout still builds the same rectangle because
   * it takes the smaller coordinate and the absolute size.
   */
  public void setStart(long time, double value) {
    iStartTime = time;
    iStartValue = value;
  }
  
  public long getStartTime() {
    return iStartTime;
  }
  
  public double getStartValue() {
    return iStartValue;
  }
  
  public void setEnd(long time, double value) {
    iEndTime = time;
    iEndValue = value;
  }
  
  public long getEndTime() {
    return iEndTime;
  }
  
  public double getEndValue() {
    return iEndValue;
  }

  public Color getLineColor() {
    return iLineColor;
  }

  /**
   * Sets the color of the box.
   * 
   * @param color Line color of the box
   */
  public void setLineColor(Color color) {
    iLineColor = color;
  }

  public Color getFillColor() {
    return iFillColor;
  }

  public void setFillColor(Color color) {
    iFillColor = color;
  }

  /**
   * Set the stroke for the box outline.
   * 
   * @param stroke Stroke of the outline
   */
  public void setStroke(Stroke stroke) {
    iStroke = stroke;
  }

  public Stroke getStroke() {
    return iStroke;
  }

  @Override
  public boolean isVisible(DrawContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Visible means overlapping the visible time range: with a range of 100 to 200, a box ending
    // at 80 is hidden and one from 150 to 300 is shown. When the series shows the latest data,
    // only the end-time test applies.
    long e = iEndTime;
    if (e < series.getVisibleStartTime()) return false;

    if (series.isLatestData()) return true;

    long s = iStartTime;
    if (s > series.getVisibleEndTime()) return false;

    return true;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    if (iRectangle == null) return false;
    return iRectangle.contains(x, y);
  }

  @Override
  public void layout(DrawContext ctx) {
    Point2D start = ctx.translate(iStartTime, iStartValue);
    Point2D end = ctx.translate(iEndTime, iEndValue);

    // upper left corner and size of the rectangle spanned by the two points
    int x = (int)((start.getX() < end.getX()) ? start.getX() : end.getX());
    int y = (int)((start.getY() < end.getY()) ? start.getY() : end.getY());
    // Example: a start at (10.6, 40.2) and an end at (30.4, 20.7) give x 10 and y 20 by
    // truncation, width round(19.8)=20 and height round(19.5)=20.
    int width = (int)Math.round(Math.abs(start.getX() - end.getX()));
    int height = (int)Math.round(Math.abs(start.getY() - end.getY()));
    iRectangle = new Rectangle(x, y, width, height);
  }

  @Override
  public void draw(Graphics2D gr, DrawContext ctx) {
    Rectangle area = iRectangle;
    if (area == null) return;

    // The fill goes first so the outline is drawn over it. A null fill color leaves the inside
    // empty.
    if (iFillColor != null) {
      gr.setColor(iFillColor);
      gr.fill(area);
    }

    if (iStroke != null) {
      // A null line color falls back to the context's default line color.
      gr.setColor((iLineColor == null) ? ctx.getDefaults().getLineColor() : iLineColor);
      gr.setStroke(iStroke);
      gr.draw(area);
    }
  }
  
}
