/*
 * Lays a GridCanvas under its other children and, when docking is enabled, redraws it with small
 * cross marks spaced one tab size apart.
 */
package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class DockGridPane extends Pane {
  Canvas gridCanvas = new GridCanvas(this);

  public DockGridPane(DockDesktop owner) {
    Objects.requireNonNull(owner);
    getChildren().addAll(gridCanvas);
  }


  protected void redraw() {
    // Draws 25 px past the pane, as the canvas is sized. The canvas is cleared first, so turning
    // docking off leaves it blank. With a tab size of 20, the crosses are centred near x = 11, 31,
    // 51, ... on rows y = 10, 30, 50, ...
    int width = (int)getWidth() + 25;
    int height = (int)getHeight() + 25;

    if (width <= 0 || height <= 0) return;

    GraphicsContext gc = gridCanvas.getGraphicsContext2D();
    gc.clearRect(0, 0, getWidth(), getHeight());

    if (!DockHome.isDockingEnabled()) return;
    gc.setStroke(Color.GRAY);
    gc.setLineWidth(1);
    int size = DockHome.getTabSize();
    int startX = size / 2;
    int startY = size / 2;
    for(int x = startX, y = startY; y < height; y += size)
      for(x = startX; x < width; x += size) {
        gc.strokeLine(x, y, x + 2, y);
        gc.strokeLine(x + 1, y - 1, x + 1, y + 1);
      }
  }
}
