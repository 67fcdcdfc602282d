/*
 * Draws a text-only chart button whose bounds are sized from a size-12 label, filling a
 * translucent highlight when selected before drawing the label.
 */
package com.melsanex.platform.ui.draw.graph;

import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.FontUtil;

public class TextIconButton extends ChartButton {
  TextLabel label;

  public TextIconButton(String title, ChartModel model, ButtonListener listener) {
    super(model, (FXIcon)null, listener);
    label = createLabel(title, FontUtil.getInterFont(12));
    bounds = createBounds(0, 0, label.getTextWidth() + 6, 36);
  }

  @Override
  public void paint(FXGraphics2D g) {
    if (selected) {
      g.setColor(getColorWithAlpha(80));
      g.fill(toShape(bounds));
    }
    g.translate(bounds.getX(), bounds.getY());
    // Width is text width plus 6, so x is always (-6)/2 + 4 = 1; y centres the text, e.g. height
    // 36 and text height 14 give 11.
    label.draw(g, (label.getTextWidth() - bounds.getWidth()) / 2 + 4, bounds.getHeight() / 2 - label.getTextHeight() / 2);
    g.translate(-bounds.getX(), -bounds.getY());
  }
}
