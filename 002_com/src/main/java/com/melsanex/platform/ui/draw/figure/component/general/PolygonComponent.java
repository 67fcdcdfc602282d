/*
 * Renders a closed polygon with a fixed number of corners taken from the polygonType setting.
 * refresh creates one labeled handle per corner, keyed p1 to pN. layout builds a closed path and
 * places each corner's label. draw fills and strokes that path, each only when enabled.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.PolygonType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class PolygonComponent extends MultiPointDrawing {
	PolygonType polygonType;
	LineInfo line;
	ColorInfo fill;
	Path2D path;

	PolygonComponent(ComponentModel figure, ChartGraph graph) {
		super(figure, graph);
		refresh();
	}

	@Override
	public void refresh() {
		SettingsBase settings = figure.getSettings();
		polygonType = (PolygonType)settings.getEnum("polygonType");
		line = (LineInfo)settings.get("line");
		fill = (ColorInfo)settings.get("fill");
    items.clear();
    labels.clear();
    // Handles are added in index order here, so unlike the path component no sorting of keys is
    // needed.
    for (int index = 1; index <= polygonType.getPoints(); index++) {
      LabeledPoint labeledPoint = new LabeledPoint(this);
      items.add(labeledPoint);
      labels.put("p" + index, labeledPoint);
    }
    super.refresh();
	}

	@Override
	public boolean contains(Point2D pp) {
		// Points inside the closed area count as hits whether or not fill is enabled.
		if (path.contains(pp)) return true;

		ResizeHandle first = null;
		for(ResizeHandle d : items.asList()) {
			ResizeHandle second = d;
			if (first != null) {
				if (GeometryUtil.isNearSegment(pp, first.getLocation(), second.getLocation())) return true;
			}
			first = second;
		}
		// closing edge from the first point back to the last one
		if (GeometryUtil.isNearSegment(pp, items.getFirst().getLocation(), items.getLast().getLocation())) return true;

		return super.contains(pp);
	}

	@Override
	public void layout() {
		super.layout();
		path = new Path2D.Double();
		boolean first = true;
		// Starting previous at the last handle makes the first corner's label follow the closing
		// edge. For example, an edge at 45 degrees gives LEFT and one at -10 gives BOTTOM.
		ResizeHandle previous = items.getLast();
		for (ResizeHandle dr : items.asList()) {
			if (first) {
				path.moveTo(dr.getX(), dr.getY());
				first = false;
			}
			else path.lineTo(dr.getX(), dr.getY());

			if (dr.isVisible()) {
				// steep edges get the label on the side, flat ones below
				double deg = angleOf(previous, dr);
				Position pos = Math.abs(deg) > 30 ? Position.LEFT : Position.BOTTOM;
				((LabeledPoint)dr).setLabelPosition(pos);
			}
			previous = dr;
		}
		// Closing the path adds the edge back to the first point, for both fill and stroke.
		path.closePath();
	}

	@Override
	public void draw(FXGraphics2D g) {
		if (fill.isEnabled()) {
			g.setColor(fill.getColor());
			g.fill(path);
		}
		// Unlike the path component, the outline can be switched off entirely.
		if (line.isEnabled()) {
			applyLine(g, line);
			g.draw(path);
		}
		drawHandles(g);
	}
}
