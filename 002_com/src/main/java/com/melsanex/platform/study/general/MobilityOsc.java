package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Mobility Oscillator: the closes of the period are counted into price bins across the period's
 * range; the oscillator is the distance of the close from the most crowded bin, as a percent of
 * the range, smoothed.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_MOBILITY_OSC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_MOBILITY_OSC",
  label="LBL_MOBILITY_OSC",
  desc="DESC_MOBILITY_OSC",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/mobility_oscillator.htm",
  signals=false, overlay=false, studyOverlay=true)
public class MobilityOsc extends Study {
  enum Values {MOBILITY, RAW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("bins", get("BINS"), 10, 2, 100, 1));
    inputs.addRow(new IntegerDescriptor("smooth", get("SMOOTHING"), 3, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MOBILITY_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_MOBILITY_OSC"), defaults.getLineColor(), null, false, true, true));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3,3});
    guide.addRow(middleGuide);

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("bins", get("BINS"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("smooth", get("SMOOTHING"), 3, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period", "bins", "smooth");
    desc.exportValue(new ValueDescriptor(Values.MOBILITY, get("LBL_MOBILITY_OSC"), new String[] {"period", "bins", "smooth"}));
    desc.declarePath(Values.MOBILITY, "line");
    desc.declareIndicator(Values.MOBILITY, "ind");
    desc.setRangeKeys(Values.MOBILITY);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The distribution covers period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period");
    int bins = Math.max(2, getSettings().getInteger("bins"));
    if (index < period - 1) return;
    Double hi = series.highest(index, period, Enums.BarInput.HIGH), lo = series.lowest(index, period, Enums.BarInput.LOW);
    if (hi == null || lo == null) return;
    double range = hi - lo;
    double close = series.getClose(index);
    double pdfMax = close;
    if (range > 0) {
      int[] counts = new int[bins];
      for (int i = index - period + 1; i <= index; i++) {
        int b = (int) ((series.getClose(i) - lo) / range * bins);
        counts[Math.min(bins - 1, Math.max(0, b))]++;
      }
      int best = 0;
      for (int b = 1; b < bins; b++) if (counts[b] > counts[best]) best = b;
      // The crowded price is the middle of its bin.
      pdfMax = lo + (best + 0.5) * range / bins;
    }
    series.setDouble(index, Values.RAW, range > 0 ? 100 * (close - pdfMax) / range : 0.0);
    Double mob = series.sma(index, getSettings().getInteger("smooth"), Values.RAW);
    if (mob != null) series.setDouble(index, Values.MOBILITY, mob);
    series.setComplete(index);
  }
}
