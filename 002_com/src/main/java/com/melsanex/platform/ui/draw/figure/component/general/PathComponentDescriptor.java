/*
 * Describes the free-form path tool: its identity and category, the settings shown to the user
 * with their defaults, and the factories for the PathComponent renderer and the click-by-click
 * PathCreationHandler tool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.LineSetting;

public class PathComponentDescriptor extends ToolDescriptor {

	public PathComponentDescriptor() {
		super(new ComponentDescriptor("path", "path", "CMP_PATH", PathIcon.ICON_PUZZLE, ComponentCategory.OTHER));
	}

	@Override
	public void initDefaults(Defaults defaults) {
		// Clearing first lets initDefaults run again without adding a second General tab.
		settings.clear();
		SettingsDescriptor settings = this.settings;

		// The keys line, fill and arrowSize must match the names PathComponent.refresh reads.
		// arrowSize defaults to LARGE.
		settings.addTab("TAB_GENERAL")
		.add("", new SettingDescriptor[] {
				new LineSetting("line", "LBL_LINE", new LineInfo(), false), 
				new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true), 
    		new EnumSettingDescriptor("arrowSize", "LBL_ARROW_SIZE", new EnumValue(Size.LARGE, false), Size.values(), true)
    });

    // Only the line style is offered as a quick setting.
    settings.addQuickSettings(new String[] {"line"});
	}

	@Override
	public boolean isMultiLine() { return true; }

	@Override
	public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph graph) {
		return new PathComponent(figure, graph);
	}

	@Override
	public ComponentTool createTool(CompositeGraph graph) {
		// Each call returns a new handler, so click state is never shared between tools.
		return new PathCreationHandler(graph, this);
	}
}
