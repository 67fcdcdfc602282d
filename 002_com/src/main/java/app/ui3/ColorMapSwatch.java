/*
 * Clickable 78 by 22 canvas that previews one color map's gradient inside a frame that lightens
 * while the mouse is over it.
 */
package app.ui3;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

class ColorMapSwatch extends Canvas {

  public ColorMapSwatch(ColorMapMenuButton header, ColorMap map) {
    super();
    colorMap = map;
    setWidth(78);
    setHeight(22);
    drawSwatch(false);
    setOnMouseEntered(e -> drawSwatch(true));
    setOnMouseExited(e -> drawSwatch(false));
    // Sets the map on the owning button, records it as recent and closes the menu, which
    // ColorMapMenuButton leaves open on clicks.
    setOnMouseClicked(e -> {
      header.setColorMap(colorMap);
      ColorMapMenuButton.addRecentColorMap(colorMap);
      header.hide();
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
    // The gradient runs from x 4 to w-4 (4 to 74 at this width), the same inset as the filled
    // rectangle.
    g.setFill(colorMap.getGradient(4, (int)w-4));
    g.fillRect(4, 4, w-8, h-8);
  }

  /**
   * Reports the fixed canvas size so that GridPane sizes each cell to fit the swatch.
   */
  @Override
  public double prefWidth(double width) {
    return getWidth();
  }

  @Override
  public double prefHeight(double height) {
    return getHeight();
  }


  ColorMap colorMap;
}
