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
 * Ergodic Mean Deviation Indicator: the deviation of the input from its exponential average,
 * smoothed twice with exponential averages, and a signal line (its exponential average).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_EMDI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ERGODIC_MEAN_DEV_IND",
  label="LBL_EMDI",
  desc="DESC_EMDI",
  menu="MENU_WILLIAM_BLAU",
  helpLink="http://www.melsanex.com/studies/ergodic_mean_deviation.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ErgodicMeanDevInd extends Study {
  enum Values {EMDI, SIGNAL, DEV, DEV2};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 32, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_EMDI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_EMDI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LBL_SIGNAL"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 32, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("signal", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "signal");
    desc.exportValue(new ValueDescriptor(Values.EMDI, get("LBL_EMDI"), new String[] {"input", "period", "period2", "period3", "signal"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SIGNAL"), new String[] {"input", "period", "period2", "period3", "signal"}));
    desc.declarePath(Values.EMDI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.EMDI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.EMDI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The average of the deviation needs period bars first.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int p1 = getSettings().getInteger("period"), p2 = getSettings().getInteger("period2"), p3 = getSettings().getInteger("period3");
    Object input = getSettings().getInput("input");
    Double ema = series.ema(index, p1, input);
    if (ema == null) return;
    series.setDouble(index, Values.DEV, series.getDouble(index, input, 0) - ema);
    Double dev2 = series.ema(index, p2, Values.DEV);
    if (dev2 == null) return;
    series.setDouble(index, Values.DEV2, dev2);
    Double emdi = series.ema(index, p3, Values.DEV2);
    if (emdi == null) return;
    series.setDouble(index, Values.EMDI, emdi);
    Double signal = series.ema(index, getSettings().getInteger("signal"), Values.EMDI);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
