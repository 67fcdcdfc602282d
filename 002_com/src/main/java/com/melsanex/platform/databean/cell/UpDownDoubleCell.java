/*
 * Table cell for double values that sorts each value into up, down or neutral against a symmetric
 * band of plus or minus neutralValue. It passes that to its UpDownCellRenderer, sets the bean's
 * formatted text and posts an update.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import javafx.geometry.Pos;

public class UpDownDoubleCell extends BaseCell {
  double neutralValue = 0.0f;

  public UpDownDoubleCell(TableColumnInfo colInfo, double neutralValue, RowFormatSource rowSrc) {
    super(colInfo, rowSrc);
    this.neutralValue = neutralValue;
    renderer.setAlignment(Pos.CENTER_RIGHT);
  }

  @Override
  protected void format(PropertyBean bean, Object value) {
    // The cast holds because createRenderer always builds an UpDownCellRenderer.
    UpDownCellRenderer renderer = (UpDownCellRenderer)this.renderer;
    double dval = (double)value;
    // With neutralValue 0.5: 0.7 is up, -0.7 is down, and 0.3, 0.5 and -0.5 are neutral because
    // both tests are strict.
    if (dval > neutralValue) renderer.setDirection(true);
    else if (dval < -neutralValue) renderer.setDirection(false);
    else renderer.setDirection(null);
    renderer.setText(bean.format(getProperty()));
    renderer.postUpdate();
  }

  @Override
  protected TextRenderer createRenderer() { return new UpDownCellRenderer(); }
}
