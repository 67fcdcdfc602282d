/*
 * Draws a trading quote panel on a JavaFX canvas: a header with the symbol, a sell area and a buy
 * area with bid and ask prices, and optional spread, roll and last-price rows at the bottom, each
 * switched on by a flag on the panel model. When the width or height changes, the canvas rebuilds
 * the AWT outlines of the two price areas, then the gradients, which use absolute canvas
 * coordinates, and then repaints. paint clears the canvas and calls each painter. The painters
 * take their positions from layout helpers that work from the canvas height and model.size. Each
 * price painter compares the new value with the one it stored last time to choose an up or down
 * arrow, and hitSell and hitBuy test clicks against the same outlines that are filled.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.awt.geom.Path2D;
import java.util.Objects;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.TextAlignment;

/**
 * Paints the quote panel: the header, the sell and buy areas and the optional
 * spread, roll and last price rows. The panel model holds the current state.
 */
class QuoteCanvas extends Canvas
{
  /**
   * Both listeners call buildPaths before paint because paintSell and paintBuy trace sellArea and
   * buyArea. buildGradients must also run first because every gradient is fixed to canvas y
   * positions. Without the rebuild, a resize would paint outlines and gradients sized for the old
   * layout.
   */
  public QuoteCanvas(BuySellPanel model)
  {
    super();
    this.model = Objects.requireNonNull(model);
    widthProperty().addListener(o ->
    {
      buildPaths();
      buildGradients();
      paint();
    });
    heightProperty().addListener(o ->
    {
      buildPaths();
      buildGradients();
      paint();
    });
    BuySellPanel.initFonts();
  }

  /**
   * Returning true lets the parent's layout call resize, which is where the canvas takes on its
   * container's size.
   */
  public boolean isResizable()
  {
    return true;
  }

  /**
   * The requested width and height are ignored and the parent's current size is copied, so the
   * parent must be a Region or the cast fails. Setting the size fires the listeners, which rebuild
   * everything and repaint.
   */
  @Override
  public void resize(double width, double height)
  {
    setWidth(((Region)getParent()).getWidth());
    setHeight(((Region)getParent()).getHeight());
  }

  /**
   * The hit tests use the same AWT shapes that paintSell and paintBuy fill, so the clickable area
   * matches the drawn one, notch included. Until buildPaths has run, the shape is null and the
   * test returns false.
   */
  boolean hitSell(Point2D pt)
  {
    return (sellArea == null ? false : sellArea.contains(pt.getX(), pt.getY()));
  }

  boolean hitBuy(Point2D pt)
  {
    return (buyArea == null ? false : buyArea.contains(pt.getX(), pt.getY()));
  }

  /**
   * Repaints everything from the current ticker. With no ticker, every price is 0. The direction
   * passed is always null, so the price areas use the neutral colors, and any arrow comes from the
   * bidUp and askUp flags stored by earlier calls.
   */
  void paint()
  {
    double w = getWidth();
    double h = getHeight();

    GraphicsContext g2 = getGraphicsContext2D();

    g2.setLineWidth(1);
    g2.clearRect(0, 0, w, h);

    // The clip rounds the corners with the same 10 px arc as the border stroked at the end, so
    // fills such as the header gradient do not show outside the border.
    Rectangle clip = new Rectangle(0, 0, w, h);
    clip.setArcHeight(10);
    clip.setArcWidth(10);
    setClip(clip);

    Ticker ticker = model.getTicker();
    // The price painters store the new value as the previous one before they check isHidden, so
    // direction tracking stays current while the panel is hidden.
    paintHeaderBackground();
    paintSell(ticker == null ? 0 : ticker.getBidPrice(), null);
    paintBuy(ticker == null ? 0 : ticker.getAskPrice(), null);
    paintLast(ticker == null ? 0 : ticker.getLastPrice(), null);
    paintPipCost();
    paintRollBuy();
    paintRollSell();
    paintSpread(ticker == null ? 0 : ticker.getSpread());
    paintHigh();
    paintLow();

    // With both rows shown, a two-tone divider is drawn just above the top row: gray, then white
    // one pixel lower. It breaks around the centered box. For example, at width 300 and LARGE,
    // boxW is 35, so the segments run from 6.5 to 111 and from 189 to 293.5.
    if (model.showSpreadRow && model.showRollRow)
    {
      g2.setStroke(Color.GRAY);
      g2.setLineWidth(1);
      double line = getTopRowY() - 1.5;
      double boxW = getBoxWidth() / 2;
      double lx = 6.5;
      g2.strokeLine(lx, line, w / 2 - boxW - 4, line);
      g2.strokeLine(w / 2 + boxW + 4, line, w - lx, line);
      line++;
      g2.setStroke(Color.WHITE);
      g2.strokeLine(lx, line, w / 2 - boxW - 4, line);
      g2.strokeLine(w / 2 + boxW + 4, line, w - lx, line);
    }

    // draw a rounded border
    g2.setStroke(UIUtil.fxColor(130, 130, 130));
    g2.setLineWidth(1);
    g2.strokeRoundRect(.5, .5, w - 1, h - 1, 10, 10);
  }

  /**
   * A null size is treated like LARGE here and in every other size-based helper.
   */
  double getHeaderHeight()
  {
    if (model.size == null) return 22;
    switch (model.size)
    {
      case TINY:
        return 16;
      case SMALL:
      case MEDIUM:
        return 18;
      case LARGE:
      default:
        return 22;
    }
  }

  Bounds getHeaderBounds()
  {
    return new BoundingBox(0, 0, getWidth(), getHeaderHeight());
  }

  /**
   * This is the height of the last-price box, and it also sets how much room the price row takes
   * in getPriceAreaBottom and getLastPriceY.
   */
  double getBoxHeight()
  {
    if (model.size == null) return 22;
    switch (model.size)
    {
      case TINY:
        return 16;
      case SMALL:
        return 18;
      case MEDIUM:
        return 20;
      case LARGE:
      default:
        return 22;
    }
  }

