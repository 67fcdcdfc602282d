package com.melsanex.platform.study.general2;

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
 * Ergodic MACD: the difference of the fast and slow exponential averages of the input, smoothed
 * by a third exponential average, with a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ERGODIC_MACD",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ERGODIC_MACD",
  label="LBL_ERGODIC_MACD",
  desc="DESC_ERGODIC_MACD",
  menu="MENU_WILLIAM_BLAU",
  helpLink="http://www.melsanex.com/studies/ergodic_macd.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ErgodicMacD extends Study {
  enum Values {ERGODIC, SIGNAL, MACD};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("fastPeriod", get("FAST_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("slowPeriod", get("SLOW_PERIOD"), 32, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ERGODIC_MACD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ERGODIC_MACD"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SIGNAL"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("fastPeriod", get("FAST_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("slowPeriod", get("SLOW_PERIOD"), 32, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "fastPeriod", "slowPeriod", "smooth", "signal");
    desc.exportValue(new ValueDescriptor(Values.ERGODIC, get("LBL_ERGODIC_MACD"), new String[] {"input", "fastPeriod", "slowPeriod", "smooth", "signal"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL"), new String[] {"input", "fastPeriod", "slowPeriod", "smooth", "signal"}));
    desc.declarePath(Values.ERGODIC, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.ERGODIC, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.ERGODIC, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The slow average first.
    setMinBars(getSettings().getInteger("slowPeriod"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double fast = series.ema(index, getSettings().getInteger("fastPeriod"), input);
    Double slow = series.ema(index, getSettings().getInteger("slowPeriod"), input);
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.MACD, fast - slow);
    Double erg = series.ema(index, getSettings().getInteger("smooth"), Values.MACD);
    if (erg == null) return;
    series.setDouble(index, Values.ERGODIC, erg);
    Double signal = series.ema(index, getSettings().getInteger("signal"), Values.ERGODIC);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
