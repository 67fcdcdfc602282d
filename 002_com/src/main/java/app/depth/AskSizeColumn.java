/*
 * Paints the ask size of each row over an optional depth bar, and the ask total in the totals row.
 */
package app.depth;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class AskSizeColumn extends OrderBookColumn {

	AskSizeColumn(DepthBookTable t){
		super(t, "askSize", "Ask Size", 80);
	}
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// The account background is filled before the empty-row check, so rows with no ask level
		// still get the colour.
		if (table.settings.selectedAccountProperty().isEnabled()) {
			tc.setColor(table.settings.selectedAccountProperty().getValue());
			tc.fill(UIUtil.createRect(0, 0, size.getWidth(), size.getHeight()));
		}
		if (row.askPrice == 0 || row.askSize == 0) return;

		
		// The bar's length is the size measured against table.displayMax, and its colour
		// alternates with rowNumber.
		if (table.settings.isHighlighted()) {
			drawBar(tc, size, table.settings.priceMovement(), table.settings.priceMovement(), row.askSize, table.displayMax, 0, alternateColor(table.settings.getAskBarColor().getColor(), rowNumber));
		}

		drawValue(tc, row.askSize, v -> table.formatValue(v), size, table.settings.priceMovement());
	}

	@Override
	public void paintTotal(FXGraphics2D tc, CellSize size) {
		
		// The total comes from table.totals.askTotal and is drawn in the header text style.
		drawTotal(tc, table.totals.askTotal, v -> table.formatValue(v), size, 
				table.settings.priceMovement(), table.getHeaderTextStyle());
	}
}
