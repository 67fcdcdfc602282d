/*
 * Right-aligned price cell that compares each new price with the last one stored for the same bean
 * and shows a direction arrow and colour. The renderer is a MeterArrowRenderer with its meter
 * turned off. lastValueMap holds one previous price per bean and is emptied in destroy.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.paint.Color;

public class PriceCell extends BaseCell {
  public PriceCell(TableColumnInfo info, RowFormatSource formatSrc) {
    this(info, null, null, null, formatSrc);
  }

  public PriceCell(TableColumnInfo info, Color bg, Color bg2, Color highlightBg, RowFormatSource formatSrc) {
    super(info, bg, bg2, highlightBg, formatSrc);
    renderer.setAlignment(Pos.CENTER_RIGHT);
  }

  @Override
  public void destroy() {
    super.destroy();
    lastValueMap.clear();
  }

  protected boolean isItemChanged(Object currVal, Object prevVal) {
    // Reports every update as changed, whatever the two values are.
    return true;
  }

  @Override
  protected void format(PropertyBean bean, Object value) {
    // The value is cast and unboxed as a Float.
    float price = (Float)value;

    Float prevPrice = (Float)lastValueMap.get(bean);
    // The first price seen for a bean counts as 0, and 0 means no previous price, so no arrow is
    // shown.
    if (prevPrice == null) prevPrice = 0.0f;
    lastValueMap.put(bean, price);

    MeterArrowRenderer rend = (MeterArrowRenderer)renderer;
    rend.setText(bean.formatPrice(price));
    // A rise from 1.20 to 1.25 shows up and the up colour; an equal price clears the arrow and
    // restores the default text colour.
    if (prevPrice != 0 && prevPrice != price) {
      if (price > prevPrice) {
        rend.setDirection(true);
        if (textColor == null) rend.setTextColor(getPriceUpColor(isDark()));
      }
      else { // < last
        rend.setDirection(false);
        if (textColor == null) rend.setTextColor(getPriceDownColor(isDark()));
      }
    }
    else {
      rend.setDirection(null);
      if (textColor == null) {
        if (isDark()) rend.setTextWhite();
        else rend.setTextBlack();
      }
      // The row format's foreground applies only when no arrow is shown, so a price move keeps its
      // up or down colour.
      if (formatSrc != null) {
        RowFormat rf = formatSrc.getFormat(getTableRow());
        if (rf != null && rf.getForeground() != null) renderer.setTextColor(rf.getForeground());
      }
    }
    rend.postUpdate();
  }

  @Override
  protected TextRenderer createRenderer() {
    // false turns the meter off, so only the text and arrow are drawn.
    return new MeterArrowRenderer(false);
  }

  private Map lastValueMap = new HashMap();
}