  /**
   * The price areas start 4 px below the header, pulled up a little on small sizes. For example,
   * SMALL gives 18+4-2=20, TINY gives 16+4-3=17, MEDIUM gives 22 and LARGE gives 26.
   */
  double getPriceAreaTop()
  {
    double top = getHeaderHeight() + 4;
    if (model.size == Size.SMALL) top -= 2;
    if (model.size == Size.TINY) top -= 3;
    return top;
  }

  /**
   * Each shown optional row takes its space from the canvas height. For example, at height 120
   * with MEDIUM and all rows on: 120-6-22-20-(20+2)=50. TINY adds back 6 and SMALL adds back 2
   * because their rows are shorter. A null size returns before that adjustment.
   */
  double getPriceAreaBottom()
  {
    double h = getHeight();
    h -= 6;
    if (model.showSpreadRow) h -= 22;
    if (model.showRollRow) h -= 20;
    if (model.showPriceRow) h -= (getBoxHeight() + 2);

    if (model.size == null) return h;
    switch (model.size)
    {
      case TINY:
        h += 6;
        break;
      case SMALL:
        h += 2;
        break;
      case MEDIUM:
        break;
      case LARGE:
        break;
      default:
    }
    return h;
  }

  /**
   * The top row is the lowest row on screen, placed against the bottom edge. At height 120 and
   * LARGE this gives 120-18-5=97. Flooring keeps rows on whole pixels, so the +.5 added later
   * gives crisp 1 px strokes.
   */
  double getTopRowY()
  {
    double y = getHeight() - getRowBoxHeight() - 5;
    if (model.size == Size.TINY) y += 2;
    return Math.floor(y);
  }

  /**
   * When the spread row is shown, the roll row moves up one row box plus 4 px, for example from 97
   * to 75. Otherwise the roll row takes the top-row position.
   */
  double getBottomRowY()
  {
    double y = getTopRowY();
    if (model.showSpreadRow) y -= (getRowBoxHeight() + 4);
    return Math.floor(y);
  }

  double getRowBoxHeight()
  {
    return (model.size == Size.TINY ? 16 : 18);
  }

  /**
   * This width is used by the centered spread and pip-cost boxes, and by the gap left in the
   * divider line in paint.
   */
  double getBoxWidth()
  {
    if (model.size == null) return 70;
    switch (model.size)
    {
      case TINY:
        return 36;
      case SMALL:
        return 50;
      case MEDIUM:
        return 60;
      case LARGE:
      default:
        return 70;
    }
  }

  /**
   * The last-price box sits above whichever bottom rows are shown. At height 120, LARGE, with both
   * rows, this gives 120-22-5-21-19=53. TINY moves it 4 px lower.
   */
  double getLastPriceY()
  {
    double y = getHeight() - getBoxHeight() - 5;
    if (model.showSpreadRow) y -= 21;
    if (model.showRollRow) y -= 19;
    if (model.size == Size.TINY) y += 4;
    return Math.floor(y);
  }

  /**
   * This is the width of the centered last-price box drawn by paintLast.
   */
  double getPriceBoxWidth()
  {
    if (model.size == null) return 140;
    switch (model.size)
    {
      case TINY:
        return 90;
      case SMALL:
        return 110;
      case MEDIUM:
        return 125;
      case LARGE:
      default:
        return 140;
    }
  }

  /**
   * These widths equal the notch width, named spread, in buildPaths, paintSell and paintBuy for
   * each size.
   */
  double getSideBoxWidth()
  {
    if (model.size == null) return 50;
    switch (model.size)
    {
      case TINY:
        return 32;
      case SMALL:
        return 35;
      case MEDIUM:
        return 45;
      case LARGE:
      default:
        return 50;
    }
  }

  /**
   * These heights equal the notch height h in buildPaths, paintSell and paintBuy for each size.
   */
  double getSideBoxHeight()
  {
    if (model.size == null) return 25;
    switch (model.size)
    {
      case TINY:
        return 18;
      case SMALL:
        return 20;
      case MEDIUM:
        return 23;
      case LARGE:
      default:
        return 25;
    }
  }

  /**
   * The color set comes from comparing the new spread with the stored one, so the box is only
   * tinted when the spread has moved. The box is drawn even without fonts; only the text needs
   * model.fonts.
   */
  void paintSpread(float spread)
  {
    if (!model.showSpreadRow) return;
    GraphicsContext g2 = getGraphicsContext2D();

    Boolean dir = compareDirection(spread, lastSpread);
    lastSpread = spread;
    if (model.isHidden()) return;

    BuySellColors colors = getColorSet(dir);

    // The +.5 offsets put the 1 px rounded stroke on pixel centers so it is not blurred across two
    // pixels.
    double line = getTopRowY();
    line += .5;
    double w = getBoxWidth();
    double h = getRowBoxHeight();
    double lx = getWidth() / 2 - w / 2;
    lx += .5;
    g2.setFill(colors.flashFill);
    g2.fillRoundRect(lx, line, w, h, 5, 5);
    g2.setStroke(colors.flashStroke);
    g2.strokeRoundRect(lx, line, w, h, 5, 5);

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("spread"));

