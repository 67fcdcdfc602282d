/*
 * Base descriptor for fixed-corner polygon tools, which share the polygon renderer and creation
 * handler. Subclasses supply the name, label key and icon through the constructor, and pick the
 * corner count by overriding getPolygonType.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.ToolDescriptor;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.PolygonType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.EnumSettingDescriptor;
import settings.LineSetting;

public class PolygonComponentDescriptor extends ToolDescriptor {

	PolygonComponentDescriptor(String name, String labelKey, FXIcon icon) {
		super(new ComponentDescriptor("polygon", name, labelKey, icon, ComponentCategory.SHAPES));
	}

	@Override
	public void initDefaults(Defaults defaults) {
		settings.clear();
		SettingsDescriptor settings = this.settings;

		settings.addTab("TAB_GENERAL")
		.add("", new SettingDescriptor[] {
				new LineSetting("line", "LBL_LINE", new LineInfo(), true), 
				new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true)
    });

    // Both line and fill appear as quick settings.
    settings.addQuickSettings(new String[] {"line", "fill"});
    // The type is kept as a hidden setting so that PolygonComponent.refresh can read it to size
    // its handles.
    settings.addInvisible(new SettingDescriptor[] {new EnumSettingDescriptor("polygonType", "LBL_TYPE", getPolygonType())});
	}

	/**
	 * Defaults to QUAD. It is package-private so subclasses in this package can override it, and
	 * both the setting default and the creation handler read it.
	 */
	PolygonType getPolygonType() { return PolygonType.QUAD; }

	@Override
	public boolean isMultiLine() { return true; }

	@Override
	public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph graph) {
		return new PolygonComponent(figure, graph);
	}

	@Override
	public ComponentTool createTool(CompositeGraph graph) {
		// Passing the same type keeps the number of clicks equal to the number of handles the
		// renderer creates.
		return new PolygonCreationHandler(graph, this, getPolygonType());
	}
}
