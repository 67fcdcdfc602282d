/*
 * Draws a timeline: two anchors on one horizontal line set a base interval, and vertical guides
 * repeat from the left anchor to the graph's right edge. The guides are spaced either one interval
 * apart (cycle) or at Fibonacci-based steps. loadSettings copies settings into fields, and layout
 * rebuilds the extent, guide marks and summary text from the anchors. draw and contains read the
 * guide list that layout fills, so layout has to run before them. The height handle is present
 * only while the timeline is not extended.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.component.ComponentData;
import app.component.TextLabel;
import app.model.AnchorPoint;
import app.model.ComponentHandle;
import app.model.DragHandle;
import app.model.DrawableComponent;
import app.model.LinesMenuAction;
import app.setting.DoubleValue;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class TimelineFigure extends DrawableComponent {

	AnchorPoint leftAnchor = new AnchorPoint(this, false), rightAnchor = new AnchorPoint(this, false);
	ComponentHandle heightHandle = new ComponentHandle(this);
	TimelineType timelineType;
	
	LineInfo lineStyle;
	ColorInfo fillColor;
	boolean showRange;
	boolean extended, top;
	double height;

	/**
	 * Guide marks rebuilt by every layout; the first two sit at the left anchor and one interval
	 * to its right.
	 */
	List guides = new ArrayList();
	TextLabel summaryLabel = new TextLabel(this);
	
	double offset = 0;
	
	TimelineFigure(ComponentData cd, BaseGraph graph) {
		super(cd, graph);
		anchors = Map.of("left", leftAnchor, "right", rightAnchor );
		addHandles(handles, new AnchorPoint[] {leftAnchor, rightAnchor });
		loadSettings();
	}

	@Override
	public String getTitle() {
		ComponentData cd = getData();
		String ret = cd.getName();
		if (!CommonUtils.isEmpty(ret)) return ret;
		if (timelineType != null) return switch (timelineType) {
			case CYCLE -> getString("CMP_CYCLE");
			case FIB_NUMBER -> getString("CMP_FIB_BAR_TIMELINE");
			case RATIO -> getString("CMP_FIB_RATIO_TIMELINE");
		};
		else return cd.getDescriptor().getInfo().getTitle();
	}

	@Override
	public void loadSettings() {
		super.loadSettings();
		SettingsBase s = data.getSettings();
		timelineType = (TimelineType)s.getEnum("timelineType");
		lineStyle = (LineInfo)s.get("line");
		fillColor = (ColorInfo)s.get("fill");
		showRange = s.is("showRange");
		extended = s.is("extended");
		top = s.is("top");
		height = s.getDouble("height");

		// Removing first keeps a reload from adding the handle twice; while extended, the handle
		// stays out and cannot be dragged.
		handles.removeHandle(heightHandle);
		if (!extended) handles.addHandle(heightHandle);
	}

	@Override
	public void buildContextMenu(ContextMenu menu, Point2D p) {
		addMenuItem(menu, Action.SHOW_INFO);
		addMenuItem(menu, Action.SHOW_FILL);
		addIconCheckItem(menu, "LBL_EXTEND", Enums.Icon.EXTEND_RIGHT, data.getBoolean("extended"), (LinesMenuAction) cd -> cd.setBoolean("extended", !cd.getBoolean("extended")));
		addMenuItem(menu, Action.VFLIP);
	}

	@Override
	public boolean isFlippable() { return true; }

	@Override
	public void flip() {
		data.setBoolean("top", !data.getBoolean("top"));
	}

	@Override
	public boolean contains(Point2D p) {
		if (super.contains(p)) return true;
		if (isNearLine(p, leftAnchor.getPoint(), rightAnchor.getPoint())) return true;
		// A guide counts as hit anywhere along its vertical line across the extent.
		for (GuideMark guide : (List<GuideMark>) guides) {
			if (isNearLine(p, point(guide.x, extent.getY()), point(guide.x, extent.getMaxY()))) return true;
		}
		return false;
	}

	@Override
	public void onDrag(DragHandle h) {
		// Each end anchor is kept at least 20 pixels from the other and moves the other to its own
		// y, so the range line stays horizontal.
		if (h == leftAnchor) {
			if (h.getX() > rightAnchor.getX()-20) h.setX(rightAnchor.getX()-20);
			rightAnchor.setY(h.getY());
			invalidate();
		}

		if (h == rightAnchor) {
			if (h.getX() < leftAnchor.getX()+20) h.setX(leftAnchor.getX()+20);
			leftAnchor.setY(h.getY());
			invalidate();
		}

		// Height is the handle's distance above or below the anchor line, at least 20, and it is
		// written to settings rather than to the field.
		if (h == heightHandle) runAction(()->data.getSettings().set("height", new DoubleValue(max(top ? leftAnchor.getY()-h.getY() : h.getY()-leftAnchor.getY(), 20))));
	}

	@Override
	public void layout() {
		super.layout();

		BaseGraph baseGraph = getGraph();
		Rectangle2D b = baseGraph.getBounds();
		double len = abs(baseGraph.getTimeAxis().getXSpan(leftAnchor.getX(), rightAnchor.getX()));
		long t = absTime(rightAnchor.getTime()-leftAnchor.getTime());

		summaryLabel.setText(formatNumber(len, 1) + " bars\n" + formatDuration(t));

		if (top) {
			heightHandle.setLocation(leftAnchor.getX(), leftAnchor.getY()-height);
			// On top, the extent runs from the handle (or the graph top when extended) down to the
			// anchor line. Below, it runs from the anchor line to the handle (or the graph
			// bottom).
			extent = rectBetween(heightHandle.getX(), extended ? b.getY() : heightHandle.getY(), rightAnchor.getX(), leftAnchor.getY());
		}
		else {
			heightHandle.setLocation(leftAnchor.getX(), leftAnchor.getY()+height);
			extent = rectBetween(leftAnchor.getX(), leftAnchor.getY(), rightAnchor.getX(), extended ? b.getMaxY() : heightHandle.getY());
		}

		double inc = rightAnchor.getX()-leftAnchor.getX();
		// The interval is at least 1 pixel, so each guide loop moves right and stops at the
		// graph's right edge.
		if (inc < 1) inc = 1;
		double x = leftAnchor.getX();
		
		guides.clear();
		guides.add(new GuideMark(this, x, new TextLabel(this)));
		x += inc;
		guides.add(new GuideMark(this, x, new TextLabel(this)));
		x += inc;

		if (timelineType == TimelineType.FIB_NUMBER) {
			// labels follow the Fibonacci sequence, each step spaced by the previous term
			int n1 = 1;
			int n2 = 1;
			// With interval d, label 1 lands 2d from the left anchor, then 2 at 3d, 3 at 4d, 5 at
			// 6d, 8 at 9d and 13 at 14d. Each label n therefore sits at (n+1)d.
			while (x < b.getMaxX()) {
				TextLabel label = new TextLabel(n2+"", this);
				label.setCenter(x, top ? extent.getY()+label.getHeight()/2+4 : extent.getMaxY()-label.getHeight()/2-4);
				guides.add(new GuideMark(this, x, label));
				int bar = n1+n2;
				n1 = n2;
				n2 = bar;
				x += inc*(n2-n1);
			}
		}
		else {
			// Cycle labels count up by one: label k sits k+1 intervals from the left anchor,
			// because the first two guides are unlabelled.
			int bar = 1;
			if (inc < 1) inc = 1;
			while (x < b.getMaxX()) {
				TextLabel label = new TextLabel(bar+"", this);
				label.setCenter(x, top ? extent.getY()+label.getHeight()/2+4 : extent.getMaxY()-label.getHeight()/2-4);
				guides.add(new GuideMark(this, x, label));
				x += inc;
				bar++;
			}
		}
	}

	@Override
	public void draw(FXGraphics2D g) {
		// The fill covers the extent's height from the first guide, which is the left anchor, to
		// the graph's right edge.
		if (fillColor.isEnabled()) {
			g.setColor(fillColor.getColor());
			g.fill(rectBetween(((GuideMark)guides.getFirst()).x, extent.getY(), getGraph().getBounds().getMaxX(), extent.getMaxY()));
		}

		applyLine(g, lineStyle);
		for (GuideMark guide : (List<GuideMark>) guides) {
			g.drawLine(guide.x, extent.getMaxY(), guide.x, extent.getY());
			guide.label.draw(g);
		}

		// Draws the range line with arrowheads at both ends; the bar count and duration summary
		// appears only while the timeline is selected.
		if (showRange) {
			g.drawLine(leftAnchor.getPoint(), rightAnchor.getPoint());
			g.fill(BarFactory.arrow(leftAnchor.getX(), leftAnchor.getY(), Size.SMALL, Position.RIGHT));
			g.fill(BarFactory.arrow(rightAnchor.getX(), rightAnchor.getY(), Size.SMALL, Position.LEFT));
			if (isSelected()) {
				summaryLabel.setCenter((leftAnchor.getX()+rightAnchor.getX())/2, leftAnchor.getY());
				summaryLabel.draw(g);
			}
		}
		drawHandles(g);
	}
}
