/*
 * Paints the running bid sum of a row through the table's value formatter.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class BidSumColumn extends OrderBookColumn {

	BidSumColumn(DepthBookTable t){
		super(t, "bidSum", "Bid Sum", 80);
	}
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// Rows with no bid level or a zero sum leave the cell blank, so zeros are never printed.
		if (row.bidPrice == 0 || row.bidSum == 0) return;

		drawValue(tc, row.bidSum, v -> table.formatValue(v), size, table.settings.bidPriceStyle());

	}

	

}
