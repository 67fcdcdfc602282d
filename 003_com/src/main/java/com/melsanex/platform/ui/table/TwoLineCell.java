/*
 * Column that stacks two bean properties in one cell. Each line has its own font source,
 * defaulting to BarLayer.defaultStyle, and an explicit font passed to paintValue replaces both.
 * paintValue goes to paintTwoLines, which splits the row's spare height so the pair sits centered.
 * onListChanged adds both property names once, and matchesProperty accepts either one.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarLayer;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.util.TextLayout;

import java.util.List;

public class TwoLineCell extends TableColumn2 {
  String firstProperty, secondProperty;
  CellFontSource firstFontSource, secondFontSource;

  public TwoLineCell(final String name, final String label, final double width, final Align align,
      final String property, final CellFontSource firstFontSource,
      final CellFontSource secondFontSource) {
    super(name, label, width, align, property);
    this.firstFontSource = firstFontSource == null ? (bean
        -> BarLayer.defaultStyle) : firstFontSource;
    this.secondFontSource = secondFontSource == null ? (bean
        -> BarLayer.defaultStyle) : secondFontSource;
    this.padding = 4;
  }

  public boolean matchesProperty(final String name) {
    return CommonUtil.isEqual(name, this.firstProperty) || CommonUtil.isEqual(name, this.secondProperty);
  }

  @Override
  public void onListChanged(final List list) {
    if (!list.contains(this.firstProperty)) {
      list.add(this.firstProperty);
    }
    if (!list.contains(this.secondProperty)) {
      list.add(this.secondProperty);
    }
  }

  public void paintTwoLines(final FXGraphics2D g2, final PropertyBean b,
      final TextStyle font, final int row,
      final CellBounds bounds) {
    // Each line is formatted and laid out separately, so the two lines can use different fonts.
    final TextLayout l = TimeFormat.createTextLayout(b.format(this.firstProperty), font == null ? this.firstFontSource
        .getFont(b) : font);
    final TextLayout l2 = TimeFormat.createTextLayout(b.format(this.secondProperty), font == null ? this.secondFontSource
        .getFont(b) : font);
    // The spare height is cut into sevenths: three above the first line, one between the lines and
    // three below. A row of 40 with lines of 12 and 10 gives space of about 2.57, so the lines
    // start at about 7.71 and 22.29, leaving about 7.71 below.
    final double space = ((table.getRowHeight() - l.getHeight() - l2.getHeight()) / 7.0);
    drawSignedText(g2, bounds, l, 3 * space, this.align, null);
    drawSignedText(g2, bounds, l2, 4 * space + l.getHeight(), this.align, null);
  }

  @Override
  public void paintValue(final FXGraphics2D g2, final Object value, final TextStyle font,
      final int row, final CellBounds bounds) {
    paintTwoLines(g2, (PropertyBean) value, font, row, bounds);
  }
}
