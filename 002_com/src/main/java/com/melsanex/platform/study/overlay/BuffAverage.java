package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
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
 * Buff Averages: a fast and a slow volume-weighted moving average of the input (each value weighted
 * by its bar's volume).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="BUFF_AVERAGE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_BUFF_AVERAGE",
  label="LBL_BUFF",
  desc="DESC_BUFF",
  menu="MENU_MOVING_AVERAGE",
  helpLink="http://www.melsanex.com/studies/buff_averages.htm",
  signals=false, overlay=true, studyOverlay=true)
public class BuffAverage extends Study {
  enum Values {FAST, SLOW, PV, VOL};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("FAST_MA"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SLOW_MA"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("FAST_MA"), defaults.getGreen(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SLOW_MA"), defaults.getRed(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.FAST, get("FAST_MA"), new String[] {"input", "period", "period2"}));
    desc.exportValue(new ValueDescriptor(Values.SLOW, get("SLOW_MA"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.FAST, "line");
    desc.declarePath(Values.SLOW, "line2");
    desc.declareIndicator(Values.FAST, "ind");
    desc.declareIndicator(Values.SLOW, "ind2");
    desc.setRangeKeys(Values.FAST, Values.SLOW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The slow average needs its bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double volume = series.getVolume(index);
    series.setDouble(index, Values.PV, series.getDouble(index, input, 0) * volume);
    series.setDouble(index, Values.VOL, volume);
    Double fast = vwma(series, index, getSettings().getInteger("period"));
    Double slow = vwma(series, index, getSettings().getInteger("period2"));
    if (fast != null) series.setDouble(index, Values.FAST, fast);
    if (slow != null) series.setDouble(index, Values.SLOW, slow);
    series.setComplete(index);
  }

  /** The volume-weighted average of the stored price times volume over the period; null before it exists or with no volume. */
  private Double vwma(DataSeries series, int index, int period) {
    if (index < period - 1) return null;
    Double pv = series.sum(index, period, Values.PV);
    Double vol = series.sum(index, period, Values.VOL);
    if (pv == null || vol == null || vol == 0) return null;
    return pv / vol;
  }
}
