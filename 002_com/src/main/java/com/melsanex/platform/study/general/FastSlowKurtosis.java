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
 * Fast/Slow Kurtosis: the momentum of the momentum of the input (kurtosis), its exponential
 * average (fast) and the simple average of that (slow).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_FSK",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_FAST_SLOW_KURTOSIS",
  label="LBL_FSK",
  desc="DESC_FSK",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/fast_slow_kurtosis.htm",
  signals=false, overlay=false, studyOverlay=true)
public class FastSlowKurtosis extends Study {
  enum Values {FAST, SLOW, MOM, KURT};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 1, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("fastPeriod", get("FAST_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("slowPeriod", get("SLOW_PERIOD"), 3, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_FAST_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SLOW_K"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_FAST_K"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SLOW_K"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 1, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("fastPeriod", get("FAST_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("slowPeriod", get("SLOW_PERIOD"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "fastPeriod", "slowPeriod");
    desc.exportValue(new ValueDescriptor(Values.FAST, get("LBL_FAST_K"), new String[] {"input", "period", "fastPeriod", "slowPeriod"}));
    desc.exportValue(new ValueDescriptor(Values.SLOW, get("LBL_SLOW_K"), new String[] {"input", "period", "fastPeriod", "slowPeriod"}));
    desc.declarePath(Values.FAST, "line");
    desc.declarePath(Values.SLOW, "line2");
    desc.declareIndicator(Values.FAST, "ind");
    desc.declareIndicator(Values.SLOW, "ind2");
    desc.setRangeKeys(Values.FAST, Values.SLOW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Two momentum steps and both averages.
    setMinBars(2 * getSettings().getInteger("period") + getSettings().getInteger("fastPeriod") + getSettings().getInteger("slowPeriod"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Object input = getSettings().getInput("input");
    series.setDouble(index, Values.MOM, series.getDouble(index, input, 0) - series.getDouble(index - period, input, 0));
    if (index < 2 * period) return;
    Double prevMom = series.getDouble(index - period, Values.MOM);
    if (prevMom == null) return;
    series.setDouble(index, Values.KURT, series.getDouble(index, Values.MOM, 0) - prevMom);
    Double fast = series.ema(index, getSettings().getInteger("fastPeriod"), Values.KURT);
    if (fast == null) return;
    series.setDouble(index, Values.FAST, fast);
    Double slow = series.sma(index, getSettings().getInteger("slowPeriod"), Values.FAST);
    if (slow != null) series.setDouble(index, Values.SLOW, slow);
    series.setComplete(index);
  }
}
