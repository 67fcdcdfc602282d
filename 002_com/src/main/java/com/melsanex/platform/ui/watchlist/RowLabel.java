package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.cell.UIUpdater;

import javafx.geometry.Pos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

/**
 * One line of text on a quote board row, drawn on the row's canvas with its baseline at y. A new
 * text is drawn on the next update (setText posts it); the row's full redraw calls refresh.
 */
class RowLabel implements UIUpdater.Task {
  private final TickerRowPane owner;
  private final Pos align;
  private final double leftInset;
  private String text = "";
  private Color textColor = Color.GRAY;
  private Font font = Font.getDefault();
  private double y;
  // Where the text was last drawn, so a redraw of this line clears only what it drew.
  private double drawnX, drawnWidth;
  // The box the text was last drawn in (null until it is first drawn); the row places its arrow by it.
  javafx.scene.shape.Rectangle shape;

  RowLabel(TickerRowPane owner) {
    this(owner, Pos.CENTER_LEFT, 0);
  }

  RowLabel(TickerRowPane owner, Pos align) {
    this(owner, align, 0);
  }

  /** leftInset keeps the text clear of the letter gutter at the row's left edge. */
  RowLabel(TickerRowPane owner, Pos align, double leftInset) {
    this.owner = owner;
    this.align = align;
    this.leftInset = leftInset;
  }

  /** Sets the text without drawing it; the next refresh draws it. */
  void setInitialText(String text) {
    this.text = text == null ? "" : text;
  }

  /** Sets the text and posts a redraw of this line when the text changed. */
  void setText(String text) {
    if (Util.compare(this.text, text == null ? "" : text)) return;
    setInitialText(text);
    UIUpdater.post(this);
  }

  Color getTextColor() {
    return textColor;
  }

  void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  void setFont(Font font) {
    this.font = font;
  }

  double getTextHeight() {
    return UIUtil.getFontHeight(font);
  }

  double getY() {
    return y;
  }

  void setY(double y) {
    this.y = y;
  }

  @Override
  public void doUpdate() {
    refresh();
  }

  /**
   * Clears what this line drew last and draws the text: centered across the row, against its right
   * edge, or after the inset on the left, as the alignment says.
   */
  void refresh() {
    GraphicsContext g = owner.getGraphics();
    double height = getTextHeight();
    if (drawnWidth > 0) g.clearRect(drawnX, y - height, drawnWidth, height + 2);

    double width = UIUtil.getTextWidth(text, font);
    double x;
    switch (align.getHpos()) {
      case CENTER: x = (owner.getWidth() - width) / 2; break;
      case RIGHT: x = owner.getWidth() - width - 4; break;
      default: x = leftInset + 4;
    }
    // The text never runs into the gutter, however narrow the row is.
    x = Math.max(x, leftInset);
    g.setFont(font);
    g.setFill(textColor);
    g.fillText(text, x, y);
    drawnX = x;
    drawnWidth = width;
    shape = new javafx.scene.shape.Rectangle(x, y - height, width, height);
  }
}
