/*
 * Paints each row's bid value, which is size times price, as a right-aligned integer, and the bid
 * value total in the totals row.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class BidValueColumn extends OrderBookColumn {	
	
	BidValueColumn(DepthBookTable t) {
		super(t, "bidValue", "Bid Value", 90);
	}

	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// An empty bid side or a zero value leaves the cell blank.
		if (row.bidPrice == 0 || row.bidValue == 0) return;
		
		// Passes no style, colour or text colour and a minX of 0, so the number is drawn with the
		// plain right alignment.
		drawAlignedStyledValue(tc, row.bidValue, v -> table.integerFormat.format(v), size, Align.RIGHT, null, null, null, 0);
	}

	@Override
	public void paintTotal(FXGraphics2D tc, CellSize size) {
		drawAlignedTotal(tc, table.totals.bidValue(), v -> table.integerFormat.format(v), size, 
				Align.RIGHT, table.getHeaderTextStyle());
	}
}
