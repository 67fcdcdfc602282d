/*
 * Shows a user-defined custom column as a meter drawn from the row's double value, with the
 * formatted text painted over it. It uses the CustomColumn's id as data key and sort key and its
 * name as header. It extends BaseCell2, not ArrowCell, so it does not start ColumnTable's polling
 * timer.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

public class CustomValueColumn extends BaseCell2 {
  private CustomColumn customColumn;
  
  public CustomValueColumn(CustomColumn column) {
    super(column.getId(), column.getName(), column.getWidth(), column.getAlign(), column.getId(), null);
    this.customColumn = column;
  }

  @Override
  public boolean isCustom() { return true; }

  @Override
  public void paint(FXGraphics2D gc, PropertyBean row, TextStyle style, int rowIndex, CellSize size) {
    // One format rule serves the meter and the text, so both agree on the colours for a row.
    FormatRule format = getFormatRule2(row);
    paintMeter(gc, row.getDouble(dataKey), customColumn, format);
    super.paint(gc, row, style, rowIndex, size, format);
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object row, TextStyle style, int rowIndex, CellSize size) { paint(gc, (PropertyBean)row, style, rowIndex, size); };
}
