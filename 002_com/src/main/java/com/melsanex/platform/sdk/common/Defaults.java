/*
 * Declares the look-and-feel values a drawing component can query: a font, named colors for text,
 * background, bars and fills, line colors, and solid and dashed strokes. It also exposes a few
 * non-visual values and a dark-theme flag, all through no-argument getters.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

public interface Defaults {

  Font getFont();
  Color getTextColor();
  Color getBackgroundColor();
  Color getLineColor();
  Color getBarColor();
  Color getBarUpColor();
  Color getBarDownColor();
  Color getBarNeutralColor();
  Color getBarInsideColor();
  Color getBarOutsideColor();
  Color getTopFillColor();
  Color getBottomFillColor();
  Color getFillColor();
  Color getRed();
  Color getGreen();
  Color getBlue();
  Color getYellow();
  Color getGrey();
  Color getPurple();
  Color getBrown();
  Color getOrange();

  // Colors for lines
  Color getRedLine();
  Color getGreenLine();
  Color getBlueLine();
  Color getYellowLine();

  // Basic strokes
  Stroke getSolidLine();
  Stroke getDashedLine();

  String getEmailAddress();
  String getVersion();
  long getCurrentTime();

  boolean isDarkTheme();
}
