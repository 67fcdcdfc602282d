package com.melsanex.platform.study.general2;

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
 * Halloween Indicator: the seasonal rule that stocks do better from November to April than from
 * May to October; 1 in the favourable months and -1 in the others, by the month of the bar in the
 * instrument's time zone.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_HALLOWEEN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HALLOWEEN",
    label="LBL_HALLOWEEN",
    desc="DESC_HALLOWEEN",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/halloween_indicator.htm",
    signals=false, overlay=false, studyOverlay=true)
public class HalloweenInd extends Study
{
  enum Values { SEASON };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("startMonth", get("LBL_START_MONTH"), 11, 1, 12, 1));
    inputs.addRow(new IntegerDescriptor("endMonth", get("LBL_END_MONTH"), 4, 1, 12, 1));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_HALLOWEEN"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1, 1, 1, true));

    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("startMonth", "endMonth");
    desc.exportValue(new ValueDescriptor(Values.SEASON, get("LBL_HALLOWEEN"), new String[] {"startMonth", "endMonth"}));
    desc.declarePath(Values.SEASON, "line");
    desc.declareIndicator(Values.SEASON, "ind");
    desc.setRangeKeys(Values.SEASON);
    desc.setFixedTopValue(1);
    desc.setFixedBottomValue(-1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    java.util.Calendar cal = java.util.Calendar.getInstance(ctx.getInstrument().getTimeZone());
    cal.setTimeInMillis(series.getStartTime(index));
    int month = cal.get(java.util.Calendar.MONTH) + 1;
    int start = getSettings().getInteger("startMonth"), end = getSettings().getInteger("endMonth");
    // The season may run over the turn of the year, as November to April does.
    boolean in = start <= end ? (month >= start && month <= end) : (month >= start || month <= end);
    series.setDouble(index, Values.SEASON, in ? 1.0 : -1.0);
    if (index < series.size() - 1) series.setComplete(index);
  }
}
