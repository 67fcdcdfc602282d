package com.melsanex.platform.sdk.common;

import java.awt.Color;

/**
 * Colors named as in the X11 color names list (rgb.txt), with the X11 values: X11's GREEN is the
 * full green (0,255,0) and its GRAY is (190,190,190), unlike the web colors of those names.
 */
public final class X11Colors
{
  private X11Colors() {}

  public static final Color AQUA = new Color(0, 255, 255);
  public static final Color BLACK = new Color(0, 0, 0);
  public static final Color BLUE = new Color(0, 0, 255);
  public static final Color CADET_BLUE = new Color(95, 158, 160);
  public static final Color CYAN = new Color(0, 255, 255);
  public static final Color DARK_GREEN = new Color(0, 100, 0);
  public static final Color DARK_RED = new Color(139, 0, 0);
  public static final Color DARK_SLATE_GRAY = new Color(47, 79, 79);
  public static final Color GRAY = new Color(190, 190, 190);
  public static final Color GREEN = new Color(0, 255, 0);
  public static final Color INDIAN_RED = new Color(205, 92, 92);
  public static final Color LIGHT_GRAY = new Color(211, 211, 211);
  public static final Color LIGHT_GREEN = new Color(144, 238, 144);
  public static final Color MAGENTA = new Color(255, 0, 255);
  public static final Color MEDIUM_SPRING_GREEN = new Color(0, 250, 154);
  public static final Color ORANGE = new Color(255, 165, 0);
  public static final Color PINK = new Color(255, 192, 203);
  public static final Color PURPLE = new Color(160, 32, 240);
  public static final Color RED = new Color(255, 0, 0);
  public static final Color SALMON = new Color(250, 128, 114);
  public static final Color WHITE = new Color(255, 255, 255);
  public static final Color YELLOW = new Color(255, 255, 0);
}
