/*
 * Draws one indicator value on a chart axis: a filled label with the formatted value and,
 * optionally, a horizontal line and text tag across the chart. updateCoord turns the value into a
 * y coordinate through the owning axis; until it runs, coord stays at -9999. The formatted text
 * and the left and right label shapes are cached. The shapes are dropped when the coordinate, the
 * axis spacing or the text width changes, and are rebuilt on the next paint. paintLine and
 * paintLabel draw into the left and right areas passed in, skipping either one when it is null.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.sdk.common.Bar;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class IndicatorLabel {
  String key;
  /**
   * cachedHeight holds the width of the last discarded text, or -1, so buildText can tell whether
   * the cached shapes still fit.
   */
  double value, coord = -9999, cachedHeight = -1;
  double offset = 0;
  IndicatorInfo info;
  Path2D tagShape, labelShape;
  app.ui3.TextLabel cachedText;
  ChartAxis owner;

  IndicatorLabel(String key, double value, IndicatorInfo info, ChartAxis owner) {
    this.key = key;
    this.value = value;
    this.info = info;
    this.owner = owner;
  }

  public double getCoord() {
    return coord;
  }

  public boolean isSpecial() {
    return key.startsWith("priceGuide:") || key.startsWith("DOM:");
  }

  /**
   * Parses the part after the first colon, so "DOM:42" gives 42; without a colon it returns null.
   */
  public Long getNumericSuffix() {
    int idx = key.indexOf(':');
    if (idx < 0) return null;
    return Util.toLong(key.substring(idx+1), null);
  }

  /**
   * Tests only the given y at the shape's horizontal centre; the right-hand shape is used when
   * both exist.
   */
  public boolean containsY(double y) {
    if (labelShape != null)
      return labelShape.contains(labelShape.getBounds2D().getCenterX(), y);
    else if (tagShape != null)
      return tagShape.contains(tagShape.getBounds2D().getCenterX(), y);
    return false;
  }

  /**
   * When a label colour is set but no text colour, the text is recoloured to contrast with the
   * label. A width change from the previous text drops both shapes so they are rebuilt to fit.
   */
  app.ui3.TextLabel buildText() {
    if (cachedText != null) return cachedText;
    cachedText = ChartUtil.createTextLabel(owner.formatTickValue(value), info.getTextStyle());
    if (info.getTextColor() == null && info.getLabelColor() != null)
      cachedText = cachedText.withColor(UIUtil.contrastColor(Colors.white, info.getLabelColor()));
    if (cachedHeight != cachedText.getWidth()) {
      labelShape = null;
      tagShape = null;
    }
    return cachedText;
  }

  public String getKey() {
    return key;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    if (value == this.value) return;
    this.value = value;
    // Records the old text's width before discarding it, so buildText can compare widths.
    cachedHeight = (cachedText == null ? -1 : cachedText.getWidth());
    cachedText = null;
  }

  public void invalidate() {
    cachedHeight = (cachedText == null ? -1 : cachedText.getWidth());
    cachedText = null;
  }

  public boolean isVisible() {
    return value >= owner.getBottomY() && value <=owner.getTopY();
  }

  /**
   * NaN values keep the old coordinate. Shapes are dropped only when the y or the axis spacing,
   * which is used as the left-side shift, actually changed.
   */
  public void updateCoord() {
    if (Double.isNaN(value)) return;
    double c = owner.valueToY(value);
    if (c == coord && offset == owner.spacing) return;
    coord = c;
    offset = owner.spacing;
    labelShape = null;
    tagShape = null;
  }

  /**
   * All drawing is shifted by the container's x, and the finally block undoes the shift even on
   * the early return when no tag is shown.
   */
  public void paintLine(FXGraphics2D g, Rectangle2D leftR, Rectangle2D rightR) {
    if (Double.isNaN(value) || Double.isNaN(coord))
      return;

    if (!info.isShowLine() && !info.isShowTag())
      return;

    Rectangle2D r = owner.container.getBounds();
    g.translate(r.getX(), 0);
    try {
      if (info.isShowLine()) {
        g.setColor(info.getLineColor());
        g.setStroke(info.getLineStroke());
        double x1 = 0;
        if (leftR != null)
          x1 = leftR.getMaxX();
        // With a right area and last-bar extension, the line starts at the selected bar's end time
        // instead of at the left area's edge.
        if (rightR != null && info.isExtLastBar()) {
          TimeAxis taxis = owner.chart.getTimeAxis();
          Bar show = taxis.getSelectedBar();
          if (show != null)
            x1 = (int) taxis.timeToXCached(show.getEndTime());
        }
        g.drawLine(x1, coord, r.getWidth(), coord);
      }
      if (!info.isShowTag()) return;
      app.ui3.TextLabel topText = ChartUtil.createTextLabel(info.getTag(), info.getTagStyle());
      if (leftR != null) {
        g.translate(leftR.getX()-offset, 0);
        double x = leftR.getMaxX() + 1;
        int h = (int) topText.getHeight();
        double w = topText.getWidth();
        Color bgC = info.getTagBgColor();
        // Without a tag background colour the theme background is used; with neither, no box is
        // drawn.
        if (bgC == null) {
          ChartTheme theme = owner.chart.getChartTheme();
          if (theme != null) bgC = theme.BACKGROUND;
        }
        if (bgC != null) {
          g.setColor(bgC);
          g.fill(UIUtil.createRoundRect(x, coord-h/2-3, w+8, h+4, 4));
        }
        topText.draw(g, x + 4, coord - h / 2);
        g.translate(-(leftR.getX()-offset), 0);
      }
      if (rightR != null) {
        double w = topText.getWidth();
        double x = (r.getMaxX() - w - 10);
        // Tags sit 10 px from the right edge by default, or 5 px from the left, or centred,
        // depending on the tag alignment.
        if (info.getTagAlign() == Enums.Position.LEFT)
          x = (r.getX() + 5);
        else if (info.getTagAlign() == Enums.Position.CENTER)
          x = (r.getCenterX() - w/2);
        int h = (int) topText.getHeight();
        Color bgC = info.getTagBgColor();
        if (bgC == null) {
          ChartTheme theme = owner.chart.getChartTheme();
          if (theme != null) bgC = theme.BACKGROUND;
        }
        if (bgC != null) {
          g.setColor(bgC);
          g.fill(UIUtil.createRoundRect(x, coord-h/2-3, w+8, h+4, 4));
        }
        topText.draw(g, x + 4, coord - h / 2);
      }
    }
    finally {
      g.translate(-r.getX(), 0);
    }
  }

  public void paintLabel(FXGraphics2D g, Rectangle2D leftR, Rectangle2D rightR) {
    if (Double.isNaN(value) || Double.isNaN(coord))
      return;

    app.ui3.TextLabel labelText = buildText();
    int h = (int) labelText.getHeight();

    Color labelColor = IndicatorHome.getLabelColor(info, owner.chart.getChartTheme());
    Color outlineColor = IndicatorHome.getOutlineColor(info);

    if (leftR != null) {
      double y = coord + h / 2 - 1;
      if (y >= owner.getAxisLength())
        y = owner.getAxisLength() - 4;
      if (y < h + 2)
        y = (h + 2);
      g.translate(leftR.getX() - offset, 0);
      // Right-aligns the label in the left area with a 9 px margin.
      double x = leftR.getWidth() - labelText.getWidth() - 9 + leftR.getX();
      if (info.isShowLabel()) {
        if (tagShape == null)
          tagShape = GeometryUtil.createLabelShape(x - 2, coord - h / 2, labelText.getWidth() + 4, h + 1);
        if (labelColor != null) {
          g.setColor(labelColor);
          g.fill(tagShape);
        }
        if (info.isOutlineEnabled()) {
          g.setColor(outlineColor);
          g.setStroke(LineStrokes.SOLID_LINE);
          g.draw(tagShape);
        }
        labelText.draw(g, x, coord - h / 2 + 1);
      }
      g.translate(-(leftR.getX() - offset), 0);
    }

    if (rightR != null) {
      double x = 9;
      double y = coord - h / 2;
      double h2 = y + h + 1;
      double yoff = 0;
      // Shifts a label that straddles an edge of rightR back inside. With rightR spanning 0 to
      // 400, h 12 and coord 398, y is 392 and the bottom is 405, so yoff is -5.
      if (y < rightR.getMaxY() && h2 > rightR.getMaxY())
        yoff = rightR.getMaxY() - h2;
      else if (y < rightR.getY() && h2 > rightR.getY())
        yoff = rightR.getY() - y;
      g.translate(rightR.getX(), yoff);
      if (info.isShowLabel()) {
        Path2D shape = labelShape;
        if (shape == null)
          shape = labelShape = GeometryUtil.createLabelShapeAt(x - 1, y, labelText.getWidth() + 4, h + 1);
        if (labelColor != null) {
          g.setColor(labelColor);
          g.fill(shape);
        }
        if (info.isOutlineEnabled()) {
          g.setColor(outlineColor);
          g.setStroke(LineStrokes.SOLID_LINE);
          g.draw(shape);
        }
        labelText.draw(g, x, coord - h / 2 + 1);
      }
      g.translate(-rightR.getX(), -yoff);
    }
  }

}
