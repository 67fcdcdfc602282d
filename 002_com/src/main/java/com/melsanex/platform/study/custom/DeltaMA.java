package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Delta Moving Average: the change of the input from the bar before, and its moving average over
 * the period.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_DELTA_MA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DELTA_MA",
    label="LBL_DELTA_MA",
    desc="DESC_DELTA_MA",
    menu="MENU_CUSTOM",
    helpLink="http://help.example/studies/delta_ma.htm",
    signals=false, overlay=false, studyOverlay=true)
public class DeltaMA extends Study
{
  enum Values { MA, DELTA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_DELTA_MA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_DELTA"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 0.1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_DELTA_MA"), new String[] {"input", "method", "period"}));
    desc.declarePath(Values.MA, "line");
    desc.exportValue(new ValueDescriptor(Values.DELTA, get("LBL_DELTA"), new String[] {"input", "method", "period"}));
    desc.declarePath(Values.DELTA, "line2");
    desc.declareIndicator(Values.MA, "ind");
    desc.setRangeKeys(Values.MA, Values.DELTA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    series.setDouble(index, Values.DELTA, series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0));
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period, Values.DELTA);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    series.setComplete(index);
  }
}
