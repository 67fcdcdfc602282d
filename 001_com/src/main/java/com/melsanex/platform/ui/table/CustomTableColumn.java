/*
 * Wraps a user-defined CustomColumn as a table column. The column id serves as both the property
 * and the color key. Every row paint goes through paintCustom, which passes the value from
 * getValue to the inherited paintCell, and the column reports itself as custom.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.sdk.common.TextStyle;

public class CustomTableColumn extends PnlCell
{
 public CustomTableColumn(CustomColumn col)
 {
   super(col.getId(), col.getName(), col.getWidth(), col.getAlign(), col.getId(), 0, null);
 }

 @Override
 public boolean isCustom() { return true; }

 @Override
 public void paintCustom(FXGraphics2D gr, PropertyBean t, TextStyle rowStyle, int rowNum, double w, double h) {
   super.paintCell(gr, t, rowStyle, rowNum, w, h, getValue(t));
 }

 @Override
 public void paintValue(FXGraphics2D gr, Object row, TextStyle rowStyle, int rowNum, double w, double h) {
   paintCustom(gr, (PropertyBean) row, rowStyle, rowNum, w, h);
 }
}
