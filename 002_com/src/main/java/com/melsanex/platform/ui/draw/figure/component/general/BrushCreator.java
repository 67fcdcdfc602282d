/*
 * Records a freehand stroke for a brush component. Drag start opens a coordinate list and a live
 * screen-space path preview, and each drag step adds a point to both. Drag end adds the release
 * point, stores the list under "coords" and commits. onDragStart must run first, because it
 * creates points and controlHandle.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.tools.PathDrawing;
import app.icons.ComponentTool;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseEvent;

class BrushCreator extends ComponentTool {
	List points;
	BrushComponent brush;

	BrushCreator(final CompositeGraph parent, final BrushComponent component) {
		super(parent, component);
		brush = component;
	}

	@Override
	public void onDragStart(final ChartGraph g, final Point2D pos, final MouseEvent e) {
		dragging = true;
		points = new ArrayList();
		// Stored points are chart coordinates, while the preview path uses screen pixels.
		points.add(g.toCoordinate(pos));
		final Path2D.Double p = new Path2D.Double();
		p.moveTo(pos.getX(), pos.getY());
		final LineInfo li = (LineInfo)component.getSettings().get("line");
		// The preview uses the component's "line" setting so the stroke looks as it will when
		// committed.
		controlHandle = new PathDrawing(p, li, g);
		g.addFiguresAndNotify(controlHandle);
	}

	@Override
	public void onDrag(final ChartGraph g, final Point2D pos, final MouseEvent e, final Point2D startPos) {
		dragging = true;
		points.add(g.toCoordinate(pos));
		controlHandle.addPoint(pos);
	}

	@Override
	public void onDragEnd(final ChartGraph g, final Point2D pos, final MouseEvent e) {
		dragging = false;
		// The release point is always appended, so it may repeat the last drag point.
		points.add(g.toCoordinate(pos));
		component.getSettings().set("coords", points);
		commit2(e);
	}
}
