/*
 * Canvas that takes its parent region's size and asks its dialog to redraw the gradient preview on
 * each resize.
 */
package app.ui3;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Region;

class PreviewCanvas extends Canvas {
  PreviewCanvas(ColorMapDialog dlg) {
    super();
    dialog = dlg;
  }


  @Override
  public boolean isResizable() {
    return true;
  }

  @Override
  public void resize(double w, double h) {
    super.resize(w, h);
    setWidth(((Region) getParent()).getWidth());
    setHeight(((Region) getParent()).getHeight());
    // Skips the redraw while either side is 10 pixels or less.
    if (getWidth() <= 10 || getHeight() <= 10) return;
    try {
      dialog.refreshGradient();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public double prefHeight(double width) {
    return 24;
  }

  final ColorMapDialog dialog;
}
