/*
 * A canvas 22 pixels high, for LineDashMenu items, that draws a horizontal sample line with a dash
 * pattern. A null or empty pattern gives a solid line. The stroke is white on the dark theme and
 * black otherwise, inset 2 pixels at each end.
 */
package com.melsanex.platform.ui.util;

import static com.melsanex.common.CommonUtil.round;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

class LineDashMenuGraphic extends CanvasBase {
  float[] dash;

  LineDashMenuGraphic(LineDashMenu btn, float[] dash, int width) {
    this.dash = dash;
    setPrefSize(width, 22);
  }

  @Override
  protected void draw(GraphicsContext gc) {
    gc.setLineWidth(1);
    // A null or empty pattern is drawn solid.
    if (dash == null || dash.length == 0) gc.setLineDashes(null);
    else {
      double[] d = new double[dash.length];
      for(int i=0; i<dash.length; i++) {
        // Converts each dash length from float to double, passing it through round(…, 4).
        d[i] = round((double)dash[i], 4);
      }
      gc.setLineDashes(d);
    }
    gc.setStroke(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    gc.clearRect(0, 0, getWidth(), getHeight());
    double y = getHeight()/2;
    gc.strokeLine(2, y, getWidth()-2, y);
  }
}
