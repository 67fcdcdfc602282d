package app.quameto;

import app.icons.LineTool;
import app.icons.ToolDescriptor;

import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

/**
 * Placement tool for the cross-square that writes both control points into the component.
 */
class CrossSquareHandler extends LineTool {

	CrossSquareHandler(CompositeGraph c, ToolDescriptor descriptor) {
		super(c, descriptor);
	}

	@Override
	protected void placePoint(ChartGraph c, Point2D p) {
		// endHandle starts at the first point placed and p is the current pointer position; they become
		// control1 and control2, both snapped to chart coordinates.
		endHandle.setEndPoint(p);
		component.setCoordinate("control1", c.pointToSnappedCoordinate(endHandle.getStartPoint()));
		component.setCoordinate("control2", c.pointToSnappedCoordinate(p));
	}
}
