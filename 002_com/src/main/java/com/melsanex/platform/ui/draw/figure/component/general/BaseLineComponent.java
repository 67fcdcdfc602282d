/*
 * Describes the two-point line drawings as one descriptor. initDefaults builds the settings from
 * overridable hooks (line type, extend flags, circle flags, default extended-line style), and
 * subclasses change only those hooks. createDrawing wraps a copy of the settings in a RatioModel
 * and attaches a listener that moves the end point when "lineType" changes. The same model is
 * later handed to createRenderer, which casts it back to RatioModel for TrendLineComponent.
 * createTool hands the line type to LineDrawHandler so placement follows the same horizontal or
 * vertical rule.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.IconAction;
import app.icons.RatioModel;
import app.icons.RatioSet;
import app.icons.ToolDescriptor;
import app.chart.bars.MultiPointDrawing;
import settings.AnchorDescriptor;
import settings.AnchorValue;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.LineSetting;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

class BaseLineComponent extends ToolDescriptor {
	BaseLineComponent(String id, String desc, FXIcon fxImageId, ComponentCategory... category) {
		// Uses the fixed namespace "line"; the category varargs go through withDefaultCategory
		// with TREND as the second argument.
		super(new ComponentDescriptor("line", id, desc, fxImageId, withDefaultCategory(category, ComponentCategory.TREND)));
	}
	
	/**
	 * Same as the other constructor but with a caller-chosen namespace.
	 */
	BaseLineComponent(String ns, String id, String desc, FXIcon fxImageId, ComponentCategory... category) {
		super(new ComponentDescriptor(ns, id, desc, fxImageId, withDefaultCategory(category, ComponentCategory.TREND)));
	}
	
	@Override
	public boolean isMultiLine() { return true; }
	/** Ratio levels run the ratio set's width past the last point (TrendLineComponent's lower handles set it). */
	@Override
	public boolean supportsOffsetX() { return true; }
	public LineType getLineType() { return LineType.TREND; }
	@Override
	public RatioType[] getRatioTypes(SettingsBase settings) { return new RatioType[] { RatioType.RETRACE, RatioType.EXT, RatioType.CIRCLE, RatioType.ARC, RatioType.HALF_ARC, RatioType.FAN_EXT, RatioType.FAN_RETRACE, RatioType.GANN_FAN }; }
	@Override
	public RatioType getDefaultRatioType() { return null; }
	public boolean isExtendRight() { return false; }
	public boolean isExtendLeft() { return false; }
	/**
	 * Default style for the "extLine" setting; the extended subclasses replace it with a LineInfo
	 * built from a {3, 3} float array.
	 */
	public LineInfo getDefaultLine() { return new LineInfo(false); }
	public boolean showsCircleRadius() { return false; }
	public boolean showsCircleDiameter() { return false; }
	
	@Override
	public void initDefaults(Defaults d) {
		SettingsDescriptor sd = settings;
		// Hidden anchor that LineDrawHandler.placePoint fills with the end point's pixel offset
		// from the start when "relEnd" is on.
		sd.addInvisible(new AnchorDescriptor("relLoc", "LBL_REL_LOC", new AnchorValue()));

		// The hook methods are read here, so a subclass override changes only the initial value of
		// its setting; the "lineType" key is the one the listener in createDrawing watches.
		sd.addTab("TAB_GENERAL")
			.addGroup("", 
				(SettingDescriptor)new LineSetting("line", "LBL_LINE", new LineInfo()),
				(SettingDescriptor)new LineSetting("extLine", "LBL_EXTENDED_LINE", getDefaultLine(), true, true, true),
				(SettingDescriptor)new EnumSettingDescriptor("lineType", "LBL_TYPE", getLineType())
			)
			.addGrid(2, 
				(SettingDescriptor)new BooleanDescriptor2("showMidPoint", "LBL_SHOW_MID_POINT", false),
				(SettingDescriptor)new BooleanDescriptor2("circleRadius", "LBL_CIRCLE_RADIUS", showsCircleRadius()),
				(SettingDescriptor)new BooleanDescriptor2("circleDiameter", "LBL_CIRCLE_DIAMETER", showsCircleDiameter()),
				(SettingDescriptor)new BooleanDescriptor2("showAngle", "LBL_SHOW_ANGLE", false),
				(SettingDescriptor)new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", isExtendRight(), Enums.Icon.EXTEND_RIGHT),
				(SettingDescriptor)new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", isExtendLeft(), Enums.Icon.EXTEND_LEFT),
				(SettingDescriptor)new BooleanDescriptor2("relEnd", "LBL_RELATIVE_END_POINT", false)
			);
		// These keys must match setting ids registered above.
		sd.addQuickSettings(new String[] {"line", "extended", "extendLeft"});
		
		addMenuItems(new IconAction("LBL_FLIP", Enums.Icon.FLIP, h -> h.onStart()));
	}
	
	@Override
	public ComponentModel createDrawing(ChartGraph graph) {
		RatioSet ratios = createDefaultOutput();
		// Each drawing gets its own SettingsBase built from the descriptor's settings, so its
		// listener sees only that drawing's changes.
		RatioModel drawing = new RatioModel(study.getKey(), new SettingsBase(settings), ratios);
		drawing.getSettings().addPropertyChangeListener(e -> {
			String n = e.getPropertyName();
			Object val = e.getNewValue();
			// Every property change reaches this listener, but only a non-null "lineType" value
			// triggers the end-point adjustment.
			if (Util.compare(n, "lineType") && val != null) {
				// Assumes the new value is an EnumValue holding a LineType, as the "lineType"
				// descriptor registers.
				LineType lineType = (LineType)((EnumValue)val).getValue();
				Coordinate c1 = drawing.getCoordinate("start");
				Coordinate c2 = drawing.getCoordinate("end");
				// Without both points or a graph nothing is changed and the old end point stays.
				if (c1 != null && c2 != null && graph != null) {
					// Moves the end point away from the start when both end up too close on screen
					Rectangle2D bounds = graph.getBounds();
					// For a horizontal line the end keeps its own time but takes the start's
					// value. If the two points are then under 50 px apart, the end is put 100 px
					// right of the start, or 100 px left when the start is within 100 px of the
					// right edge. Example: maxX 800 and start x 750 > 700, so the end goes to x
					// 650.
					if (lineType == LineType.HORIZONTAL) {
						c2 = new Coordinate(c2.getTime(), c1.getValue());
						Point2D p1 = graph.coordinateToPoint(c1);
						Point2D p2 = graph.coordinateToPoint(c2);
						double d = GeometryUtil.distance(p1, p2);
						if (d < 50) {
							double x = (p1.getX() > bounds.getMaxX()-100 ? p1.getX()-100 : p1.getX()+100);
							c2 = graph.pointToSnappedCoordinate(createPoint(x, p1.getY()));
						}
					}
					else if (lineType == LineType.VERTICAL) {
						// For a vertical line the end takes the start's time. If the points are
						// closer than 50 px, the end moves 100 px toward larger y when the start
						// lies within 100 px of the bounds' top y, and 100 px toward smaller y
						// otherwise.
						c2 = new Coordinate(c1.getTime(), c2.getValue());
						Point2D p1 = graph.coordinateToPoint(c1);
						Point2D p2 = graph.coordinateToPoint(c2);
						double d = GeometryUtil.distance(p1, p2);
						if (d < 50) {
							double y = (p1.getY() < bounds.getY()+100 ? p1.getY()+100 : p1.getY()-100);
							c2 = graph.pointToSnappedCoordinate(createPoint(p1.getX(), y));
						}
					}
					else {
						// Any other type keeps both coordinates and only separates near points,
						// moving the end 75 px on each axis with the same edge checks.
						Point2D p1 = graph.coordinateToPoint(c1);
						Point2D p2 = graph.coordinateToPoint(c2);
						double d = GeometryUtil.distance(p1, p2);
						if (d < 50) {
							double x = (p1.getX() > bounds.getMaxX()-75 ? p1.getX()-75 : p1.getX()+75);
							double y = (p1.getY() < bounds.getY()+75 ? p1.getY()+75 : p1.getY()-75);
							c2 = graph.pointToSnappedCoordinate(createPoint(x, y));
						}
					}
					// Written even when no move happened, so the horizontal or vertical alignment
					// above still takes effect.
					drawing.setCoordinate("end", c2);
				}
			}
		});
		return drawing;
	}

	@Override
	public MultiPointDrawing createRenderer(ComponentModel drawing, ChartGraph graph) {
		// The cast relies on the model coming from createDrawing, which always builds a
		// RatioModel.
		return new TrendLineComponent((RatioModel)drawing, graph);
	}

	@Override
	public ComponentTool createTool(CompositeGraph cgraph) { return new LineDrawHandler(cgraph, this, getLineType()); }
}
