package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Parabolic SAR: Wilder's stop and reverse. The stop follows the trend, moving toward the extreme
 * price of the trend by an acceleration factor that grows by a step with each new extreme up to a
 * maximum, and the trend reverses when a bar crosses the stop.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="PSAR",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PARABOLIC_SAR",
  label="LBL_PSAR",
  desc="DESC_PSAR",
  menu="MENU_WELLES_WILDER",
  helpLink="http://www.melsanex.com/studies/parabolic_sar.htm",
  signals=false, overlay=true, studyOverlay=true)
public class ParabolicSAR extends Study {
  enum Values {SAR, EP, AF, TREND};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("step", get("ACCELERATION_STEP"), 0.02, 0.001, 1.001, 0.001));
    inputs.addRow(new DoubleDescriptor("max", get("ACCELERATION_MAX"), 0.2, 0.001, 1.001, 0.001));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PSAR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PSAR"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("step", "max");
    desc.exportValue(new ValueDescriptor(Values.SAR, get("LBL_PSAR"), new String[] {"step", "max"}));
    desc.declarePath(Values.SAR, "line");
    desc.declareIndicator(Values.SAR, "ind");
    desc.setRangeKeys(Values.SAR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The first stop needs the bar before it.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    if (index < 1) return;
    double step = getSettings().getDouble("step");
    double max = getSettings().getDouble("max");
    double high = series.getHigh(index), low = series.getLow(index);
    double prevHigh = series.getHigh(index - 1), prevLow = series.getLow(index - 1);
    Double prevSar = series.getDouble(index - 1, Values.SAR);
    double sar, ep, af;
    boolean up;
    if (prevSar == null) {
      // The first stop: the trend is up when the close rose, with the stop at the previous low.
      up = series.getClose(index) >= series.getClose(index - 1);
      sar = up ? Math.min(prevLow, low) : Math.max(prevHigh, high);
      ep = up ? high : low;
      af = step;
    }
    else {
      up = series.getDouble(index - 1, Values.TREND, 1) > 0;
      ep = series.getDouble(index - 1, Values.EP, up ? prevHigh : prevLow);
      af = series.getDouble(index - 1, Values.AF, step);
      sar = prevSar + af * (ep - prevSar);
      double prevPrevHigh = index > 1 ? series.getHigh(index - 2) : prevHigh;
      double prevPrevLow = index > 1 ? series.getLow(index - 2) : prevLow;
      if (up) {
        // The stop may not rise above the lows of the last two bars.
        sar = Math.min(sar, Math.min(prevLow, prevPrevLow));
        if (low < sar) { up = false; sar = ep; ep = low; af = step; }
        else if (high > ep) { ep = high; af = Math.min(max, af + step); }
      }
      else {
        // The stop may not fall below the highs of the last two bars.
        sar = Math.max(sar, Math.max(prevHigh, prevPrevHigh));
        if (high > sar) { up = true; sar = ep; ep = high; af = step; }
        else if (low < ep) { ep = low; af = Math.min(max, af + step); }
      }
    }
    series.setDouble(index, Values.SAR, sar);
    series.setDouble(index, Values.EP, ep);
    series.setDouble(index, Values.AF, af);
    series.setDouble(index, Values.TREND, up ? 1.0 : -1.0);
    series.setComplete(index);
  }
}
