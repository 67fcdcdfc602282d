/*
 * Draws the bid-side market-maker names, the comma-joined symbols built in OrderBookRow, as
 * right-aligned text in a column 100 wide.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;

class BidMarketMakersColumn extends OrderBookColumn {

	BidMarketMakersColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "bidMM", BarFactory.getString("LBL_BID_MM_NAME"), 100);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// A zero bid price means the row has no bid level, so nothing is drawn.
		if (row.bidPrice==0) return;
		drawText(g, row.bidMarketMakers, w, h, Align.RIGHT);
	}
}
