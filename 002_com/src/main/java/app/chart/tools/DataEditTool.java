/*
 * Opens a bar-editing dialog when the user clicks a price bar on an intraday chart. Hovering
 * highlights the row under the pointer. The cursor switches to the edit cursor only where a bar is
 * found, and a click on an OhlcBar opens EditBarDialog modally for the chart's active instrument.
 * onStart clears any leftover selection, and every pointer callback first ignores null or
 * non-intraday contexts.
 */
package app.chart.tools;

import app.bars.OhlcBar;
import app.chart.bars.BarPainter;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import analysis.dialogs.EditBarDialog;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public class DataEditTool extends ChartTool
{
	public DataEditTool(CompositeGraph chart)
	{
		super(chart, Tool.DATA_EDIT_TOOL);
	}
	
	@Override
	public Cursor getCursor(ChartGraph context, Point2D p, MouseEvent evt)
	{
		// The cast to PriceGraph below depends on this guard; any new pointer callback needs the
		// same isIntraday check before casting.
		if (context == null || !context.isIntraday()) return Cursor.DEFAULT;
		PriceGraph pg = (PriceGraph)context;
		BarPainter bar = pg.findRowAt(p);
		if (bar != null) return Cursor.DATA_EDIT_CURSOR;
		return Cursor.DEFAULT;
	}

	@Override
	public boolean handleClick(ChartGraph context, Point2D p, MouseEvent evt)
	{
		if (context == null || !context.isIntraday()) return false;
		PriceGraph pg = (PriceGraph)context;
		BarPainter bar = pg.findRowAt(p);
		// Only OHLC bars can be edited; a click on any other bar kind falls through and is
		// reported as unhandled.
		if (bar != null && bar.getBar() instanceof OhlcBar)
		{
			// showAndWait blocks until the dialog closes, so true is returned only after editing
			// has finished.
			new EditBarDialog(chart, bar.getBar(), chart.getGraphContext().getActiveInstrument()).showAndWait();
			return true;
		}
		return false;
	}
	
	@Override
	public void onHover(ChartGraph context, Point2D p, MouseEvent evt)
	{
		if (context == null || !context.isIntraday()) return;
		PriceGraph pg = (PriceGraph)context;
		pg.selectRowAt(p);
	}

	@Override
	public void onStart()
	{
		PriceGraph pg = chart.getPriceGraph();
		if (pg != null) pg.clearSelection();
	}
}
