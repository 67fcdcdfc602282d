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
 * Adaptive Smoothing Indicator: an exponential average whose factor is scaled by the ratio of
 * the short to the long standard deviation of the input, so it speeds up when volatility rises.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ASI_ADAPTIVE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_ADAPTIVE_SMOOTHING_INDICATOR",
  label="LBL_ADAPTIVE_SMOOTHING",
  desc="DESC_ADAPTIVE_SMOOTHING",
  menu="MENU_MOVING_AVERAGE",
  helpLink="http://www.melsanex.com/studies/adaptive_smoothing_indicator.htm",
  signals=false, overlay=true, studyOverlay=true)
public class AdaptiveSmoothingIndicator extends Study {
  enum Values {ASI};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("shortPeriod", get("SHORT_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("longPeriod", get("LONG_PERIOD"), 20, 1, 999, 1));
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ADAPTIVE_SMOOTHING"), defaults.getLineColor(), 1.0f, null, true, false, true));
    SettingGroup inds = tab.addGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ADAPTIVE_SMOOTHING"), defaults.getLineColor(), null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("shortPeriod", get("SHORT_PERIOD"), 5, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("longPeriod", get("LONG_PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "shortPeriod", "longPeriod");
    desc.exportValue(new ValueDescriptor(Values.ASI, get("LBL_ADAPTIVE_SMOOTHING"), new String[] {"input", "period", "shortPeriod", "longPeriod"}));
    desc.declarePath(Values.ASI, "line");
    desc.declareIndicator(Values.ASI, "ind");
    desc.setRangeKeys(Values.ASI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The long deviation needs longPeriod bars.
    setMinBars(getSettings().getInteger("longPeriod"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    Double prev = index > 0 ? series.getDouble(index - 1, Values.ASI) : null;
    Double stdShort = series.std(index, getSettings().getInteger("shortPeriod"), input);
    Double stdLong = series.std(index, getSettings().getInteger("longPeriod"), input);
    if (prev == null || stdShort == null || stdLong == null) {
      // Until both deviations exist the line starts at the input.
      series.setDouble(index, Values.ASI, value);
      return;
    }
    double ratio = stdLong == 0 ? 1 : stdShort / stdLong;
    double alpha = Math.min(1, 2.0 / (getSettings().getInteger("period") + 1) * ratio);
    series.setDouble(index, Values.ASI, prev + alpha * (value - prev));
    series.setComplete(index);
  }
}
