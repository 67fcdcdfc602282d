package com.melsanex.platform.study.general;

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
 * Historical Volatility: the standard deviation of the logarithmic bar-to-bar returns of the input
 * over the period, annualized with the square root of the bars per year, in percent.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="HIST_VOLATILITY",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_HISTORICAL_VOLATILITY",
  label="LBL_HV",
  desc="DESC_HV",
  menu="MENU_GENERAL",
  helpLink="http://www.melsanex.com/studies/historical_volatility.htm",
  signals=false, overlay=false, studyOverlay=true)
public class HistoricalVolatility extends Study {
  enum Values {HV, RET};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("BARS_PER_YEAR"), 252, 1, 99999, 1));
    SettingGroup path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_HV"), defaults.getLineColor(), 1.0f, null));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("BARS_PER_YEAR"), 252, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.HV, get("LBL_HV"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.HV, "line");
    desc.declareIndicator(Values.HV, "ind");
    desc.setRangeKeys(Values.HV);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // One bar for the first return, then period bars.
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double value = series.getDouble(index, input, 0);
    double prevValue = series.getDouble(index - 1, input, 0);
    // A non-positive price has no logarithm, so the bar gets no return.
    if (value <= 0 || prevValue <= 0) return;
    series.setDouble(index, Values.RET, Math.log(value / prevValue));

    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double std = series.std(index, period, Values.RET);
    if (std == null) return;
    int barsPerYear = getSettings().getInteger("period2");
    series.setDouble(index, Values.HV, 100 * std * Math.sqrt(barsPerYear));
    series.setComplete(index);
  }
}
