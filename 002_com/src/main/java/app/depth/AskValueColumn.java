/*
 * Paints each row's ask value, which is size times price, as a right-aligned integer, and the ask
 * value total in the totals row.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class AskValueColumn extends OrderBookColumn {
	
	AskValueColumn(DepthBookTable t){
		super(t, "askValue", "Ask Value", 90);
	}

	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// An empty ask side or a zero value leaves the cell blank.
		if (row.askPrice == 0 || row.askValue == 0) return;
		
		drawAlignedValue(tc, row.askValue, v -> table.integerFormat.format(v), size, Align.RIGHT);
	}

	@Override
	public void paintTotal(FXGraphics2D tc, CellSize size) {
		// Uses the same integer format and alignment as the cells, so the total lines up with the
		// column.
		drawAlignedTotal(tc, table.totals.askValue(), v -> table.integerFormat.format(v), size, 
				Align.RIGHT, table.getHeaderTextStyle());
	}
}
