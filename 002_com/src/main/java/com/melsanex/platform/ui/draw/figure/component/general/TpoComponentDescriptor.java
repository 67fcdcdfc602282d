/*
 * Declares the TPO chart component: its identity, icon and category, and its user settings with
 * defaults and visibility rules. initDefaults empties and refills the settings list, grouping
 * entries into tabs and then adding dependencies that tie controls to toggle settings.
 * createRenderer hands out a TPOComponent and createTool a VolumeProfileHandler. Settings are
 * found by key elsewhere, for example TpoCombinedProfile reads ibRange, openRange, pocMethod,
 * subInterval and showVP, so a key renamed here must also be renamed where it is read.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.PocMethod;
import com.melsanex.platform.common.Enums.VPSide;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.IntSetting;
import settings.LineSetting;
import settings.PairDescriptor;
import settings.WideDescriptor;

public class TpoComponentDescriptor extends ToolDescriptor {
	private static final String TPO = "tpo";
	
	public TpoComponentDescriptor() {
		super(new ComponentDescriptor(TPO, TPO, "CMP_TPO", PathIcon.ICON_LIST_LINES, ComponentCategory.ORDER_FLOW));
	}

	@Override
	public void initDefaults(Defaults defaults) {
		// Clearing first lets initDefaults run again without stacking duplicate entries; fonts and
		// colours come from the given Defaults on each run.
		settings.clear();
		// liveData goes in through addInvisible rather than into a tab, defaulting to false.
		settings.addInvisible(new BooleanDescriptor2("liveData", "LBL_LIVE_DATA", false));
		
		SettingTab tab = settings.addTab("TAB_SETTINGS");
		// subInterval, default 30, counts minutes, since TpoCombinedProfile multiplies it by
		// 60*1000. pocMethod defaults to TIME, and only VOLUME makes TpoCombinedProfile pass true
		// to TPOProfile.
		tab.add("", new SettingDescriptor[] {
				new DoubleRangeSetting("tickInterval", "LBL_TICK_INTERVAL", new DoubleValueInfo(1), 1.0, 999999.0, 1.0),
				new DoubleRangeSetting("subInterval", "LBL_SUB_INTERVAL", new DoubleValueInfo(30), 1.0, 999999.0, 1.0),
				new BooleanDescriptor2("useBars", "LBL_USE_HISTORICAL_BARS", true),
				new EnumSettingDescriptor("pocMethod", "LBL_POC_METHOD", PocMethod.TIME),
				new PairDescriptor("rowTotals", "LBL_ROW_TOTALS", new FontSetting(defaults.getFont()), true, false, "", true),
				new PairDescriptor("letters", "LBL_LETTERS", new FontSetting(defaults.getFont(), false), true, false, "", true),
				new ColorDescriptor("openMarker", "LBL_OPEN_MARKER", new ColorInfo(defaults.getBlue(), false), true),
				new ColorDescriptor("closeMarker", "LBL_CLOSE_MARKER", new ColorInfo(defaults.getRed(), false), true),
				new LineSetting("pocLine", "LBL_POC_LINE", new LineInfo(defaults.getOrange(), false), true),
				new LineSetting("midLine", "LBL_MID_LINE", new LineInfo(defaults.getRed(), false), true),
				new LineSetting("highLine", "LBL_HIGH_LINE", new LineInfo(defaults.getBlue(), false), true),
				new LineSetting("lowLine", "LBL_LOW_LINE", new LineInfo(defaults.getBlue(), false), true),
				new PairDescriptor("lineFont", "LBL_LINE_LABEL_FONT", new FontSetting(defaults.getFont()), true, false, "", true)
				});
		
		tab = settings.addTab("TAB_FORMAT");
		// align offers the choices from Align.leftRight() and starts at LEFT; cellGradient starts
		// on.
		tab.add("", new SettingDescriptor[] {
				new EnumSettingDescriptor("align", "LBL_DISPLAY_SIDE", Align.LEFT, Align.leftRight()),
				new DoubleRangeSetting("cellWidth", "LBL_CELL_WIDTH", new DoubleValueInfo(10), 1.0, 999.0, 1.0),
				new BooleanDescriptor2("cellGradient", "LBL_CELL_GRADIENT", true),
				new ColorDescriptor("barColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getBarColor(), 160))),
				new ColorDescriptor("pocBarColor", "LBL_POC_BAR_COLOR", new ColorInfo(withAlpha(defaults.getOrange(), 160)), true),
				new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
				});

		tab = settings.addTab("TAB_VALUE_AREA");
		tab.add("", new SettingDescriptor[] {
				new BooleanDescriptor2("showValueArea", "LBL_SHOW_VALUE_AREA", true),
				new DoubleRangeSetting("valueAreaPercent", "LBL_PERCENT_RANGE", new DoubleValueInfo(70), 1.0, 100.0, 0.1),
				new ColorDescriptor("vaBarColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getGrey(), 160)), true),
				new LineSetting("rangeLines", "LBL_RANGE_LINE", new LineInfo(defaults.getLineColor(), 1.0f, dash3, false), true),
				new ColorDescriptor("rangeFill", "LBL_RANGE_FILL", new ColorInfo(withAlpha(defaults.getGrey(), 70), false), true),
				});
		// All four value-area entries depend on showValueArea alone; this and every later
		// dependency call setHideControl(true).
		settings.addDependency(new EnabledDependency("showValueArea", "valueAreaPercent", "vaBarColor", "rangeLines", "rangeFill").setHideControl(true));
		
		tab = settings.addTab("TAB_IBR");
		// Open range and initial-balance range default to 5 and 2, and TpoCombinedProfile
		// truncates both to int when building the TPO profile. The four extension amounts default
		// to 50, 100, 200 and 300, each followed by its top and bottom line.
		tab.add("", new SettingDescriptor[] {
				new DoubleRangeSetting("openRange", "LBL_OPEN_RANGE", new DoubleValueInfo(5), 1.0, 99.0, 1.0, true),
				new ColorDescriptor("orColor", "LBL_OR_COLOR", new ColorInfo(defaults.getGreen())),
				new DoubleRangeSetting("ibRange", "LBL_IBR_MIN", new DoubleValueInfo(2), 1.0, 99.0, 1.0, true),
				new ColorDescriptor("ibrColor", "LBL_IBR_COLOR", new ColorInfo(defaults.getYellow())),
				new DoubleRangeSetting("ibrExt1", "LBL_IBR_EXT1", new DoubleValueInfo(50), 1.0, 9999.0, 1.0),
				new LineSetting("ibrExtTop1", "LBL_IBR_EXT_TOP1", new LineInfo(defaults.getGreen(), false), true),
				new LineSetting("ibrExtBottom1", "LBL_IBR_EXT_BOTTOM1", new LineInfo(defaults.getRed(), false), true),
				new DoubleRangeSetting("ibrExt2", "LBL_IBR_EXT2", new DoubleValueInfo(100), 1.0, 9999.0, 1.0),
				new LineSetting("ibrExtTop2", "LBL_IBR_EXT_TOP2", new LineInfo(defaults.getGreen(), false), true),
				new LineSetting("ibrExtBottom2", "LBL_IBR_EXT_BOTTOM2", new LineInfo(defaults.getRed(), false), true),
				new DoubleRangeSetting("ibrExt3", "LBL_IBR_EXT3", new DoubleValueInfo(200), 1.0, 9999.0, 1.0),
				new LineSetting("ibrExtTop3", "LBL_IBR_EXT_TOP3", new LineInfo(defaults.getGreen(), false), true),
				new LineSetting("ibrExtBottom3", "LBL_IBR_EXT_BOTTOM3", new LineInfo(defaults.getRed(), false), true),
				new DoubleRangeSetting("ibrExt4", "LBL_IBR_EXT4", new DoubleValueInfo(300), 1.0, 9999.0, 1.0),
				new LineSetting("ibrExtTop4", "LBL_IBR_EXT_TOP4", new LineInfo(defaults.getGreen(), false), true),
				new LineSetting("ibrExtBottom4", "LBL_IBR_EXT_BOTTOM4", new LineInfo(defaults.getRed(), false), true),
				});
		// Each range colour depends on its own range setting.
		settings.addDependency(new EnabledDependency("openRange", "orColor").setHideControl(true));
		settings.addDependency(new EnabledDependency("ibRange", "ibrColor").setHideControl(true));
		// EnabledDependency.or ties each extension amount to its top and bottom lines as a pair,
		// where the other dependencies name one controlling key or a toList of keys.
		settings.addDependency(EnabledDependency.or(toList("ibrExtTop1", "ibrExtBottom1"), "ibrExt1").setHideControl(true));
		settings.addDependency(EnabledDependency.or(toList("ibrExtTop2", "ibrExtBottom2"), "ibrExt2").setHideControl(true));
		settings.addDependency(EnabledDependency.or(toList("ibrExtTop3", "ibrExtBottom3"), "ibrExt3").setHideControl(true));
		settings.addDependency(EnabledDependency.or(toList("ibrExtTop4", "ibrExtBottom4"), "ibrExt4").setHideControl(true));
		
		tab = settings.addTab("TAB_VOLUME_PROFILE");

		// showVP sits alone in the tab's unnamed group and defaults to off; TpoCombinedProfile
		// builds a volume profile only when it is on.
		tab.add("", new SettingDescriptor[] {
				new BooleanDescriptor2("showVP", "LBL_SHOW_VOLUME_PROFILE", false, Enums.Icon.PROFILE)
		});

		tab.add("LBL_DISPLAY", new SettingDescriptor[] {
				new EnumSettingDescriptor("vpSide", "LBL_DISPLAY_SIDE", VPSide.ADJACENT),
				new DoubleRangeSetting("vpWidth", "LBL_PROFILE_WIDTH", new DoubleValueInfo(100), 1.0, 999.0, 1.0),
				new ColorDescriptor("vpBarColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getBarColor(), 160))),
				new ColorDescriptor("vpPocColor", "LBL_POC_BAR_COLOR", new ColorInfo(withAlpha(defaults.getOrange(), 160)), true),
				new LineSetting("vpPocLine", "LBL_POC_LINE", new LineInfo(defaults.getOrange(), false), true),
				new BooleanDescriptor2("showVpBA", "LBL_SHOW_BID_ASK", true),
				new ColorDescriptor("vpBidColor", "LBL_BID_COLOR", new ColorInfo(defaults.getRed())),
				new ColorDescriptor("vpAskColor", "LBL_ASK_COLOR", new ColorInfo(withAlpha(defaults.getGreen(), .4))),
				new PairDescriptor("vpVolFont", "LBL_VOLUME_TOTALS", new FontSetting(defaults.getFont()), true, false, "", true),
		});

		// The volume profile has its own value area, off by default, with its own percentage,
		// default 70, and colours, apart from the TPO value area.
		tab.add("LBL_VALUE_AREA", new SettingDescriptor[] {
				new BooleanDescriptor2("showVPVA", "LBL_SHOW_VALUE_AREA", false),
				new DoubleRangeSetting("vpVAP", "LBL_PERCENT_RANGE", new DoubleValueInfo(70), 1.0, 100.0, 0.1),
				new ColorDescriptor("vpVaBarColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getGrey(), 160)), true),
				new LineSetting("vpRangeLines", "LBL_RANGE_LINES", new LineInfo(defaults.getLineColor(), 1.0f, dash3, false), true),
				new ColorDescriptor("vpRangeFill", "LBL_RANGE_FILL", new ColorInfo(withAlpha(defaults.getGrey(), 70), false), true),
		});

		// showVP governs every volume-profile entry listed here.
		settings.addDependency(new EnabledDependency("showVP", "vpSide", "vpWidth", "vpBarColor", "vpPocColor", "showVpBA", "showVPVA", "vpBidColor", "vpAskColor",
				"vpVolFont", "vpPocLine", "showVPVA", "vpVAP", "vpVaBarColor", "vpRangeLines", "vpRangeFill").setHideControl(true));
		// Volume-profile value-area entries and the bid/ask colours depend on both their own
		// toggle and showVP, given together through toList.
		settings.addDependency(new EnabledDependency(toList("showVPVA", "showVP"), "vpVAP", "vpVaBarColor", "vpRangeLines", "vpRangeFill").setHideControl(true));
		settings.addDependency(new EnabledDependency(toList("showVpBA", "showVP"), "vpBidColor", "vpAskColor").setHideControl(true));

		// The defaults chain s1 into s2 into s3, and s3 ends on the same value s1 starts on, so
		// its end is earlier than its start; isInTimeRange treats that as a session crossing
		// midnight.
		tab = settings.addTab("TAB_SESSIONS");
		tab.add("", new SettingDescriptor[] {
				new ColorDescriptor("s1Color", "LBL_SESSION1", new ColorInfo(defaults.getRed(), false), true),
				new WideDescriptor("s1Start", "LBL_START_TIME", new IntSetting(9, 0)),
				new WideDescriptor("s1End", "LBL_END_TIME", new IntSetting(13, 0)),
				new ColorDescriptor("s2Color", "LBL_SESSION2", new ColorInfo(defaults.getBlue(), false), true),
				new WideDescriptor("s2Start", "LBL_START_TIME", new IntSetting(13, 0)),
				new WideDescriptor("s2End", "LBL_END_TIME", new IntSetting(17, 0)),
				new ColorDescriptor("s3Color", "LBL_SESSION3", new ColorInfo(defaults.getYellow(), false), true),
				new WideDescriptor("s3Start", "LBL_START_TIME", new IntSetting(17, 0)),
				new WideDescriptor("s3End", "LBL_END_TIME", new IntSetting(9, 0)),
				});
		// Each session's start and end entries depend on that session's colour entry.
		settings.addDependency(new EnabledDependency("s1Color", "s1Start", "s1End").setHideControl(true));
		settings.addDependency(new EnabledDependency("s2Color", "s2Start", "s2End").setHideControl(true));
		settings.addDependency(new EnabledDependency("s3Color", "s3Start", "s3End").setHideControl(true));

		// Four keys are offered as quick settings.
		settings.addQuickSettings("align", "showVP", "barColor", "fill");
	}
	
	@Override
	public boolean isMultiLine() {
		// Always true: the component is declared multi-line.
		return true;
	}

	@Override
	public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
		// Every call builds a new TPOComponent for the given model and graph.
		return new TPOComponent(model, graph);
	}

	@Override
	public ComponentTool createTool(CompositeGraph graph) {
		// The tool is a VolumeProfileHandler that receives this descriptor.
		return new VolumeProfileHandler(graph, this);
	}

}
