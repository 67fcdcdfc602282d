package com.melsanex.platform.study.custom;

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
 * Swami Stochastic: the stochastic of the input over every period from the minimum to the
 * maximum period, averaged into one line and smoothed, from 0 to 100.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SWAMI_STOCH",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SWAMI_STOCHASTIC",
  label="LBL_SWAMI_STOCH",
  desc="DESC_SWAMI_STOCH",
  menu="MENU_CUSTOM",
  helpLink="http://www.melsanex.com/studies/swami_stochastic.htm",
  signals=false, overlay=false, studyOverlay=true)
public class SwamiStochastic extends Study {
  enum Values {SWAMI, RAW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("minPeriod", get("MIN_PERIOD"), 6, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("maxPeriod", get("MAX_PERIOD"), 48, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SWAMI_STOCH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_SWAMI_STOCH"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("minPeriod", get("MIN_PERIOD"), 6, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("maxPeriod", get("MAX_PERIOD"), 48, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "minPeriod", "maxPeriod", "smooth");
    desc.exportValue(new ValueDescriptor(Values.SWAMI, get("LBL_SWAMI_STOCH"), new String[] {"input", "minPeriod", "maxPeriod", "smooth"}));
    desc.declarePath(Values.SWAMI, "line");
    desc.declareIndicator(Values.SWAMI, "ind");
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
    desc.setRangeKeys(Values.SWAMI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The longest stochastic needs maxPeriod bars.
    setMinBars(getSettings().getInteger("maxPeriod"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int min = getSettings().getInteger("minPeriod"), max = getSettings().getInteger("maxPeriod");
    if (max < min) { int t = max; max = min; min = t; }
    if (index < max - 1) return;
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    double sum = 0;
    int count = 0;
    for (int p = min; p <= max; p++) {
      Double hi = series.highest(index, p, input), lo = series.lowest(index, p, input);
      if (hi == null || lo == null) continue;
      // A flat window counts as the middle of its range.
      sum += hi - lo == 0 ? 50 : 100 * (value - lo) / (hi - lo);
      count++;
    }
    if (count == 0) return;
    series.setDouble(index, Values.RAW, sum / count);
    Double swami = series.ema(index, getSettings().getInteger("smooth"), Values.RAW);
    if (swami == null) return;
    series.setDouble(index, Values.SWAMI, swami);
    series.setComplete(index);
  }
}
