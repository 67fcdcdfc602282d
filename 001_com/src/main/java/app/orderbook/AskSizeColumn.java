/*
 * Draws the ask size for each row and the total ask size in the footer, both formatted by
 * formatSize. When size bars are enabled, the number sits over a bar scaled against the
 * controller's largest ask size.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;

class AskSizeColumn extends OrderBookColumn {

	AskSizeColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "askSize", "Ask Size", 80);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// The optional background is filled before the empty-row check, so it also covers rows
		// that have no ask.
		if (orderBookTable.settings.getAskSizeBackground().isEnabled()) {
			g.setColor(orderBookTable.settings.getAskSizeBackground().getValue());
			g.fillRect(0, 0, w, h);
		}

		// Rows with no ask level or a zero size show only that background.
		if (row.askPrice==0 || row.askSize==0) return;
		if (orderBookTable.settings.isShowSizeBars()) {
			// The bar's length comes from askSize relative to maxAskSize, and its fill comes from
			// barFill with the ask bar colour and jdx.
			drawBar(g, w, h, orderBookTable.settings.getAskSizeStyle(), orderBookTable.settings.getAskSizeStyle(), row.askSize, orderBookTable.maxAskSize, 0,
				barFill(orderBookTable.settings.getAskBarColor(), jdx));
		}
		drawNumber(g, row.askSize, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getAskSizeStyle());
	}

	@Override
	public void drawFooter(FXGraphics2D g, double w, double h) {
		drawFooterNumber(g, orderBookTable.totals.askSize, (sz) -> orderBookTable.formatSize(sz), w, h, orderBookTable.settings.getAskSizeStyle(), orderBookTable.getFooterStyle());
	}
}
