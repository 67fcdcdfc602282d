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
 * True Strength Index: the one-bar change of the input double smoothed with exponential averages
 * (25, then 13), as a percentage of its absolute value double smoothed the same way, with an
 * exponential average of it as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="TSI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_TSI",
  label="LBL_TSI",
  desc="DESC_TSI",
  menu="MENU_WILLIAM_BLAU",
  helpLink="http://www.melsanex.com/studies/true_strength_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ErgodicTrueStrengthIndex extends Study {
  enum Values {TSI, SIGNAL, MOM, ABS, MOM1, ABS1};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("LONG_PERIOD"), 25, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SHORT_PERIOD"), 13, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 7, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_TSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_TSI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 25, -100, 100, 1, true);
    topGuide.setLineColor(defaults.getRed());
    guide.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -25, -100, 100, 1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guide.addRow(bottomGuide);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("LONG_PERIOD"), 25, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SHORT_PERIOD"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 7, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.TSI, get("LBL_TSI"), new String[] {"input", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"input", "period", "period2", "period3"}));
    desc.declarePath(Values.TSI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.TSI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.TSI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the change, two smoothings and the signal line.
    setMinBars(1 + getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double change = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.MOM, change);
    series.setDouble(index, Values.ABS, Math.abs(change));

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double mom1 = series.ema(index, period, Values.MOM);
    Double abs1 = series.ema(index, period, Values.ABS);
    if (mom1 == null || abs1 == null) return;
    series.setDouble(index, Values.MOM1, mom1);
    series.setDouble(index, Values.ABS1, abs1);

    int period2 = getSettings().getInteger("period2");
    if (index < period + period2 - 1) return;
    Double mom2 = series.ema(index, period2, Values.MOM1);
    Double abs2 = series.ema(index, period2, Values.ABS1);
    // With no change at all there is no index.
    if (mom2 == null || abs2 == null || abs2 == 0) return;
    series.setDouble(index, Values.TSI, 100 * mom2 / abs2);

    int period3 = getSettings().getInteger("period3");
    if (index < period + period2 + period3 - 2) return;
    Double signal = series.ema(index, period3, Values.TSI);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
