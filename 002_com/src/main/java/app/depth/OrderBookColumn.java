/*
 * Base for the depth table's columns. It keeps the owning DepthBookTable, sets a padding of 5, and
 * narrows the generic drawCell to OrderBookRow by cast. Width is fitted to the visible rows' text
 * through getRowValue and valueText, and each draw helper passes straight through to drawNumber.
 */
package app.depth;

import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DoubleFormatter;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.TableColumn2;

import java.awt.Color;

abstract class OrderBookColumn extends TableColumn2 {
	/**
	 * Subclasses read formatters, settings, totals and limits from this table.
	 */
	final DepthBookTable table;

	OrderBookColumn(DepthBookTable t, String id, String name, double preferredWidth) {
		super(id, name, preferredWidth);
		table = t;
		padding = 5;
	}

	// Widest text among the visible rows, never narrower than the label, plus padding on both sides
	@Override
	public double getPreferredWidth() {
		// Stays -1 when no visible row gives any text, and then super's preferred width is
		// returned.
		double maxWidth = -1;
		for (int i = table.getFirstVisibleRow(); i <= table.getLastVisibleRow(); i++) {
			String s = getRowValue(i);
			if (Util.isEmpty(s)) continue;
			TextLabel tl = measureText(s, null);
			if (tl.getWidth() > maxWidth) maxWidth = tl.getWidth();
		}
		if (maxWidth < 0) return super.getPreferredWidth();
		double labelWidth = getLabelWidth();
		if (maxWidth < labelWidth) maxWidth = labelWidth;
		// Example: widest text 60, label 40 and padding 5 give 60 + 10 = 70.
		return maxWidth + padding * 2;
	}

	@Override
	protected String getRowValue(int row) {
		// A null row from table.rows yields null, which getPreferredWidth skips.
		OrderBookRow rowObject = (OrderBookRow) table.rows.get(row);
		if (rowObject == null) return null;
		return valueText(rowObject);
	}

	@Override
	public void drawCell(FXGraphics2D g, Object row, TextStyle style, int rowNumber, CellSize size) {
		// The cast requires every row handed to this column to be an OrderBookRow.
		drawCell(g, (OrderBookRow) row, style, rowNumber, size);
	}

	/** Paints this column's cell of one book row. */
	public abstract void drawCell(FXGraphics2D g, OrderBookRow row, TextStyle style, int rowNumber, CellSize size);

	// The cells and totals show their numbers through drawNumber, with the alignment given.
	void drawValue(FXGraphics2D g, double value, DoubleFormatter format, CellSize size, Align align) {
		drawNumber(g, value, format, size, align);
	}

	/**
	 * Identical to drawValue, because both names reach the same drawNumber call.
	 */
	void drawAlignedValue(FXGraphics2D g, double value, DoubleFormatter format, CellSize size, Align align) {
		drawNumber(g, value, format, size, align);
	}

	void drawTotal(FXGraphics2D g, double total, DoubleFormatter format, CellSize size, Align align, TextStyle style) {
		drawNumber(g, total, format, size, align, style);
	}

	void drawAlignedTotal(FXGraphics2D g, double total, DoubleFormatter format, CellSize size, Align align, TextStyle style) {
		drawNumber(g, total, format, size, align, style);
	}

	void drawStyledValue(FXGraphics2D g, double value, DoubleFormatter format, CellSize size, Align align, TextStyle style, Color color, ColorInfo textColor, double minX) {
		// color and textColor may be null, as the price and value columns pass them.
		drawNumber(g, value, format, size, align, style, color, textColor, minX);
	}

	void drawAlignedStyledValue(FXGraphics2D g, double value, DoubleFormatter format, CellSize size, Align align, TextStyle style, Color color, ColorInfo textColor, double minX) {
		drawNumber(g, value, format, size, align, style, color, textColor, minX);
	}

	protected String valueText(OrderBookRow rowObject) {
		// Returns null here, so a column that does not override it adds nothing to the width fit.
		return null;
	}
}
