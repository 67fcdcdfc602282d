/*
 * Holds an AWT font, its metrics, an enabled flag and a matching JavaFX font as one record.
 */
package com.melsanex.common.ui.util;

import java.awt.Font;
import java.awt.FontMetrics;

class FontEntry {
  FontEntry(Font f, FontMetrics m, boolean e, javafx.scene.text.Font fxf) {
    awtFont = f;
    awtMetrics = m;
    enabled = e;
    fxFont = fxf;
  }
  Font awtFont;
  FontMetrics awtMetrics;
  boolean enabled;
  javafx.scene.text.Font fxFont;
}
