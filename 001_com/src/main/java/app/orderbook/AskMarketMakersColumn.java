/*
 * Draws the ask-side market-maker names as left-aligned text in a column 100 wide, whose title
 * comes from a localized label.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;

class AskMarketMakersColumn extends OrderBookColumn {

	AskMarketMakersColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "askMM", BarFactory.getString("LBL_ASK_MM_NAME"), 100);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// An ask price of zero marks a row with no ask level, so the cell stays empty.
		if (row.askPrice==0) return;
		drawText(g, row.askMarketMakers, w, h, Align.LEFT);
	}
}
