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

  /**
   * The value of the input for this bar, from its open, high, low and close (the true range is
   * the bar's own, high less low); NaN for the inputs that a price bar does not hold (the VWAP,
   * volume and open interest).
   */
  public double getValue(Enums.BarInput input)
  {
    switch (input) {
      case OPEN: return open;
      case HIGH: return high;
      case LOW: return low;
      case MIDPOINT: return (high + low) / 2f;
      case TP: return (high + low + close) / 3f;
      case WP: return (high + low + 2 * close) / 4f;
      case TR: return high - low;
      case WAP: case VOLUME: case OPEN_INTEREST: return Double.NaN;
      default: return close;
    }
  }

  private final float open, high, low, close;
  private final Color color;
}
