/*
 * Paints a watermark preview for its WatermarkPane owner and redraws whenever its width or height
 * changes. Each redraw fills a checkerboard in theme-dependent grays, then draws either the
 * owner's image centered at the owner's alpha or, with no image, the instrument's symbol and
 * description text placed by the owner's location. All settings are read from the owner's fields
 * at draw time, so values stored by setters that do not call redraw appear only on the next
 * redraw.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import app.core.CoordinateMapper;

import java.awt.FontMetrics;
import java.util.Objects;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.text.FontSmoothingType;

class WatermarkCanvas extends Canvas implements CoordinateMapper {
  final WatermarkPane owner;

  WatermarkCanvas(WatermarkPane pane) {
    super();

    // Fails at construction with a NullPointerException when no owner is given.
    owner = Objects.requireNonNull(pane);

    widthProperty().addListener(e -> redraw());
    heightProperty().addListener(e -> redraw());
  }

  void redraw() {
    int w = (int) (getWidth());
    int h = (int) (getHeight());
    // A canvas 10 pixels or smaller in either direction is left untouched.
    if (w <= 10 || h <= 10) return;
    GraphicsContext gc = getGraphicsContext2D();
    // Reset because the previous redraw left the context at the owner's alpha.
    gc.setGlobalAlpha(1.0);
    gc.setFill(UIUtil.toFxColor(gray(UIUtil.darkTheme ? 40 : 255)));
    gc.fillRect(0, 0, w, h);
    gc.setFill(UIUtil.toFxColor(gray(UIUtil.darkTheme ? 70 : 210)));
    int squareSize = 10;
    // Rows are 10 pixels apart; even rows start at x 0 and odd rows at x 10, each stepping 20, so
    // row y=10 fills squares at x 10, 30, 50 and so on.
    for (int y = 0; y <= h; y += squareSize) {
      for (int x = (y / squareSize % 2 == 0 ? 0 : squareSize); x <= w; x += squareSize * 2) {
        gc.fillRect(x, y, squareSize, squareSize);
      }
    }

    // An image takes precedence, and no text is drawn while one is set.
    if (owner.image != null) {
      gc.setGlobalAlpha(owner.alpha);
      gc.drawImage(owner.image, (w - owner.image.getWidth()) / 2.0, (h - owner.image.getHeight()) / 2.0);
      return;
    }
    if (owner.instrument == null) return;

    String d = owner.instrument.getDescription();
    String s = owner.instrument.getSymbolDisplay();

    boolean drawSymbol = owner.showSymbol && !Util.isEmpty(s) && owner.font != null;
    // The description is also skipped when it equals the symbol text, so the same string is not
    // drawn twice.
    boolean drawDescription = owner.showDescription && !Util.isEmpty(d) && !Util.compare(d, s) && owner.descriptionFont != null;

    final FontMetrics symMetrics = UIUtil.getFontMetrics(owner.font);
    int symbolWidth = UIUtil.stringWidth(s, owner.font);
    int symbolHeight = symMetrics.getAscent();

    int descriptionWidth = 0;
    int descriptionHeight = 0;
    final FontMetrics descriptionMetrics = UIUtil.getFontMetrics(owner.descriptionFont);
    if (drawDescription) {
      descriptionWidth = UIUtil.stringWidth(d, owner.descriptionFont);
      descriptionHeight = descriptionMetrics.getAscent();
    }

    // compute size
    int hgt = symbolHeight;
    // Combined text block height, with a 5 pixel gap when there is a description.
    if (descriptionHeight > 0) hgt += descriptionHeight + 5;

    // Centered defaults, kept for any location without a case below; e.g. h=200, symbolHeight=20,
    // descriptionHeight=12 gives hgt=37, symbolY=81+20-5=96 and descriptionY=96+12+5=113.
    int symbolX = (w - symbolWidth) / 2;
    int descriptionX = (w - descriptionWidth) / 2;
    int symbolY = (h - hgt) / 2 + symbolHeight - 5;
    int descriptionY = symbolY + descriptionHeight + 5;

    switch (owner.location) {
      // Top placements put the symbol baseline 5 pixels above its ascent and the description under
      // it, spaced by the symbol font's descent.
      case TOP_LEFT:
        symbolX = 5;
        descriptionX = 5;
        symbolY = symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + symMetrics.getDescent() : descriptionHeight - 5;
        break;
      case TOP_MIDDLE:
        symbolX = (w - symbolWidth) / 2;
        descriptionX = (w - descriptionWidth) / 2;

        symbolY = symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + symMetrics.getDescent() : descriptionHeight - 5;
        break;
      case TOP_RIGHT:
        symbolX = w - symbolWidth - 5;
        descriptionX = w - descriptionWidth - 5;

        symbolY = symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + symMetrics.getDescent() : descriptionHeight - 5;
        break;
      // Bottom placements anchor the description baseline 5 pixels above the bottom edge and lift
      // the symbol above it by the description height plus 5.
      case BOTTOM_LEFT:
        symbolX = 5;
        descriptionX = 5;
        descriptionY = h - 5;
        symbolY = (drawDescription) ? descriptionY - descriptionHeight - 5 : h - 5;
        break;
      case BOTTOM_MIDDLE:
        symbolX = (w - symbolWidth) / 2;
        descriptionX = (w - descriptionWidth) / 2;
        descriptionY = h - 5;
        symbolY = (drawDescription) ? descriptionY - descriptionHeight - 5 : h - 5;
        break;
      case BOTTOM_RIGHT:
        symbolX = w - symbolWidth - 5;
        descriptionX = w - descriptionWidth - 5;
        descriptionY = h - 5;
        symbolY = (drawDescription) ? descriptionY - descriptionHeight - 5 : h - 5;
        break;
      // Center placements use the vertically centered block, or center the description alone when
      // no symbol is drawn.
      case CENTER_LEFT:
        symbolX = 5;
        descriptionX = 5;
        symbolY = (h - hgt) / 2 + symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + 5 : ((h - descriptionHeight) / 2) + descriptionHeight - 5;
        break;
      case CENTER:
        symbolX = (w - symbolWidth) / 2;
        descriptionX = (w - descriptionWidth) / 2;
        symbolY = (h - hgt) / 2 + symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + 5 : ((h - descriptionHeight) / 2) + descriptionHeight - 5;
        break;
      case CENTER_RIGHT:
        symbolX = w - symbolWidth - 5;
        descriptionX = w - descriptionWidth - 5;
        symbolY = (h - hgt) / 2 + symbolHeight - 5;
        descriptionY = (drawSymbol) ? symbolY + descriptionHeight + 5 : ((h - descriptionHeight) / 2) + descriptionHeight - 5;
        break;
      default:
        break;
    }

    // The alpha and fill set here are also the ones the description text uses.
    gc.setGlobalAlpha(owner.alpha);
    gc.setFill(UIUtil.toFxColor(owner.color));
    gc.setFontSmoothingType(FontSmoothingType.LCD);

    if (drawSymbol) {
      gc.setGlobalAlpha(owner.alpha);
      gc.setFill(UIUtil.toFxColor(owner.color));
      gc.setFont(UIUtil.toFxFont(owner.font));
      gc.fillText(s, symbolX, symbolY);
    }

    if (drawDescription) {
      gc.setFont(UIUtil.toFxFont(owner.descriptionFont));
      gc.fillText(d, descriptionX, descriptionY);
    }
  }
}
