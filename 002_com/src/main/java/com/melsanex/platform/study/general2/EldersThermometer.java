package com.melsanex.platform.study.general2;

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
 * Elder's Market Thermometer: how far the bar reaches out of the bar before (the larger of the
 * rise of the high and the fall of the low), with its exponential moving average over the period.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_ELDER_THERM",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ELDER_THERM",
    label="LBL_ELDER_THERM",
    desc="DESC_ELDER_THERM",
    menu="MENU_ALEXANDER_ELDER",
    helpLink="http://help.example/studies/elders_thermometer.htm",
    signals=false, overlay=false, studyOverlay=true)
public class EldersThermometer extends Study
{
  enum Values { TEMP, MA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 22, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ELDER_THERM"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_MA"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.TEMP, get("LBL_ELDER_THERM"), new String[] {"period"}));
    desc.declarePath(Values.TEMP, "line");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_MA"), new String[] {"period"}));
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.TEMP, "ind");
    desc.setRangeKeys(Values.TEMP, Values.MA);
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
    double up = Math.abs(series.getHigh(index) - series.getHigh(index - 1));
    double down = Math.abs(series.getLow(index - 1) - series.getLow(index));
    series.setDouble(index, Values.TEMP, Math.max(up, down));
    int period = getSettings().getInteger("period");
    if (index < period) return;
    Double ma = series.ema(index, period, Values.TEMP);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    series.setComplete(index);
  }
}
