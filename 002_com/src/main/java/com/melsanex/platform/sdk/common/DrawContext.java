package com.melsanex.platform.sdk.common;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Converts between chart time/value and pixel positions.
 */
public interface DrawContext {
  Point2D translate(long time, double value);
  Point2D translate(Coordinate c);
  int translateTime(long time);
  int translateValue(double value);
  /** translateTime and translateValue with the fraction of the pixel kept. */
  double translateTimeD(long time);
  double translateValueD(double value);
  /**
   * Inverse of translateTime and translateValue: a pixel x or y becomes a time or a value.
   */
  long translate2Time(double x);
  double translate2Value(double y);
  Rectangle getBounds();
  int getBarWidth();
  double getBarWidthAsDouble();
  boolean isSelected();
  DataContext getDataContext();
  Settings getSettings();
  Defaults getDefaults();
  double getTickHeight();
  /** Formats a value for display */
  String format(double value);
}
