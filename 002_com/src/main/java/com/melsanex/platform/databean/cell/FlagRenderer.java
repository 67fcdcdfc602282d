/*
 * Canvas renderer that draws a small coloured shape for the flag named by flagId, centred in the
 * cell. setFlag marks the renderer updated only when the id changes. draw looks the flag up,
 * clears the area, paints background and highlight, then draws the shape for the flag's type
 * around the canvas centre.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Flag;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.shape.StrokeLineCap;

public class FlagRenderer extends TextRenderer {
  @Override
  protected void draw() {
    Flag flag = Flag.get(flagId);
    GraphicsContext gc = getGC();
    gc.clearRect(0, 0, getWidth(), getHeight());
    // An unknown id, or a flag with no type, leaves the area cleared with no background drawn.
    if (flag == null || flag.getType() == null) return;

    drawBG();
    drawHighlightColor();

    double cx = getWidth()/2f;
    double cy = getHeight()/2f;
    gc.setFill(flag.getColor());
    // Moving the origin to the centre lets each shape use coordinates around 0,0; the finally
    // block moves it back even if drawing throws, so the next draw starts from the same origin.
    gc.translate(cx, cy);
    try {
      switch(flag.getType()) {
        case CIRCLE: gc.fillOval(-6, -6, 12, 12); break;
        case SQUARE: gc.fillRect(-6, -6, 12, 12); break;
        case TRIANGLE: gc.fillPolygon(new double[] {0, -8, 8}, new double[] {-6, 6, 6}, 3); break;
        case OCTOGON:
          double s = 2.5, l = 6;
          // Octagon with flat edges at ±6 and cut corners at ±2.5; for example, the top edge runs
          // from (-2.5,-6) to (2.5,-6).
          gc.fillPolygon(new double[] {-s, s, l, l, s, -s, -l, -l}, new double[] {-l, -l, -s, s, l, l, s, -s}, 8);
          break;
        case FLAG:
          gc.beginPath();
          gc.moveTo(-7, -6);
          gc.lineTo(7, -6);
          gc.lineTo(2, 0);
          gc.lineTo(7, 6);
          gc.lineTo(-7, 6);
          gc.closePath();
          gc.fill();
          break;
        case STAR:
          gc.beginPath();
          gc.moveTo(0, -7);
          gc.lineTo(2, -1.5);
          gc.lineTo(7, -1.5);
          gc.lineTo(3, 2);
          gc.lineTo(5, 7);
          gc.lineTo(0, 4);
          gc.lineTo(-5, 7);
          gc.lineTo(-3, 2);
          gc.lineTo(-7, -1.5);
          gc.lineTo(-2, -1.5);
          gc.closePath();
          gc.fill();
          break;
         case CHECK:
           // Only this case sets the line width, cap and stroke, and they stay on the graphics
           // context after this draw.
           gc.setLineWidth(3);
           gc.setLineCap(StrokeLineCap.ROUND);
           gc.setStroke(flag.getColor());
           gc.strokeLine(-5, 0, -1, 5);
           gc.strokeLine(-1, 5, 6, -5);
            break;
      }
    } finally {
      gc.translate(-cx, -cy);
    }
  }

  @Override
  public void clear() {
    // The flag is reset before the inherited clear runs.
    setFlag(null);
    super.clear();
  }

  public void setFlag(String flagId) {
    // An unchanged id returns early, so updated is left as it was.
    if (Util.compare(flagId, this.flagId)) return;
    this.flagId = flagId;
    updated = true;
  }

  private String flagId;
}
