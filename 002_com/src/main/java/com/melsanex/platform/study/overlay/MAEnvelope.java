package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
 * Moving Average Envelope: a moving average of the input with bands the given percentage above
 * and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MA_ENVELOPE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_ENVELOPE",
    label="LBL_MA_ENV",
    desc="DESC_MA_ENVELOPE",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/ma_envelope.htm",
    signals=false, overlay=true, studyOverlay=true)
public class MAEnvelope extends Study
{
  enum Values { MA, TOP, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("percent", get("LBL_PERCENT"), 2.5, 0.01, 99, 0.01));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("percent");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "percent");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_MA"), new String[] {"input", "method", "period", "percent"}));
    desc.declarePath(Values.MA, "line");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"input", "method", "period", "percent"}));
    desc.declarePath(Values.TOP, "topLine");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"input", "method", "period", "percent"}));
    desc.declarePath(Values.BOTTOM, "bottomLine");
    desc.declareIndicator(Values.MA, "ind");
    desc.setRangeKeys(Values.MA, Values.TOP, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period, getSettings().getInput("input"));
    if (ma == null) return;
    double pct = getSettings().getDouble("percent", 2.5) / 100.0;
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.TOP, ma * (1 + pct));
    series.setDouble(index, Values.BOTTOM, ma * (1 - pct));
    series.setComplete(index);
  }
}
