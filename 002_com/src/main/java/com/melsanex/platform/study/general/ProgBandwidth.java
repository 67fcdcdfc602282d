package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Icon;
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
 * Projection Bandwidth: the width of the projection bands (the highs and lows of the period
 * projected forward by the slope of their linear regression) as a percent of their midpoint.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_PBW",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PROJECTION_BANDWIDTH",
  label="LBL_PBW",
  desc="DESC_PBW",
  menu="MENU_BANDS",
  helpLink="http://www.melsanex.com/studies/projection_bandwidth.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ProgBandwidth extends Study {
  enum Values {PBW};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PBW"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PBW"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.PBW, get("LBL_PBW"), new String[] {"period"}));
    desc.declarePath(Values.PBW, "line");
    desc.declareIndicator(Values.PBW, "ind");
    desc.setRangeKeys(Values.PBW);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The regression covers period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    int period = Math.max(2, getSettings().getInteger("period"));
    if (index < period - 1) return;
    double sx = 0, sxx = 0, sh = 0, sxh = 0, sl = 0, sxl = 0;
    for (int k = 0; k < period; k++) {
      int i = index - period + 1 + k;
      double h = series.getHigh(i), l = series.getLow(i);
      sx += k; sxx += k * k; sh += h; sxh += k * h; sl += l; sxl += k * l;
    }
    double den = period * sxx - sx * sx;
    double slopeH = (period * sxh - sx * sh) / den, slopeL = (period * sxl - sx * sl) / den;
    // Every high and low of the period, moved forward to the current bar along the slope.
    double upper = -Double.MAX_VALUE, lower = Double.MAX_VALUE;
    for (int k = 0; k < period; k++) {
      int i = index - period + 1 + k;
      int ahead = period - 1 - k;
      upper = Math.max(upper, series.getHigh(i) + slopeH * ahead);
      lower = Math.min(lower, series.getLow(i) + slopeL * ahead);
    }
    if (upper + lower == 0) return;
    series.setDouble(index, Values.PBW, 200 * (upper - lower) / (upper + lower));
    series.setComplete(index);
  }
}
