/*
 * Draws each row's askSum in the ask style, formatted like a size. Rows without an ask price or
 * with a zero sum stay blank.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class AskSumColumn extends OrderBookColumn {

	AskSumColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "askSum", "Ask Sum", 80);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		if (row.askPrice==0 || row.askSum==0) return;
		drawNumber(g, row.askSum, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getAskStyle());
	}
}
