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
 * Linear Regression: the end point of the least-squares line through the input over the period,
 * drawn from bar to bar.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="LINEAR_REGRESSION",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_LINEAR_REGRESSION",
  label="LBL_LR",
  desc="DESC_LR",
  menu="MENU_OVERLAYS",
  helpLink="http://www.melsanex.com/studies/linear_regression.htm",
  signals=false, overlay=true, studyOverlay=true)
public class LinearRegression extends Study {
  enum Values {LR};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_LR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_LR"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.LR, get("LBL_LR"), new String[] {"input", "period"}));
    desc.declarePath(Values.LR, "line");
    desc.declareIndicator(Values.LR, "ind");
    desc.setRangeKeys(Values.LR);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The line needs period bars.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    // The least-squares line over x = 0..period-1 (the oldest bar at 0), taken at the current bar.
    double sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
    for (int i = 0; i < period; i++) {
      double y = series.getDouble(index - period + 1 + i, input, 0);
      sumX += i; sumY += y; sumXY += i * y; sumXX += i * i;
    }
    double denom = period * sumXX - sumX * sumX;
    double slope = denom == 0 ? 0 : (period * sumXY - sumX * sumY) / denom;
    double intercept = (sumY - slope * sumX) / period;
    series.setDouble(index, Values.LR, intercept + slope * (period - 1));
    series.setComplete(index);
  }
}
