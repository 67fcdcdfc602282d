/*
 * Draws a cell's text over an optional horizontal bar sized as a fraction of the cell width, then
 * an optional up or down arrow beside the text. The percent, direction and fill setters store a
 * value and set the inherited updated flag only when it differs from the current one. draw uses
 * them in a fixed order: clear, background, bar, highlight, text, arrow. clear resets the
 * direction to null and the percent to zero before the TextRenderer reset, so a reused cell draws
 * neither an arrow nor a bar.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class MeterArrowRenderer extends TextRenderer {
  public static final Color LIGHTBLUE = new Color(0xAD / 255.0, 0xD8 / 255.0, 0xE6 / 255.0, 1.0);
  public static final Color LIGHTGREEN = Color.LIGHTGREEN;
  public static final Color PINK = new Color(255.0 / 255.0, 192.0 / 255.0, 203.0 / 255.0, 1.0);
  private static final Color UP = UIUtil.fxColor(0, 122, 204);
  private static final Color UP_GREEN = UIUtil.fxColor(20, 140, 40);
  private static final Color DOWN = UIUtil.fxColor(220, 35, 0);

  public MeterArrowRenderer(boolean showMeter) {
    this.showMeter = showMeter;
  }

  public MeterArrowRenderer() {
  }

  @Override
  protected void draw() {
    GraphicsContext gc = getGC();
    // The old frame is cleared only when there is no background colour or that colour has
    // transparency; with an opaque bgColor the clear is skipped.
    if (bgColor == null || !bgColor.isOpaque()) gc.clearRect(0, 0, getWidth(), getHeight());

    drawBG();
    if (fill != null && showMeter) {
      // Bar width is the cell width times per, rounded; for example, a width of 80 and per 0.25
      // give a 20 px bar.
      int width = (int)Math.round(getWidth() * per);
      if (width > 0) {
        gc.setFill(fill);
        switch (getAlignment()) {
          case CENTER_LEFT:
          case BASELINE_LEFT:
          case BOTTOM_LEFT:
          // With left alignments the bar starts at x = 0, and every branch insets it 1 px at the
          // top and bottom.
          case TOP_LEFT: gc.fillRect(0, 1, width, getHeight()-2); break;
          case CENTER_RIGHT:
          case BASELINE_RIGHT:
          case BOTTOM_RIGHT:
          case TOP_RIGHT: gc.fillRect(getWidth() - width, 1, width, getHeight()-2); break;
          // Centre and any other alignment centre the bar, and width / 2 is integer division: for
          // a 21 px bar it starts at half the cell width minus 10.
          default: gc.fillRect((getWidth() / 2) - (width / 2), 1, width, getHeight()-2); break;
        }
      }
    }

    drawHighlightColor();

    drawText();

    if (!showArrow) return;
    if (up == null) return;

    double width = getWidth();
    // The default position, used for right alignments, puts the arrow 12 px left of text that sits
    // flush right, floored to a whole pixel: width 100 and text width 40 give 48.
    double marginRight = width - text.getWidth() - 12;
    marginRight = Math.floor(marginRight);

    switch (getAlignment()) {
      case CENTER_LEFT:
      case BASELINE_LEFT:
      case BOTTOM_LEFT:
      // Left alignments put the arrow 12 px past the end of the text, measured from x = 0.
      case TOP_LEFT: marginRight = 12 + text.getWidth(); break;
      case CENTER:
      case BASELINE_CENTER:
      case TOP_CENTER:
      // Centre alignments put the arrow 12 px left of the centred text, and this value is not
      // floored.
      case BOTTOM_CENTER: marginRight = (width / 2) - (text.getWidth()/2) - 12; break;
    }

    double midY = getHeight()/2;

    // Moves the origin so the arrow path can be built around (0, 0); the finally block reverses
    // the move even if a path call throws, so later drawing on this context is not shifted.
    gc.translate(marginRight, midY);
    try {
      int cx = 0, cy = 0;
      // Arrow geometry: total height 2*h2 = 12, shaft width 2*w = 6 and head half-width h = 7, so
      // the shaft and the head meet at y = ±(h - h2) = ±1.
      int h = 7, w = 3, h2 = 6;
      // For up, the shaft runs from y = 6 up to y = 1 and the head widens at y = 1 before
      // narrowing to its tip at y = -6.
      if (up) {
        gc.setFill(AppConfig.useGreenForBuy() ? UP_GREEN : UP);
        gc.beginPath();
        gc.moveTo(cx - w, cy + h2);
        gc.lineTo(cx + w, cy + h2);
        gc.lineTo(cx + w, cy - h2 + h);
        gc.lineTo(cx + h, cy - h2 + h);
        gc.lineTo(cx, cy - h2);
        gc.lineTo(cx - h, cy - h2 + h);
        gc.lineTo(cx - w, cy - h2 + h);
        gc.closePath();
        gc.fill();
      }
      else {
        // Down is the mirror image: the shaft runs from y = -6 to -1 and the tip sits at y = 6.
        gc.setFill(DOWN);
        gc.beginPath();
        gc.moveTo(cx - w, cy - h2);
        gc.lineTo(cx + w, cy - h2);
        gc.lineTo(cx + w, cy + h2 - h);
        gc.lineTo(cx + h, cy + h2 - h);
        gc.lineTo(cx, cy + h2);
        gc.lineTo(cx - h, cy + h2 - h);
        gc.lineTo(cx - w, cy + h2 - h);
        gc.closePath();
        gc.fill();
      }
    } finally {
      gc.translate(-marginRight, -midY);
    }
  }

  @Override
  public void clear() {
    setDirection(null);
    setPercent(0.0);
    super.clear();
  }

  public void setDirection(Boolean up) {
    // Compares Boolean references, which matches for null and for the cached Boolean.TRUE and
    // Boolean.FALSE that autoboxing produces.
    if (this.up == up) return;
    this.up = up;
    updated = true;
  }

  public void setPercent(double percent) {
    if (per == percent) return;
    per = percent;
    updated = true;
  }

  public void setFill(Color bg) {
    if (Util.compare(bg, fill)) return;
    this.fill = bg;
    updated = true;
  }

  /**
   * Unlike the value setters, this does not set updated, so the change shows on the next draw
   * triggered by something else; setShowMeter behaves the same way.
   */
  public void setShowArrow(boolean b) {
    this.showArrow = b;

  }

  public boolean isShowArrow() {
    return this.showArrow;
  }

  public void setShowMeter(boolean b) {
    this.showMeter = b;
  }

  public boolean isShowMeter() {
    return this.showMeter;
  }

  /**
   * Same RGB as UP; the bar is only drawn while fill is non-null.
   */
  private Color fill = UIUtil.fxColor(0, 122, 204);
  /**
   * Tri-state: null means no arrow, true means up and false means down.
   */
  private Boolean up;
  private double per;
  private boolean showArrow = true;
  private boolean showMeter = true;
}
