/*
 * Registers the time label tool with the component framework and builds its settings page. It also
 * supplies the figure that draws and edits the label and the handler that places it. The setting
 * keys declared here (font, fill, line, align, height, showPrice, showBars, showTime, showEnd) are
 * the ones TimeLabelFigure reads back by name, so they must stay in step with that class.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.component.ComponentData;
import app.component.ComponentDescriptor;
import app.component.ComponentHandler;
import app.component.ComponentInfo;
import app.component.ComponentType;
import app.component.MenuItem2;
import app.font.AppConfig;
import app.model.DrawableComponent;
import app.setting.AlignDescriptor;
import app.setting.BooleanSetting;
import app.setting.ClockStyle;
import app.setting.DoubleValue;
import app.setting.LabelStyleDescriptor;
import app.setting.LineDescriptor;
import app.setting.RangeDescriptor;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;

public class TimeLabelComponent extends ComponentDescriptor {

	public TimeLabelComponent() {
		super(new ComponentInfo("timeLabel", "timeLabel", "CMP_TIME_LABEL", ComponentType.TIME_LABEL, ComponentCategory.TIME_ANALYSIS).withToolbar(false));
	}

	@Override
	public void initSettings(Defaults defaults) {
		// Clearing first keeps a repeated call from appending a second copy of every tab and
		// setting.
		settings.clear();
		// The align choice is limited to top and bottom, and the figure treats anything other than
		// TOP as bottom. Height starts at 80 within 30 to 999, but the figure may still raise its
		// own height to fit the text.
		settings.addTab("TAB_GENERAL")
		.addGroup("", 
			new LabelStyleDescriptor("font", "LBL_FONT", new ClockStyle(new TextStyle(AppConfig.getDefaultFont()).withColor(Colors.black)), true, false, "", false),
			new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(Colors.white)),
			new LineDescriptor("line", "LBL_LINE", new LineInfo(defaults.getLineColor()), false),
			new AlignDescriptor("align", "LBL_ALIGN", Enums.Position.TOP, Enums.Position.topBottom()),
			new RangeDescriptor("height", "LBL_HEIGHT", new DoubleValue(80), 30, 999, 1)
		)
		.addGrid(3,
				new BooleanSetting("showPrice", "LBL_SHOW_PRICE", true),
				new BooleanSetting("showBars", "LBL_SHOW_BARS", true),
				new BooleanSetting("showTime", "LBL_SHOW_TIME", true),
				new BooleanSetting("showEnd", "LBL_SHOW_END", true) );

		settings.addQuickSettings("fill");
		// The Flip menu item calls the figure's flip, which toggles the align setting between TOP
		// and BOTTOM.
		setMenuItems(new MenuItem2("LBL_FLIP", DrawableComponent.menuIcon, (c) -> c.flip()));
	}

	@Override
	public DrawableComponent createFigure(ComponentData cd, BaseGraph graph) {
		return new TimeLabelFigure(cd, graph);
	}

	@Override
	public ComponentHandler createHandler(ChartModel model) {
		return new TimeLabelHandler(model, this);
	}
}
