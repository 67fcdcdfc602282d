/*
 * Builds a path drawing from mouse input. The first click starts a preview polyline, each later
 * click adds a point, and hovering drags the trailing point. A double-click stores the points as
 * the component's coordinates and commits it.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.tools.PolylineDrawing;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class PathCreationHandler extends ComponentTool {
	PolylineDrawing path;

	PathCreationHandler(CompositeGraph graph, ToolDescriptor descriptor) {
		super(graph, descriptor);
	}

	@Override
	public void reset() {
		super.reset();
		path = null;
	}

	@Override
	public boolean handleClick(ChartGraph graph, Point2D pp, MouseEvent ev) {
		this.graph = graph;
		if (clickCount == 0) {
			// Two points are added at the same spot: the first is fixed, and the second is the one
			// onHover moves with the pointer.
			pendingItems.add(path = new PolylineDrawing(resolveLineInfo(), graph));
			path.addPoint(pp);
			path.addPoint(pp);
			graph.addFiguresAndNotify(path);
			clickCount++;
			return true;
		}

		path.addPoint(pp);
		graph.onSizeChanged();
		clickCount++;
		return true;
	}

	@Override
	public boolean onDoubleClick(ChartGraph graph, Point2D pp, MouseEvent ev) {
		// Near-duplicate points are dropped before numbering. The resulting p1, p2, ... keys are
		// what PathComponent.refresh sorts by suffix.
		path.removeClosePoints();
		component.getCoordinates().clear();
		for(int i = 0; i < path.getPoints().size(); i++) {
			component.setCoordinate("p" + (i + 1), graph.pointToSnappedCoordinate(path.getPoint(i)));
		}
		commit2(ev);
		return true;
	}

	@Override
	public void onHover(ChartGraph graph, Point2D pp, MouseEvent ev) {
		// Before the first click there is nothing to preview.
		if (path == null) return;
		path.setLastPoint(pp);
		graph.onSizeChanged();
	}
}
