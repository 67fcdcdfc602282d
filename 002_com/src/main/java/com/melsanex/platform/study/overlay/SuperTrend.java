package com.melsanex.platform.study.overlay;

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
 * SuperTrend: a stop line a multiple of the Average True Range below the bar midpoint in an up
 * trend and above it in a down trend. The line only moves with the trend, and the trend turns when
 * the close crosses the line.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="SUPERTREND",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SUPERTREND",
  label="LBL_ST",
  desc="DESC_ST",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/supertrend.htm",
  signals=false, overlay=true, studyOverlay=true)
public class SuperTrend extends Study {
  enum Values {ST, UPPER, LOWER, TREND};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("ATR_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 3.0, 0.1, 99.1, 0.1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ST"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ST"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("ATR_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "factor");
    desc.exportValue(new ValueDescriptor(Values.ST, get("LBL_ST"), new String[] {"input", "period", "factor"}));
    desc.declarePath(Values.ST, "line");
    desc.declareIndicator(Values.ST, "ind");
    desc.setRangeKeys(Values.ST);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The true range needs period bars after the first.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double atr = series.atr(index, period);
    if (atr == null) return;
    double mid = series.getDouble(index, input, 0);
    double range = getSettings().getDouble("factor") * atr;
    double upper = mid + range;
    double lower = mid - range;
    double close = series.getClose(index);
    double prevClose = series.getClose(index - 1);
    Double prevUpper = series.getDouble(index - 1, Values.UPPER);
    Double prevLower = series.getDouble(index - 1, Values.LOWER);
    // A band only tightens while the previous close stayed inside it.
    if (prevUpper != null && prevClose <= prevUpper) upper = Math.min(upper, prevUpper);
    if (prevLower != null && prevClose >= prevLower) lower = Math.max(lower, prevLower);
    boolean up = series.getDouble(index - 1, Values.TREND, 1) > 0;
    if (up && prevLower != null && close < prevLower) up = false;
    else if (!up && prevUpper != null && close > prevUpper) up = true;
    series.setDouble(index, Values.UPPER, upper);
    series.setDouble(index, Values.LOWER, lower);
    series.setDouble(index, Values.TREND, up ? 1.0 : -1.0);
    series.setDouble(index, Values.ST, up ? lower : upper);
    series.setComplete(index);
  }
}
