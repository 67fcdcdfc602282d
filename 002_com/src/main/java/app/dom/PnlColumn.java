/*
 * Table column that shows, for each price row, the profit or loss the open position would have at
 * that price. Profit and loss cells are filled with the matching color, and the text is
 * right-aligned.
 */
package app.dom;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

import java.awt.Color;

/** Profit/loss of the open position at each price level. */
class PnlColumn extends DomColumn {
    final DomTable indicator;

    PnlColumn(DomTable t) {
        super(t, "pl", ChartUtil.getMessage("LBL_PNL"), 90);
        indicator = t;
    }

    @Override
    protected String labelFor(PriceLevel pl) {
        // With no position quantity or no average price there is nothing to show.
        if (indicator.positionQty == 0 || indicator.positionAvgPrice == 0) return "";
        MWInstrument instr = indicator.getInstrument();
        if (instr == null) return "";
        // The instrument turns the price difference and quantity into a P/L in the base currency.
        // Example: average 100, row 102, quantity 5 passes a difference of 2 with quantity 5.
        double pl2 = instr.calcPnLAndConvert(pl.price - indicator.positionAvgPrice, indicator.positionQty, indicator.getBaseCurrency2());
        return indicator.currencyFormat.format(pl2);
    }

    public void drawCell(FXGraphics2D g, PriceLevel pl, TextStyle style, int col, CellSize size) {
        if (indicator.positionQty == 0 || indicator.positionAvgPrice == 0) return;
        MWInstrument instr = indicator.getInstrument();
        if (instr == null) return;
        double pl2 = instr.calcPnLAndConvert(pl.price - indicator.positionAvgPrice, indicator.positionQty, indicator.getBaseCurrency2());
        // Zero P/L rows, such as the row at the average price, are left blank.
        if (pl2 == 0) return;
        Color c = pl2 > 0 ? indicator.settings.getProfitColor():indicator.settings.getLossColor();
        fillCell(g, c, size, col);
        drawText(g, indicator.currencyFormat.format(pl2), size, Enums.Align.RIGHT);
    }

    @Override
    public void drawCell(FXGraphics2D g, Object item, TextStyle style, int col, CellSize size) {
        drawCell(g, (PriceLevel)item, style, col, size);
    }
}
