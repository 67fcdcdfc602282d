/*
 * Paints a watch-list text cell with a rounded up or down colour behind it, chosen by comparing a
 * value derived from the cell's property with the ticker's minimum tick. The table calls
 * paintCellWithRule, which routes to paintCell; paintCell draws the background and then hands text
 * drawing to the superclass's paintCellWithRule.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellBounds;
import com.melsanex.platform.ui.table.TextCell;

import java.awt.Color;

/** Highlights the cell based on changes in the value */
@SuppressWarnings("restriction")
class ChangeHighlightCell extends TextCell
{
  /**
   * Builds the cell from column metadata, using the column's property as both the cell name and
   * the key.
   */
  public ChangeHighlightCell(TableColumnInfo tci)
  {
    this(tci.getProperty(), tci.getLabel(), tci.getWidth(), tci.getAlignEnum(), tci.getProperty());
  }

  public ChangeHighlightCell(String name, String header, double width, Enums.Align align, String key)
  {
    super(name, header, width, align, key, null);
  }

  /**
   * Reads the cell's own property as a double and passes it with the ticker's minimum tick to
   * CommonUtil.ticksBetween. A result of at least one min tick picks the up colour, at most minus
   * one min tick picks the down colour, and anything between leaves no background. When the entry
   * has no ticker the method returns early, so neither background nor text is painted.
   */
  protected void paintCell(FXGraphics2D gc, WLEntry entry, TextStyle style, int row,
      CellBounds bnds, FormatRule rule)
  {
    double lastValue = CommonUtil.toDouble(entry.getProperty(name));

    LiveTicker lt = entry.getTicker();
    if (lt == null) return;
    double diff = CommonUtil.ticksBetween(lastValue, lt.getMinTick());
    Color hl = null;
    if (diff >= lt.getMinTick()) hl = PlatformSettings.getTableSettings().getUpColor();
    else if (diff <= -lt.getMinTick()) hl = PlatformSettings.getTableSettings().getDownColor();

    if (hl != null)
    {
      gc.setColor(hl);
      // Insets the rounded rectangle by 2 pixels on the left and 1 at the top, with 6-pixel corner
      // arcs.
      gc.fillRoundRect(2, 1, (int)bnds.getWidth()-2, (int)bnds.getHeight()-3, 6, 6);
    }
    // Calls the superclass's version directly, because calling this class's override would
    // re-enter paintCell without end.
    super.paintCellWithRule(gc, entry, style, row, bnds, rule);
  }

  @Override
  protected void paintCellWithRule(FXGraphics2D gc, PropertyBean bean, TextStyle style, int row,
      CellBounds bnds, FormatRule rule)
  {
    // Assumes every bean passed to this cell is a WLEntry; any other PropertyBean fails the cast.
    paintCell(gc, (WLEntry)bean, style, row, bnds, rule);
  }
}
