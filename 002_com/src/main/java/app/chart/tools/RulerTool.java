/*
 * Measures between two chart points with a filled RectangleDrawing that shows the angle and the
 * length. A first click creates the ruler at the grid-aligned point, and hovering moves its free
 * end until a second click fixes it. A later click removes the fixed ruler and starts a new one. A
 * drag does the same in one gesture and, on release, selects every movable figure that lies wholly
 * inside the ruler's bounds. lineFixed and the inherited startHandle hold this state together, and
 * removeLine clears both.
 */
package app.chart.tools;

import com.melsanex.platform.common.Enums.Cursor;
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

public class RulerTool extends ChartTool
{
	/**
	 * True once the free end has been fixed by a second click or a drag release; after that,
	 * hovering no longer moves it.
	 */
	private boolean lineFixed = false;
	
	public RulerTool(CompositeGraph chart)
	{
		super(chart, Tool.RULER_TOOL);
	}
	
	@Override
	public Cursor getCursor(ChartGraph context, Point2D p, MouseEvent evt)
	{
		return Cursor.RULER_CURSOR;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		lineFixed = false;
	}
	
	@Override
	public boolean isReusable() { return true; }

	@Override
	public boolean isPlainClick(MouseEvent evt)
	{
		return false;
	}
	
	@Override
	public boolean handleClick(ChartGraph pw, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, pw, p);
		
		// A click after the ruler is fixed first removes it, so startHandle becomes null and a new
		// ruler starts at p.
		if (lineFixed) removeLine();
		if (startHandle == null)
		{
			createLine(pw, p);
		}
		else
		{
			// On the second click the end is set to p and frozen.
			startHandle.setEndPoint(p);
			pw.onSizeChanged();
			lineFixed = true;
		}
		return true;
	}
	
	void removeLine()
	{
		if (startHandle == null) return;
		ChartGraph g = (ChartGraph)startHandle.getPanel();
		g.removeFigures(startHandle);
		g.onSizeChanged();
		startHandle = null;
		lineFixed = false;
	}
	
	void createLine(ChartGraph g, Point2D p)
	{
		// Any earlier ruler is removed first, so the tool keeps at most one ruler figure.
		removeLine();
		// The start and end are the same point, giving a zero-size rectangle until the end moves.
		startHandle = new RectangleDrawing(p, p, new LineInfo(), g);
		startHandle.setCornerHandles(false);
		startHandle.setCornerRadius(0);
		startHandle.setSideHandles(false);
		startHandle.setOutlined(false);
		startHandle.setFilled(true);
		startHandle.setShowAngle(true);
		g.addFiguresAndNotify(startHandle);
	}
	
	@Override
	public void onDragStart(ChartGraph g, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, g, p);
		
		super.onDragStart(g, p, evt);
		createLine(g, p);
	}

	@Override
	public void onDrag(ChartGraph g, Point2D p, MouseEvent evt, Point2D prev)
	{
		p = alignToPriceGrid(evt, g, p);
		
		super.onDrag(g, p, evt, prev);
		startHandle.setEndPoint(p);
		g.onSizeChanged();
	}

	@Override
	public void onDragEnd(ChartGraph g, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, g, p);
		
		super.onDragEnd(g, p, evt);
		// A figure is selected only when its bounds lie fully within the ruler rectangle; figures
		// only partly covered are left out.
		Rectangle2D rect = startHandle.getBounds();
		List<ChartFigure> figs = new ArrayList<ChartFigure>();
		for (ChartFigure f : g.getFigureList())
		{
			if (f.isMovableOnChart() && rect.contains(f.getBounds()))
			{
				figs.add(f);
			}
		}
		chart.setSelectedItems(figs);
		g.onSizeChanged();
		// Unlike the select tool's box, the ruler stays on the chart after the drag, until the
		// next click or onStart.
		lineFixed = true;
	}

	@Override
	public void onHover(ChartGraph g, Point2D p, MouseEvent evt)
	{
		p = alignToPriceGrid(evt, g, p);

		// While there is no ruler or it is fixed, hovering changes nothing.
		if (startHandle != null && !lineFixed)
		{
			startHandle.setEndPoint(p);
			g.onSizeChanged();
		}
	}

	@Override
	public void onStart()
	{
		removeLine();
	}
}
