/*
 * An icon button that, when highlighted, first fills a rounded gray background and then paints as
 * a ChartButton, whose state background draws over it.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;

public class HighlightedButton extends ChartButton {
  boolean highlighted;

  public HighlightedButton(ChartModel owner, boolean highlighted, FXIcon icon, ButtonListener listener) {
    super(owner, icon, listener);
    this.highlighted = highlighted;
  }

  @Override
  public void paint(FXGraphics2D g) {
    if (highlighted) {
      g.setColor(gray(isDarkTheme() ? 80 : 195));
      g.fill(toShape(roundRect(bounds, 6, 6)));
    }

    super.paint(g);
  }

}
