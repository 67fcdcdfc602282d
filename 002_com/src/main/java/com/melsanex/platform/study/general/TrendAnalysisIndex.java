package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Trend Analysis Index: how far the moving average of the input has moved within the window (its
 * highest less its lowest value) as a percentage of the input; low values mark a market without
 * trend.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_TAI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TAI",
    label="LBL_TAI",
    desc="DESC_TAI",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/trend_analysis_index.htm",
    signals=false, overlay=false, studyOverlay=true)
public class TrendAnalysisIndex extends Study
{
  enum Values { TAI, MA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("LBL_MA_PERIOD"), 28, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LBL_WINDOW"), 5, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_TAI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.TAI, get("LBL_TAI"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.TAI, "line");
    desc.declareIndicator(Values.TAI, "ind");
    desc.setRangeKeys(Values.TAI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int window = getSettings().getInteger("period2");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    Double ma = series.sma(index, period, input);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    if (index < period + window - 2) return;
    Double high = series.highest(index, window, Values.MA);
    Double low = series.lowest(index, window, Values.MA);
    double value = series.getDouble(index, input, 0);
    if (high == null || low == null || value == 0) return;
    series.setDouble(index, Values.TAI, 100 * (high - low) / value);
    series.setComplete(index);
  }
}
