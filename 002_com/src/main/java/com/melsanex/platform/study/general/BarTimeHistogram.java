package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Bar Time Histogram: how long each bar lasted, in seconds; on tick, volume or range bars it
 * shows how fast the market trades.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_BAR_TIME_HIST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BAR_TIME_HIST",
    label="LBL_BAR_TIME",
    desc="DESC_BAR_TIME_HIST",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/bar_time_histogram.htm",
    signals=false, overlay=false, studyOverlay=true)
public class BarTimeHistogram extends Study
{
  enum Values { SECONDS, MA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_BAR_TIME"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_MA"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.SECONDS, get("LBL_BAR_TIME"), new String[] {"period"}));
    desc.declarePath(Values.SECONDS, "line");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_MA"), new String[] {"period"}));
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.SECONDS, "ind");
    desc.setRangeKeys(Values.SECONDS, Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.SECONDS, (series.getEndTime(index) - series.getStartTime(index)) / 1000.0);
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double ma = series.sma(index, period, Values.SECONDS);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    if (index < series.size() - 1) series.setComplete(index);
  }
}
