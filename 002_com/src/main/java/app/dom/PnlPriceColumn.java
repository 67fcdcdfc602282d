/*
 * Shows, for each price level, the per-unit profit or loss the open position would have if closed
 * at that level, measured from the position's average entry price. A long position gains above the
 * average and a short one gains below it. labelFor gives the formatted figure, and drawPnl paints
 * the cell in the positive or negative color with that figure right-aligned. drawCell hands table
 * rendering to drawPnl.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;

class PnlPriceColumn extends DomColumn {
  final DomTable study;

  PnlPriceColumn(DomTable table) {
    study = table;
    super(table, "plPrice", ChartUtil.getString("LBL_PNL_PRICE"), 90);
  }

  @Override
  protected String labelFor(PriceLevel level) {
    // With no position or no average price there is nothing to measure against, so the cell stays
    // blank.
    if (study.positionQty == 0 || study.positionAvgPrice == 0)
      return "";
    MWInstrument inst = study.getInstrument();
    if (inst == null)
      return "";
    // Long 2 at an average of 100.0: the level 101.5 gives +1.5. A short at the same average gives
    // -1.5, because the sign flips with the side.
    float pnl = (study.positionQty > 0 ?
        level.price - study.positionAvgPrice :
          study.positionAvgPrice - level.price);
    return inst.formatShort(pnl);
  }

  public void drawPnl(FXGraphics2D gc, PriceLevel level, TextStyle ts, int row, CellSize size) {
    if (study.positionQty == 0 || study.positionAvgPrice == 0)
      return;
    float pnl = (study.positionQty > 0 ? 
      level.price - study.positionAvgPrice :
        study.positionAvgPrice - level.price);
    // The row at exactly the average price has a zero difference and is left unpainted.
    if (pnl == 0)
      return;
    Color bg = (pnl > 0 ? study.settings.getPositiveColor() : study.settings.getNegativeColor());
    fillBackground(gc, bg, size, row);
    drawText(gc, study.ticker.getInstrument().formatShort(pnl), size, Enums.Align.RIGHT);
  }

  @Override
  public void drawCell(FXGraphics2D gc, Object obj, TextStyle ts, int row, CellSize size) {
    drawPnl(gc, (PriceLevel) obj, ts, row, size);
  }
}
