package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Previous Period Range: the high, the low and the close of the day before drawn across each day.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_PREV_PERIOD_RANGE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PREV_PERIOD_RANGE",
    label="LBL_PREV_RANGE",
    desc="DESC_PREV_PERIOD_RANGE",
    menu="MENU_OVERLAY",
    helpLink="http://help.example/studies/previous_period_range.htm",
    signals=false, overlay=true, studyOverlay=true)
public class PrevPeriodRange extends Study
{
  enum Values { PREV_HIGH, PREV_LOW, PREV_CLOSE, DAY_HIGH, DAY_LOW };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new BooleanDescriptor("breaks", get("LBL_BREAK_LINES"), true));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("highLine", get("LBL_PREV_HIGH"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("lowLine", get("LBL_PREV_LOW"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("closeLine", get("LBL_PREV_CLOSE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("highLine");
    sd.addQuickSettings("lowLine");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("breaks");
    desc.exportValue(new ValueDescriptor(Values.PREV_HIGH, get("LBL_PREV_HIGH"), new String[] {"breaks"}));
    desc.declarePath(Values.PREV_HIGH, "highLine");
    desc.exportValue(new ValueDescriptor(Values.PREV_LOW, get("LBL_PREV_LOW"), new String[] {"breaks"}));
    desc.declarePath(Values.PREV_LOW, "lowLine");
    desc.exportValue(new ValueDescriptor(Values.PREV_CLOSE, get("LBL_PREV_CLOSE"), new String[] {"breaks"}));
    desc.declarePath(Values.PREV_CLOSE, "closeLine");
    desc.declareIndicator(Values.PREV_HIGH, "ind");
    desc.setRangeKeys(Values.PREV_HIGH, Values.PREV_LOW, Values.PREV_CLOSE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Instrument instr = ctx.getInstrument();
    long day = instr.getStartOfDay(series.getStartTime(index), false);
    // The high, low and close of the current day so far are carried from bar to bar; the first bar
    // of a day moves them to the previous day.
    boolean newDay = index == 0 || instr.getStartOfDay(series.getStartTime(index - 1), false) != day;
    double high = series.getHigh(index), low = series.getLow(index);
    if (!newDay)
    {
      high = Math.max(high, series.getDouble(index - 1, Values.DAY_HIGH, high));
      low = Math.min(low, series.getDouble(index - 1, Values.DAY_LOW, low));
    }
    series.setDouble(index, Values.DAY_HIGH, high);
    series.setDouble(index, Values.DAY_LOW, low);
    if (index == 0) return;
    Double ph, pl, pc;
    if (newDay)
    {
      ph = series.getDouble(index - 1, Values.DAY_HIGH);
      pl = series.getDouble(index - 1, Values.DAY_LOW);
      pc = (double)series.getClose(index - 1);
    }
    else
    {
      ph = series.getDouble(index - 1, Values.PREV_HIGH);
      pl = series.getDouble(index - 1, Values.PREV_LOW);
      pc = series.getDouble(index - 1, Values.PREV_CLOSE);
    }
    if (ph == null || pl == null || pc == null) return;
    series.setDouble(index, Values.PREV_HIGH, ph);
    series.setDouble(index, Values.PREV_LOW, pl);
    series.setDouble(index, Values.PREV_CLOSE, pc);

    if (newDay && getSettings().getBoolean("breaks", true))
    {
      series.setPathBreak(index, Values.PREV_HIGH, true);
      series.setPathBreak(index, Values.PREV_LOW, true);
      series.setPathBreak(index, Values.PREV_CLOSE, true);
    }
    if (index < series.size() - 1) series.setComplete(index);
  }
}
