package com.melsanex.platform.study.overlay;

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
 * Fibonacci Retrace: the 23.6%, 38.2%, 50%, 61.8% and 78.6% retracements of the range between the
 * highest high and the lowest low of the period, measured down from the high.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_FIB_RETRACE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FIB_RETRACE",
    label="LBL_FIB_RETRACE",
    desc="DESC_FIB_RETRACE",
    menu="MENU_OVERLAY",
    helpLink="http://help.example/studies/fibonacci_retrace.htm",
    signals=false, overlay=true, studyOverlay=true)
public class FibonacciRetrace extends Study
{
  enum Values { HIGH, F236, F382, F500, F618, F786, LOW };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 2, 9999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("high", get("LBL_HIGH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("f236", get("LBL_FIB_236"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("f382", get("LBL_FIB_382"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("f500", get("LBL_FIB_500"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("f618", get("LBL_FIB_618"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("f786", get("LBL_FIB_786"), defaults.getBlue(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("low", get("LBL_LOW"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.HIGH, get("LBL_HIGH"), new String[] {"period"}));
    desc.declarePath(Values.HIGH, "high");
    desc.exportValue(new ValueDescriptor(Values.F236, get("LBL_FIB_236"), new String[] {"period"}));
    desc.declarePath(Values.F236, "f236");
    desc.exportValue(new ValueDescriptor(Values.F382, get("LBL_FIB_382"), new String[] {"period"}));
    desc.declarePath(Values.F382, "f382");
    desc.exportValue(new ValueDescriptor(Values.F500, get("LBL_FIB_500"), new String[] {"period"}));
    desc.declarePath(Values.F500, "f500");
    desc.exportValue(new ValueDescriptor(Values.F618, get("LBL_FIB_618"), new String[] {"period"}));
    desc.declarePath(Values.F618, "f618");
    desc.exportValue(new ValueDescriptor(Values.F786, get("LBL_FIB_786"), new String[] {"period"}));
    desc.declarePath(Values.F786, "f786");
    desc.exportValue(new ValueDescriptor(Values.LOW, get("LBL_LOW"), new String[] {"period"}));
    desc.declarePath(Values.LOW, "low");
    desc.declareIndicator(Values.HIGH, "ind");
    desc.setRangeKeys(Values.HIGH, Values.F236, Values.F382, Values.F500, Values.F618, Values.F786, Values.LOW);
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
    Double high = series.highest(index, period, Enums.BarInput.HIGH);
    Double low = series.lowest(index, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    double range = high - low;
    series.setDouble(index, Values.HIGH, high);
    series.setDouble(index, Values.F236, high - 0.236 * range);
    series.setDouble(index, Values.F382, high - 0.382 * range);
    series.setDouble(index, Values.F500, high - 0.5 * range);
    series.setDouble(index, Values.F618, high - 0.618 * range);
    series.setDouble(index, Values.F786, high - 0.786 * range);
    series.setDouble(index, Values.LOW, low);
    series.setComplete(index);
  }
}
