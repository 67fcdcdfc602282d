/*
 * Draws one clickable 22-pixel swatch for a palette option and handles its mouse actions. A normal
 * click sets the palette color, records it as recent and closes the popup. A popup-trigger click
 * opens a menu that edits the favorite and recent lists and the showRecent flag. These are static
 * in ColorPalette, so every palette shares them. Each menu action ends with buildContent, so the
 * palette is rebuilt from the changed lists.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.ColorPalette.OptionType;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

class ColorSwatchCanvas extends Canvas {
  Color color;

  public ColorSwatchCanvas(ColorPalette palette, ColorOption option) {
    super();
    color = option.color;
    Tooltip.install(this, new Tooltip(option.label));
    setWidth(22);
    setHeight(22);
    drawSwatch(false);
    // Hovering repaints the swatch with a light-gray border; leaving restores the dark one.
    setOnMouseEntered(e -> {
      drawSwatch(true);
    });
    setOnMouseExited(e -> {
      drawSwatch(false);
    });
    setOnMouseClicked(e -> {
      // The click is consumed first so it does not bubble further up the scene graph.
      e.consume();
      if (UIUtil.isPopupTrigger(e)) {
        final var menu = new ContextMenu();
        // Favorites get a remove entry; every other option type gets an add entry instead.
        if (option.optionType == OptionType.FAV)
          palette.addMenuItem(menu, "LBL_REMOVE_FAVOURITES", ev -> {
            ColorPalette.favoriteColors.remove(option.color);
            palette.buildContent();
          });
        else palette.addMenuItem(menu, "LBL_ADD_TO_FAVOURITES", ev -> {
          ColorPalette.addFavoriteColor(option.color);
          palette.buildContent();
        });
        if (option.optionType == OptionType.RECENT) {
          palette.addMenuItem(menu, "LBL_REMOVE_RECENT", ev -> {
            ColorPalette.recentColors.remove(option.color);
            palette.buildContent();
          });
        }
        palette.addMenuItem(menu, "LBL_CLEAR_FAVOURITES", ev -> {
          ColorPalette.favoriteColors.clear();
          palette.buildContent();
        });
        palette.addCheckMenuItem(menu, "LBL_SHOW_RECENT", ColorPalette.showRecent, ev -> {
          ColorPalette.showRecent = !ColorPalette.showRecent;
          palette.buildContent();
        });
        if (ColorPalette.showRecent) {
          palette.addMenuItem(menu, "LBL_CLEAR_RECENT", ev -> {
            ColorPalette.recentColors.clear();
            palette.buildContent();
          });
        }
        UIUtil.showContextMenu(menu, palette, e);
      }
      else {
        palette.setColor(color);
        ColorPalette.addRecentColor(color);
        palette.hidePopup();
      }
    });
  }

  /**
   * Paints nested rectangles: a border inset by 1, a gray ring at 3 and the color at 4. On a 22x22
   * canvas these give 20, 16 and 14 pixel squares.
   */
  void drawSwatch(boolean overlay) {
    final var w = getWidth();
    final var h = getHeight();
    final var gc = getGraphicsContext2D();
    gc.setFill(overlay ? Color.LIGHTGRAY : UIUtil.fxColor(40, 40, 40));
    gc.fillRect(1, 1, w - 2, h - 2);
    gc.setFill(Color.GRAY);
    gc.fillRect(3, 3, w - 6, h - 6);
    if (color.getOpacity() < 1) {
      // checkerboard background so that translucent colors are visible
      gc.setFill(Color.WHITE);
      gc.fillRect(4, 4, w - 8, h - 8);
      gc.save();
      gc.beginPath();
      gc.moveTo(4, 4);
      gc.lineTo(w - 4, 4);
      gc.lineTo(w - 4, h - 4);
      gc.lineTo(4, h - 4);
      gc.closePath();
      gc.clip();
      gc.setFill(Color.GRAY);
      // Rows of 4-pixel cells start at y 1, 5, 9 and so on. (y/4)%2 makes x start at 1 on one row
      // and at 5 on the next, and cells repeat every 8, which forms the checkerboard inside the
      // clip.
      for (int y = 1; y <= h; y += 4)
        for (int x = (y / 4) % 2 == 0 ? 1 : 5; x <= w; x += 8)
          gc.fillRect(x, y, 4, 4);
      gc.restore();
    }
    // The color is painted last, over the checkerboard, so a translucent color lets the pattern
    // show through.
    gc.setFill(color);
    gc.fillRect(4, 4, w - 8, h - 8);
  }

  /**
   * Reports the fixed canvas size so layouts use it as the preferred size.
   */
  @Override
  public double prefWidth(double height) {
    return getWidth();
  }

  @Override
  public double prefHeight(double width) {
    return getHeight();
  }
}
