package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.ui.util.MultiColorPaintGenerator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The Line class represents a line segment on a chart used to annotate movements or values between two coordinates.
 * The drawing points are defined by a start time/value and an end time/value. You can also set a Text 
 * object to show at the line center while drawing.
 */
public class Line extends Figure {

  /**
   * Creates a new Line from start to end.
   */
  public Line(Coordinate start, Coordinate end) {
    this(start, end, null);
  }
  
  /**
   * Creates a new Line from start to end with a given PathInfo specifying the 
   * line color and stroke.
   */
  public Line(Coordinate start, Coordinate end, PathInfo pathInfo) {
    // Orders the endpoints by time, as Box does, so startTime is never after endTime.
    if (start.getTime() > end.getTime()) {
      Coordinate c = start; // swap
      start = end;
      end = c;
    }
    this.startTime = start.getTime();
    this.startValue = start.getValue();
    this.endTime = end.getTime();
    this.endValue = end.getValue();
    // The color and stroke are copied as given. The path's enabled state is not consulted here.
    if (pathInfo != null) {
      setColor(pathInfo.getColor());
      setStroke(pathInfo.getStroke());
    }
  }

  /**
   * Creates a new Line from start (sTime, sValue coordiante) to end (eTime, eValue).
   */
  public Line(long sTime, double sValue, long eTime, double eValue) {
    this(sTime, sValue, eTime, eValue, null);
  }
  
