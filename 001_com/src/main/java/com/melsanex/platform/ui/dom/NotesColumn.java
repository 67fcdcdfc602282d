/*
 * Paints a note for each DOM row. It first looks in the view's notes grouped by price, widening
 * the search to any price inside a multi-tick row, and otherwise falls back to the first item the
 * model reports for the row. Each path fills the background when enabled and draws the item's text
 * with the notes alignment.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class NotesColumn extends DomColumn {
  final DomModel dom;
  
  NotesColumn(DomModel dom) {
    super(Objects.requireNonNull(dom), "notes", BarFactory.getString("LBL_NOTES", new Object[0]), 100);
    this.dom = dom;
  }

  public void paint(FXGraphics2D g, DomRow r, TextStyle style, int colWidth, double x, double h) {
    Map<Float, List<DomItem>> map = dom.view.getNotesByPrice();
    if (map != null) {
      List<DomItem> list = map.get(r.price);
      DomItem item = (DomItem)CommonUtils.first(list);
      // a row may cover several ticks, so look for a note at any price inside it
      if (item == null && dom.ticksPerRow > 1) {
        for(var key : map.keySet()) {
          if (dom.rowContains(r, key)) {
            list = map.get(key);
            item = (DomItem)CommonUtils.first(list);
            if (item != null) break;
          }
        }
      }
      // A note found here ends painting, so the model's items are not drawn for this row even when
      // it has some.
      if (item != null) {
        Color fill = item.getBackground().isEnabled() ? item.getBackground().getColor() : null;
        fillBackground(g, fill, x, h, -1);
        if (!CommonUtils.isEmpty(item.getText())) drawStyledText(g, item.getText(), x, h, dom.settings.getNotesAlign(), null, fill);          
        return;
      }      
    }
    
    // Reached when the notes map is null or holds no note for this row.
    DomItem item = (DomItem)CommonUtils.first(dom.getItems(r));
    if (item == null) return;
    
    ColorInfo clr = item.getBackground();
    if (clr.isEnabled()) fillBackground(g, clr.getValue(), x, h, colWidth);
    if (!CommonUtils.isEmpty(item.getText())) {
      TextStyle ts = item.getTextInfo().isEnabled() ? item.getTextInfo().getTextStyle() : null;
      ColorInfo tfrc = null;
      // The text color is wrapped in a ColorInfo only when an enabled style sets a color;
      // otherwise null is passed.
      if (ts != null && ts.getColor() != null) tfrc = new ColorInfo(ts.getColor());
      drawColoredText(g, item.getText(), x, h, dom.settings.getNotesAlign(), ts, clr.isEnabled() ? clr.getValue() : null, tfrc);
    }      
  }

  @Override
  public void paint(FXGraphics2D g, Object o, TextStyle style, int colWidth, double x, double h) {
    paint(g, (DomRow)o, style, colWidth, x, h);
  }
}
