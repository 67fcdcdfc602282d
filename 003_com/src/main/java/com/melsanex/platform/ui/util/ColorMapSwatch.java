/*
 * Canvas of fixed size 78 by 22 that paints one ColorMap as a framed gradient. Hovering lightens
 * its border. A click sets the map on the owning button, records it as recent and closes the
 * popup.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ColorMap;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

class ColorMapSwatch extends Canvas
{
  ColorMap map;
  public ColorMapSwatch(ColorMapButton owner, ColorMap map)
  {
    super();
    this.map = map;
    setWidth(78);
    setHeight(22);
    setHighlight(false);
    setOnMouseEntered(event -> setHighlight(true));
    setOnMouseExited(event -> setHighlight(false));
    setOnMouseClicked((event) -> {
      owner.setMap(map);
      ColorMapButton.addRecentMap(map);
      owner.hide();
    });
  }

  /**
   * Each call redraws all three layers: a background inset by 1 pixel (light gray when
   * highlighted, dark otherwise), a gray frame at 3, then the gradient at 4, spanning x 4 to 74 at
   * the default width.
   */
  void setHighlight(boolean flag)
  {
    double w = getWidth(), h = getHeight();
    GraphicsContext gc = getGraphicsContext2D();
    gc.setFill(flag ? Color.LIGHTGRAY : UIUtil.fxRgb(40,40,40));
    gc.fillRect(1,1,w-2,h-2);
    gc.setFill(Color.GRAY);
    gc.fillRect(3,3,w-6,h-6);
    gc.setFill(map.getGradient(4, (int)w-4));
    gc.fillRect(4,4,w-8,h-8);
  }

  @Override public double prefWidth(double h) { return getWidth(); }
  @Override public double prefHeight(double w) { return getHeight(); }
}
