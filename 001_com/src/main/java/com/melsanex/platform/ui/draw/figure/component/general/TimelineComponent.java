/*
 * Registers the timeline tool, a row of vertical guides spaced evenly or by Fibonacci steps from a
 * two-anchor range, together with its settings page, figure and placement handler. The setting
 * keys declared here are the ones TimelineFigure.loadSettings reads back by name.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.component.ComponentData;
import app.component.ComponentDescriptor;
import app.component.ComponentHandler;
import app.component.ComponentInfo;
import app.component.ComponentType;
import app.component.MenuItem2;
import app.model.DrawableComponent;
import app.setting.AlignDescriptor;
import app.setting.BooleanSetting;
import app.setting.DoubleValue;
import app.setting.LineDescriptor;
import app.setting.RangeDescriptor;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

public class TimelineComponent extends ComponentDescriptor {

	public TimelineComponent() {
		super(new ComponentInfo("timeline", "timeline", "CMP_CYCLE", ComponentType.TIMELINE, ComponentCategory.TIME_ANALYSIS));
	}

	@Override
	public void initSettings(Defaults defaults) {
		settings.clear();
		// Only CYCLE and FIB_NUMBER are offered as types here, although the figure's title also
		// handles RATIO. Height defaults to 30 within 20 to 999, and extended defaults to off.
		settings.addTab("TAB_GENERAL").add("", 
			new AlignDescriptor("timelineType", "LBL_TYPE", TimelineType.CYCLE, new TimelineType[] {TimelineType.CYCLE, TimelineType.FIB_NUMBER} ),
			new LineDescriptor("line", "LBL_LINE", new LineInfo()),
			new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
			new RangeDescriptor("height", "LBL_HEIGHT", new DoubleValue(30), 20, 999, 1),
			new BooleanSetting("showRange", "LBL_SHOW_RANGE", true),
			new BooleanSetting("top", "LBL_TOP", true),
			new BooleanSetting("extended", "LBL_EXTEND", false, Enums.Icon.EXTEND_RIGHT)
		);
		// Links the enabled state of height to extended. An extended timeline reaches the graph's
		// top or bottom edge, and the figure then drops its height handle.
		settings.addDependency(new EnabledDependency(false, "extended", "height"));
		settings.addQuickSettings("line", "fill");
		setMenuItems(new MenuItem2("LBL_FLIP", DrawableComponent.menuIcon, (c) -> c.flip() ));
	}

	/**
	 * Marks the tool as extendable, in line with its extended setting.
	 */
	@Override
	public boolean isExtendable() { return true; }

	@Override
	public DrawableComponent createFigure(ComponentData cd, BaseGraph graph) {
		return new TimelineFigure(cd, graph);
	}

	@Override
	public ComponentHandler createHandler(ChartModel model) {
		return new TimelineHandler(model, this);
	}
}
