package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Ultimate Oscillator: the buying pressure (close less the true low) summed over three periods,
 * each divided by the true range summed over the same period, weighted 4:2:1 and shown from 0 to
 * 100.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ULT_OSC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ULTIMATE_OSC",
  label="LBL_UO",
  desc="DESC_UO",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/ultimate_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class UltimateOsc extends Study {
  enum Values {UO, BP, TR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 7, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 28, 1, 999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_UO"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    SettingGroup shade = tab.addGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 7, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 28, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.UO, get("LBL_UO"), new String[] {"period", "period2", "period3"}));
    desc.declarePath(Values.UO, "line");
    desc.declareIndicator(Values.UO, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.UO);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longest sum, and one bar for the previous close.
    setMinBars(Math.max(getSettings().getInteger("period"), Math.max(getSettings().getInteger("period2"), getSettings().getInteger("period3"))) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // The true low and range need the previous close.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double prevClose = series.getClose(index - 1);
    double trueLow = Math.min(series.getLow(index), prevClose);
    double trueHigh = Math.max(series.getHigh(index), prevClose);
    series.setDouble(index, Values.BP, series.getClose(index) - trueLow);
    series.setDouble(index, Values.TR, trueHigh - trueLow);

    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    int p3 = getSettings().getInteger("period3");
    if (index < Math.max(p1, Math.max(p2, p3))) return;
    Double bp1 = series.sum(index, p1, Values.BP), tr1 = series.sum(index, p1, Values.TR);
    Double bp2 = series.sum(index, p2, Values.BP), tr2 = series.sum(index, p2, Values.TR);
    Double bp3 = series.sum(index, p3, Values.BP), tr3 = series.sum(index, p3, Values.TR);
    if (bp1 == null || bp2 == null || bp3 == null || tr1 == null || tr2 == null || tr3 == null) return;
    // A window with no range gives no average.
    if (tr1 == 0 || tr2 == 0 || tr3 == 0) return;
    double uo = 100 * (4 * (bp1 / tr1) + 2 * (bp2 / tr2) + (bp3 / tr3)) / 7;
    series.setDouble(index, Values.UO, uo);
    series.setComplete(index);
  }
}
