/*
 * A canvas 22 pixels high, for LineWidthMenu items, that strokes a sample line at the given width
 * rounded through round(w, 4). The stroke is white on the dark theme and black otherwise.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.round;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

class LineWidthMenuGraphic extends CanvasBase {
  double width;

  LineWidthMenuGraphic(double w, int width) {
    this.width = round(w, 4);
    setPrefSize(width, 22);
  }

  @Override
  protected void draw(GraphicsContext gc) {
    gc.setLineWidth(this.width);
    gc.setStroke(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    gc.clearRect(0, 0, getWidth(), getHeight());
    double y = getHeight()/2;
    gc.strokeLine(2, y, getWidth()-2, y);
  }
}
