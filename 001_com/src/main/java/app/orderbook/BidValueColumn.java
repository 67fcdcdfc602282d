/*
 * Shows the bid value for each row right-aligned with the value format, and the total bid value in
 * the footer. The row cell goes through drawAlignedCell with null for three further arguments and
 * 0 for the last one.
 */
package app.orderbook;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;

class BidValueColumn extends OrderBookColumn {

	BidValueColumn(OrderBookController orderBookTable) {
		super(orderBookTable, "bidValue", "Bid Value", 90);
	}

	@Override
	public void drawRow(FXGraphics2D g, OrderBookRow row, TextStyle style, int jdx, double w, double h) {
		// A zero price or a zero value leaves nothing to show.
		if (row.bidPrice==0 || row.bidValue==0) return;
		drawAlignedCell(g, row.bidValue, (sz) -> orderBookTable.valueFormat.format(sz), w, h, Align.RIGHT, null, null, null, 0);
	}

	@Override
	public void drawFooter(FXGraphics2D g, double w, double h) {
		drawFooterAlignedNumber(g, orderBookTable.totals.getBidValue(), (v) -> orderBookTable.valueFormat.format(v), w, h, Align.RIGHT, orderBookTable.getFooterStyle());
	}

}
