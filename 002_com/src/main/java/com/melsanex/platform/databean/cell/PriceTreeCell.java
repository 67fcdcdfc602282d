/*
 * Shows a price in a tree-table leaf with an up or down arrow and color, found by comparing the
 * new value with the one last shown for the same row bean. The previous value for each bean is
 * kept in lastValueMap, so the comparison carries across updates. A first value, or an unchanged
 * one, gets neutral theme text, which the row format's foreground color may override.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Pos;

public class PriceTreeCell extends BaseTreeCell 
{
  public PriceTreeCell(TableColumnInfo ci, RowFormatSource src) { super(ci,src); renderer.setAlignment(Pos.CENTER_RIGHT); }

  /**
   * Returning true treats every update as a change, so the stored last value and the arrow are
   * refreshed even when the same object is passed in again.
   */
  protected boolean isItemChanged(Object last, Object item) { return true; }


  protected void formatLeaf(Object item, Object value)
  {
    MeterArrowRenderer r = (MeterArrowRenderer)renderer;
    PropertyBean bean = (PropertyBean)item;
    float val = (Float)value;
    Float lastVal = (Float)lastValueMap.get(bean);
    // A missing previous value counts as 0, and the branch below treats 0 as no direction. For
    // example, a first price of 1.25 is stored with no arrow, and a next price of 1.30 is above
    // 1.25, so it shows an up arrow.
    if (lastVal==null) lastVal = 0f;
    lastValueMap.put(bean, val);
    r.setText(bean.formatPrice(val));
    // A real previous price of exactly zero also falls into this neutral branch.
    if (lastVal==0 || lastVal==val) {
      r.setDirection(null);
      if (isDark()) r.setTextWhite();
      else r.setTextBlack();
      if (formatSrc!=null) {
        RowFormat format = formatSrc.getFormat(getTableRow());
        if (format!=null && format.getForeground()!=null)
          renderer.setTextColor(format.getForeground());
      }
    }
    else if (val>lastVal) {
      r.setDirection(Boolean.TRUE); 
      r.setTextColor(BaseCell.getPriceUpColor(isDark()));
    }
    else  {
      r.setDirection(Boolean.FALSE);
      r.setTextColor(BaseCell.getPriceDownColor(isDark()));
    }
    r.postUpdate();
  }

  protected TextRenderer createRenderer() { return new MeterArrowRenderer(false); }

  /**
   * Keyed by the row bean; each entry holds the Float last shown for it.
   */
  Map lastValueMap = new HashMap();
}
