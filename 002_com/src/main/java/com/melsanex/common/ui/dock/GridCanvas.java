/*
 * A resizable Canvas that sizes itself to its parent plus 25 px on each layout pass and asks its
 * DockGridPane to redraw.
 */
package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

class GridCanvas extends Canvas {
  final DockGridPane owner;
  
  GridCanvas(DockGridPane owner) {
    super();
    Objects.requireNonNull(owner);
    this.owner = owner;
  }


  @Override
  public boolean isResizable() { return true; }


  @Override
  public void resize(double w, double h) {
    setWidth(((Region)getParent()).getWidth() + 25);
    setHeight(((Region)getParent()).getHeight() + 25);
    if (getWidth() <= 0 || getHeight() <= 0) return;
    try {
      owner.redraw();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
}
