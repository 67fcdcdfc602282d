/*
 * Clickable 22 by 22 square that shows one color, with its palette name or hex code as a tooltip.
 * A click sets the color on its ColorChooser and records it as recent.
 */
package app.ui3;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

class ColorSwatch extends Canvas {

  public ColorSwatch(ColorChooser chooser, SwatchData data) {
    super();
    color = data.color;
    Tooltip tooltip = new Tooltip(data.label);
    Tooltip.install(this, tooltip);
    setWidth(22);
    setHeight(22);
    drawSwatch(false);
    setOnMouseEntered(e -> drawSwatch(true));
    setOnMouseExited(e -> drawSwatch(false));
    setOnMouseClicked(e -> {
      chooser.setColor(color);
      ColorChooser.addRecentColor(color);
    });
  }


  void drawSwatch(boolean hover) {
    double w = getWidth();
    double h = getHeight();
    GraphicsContext g = getGraphicsContext2D();
    g.setFill(hover ? Color.LIGHTGRAY : UIUtil.fxColor(40, 40, 40));
    g.fillRect(1, 1, w-2, h-2);
    g.setFill(Color.GRAY);
    g.fillRect(3, 3, w-6, h-6);

    // Only partly transparent colors get the pattern; opaque colors are painted straight over the
    // gray frame.
    if (color.getOpacity() < 1) {
      // checkerboard background so that transparency is visible
      g.setFill(Color.WHITE);
      g.fillRect(4, 4, w-8, h-8);
      g.save();
      g.beginPath();
      g.moveTo(4,4);
      g.lineTo(w-4,4);
      g.lineTo(w-4,h-4);
      g.lineTo(4,h-4);
      g.closePath();
      // The clip keeps the 4-pixel squares, which start at x and y 1, inside the inner area from 4
      // to w-4.
      g.clip();
      g.setFill(Color.GRAY);
      for(int y = 1; y <= h; y+=4) {
        // Rows alternate their offset: y=1 gives (1/4)%2=0 and starts at 1, y=5 gives 1 and starts
        // at 5. With squares every 8 pixels, each row leaves 4-pixel gaps, which forms a
        // checkerboard.
        int start = (y/4)%2==0 ? 1 : 5;
        for(int x = start; x <= w; x+=8) {
          g.fillRect(x, y, 4, 4);
        }
      }
      g.restore();
    }

    // Drawn last, so a translucent color blends over the checkerboard.
    g.setFill(color);
    g.fillRect(4, 4, w-8, h-8);
  }

  @Override
  public double prefWidth(double width) {
    return getWidth();
  }

  @Override
  public double prefHeight(double height) {
    return getHeight();
  }


  Color color;
}
