/*
 * Shows a user-defined custom column as plain formatted text, using the CustomColumn's id as both
 * data key and sort key and its name as header.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

public class CustomTextColumn extends BaseCell2 {
  public CustomTextColumn(CustomColumn column) { super(column.getId(), column.getName(), column.getWidth(), column.getAlign(), column.getId(), null); }

  @Override
  public boolean isCustom() { return true; }

  @Override
  public void paint(FXGraphics2D gc, PropertyBean row, TextStyle style, int rowIndex, CellSize size) {
    // Applies the row's format rule to the normal text painting.
    super.paint(gc, row, style, rowIndex, size, getFormatRule2(row));
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object row, TextStyle style, int rowIndex, CellSize size) { paint(gc, (PropertyBean)row, style, rowIndex, size); };
}
