/*
 * Declares the "vp" chart component in the order-flow category and builds its settings. The
 * settings are a hidden live-data flag and three tabs (settings, display, value area), with colors
 * and fonts taken from the supplied Defaults. Two enabled dependencies tie the bid/ask colors and
 * the value-area controls to their toggles, and three keys are offered as quick settings. The
 * descriptor also creates, per chart, the VolumeProfileFigure renderer and the
 * VolumeProfileHandler tool.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.PairDescriptor;

public class VolumeProfileDescriptor extends ToolDescriptor {

  public VolumeProfileDescriptor() {
    super(new ComponentDescriptor("vp", "vp", "CMP_VOLUME_PROFILE", PathIcon.ICON_LIST_LINES, ComponentCategory.ORDER_FLOW));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first lets initDefaults run again and rebuild the descriptor list from scratch
    // instead of appending a second copy of every setting.
    settings.clear();
    settings.addInvisible(
      new BooleanDescriptor2("liveData", "LBL_LIVE_DATA", false)
    );

    // tickInterval defaults to 1 and is limited to 1–999999 in steps of 1.
    settings.addTab("TAB_SETTINGS").add("", new SettingDescriptor[] {
      new DoubleDescriptor("tickInterval", "LBL_TICK_INTERVAL", 1.0, 1.0, 999999.0, 1.0),
      new BooleanDescriptor2("useBars", "LBL_USE_HISTORICAL_BARS", true)});

    // These keys must match the strings VolumeProfileFigure.loadSettings reads (for example
    // "showBAVol" feeds showBidAsk), so renaming one side breaks the lookup. maxWidth is built
    // with a trailing true, and the figure checks maxWidth.isEnabled(), deriving the bar width
    // from the drawn bounds when it is off.
    settings.addTab("TAB_DISPLAY").add("", new SettingDescriptor[] {
      new EnumSettingDescriptor("align", "LBL_DISPLAY_SIDE", Align.RIGHT, Align.leftRight()),
      new DoubleRangeSetting("maxWidth", "LBL_MAX_BAR_WIDTH", new DoubleValueInfo(160.0), 1.0, 999.0, 1.0, true),
      new ColorDescriptor("barColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getBlue(), 160))),
      new ColorDescriptor("pocBarColor", "LBL_POC_BAR_COLOR", new ColorInfo(withAlpha(defaults.getOrange(), 160)), true),
      new BooleanDescriptor2("showBAVol", "LBL_SHOW_BID_ASK", false),
      new ColorDescriptor("bidColor", "LBL_BID_COLOR", new ColorInfo(defaults.getRed())),
      new ColorDescriptor("askColor", "LBL_ASK_COLOR", new ColorInfo(withAlpha(defaults.getGreen(), .4))),
      new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true),
      new PairDescriptor("volFont", "LBL_VOLUME_TOTALS", new FontSetting(defaults.getFont()), true, false, "", true),
      new LineSetting("pocLine", "LBL_POC_LINE", new LineInfo(defaults.getOrange(), false), true),
      new LineSetting("midLine", "LBL_MID_LINE", new LineInfo(defaults.getRed(), false), true),
      new LineSetting("highLine", "LBL_HIGH_LINE", new LineInfo(defaults.getBlue(), false), true),
      new LineSetting("lowLine", "LBL_LOW_LINE", new LineInfo(defaults.getBlue(), false), true),
      new PairDescriptor("lineFont", "LBL_LINE_LABEL_FONT", new FontSetting(defaults.getFont()), true, false, "", true)});

    // valueAreaPercent runs from 1 to 100 in steps of 0.1 with a default of 70; the figure divides
    // it by 100, so 70 is passed to the profile as 0.7.
    settings.addTab("TAB_VALUE_AREA").add("", new SettingDescriptor[] {
      new BooleanDescriptor2("showValueArea", "LBL_SHOW_VALUE_AREA", true),
      new DoubleRangeSetting("valueAreaPercent", "LBL_PERCENT_RANGE", new DoubleValueInfo(70.0), 1.0, 100.0, .1),
      new ColorDescriptor("vaBarColor", "LBL_BAR_COLOR", new ColorInfo(withAlpha(defaults.getGrey(), 160)), true),
      new LineSetting("rangeLines", "LBL_RANGE_LINE", new LineInfo(defaults.getLineColor(), 1, new float[] {3,3}, true), true),
      new ColorDescriptor("rangeFill", "LBL_RANGE_FILL", new ColorInfo(withAlpha(defaults.getGrey(), 70), true))});


    // bidColor and askColor only matter when bid/ask volume is shown, so they are made dependent
    // on the showBAVol toggle with their controls hidden.
    settings.addDependency(new EnabledDependency("showBAVol", new String[] {"bidColor", "askColor"}).setHideControl(true));
    // The same applies to the four value-area settings, which depend on showValueArea.
    settings.addDependency(new EnabledDependency("showValueArea", new String[] {"valueAreaPercent", "vaBarColor", "rangeLines", "rangeFill"}).setHideControl(true));
    settings.addQuickSettings("align", "barColor", "fill");
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel def, ChartGraph chart) {
    // Each call builds a new figure bound to the given model and chart.
    return new VolumeProfileFigure(def, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph chart) {
    return new VolumeProfileHandler(chart, this);
  }
}
