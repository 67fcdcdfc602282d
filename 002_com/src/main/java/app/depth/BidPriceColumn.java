/*
 * Paints the bid price of each book row with the table's volume formatter, using a padding of 8
 * per side instead of the base 5.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class BidPriceColumn extends OrderBookColumn {
	BidPriceColumn(DepthBookTable t){
		super(t, "bidPrice", "Bid", 90);

		padding = 8;
	}

	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// Rows without a bid level carry price 0 and draw nothing.
		if (row.bidPrice == 0) return;

		drawStyledValue(tc, row.bidPrice, table.volumeFormatter, size, 
				table.settings.hasOrderDetail(), table.askStyle, null, table.settings.activeOrder(), 0);
	}
}
