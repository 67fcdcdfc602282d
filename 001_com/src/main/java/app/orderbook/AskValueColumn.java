/*
 * Shows each row's ask value right-aligned, using the controller's value format. OrderBookRow sets
 * that value as size times price. The footer shows the total ask value taken from the controller's
 * totals.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;

class AskValueColumn extends OrderBookColumn {

	AskValueColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "askValue", "Ask Value", 90);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// The cell is blank when there is no ask level or the value is zero.
		if (row.askPrice==0 || row.askValue==0) return;
		drawAlignedNumber(g, row.askValue, (sz) -> orderBookTable.valueFormat.format(sz), w, h, Align.RIGHT);
	}

	@Override
	public void drawFooter(FXGraphics2D g, double w, double h) {
		drawFooterAlignedNumber(g, orderBookTable.totals.getAskValue(), (v) -> orderBookTable.valueFormat.format(v), w, h, Align.RIGHT, orderBookTable.getFooterStyle());
	}

}
