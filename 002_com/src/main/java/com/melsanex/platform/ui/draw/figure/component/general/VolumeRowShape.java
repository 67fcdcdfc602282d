/*
 * Paints one row of a volume profile inside given bounds and supplies its label and tooltip text.
 * paint fills the row either in one default colour or split into ask and bid parts sized by their
 * share of the row's volume. paintLabel adds a compact volume figure when the row is tall enough.
 * Translation, formatting and label creation are delegated to ChartUtil.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import app.core.CoordinateMapper;
import app.ui3.TextLabel;
import settings.FontSetting;

class VolumeRowShape implements CoordinateMapper {
    /**
     * askFirst selects the split ask and bid fill in paint; leftAligned places the label at the
     * row's left edge instead of its right.
     */
    boolean askFirst, leftAligned;
  Color askColor, bidColor;
  FontSetting textSettings;
  Rectangle2D bounds;
  VolumeRow row;

  VolumeRowShape(VolumeRow row, Rectangle2D bounds, boolean leftAligned, boolean askFirst, Color askColor, Color bidColor, FontSetting textSettings) {
    this.row = row;
    this.bounds = bounds;
    this.leftAligned = leftAligned;
    this.askFirst = askFirst;
    this.askColor = askColor;
    this.bidColor = bidColor;
    this.textSettings = textSettings;
  }

  String translate(String key, Object... args) {
    return ChartUtil.translate(key, args);
  }

  String formatVolume(double volume) {
    return ChartUtil.formatVolume(volume);
  }

  TextLabel createLabel(String text, com.melsanex.platform.sdk.common.TextStyle style) {
    return ChartUtil.createLabel(text, style);
  }

  public String getTooltip() {
    return translate("LBL_VOLUME_POPUP", formatVolume(row.getVolume()), formatVolume(row.getAskVolume()), formatVolume(row.getBidVolume()));
  }

  public void paint(FXGraphics2D g, Color defaultColor) {
    if (askFirst) {
      // The ask part takes the row's right side in proportion to ask volume; for width 100, ask 30
      // and volume 120 it is 25 pixels wide from maxX-25, and the bid part fills the remaining 75
      // on the left.
      double width1 = bounds.getWidth() * (row.getAskVolume() / row.getVolume());
      g.setColor(askColor);
      // One pixel is taken off the height, leaving a gap under each row.
      Rectangle2D r1 = createRect(bounds.getMaxX() - width1, bounds.getY(), width1, bounds.getHeight()-1);
      g.fill(r1);
      g.setColor(bidColor);
      r1 = createRect(bounds.getX(), bounds.getY(), bounds.getWidth() - width1, bounds.getHeight()-1);
      g.fill(r1);
    }
    else {
      g.setColor(defaultColor);
      g.fillRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()-1);
    }
  }

  /** Draws the row's volume label; the owner calls it once all rows are painted. */
  public void paintLabel(FXGraphics2D g) {
    // Labels are skipped when text is off, when the row is under 10 pixels tall or when it has no
    // volume.
    if (!textSettings.isEnabled() || bounds.getHeight() < 10 || row.getVolume() == 0) return;
    TextLabel label = createLabel(ChartUtil.formatCompact(row.getVolume()), textSettings.getTextStyle());
    // The label may exceed the row height by up to 4 pixels; with a row of 12, a line height of 15
    // draws and 17 does not.
    if (bounds.getHeight() - label.getLineHeight() < -4) return;
    double width = label.getWidth();
    // The label is centred vertically in the row and placed against its left or right edge.
    label.drawAt(g, leftAligned ? bounds.getX() : bounds.getMaxX()-width, bounds.getY() + (bounds.getHeight()-label.getLineHeight())/2);
  }
}
