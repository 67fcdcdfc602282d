/*
 * Builds a polygon drawing from exactly as many clicks as the polygon type has points. The first
 * click starts a preview polyline, and middle clicks add points while hovering moves the trailing
 * one. The last click writes the coordinates and commits.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.tools.PolylineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums.PolygonType;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class PolygonCreationHandler extends ComponentTool {
	PolygonType polygonType;
	PolylineDrawing polygon;

	PolygonCreationHandler(CompositeGraph graph, ToolDescriptor descriptor, PolygonType polygonType) {
		super(graph, descriptor);
		this.polygonType = polygonType;
	}

	@Override
	public void reset() {
		super.reset();
		polygon = null;
	}

	@Override
	public boolean handleClick(ChartGraph graph, Point2D pp, MouseEvent ev) {

		if (clickCount == 0) {
			pendingItems.add(polygon = new PolylineDrawing(resolveLineInfo(), graph));
			polygon.addPoint(pp);
			polygon.addPoint(pp);
			graph.addFiguresAndNotify(polygon);
			clickCount++;
			return true;
		}
		// clickCount equals the clicks already made, so with n points, clicks 2 to n-1 land here
		// and click n finishes below.
		if (clickCount < polygonType.getPoints() - 1) {
			polygon.addPoint(pp);
			graph.onSizeChanged();
			clickCount++;
			return true;
		}

		polygon.addPoint(pp);
		component.getCoordinates().clear();
		for(int i = 0; i < polygon.getPoints().size(); i++) {
			component.setCoordinate("p" + (i + 1), graph.pointToSnappedCoordinate(polygon.getPoint(i)));
		}
		commit2(ev);
		return true;
	}

	@Override
	public void onHover(ChartGraph graph, Point2D pp, MouseEvent ev) {
		// No preview exists before the first click.
		if (polygon == null) return;
		polygon.setLastPoint(pp);
		graph.onSizeChanged();
	}
}
