/*
 * Shared text styles that pair a font in the application's font face with a colour. The fonts are
 * built when the class loads, so they use whatever font name AppConfig returns at that moment.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Colors;
import com.melsanex.platform.sdk.common.TextStyle;
import app.font.AppConfig;

import java.awt.Font;

public class TextStyles
{
  /**
   * Style 0 is Font.PLAIN and 1 is Font.BOLD, and sizes are in points.
   */
  public static final TextStyle SMALL_WHITE = new TextStyle(new Font(AppConfig.getFontName(), 0, 12), Colors.WHITE, null);
  public static final TextStyle LARGE_WHITE = new TextStyle(new Font(AppConfig.getFontName(), 0, 16), Colors.WHITE, null);
  public static final TextStyle TINY_WHITE = new TextStyle(new Font(AppConfig.getFontName(), 0, 10), Colors.WHITE, null);
  public static final TextStyle LARGE_GREEN = new TextStyle(new Font(AppConfig.getFontName(), 0, 16), Colors.GREEN, null);
  public static final TextStyle LARGE_RED = new TextStyle(new Font(AppConfig.getFontName(), 0, 16), Colors.RED, null);
  public static final TextStyle BOLD_GREEN = new TextStyle(new Font(AppConfig.getFontName(), 1, 14), Colors.GREEN, null);
  public static final TextStyle BOLD = new TextStyle(new Font(AppConfig.getFontName(), 1, 14), null, null);
  public static final TextStyle BOLD_RED = new TextStyle(new Font(AppConfig.getFontName(), 1, 14), Colors.RED, null);
}
