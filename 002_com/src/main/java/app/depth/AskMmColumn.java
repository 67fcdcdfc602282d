/*
 * Shows the ask side's market maker names for each book row, left aligned, in a column 100 wide
 * with a localized header label.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class AskMmColumn extends OrderBookColumn {

	AskMmColumn(DepthBookTable t){
		super(t, "askMM", ChartUtil.getString("LBL_ASK_MM_NAME"), 100);
	}
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// A zero ask price marks a row with no ask level, so the cell stays blank.
		if (row.askPrice == 0) return;
		drawText(tc, row.askMmNames, size, Align.LEFT);
	
	}
}
