/*
 * Base class for the order-book columns. It keeps the controller that every subclass reads
 * settings, formats and totals from, and it sets the default padding to 5. It sizes the column to
 * the text of the currently visible rows, using getValueText and textFor.
 */
package app.orderbook;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.LabelLayout;

abstract class OrderBookColumn extends TableColumn2<OrderBookRow> {

	final OrderBookController orderBookTable;

	OrderBookColumn(OrderBookController orderBookTable, String columnId, String label, double width) {
		super(columnId, label, width);
		this.orderBookTable=orderBookTable;
		this.padding=5;
	}

	// Widest visible value, at least the label width, plus padding on both sides
	@Override
	public double computeWidth() {
		double w=-1;
		for (int i=orderBookTable.getFirstVisibleRow(); i<=orderBookTable.getLastVisibleRow(); i++) {
			String text=getValueText(i);
			// Blank texts are skipped. Because textFor returns null by default, a column that does
			// not override it falls back to the inherited width.
			if (CommonUtils.isBlank(text)) continue;
			LabelLayout ll=measure(text, null);
			if (ll.getWidth()>w) w=ll.getWidth();
		}
		// w stays at -1 when no visible row yields any text.
		if (w<0) return super.computeWidth();
		double headerW=getLabelWidth();
		if (w<headerW) w=headerW;
		// For example, a widest text of 40 and a label of 55 with padding 5 gives 55 + 10 = 65.
		return w + padding*2;
	}

	@Override
	protected String getValueText(int idx) {
		// A null row from the row model gives null text.
		OrderBookRow e=(OrderBookRow)orderBookTable.rowModel.getRow(idx);
		return e==null ? null : textFor(e);
	}

	protected String textFor(OrderBookRow row) {
		return null;
	}

}
