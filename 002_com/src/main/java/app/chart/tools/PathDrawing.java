/*
 * Draws a freehand Path2D using the stroke and colour from LineInfo, falling back to the theme's
 * line colour. addPoint extends the path with a straight segment. The bounds are refreshed from
 * the path at construction and after each added point.
 */
package app.chart.tools;

import app.chart.bars.Drawable;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class PathDrawing extends Drawable
{
	Path2D path;
	LineInfo lineInfo;
	
	public PathDrawing(Path2D path, LineInfo lineInfo, ChartGraph context)
	{
		super(context);
		this.path = path;
		this.lineInfo = lineInfo;
		updateBounds();
	}
	
	/**
	 * The path must already have a current point, for example from moveTo, because Path2D.lineTo
	 * extends from that point.
	 */
	public void addPoint(Point2D p)
	{
		path.lineTo(p.getX(), p.getY());
		updateBounds();
	}
	
	private void updateBounds()
	{
		this.bounds = path.getBounds2D();
	}

	@Override
	public void draw(FXGraphics2D g)
	{
		ChartGraph context = (ChartGraph)getPanel();
		Color c = lineInfo.getLineColor();
		if (c == null) c = context.getChartWindow().getTheme().getLineColor();
		g.setColor(c);
		g.setStroke(lineInfo.getStroke());
		g.draw(path);
	}
}
