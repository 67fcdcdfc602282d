package com.melsanex.platform.study.volume;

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
 * Volume Ratio: the volume of the bar divided by its moving average over the period, so 1 is an
 * average bar.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VOLUME_RATIO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOLUME_RATIO",
    label="LBL_VOL_RATIO",
    desc="DESC_VOLUME_RATIO",
    menu="MENU_VOLUME_BASED",
    helpLink="http://help.example/studies/volume_ratio.htm",
    signals=false, overlay=false, studyOverlay=true, requiresVolume=true)
public class VolumeRatio extends Study
{
  enum Values { RATIO };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VOL_RATIO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, 0, 99, 0.1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.RATIO, get("LBL_VOL_RATIO"), new String[] {"method", "period"}));
    desc.declarePath(Values.RATIO, "line");
    desc.declareIndicator(Values.RATIO, "ind");
    desc.setRangeKeys(Values.RATIO);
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
    Double avg = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period, Enums.BarInput.VOLUME);
    if (avg == null || avg == 0) return;
    series.setDouble(index, Values.RATIO, series.getVolumeAsFloat(index) / avg);
    series.setComplete(index);
  }
}
