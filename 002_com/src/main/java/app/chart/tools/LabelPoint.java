/*
 * Stores one vertex of a PolylineDrawing as a chart coordinate rather than a pixel point. Every
 * read converts it back through the owner's ChartGraph, so the pixel position is recomputed from
 * the current panel mapping each time. A text layout is built only for non-empty labels, using the
 * harmonic font setting.
 */
package app.chart.tools;

import app.ui3.TextLabel;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;
import java.util.Objects;

public class LabelPoint
{
	final PolylineDrawing owner;
	Coordinate coordinate;
	String label;
	TextLabel labelLayout;
	
	LabelPoint(PolylineDrawing owner, Point2D p, String label)
	{
		this.owner = Objects.requireNonNull(owner);
		if (p == null) Util.printStackTrace();
		// The owner must already belong to a ChartGraph panel, because the cast and the conversion
		// happen in the constructor.
		this.coordinate = ((ChartGraph)owner.getPanel()).toCoordinate(p);
		this.label = label;
		if(!Util.isEmpty(label))
		{
			labelLayout = owner.createLabel(label, AppConfig.getHarmonicSettings().getFont().getValue());
		}
	}
	
	public Point2D getPoint()
	{
		return ((ChartGraph)owner.getPanel()).coordinateToPoint(coordinate);
	}
	
	/**
	 * getX and getY each convert the coordinate separately, so reading both axes does two
	 * conversions.
	 */
	double getX()
	{
		return getPoint().getX();
	}
	
	double getY()
	{
		return getPoint().getY();
	}
}
