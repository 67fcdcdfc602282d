/*
 * Draws each row's bid price with the price format, the bid style, the bid colour and the bid
 * highlight setting. Its padding is 8 rather than the base 5.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class BidPriceColumn extends OrderBookColumn {

	BidPriceColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "bidPrice", "Bid", 90);
		this.padding=8;
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// There is no bid level at this row when the price is zero.
		if (row.bidPrice==0) return;
		drawCell(g, row.bidPrice, orderBookTable.priceFormat, w, h, orderBookTable.settings.getBidStyle(), orderBookTable.bidPriceColor, null,
			orderBookTable.settings.getBidPriceHighlight(), 0);
	}
}
