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
 * Wallaby: the jump of the input over the period measured in average true ranges, smoothed by
 * an exponential average, with a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_WALLABY",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_WALLABY",
  label="LBL_WALLABY",
  desc="DESC_WALLABY",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/wallaby.htm",
  signals=false, overlay=false, studyOverlay=true)
public class Wallaby extends Study {
  enum Values {WALLABY, SIGNAL, JUMP};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_WALLABY"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_WALLABY"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SIGNAL"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "smooth", "signal");
    desc.exportValue(new ValueDescriptor(Values.WALLABY, get("LBL_WALLABY"), new String[] {"input", "period", "smooth", "signal"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL"), new String[] {"input", "period", "smooth", "signal"}));
    desc.declarePath(Values.WALLABY, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.WALLABY, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.WALLABY, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The jump and the true range average.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Object input = getSettings().getInput("input");
    Double atr = series.atr(index, period);
    if (atr == null || atr == 0) return;
    series.setDouble(index, Values.JUMP, (series.getDouble(index, input, 0) - series.getDouble(index - period, input, 0)) / atr);
    Double w = series.ema(index, getSettings().getInteger("smooth"), Values.JUMP);
    if (w == null) return;
    series.setDouble(index, Values.WALLABY, w);
    Double signal = series.ema(index, getSettings().getInteger("signal"), Values.WALLABY);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
