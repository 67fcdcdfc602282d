/*
 * Tree-table cell for double values that sets the renderer's direction from a symmetric band of
 * plus or minus neutralValue, then sets the bean's formatted text. Unlike the float variant, it
 * leaves the text colour on a neutral value as the renderer last had it.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.ObservableBean;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.geometry.Pos;

public class UpDownTreeDoubleCell extends BaseTreeCell {
  double neutralValue = 0.0f;

  public UpDownTreeDoubleCell(TableColumnInfo colInfo, double neutralValue, RowFormatSource rowSrc) {
    super(colInfo, rowSrc);
    this.neutralValue = neutralValue;
    renderer.setAlignment(Pos.CENTER_RIGHT);
  }

  @Override
  protected void formatLeaf(Object bean, Object value) {
    // The cast holds because createRenderer returns an UpDownCellRenderer. The value must be a
    // Double or the next unboxing cast throws.
    UpDownCellRenderer renderer = (UpDownCellRenderer)this.renderer;
    double dval = (double)value;
    // Strict comparisons, so with neutralValue 0 a value of 0 is neutral.
    if (dval > neutralValue) renderer.setDirection(true);
    else if (dval < -neutralValue) renderer.setDirection(false);
    else {
      renderer.setDirection(null);
    }
    // The displayed text is formatted from the bean property, so value only decides the direction.
    renderer.setText(((ObservableBean)bean).format(getProperty()));
    renderer.postUpdate();
  }

  @Override
  protected TextRenderer createRenderer() { return new UpDownCellRenderer(); }
}