  /**
   * Creates a new Line from start (sTime, sValue coordiante) to end (eTime, eValue)
   * with a given PathInfo specifying the line color and stroke.
   */
  public Line(long sTime, double sValue, long eTime, double eValue, PathInfo pathInfo) {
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
      setColor(pathInfo.getColor());
      setStroke(pathInfo.getStroke());
    }
  }

  /**
   * Defines the start coordinate.
   */
  public void setStart(long startTime, double startValue) {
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
   * Returns the Text to shown describing the line or null if no Text.
   */
  public Text getText() { return text; }
  
  /**
   * Sets the text describing the line. It will be drawn at the center point of the line.
   */
  public void setText(String text, Font font) {
    // Null or empty text removes the label. An existing Text keeps its color and styling; only the
    // text and font are replaced.
    if (Util.isEmpty(text)) { this.text = null; return; }
    if (this.text == null) {
      this.text = new Text(text, font);
      if (color != null) this.text.setTextColor(color);
      this.text.setShowBorder(true);
      this.text.setShowOutline(true);
      this.text.setOutline(Enums.TextOutline.ROUNDED);
      this.text.setInsets(1, 3, 1, 3);
      this.text.layout();
    }
    else {
      this.text.setText(text);
      this.text.setFont(font);
    }
  }
  
  /**
   * Returns the line Color as set in the PathInfo or null for default color.
   * @return the line Color.
   */
  public Color getColor() { return color; }

  /**
   * Sets the line color.
   * @param lineColor the line color to set
   */
  public void setColor(Color lineColor) { this.color = lineColor; }

  /**
   * Defines the Stroke to use when drawing the line.
   */
  public void setStroke(Stroke stroke) { this.stroke = stroke; }
  
  /**
   * Returns the Stroke to use when drawing the line.
   */
  public Stroke getStroke() { return stroke; }  

  /**
   * Defines the number of bars to extend the line on the left side beyond the start time.
   */
  public void setExtendLeft(int extendLeft) { this.extendLeft = extendLeft; }
  
  /**
   * Returns the number of bars to extend the line on the left side beyond the start time.
   */
  public int getExtendLeft() { return extendLeft; }
  
  /**
   * Defines the number of bars to extend the line on the right side beyond the end time.
   */
  public void setExtendRight(int extendRight) { this.extendRight = extendRight; }
  
  /**
   * Returns the number of bars to extend the line on the right side beyond the end time.
   */
  public int getExtendRight() { return extendRight; }  

  /**
   * Defines whether the line should be extended to the right to the edge of the chart bounds.
   */
  public void setExtendRightBounds(boolean extendRightBounds) { this.extendRightBounds = extendRightBounds; }
  
  /**
   * Returns true if the line should be extended to the right to the edge of the chart bounds.
   */
  public boolean isExtendRightBounds() { return extendRightBounds; }

  /**
   * Defines whether the line should be extended to the left to the edge of the chart bounds
   */
  public void setExtendLeftBounds(boolean extendLeftBounds) { this.extendLeftBounds = extendLeftBounds; }
  
  /**
   * Returns true if the line should be extended to the left to the edge of the chart bounds
   */
  public boolean isExtendLeftBounds() { return extendLeftBounds; }
  
  /**
   * Defines a color to use when drawing the line above the specified value. The color defined
   * by setColor is used for any values below the given value.
   */
  public void setColorAbove(double value, Color color) {
    // The threshold is in chart values. layout converts it to a pixel y for the gradient.
    this.colorAbove = color;
    this.valueAbove = value;
  }

  /**
   * Defines a color to use when drawing the line below the specified value. The color defined
   * by setColor is used for any values above the given value.
   */
  public void setColorBelow(double value, Color color) {
    this.colorBelow = color;
    this.valueBelow = value;
  }

  /**
   * A missing context, data context or series counts as not visible.
   */
  public boolean isVisible(DrawContext ctx) {
    if (ctx == null || ctx.getDataContext() == null) return false;
    DataSeries series = ctx.getDataContext().getDataSeries();
    if (series == null) return false;
    long lt = endTime;
    if (extendRight > 0) {
      // Right extension is measured in bars from the end bar, using the last bar if the end time
      // is not found. Example: end at index 10 with extendRight 5 tests the end time of bar 15.
      int i = series.findIndex(lt);
      if (i < 0) i = series.size()-1;
      int barCount = i + extendRight;
      lt = series.getEndTime(barCount);
    }
    // A line extended to the right edge always reaches the view, so it is never rejected as lying
    // to the left.
    if (!extendRightBounds && lt < series.getVisibleStartTime()) return false;
    if (series.isLatestData()) return true;
    lt = startTime;
    // Left extension mirrors the right one. An unknown start falls back to index 0 before
    // extendLeft bars are subtracted.
    if (extendLeft >0) {
      int i = series.findIndex(lt);
      if (i < 0) i = 0;
      int barCount = i - extendLeft;
      lt = series.getStartTime(barCount);
    }
    if (!extendLeftBounds && lt > series.getVisibleEndTime()) return false;
    return true;
  }
  
  public boolean contains(double x, double y, DrawContext ctx) {
    // A hit is anything within 6 pixels of the clipped line, or inside the text.
    if (line != null && Util.distanceFromLine(x, y, line) < 6) return true;
    if (text != null && text.contains(x, y)) return true;
    return false;
  }
  
  public void layout(DrawContext ctx) {
    Point2D start = ctx.translate(startTime, startValue);
    Point2D end = ctx.translate(endTime, endValue);
    Rectangle bounds = ctx.getBounds();
    // Without bounds, layout returns before clearing needsLayout, so draw retries it on the next
    // call.
    if (bounds == null) return;
    
    Point2D startPos = start, endPos = end;
    // Extensions follow the pixel line y = slope*x + yOffset through both translated endpoints.
    double slope = Util.slope(startPos, endPos);
    double yOffset = startPos.getY() - (slope*startPos.getX());

    // Extending to a bounds edge takes precedence over a bar count. Example: extendLeft 3 with bar
    // width 10 moves the start 30 pixels left.
    if (extendLeftBounds) {
      double x = bounds.x;
      double y = (slope*x)+yOffset;
      startPos = new Point2D.Double(x, y);
    }
    else {
      if (extendLeft > 0) {
        double barWidth = ctx.getBarWidth();
        double x = startPos.getX()-(extendLeft*barWidth);
        double y = (slope*x)+yOffset;
        startPos = new Point2D.Double(x, y);
      }
    }
    if (extendRightBounds) {
      double x = bounds.x+bounds.width;
      double y = (slope*x)+yOffset;
      endPos = new Point2D.Double(x, y);
    }
    else {
      if (extendRight > 0) {
        double barWidth = ctx.getBarWidth();
        double x = endPos.getX()+(extendRight*barWidth);
        double y = (slope*x)+yOffset;
        endPos = new Point2D.Double(x, y);        
      }
    }
    // When clipping gives null, nothing is drawn and the previous bounds are kept.
    line = Util.clipLine(startPos, endPos, ctx.getBounds());
    if (text != null) {
      // The text sits at the midpoint of the unextended endpoints, not of the extended or clipped
      // line.
      Point2D mid = Util.midpoint(start, end);
      text.setCenter(mid);
    }
    if (line != null) setBounds(line.getBounds2D());

    // Without threshold colors the line is one solid color. Otherwise a vertical paint is built
    // from stops at pixel y positions. Example: valueBelow at y=200 with bounds maxY 400 places
    // the colorBelow stop at 400.
    Color c = color == null ? ctx.getDefaults().getLineColor() : color;
    if (colorAbove == null && colorBelow == null) paint = c;
    else {
      MultiColorPaintGenerator generator = new MultiColorPaintGenerator();
      // y2 stays 0 when only colorBelow is set.
      float y2=0;
      if (colorAbove != null) {
        y2 = ctx.translateValue(valueAbove);
        generator.add(colorAbove, y2);
      }
      if (colorBelow != null) {
        float y3 = ctx.translateValue(valueBelow);
        generator.add(c, y3);
        // The stop is kept at least 5 pixels below the threshold.
        generator.add(colorBelow, (float)Math.max(y3+5, bounds.getMaxY()));
      }
      else {
        generator.add(c, (float)Math.max(y2+5, bounds.getMaxY()));
      }
      paint = generator.vertical();
    }
    // Nothing in this class sets this back to true, so draw reuses this layout afterwards.
    this.needsLayout = false;
  }

  public void draw(Graphics2D g, DrawContext ctx) {
    if (needsLayout) layout(ctx);
    // setPaint below replaces this color, so the paint computed in layout decides what is drawn.
    g.setColor(color == null ? ctx.getDefaults().getLineColor() : color);
    g.setStroke(stroke);
    g.setPaint(paint);  
    if (line != null) g.draw(line);
    if (text != null) text.draw(g);
  }

  /**
   * Extensions are counted in bars; 0 means no extension.
   */
  private int extendLeft = 0;
  private int extendRight = 0;
  private boolean extendRightBounds = false;
  private boolean extendLeftBounds = false;
  private long startTime;
  private double startValue;
  private long endTime;
  private double endValue;
  private boolean needsLayout = true;
  private Line2D line;
  private Color color = null;
  private Stroke stroke = Strokes.SOLID_LINE;
  private Text text;
  private Color colorAbove = null;
  private double valueAbove;
  private Color colorBelow = null;
  private double valueBelow;
  private Paint paint;
}
