/*
 * Paints one order as a coloured bar with a summary text and an optional "C" cancel box at the
 * right. A missing or cancelled order falls back to plain TextRenderer drawing. A filled order is
 * gray. Other orders take the buy colour chosen by configuration, or the sell colour, drawn
 * translucent for exit steps. Text stays white because setTextBlack does nothing. setFont also
 * derives a smaller font for the "C".
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.MWOrder;

import javafx.geometry.Pos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class OrderRenderer extends TextRenderer {
  public OrderRenderer() {
    cancel.setTextColor(Color.BLACK);
    setTextColor(Color.WHITE);
    setAlignment(Pos.CENTER_LEFT);
  }

  @Override
  public void setTextBlack() {
    // Text color stays white on the order background
  }

  @Override
  protected void draw() {
    double w = getWidth();
    double h = getHeight();
    // A zero-size canvas draws nothing.
    if (w <= 0 || h <= 0) return;

    if (order == null || order.isCancelled()) {
      super.draw();
      return;
    }

    GraphicsContext gc = getGC();

    if (order.isFilled()) {
      gc.setFill(Color.GRAY);
      gc.fillRect(0, 0, w, h);
      drawText();
      return;
    }

    Color c = SELL;
    boolean transparent = order.isExitStep();

    // Only buy orders change the colour; every other order keeps SELL.
    if (order.isBuy()) c = AppConfig.useGreenForBuy() ? BUY_GREEN : BUY_BLUE;

    if (transparent) {
      // Clearing first lets the translucent fill show what lies beneath it instead of the previous
      // frame.
      gc.clearRect(0, 0, w, h);
      c = UIUtil.withAlpha(c, 100);
    }
    gc.setFill(c);
    gc.fillRect(0, 0, w, h);

    drawText();

    if (showCancel) {
      gc.setFill(UIUtil.toFxColor(ChartTheme.getTheme().CANCEL_BG));
      gc.fillRect(w - 20, 0, 20, h);
      // Puts the "C" 5 px from the right edge and centres it vertically: with h = 20 and a text
      // height of 12, y = 20 - (floor(4) + 2) = 14.
      cancel.drawText(gc, bgColor, w - cancel.getWidth() - 5, h - (Math.floor((h-cancel.getHeight())/2.)+2), w);
    }

    drawHighlight();
  }

  public void setOrder(MWOrder order) {
    if (this.order == order) return;
    this.order = order;
    updated = true;
  }

  public MWOrder getOrder() {
    return order;
  }

  @Override
  public void setFont(Font font) {
    Font cancelFont = UIUtil.deriveSmallFont(font);
    font = UIUtil.deriveFont(font);
    // An unchanged derived font returns before the cancel font is set too.
    if (text.getFont() != null && text.getFont().equals(font)) return;
    text.setFont(font);
    cancel.setFont(cancelFont);
    updated = true;
  }

  @Override
  public void clear() {
    order = null;
    super.clear();
  }

  public void setShowCancel(boolean b) {
    if (b == showCancel) return;
    showCancel = b;
    // Redraws at once instead of marking updated.
    draw();
  }

  private MWOrder order;
  private TextInfo cancel = new TextInfo("C");
  private boolean showCancel = false;

  static Color BUY_BLUE = UIUtil.toFxColor(Colors.getBuyBlue());
  static Color BUY_GREEN = UIUtil.toFxColor(Colors.getBuyGreen());
  static Color SELL = UIUtil.toFxColor(Colors.getSell());

  static Color HIGHLIGHT_BUY_BLUE = UIUtil.withAlpha(UIUtil.toFxColor(Colors.getBuyBlue().brighter()), 120);
  static Color HIGHLIGHT_BUY_GREEN = UIUtil.withAlpha(UIUtil.toFxColor(Colors.getBuyGreen().brighter()), 120);
  static Color HIGHLIGHT_SELL = UIUtil.withAlpha(UIUtil.toFxColor(Colors.getSell().brighter()), 120);

  static Color CANCEL;
}
