/*
 * Paints a repeating grid of small plus-shaped marks behind the dock content, driven by the host's
 * grid size and visibility settings. Each call to updateBackground replaces the background with
 * either the transparent fill plus the tiled mark, or the fill alone.
 */
package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class GridBackgroundPane extends Pane {
  
  public GridBackgroundPane(DockArea area) {
    super();
    // The area is only checked for null and is not kept.
    Objects.requireNonNull(area);
    updateBackground();
  }
  
  protected void updateBackground() {
    int gridSize = DockPageHost.getGridSize();
    // A grid size below 6, or a hidden grid, falls back to the plain fill.
    if (DockPageHost.isGridVisible() && gridSize >= 6) { // don't draw smaller than 6x6
      // BackgroundSize fits the double-size snapshot into each gridSize square, so a 10-pixel grid
      // draws a 20 by 20 image into every 10 by 10 cell.
      BackgroundImage image = new BackgroundImage(createGridImage(gridSize), BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT, BackgroundPosition.DEFAULT,
              new BackgroundSize(gridSize, gridSize, false, false, false, false));
      setBackground(new Background(new BackgroundFill[] { DockArea.BACKGROUND_FILL }, new BackgroundImage[] { image }));
    }
    else setBackground(new Background(new BackgroundFill[] { DockArea.BACKGROUND_FILL }));
  }

  private Image createGridImage(int size) {
    Canvas canvas = new Canvas(size * 2.0, size * 2.0);
    GraphicsContext gc = canvas.getGraphicsContext2D();
    gc.scale(2.0, 2.0);
    gc.setStroke(Color.GRAY);
    gc.setLineWidth(1.0);
    // For size 10, x and y are 5, which gives a horizontal stroke from 5 to 7 at y 5 and a
    // vertical stroke at x 6 from 4 to 6, crossing at (6, 5).
    int x = size / 2, y = size / 2;
    gc.strokeLine(x, y, x + 2, y);
    gc.strokeLine(x + 1, y - 1, x + 1, y + 1);

    SnapshotParameters sp = new SnapshotParameters();
    // The transparent snapshot fill keeps everything around the mark see-through.
    sp.setFill(Color.TRANSPARENT);
    return canvas.snapshot(sp, null);
  }
}
