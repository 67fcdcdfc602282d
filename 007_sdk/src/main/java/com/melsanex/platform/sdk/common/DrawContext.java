package com.melsanex.platform.sdk.common;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/** Context for drawing; translates between time/value and plot coordinates */
public interface DrawContext {
  /**
   * Converts a time and value into a pixel point in the plot.
   */
  public Point2D translate(long time, double val);
  public Point2D translate(Coordinate c);

  public int translateTime(long time);
  public int translateValue(double val);

  /**
   * Inverse of translateTime: converts an x pixel back to a time.
   */
  public long translate2Time(double x);
  public double translate2Value(double y);

  // the rectangle surrounding the plotting area
  public Rectangle getBounds();
  public int getBarWidth();
  public boolean isSelected();

  public DataContext getDataContext();
  public Settings getSettings();
  public Defaults getDefaults();
  public double getTickHeight();

  public String format(double val);
}
