/*
 * Acts on chart figures under the pointer: hovering tracks one figure at a time and a click calls
 * registerChange on the figure hit. onHover keeps hoveredItem as the figure currently under the
 * pointer, and clears the highlight on the previous figure when the pointer moves to another.
 * reset clears hoveredItem, so no stale highlight survives a tool reset.
 */
package app.chart.tools;

import app.chart.bars.ChartFigure;
import app.chart.bars.MultiPointDrawing;
import app.icons.RatioDrawing;
import app.wave.WaveDrawing;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public class EraserTool extends ChartTool
{
	public EraserTool(CompositeGraph chart)
	{
		super(chart, Tool.ERASER_TOOL);
	}
	
	@Override
	public Cursor getCursor(ChartGraph context, Point2D p, MouseEvent evt)
	{
		if (context == null) return Cursor.DEFAULT;
		ChartFigure fig = context.findFigureAt(p);
		if (fig != null) return Cursor.ERASER_CURSOR;
		return Cursor.DEFAULT;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		hoveredItem = null;
	}

	@Override
	public boolean isPlainClick(MouseEvent evt)
	{
		return false;
	}

	@Override
	public boolean handleClick(ChartGraph context, Point2D p, MouseEvent evt)
	{
		ChartFigure fig = context.findFigureAt(p);
		if (fig != null)
		{
			hoveredItem = null;
			// A click for which a multi-point drawing reports isPointInside true is consumed
			// without calling registerChange.
			if (fig instanceof MultiPointDrawing && ((MultiPointDrawing)fig).isPointInside(p))
				return true;
			fig.registerChange();
		}
		// Clicks are reported handled even when no figure was hit.
		return true;
	}

	@Override
	public void onHover(ChartGraph context, Point2D p, MouseEvent evt)
	{
		ChartFigure fig = (context == null) ? null : context.findFigureAt(p);
		// Repeated hovers over the same figure return early, except for ratio and wave drawings,
		// whose hover point is refreshed on every move.
		if (fig == hoveredItem && !(fig instanceof RatioDrawing) && !(fig instanceof WaveDrawing)) return;
		// The highlight is dropped only on a figure the pointer has left, not on the one still
		// under it.
		if ((hoveredItem != null) && (hoveredItem != fig))
			hoveredItem.setHighlighted(false);
		if (fig != null)
		{
			fig.setHoverPoint(p);
		}
		hoveredItem = fig;
		if (context != null) context.onSizeChanged();
	}
}
