/*
 * Draws each row's bidSum formatted like a size, in the bid size style rather than the plain bid
 * style. The cell is blank when the bid price or the sum is zero.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class BidSumColumn extends OrderBookColumn {

	BidSumColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "bidSum", "Bid Sum", 80);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		if (row.bidPrice==0 || row.bidSum==0) return;
		drawNumber(g, row.bidSum, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getBidSizeStyle());
	}
}
