package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Provides access to the various default colors, line styles, etc. available on the platform.
 */
public interface Defaults {
  /** Return the default font */
  public Font getFont();

  /** Return the default text color. */
  public Color getTextColor();

  /** Return the default background color */
  public Color getBackgroundColor();

  /** Return the default line color. */
  public Color getLineColor();

  /** Return the default bar color */
  public Color getBarColor();

  /** Return the default up bar color */
  public Color getBarUpColor();

  /** Return the default down bar color */
  public Color getBarDownColor();

  /** Return the default neutral bar color */
  public Color getBarNeutralColor();

  /** Return the default top fill color */
  public Color getTopFillColor();
  /** Return the default bottom fill color */
  public Color getBottomFillColor();

  /** Return the default fill color */
  public Color getFillColor();

  /** Return the default red color */
  public Color getRed();
  /** Return the default red line color */
  public Color getRedLine();

  /** Return the default grey color */
  public Color getGrey();

  /** Return the default green color */
  public Color getGreen();
  /** Return the default green line color */
  public Color getGreenLine();

  /** Return the default blue color */
  public Color getBlue();
  /** Return the default blue line color */
  public Color getBlueLine();

  /** Return the default yellow color */
  public Color getYellow();
  /** Return the default yellow line color */
  public Color getYellowLine();

  /** Return the default purple color */
  public Color getPurple();

  /** Return the default brown color */
  public Color getBrown();

  /** Return the default orange color */
  public Color getOrange();

  /** Return a solid line Stroke */
  public Stroke getSolidLine();

  /** Return a dashed line Stroke */
  public Stroke getDashedLine();

  /** Return the email address */
  public String getEmailAddress();

  /** Returns the current platform version */
  public String getVersion();

  /**
   * Returns the current time (in system time).
   * @return The current time (in system time).
   */
  public long getCurrentTime();
}
