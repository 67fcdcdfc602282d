/*
 * Draws a straight segment between two pixel points, with an optional handle at each end. Every
 * setter replaces the start or end point and then recomputes bounds as the axis-aligned box around
 * both ends. Bounds therefore stay in step with the points as long as changes go through these
 * setters. The colour falls back to the chart theme's line colour when LineInfo has none.
 */
package app.chart.tools;

import app.chart.bars.Drawable;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Point2D;

public class LineDrawing extends Drawable
{
	Point2D startPoint;
	Point2D endPoint;
	/**
	 * Handles are visible by default, and the four-argument constructor keeps that default.
	 */
	boolean handlesVisible = true;
	LineInfo lineInfo;
	
	public LineDrawing(Point2D start, Point2D end, LineInfo lineInfo, ChartGraph context)
	{
		this(start, end, lineInfo, context, true);
	}
	
	public LineDrawing(Point2D start, Point2D end, LineInfo lineInfo, ChartGraph context, boolean handlesVisible)
	{
		super(context);
		this.startPoint = start;
		this.endPoint = end;
		this.handlesVisible = handlesVisible;
		this.lineInfo = lineInfo;
		updateShape();
	}
	
	public double getStartX()
	{
		return startPoint.getX();
	}
	
	public double getStartY()
	{
		return startPoint.getY();
	}
	
	public double getEndX()
	{
		return endPoint.getX();
	}
	
	public double getEndY()
	{
		return endPoint.getY();
	}

	public Point2D getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(Point2D startPoint)
	{
		this.startPoint = startPoint;
		updateShape();
	}
	
	/**
	 * Keeps the current y and replaces only x; the bounds follow through updateShape.
	 */
	public void setStartX(double x)
	{
		this.startPoint = toPoint(x, startPoint.getY());
		updateShape();
	}
	
	public void setStartY(double y)
	{
		this.startPoint = toPoint(startPoint.getX(), y);
		updateShape();
	}

	public Point2D getEndPoint()
	{
		return endPoint;
	}

	public void setEndPoint(Point2D endPoint)
	{
		this.endPoint = endPoint;
		updateShape();
	}
	
	public void setEndX(double x)
	{
		this.endPoint = toPoint(x, endPoint.getY());
		updateShape();
	}
	
	public void setEndY(double y)
	{
		this.endPoint = toPoint(endPoint.getX(), y);
		updateShape();
	}

	/**
	 * Example: a start at (50,10) and an end at (20,40) give a box from (20,10) to (50,40),
	 * whichever end is which.
	 */
	private void updateShape()
	{
		bounds = rectFromCorners(min(startPoint.getX(), endPoint.getX()), min(startPoint.getY(), endPoint.getY()),
			max(startPoint.getX(), endPoint.getX()), max(startPoint.getY(), endPoint.getY()));
	}
	
	@Override
	public void draw(FXGraphics2D g)
	{
		Color c = lineInfo.getLineColor();
		// A null colour in LineInfo means the theme's default line colour is used.
		if (c == null) c = ((ChartGraph)getPanel()).getChartWindow().getTheme().getLineColor();
		g.setColor(c);
		g.setStroke(lineInfo.getStroke());
		g.drawLine(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
		
		if (handlesVisible)
		{
			drawHandle(g, startPoint);
			drawHandle(g, endPoint);
		}
	}
}
