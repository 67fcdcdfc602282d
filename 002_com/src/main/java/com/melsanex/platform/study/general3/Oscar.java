package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * Oscar: where the close lies between the lowest low and the highest high of the period, from 0
 * to 100, smoothed by taking two thirds of the value before and one third of the new one.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_OSCAR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OSCAR",
    label="LBL_OSCAR",
    desc="DESC_OSCAR",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/oscar.htm",
    signals=false, overlay=false, studyOverlay=true)
public class Oscar extends Study
{
  enum Values { OSCAR };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 8, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_OSCAR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 65, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 35, 0, 100, 1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.OSCAR, get("LBL_OSCAR"), new String[] {"period"}));
    desc.declarePath(Values.OSCAR, "line");
    desc.declareIndicator(Values.OSCAR, "ind");
    desc.setRangeKeys(Values.OSCAR);
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(0);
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
    double x = high - low == 0 ? 50 : 100 * (series.getClose(index) - low) / (high - low);
    Double prev = series.getDouble(index - 1, Values.OSCAR);
    // The first value has nothing to smooth with.
    series.setDouble(index, Values.OSCAR, prev == null ? x : prev * 2 / 3 + x / 3);
    series.setComplete(index);
  }
}
