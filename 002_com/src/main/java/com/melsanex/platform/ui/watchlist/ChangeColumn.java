/*
 * Paints a watch-list cell whose background is tinted up or down by the entry's change value,
 * measured in whole ticks of the ticker's minimum tick, and then lets the base cell draw the text
 * on top. The generic paint override casts every entry to WLEntry and routes it into paintEntry.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;

class ChangeColumn extends BaseCell2 {
  public ChangeColumn(TableColumnInfo col) {
    // The column's property string is passed both as the cell id and as the field id.
    this(col.getProperty(), col.getLabel(), col.getWidth(), col.getAlignEnum(), col.getProperty());
  }
  
  public ChangeColumn(String id, String label, double width, Align align, String fid) {
    super(id, label, width, align, fid, null);
  }
  
  protected void paintEntry(FXGraphics2D g, WLEntry entry, TextStyle baseStyle, int row, CellSize size, FormatRule rule) {
    // The value is read under sortKey and converted to a double.
    double change = Util.toDouble(entry.getProperty(sortKey));
    LiveTicker ticker = entry.getTicker();
    // An entry with no live ticker returns before super.paint, so its cell stays blank, with no
    // text either.
    if (ticker == null) return;
    double tick = ticker.getMinTick();
    
    // Changes smaller than one tick are not highlighted
    change = Util.round(change, tick);
    
    Color highlight = null;

    // The thresholds are whole ticks: with a tick of 0.25, a rounded change of 0.25 or more gets
    // the up color, -0.25 or less gets the down color, and 0 stays untinted.
    if (change >= tick)
      highlight = AppConfig.getTableSettings().getUpBgColor();
    else if (change <= -tick)
      highlight = AppConfig.getTableSettings().getDownBgColor();

    if (highlight != null) {
      g.setColor(highlight);
      // The rounded rectangle is inset 2 px from the left and 1 px from the top, is trimmed on the
      // right and bottom, and has 6 px corner arcs.
      g.fillRoundRect(2, 1, (int)size.getWidth()-2, (int)size.getHeight()-3, 6, 6);
    }
    // Called after the fill so the text lands on top of the highlight.
    super.paint(g, entry, baseStyle, row, size, rule);
  }
  
  @Override
  protected void paint(FXGraphics2D g, PropertyBean entry, TextStyle baseStyle, int row, CellSize size, FormatRule rule) {
    paintEntry(g, (WLEntry)entry, baseStyle, row, size, rule);
  }
}
