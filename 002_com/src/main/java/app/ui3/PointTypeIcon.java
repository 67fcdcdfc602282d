/*
 * Draws a point marker of one type repeated across the canvas, using white on the dark theme and
 * black otherwise.
 */
package app.ui3;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Enums;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * Icon to display a PointType.
 */
class PointTypeIcon extends CanvasPane
{
  private Enums.PointType type;

  PointTypeIcon(PointTypeSelector ps, Enums.PointType type, int width)
  {
    this.type = type;
    setPrefSize(width, 16);
  }

  @Override
  protected void paint(GraphicsContext gc)
  {
    gc.setLineWidth(1);
    gc.setStroke(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    gc.setFill(UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    gc.clearRect(0, 0, getWidth(), getHeight());
    // Each cell is a square one pixel less than the height; at the default height 16 the cell is
    // 15, so a 50-wide icon draws cells at 0, 15, 30 and 45, the last one partly cut off.
    double width = getHeight() - 1;
    double pad=2;
    for(double i=0; i < getWidth(); i+=width)
    {
      switch(type)
      {
        case SQUARE:
          // With pad 2 and a 15 cell, the square sits at x 2, y 4 and is 7 on each side.
          gc.strokeRect(pad + 0, 2 * pad, width - 4 * pad, width - 4 * pad);
          break;
        case CIRCLE:
          gc.strokeOval(pad + 0, 2 * pad, width - 4 * pad, width - 4 * pad);
          break;
        case X:
          gc.strokeLine(pad + 1, pad + 1, width - 3 * pad, width - 3 * pad);
          gc.strokeLine(pad + 1, width - 3 * pad, width - 3 * pad, pad + 1);
          break;
        case TRIANGLE_UP:
          double x[] = {width / 2 - 1, pad, width - 2 * pad};
          double y[] = {pad, width - 2 * pad, width - 2 * pad};
          gc.strokePolygon(x, y, 3);
          break;
        case TRIANGLE_DOWN:
          double x2[] = {pad, width / 2 - 1, width - 2 * pad};
          double y2[] = {pad, width - 2 * pad, pad};
          gc.strokePolygon(x2, y2, 3);
          break;
        case DOT:
          gc.fillRect(pad, width / 4 + width / 8, width / 4, width / 4);
          gc.fillRect(width / 2 + pad, width / 4 + width / 8, width / 4, width / 4);
          break;
        case DASH:
          gc.strokeLine(pad + 1, width / 2, width - 3 * pad, width / 2);
          break;
      }
      // Shifting the context moves the next shape one cell right, since every case draws at
      // cell-local coordinates.
      gc.translate(width, 0);
    }
  }
}
