package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
 * Moving Average Adaptive Filter: an adaptive (efficiency ratio) moving average that only
 * follows a move larger than the filter, a factor of the standard deviation of its own changes.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MAAF",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOV_AVG_ADP_FILTER",
  label="LBL_MAAF",
  desc="DESC_MAAF",
  menu="MENU_MOVING_AVERAGE",
  helpLink="http://www.melsanex.com/studies/moving_average_adaptive_filter.htm",
  signals=false, overlay=true, studyOverlay=true)
public class MovAvgAdpFilter extends Study {
  enum Values {MAAF, AMA, DIFF};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("fastPeriod", get("FAST_PERIOD"), 2, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("slowPeriod", get("SLOW_PERIOD"), 30, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("filter", get("FILTER"), 0.15, 0, 9.01, 0.01));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MAAF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_MAAF"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("fastPeriod", get("FAST_PERIOD"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("slowPeriod", get("SLOW_PERIOD"), 30, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "fastPeriod", "slowPeriod", "filter");
    desc.exportValue(new ValueDescriptor(Values.MAAF, get("LBL_MAAF"), new String[] {"input", "period", "fastPeriod", "slowPeriod", "filter"}));
    desc.declarePath(Values.MAAF, "line");
    desc.declareIndicator(Values.MAAF, "ind");
    desc.setRangeKeys(Values.MAAF);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The efficiency ratio looks back period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    if (index < period) return;
    double change = Math.abs(value - series.getDouble(index - period, input, 0));
    double noise = 0;
    for (int i = index - period + 1; i <= index; i++) noise += Math.abs(series.getDouble(i, input, 0) - series.getDouble(i - 1, input, 0));
    double er = noise == 0 ? 0 : change / noise;
    double fast = 2.0 / (getSettings().getInteger("fastPeriod") + 1), slow = 2.0 / (getSettings().getInteger("slowPeriod") + 1);
    double sc = Math.pow(er * (fast - slow) + slow, 2);
    Double prevAma = series.getDouble(index - 1, Values.AMA);
    double ama = prevAma == null ? value : prevAma + sc * (value - prevAma);
    series.setDouble(index, Values.AMA, ama);
    series.setDouble(index, Values.DIFF, prevAma == null ? 0.0 : ama - prevAma);
    Double std = series.std(index, period, Values.DIFF);
    Double prevOut = series.getDouble(index - 1, Values.MAAF);
    double filter = std == null ? 0 : getSettings().getDouble("filter") * std;
    // The line holds until the average has moved more than the filter from it.
    double out = prevOut == null || Math.abs(ama - prevOut) > filter ? ama : prevOut;
    series.setDouble(index, Values.MAAF, out);
    series.setComplete(index);
  }
}
