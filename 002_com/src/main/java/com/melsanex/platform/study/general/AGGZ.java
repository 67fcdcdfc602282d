package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * AGGZ: the aggregated Z-score, the mean of the negated short-term Z-score (how far the input
 * is from its short average, in standard deviations) and the long-term Z-score.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_AGGZ",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_AGGZ",
  label="LBL_AGGZ",
  desc="DESC_AGGZ",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/aggz.htm",
  signals=false, overlay=false, studyOverlay=true)
public class AGGZ extends Study {
  enum Values {AGGZ};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("SHORT_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LONG_PERIOD"), 200, 1, 9999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_AGGZ"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_AGGZ"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1.5, -9.1, 9.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.1, 9.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -1.5, -9.1, 9.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("SHORT_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("LONG_PERIOD"), 200, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.AGGZ, get("LBL_AGGZ"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.AGGZ, "line");
    desc.declareIndicator(Values.AGGZ, "ind");
    desc.setRangeKeys(Values.AGGZ);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The long Z-score needs period2 bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int shortPd = getSettings().getInteger("period"), longPd = getSettings().getInteger("period2");
    if (index < Math.max(shortPd, longPd) - 1) return;
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    Double sma1 = series.sma(index, shortPd, input), std1 = series.std(index, shortPd, input);
    Double sma2 = series.sma(index, longPd, input), std2 = series.std(index, longPd, input);
    if (sma1 == null || std1 == null || sma2 == null || std2 == null) return;
    // A window with no deviation gives a Z-score of 0.
    double zShort = std1 == 0 ? 0 : (value - sma1) / std1;
    double zLong = std2 == 0 ? 0 : (value - sma2) / std2;
    series.setDouble(index, Values.AGGZ, (-zShort + zLong) / 2);
    series.setComplete(index);
  }
}
