package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/**
 * This object defines the default properties for the current theme (including
 * colors font and lines) and allows accessing various application wide colors
 */

public interface Defaults
{
  /** Returns the default font for the current skin */
  public Font getFont();
  /** Returns the default text color associated with font for the current skin */
  public Color getTextColor();
  /** Returns the background/default color for the current skin */
  public Color getBackgroundColor();
  /** Returns the default line color for the current skin */
  public Color getLineColor();
  /** Returns the default bar color for the current skin */
  public Color getBarColor();
  /** Returns the top fill color for the current skin */
  public Color getTopFillColor();
  /** Returns the bottom fill color for the current skin */
  public Color getBottomFillColor();
  /** Returns the default fill color for the current skin */
  public Color getFillColor();
  /** Returns the default red color for the current skin */
  public Color getRed();
  /** Returns the default green color for the current skin */
  public Color getGreen();
  /** Returns the default blue color for the current skin */
  public Color getBlue();
  /** Returns the default yellow color for the current skin */
  public Color getYellow();
  /** Returns the default grey color for the current skin */
  public Color getGrey();
  /** Returns the default purple color for the current skin */
  public Color getPurple();
  /** Returns the default brown color for the current skin */
  public Color getBrown();
  /** Returns the default orange color for the current skin */
  public Color getOrange();
  /** Returns the default red line color for the current skin */
  public Color getRedLine();
  /** Returns the default green line color for the current skin */
  public Color getGreenLine();
  /** Returns the default blue line color for the current skin */
  public Color getBlueLine();
  /** Returns the default yellow line color for the current skin */
  public Color getYellowLine();
  /** Returns a default solid line stroke */
  public Stroke getSolidLine();
  /** Returns a default dashed line stroke */
  public Stroke getDashedLine();

  /** Returns the email address associated with the current user */
  public String getEmailAddress();
  /** Returns the version of this application */
  public String getVersion();
}
