/*
 * Paints a cell whose background becomes a rounded bar when a direction is set: accent or green
 * when up is true, red when it is false, with the text switched to white. With a null direction
 * only the normal background, highlight and text are drawn. Cells set the direction through
 * setDirection, and clear resets it to null before the base clear runs.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.themes.Colors;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class UpDownCellRenderer extends TextRenderer {
  Boolean up;

  static final Color UP = UIUtil.toColor(Colors.getAccentColor());

  static final Color UP_GREEN = UIUtil.fxColor(20,140,40);

  static final Color DOWN = UIUtil.fxColor(150, 35, 35);

  public UpDownCellRenderer() {
    if (UIUtil.darkTheme) setTextWhite();
    else setTextBlack();
  }

  @Override
  protected void draw() {
    GraphicsContext g = getGC();
    // Clears first only when there is no background or it is translucent, because an opaque
    // background fill covers the whole cell anyway.
    if (bgColor == null || !bgColor.isOpaque()) g.clearRect(0, 0, getWidth(), getHeight());
    drawBG();

    drawHighlightColor();

    // Read once into a local so the null test and the branch see the same value.
    Boolean up = this.up;
    if(up != null) {
      if(up) {
        g.setFill(AppConfig.useGreenUp() ? UP_GREEN : UP);
        g.fillRoundRect(2, 1, getWidth() - 2, getHeight() - 2, 6, 6);
        // Text stays white after this, because nothing in this class sets it back when the
        // direction later becomes null.
        setTextWhite();
      }
      else {
        g.setFill(DOWN);
        g.fillRoundRect(2, 1, getWidth() - 2, getHeight() - 2, 6, 6);
        setTextWhite();
      }
    }
    drawText();
  }

  @Override
  public void clear() {
    setDirection(null);
    super.clear();
  }

  public void setDirection(Boolean up) {
    if (this.up == up) return;
    this.up = up;
    // Flags a repaint only when the direction actually changes.
    updated = true;
  }

};
