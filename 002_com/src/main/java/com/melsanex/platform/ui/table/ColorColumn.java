/*
 * Paints a table cell from a java.awt.Color stored on the row's bean under the column's data key,
 * either filling the whole cell or drawing a centered square inside it. The generic drawCell
 * overload casts its value to PropertyBean and hands it to the bean-based one.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;

public class ColorColumn extends TableColumn2
{
  private boolean fillCell;

  public ColorColumn(TableColumnInfo ci) { this(ci.getProperty(), ci.getLabel(), ci.getWidth(), ci.getProperty(), true); }

  public ColorColumn(String property, String label, double width, String sortField, boolean fillCell)
  {
    super(property, label, width, Enums.Align.RIGHT, sortField);
    this.padding = 4;
    this.fillCell = fillCell;
  }

  public void drawCell(FXGraphics2D g, PropertyBean bean, TextStyle style, int y, CellSize size)
  {
    Object obj = bean.getProperty(dataKey);
    // A missing value or one that is not a Color leaves the cell unpainted.
    if (obj == null || !(obj instanceof Color)) return;
    g.setColor((Color)obj);
    if (fillCell)
      g.fill(UIUtil.createRect(0, 0, getWidth(), size.getHeight()));
    else
    {
      // The square's side is the smaller cell dimension minus 20, floored at 10. A 60x24 cell
      // gives 4, which is raised to 10 and drawn at (25, 7).
      double c = Math.min(size.getWidth(), size.getHeight()) - 20;
      c = Math.max(c, 10);
      g.fill(UIUtil.createRect((size.getWidth() - c)/2.0, (size.getHeight() - c)/2.0, c, c));
    }
  }

  @Override
  public void drawCell(FXGraphics2D g, Object valObj, TextStyle style, int y, CellSize size) { drawCell(g, (PropertyBean)valObj, style, y, size); }
}
