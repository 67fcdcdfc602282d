/*
 * Tree-table cell for float values that sets the renderer's direction from a symmetric neutral
 * band. For a neutral value it also resets the text colour, first to the theme default and then to
 * the row format's foreground if one is given. The reset matters because the renderer turns text
 * white whenever it draws a direction and never turns it back.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.ObservableBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.geometry.Pos;

public class UpDownTreeCell extends BaseTreeCell {
  float neutralValue = 0.0f;

  public UpDownTreeCell(TableColumnInfo colInfo, float neutralValue, RowFormatSource rowSrc) {
    super(colInfo, rowSrc);
    this.neutralValue = neutralValue;
    renderer.setAlignment(Pos.CENTER_RIGHT);
  }

  @Override
  protected void formatLeaf(Object bean, Object value) {
    UpDownCellRenderer renderer = (UpDownCellRenderer)this.renderer;
    // Unboxing cast: the value must be a Float, and any other type, a Double included, throws
    // ClassCastException.
    float fval = (float)value;
    // Strict comparisons: values on the band edge, including 0 when neutralValue is 0, are
    // neutral.
    if (fval > neutralValue) renderer.setDirection(true);
    else if (fval < -neutralValue) renderer.setDirection(false);
    else {
      renderer.setDirection(null);
      if (isDark()) renderer.setTextWhite();
      else renderer.setTextBlack();
      if (formatSrc != null) {
        // A row format foreground overrides the theme colour chosen just above.
        RowFormat rf = formatSrc.getFormat(getTableRow());
        if (rf != null && rf.getForeground() != null) this.renderer.setTextColor(rf.getForeground());
      }
    }
    // The text comes from the bean's own formatting of the column property, not from value.
    renderer.setText(((ObservableBean)bean).format(getProperty()));
    renderer.postUpdate();
  }

  @Override
  protected TextRenderer createRenderer() { return new UpDownCellRenderer(); }
}
