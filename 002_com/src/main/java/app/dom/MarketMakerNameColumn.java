/*
 * Table column that draws each price level's order label as plain text.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class MarketMakerNameColumn extends DomColumn {

  MarketMakerNameColumn(DomTable t) {
      super(t, "mmName", ChartUtil.getMessage("LBL_MM_NAME"), 100);
  }

  public void drawCell(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize sz) {
      drawText(g, pl.getOrderLabel(), sz);
  }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        // This casts the generic cell item to PriceLevel and uses the typed drawCell.
        drawCell(g, (PriceLevel)item, style, col, size);
    }
}
