/*
 * A canvas 20 pixels high that draws a horizontal sample line with a given dash pattern, in white
 * on the dark theme and black otherwise, for LineDashButton.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.round;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

class LineDashGraphic extends CanvasBase {
  float[] dash;

  LineDashGraphic(LineDashButton btn, float[] dash, int width) {
    this.dash = dash;
    setPrefSize(width, 20);
  }

  @Override
  protected void draw(GraphicsContext gc) {
    gc.setLineWidth(1);
    // A null or empty pattern is drawn as a solid line.
    if (dash == null || dash.length == 0) gc.setLineDashes(null);
    else {
      double[] d = new double[dash.length];
      for(int i=0; i<dash.length; i++) {
        // Converts each dash length from float to the double array that setLineDashes takes,
        // passing it through round(…, 4).
        d[i] = round((double)dash[i], 4);
      }
      gc.setLineDashes(d);
    }
    gc.setStroke(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    // Clears the canvas first so that a redraw does not paint over the previous stroke.
    gc.clearRect(0, 0, getWidth(), getHeight());
    double y = getHeight()/2;
    // Insets the line by 2 pixels at each end.
    gc.strokeLine(2, y, getWidth()-2, y);
  }
}
