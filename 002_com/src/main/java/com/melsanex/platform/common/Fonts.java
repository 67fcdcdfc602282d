package com.melsanex.platform.common;

import java.awt.Font;

/**
 * The fonts of the program under the short names that drawings and tables use; each is one of the
 * {@link AppFonts} fonts (at a given size where asked).
 */
public class Fonts extends AppFonts
{
  /** The regular font at a size. */
  public static Font get(float size) {
    return createLocalizedFont("Inter", Font.PLAIN, size, "Default", Font.PLAIN, size);
  }

  /** The regular font at a size. */
  public static Font getFont(float size) {
    return get(size);
  }

  public static Font getDefaultFont() {
    return getDefaultFont12();
  }

  public static Font getLabelFont() {
    return getLabelFont12();
  }

  /** The font of the ratio labels of drawings (callers derive the size they need). */
  public static Font getRatioLabel() {
    return getLabelFont12();
  }

  /** The font of the labels of markers (callers derive the size they need). */
  public static Font getMarkerLabel() {
    return getBoldFont12();
  }
}
