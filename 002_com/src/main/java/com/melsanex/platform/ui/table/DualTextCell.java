/*
 * Draws two formatted bean values stacked in one table cell. Each value has its own font provider,
 * defaulting to TextStyles.SMALL, unless the caller passes one style for both. setData registers
 * both keys once each.
 */
package com.melsanex.platform.ui.table;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.TextStyles;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

import java.util.List;

/**
 * Table cell that draws two string values.
 */
public class DualTextCell extends TableColumn2
{
  String primaryKey;
  String secondaryKey;

  FontProvider primaryFontProvider;
  FontProvider secondaryFontProvider;

  public DualTextCell(String name, String label, double w, Align a, String dataKey, FontProvider primaryFontProvider, FontProvider secondaryFontProvider)
  {
    super(name, label, w, a, dataKey);
    this.primaryFontProvider = (primaryFontProvider == null) ? (pb) -> { return TextStyles.SMALL; } : primaryFontProvider;
    this.secondaryFontProvider = (secondaryFontProvider == null) ? (pb) -> { return TextStyles.SMALL; } : secondaryFontProvider;
    padding = 4;
  }

  public boolean matchesKey(String key)
  {
    // Reports whether a changed key affects either of the two values.
    return Util.compare(key, primaryKey) || Util.compare(key, secondaryKey);
  }

  @Override
  public void setData(List data)
  {
    if (!data.contains(primaryKey)) data.add(primaryKey);
    if (!data.contains(secondaryKey)) data.add(secondaryKey);
  }

  public void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int row, CellSize size)
  {
    TextLabel lbl1 = ChartUtil.createLabel(bean.format(primaryKey), (textStyle != null) ? textStyle : primaryFontProvider.getFont(bean));
    TextLabel lbl2 = ChartUtil.createLabel(bean.format(secondaryKey), (textStyle != null) ? textStyle : secondaryFontProvider.getFont(bean));
    // The spare row height is split into 7 units: 3 above the first label, 1 between the labels
    // and 3 below. With a row height of 40 and labels 12 and 10 high, the unit is 18/7 ≈ 2.57. The
    // first label sits at 7.71 and the second at 22.29, leaving 7.71 below.
    double unitHeight = (table.getRowHeight() - lbl1.getHeight() - lbl2.getHeight())/7;
    drawText(g, size, lbl1, unitHeight*3, align, null);
    drawText(g, size, lbl2, unitHeight*4+lbl1.getHeight(), align, null);
  }

  @Override
  public void drawCell(FXGraphics2D g, Object obj, TextStyle textStyle, int row, CellSize size)
  {
    paint(g, (PropertyBean)obj, textStyle, row, size);
  }
}
