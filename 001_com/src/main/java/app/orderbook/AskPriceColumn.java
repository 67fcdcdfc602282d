/*
 * Draws each row's ask price with the controller's price format, the ask style, the ask colour and
 * the ask highlight setting, using a padding of 8 instead of the base 5.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class AskPriceColumn extends OrderBookColumn {
	TextStyle textStyle;

	AskPriceColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "askPrice", "Ask", 90);
		this.padding=8;
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// Zero means there is no ask level at this row, so nothing is drawn.
		if (row.askPrice==0) return;
		drawCell(g, row.askPrice, orderBookTable.priceFormat, w, h, orderBookTable.settings.getAskStyle(), orderBookTable.askPriceColor, null, orderBookTable.settings.getAskPriceHighlight(), 0);
	}
}
