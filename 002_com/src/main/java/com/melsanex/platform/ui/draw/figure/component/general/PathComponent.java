/*
 * Renders a free-form open polyline whose points come from the component's coordinates, with an
 * optional fill and an arrowhead at the end. refresh rebuilds the handles from the coordinate keys
 * in numeric order. layout turns the handle positions into a path and an arrow shape, and draw
 * paints them. So layout has to run after refresh and before draw.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PathComponent extends MultiPointDrawing {
	LineInfo line;
	ColorInfo fill;
	EnumValue arrowSize;
	Path2D path;
	Shape arrow;

	PathComponent(ComponentModel figure, ChartGraph graph) {
		super(figure, graph);
		refresh();
	}

	@Override
	public void refresh() {
		SettingsBase settings = getStudy().getSettings();
		line = (LineInfo)settings.get("line");
		fill = (ColorInfo)settings.get("fill");
		arrowSize = (EnumValue)settings.get("arrowSize");

		items.clear();
		labels.clear();
		for (Object pt : getStudy().getCoordinates().keySet()) {
			LabeledPoint labeledPoint = new LabeledPoint(this);
			labels.put(pt, labeledPoint);
		}
    // order the points by their numeric suffix (p1, p2, ...)
    ArrayList<String> coords = new ArrayList<>(labels.keySet());
    // Sorting numerically keeps p10 after p9, where a plain string sort would give p1, p10, p2.
    // substring(1) drops a one-character prefix, so each key must be one letter followed by a
    // number.
    coords.sort((a, b) -> Integer.compare(Util.toInt(a.substring(1)), Util.toInt(b.substring(1))));
		for(String coord : coords) {
			items.add(labels.get(coord));
		}
		super.refresh();
	}

	@Override
	public boolean contains(Point2D pp) {
		// After the base class check, every segment between consecutive handles is tested. No
		// closing edge is tested because the path is open, and a single point yields no segment at
		// all.
		if (super.contains(pp)) return true;

		ResizeHandle first = null;
		for(ResizeHandle d : items.asList()) {
			ResizeHandle second = d;
			if (first != null) {
				if (GeometryUtil.isNearSegment(pp, first.getLocation(), second.getLocation())) return true;
			}
			first = second;
		}
		return false;
	}

	@Override
	public void layout() {
		super.layout();
		Path2D path = new Path2D.Double();
		boolean first = true;
		for(ResizeHandle dr : items.asList()) {
			if (first) {
				path.moveTo(dr.getX(), dr.getY());
				first = false;
			}
			else path.lineTo(dr.getX(), dr.getY());
		}
		this.path = path;

		Size size = (Size)arrowSize.getValue();
		// An unset size falls back to MEDIUM here, not to the LARGE default the descriptor sets.
		if (size == null) size = Size.MEDIUM;
		// The arrow is aimed along the last segment, from the second to last point to the last
		// one. With fewer than two points there is no segment, so no arrow is made.
		if (items.size() < 2) {
			arrow = null;
			return;
		}
		Point2D p2 = items.get(items.size() - 2).getLocation();
		Point2D p1 = items.getLast().getLocation();
		arrow = GeometryUtil.createArrow(size, GeometryUtil.angleBetween(p2, p1), p1.getX(), p1.getY());
	}

	@Override
	public void draw(FXGraphics2D g) {
		if (fill.isEnabled()) {
			g.setPaint(fill.getValue());
			// Java2D fill implicitly closes the open path, so the area between the last and first
			// points is filled too.
			g.fill(path);
		}
		applyLine(g, line);
		g.draw(path);
		// arrow stays null with fewer than two points, so the null check is needed even when the
		// setting is enabled.
		if (arrowSize.isEnabled() && arrow != null) g.fill(arrow);
		drawHandles(g);
	}
}
