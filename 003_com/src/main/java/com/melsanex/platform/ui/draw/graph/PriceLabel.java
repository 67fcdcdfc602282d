/*
 * Holds one value label on a vertical axis, styled by an IndicatorInfo. It keeps the value, its
 * screen y, a lazily built text layout and cached tag shapes for the price area and the axis area.
 * updateScreenY maps the value through the axis and drops the shapes when y or the axis bottom
 * offset changes. The paint methods rebuild dropped shapes on demand. paintLine draws the
 * horizontal line and an optional tag; paintAxisLabel draws the formatted value inside a tag
 * shape.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.ui.util.TextLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import app.bars.Bar2;

public class PriceLabel {
  String label;
  IndicatorInfo info;
  double value;
  /**
   * Stays -9999 until updateScreenY first maps the value.
   */
  double screenY = -9999;
  /**
   * Holds the width of the layout discarded by setValue or invalidateTextLayout, or -1 if none
   * existed. getTextLayout compares the new width against it.
   */
  double cachedTextHeight = -1;
  /**
   * Axis bottomOffset seen at the last updateScreenY; price-area drawing is shifted left by it.
   */
  double tagShift = 0;
  Path2D labelShape, axisLabelShape;
  TextLayout textLayout;
  VerticalAxis scale;

  PriceLabel(String label, double value, IndicatorInfo info, VerticalAxis scale) {
    this.label = label;
    this.value = value;
    this.info = info;
    this.scale = scale;
  }

  public double getScreenY() {
    return screenY;
  }

  public boolean isSystemLabel() {
    return label.startsWith("priceGuide:") || label.startsWith("DOM:");
  }

  /**
   * Parses the text after the first colon with CommonUtil.toLong, using null as the default; e.g.
   * "DOM:42" gives 42. A label without a colon gives null.
   */
  public Long getNumericSuffix() {
    int idx = label.indexOf(':');
    if (idx < 0) return null;
    return CommonUtil.toLong((Object)label.substring(idx + 1), (Long)null);
  }

  public boolean hitTest(double y) {
    // Tests y at the horizontal centre of a shape, preferring the axis shape. Before any shape is
    // painted, the result is false.
    if (axisLabelShape != null) return axisLabelShape.contains(axisLabelShape.getBounds2D().getCenterX(), y);
    if (labelShape != null) return labelShape.contains(labelShape.getBounds2D().getCenterX(), y);
    return false;
  }

  TextLayout getTextLayout() {
    if (textLayout != null) return textLayout;
    textLayout = TimeFormat.createLayout(scale.formatTick(value), info.getTextStyle());
    // With no text colour but a label colour, the text colour is chosen against the label colour
    // from white.
    if (info.getTextColor() == null && info.getLabelColor() != null) {
      textLayout = textLayout.withColor(UIUtil.textColorFor(Colors.white, info.getLabelColor()));
    }
    // Cached shapes are dropped only when the new text width differs from the discarded layout's
    // width, so a tag resizes only when its text does.
    if (cachedTextHeight != textLayout.getWidth()) {
      axisLabelShape = labelShape = null;
    }
    return textLayout;
  }

  float getFontSize() {
    if (info == null) return 0;
    Font font = info.getFont();
    if (font == null) return 0;
    return font.getSize2D();
  }

  public String getLabel() { return label; }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    // An equal value keeps the layout. NaN never equals itself, so a NaN value always discards it.
    if (value == this.value) return;
    this.value = value;
    cachedTextHeight = textLayout == null ? -1 : textLayout.getWidth();
    textLayout = null;
  }

  public void invalidateTextLayout() {
    cachedTextHeight = textLayout == null ? -1 : textLayout.getWidth();
    textLayout = null;
  }

  public boolean isInRange() {
    return value >= scale.getBottomPixel() && value <= scale.getTopPixel();
  }

  public void updateScreenY() {
    // A NaN value leaves screenY unchanged.
    if (Double.isNaN(value)) return;
    double y = scale.valueToY(value);
    // The early return keeps the cached shapes when neither y nor the bottom offset has moved.
    if (y == screenY && tagShift == scale.bottomOffset) return;
    this.screenY = y;
    tagShift = scale.bottomOffset;
    axisLabelShape = labelShape = null;
  }

  /** Paints the indicator line and its tag in the price bounds and/or the axis bounds. */
  public void paintLine(FXGraphics2D g, Rectangle2D bounds, Rectangle2D axisBounds) {
    if (Double.isNaN(value) || Double.isNaN(screenY)) return;
    if (!(info.isShowLine() || info.isShowTag())) return;

    Rectangle2D pb = scale.pane.getBounds();
    // Everything here is drawn shifted by the pane's x; the finally block undoes this even on the
    // early returns.
    g.translate(pb.getX(), 0);
    try {
      if (info.isShowLine()) {
        Color clr = info.getLineColor();
        if (clr == null) clr = scale.chart.getSettings().getLineColor();
        g.setColor(clr);
        g.setStroke(info.getLineStroke());
        double startX = 0;
        if (bounds != null) startX = bounds.getMaxX();

        // The line starts at the right edge of the price bounds. If the axis is drawn and the
        // indicator extends from the last bar, it starts at the current bar's end pixel instead;
        // either way it runs to the pane width.
        if (axisBounds != null && info.isExtLastBar()) {
          TimeAxis ta = scale.chart.getTimeAxis();
          Bar2 currentBar = ta.getCurrentBar();
          if (currentBar != null) startX = (int)ta.toPixel(currentBar.getEndTime());
        }
        g.drawLine(startX, screenY + 0.5, pb.getWidth(), screenY + 0.5);
      }

      if (!info.isShowTag()) return;
      TextLayout tl = TimeFormat.createLayout(info.getTag(), info.getTagStyle());
      // Handle the price bounds case
      if (bounds != null) {
        g.translate((double)bounds.getX() - tagShift, 0);
        double x = bounds.getMaxX() + 1;
        int tagHeight = tl.getHeight();
        Color bgColor = info.getTagBgColor();
        if (bgColor == null) {
          ChartTheme theme = scale.chart.getTheme();
          if (theme != null) bgColor = theme.BACKGROUND;
        }
        if (bgColor != null) {
          g.setColor(bgColor);
          // The rounded background is 8 px wider and 4 px taller than the text, and the text is
          // inset 4 px. Integer halving of the height matters here; e.g. height 13 puts the box
          // top at screenY - 9.
          g.fill(UIUtil.roundRect(x, screenY - (int)(tagHeight / 2) - 3, tl.getWidth() + 8, tagHeight + 4, 4));
        }
        tl.draw(g, x + 4, screenY - (int)(tagHeight / 2));
        g.translate(-((double)bounds.getX() - tagShift), 0);
      }
      // Handle the axis bounds case
      if (axisBounds == null) return;
      // The axis tag is right-aligned 10 px from the pane's right edge by default, moved 5 px from
      // the left edge for LEFT, or centred for CENTER.
      double x = pb.getMaxX() - tl.getWidth() - 10;
      if (info.getTagAlign() == Enums.Position.LEFT) x = pb.getX() + 5;
      else if (info.getTagAlign() == Enums.Position.CENTER) x = pb.getCenterX() - tl.getWidth() / 2;

      int tagHeight = tl.getHeight();
      Color bgColor = info.getTagBgColor();
      if (bgColor == null) {
        ChartTheme theme = scale.chart.getTheme();
        if (theme != null) bgColor = theme.BACKGROUND;
      }
      if (bgColor != null) {
        g.setColor(bgColor);
        g.fill(UIUtil.roundRect(x, screenY - (int)(tagHeight / 2) - 3, tl.getWidth() + 8, tagHeight + 4, 4));
      }
      tl.draw(g, x + 4, screenY - (int)(tagHeight / 2));
    }
    finally {
      g.translate(-pb.getX(), 0);
    }
  }

  /** Paint the rectangle that contains the axis tick mark value. */
  public void paintAxisLabel(FXGraphics2D g, Rectangle2D bounds, Rectangle2D axisBounds) {
    if (Double.isNaN(value) || Double.isNaN(screenY)) return;
    TextLayout tl = getTextLayout();
    int textHeight = tl.getHeight();

    Color bgColor = IndicatorHome.getLabelColor(info, scale.chart.getTheme());
    Color bdrColor = IndicatorHome.getOutlineColor(info);

    // Handle the price bounds case
    if (bounds != null) {
      double y = screenY + (int)(textHeight / 2) - 1;
      if (y >= scale.getSize()) y = scale.getSize() - 4;
      if (y < textHeight + 2) y = textHeight + 2;
      g.translate((double)bounds.getX() - tagShift, 0);
      // Places the text's right end 9 px before bounds.getX() + bounds.getWidth(), inside the
      // already translated space.
      double x = bounds.getWidth() - tl.getWidth() - 9 + bounds.getX();
      if (info.isShowLabel()) {
        // The tag shape is built once and reused until updateScreenY or a change in text width
        // clears it.
        if (labelShape == null) {
          labelShape = GeomUtil.createTagShape(x - 2, screenY - (int)(textHeight / 2), tl.getWidth() + 4, textHeight + 1);
        }
        if (bgColor != null) {
          g.setColor(bgColor);
          g.fill(labelShape);
        }
        if (info.isOutlineEnabled()) {
          g.setColor(bdrColor);
          g.setStroke(Strokes.SOLID_LINE);
          g.draw(labelShape);
        }
        tl.draw(g, x, screenY - (int)(textHeight / 2) + 1);
      }
      g.translate(-((double)bounds.getX() - tagShift), 0);
    }
    // Handle the axis bounds case
    if (axisBounds == null) return;
    double x = 9;
    double y = screenY - (int)(textHeight / 2);
    double y2 = y + textHeight + 1;
    double yOfs = 0;
    // A label that straddles the bottom or top edge of the axis bounds is pushed inside. E.g. maxY
    // 400, y 392, height 12 gives y2 405 and yOfs -5. A label fully outside is not moved.
    if (y < axisBounds.getMaxY() && y2 > axisBounds.getMaxY()) yOfs = axisBounds.getMaxY() - y2;
    else if (y < axisBounds.getY() && y2 > axisBounds.getY()) yOfs = axisBounds.getY() - y;
    // The offset is applied by translation, so the cached axis shape stays valid when only yOfs
    // changes.
    g.translate(axisBounds.getX(), yOfs);

    if (info.isShowLabel()) {
      Path2D shape = axisLabelShape;
      if (shape == null) shape = axisLabelShape = GeomUtil.createAxisTagShape(x - 1, y, tl.getWidth() + 4, textHeight + 1);
      if (bgColor != null) {
        g.setColor(bgColor);
        g.fill(shape);
      }
      if (info.isOutlineEnabled()) {
        g.setColor(bdrColor);
        g.setStroke(Strokes.SOLID_LINE);
        g.draw(shape);
      }
      tl.draw(g, x, screenY - (int)(textHeight / 2) + 1);
    }
    g.translate(-axisBounds.getX(), -yOfs);
  }
}
