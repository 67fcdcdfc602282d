/*
 * Places a Gann angle. The first point becomes start. The pointer becomes the absolute end
 * coordinate, or, when relEnd is on, a mapped pixel offset from the first point stored in relLoc.
 */
package app.quameto;

import app.icons.LineTool;
import app.icons.ToolDescriptor;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import settings.AnchorValue;

class GannAngleHandler extends LineTool {

	GannAngleHandler(CompositeGraph c, ToolDescriptor desc) {
		super(c, desc);
	}

	@Override
	protected void placePoint(ChartGraph c, Point2D p) {
		endHandle.setEndPoint(p);
		component.setCoordinate("start", c.pointToSnappedCoordinate(endHandle.getStartPoint()));
		var settings = component.getSettings();
		if (settings.is("relEnd")) {
			// Nothing is set for "end" in this branch; the end position lives only in relLoc.
			settings.set("relLoc", new AnchorValue(mapPoint(p.getX() - endHandle.getStartX(), p.getY() - endHandle.getStartY())));
		}
		else component.setCoordinate("end", c.pointToSnappedCoordinate(p));
	}
}
