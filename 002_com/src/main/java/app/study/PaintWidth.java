/*
 * Holds an AWT Paint together with a width.
 */
package app.study;

import java.awt.Paint;

class PaintWidth {
  Paint paint;
  double width;
  PaintWidth(Paint paint, double width) {
    this.paint = paint;
    this.width = width;
  }
}
