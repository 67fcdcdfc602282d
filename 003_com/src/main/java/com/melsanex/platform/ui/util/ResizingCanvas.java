/*
 * Canvas that takes its parent region's size on each layout resize and asks the dialog to redraw,
 * reporting a preferred height of 24.
 */
package com.melsanex.platform.ui.util;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;
import app.ui3.ColorMapDialog;

class ResizingCanvas extends Canvas
{
  final ColorMapDialog dialog;
  ResizingCanvas(ColorMapDialog dialog) { this.dialog = dialog;}
  @Override public boolean isResizable() { return true; }
  @Override public void resize(double width, double height)
  {
    super.resize(width, height);
    setWidth(((Region)getParent()).getWidth());
    setHeight(((Region)getParent()).getHeight());
    // Skips the redraw while either side is 10 pixels or less; exceptions from the redraw are
    // printed so the layout pass continues.
    if (getWidth() <= 10 || getHeight() <= 10) return;
    try { dialog.onResize(); } catch(Exception e) { e.printStackTrace(); }
  }

  @Override public double prefHeight(double w) { return 24; }
}
