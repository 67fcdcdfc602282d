/*
 * Paints the bid size of each row over an optional depth bar, and the bid total in the totals row.
 */
package app.depth;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class BidSizeColumn extends OrderBookColumn {

	BidSizeColumn(DepthBookTable t){
		super(t, "bidSize", "Bid Size", 80);
	}
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// The account background is filled before the empty-row check, so rows with no bid level
		// still get the colour.
		if (table.settings.selectedAccount().isEnabled()) {
			tc.setColor(table.settings.selectedAccount().getValue());
			tc.fill(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
		}
		if (row.bidPrice == 0 || row.bidSize == 0) return;

		
		// The bar's length is the size measured against table.maxValue, and its colour alternates
		// with rowNumber.
		if (table.settings.isHighlighted()) {
			drawBar(tc, size, table.settings.bidPriceStyle(), table.settings.bidPriceStyle(), 
					row.bidSize, table.maxValue, 0, alternateColor(table.settings.getBidBarColor().getColor(), rowNumber));
		}
		drawValue(tc, row.bidSize, v -> table.formatValue(v), size, table.settings.bidPriceStyle());
	}

	@Override
	public void paintTotal(FXGraphics2D tc, CellSize size) {
		// The total comes from table.totals.bidTotal and is drawn in the header text style.
		drawTotal(tc, table.totals.bidTotal, v -> table.formatValue(v), size, 
				table.settings.bidPriceStyle(), table.getHeaderTextStyle());
	}
}
