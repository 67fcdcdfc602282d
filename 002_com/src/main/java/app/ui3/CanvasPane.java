package app.ui3;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;

/**
 * Pane that holds one canvas kept at the pane's size; subclasses draw it in paint(), which runs
 * again whenever the pane is laid out at a new size.
 */
public abstract class CanvasPane extends Pane {
  protected final Canvas canvas = new Canvas();

  public CanvasPane() {
    getChildren().add(canvas);
  }

  @Override
  protected void layoutChildren() {
    canvas.relocate(0, 0);
    canvas.setWidth(getWidth());
    canvas.setHeight(getHeight());
    repaint();
  }

  /** Draws the canvas again at the pane's current size; nothing is drawn while it has no area. */
  public void repaint() {
    if (getWidth() <= 0 || getHeight() <= 0) return;
    paint(canvas.getGraphicsContext2D());
  }

  protected abstract void paint(GraphicsContext gc);
}
