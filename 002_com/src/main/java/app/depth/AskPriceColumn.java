/*
 * Paints the ask price of each book row with the table's volume formatter, using a padding of 8
 * per side instead of the base 5.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class AskPriceColumn extends OrderBookColumn {
	AskPriceColumn(DepthBookTable t){
		super(t, "askPrice", "Ask", 90);

		padding = 8;
	}

	TextStyle style;
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// Rows without an ask level carry price 0 and draw nothing.
		if (row.askPrice == 0) return;

		drawStyledValue(tc, row.askPrice, table.volumeFormatter, size,
				table.settings.showPreferences(), table.bidStyle,null, 
				table.settings.chartLink(), 0);
	}
}
