/*
 * Paints a RatioCell as a card-coloured background, the value formatted as a percentage label, an
 * optional filled or stroked box around that label, and a horizontal guide line through the middle
 * of the cell. Each style part falls back to the RatioSet defaults when the item is compact or
 * leaves that part unset. The set's position places the label at the right, left or centre, and
 * the guide line fills the space beside the box.
 */
package app.icons;

import app.cloud.AppSettings;

import app.ui3.TextLabel;

import settings.LabelStyle;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.Renderable;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

class RatioCellRenderer implements Renderable {
  /**
   * Size from the most recent setSize call; paint treats it as the whole drawing area.
   */
  double width, height;
  final RatioCell view;
  
  RatioCellRenderer(RatioCell view) {this.view = view;}

  @Override
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }
  
  @Override
  public void paint(FXGraphics2D g) {
    g.setColor(AppSettings.getWindowTheme().getCard());
    g.fill(view.createRect(0, 0, width, height));
    LabelStyle style = view.getValue();
    double y2 = height / 2.0;
    TextStyle font = view.ratios.getDefaultMarker().getTextStyle();
    // The item's own marker font is used only when the item is not compact and its marker exists
    // and is enabled; otherwise the default font stays.
    if (style.isCompact() || style.getMarker() == null || !style.getMarker().isEnabled()) ;
    else font = style.getMarker().getTextStyle();
    // Covers an enabled marker whose text style is null.
    if (font ==null) font = view.ratios.getDefaultMarker().getTextStyle(); 
    TextLabel label = ChartUtil.createTextLabel(Util.formatPercent(style.getValue(), 1), font);

    LineInfo lineInfo = null;
    // Always default in compact mode
    if (style.getLineInfo() == null || style.isCompact()) lineInfo = view.ratios.getDefaultLineInfo();
    else lineInfo = style.getLineInfo();
    TextOutline textOutline = null;
    // Always default in compact mode
    if (style.getOutline() == null || style.isCompact()) textOutline = view.ratios.getDefaultOutline();
    else textOutline = style.getOutline();
    
    // Default right placement puts the label 12 px in from the right edge; for example, width 100
    // and label width 30 give x = 58.
    double x = width - label.getWidth() - 12;
    double y = y2 - label.getHeight() / 2;
    Color lineColor = lineInfo.getLineColor(view.defaults);
    Position pos = view.ratios.getPosition();
    if (pos == Position.LEFT) x = 0;
    else if (pos == Position.CENTER) x = width / 2.0 - label.getWidth() / 2.0;

    Color bg = font != null ? font.getBgColor() : null;
    if (bg == null) bg = view.ratios.getDefaultMarker().getBackgroundColor();
    // The box is 8 wider than the label, so text drawn at x + 4 gets 4 px padding on each side; it
    // also starts 1 above the label and is 2 taller.
    Rectangle2D rect = view.createRect(x, y - 1, label.getWidth() + 8, label.getHeight() + 2);
    // NONE, or any other outline value, draws no box, only the label and the guide line.
    if (textOutline == TextOutline.ROUNDED) {
      RoundRectangle2D r = view.toRoundRect(rect);    
      if (bg != null) {
        g.setColor(bg);
        g.fill(r);
      }
      if (lineInfo.isEnabled()) {
        g.setColor(lineColor);
        g.setStroke(lineInfo.getStroke());
        g.draw(r);
      }
    } else if (textOutline == TextOutline.RECTANGLE) {
      if (bg != null) {
        g.setColor(bg);
        g.fill(rect);
      }
      if (lineInfo.isEnabled()) {
        g.setColor(lineColor);
        g.setStroke(lineInfo.getStroke());
        g.draw(rect);
      }
    }
    label.draw(g, x + 4, y);
    // When the line is disabled, the guide line is skipped, just as the box stroke was.
    if (!lineInfo.isEnabled()) return;
    g.setColor(lineColor);
    g.setStroke(lineInfo.getStroke());
    // The guide line runs right of the box for LEFT, on both sides for CENTER, and from 0 to the
    // box for the default right placement.
    if (pos == Position.LEFT) {
      g.drawLine(rect.getMaxX(), y2, width, y2);
    } else if (pos == Position.CENTER) {
      g.drawLine(0, y2, x, y2);
      g.drawLine(rect.getMaxX(), y2, width, y2);
    } else {
      g.drawLine(0, y2, x, y2);
    }
  }
}
