package com.melsanex.platform.ui.econcalendar;

import app.cloud.AppSettings;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import java.awt.Color;

/**
 * The colors the economic calendar paints with, one palette per window theme. The table settings'
 * background colors, when set, replace the theme's background pair.
 */
public final class EconCalendarTheme {
  /** Row background; replaced by the table settings' background when set. */
  public final Color background;
  /** Second row background; replaced by the table settings' secondary background when set. */
  public final Color secondaryBackground;
  public final Color gridLine;
  public final Color border;
  /** Primary text. */
  public final Color text;
  /** Text of muted events, and the flag tint. */
  public final Color mutedText;
  /** Bell color once an alert has triggered. */
  public final Color alertTriggered;
  public final Color selection;
  public final Color hover;
  public final Color separator;
  public final Color link;
  /** Impact pill colors. */
  public final Color impactHigh;
  public final Color impactMedium;
  public final Color impactLow;
  public final Color accent;
  public final Color highlight;
  /** Bell color while an alert is armed. */
  public final Color alertArmed;
  public final Color positive;
  public final Color negative;

  /**
   * Argument order matches the 19-parameter constructor; a value in the wrong position recolors
   * another role.
   */
  private static final EconCalendarTheme DARK = new EconCalendarTheme(0x1E1E1E, 0x232323, 0x303030, 0x2B2B2B, 0xFFFFFF,
      0xA6A6A6, 0x767676, 0x303030, 0x3C3C3C, 0x28557D, 0x8FBCE6, 0xFF7B6B, 0xE8B04A, 0x8A8A8A, 0xE2B453, 0x2B2412,
      0xE0A92E, 0x3FB950, 0xFF7B6B);
  private static final EconCalendarTheme NAVY = new EconCalendarTheme(0x1B2230, 0x1F2735, 0x2B3547, 0x263041, 0xFFFFFF,
      0xA3ADBA, 0x6F7A89, 0x2C3646, 0x384356, 0x28557D, 0x8FBCE6, 0xFF7B6B, 0xE8B04A, 0x8A94A3, 0xE2B453, 0x2B2A1C,
      0xE0A92E, 0x3FB950, 0xFF7B6B);
  private static final EconCalendarTheme LIGHT = new EconCalendarTheme(0xFFFFFF, 0xF7F8F9, 0xEEF3F8, 0xE9ECEF, 0x17202A,
      0x5D6B78, 0x8A96A1, 0xE1E6EA, 0xC9D1D8, 0x28557D, 0x28557D, 0xC0392B, 0xB07000, 0x8A96A1, 0x8A5A00, 0xFFF5D9,
      0xD39A00, 0x1A7F37, 0xC0392B);

  private static final Color WHITE = Color.WHITE;
  private static final Color NEAR_BLACK = new Color(0x111111);

  public static final Color HIGHLIGHT_COLOR = new Color(0x418CCF);

  /**
   * One cached palette is shared by every caller; it is rebuilt when the theme or either
   * background changes.
   */
  private static EconCalendarTheme current;

  /**
   * The palette for the current window theme with the table settings' background pair, cached until
   * the theme or either background changes.
   */
  public static EconCalendarTheme current() {
    var base = forTheme(AppSettings.getWindowTheme());
    var settings = AppConfig.getTableSettings();
    Color bg = settings.getEvenRowColor();
    Color secondary = settings.getOddRowColor();
    if (bg == null) bg = base.background;
    if (secondary == null) secondary = base.secondaryBackground;
    var current = EconCalendarTheme.current;
    // The parent check is by reference, so switching themes with the same backgrounds still gives
    // a new palette.
    if (current == null || current.parent != base || !current.background.equals(bg) || !current.secondaryBackground.equals(secondary)) {
      current = new EconCalendarTheme(base, bg, secondary);
      EconCalendarTheme.current = current;
    }
    return current;
  }

  /** The base palette of a window theme, without any background override. */
  public static EconCalendarTheme forTheme(Enums.WindowTheme theme) {
    // Any theme other than LIGHT and NAVY, null included, falls back to DARK.
    return theme == Enums.WindowTheme.LIGHT ? LIGHT : theme == Enums.WindowTheme.NAVY ? NAVY : DARK;
  }

  /** Keeps {@code base}'s other colors and swaps in a custom background pair. */
  private EconCalendarTheme(EconCalendarTheme base, Color background, Color secondaryBackground) {
    parent = base;
    this.background = background;
    this.secondaryBackground = secondaryBackground;
    gridLine = base.gridLine;
    border = base.border;
    text = base.text;
    mutedText = base.mutedText;
    alertTriggered = base.alertTriggered;
    selection = base.selection;
    hover = base.hover;
    separator = base.separator;
    link = base.link;
    impactHigh = base.impactHigh;
    impactMedium = base.impactMedium;
    impactLow = base.impactLow;
    accent = base.accent;
    highlight = base.highlight;
    alertArmed = base.alertArmed;
    positive = base.positive;
    negative = base.negative;
  }

  /**
   * The base palette this one came from; a base palette is its own parent, so a fresh theme with
   * no override compares equal.
   */
  private final EconCalendarTheme parent;

  private EconCalendarTheme(int background, int secondaryBackground, int gridLine, int border, int text, int mutedText,
      int alertTriggered, int selection, int hover, int separator, int link,
      int impactHigh, int impactMedium, int impactLow, int accent, int highlight, int alertArmed,
      int positive, int negative) {
    parent = this;
    this.background = new Color(background);
    this.secondaryBackground = new Color(secondaryBackground);
    this.gridLine = new Color(gridLine);
    this.border = new Color(border);
    this.text = new Color(text);
    this.mutedText = new Color(mutedText);
    this.alertTriggered = new Color(alertTriggered);
    this.selection = new Color(selection);
    this.hover = new Color(hover);
    this.separator = new Color(separator);
    this.link = new Color(link);
    this.impactHigh = new Color(impactHigh);
    this.impactMedium = new Color(impactMedium);
    this.impactLow = new Color(impactLow);
    this.accent = new Color(accent);
    this.highlight = new Color(highlight);
    this.alertArmed = new Color(alertArmed);
    this.positive = new Color(positive);
    this.negative = new Color(negative);
  }

  /** @return the impact-pill color for {@code impact} */
  public Color forImpact(Impact impact) {
    return impact == Impact.HIGH ? impactHigh : impact == Impact.MEDIUM ? impactMedium : impactLow;
  }

  /**
   * The legible foreground for a given fill: white or near-black, whichever contrasts more.
   */
  public static Color contrastingText(Color bg) {
    // Ties go to white.
    return contrastRatio(bg, WHITE) >= contrastRatio(bg, NEAR_BLACK) ? WHITE : NEAR_BLACK;
  }

  /** WCAG contrast ratio (1..21) between two colors. */
  public static double contrastRatio(Color a, Color b) {
    double l1 = relativeLuminance(a);
    double l2 = relativeLuminance(b);
    // The 0.05 offsets keep the ratio finite for pure black; black on white gives (1.05)/(0.05) =
    // 21.
    return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
  }

  /** WCAG relative luminance. */
  static double relativeLuminance(Color c) {
    return 0.2126 * linearize(c.getRed()) + 0.7152 * linearize(c.getGreen()) + 0.0722 * linearize(c.getBlue());
  }

  private static double linearize(int channel) {
    double v = channel / 255.0;
    // sRGB linearization: 0 maps to 0 and 255 to 1.0.
    return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
  }
}
