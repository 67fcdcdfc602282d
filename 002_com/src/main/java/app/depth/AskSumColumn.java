/*
 * Paints the running ask sum of a row through the table's value formatter.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class AskSumColumn extends OrderBookColumn {
	
	AskSumColumn(DepthBookTable t){
		super(t, "askSum", "Ask Sum", 80);
	}

	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// Rows with no ask level or a zero sum leave the cell blank, so zeros are never printed.
		if (row.askPrice == 0 || row.askSum == 0) return;

		drawValue(tc, row.askSum, v -> table.formatValue(v), size, table.settings.showPreferences());
	}
}
