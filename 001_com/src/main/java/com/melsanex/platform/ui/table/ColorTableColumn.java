/*
 * Paints each cell of this column as a solid block of the java.awt.Color found in the row's
 * property, in place of text. The row is read as a PropertyBean by the column's property name, and
 * a null or non-Color value leaves the cell unpainted. The color either fills the whole cell or a
 * centred square.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;

public class ColorTableColumn extends TableColumn2
{
 private boolean fillFullWidth;
 
 public ColorTableColumn(TableColumnInfo col)
 {
   this(col.getProperty(), col.getLabel(), col.getWidth(), col.getProperty(), true);
 }

 public ColorTableColumn(String property, String label, double w, String color, boolean fillFullWidth)
 {
   super(property, label, w, Enums.Align.RIGHT, color);
   // Wider inner padding than the base default of 2.
   this.padding = 4.0;
   this.fillFullWidth = fillFullWidth;
 }

 public void paintColorSwatch(FXGraphics2D g, PropertyBean data, TextStyle rowStyle, int row, double w, double h)
 {
   Object val = data.getProperty(property);
   if (val == null || !(val instanceof Color)) return;
   g.setColor((Color)val);
   if (fillFullWidth)
     g.fill(UIUtil.createRect(0, 0, getWidth(), h));
   else
   {
     // The square's side is the shorter cell side minus 20, never below 10. For a 60 by 24 cell,
     // 24 - 20 gives 4, which is raised to 10 and drawn at x 25, y 7.
     double len = Math.max(Math.min(w, h) - 20, 10);
     g.fill(UIUtil.createRect((w - len) / 2, (h - len) / 2, len, len));
   }
 }

 @Override
 public void paintValue(FXGraphics2D g, Object row, TextStyle rowStyle, int rowNum, double w, double h) {
   paintColorSwatch(g, (PropertyBean)row, rowStyle, rowNum, w, h); }
}
