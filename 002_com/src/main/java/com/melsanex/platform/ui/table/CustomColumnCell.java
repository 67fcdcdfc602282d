/*
 * Column for a user-defined CustomColumn, whose id serves as both data key and sort key. Every
 * paint, including the generic drawCell path, casts the value to PropertyBean and passes the
 * bean's rule from getFormatRule2 into the inherited threshold painting.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

public class CustomColumnCell extends ThresholdColumn
{
  public CustomColumnCell(CustomColumn col) { super(col.getId(), col.getName(), col.getWidth(), col.getAlign(), col.getId(), 0, null); }

  @Override
  public boolean isCustom() { return true; }

  @Override
  public void paint(FXGraphics2D g, PropertyBean bean, TextStyle textStyle, int y, CellSize size)
  {
    super.paint(g, bean, textStyle, y, size, getFormatRule2(bean));
  }

  @Override
  public void drawCell(FXGraphics2D g, Object valObj, TextStyle style, int y, CellSize size)
  {
    paint(g, (PropertyBean)valObj, style, y, size);
  }
}
