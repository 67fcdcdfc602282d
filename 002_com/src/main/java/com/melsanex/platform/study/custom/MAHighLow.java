package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Moving Average High Low: a moving average of the highs and one of the lows over the period, a
 * channel around the price.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MA_HIGH_LOW",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_HIGH_LOW",
    label="LBL_MA_HL",
    desc="DESC_MA_HIGH_LOW",
    menu="MENU_CUSTOM",
    helpLink="http://help.example/studies/ma_high_low.htm",
    signals=false, overlay=true, studyOverlay=true)
public class MAHighLow extends Study
{
  enum Values { HIGH_MA, LOW_MA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MA_HIGH"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_MA_LOW"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");
    sd.addQuickSettings("line2");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.HIGH_MA, get("LBL_MA_HIGH"), new String[] {"method", "period"}));
    desc.declarePath(Values.HIGH_MA, "line");
    desc.exportValue(new ValueDescriptor(Values.LOW_MA, get("LBL_MA_LOW"), new String[] {"method", "period"}));
    desc.declarePath(Values.LOW_MA, "line2");
    desc.declareIndicator(Values.HIGH_MA, "ind");
    desc.setRangeKeys(Values.HIGH_MA, Values.LOW_MA);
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
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    Double high = series.ma(method, index, period, Enums.BarInput.HIGH);
    Double low = series.ma(method, index, period, Enums.BarInput.LOW);
    if (high == null || low == null) return;
    series.setDouble(index, Values.HIGH_MA, high);
    series.setDouble(index, Values.LOW_MA, low);
    series.setComplete(index);
  }
}
