/*
 * Marks a single point with a handle drawn at its centre and a fixed 30 by 30 pixel shape around
 * it.
 */
package app.chart.tools;

import app.chart.bars.Drawable;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;

public class PointMarker extends Drawable
{
	Point2D center;
	
	public PointMarker(Point2D center, ChartGraph context)
	{
		super(context);
		// The shape reaches 15 pixels each way, so a centre at (100,50) covers (85,35) to
		// (115,65).
		this.shape = createShape(center.getX()-15, center.getY()-15, 30, 30);
		this.center = center;
	}

	@Override
	public void draw(FXGraphics2D g)
	{
		drawHandle(g, center);
	}
}