    if (model.fonts == null) return;
    g2.setFont(model.fonts.spreadFont);
    g2.setFill(Color.WHITE);
    g2.setTextBaseline(VPos.CENTER);
    g2.setTextAlign(TextAlignment.CENTER);
    g2.fillText(s, lx + w / 2, line + h / 2);
  }

  /**
   * Draws the roll-sell value at the left of the bottom row. The "RS:" prefix is added only if the
   * bare text is narrower than a third of the width less 20 px, which is 80 px at width 300.
   * Clearing the measured rectangle first stops a repeated call from drawing over the old glyphs.
   */
  void paintRollSell()
  {
    if (!model.showRollRow || model.fonts == null || model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("rollSell"));

    double w = UIUtil.stringWidth(s, model.fonts.rollFont);
    boolean showLabel = (w < getWidth() / 3 - 20);
    if (showLabel)
    {
      s = "RS:" + s;
      w = UIUtil.stringWidth(s, model.fonts.rollFont);
    }

    double x = 8;
    if (model.size == Size.SMALL || model.size == Size.TINY)
      x = 6f;

    double line = getBottomRowY();
    double h = getRowBoxHeight();
    g2.clearRect(x, line, w, h);

    g2.setFont(model.fonts.rollFont);
    g2.setTextAlign(TextAlignment.LEFT);
    g2.setTextBaseline(VPos.BASELINE);
    g2.setFill(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
    g2.fillText(s, x, line + h - 4);
  }

  /**
   * Mirrors paintRollSell on the right. x is derived from the measured width so the text ends 8
   * px, or 6 px on SMALL and TINY, from the right edge.
   */
  void paintRollBuy()
  {
    if (!model.showRollRow || model.fonts == null || model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("rollBuy"));

    double w = UIUtil.stringWidth(s, model.fonts.rollFont);
    boolean showLabel = (w < getWidth() / 3 - 20);
    if (showLabel)
    {
      s = "RB:" + s;
      w = UIUtil.stringWidth(s, model.fonts.rollFont);
    }

    double x = getWidth() - w - 8;
    if (model.size == Size.SMALL || model.size == Size.TINY)
      x = getWidth() - w - 6;

    double line = getBottomRowY();
    double h = getRowBoxHeight();
    g2.clearRect(x, line, w, h);

    g2.setFont(model.fonts.rollFont);
    g2.setFill(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
    g2.setTextAlign(TextAlignment.LEFT);
    g2.setTextBaseline(VPos.BASELINE);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(s, x, line + h - 4);
  }

  /**
   * Draws the day high at the right end of the top row, so it only appears with the spread row. It
   * uses the same prefix rule as the roll values.
   */
  void paintHigh()
  {
    if (!model.showSpreadRow || model.fonts == null || model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("high"));

    // The width is measured with footerFont, but the text is drawn with rollFont. The cleared
    // rectangle is sized from the first.
    double w = UIUtil.stringWidth(s, model.fonts.footerFont);
    boolean showLabel = (w < getWidth() / 3 - 20);
    if (showLabel)
    {
      s = "H:" + s;
      w = UIUtil.stringWidth(s, model.fonts.footerFont);
    }

    double x = getWidth() - w - 8;
    if (model.size == Size.SMALL || model.size == Size.TINY)
      x = getWidth() - w - 6;

    double line = getTopRowY();
    double h = getRowBoxHeight();
    g2.clearRect(x, line, w, h);

    g2.setFont(model.fonts.rollFont);
    g2.setFill(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
    g2.setTextAlign(TextAlignment.LEFT);
    g2.setTextBaseline(VPos.BASELINE);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(s, x, line + h - 4);
  }

  /**
   * Mirrors paintHigh at the left end of the top row, using the "L:" prefix and the same width
   * rule.
   */
  void paintLow()
  {
    if (!model.showSpreadRow || model.fonts == null || model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("low"));

    double w = UIUtil.stringWidth(s, model.fonts.footerFont);
    boolean showLabel = (w < getWidth() / 3 - 20);
    if (showLabel)
    {
      s = "L:" + s;
      w = UIUtil.stringWidth(s, model.fonts.footerFont);
    }

    double x = 8f;
    if (model.size == Size.SMALL || model.size == Size.TINY)
      x = 6f;

    double line = getTopRowY();
    double h = getRowBoxHeight();
    g2.clearRect(x, line, w, h);

    g2.setFont(model.fonts.rollFont);
    g2.setFill(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
    g2.setTextAlign(TextAlignment.LEFT);
    g2.setTextBaseline(VPos.BASELINE);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(s, x, line + h - 4);
  }

  /**
   * The pip-cost box sits in the center of the bottom row. It is always white with a gray edge,
   * because no price direction applies to it. The box is drawn before the font check, so it
   * appears even when the text cannot be drawn.
   */
  void paintPipCost()
  {
    if (!model.showRollRow || model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    double h = getRowBoxHeight();
    double line = getBottomRowY();
    line += .5;
    double w = getBoxWidth();
    double lx = Math.floor(getWidth() / 2 - w / 2) + .5;
    g2.setFill(Color.WHITE);
    g2.fillRoundRect(lx, line, w, h, 5, 5);
    g2.setStroke(Color.GRAY);
    g2.strokeRoundRect(lx, line, w, h, 5, 5);

    Ticker ticker = model.getTicker();
    String s = (ticker == null ? "" : ticker.format("pipCost"));

    if (model.fonts == null) return;
    g2.setFont(model.fonts.spreadFont);
    g2.setFill(Color.BLACK);
    g2.setTextBaseline(VPos.CENTER);
    g2.setTextAlign(TextAlignment.CENTER);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(s, Math.floor(lx + w / 2), Math.floor(line + h / 2) + 1);
  }

  /**
   * lastUp changes only when the last price moves. An equal value keeps the previous direction,
   * and before the first change it stays null. The dir argument only picks the box colors.
   */
  void paintLast(float last, Boolean dir)
  {
    if (!model.showPriceRow) return;
    if (last > lastLast)
      lastUp = true;
    else if (last < lastLast)
      lastUp = false;
    lastLast = last;
    if (model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    BuySellColors colors = getColorSet(dir);

    double line = getLastPriceY();
    line += .5;
    double w = getPriceBoxWidth();
    double h = getBoxHeight();
    double lx = Math.floor(getWidth() / 2 - w / 2) + .5;
    g2.setFill(colors.priceFill);
    g2.fillRoundRect(lx, line, w, h, 5, 5);
    g2.setStroke(colors.priceStroke);
    g2.strokeRoundRect(lx, line, w, h, 5, 5);

    Ticker ticker = model.getTicker();
    String s = "P:" + (ticker == null ? "" : ticker.format("lastPrice"));
    g2.setFont(model.fonts.labelFont);
    g2.setFill(Color.WHITE);
    g2.setTextBaseline(VPos.CENTER);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    // With no known direction, the text is centered and no arrow is built.
    if (lastUp == null)
    {
      g2.setTextAlign(TextAlignment.CENTER);
      g2.fillText(s, Math.floor(lx + w / 2), Math.floor(line + h / 2));
    }
    else
    {
      // The arrow defaults to 16 wide and 8 tall. TINY uses 10 by 6, MEDIUM 14 by 8, and SMALL 12
      // by 6 with its base 1 px lower. atx starts half an arrow left of where centered text would
      // begin and is then moved past the text width plus 3 px.
      int aH = 8;
      int aW = 16;
      double aly = line + h - 5;
      if (model.size == Size.TINY)
      {
        aH = 8 - 2;
        aW = 16 - 6;
      }
      else if (model.size == Size.MEDIUM)
      {
        aH = 8;
        aW = 16 - 2;
      }
      else if (model.size == Size.SMALL)
      {
        aH = 8 - 2;
        aW = 16 - 4;
        aly += 1;
      }
      float strW = UIUtil.stringWidth(s, model.fonts.labelFont);
      double atx = lx + w / 2 - strW / 2 - aW / 2 - 1;
      g2.setTextAlign(TextAlignment.LEFT);
      g2.fillText(s, lx + w / 2, line + h / 2);
      atx += (strW + 3);
      g2.beginPath();
      // An up arrow has its base on aly and its tip aH above. A down arrow has its tip on aly and
      // its base aH above.
      if (lastUp)
      {
        g2.moveTo(atx, aly);
        g2.lineTo(atx + aW, aly);
        g2.lineTo(atx + aW / 2, aly - aH);
      }
      else
      {
        g2.moveTo(atx + aW / 2, aly);
        g2.lineTo(atx + aW, aly - aH);
        g2.lineTo(atx, aly - aH);
      }
      g2.closePath();
      g2.setFill(colors.arrowColor);
    }
  }

  /**
   * The left half of the header gets a dark gradient and the right half a light one, both running
   * from y 2 to the header height. The symbol text is clipped to the left half inside save and
   * restore, so a long symbol does not run into the light half; the clip is undone by restore.
   */
  void paintHeaderBackground()
  {
    if (model.isHidden()) return;
    GraphicsContext g2 = getGraphicsContext2D();

    double bh = getHeaderHeight();
    double w = getWidth();

    g2.save();
    g2.setFill(new LinearGradient(0, 2, 0, bh, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(170, 170, 170)),
        new Stop(.40, UIUtil.fxColor(80, 80, 80)),
        new Stop(1, UIUtil.fxColor(0, 0, 0))));
    g2.fillRect(0, 0, w / 2, bh);
    g2.setFill(new LinearGradient(0, 2, 0, bh, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(255, 255, 255)),
        new Stop(.40, UIUtil.fxColor(220, 220, 220)),
        new Stop(1, UIUtil.fxColor(170, 170, 170))));
    g2.fillRect(w / 2, 0, w / 2, bh);

    if (model.fonts == null) return;
    g2.setFont(model.fonts.headerFont);
    g2.setFill(Color.WHITE);
    double startX = 8;
    if (model.size == Size.TINY) startX = 6;
    g2.setTextAlign(TextAlignment.LEFT);
    g2.setTextBaseline(VPos.CENTER);
    g2.beginPath();
    g2.rect(0, 0, w / 2, bh);
    g2.closePath();
    g2.clip();
    Ticker ticker = model.getTicker();
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    // A quote setting chooses whether the active contract or the display symbol is shown. The
    // maxWidth argument limits the text to the canvas width.
    g2.fillText((ticker == null ? "" : ticker.format(AppConfig.getQuoteSettings().isShowActiveContract() ? "activeContract" : "symbolDisplay")),
        startX, bh / 2, w);
    g2.restore();
  }

  /**
   * Returns the band covering both notches and the gap between them, at the bottom of the price
   * area. For example, at width 300 and LARGE: lx = floor(150-2-3)-50 = 95 and rx = floor(152)+50
   * = 202, so the box is 107 wide and 25 tall, ending at the price-area bottom.
   */
  Bounds getSellBounds()
  {
    double line = getPriceAreaBottom();
    double h = 25, w = 50, sep = 4;
    if (model.size == Size.TINY)
    {
      h = 18;
      w = 32;
      sep = 1;
    }
    else if (model.size == Size.SMALL)
    {
      h = 20;
      w = 35;
      sep = 2;
    }
    else if (model.size == Size.MEDIUM)
    {
      h = 23;
      w = 45;
      sep = 2;
    }
    double lx = Math.floor(getWidth() / 2 - sep / 2 - 3) - w;
    double ty = line - h;
    double rx = Math.floor(getWidth() / 2 + sep / 2) + w;
    return new BoundingBox(lx, ty, rx - lx, h);
  }

  /**
   * Fills and strokes the sell outline built by buildPaths, draws a two-tone line along the top of
   * the strip beside the notch, centers the sell label in that strip, and then draws the bid over
   * the whole area. bidUp changes only when the bid moves.
   */
  void paintSell(float bid, Boolean dir)
  {
    if (bid > lastBid)
      bidUp = true;
    else if (bid < lastBid)
      bidUp = false;
    lastBid = bid;
    if (model.isHidden()) return;
    double w = getWidth();
    GraphicsContext g2 = getGraphicsContext2D();

    g2.setLineWidth(1);
    double lx = 6;
    double top = getPriceAreaTop();
    double bot = getPriceAreaBottom();

    double h = 25, sep = 4, spread = 50;
    if (model.size == Size.TINY)
    {
      h = 18;
      spread = 32;
      sep = 1;
      lx = 3;
    }
    else if (model.size == Size.SMALL)
    {
      h = 20;
      spread = 35;
      sep = 2;
      lx = 4;
    }
    else if (model.size == Size.MEDIUM)
    {
      h = 23;
      spread = 45;
      sep = 2;
    }
    // This right edge uses the same formula as the sell outline in buildPaths, so the line and
    // label stay inside the traced shape.
    double right = Math.floor(w / 2 - sep / 2 - 3);
    // Line up the coordinates with the pixel space
    double ty = bot + .5;
    // Here ty holds the bottom edge and by the top. drawPrice only takes their midpoint, so the
    // order they are passed in does not change the result.
    double by = top + .5;
    double rx = right + .5;
    lx = lx + .5;

    tracePath(g2, sellArea);

    BuySellColors colors = getColorSet(dir);

    g2.setFill(colors.bodyGradient);
    g2.fill();
    g2.setStroke(colors.borderGradient);
    g2.stroke();

    g2.setLineWidth(1);
    g2.setStroke(colors.topLine);
    // The strip beside the notch runs from lx to rx-spread and is h tall. Its top edge gets a dark
    // line with a lighter one just below, inset 8 px at each end.
    g2.strokeLine(lx + 8, ty - h, rx - spread - 8, ty - h);
    g2.setStroke(colors.bottomLine);
    g2.strokeLine(lx + 8, ty - h + 1, rx - spread - 8, ty - h + 1);

    if (model.fonts == null) return;
    g2.setFont(model.fonts.sideFont);
    g2.setFill(Color.WHITE);
    g2.setTextAlign(TextAlignment.CENTER);
    g2.setTextBaseline(VPos.CENTER);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(model.getString("LBL_SELL"), (lx + (rx - spread)) / 2, ty - (h / 2));

    drawPrice(g2, bid, bidUp, colors, by, rx, ty, lx);
  }

  /**
   * Mirrors paintSell. The buy notch is at the lower left, so the label strip runs from lx+spread
   * to rx, and askUp tracks the ask the same way bidUp tracks the bid.
   */
  void paintBuy(float ask, Boolean dir)
  {
    if (ask > lastAsk)
      askUp = true;
    else if (ask < lastAsk)
      askUp = false;
    lastAsk = ask;
    if (model.isHidden()) return;
    double w = getWidth();
    GraphicsContext g2 = getGraphicsContext2D();

    g2.setLineWidth(1);
    // The inset is 6 px on LARGE and 4 px otherwise, the same as in buildPaths, so the right edge
    // used here matches the outline.
    double rightInset = (model.size == Size.LARGE ? 6 : 4);
    double lx = rightInset;
    double top = getPriceAreaTop();
    double bot = getPriceAreaBottom();

    double h = 25, sep = 4, spread = 50;
    if (model.size == Size.TINY)
    {
      h = 18;
      spread = 32;
      sep = 1;
    }
    else if (model.size == Size.SMALL)
    {
      h = 20;
      spread = 35;
      sep = 2;
    }
    else if (model.size == Size.MEDIUM)
    {
      h = 23;
      spread = 45;
      sep = 2;
    }
    // The buy area starts half the separator gap right of center, which leaves sep+3 px between
    // the two areas.
    lx = Math.floor(w / 2 + sep / 2);
    // Line up the coordinates with the pixel space
    double ty = bot + .5;
    double by = top + .5;
    double rx = w - rightInset + .5;
    lx = lx + .5;

    tracePath(g2, buyArea);

    BuySellColors colors = getColorSet(dir);

    g2.setFill(colors.bodyGradient);
    g2.fill();
    g2.setStroke(colors.borderGradient);
    g2.stroke();
    g2.setLineWidth(1);
    g2.setStroke(colors.topLine);
    g2.strokeLine(lx + spread + 8, ty - h, rx - 8, ty - h);
    g2.setStroke(colors.bottomLine);
    g2.strokeLine(lx + spread + 8, ty - h + 1, rx - 8, ty - h + 1);

    if (model.fonts == null) return;

    g2.setFont(model.fonts.sideFont);
    g2.setFill(Color.WHITE);
    g2.setTextAlign(TextAlignment.CENTER);
    g2.setTextBaseline(VPos.CENTER);
    g2.setFontSmoothingType(FontSmoothingType.LCD);
    g2.fillText(model.getString("LBL_BUY"), (lx + spread + rx) / 2, ty - (h / 2));

    drawPrice(g2, ask, askUp, colors, by, rx, ty, lx);
  }

  /**
   * A stored value of 0 means nothing has been seen yet, so the first price gives no direction.
   * Equal prices also give null. For example, 1.1 against 1.0 gives TRUE.
   */
  Boolean compareDirection(float price, float lastPrice)
  {
    if (lastPrice == 0) return null;
    if (price > lastPrice)
      return Boolean.TRUE;
    else if (price < lastPrice)
      return Boolean.FALSE;
    else
      return null;
  }

  /**
   * Formats the price with the instrument and splits the text into whole, decimal and pip parts
   * according to the tick size. Each part is drawn in its own font, the group is centered, and an
   * arrow may follow. It draws nothing when there is no ticker or instrument, the text is empty,
   * or the price is below one tick, as with the 0 prices paint passes when there is no ticker.
   */
  private void drawPrice(GraphicsContext g, float price, Boolean dir, BuySellColors colors, double ty, double rx, double by, double lx)
  {
    Ticker ticker = model.getTicker();
    if (ticker == null) return;
    MWInstrument inst = ticker.getInstrument();
    if (inst == null) return;

    String txt = inst.formatValue(price);
    double ts = ticker.getTickSize();
    double dm = Util.toDouble(inst.getDisplayMultiplier());
    // The tick size is scaled by the display multiplier so it matches the displayed text. For
    // example, 0.00001 times 10 gives 0.0001, and rounding to 8 places removes floating-point
    // noise so the exact comparisons below can match.
    if (dm != 0 && dm != 1)
      ts = Util.roundDouble(ts * dm, 8);

    if (Util.isEmpty(txt) || price < ts) return;

    // split the price text into whole, decimal and pip parts depending on the tick size
    String wholePart = "";
    String decPart = "";
    String pipPart = "";
    // For ticks of .25 and .01: "1234.50" gives whole "12", decimal "34" and pip "50", and the
    // point between them is dropped. "12.50" has 6 or fewer characters, so it gives decimal "12",
    // pip "50" and no whole part.
    if (ts == .25 || ts == 0.01)
    {
      pipPart = txt.substring(txt.length() - 2, txt.length());
      if (txt.length() <= 6)
        decPart = txt.substring(0, txt.length() - 3);
      else
      {
        decPart = txt.substring(txt.length() - 5, txt.length() - 3);
        wholePart = txt.substring(0, txt.length() - 5);
      }
    }
    else if (ts == .1)
    {
      pipPart = txt.substring(txt.length() - 1);
      if (txt.length() < 4)
        decPart = txt.substring(0, txt.length() - 1);
      else
      {
        decPart = txt.substring(txt.length() - 4, txt.length() - 2);
        wholePart = txt.substring(0, txt.length() - 4);
      }
    }
    else if (ts == .0001)
    {
      pipPart = txt.substring(txt.length() - 2, txt.length());
      if (txt.length() <= 4)
        decPart = txt.substring(0, txt.length() - 2);
      else
      {
        decPart = txt.substring(txt.length() - 4, txt.length() - 2);
        wholePart = txt.substring(0, txt.length() - 4);
      }
    }
    else if (ts >= 1)
    {
      decPart = pipPart = "";
      if (txt.length() > 2)
      {
        decPart = txt.substring(txt.length() - 2);
        wholePart = txt.substring(0, txt.length() - 2);
      }
    }
    else
    {
      pipPart = txt.substring(txt.length() - 1, txt.length());
      if (txt.length() <= 3)
        decPart = txt.substring(0, txt.length() - 1);
      else
      {
        decPart = txt.substring(txt.length() - 3, txt.length() - 1);
        wholePart = txt.substring(0, txt.length() - 3);
      }
    }

    // w1 and w2 include gaps of 5 px after the whole part and 4 px after the decimal part. tw is
    // the width of the whole group, used to center it on cx.
    float w1 = 5 + UIUtil.stringWidth(wholePart, model.fonts.priceFont);
    float w2 = 4 + UIUtil.stringWidth(decPart, model.fonts.subFont);
    float h2 = (float) UIUtil.getFontHeight(model.fonts.subFont);
    float w3 = UIUtil.stringWidth(pipPart, model.fonts.sizeFont);
    float h3 = (float) UIUtil.getFontHeight(model.fonts.sizeFont);
    double boxWidth = rx - lx;
    float tw = w1 + w2 + w3;
    double cx = (lx + rx) / 2;
    double cy = (ty + by) / 2;
    double pipTrim = 5;
    if (model.size == Size.MEDIUM) pipTrim = 4;
    if (model.size == Size.SMALL) pipTrim = 3;
    if (model.size == Size.TINY)
    {
      pipTrim = 3;
      cy -= 1;
    }
    // If the group is wider than the box less 6 px, the two gaps shrink by 4 and 3, so tw drops by
    // 7. TINY otherwise shrinks each gap by 2.
    boolean l = (tw > boxWidth - 6);
    if (l)
    {
      w1 -= 4;
      w2 -= 3;
      tw -= 7;
    }
    else if (model.size == Size.TINY)
    {
      w1 -= 2;
      w2 -= 2;
      tw -= 4;
    }
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.setFill(Color.WHITE);
    g.setFont(model.fonts.priceFont);
    g.setFontSmoothingType(FontSmoothingType.LCD);
    g.fillText(wholePart, cx - tw / 2, cy);
    g.setFont(model.fonts.subFont);
    g.fillText(decPart, cx - tw / 2 + w1, cy);

    if (!Util.isEmpty(pipPart))
    {
      g.setFont(model.fonts.sizeFont);
      // The pip text is lifted by half the height difference between subFont and sizeFont plus a
      // size-dependent trim, so it sits above the shared baseline.
      g.fillText(pipPart, cx - tw / 2 + w1 + w2, cy - ((h2 - h3) / 2) - pipTrim);
    }
    // An arrow appears only once the price has moved, because dir is null until then.
    if (dir == null) return;

    // The arrow starts 1 px after where the pip text begins. Its size depends on the panel size:
    // 16 by 8 on LARGE, shifted 1 px right; 14 by 8 on MEDIUM; 12 by 6 on SMALL; otherwise 10 by
    // 5, shifted 1 px right. It moves 4 px left when the pip part has fewer than two characters,
    // including none.
    double w = cx - tw / 2 + w1 + w2 + 1;
    double aH = 8, aW = 16;
    if (model.size == Size.LARGE)
      w += 1;
    else if (model.size == Size.MEDIUM)
    {
      aH = 8;
      aW = 14;
    }
    else if (model.size == Size.SMALL)
    {
      aH = 6;
      aW = 12;
    }
    else
    {
      aH = 5;
      aW = 10;
      w += 1;
    }
    if (pipPart.length() < 2) w -= 4;

    // Moving cy down one pixel puts the arrow's lower edge just below the price baseline.
    cy++;
    // draw the triangle
    g.beginPath();
    if (dir)
    { // pointing up
      g.moveTo(w, cy);
      g.lineTo(w + aW, cy);
      g.lineTo(w + (aW / 2), cy - aH);
    }
    else
    { // pointing down
      g.moveTo(w + (aW / 2), cy);
      g.lineTo(w + aW, cy - aH);
      g.lineTo(w, cy - aH);
    }
    g.closePath();
    g.setFill(colors.arrowColor);
    g.fill();
  }

  /**
   * A rise uses the green or the blue set, depending on a quote setting, and a fall uses red. The
   * sets are shared instances, so their gradients are whatever buildGradients last stored.
   */
  BuySellColors getColorSet(Boolean dir)
  {
    if (dir == null)
      return neutralColors;
    else if (dir)
      return (AppConfig.getQuoteSettings().isBSGreen() ? greenColors : blueColors);
    else
      return redColors;
  }

  /** Makes the AWT path the current path of the graphics context, for the fill and stroke that follow. */
  private static void tracePath(GraphicsContext g, Path2D path)
  {
    // Each segment fills c with up to three coordinate pairs, and only cubic segments use all six
    // values. A null transform leaves the coordinates unchanged.
    g.beginPath();
    double[] c = new double[6];
    for (java.awt.geom.PathIterator it = path.getPathIterator(null); !it.isDone(); it.next())
    {
      switch (it.currentSegment(c))
      {
        case java.awt.geom.PathIterator.SEG_MOVETO: g.moveTo(c[0], c[1]); break;
        case java.awt.geom.PathIterator.SEG_LINETO: g.lineTo(c[0], c[1]); break;
        case java.awt.geom.PathIterator.SEG_QUADTO: g.quadraticCurveTo(c[0], c[1], c[2], c[3]); break;
        case java.awt.geom.PathIterator.SEG_CUBICTO: g.bezierCurveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
        case java.awt.geom.PathIterator.SEG_CLOSE: g.closePath(); break;
      }
    }
  }

  /**
   * Builds the buy outline as a rectangle from lx to r and from top to bot, with a notch spread
   * wide and h tall cut from its lower-left corner. The sell outline mirrors it, with the notch at
   * the lower right. With m set to 0, each quadratic control point is the corner itself, so
   * corners are rounded over 5 px. For example, at width 300 and LARGE, buy spans x 152.5 to 294.5
   * and sell spans 6.5 to 145.5, leaving a 7 px gap.
   */
  void buildPaths()
  {
    double w = getWidth();
    double rightInset = (model.size == Size.LARGE ? 6 : 4);
    double lx = rightInset;
    double top = getPriceAreaTop();
    double bot = getPriceAreaBottom();

    double h = 25, sep = 4, spread = 50;
    if (model.size == Size.TINY)
    {
      h = 18;
      spread = 32;
      sep = 1;
    }
    else if (model.size == Size.SMALL)
    {
      h = 20;
      spread = 35;
      sep = 2;
    }
    else if (model.size == Size.MEDIUM)
    {
      h = 23;
      spread = 45;
      sep = 2;
    }
    lx = Math.floor(w / 2 + sep / 2);
    lx += .5;
    bot += .5;
    top += .5;
    double r = w - rightInset + .5;

    double offset = 5;
    double m = 0;
    buyArea = new Path2D.Double();
    // The path starts on the left edge just above the notch, goes clockwise around the top and
    // right side, then along the bottom to the notch, up its right side, left along its top, and
    // closes.
    buyArea.moveTo(lx, bot - offset - h);                               // left middle
    buyArea.lineTo(lx, top + offset);                                   // upper left
    buyArea.quadTo(lx + m, top + m, lx + offset, top);                  // curve
    buyArea.lineTo(r - offset, top);                                    // upper right
    buyArea.quadTo(r - m, top + m, r, top + offset);                    // curve
    buyArea.lineTo(r, bot - offset);                                    // lower right
    buyArea.quadTo(r - m, bot - m, r - offset, bot);                    // curve
    buyArea.lineTo((lx + spread) + offset, bot);                        // lower left
    buyArea.quadTo((lx + spread) + m, bot - m, (lx + spread), bot - offset);  // curve
    buyArea.lineTo((lx + spread), bot - h + offset);                    // spread line up
    buyArea.quadTo((lx + spread) - m, (bot - h) - m, (lx + spread) - offset, bot - h);  // curve
    buyArea.lineTo(lx + offset, bot - h);                                       // spread bottom
    buyArea.quadTo(lx - m, (bot - h) - m, lx, bot - h - offset);        // curve
    buyArea.closePath();

    // The sell area's outer inset is 3 px on TINY, 4 on SMALL and 6 otherwise, the same as lx in
    // paintSell, which differs from the buy area's inset.
    double leftOffset = 6;
    if (model.size == Size.TINY)
      leftOffset = 3;
    else if (model.size == Size.SMALL)
      leftOffset = 4;
    double left = Math.floor(w / 2 - sep / 2 - 3);
    // Line up the coordinates with the pixel space
    double ty = leftOffset + .5 - 0;
    double rx = left - 0 + .5;
    double m1 = 0;
    sellArea = new Path2D.Double();
    sellArea.moveTo(ty, bot - offset);
    sellArea.lineTo(ty, top + offset);                                   // upper left
    sellArea.quadTo(ty + m1, top + m1, ty + offset, top);                  // curve
    sellArea.lineTo(rx - offset, top);                                    // upper right
    sellArea.quadTo(rx - m1, top + m1, rx, top + offset);                    // curve
    sellArea.lineTo(rx, bot - h - offset);
    sellArea.quadTo(rx - m1, (bot - h) - m1, rx - offset, bot - h);                    // curve
    sellArea.lineTo((rx - spread) + offset, bot - h);
    sellArea.quadTo((rx - spread) - m1, (bot - h) - m1, (rx - spread), bot - h + offset);  // curve
    sellArea.lineTo((rx - spread), bot - offset);
    sellArea.quadTo((rx - spread) - m1, bot - m1, (rx - spread) - offset, bot);  // curve
    sellArea.lineTo(ty + offset, bot);
    sellArea.quadTo(ty - m1, bot - m1, ty, bot - offset);        // curve
    sellArea.closePath();
  }

  /**
   * The gradients are not proportional, so their stops are fixed to canvas y positions between the
   * price-area top and bottom. That is why this must run again whenever the size or layout flags
   * change.
   */
  void buildGradients()
  {
    double top = getPriceAreaTop();
    double bot = getPriceAreaBottom();

    neutralColors.bodyGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(150, 150, 150)),
        new Stop(.10, UIUtil.fxColor(110, 110, 110)),
        new Stop(.25, UIUtil.fxColor(100, 100, 100)),
        new Stop(1, UIUtil.fxColor(60, 60, 60)));
    neutralColors.borderGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(200, 200, 200)),
        new Stop(1, UIUtil.fxColor(130, 130, 130)));
    neutralColors.topLine = UIUtil.fxRgb(65, 65, 65);
    neutralColors.bottomLine = UIUtil.fxRgb(105, 105, 105);
    neutralColors.arrowColor = UIUtil.fxRgb(40, 40, 40);

    blueColors.bodyGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(135, 180, 240)),
        new Stop(.10, UIUtil.fxColor(70, 150, 230)),
        new Stop(.25, UIUtil.fxColor(50, 130, 220)),
        new Stop(1, UIUtil.fxColor(0, 80, 170)));
    blueColors.borderGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(180, 220, 255)),
        new Stop(1, UIUtil.fxColor(50, 90, 180)));
    blueColors.topLine = UIUtil.fxRgb(0, 70, 180);
    blueColors.bottomLine = UIUtil.fxRgb(0, 120, 220);
    blueColors.arrowColor = UIUtil.fxRgb(0, 0, 120);

    greenColors.bodyGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(135, 180, 240)),
        new Stop(.10, UIUtil.fxColor(70, 200, 70)),
        new Stop(.25, UIUtil.fxColor(40, 190, 40)),
        new Stop(1, UIUtil.fxColor(0, 110, 0)));
    greenColors.borderGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(190, 255, 190)),
        new Stop(1, UIUtil.fxColor(40, 160, 40)));
    greenColors.topLine = UIUtil.fxRgb(0, 110, 0);
    greenColors.bottomLine = UIUtil.fxRgb(0, 160, 0);
    greenColors.arrowColor = UIUtil.fxRgb(0, 110, 0);

    redColors.bodyGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(240, 140, 130)),
        new Stop(.10, UIUtil.fxColor(230, 90, 85)),
        new Stop(.25, UIUtil.fxColor(210, 60, 55)),
        new Stop(1, UIUtil.fxColor(135, 0, 0)));
    redColors.borderGradient = new LinearGradient(0, top, 0, bot, false, CycleMethod.NO_CYCLE,
        new Stop(0, UIUtil.fxColor(240, 190, 190)),
        new Stop(1, UIUtil.fxColor(110, 35, 30)));
    redColors.topLine = UIUtil.fxRgb(135, 10, 10);
    redColors.bottomLine = UIUtil.fxRgb(180, 40, 35);
    redColors.arrowColor = UIUtil.fxRgb(110, 0, 0);

    // The flash gradients for the spread box are built only when the spread row is shown.
    // paintSpread returns before reading them when it is hidden.
    if (model.showSpreadRow)
    {
      double spreadTop = getTopRowY();
      double spreadBot = spreadTop + getRowBoxHeight();

      neutralColors.flashFill = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(200, 200, 200)),
          new Stop(.3, UIUtil.fxColor(135, 135, 135)),
          new Stop(1, UIUtil.fxColor(40, 40, 40)));
      neutralColors.flashStroke = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(200, 200, 200)),
          new Stop(1, UIUtil.fxColor(50, 50, 50)));

      redColors.flashFill = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(245, 115, 110)),
          new Stop(.3, UIUtil.fxColor(210, 60, 55)),
          new Stop(1, UIUtil.fxColor(135, 0, 0)));
      redColors.flashStroke = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(250, 135, 130)),
          new Stop(1, UIUtil.fxColor(130, 35, 30)));

      blueColors.flashFill = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(135, 180, 240)),
          new Stop(.3, UIUtil.fxColor(50, 130, 220)),
          new Stop(1, UIUtil.fxColor(0, 80, 170)));
      blueColors.flashStroke = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(180, 210, 245)),
          new Stop(1, UIUtil.fxColor(40, 90, 145)));

      greenColors.flashFill = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(60, 230, 60)),
          new Stop(.3, UIUtil.fxColor(10, 180, 10)),
          new Stop(1, UIUtil.fxColor(0, 110, 0)));
      greenColors.flashStroke = new LinearGradient(0, spreadTop, 0, spreadBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(90, 245, 90)),
          new Stop(1, UIUtil.fxColor(20, 140, 20)));
    }

    // The price-box gradients follow the same rule and are read only by paintLast, which returns
    // early when the price row is off.
    if (model.showPriceRow)
    {
      double priceTop = getLastPriceY();
      double priceBot = priceTop + getBoxHeight();

      neutralColors.priceFill = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(200, 200, 200)),
          new Stop(.3, UIUtil.fxColor(135, 135, 135)),
          new Stop(1, UIUtil.fxColor(40, 40, 40)));
      neutralColors.priceStroke = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(200, 200, 200)),
          new Stop(1, UIUtil.fxColor(50, 50, 50)));

      redColors.priceFill = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(245, 115, 110)),
          new Stop(.3, UIUtil.fxColor(210, 60, 55)),
          new Stop(1, UIUtil.fxColor(135, 0, 0)));
      redColors.priceStroke = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(250, 135, 130)),
          new Stop(1, UIUtil.fxColor(130, 35, 30)));

      blueColors.priceFill = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(135, 180, 240)),
          new Stop(.3, UIUtil.fxColor(50, 130, 220)),
          new Stop(1, UIUtil.fxColor(0, 80, 170)));
      blueColors.priceStroke = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(180, 210, 245)),
          new Stop(1, UIUtil.fxColor(40, 90, 145)));

      greenColors.priceFill = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(60, 230, 60)),
          new Stop(.3, UIUtil.fxColor(10, 180, 10)),
          new Stop(1, UIUtil.fxColor(0, 110, 0)));
      greenColors.priceStroke = new LinearGradient(0, priceTop, 0, priceBot, false, CycleMethod.NO_CYCLE,
          new Stop(0, UIUtil.fxColor(90, 245, 90)),
          new Stop(1, UIUtil.fxColor(20, 140, 20)));
    }
  }

  /**
   * These are the previous values used to pick arrow directions. Their starting 0 makes
   * compareDirection return null for the first spread.
   */
  float lastBid = 0, lastAsk = 0, lastLast = 0, lastSpread = 0;
  /**
   * These outlines are in canvas coordinates and are rebuilt on every resize. They are read by the
   * hit tests and traced by paintSell and paintBuy.
   */
  Path2D sellArea, buyArea;
  /**
   * Each flag is null until its price first changes, then true for a rise or false for a fall. An
   * unchanged price keeps the last direction.
   */
  Boolean bidUp = null, askUp = null, lastUp = null;
  /**
   * The four color sets exist from construction, but buildGradients fills their paints, so it must
   * run before the first paint.
   */
  BuySellColors neutralColors = new BuySellColors();
  BuySellColors blueColors = new BuySellColors();
  BuySellColors greenColors = new BuySellColors();
  BuySellColors redColors = new BuySellColors();
  /**
   * The panel model supplies the size, the row flags, the fonts, the ticker, label strings and the
   * hidden state. The constructor rejects null.
   */
  final BuySellPanel model;
}
