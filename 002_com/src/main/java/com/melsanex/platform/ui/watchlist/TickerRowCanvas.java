package com.melsanex.platform.ui.watchlist;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

/**
 * Canvas that fills its TickerRowPane and asks the pane to repaint whenever it is resized.
 */
class TickerRowCanvas extends Canvas {
  final TickerRowPane owner;

  TickerRowCanvas(TickerRowPane owner) {
    this.owner = owner;
  }

  @Override
  public boolean isResizable() {
    return true;
  }

  @Override
  public void resize(double width, double height) {
    // The layout-supplied size is overridden by the parent's current size.
    super.resize(width, height);
    setWidth(((Region)getParent()).getWidth());   // a canvas is not a region, so its size follows the parent explicitly
    setHeight(((Region)getParent()).getHeight());
    if (getWidth() <= 10 || getHeight() <= 10) return;
    // A failing repaint is printed instead of passed up into the layout pass.
    try {
      owner.redraw();
    }
    catch(Exception e) {
      e.printStackTrace();   // don't rethrow
    }
  }
}
