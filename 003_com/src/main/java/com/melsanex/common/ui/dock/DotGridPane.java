/*
 * Pane holding one canvas, on which it draws a dot grid when the Dock's grid setting is on.
 */
package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class DotGridPane extends Pane
{
  Canvas canvas = new GridCanvas(this);

  public DotGridPane(DockController dockController) {
    super();
    Objects.requireNonNull(dockController);

    getChildren().addAll(canvas);
  }

  protected void drawGrid()
  {
    int w = (int)getWidth()+25;
    int h = (int)getHeight()+25;
    if (w<=0 || h<=0) return;

    GraphicsContext resizeGC = canvas.getGraphicsContext2D();
    resizeGC.clearRect(0,0,getWidth(),getHeight());

    // The canvas is cleared before this check, so turning the grid off erases old marks.
    if (!Dock.isShowGrid()) return;

    resizeGC.setStroke(Color.GRAY);
    resizeGC.setLineWidth(1.0);

    int grid = Dock.getGridSize();
    int x = grid/2;
    int y = grid/2;
    // Each mark is a small plus crossing at (x+1, y). With grid 10, marks start at (5,5) and
    // repeat every 10.
    while (y < h) {
      while (x < w) {
        resizeGC.strokeLine(x, y, x+2, y);
        resizeGC.strokeLine(x+1, y-1, x+1, y+1);
        x += grid;
      }
      x = grid/2;
      y += grid;
    }
  }
}
