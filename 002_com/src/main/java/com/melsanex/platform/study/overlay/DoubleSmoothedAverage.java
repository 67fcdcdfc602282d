package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
 * Double Smoothed Average: the moving average of the moving average of the input, both over the
 * period, which lags more and wavers less than one average.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_DSMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DSMA",
    label="LBL_DSMA",
    desc="DESC_DSMA",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://help.example/studies/double_smoothed_average.htm",
    signals=false, overlay=true, studyOverlay=true)
public class DoubleSmoothedAverage extends Study
{
  enum Values { DSMA, MA1 };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_DSMA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.DSMA, get("LBL_DSMA"), new String[] {"input", "method", "period"}));
    desc.declarePath(Values.DSMA, "line");
    desc.declareIndicator(Values.DSMA, "ind");
    desc.setRangeKeys(Values.DSMA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") * 2 - 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Double ma1 = series.ma(method, index, period, getSettings().getInput("input"));
    if (ma1 == null) return;
    series.setDouble(index, Values.MA1, ma1);
    // The second average needs period values of the first.
    if (index < 2 * period - 2) return;
    Double ma2 = series.ma(method, index, period, Values.MA1);
    if (ma2 == null) return;
    series.setDouble(index, Values.DSMA, ma2);
    series.setComplete(index);
  }
}
