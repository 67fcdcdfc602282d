package com.melsanex.platform.sdk.common;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * This object provides access to various coordinate translation methods, and provides access to other
 * useful information for the purpose of rendering graphics to the screen.
 */

public interface DrawContext
{
  /**
   * Translates the given time and value into the appropriate point
   * on the screen
   *
   * @param time The time value to translate
   * @param value The value to translate
   */
  public Point2D translate(long time, double value);

  /**
   * Translates the given coordinate into the appropriate point
   * on the screen
   *
   * @param coord The coordinate to translate
   */
  public Point2D translate(Coordinate coord);

  /**
   * Returns the given time in pixels.
   *
   * @param time The time
   * @return time scaled
   */
  public int translateTime(long time);

  /**
   * Returns the given value in pixels.
   *
   * @param value The value
   * @return value scaled
   */
  public int translateValue(double value);


  /**
   * Returns the bounds for the chart being rendered on.
   *
   * @return the rectangular area for the chart
   */
  public Rectangle getBounds();

  /**
   * Returns the width of each bar in pixels.
   *
   * @return the bar width in pixels
   */
  public int getBarWidth();

  /** Returns true if the studies/strategies associated with this instance are currently selected
   * @return selection flag
   */
  public boolean isSelected();

  /**
   * Gives drawing code the same DataContext accessors, such as getDataSeries() and getTimeZone().
   */
  public DataContext getDataContext();

  public Settings getSettings();

  /**
   * DataContext declares getDefaults() as well, for code that holds a DataContext but no
   * DrawContext.
   */
  public Defaults getDefaults();
}
