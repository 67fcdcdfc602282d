package com.melsanex.platform.study.volume;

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
 * Volume Accumulation Percent: where each close lies in its bar's range, from -1 at the low to 1
 * at the high, weighted by the volume, summed over the period and given as a percentage of the
 * volume of the period.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VOL_ACCUM_PCT",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOL_ACCUM_PCT",
    label="LBL_VAP",
    desc="DESC_VOL_ACCUM_PCT",
    menu="MENU_VOLUME_BASED",
    helpLink="http://help.example/studies/volume_accumulation_percent.htm",
    signals=false, overlay=false, studyOverlay=true, requiresVolume=true)
public class VolumeAccumPerCent extends Study
{
  enum Values { VAP, VA };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 999, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VAP"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true));

    sd.addQuickSettings("period");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VAP, get("LBL_VAP"), new String[] {"period"}));
    desc.declarePath(Values.VAP, "line");
    desc.declareIndicator(Values.VAP, "ind");
    desc.setRangeKeys(Values.VAP);
    desc.setFixedTopValue(100);
    desc.setFixedBottomValue(-100);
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
    double high = series.getHigh(index), low = series.getLow(index), close = series.getClose(index);
    double range = high - low;
    double location = range == 0 ? 0 : ((close - low) - (high - close)) / range;
    series.setDouble(index, Values.VA, location * series.getVolumeAsFloat(index));
    int period = getSettings().getInteger("period");
    if (index < period - 1) return;
    Double va = series.sum(index, period, Values.VA);
    Double volume = series.sum(index, period, Enums.BarInput.VOLUME);
    if (va == null || volume == null || volume == 0) return;
    series.setDouble(index, Values.VAP, 100 * va / volume);
    series.setComplete(index);
  }
}
