/*
 * A table cell that shows a float with a direction arrow. Values above neutralValue point up and
 * values below its negative point down. Values in between get neutral theme text, which the row
 * format's foreground may override. The text comes from the bean's formatting of the column
 * property.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.geometry.Pos;

public class UpDownCell extends BaseCell 
{
  public UpDownCell(TableColumnInfo ci, float neutralValue, RowFormatSource source) 
  { 
    super(ci,source); 
    this.neutralValue = neutralValue;
    renderer.setAlignment(Pos.CENTER_RIGHT);
  }
  
  protected void format(PropertyBean item, Object value) 
  { 
    UpDownCellRenderer r = (UpDownCellRenderer)renderer;
    float val = (Float)value;
    // Example with a band of 0.00001: 0.00002 is up, -0.00002 is down and 0.000005 is neutral.
    // With a band of 0, any positive value is up.
    if (val>neutralValue) r.setDirection(Boolean.TRUE);
    else if (val<-neutralValue) r.setDirection(Boolean.FALSE);
    else {
      r.setDirection(null);
      if (isDark()) renderer.setTextWhite();
      else renderer.setTextBlack();
      if (formatSrc!=null) {
        RowFormat format = formatSrc.getFormat(getTableRow());
        if (format!=null && format.getForeground()!=null)
          renderer.setTextColor(format.getForeground());
      }
    }
    // The text is set after the direction, so postUpdate redraws everything once.
    r.setText(item.format(getProperty()));
    r.postUpdate();
  }

  protected TextRenderer createRenderer() { return new UpDownCellRenderer(); }
  
  float neutralValue = 0f;
}
