/*
 * Draws the bid size for each row and puts the total bid size in the footer, with every number
 * formatted by formatSize. When size bars are on, a bar measured against maxBidSize is drawn under
 * each number.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class BidSizeColumn extends OrderBookColumn {

	BidSizeColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "bidSize", "Bid Size", 80);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// The background is filled first, so it is painted even on rows that return early below.
		if (orderBookTable.settings.getBidSizeBackground().isEnabled()) {
			g.setColor(orderBookTable.settings.getBidSizeBackground().getValue());
			g.fillRect(0, 0, w, h);
		}

		// Price and size are checked separately, and either being zero leaves only the background.
		if (row.bidPrice==0) return;
		if (row.bidSize==0) return;
		if (orderBookTable.settings.isShowSizeBars()) {
			// Both style arguments are the bid size style, and the bar's fill is derived from the
			// bid bar colour and jdx.
			drawBar(g, w, h, orderBookTable.settings.getBidSizeStyle(), orderBookTable.settings.getBidSizeStyle(), row.bidSize, orderBookTable.maxBidSize,
					0, barFill(orderBookTable.settings.getBidBarColor(), jdx));
		}
		drawNumber(g, row.bidSize, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getBidSizeStyle());
	}

	@Override
	public void drawFooter(FXGraphics2D g, double w, double h) {
		drawFooterNumber(g, orderBookTable.totals.bidSize, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getBidSizeStyle(), orderBookTable.getFooterStyle());
	}

}
