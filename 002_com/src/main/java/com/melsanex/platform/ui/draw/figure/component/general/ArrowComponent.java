/*
 * Draws a chart arrow from a start point to an end point, as a straight segment or as a quadratic
 * or cubic curve bent by one or two control points. refreshState reads the arrow type, head size,
 * line and fill from the study settings. It then picks which handles are active and seeds any
 * missing control coordinates. updateGeometry rebuilds the path and head shape from screen
 * positions, and draw and containsPoint both read that shape. The head points along the last leg
 * of the path, from the last control point (or from the start) into the end point.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.icons.ComponentModel;
import app.icons.ToolPair;
import settings.EnumValue;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

public class ArrowComponent extends MultiPointDrawing implements ToolPair {
	Enums.ArrowType arrowType;
	EnumValue sizeValue;
	LineInfo lineInfo;
	ColorInfo fillInfo;
	LabeledPoint startPoint = new LabeledPoint(this);
	LabeledPoint endPoint = new LabeledPoint(this);
	/**
	 * Control handles get a yellow shade chosen by isDark, unlike the plain start and end handles.
	 */
	LabeledPoint control1 = new LabeledPoint(this, isDark() ? Colors.yellow : Colors.dark_yellow);
	LabeledPoint control2 = new LabeledPoint(this, isDark() ? Colors.yellow : Colors.dark_yellow);
	Path2D arrowPath = new Path2D.Double();
	Shape arrowHead;

	ArrowComponent(final ComponentModel study, final ChartGraph graph) {
		super(study, graph);
		// These keys are the coordinate names that refreshState seeds and removes, so they must
		// match; refreshState runs only after the map is set.
		labels = Map.of("start", startPoint, "end", endPoint, "control1", control1, "control2", control2);
		refreshState();
	}

	@Override
	public LabeledPoint getFirstPoint() {
		// Returns whichever end lies further left on screen; on equal x the start point wins, and
		// getSecondPoint returns the other one.
		return startPoint.getScreenX() <= endPoint.getScreenX() ? startPoint : endPoint;
	}

	@Override
	public LabeledPoint getSecondPoint() {
		return startPoint.getScreenX() <= endPoint.getScreenX() ? endPoint : startPoint;
	}

	@Override
	public List getLabeledPoints() { return Util.list(startPoint, endPoint); }

	@Override
	public Point2D constrainDrag(final MouseEvent event, final ResizeHandle p, Point2D pos) {
		var p1 = startPoint.getPoint();
		var p2 = endPoint.getPoint();
		// Swaps the pair so that the end not being dragged comes first; for the end point and for
		// control handles the order stays start then end.
		if (p == startPoint) {
			p1 = endPoint.getPoint();
			p2 = startPoint.getPoint();
		}
		return ArrowCreator.constrainPoint(event, p1, p2, pos);
	}

	@Override
	public String getLabel2() {
		var study = getStudy();
		var name = study.getLabel();
		// A label set by the user wins, then the name of the arrow type, then the definition's
		// name when no type is set.
		if (!Util.isEmpty(name)) return name;
		if (arrowType != null) {
			return switch(arrowType) {
				case STRAIGHT -> translate("CMP_STRAIGHT_ARROW");
				case QUAD -> translate("CMP_CURVED_ARROW");
				case CUBIC -> translate("CMP_CURVED_ARROW2");
			};
		}
		return study.getDefinition().getStudy().getName();
	}

	@Override
	public void refreshState() {
		var study = getStudy();
		var settings = study.getSettings();
		arrowType = (Enums.ArrowType)settings.getEnum("arrowType");
		sizeValue = (EnumValue)settings.get("size");
		lineInfo = (LineInfo)settings.get("line");
		fillInfo = (ColorInfo)settings.get("fill");
		items.clear();
		Util.add(items, startPoint, endPoint);
		// A quadratic curve seeds its one control at the midpoint, e.g. start (time 100, value 10)
		// and end (300, 30) give control1 at (200, 20); any leftover control2 is dropped.
		if (arrowType == Enums.ArrowType.QUAD) {
			items.add(control1);
			if (study.getCoordinate("control1") == null) {
				study.setCoordinateAt("control1", startPoint.getTime() + (endPoint.getTime() - startPoint.getTime()) / 2, startPoint.getValue() + (endPoint.getValue() - startPoint.getValue())/2.0);
			}
			study.getCoordinates().remove("control2");
		} else if (arrowType == Enums.ArrowType.CUBIC) {
			Util.add(items, control1, control2);
			// Seeding depends only on control2 being absent, so a control1 left over from the
			// quadratic type is overwritten with the one-third point. For example, start (0, 0)
			// and end (300, 30) give control1 (100, 10) and control2 (200, 20).
			if (study.getCoordinate("control2") == null) {
				study.setCoordinateAt("control1", startPoint.getTime() + (endPoint.getTime() - startPoint.getTime()) / 3, startPoint.getValue() + (endPoint.getValue() - startPoint.getValue())/3.0);
				study.setCoordinateAt("control2", startPoint.getTime() + 2L*(endPoint.getTime() - startPoint.getTime()) / 3, startPoint.getValue() + 2.0*(endPoint.getValue() - startPoint.getValue())/3.0);
			}
		} else {
			study.getCoordinates().remove("control1");
			study.getCoordinates().remove("control2");
		}
		// Runs last, after items and coordinates match the current type.
		super.refreshState();
	}

	@Override
	public void populateContextMenu(final ContextMenu menu, Point2D point) {
		addAction(menu, Enums.Action.SHOW_INFO);
		addAction(menu, Enums.Action.SHOW_ARROWHEAD);
		// Fill is offered only for curved types, matching draw, which fills only those.
		if (arrowType != Enums.ArrowType.STRAIGHT)
			addAction(menu, Enums.Action.SHOW_FILL);

		var typeMenu = createSubMenu(menu, "LBL_TYPE");
		for (var type : Enums.ArrowType.values()) addItem(typeMenu, type.toString(), type == arrowType, (SettingsUpdater)u -> u.update("arrowType", new EnumValue(type)));

		// The size submenu appears only while the arrowhead is enabled.
		if (sizeValue.isEnabled()) {
			var sizeMenu = createSubMenu(menu, "LBL_ARROW_SIZE");
			for (var size : Size.values()) addItem(sizeMenu, size.toString(), size == sizeValue.getValue(), (SettingsUpdater)u -> u.update("size", new EnumValue(size)));
		}
	}

	@Override
	public boolean containsPoint(Point2D pos) {
		// A hit is a handle, a point inside the area the curve encloses, or a point on the
		// straight chord from start to end.
		if (super.containsPoint(pos)) return true;
		if (arrowPath.contains(pos)) return true;
		return GeometryUtil.isOnSegment(pos, startPoint.getPoint(), endPoint.getPoint());
	}

	@Override
	public void updateGeometry() {
		super.updateGeometry();
		var x2 = endPoint.getScreenX();
		var y2 = endPoint.getScreenY();
		// prev tracks the point just before the end, and it sets the head's direction.
		var prev = startPoint;

		// create arrow path
		arrowPath = new Path2D.Double();
		// A fresh path is built on each call, so no segments carry over from an earlier type or
		// position.
		switch(arrowType) {
			case STRAIGHT -> {
				arrowPath.moveTo(startPoint.getScreenX(), startPoint.getScreenY());
				arrowPath.lineTo(endPoint.getScreenX(), endPoint.getScreenY());
			}
			case QUAD -> {
				arrowPath.moveTo(startPoint.getScreenX(), startPoint.getScreenY());
				arrowPath.quadTo(control1.getScreenX(), control1.getScreenY(), endPoint.getScreenX(), endPoint.getScreenY());
				prev = control1;
			}
			case CUBIC -> {
				arrowPath.moveTo(startPoint.getScreenX(), startPoint.getScreenY());
				arrowPath.curveTo(control1.getScreenX(), control1.getScreenY(), control2.getScreenX(), control2.getScreenY(), endPoint.getScreenX(), endPoint.getScreenY());
				prev = control2;
			}
		}

		var size = (Size)sizeValue.getValue();
		// A missing size falls back to MEDIUM.
		if (size == null) size = Size.MEDIUM;
		// The angle from the last control point to the end is a Bézier curve's tangent at its end,
		// so the head follows the curve.
		double a2 = GeometryUtil.getAngle(prev.getScreenX(), prev.getScreenY(), endPoint.getScreenX(), endPoint.getScreenY());
		double triangleSize = size.toSize();
		arrowHead = GeometryUtil.createArrowHead(triangleSize, a2, x2, y2);
	}

	@Override
	public void draw(final FXGraphics2D g) {
		// The fill is drawn before the stroke so that the outline stays visible over it.
		if (arrowType != Enums.ArrowType.STRAIGHT && fillInfo.isEnabled()) {
			g.setColor(fillInfo.getColor());
			g.fill(arrowPath);
		}
		applyLine(g, lineInfo, false);
		g.draw(arrowPath);
		if (sizeValue.isEnabled()) {
			g.fill(arrowHead);
		}
		// Handles are drawn last, on top of the arrow.
		drawHandles(g);
	}
}
