/*
 * Provides rubber-band selection. Dragging draws a dashed, unfilled rectangle from the
 * grid-aligned start point. On release, every movable figure whose bounds lie wholly inside that
 * rectangle becomes the chart's selection. The rectangle is held in the inherited startHandle; it
 * is added on drag start and removed on drag end, so no box is left on the chart.
 */
package app.chart.tools;

import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

import app.chart.bars.ChartFigure;

public class SelectTool extends ChartTool
{
	public SelectTool(CompositeGraph chart)
	{
		super(chart, Tool.SELECT_TOOL);
	}
	
	@Override
	public void onDragStart(ChartGraph pw, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, pw, p);
		super.onDragStart(pw, p, evt);
		// A box left over from an earlier drag is removed before the new one is added, so each
		// drag starts with a single box.
		if (startHandle != null)
		{
			pw.removeFigures(startHandle);
		}
		startHandle = new RectangleDrawing(p, p, new LineInfo(new float[] {3,3}), pw);
		startHandle.setCornerHandles(false);
		startHandle.setCornerRadius(0);
		startHandle.setSideHandles(false);
		startHandle.setOutlined(true);
		startHandle.setFilled(false);
		pw.addFiguresAndNotify(startHandle);
	}

	@Override
	public void onDrag(ChartGraph pw, Point2D p, MouseEvent evt, Point2D prev)
	{
		p = alignToPriceGrid(evt, pw, p);
		super.onDrag(pw, p, evt, prev);
		// onDrag relies on onDragStart having set startHandle.
		startHandle.setEndPoint(p);
		pw.onSizeChanged();
	}

	@Override
	public void onDragEnd(ChartGraph pw, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, pw, p);
		super.onDragEnd(pw, p, evt);
		if (startHandle == null) return;
		Rectangle2D rect = startHandle.getBounds();
		List<ChartFigure> figs = new ArrayList<ChartFigure>();
		for (ChartFigure f : pw.getFigureList())
		{
			// The test is containment, not intersection: a figure that sticks out of the box is
			// not selected.
			if (f.isMovableOnChart() && rect.contains(f.getBounds()))
			{
				figs.add(f);
			}
		}
		// When no figure is inside the box, an empty list is passed.
		chart.setSelectedItems(figs);
		pw.removeFigures(startHandle);
		pw.onSizeChanged();
	}
}
