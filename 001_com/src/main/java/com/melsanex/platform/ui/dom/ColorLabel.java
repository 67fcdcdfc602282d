/*
 * Holds a label's text, enabled flag and AWT color, and converts that color to a JavaFX color on
 * first request, keeping the result for later calls.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

public class ColorLabel {
  private boolean enabled = true;
  private String text;
  private Color color;
  private javafx.scene.paint.Color fxColor;

  public ColorLabel(Color clr, boolean enabled, String text) {
    color = clr;
    this.enabled = enabled;
    this.text = text;
  }

  public String getText() { return text; }
  public Color getColor() { return color; }
  public boolean isEnabled() { return enabled; }
  /**
   * The cached value stays valid because color is set only in the constructor; if the conversion
   * yields null, the next call converts again.
   */
  public javafx.scene.paint.Color getFxColor() {
    if (fxColor != null) return fxColor;
    fxColor = UIUtil.toFx(color);
    return fxColor;
  }
}
