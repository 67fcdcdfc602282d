package com.melsanex.platform.sdk.common;

import java.awt.Color;

/**
 * The open, high, low and close of one price bar that a study draws itself (stored as a series
 * value and drawn by a PriceBarDescriptor), with an optional color of its own.
 */
public class PriceData
{
  /**
   * A bar drawn in the colors of its price bar setting.
   */
  public PriceData(float open, float high, float low, float close)
  {
    this(open, high, low, close, null);
  }

  /**
   * @param color the color of this bar, or null for the colors of the price bar setting
   */
  public PriceData(float open, float high, float low, float close, Color color)
  {
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.color = color;
  }

  public float getOpen() { return open; }
  public float getHigh() { return high; }
  public float getLow() { return low; }
  public float getClose() { return close; }
  /** The bar's own color, or null when the price bar setting colors it. */
  public Color getColor() { return color; }

  private final float open, high, low, close;
  private final Color color;
}
