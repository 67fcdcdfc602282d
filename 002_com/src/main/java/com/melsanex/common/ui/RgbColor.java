package com.melsanex.common.ui;

import java.awt.Color;

/**
 * An sRGB colour whose text form is the one the settings files store: "r,g,b", with ",a" added
 * only when the colour is translucent.
 */
public class RgbColor extends Color
{
  public RgbColor(int r, int g, int b)
  {
    super(r, g, b);
  }

  public RgbColor(int r, int g, int b, int a)
  {
    super(r, g, b, a);
  }

  /** A copy of c, alpha included. */
  public RgbColor(Color c)
  {
    super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
  }

  @Override
  public String toString()
  {
    String s = getRed() + "," + getGreen() + "," + getBlue();
    return getAlpha() < 255 ? s + "," + getAlpha() : s;
  }
}
