/*
 * Defines an order-flow chart tool: it rebuilds the full settings tree with theme-dependent
 * default colors, then wires dependencies that hide controls according to other settings' values.
 * It also supplies the factories that create the on-chart renderer (DeltaProfile) and the
 * interactive tool (VolumeProfileHandler). Dependencies refer to settings only by string key, so
 * any renamed key must be renamed in both the descriptor and every dependency list that names it.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PercentSliderDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SpacerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.FilterType;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.HistColorAdjust;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.HistColorMethod;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfile.LabelType;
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
import settings.EnumValue;
import settings.FontSetting;
import settings.PairDescriptor;

public class DeltaProfileDescriptor extends ToolDescriptor {

  public DeltaProfileDescriptor() {
    super(new ComponentDescriptor("delta", "delta", "CMP_DELTA_PROFILE", PathIcon.ICON_LIST_LINES, ComponentCategory.ORDER_FLOW));
  }

  @Override
  public void initDefaults(Defaults defs) {
    // Clearing first makes initDefaults repeatable; without it a second call would append a
    // duplicate copy of every tab and descriptor.
    settings.clear();
    // Stored with the other settings but added as invisible, so it has a default of false and no
    // control on any tab.
    settings.addInvisible(new BooleanDescriptor2("liveData", "LBL_LIVE_DATA", false));
    // Base bid and ask colors are swapped for darker variants on a dark theme; they feed only the
    // low/high level colors below, while bidColor and askColor use fixed hex values on both
    // themes.
    var bid = Util.fromHex("FF9696");
    var ask = Util.fromHex("9696FF");
    if (defs.isDarkTheme()) {
      bid = Util.fromHex("9C2B2B");
      ask = Util.fromHex("305D85");
    }
    // tickInterval defaults to 1 and is bounded to 1..999999 in steps of 1; the size filter
    // defaults to 100 within 1..999999, and its type and background controls are tied to it by the
    // last dependencies.
    settings.addTab("TAB_SETTINGS").add("",
        new DoubleDescriptor("tickInterval", "LBL_TICK_INTERVAL", 1, 1, 999999, 1),
        new BooleanDescriptor2("useBars", "LBL_USE_HISTORICAL_BARS", false),
        new BooleanDescriptor("showOC", "LBL_SHOW_OC", false, false),
        new DoubleRangeSetting("filt", "LBL_SIZE_FILTER", new DoubleValueInfo(100d, false), 1d, 999999d, 1d, true),
        new EnumSettingDescriptor("filtType", "LBL_FILTER_TYPE", FilterType.TEXT),
        new ColorDescriptor("filtBg", "LBL_FILTER_BG", defs.getBackgroundColor(), true, false));
    // The returned group is kept so the following calls can append rows to the same display tab;
    // addRow places several controls side by side on one row.
    SettingGroup group = settings.addTab("TAB_DISPLAY").addGroup("",
        new EnumSettingDescriptor("align", "LBL_DISPLAY_SIDE", Align.RIGHT, Align.leftRight()),
        new BooleanDescriptor("showFill", "LBL_SHOW_ROW_FILL", true, false),
        new EnumSettingDescriptor("colorMethod", "LBL_COLOR_METHOD", HistColorMethod.DELTA),
        new ColorDescriptor("barColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defs.getBlue(), 160))));
    group.addRow(new ColorDescriptor("bidColor", "LBL_BID_COLOR", new ColorInfo(Util.fromHex("#BD3434"))),
        new ColorDescriptor("askColor", "LBL_ASK_COLOR", new ColorInfo(Util.fromHex("#3B72A3"))));
    group.addRow(new EnumSettingDescriptor("histAdjust", "LBL_COLOR_ADJUST", HistColorAdjust.GRADIENT),
        new BooleanDescriptor("reverseGradient", "LBL_REVERSE_GRADIENT", false, false));
    // Contrast defaults to 0.5 on a dark theme and 0.3 on a light one.
    group.addRow(new PercentSliderDescriptor("histContrast", "LBL_CONTRAST", defs.isDarkTheme() ? .5d : .3d, () -> Icon.CONTRAST.getIcon()));
    // Each level row pairs a low color with a percent threshold and a high color with its own
    // threshold, each limited to 1..99 with defaults 25 and 75; the low color is the brighter()
    // form of the base and the high color the darker() form, and this volume row derives both from
    // the ask base.
    group.addRow(new ColorDescriptor("volLowColor", "LBL_LOW_COLOR", ask.brighter()), new IntegerDescriptor("volLowPer", "", 25, 1, 99, 1), new LabelDescriptor("%"),
        new SpacerDescriptor(8),
        new ColorDescriptor("volHighColor", "LBL_HIGH_COLOR", ask.darker()), new IntegerDescriptor("volHighPer", "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor("bidLowColor", "LBL_BID_COLOR_LOW", bid.brighter()), new IntegerDescriptor("bidLowPer", "", 25, 1, 99, 1), new LabelDescriptor("%"),
        new SpacerDescriptor(8),
        new ColorDescriptor("bidHighColor", "LBL_BID_COLOR_HIGH", bid.darker()), new IntegerDescriptor("bidHighPer", "", 75, 1, 99, 1), new LabelDescriptor("%"));
    group.addRow(new ColorDescriptor("askLowColor", "LBL_ASK_COLOR_LOW", ask.brighter()), new IntegerDescriptor("askLowPer", "", 25, 1, 99, 1), new LabelDescriptor("%"),
        new SpacerDescriptor(8),
        new ColorDescriptor("askHighColor", "LBL_ASK_COLOR_HIGH", ask.darker()), new IntegerDescriptor("askHighPer", "", 75, 1, 99, 1), new LabelDescriptor("%"));
    // Unlike addRow, addRows puts each of these descriptors on a row of its own.
    group.addRows(
        new DoubleRangeSetting("maxWidth", "LBL_MAX_WIDTH", new DoubleValueInfo(250d, true), 50d, 9999d, 1d, true),
        new EnumSettingDescriptor("histAlign", "LBL_BAR_HIST", new EnumValue(Align.RIGHT), Align.leftMidRight(), true),
        new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defs.getFillColor(), false), true),
        new PairDescriptor("lblFont", "LBL_LABEL_FONT", new FontSetting(defs.getFont(), defs.getTextColor()), true),
        new EnumSettingDescriptor("lblType", "LBL_LABEL_TYPE", LabelType.DELTA),
        new EnumSettingDescriptor("lblAlign", "LBL_LABEL_ALIGN", Align.RIGHT, Align.leftMidRight()));
    // Outline and line paths for the POC, UAH and UAL levels take the yellow, red and blue default
    // lines from the theme defaults, with a width of 1.
    settings.addTab("TAB_LINES").add("",
        new PathDescriptor("pocBox", "LBL_POC_OUTLINE", defs.getYellowLine(), 1f, null, true, false, true),
        new PathDescriptor("pocLine", "LBL_POC_LINE", defs.getYellowLine(), 1f, null, false, false, true),
        new PathDescriptor("uahBox", "LBL_UAH_OUTLINE", defs.getRedLine(), 1f, null, false, false, true),
        new PathDescriptor("uahLine", "LBL_UAH_LINE", defs.getRedLine(), 1f, null, false, false, true),
        new PathDescriptor("ualBox", "LBL_UAL_OUTLINE", defs.getBlueLine(), 1f, null, false, false, true),
        new PathDescriptor("ualLine", "LBL_UAL_LINE", defs.getBlueLine(), 1f, null, false, false, true),
        new PairDescriptor("lineFont", "LBL_LINE_FONT2", new FontSetting(defs.getFont(), defs.getTextColor(), false), true));
    // When showFill is off, every fill and coloring control is hidden rather than greyed out,
    // because setHideControl(true) is applied.
    settings.addDependency(new EnabledDependency("showFill", new String[] {"colorMethod", "barColor",
        "bidColor", "askColor", "histAdjust", "histContrast", "histAlign", "reverseGradient",
        "volHighColor", "volLowColor", "volHighPer", "volLowPer",
        "bidLowColor", "bidHighColor", "bidLowPer", "bidHighPer",
        "askLowColor", "askHighColor", "askLowPer", "askHighPer",
        "volHighColor", "volLowColor", "volHighPer", "volLowPer",}).setHideControl(true));
    // These keys are shown only while colorMethod equals VOLUME; the same dependency object type
    // is reused below for the DELTA case.
    var ld = new ValueDependency("colorMethod", Util.list(new String[] {"barColor",
        "volHighColor", "volLowColor", "volHighPer", "volLowPer"}), Util.list(HistColorMethod.VOLUME));
    ld.setHideControl(true);
    settings.addDependency(ld);
    // Bid and ask colors and their levels appear only when colorMethod is DELTA, so the bar color
    // and the bid/ask sets are never visible at the same time.
    ld = new ValueDependency("colorMethod", Util.list(new String[] {"bidColor", "askColor",
        "bidLowColor", "bidHighColor", "bidLowPer", "bidHighPer",
        "askLowColor", "askHighColor", "askLowPer", "askHighPer"}), Util.list(HistColorMethod.DELTA));
    ld.setHideControl(true);
    settings.addDependency(ld);
    // The threshold keys also depend on histAdjust being LEVELS, so each of them is named by three
    // dependencies: showFill, colorMethod and histAdjust.
    ld = new ValueDependency("histAdjust", Util.list(new String[] {
        "volHighColor", "volLowColor", "volHighPer", "volLowPer",
        "bidLowColor", "bidHighColor", "bidLowPer", "bidHighPer",
        "askLowColor", "askHighColor", "askLowPer", "askHighPer"}),
        Util.list(HistColorAdjust.LEVELS));
    ld.setHideControl(true);
    settings.addDependency(ld);
    // Gradient-only options are visible only while histAdjust is GRADIENT, the default set above.
    ld = new ValueDependency("histAdjust", Util.list(new String[] {"reverseGradient", "histContrast"}),
        Util.list(HistColorAdjust.GRADIENT));
    ld.setHideControl(true);
    settings.addDependency(ld);
    // The filter type and filter background controls are hidden whenever the size filter itself is
    // disabled.
    settings.addDependency(new EnabledDependency("filt", new String[] {"filtType", "filtBg"}).setHideControl(true));
    settings.addDependency(new EnabledDependency("lblFont", new String[] {"lblType", "lblAlign"}).setHideControl(true));
  }

  @Override
  public boolean isMultiLine() { return true; }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    // A new renderer is built for each model and graph pair; the descriptor holds no per-drawing
    // state.
    return new DeltaProfile(model, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    // Passing this descriptor lets the handler reach the same settings definitions when it creates
    // new components.
    return new VolumeProfileHandler(graph, this);
  }
}
