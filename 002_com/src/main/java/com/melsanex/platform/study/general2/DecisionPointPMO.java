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
 * Price Momentum Oscillator: the one-bar rate of change of the input, smoothed with a 35 bar custom
 * exponential average (smoothing 2/35) and times 10, smoothed again over 20 bars (2/20), with a 10
 * bar exponential average of it as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="PMO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_DECISION_POINT_PMO",
  label="LBL_PMO",
  desc="DESC_PMO",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/price_momentum_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class DecisionPointPMO extends Study {
  enum Values {PMO, SIGNAL, S1};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("SMOOTH_PERIOD1"), 35, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD2"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 10, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PMO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PMO"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("SMOOTH_PERIOD1"), 35, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SMOOTH_PERIOD2"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.PMO, get("LBL_PMO"), new String[] {"input", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"input", "period", "period2", "period3"}));
    desc.declarePath(Values.PMO, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.PMO, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.PMO, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The first change, then the signal line.
    setMinBars(1 + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double prior = series.getDouble(index - 1, input, 0);
    // A zero previous value gives no rate of change.
    if (prior == 0) return;
    double roc = 100 * (series.getDouble(index, input, 0) / prior - 1);
    // Each custom average starts from its first input and moves by 2/period of the distance.
    double a1 = 2.0 / getSettings().getInteger("period");
    double a2 = 2.0 / getSettings().getInteger("period2");
    Double prevS1 = series.getDouble(index - 1, Values.S1);
    double s1 = prevS1 == null ? roc * 10 : prevS1 + a1 * (roc * 10 - prevS1);
    series.setDouble(index, Values.S1, s1);
    Double prevPmo = series.getDouble(index - 1, Values.PMO);
    double pmo = prevPmo == null ? s1 : prevPmo + a2 * (s1 - prevPmo);
    series.setDouble(index, Values.PMO, pmo);

    int period3 = getSettings().getInteger("period3");
    if (index < period3) return;
    Double signal = series.ema(index, period3, Values.PMO);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
