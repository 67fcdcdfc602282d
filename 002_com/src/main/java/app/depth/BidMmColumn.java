/*
 * Shows the bid side's market maker names for each book row, right aligned, in a column 100 wide
 * with a localized header label.
 */
package app.depth;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;

class BidMmColumn extends OrderBookColumn {

	BidMmColumn(DepthBookTable t){
		super(t, "bidMM", ChartUtil.getString("LBL_BID_MM_NAME"), 100);
	}
	
	@Override
	public void drawCell(FXGraphics2D tc, OrderBookRow row, TextStyle style, int rowNumber, CellSize size) {
		// A zero bid price marks a row with no bid level, so the cell stays blank.
		if (row.bidPrice == 0) return;
		
		drawText(tc, row.bidMmNames, size, Align.RIGHT);
	}
}
