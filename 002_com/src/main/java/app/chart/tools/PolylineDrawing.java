/*
 * Draws a connected series of LabelPoint vertices, each stored as a chart coordinate. A segment
 * joins each pair of consecutive vertices, every vertex gets a handle, and a vertex may carry a
 * text label. Points are appended with addPoint or addLabeledPoint, and setLastPoint moves the
 * last one. removeClosePoints drops vertices that sit almost on top of the previous kept vertex.
 */
package app.chart.tools;

import app.chart.bars.Drawable;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PolylineDrawing extends Drawable
{
	/**
	 * A raw list whose elements are all LabelPoint; getPoints returns this live list, not a copy.
	 */
	List points = new ArrayList();
	LineInfo lineInfo;
	
	public PolylineDrawing(LineInfo lineInfo, ChartGraph context)
	{
		super(context);
		this.lineInfo = lineInfo;
	}
	
	public Point2D getPoint(int index)
	{
		return ((LabelPoint)points.get(index)).getPoint();
	}
	
	public List getPoints()
	{
		return points;
	}
	
	public void addPoint(Point2D p)
	{
		points.add(new LabelPoint(this, p, ""));
	}
	
	public void addLabeledPoint(Point2D p, String label)
	{
		points.add(new LabelPoint(this, p, label));
	}
	
	public void setLastPoint(Point2D p)
	{
		setLastPoint(p, "");
	}
	
	/**
	 * Iterates over a copy so that points can be removed during the loop. Each point is compared
	 * with the last kept point, not the last one visited. Example: x at 0, 3 and 5 keeps 0 and 5,
	 * because 3 is under 4 pixels from 0 and 5 is 5 pixels from 0.
	 */
	public void removeClosePoints()
	{
		LabelPoint lastPoint = null;
		for(LabelPoint _p : new ArrayList<LabelPoint>(points))
		{
			if (lastPoint == null) lastPoint = _p;
			else
			{
				if (GeometryUtil.distance(_p.getPoint(), lastPoint.getPoint()) < 4)
				{
					points.remove(_p);
				}
				else lastPoint = _p;
			}
		}
	}

	/**
	 * On an empty list a point carrying the label is added first. The last point's coordinate is
	 * then overwritten with p, and its existing label stays unchanged.
	 */
	public void setLastPoint(Point2D p, String label)
	{
		if (points.isEmpty())
		{
			points.add(new LabelPoint(this, p, label));
		}
		LabelPoint l = (LabelPoint)points.getLast();
		l.coordinate = ((ChartGraph)getPanel()).toCoordinate(p);
	}
	
	@Override
	public void draw(FXGraphics2D g)
	{
		LabelPoint lastPoint = null;
		boolean invert = false;
		Color c = lineInfo.getLineColor();
		if (c == null) c = ((ChartGraph)getPanel()).getChartWindow().getTheme().getLineColor();
		for (int i=0, x=points.size(); i < x; i++)
		{
			LabelPoint p = (LabelPoint)points.get(i);
			if (lastPoint != null)
			{
				// When a segment goes up on screen (smaller y), the label is placed above the
				// point. The first point takes its direction from the segment that follows it.
				invert = p.getY() < lastPoint.getY();
				g.setColor(c);
				g.setStroke(lineInfo.getStroke());
				g.drawLine(lastPoint.getX(), lastPoint.getY(), p.getX(), p.getY());
			}
			else if (i < points.size()-1)
			{
				invert = p.getY() < ((LabelPoint)points.get(i+1)).getY();
			}
			if (p.labelLayout != null)
			{
				// A label sits 8 pixels below the point, or ends 8 pixels above it when inverted,
				// and is centred horizontally on the point.
				double y = invert ? p.getY() - p.labelLayout.getHeight() - 8 : p.getY() + 8;
				double x3 = p.getX() - (p.labelLayout.getWidth() / 2);
				p.labelLayout.draw(g, x3, y, getTextColor(), null);
			}
			drawHandle(g, p.getPoint());
			
			lastPoint = p;
		}
	}
}
