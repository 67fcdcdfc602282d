package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
 * Volume Bands: the volume weighted moving average of the input with bands the given number of
 * standard deviations of the input above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VOLUME_BANDS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOLUME_BANDS",
    label="LBL_VOL_BANDS",
    desc="DESC_VOLUME_BANDS",
    menu="MENU_BANDS",
    helpLink="http://help.example/studies/volume_bands.htm",
    signals=false, overlay=true, studyOverlay=true, requiresVolume=true)
public class VolumeBands extends Study
{
  enum Values { VWMA, TOP, BOTTOM };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("LBL_STD_DEV"), 2.0, 0.1, 10, 0.1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VWMA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("topLine", get("LBL_TOP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bottomLine", get("LBL_BOTTOM"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("period");
    sd.addQuickSettings("std");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "std");
    desc.exportValue(new ValueDescriptor(Values.VWMA, get("LBL_VWMA"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.VWMA, "line");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("LBL_TOP"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.TOP, "topLine");
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("LBL_BOTTOM"), new String[] {"input", "period", "std"}));
    desc.declarePath(Values.BOTTOM, "bottomLine");
    desc.declareIndicator(Values.VWMA, "ind");
    desc.setRangeKeys(Values.VWMA, Values.TOP, Values.BOTTOM);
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
    Object input = getSettings().getInput("input");
    Double vwma = series.vwma(index, period, input);
    Double std = series.std(index, period, input);
    if (vwma == null || std == null) return;
    double k = getSettings().getDouble("std", 2.0);
    series.setDouble(index, Values.VWMA, vwma);
    series.setDouble(index, Values.TOP, vwma + k * std);
    series.setDouble(index, Values.BOTTOM, vwma - k * std);
    series.setComplete(index);
  }
}
