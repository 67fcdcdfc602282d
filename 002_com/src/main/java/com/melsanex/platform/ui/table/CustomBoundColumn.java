/*
 * Shows the numeric value of a user-defined custom column in an ArrowCell: a meter is painted from
 * the row's double value, and the normal text and arrow painting follows on top. The
 * CustomColumn's id serves as both the data key and the sort key, and its name is the header.
 * Being an ArrowCell, this column makes ColumnTable start its polling repaint timer.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

public class CustomBoundColumn extends ArrowCell {
  private CustomColumn customColumn;
  
  public CustomBoundColumn(CustomColumn column) {
    super(column.getId(), column.getName(), column.getWidth(), column.getAlign(), column.getId(), null, true);
    this.customColumn = column;
  }

  @Override
  public boolean isCustom() { return true; }
  
  @Override
  public void paint(FXGraphics2D gc, PropertyBean row, TextStyle style, int rowIndex, CellSize size) {
    // The format rule is looked up once and shared by the meter and the text, so both use the same
    // rule.
    FormatRule format = getFormatRule2(row);
    paintMeter(gc, row.getDouble(dataKey), customColumn, format);
    super.paint(gc, row, style, rowIndex, size, format);
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object row, TextStyle style, int rowIndex, CellSize size) { paint(gc, (PropertyBean)row, style, rowIndex, size); };
}
