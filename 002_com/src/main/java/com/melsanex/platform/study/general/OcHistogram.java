package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * Open Close Histogram: the close of each bar less its open, smoothed with a moving average over
 * the period (a period of 1 leaves it as it is).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_OC_HIST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OC_HIST",
    label="LBL_OC_HIST",
    desc="DESC_OC_HIST",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/oc_histogram.htm",
    signals=false, overlay=false, studyOverlay=true)
public class OcHistogram extends Study
{
  enum Values { HIST, OC };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 1, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_OC_HIST"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 0.1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.HIST, get("LBL_OC_HIST"), new String[] {"method", "period"}));
    desc.declarePath(Values.HIST, "line");
    desc.declareIndicator(Values.HIST, "ind");
    desc.setRangeKeys(Values.HIST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.OC, (double)(series.getClose(index) - series.getOpen(index)));
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double hist = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period, Values.OC);
    if (hist == null) return;
    series.setDouble(index, Values.HIST, hist);
    series.setComplete(index);
  }
}
