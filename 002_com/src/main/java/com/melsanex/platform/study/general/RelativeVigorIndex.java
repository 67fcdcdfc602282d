package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Relative Vigor Index: the bar bodies (close less open) as a share of the bar ranges (high less
 * low), each weighted 1-2-2-1 over four bars and summed over the period, with the same 1-2-2-1
 * weighting of it as a signal line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="RVGI",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RELATIVE_VIGOR_INDEX",
  label="LBL_RVGI",
  desc="DESC_RVGI",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/relative_vigor_index.htm",
  signals=false, overlay=false, studyOverlay=true)
public class RelativeVigorIndex extends Study {
  enum Values {RVI, SIGNAL, BODY, RANGE};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_RVGI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_RVGI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL_LINE"), defaults.getRed(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.RVI, get("LBL_RVGI"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] {"period"}));
    desc.declarePath(Values.RVI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.RVI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.RVI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Four bars for the weighting, then the period, then four for the signal.
    setMinBars(getSettings().getInteger("period") + 7);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 3) return;
    DataSeries series = ctx.getDataSeries();
    // The 1-2-2-1 weighting of the last four bars, divided by 6.
    double body = 0, range = 0;
    int[] weights = { 1, 2, 2, 1 };
    for (int i = 0; i < 4; i++) {
      int bar = index - i;
      body += weights[i] * (series.getClose(bar) - series.getOpen(bar));
      range += weights[i] * (series.getHigh(bar) - series.getLow(bar));
    }
    series.setDouble(index, Values.BODY, body / 6);
    series.setDouble(index, Values.RANGE, range / 6);

    int period = getSettings().getInteger("period");
    if (index < period + 2) return;
    Double bodySum = series.sum(index, period, Values.BODY);
    Double rangeSum = series.sum(index, period, Values.RANGE);
    // Bars with no range give no index.
    if (bodySum == null || rangeSum == null || rangeSum == 0) return;
    double rvi = bodySum / rangeSum;
    series.setDouble(index, Values.RVI, rvi);

    if (index < period + 5) return;
    double signal = (rvi + 2 * series.getDouble(index - 1, Values.RVI, rvi) + 2 * series.getDouble(index - 2, Values.RVI, rvi) + series.getDouble(index - 3, Values.RVI, rvi)) / 6;
    series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
