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
 * Pivot Points: the floor trader levels of each day from the high, low and close of the day
 * before: the pivot (their average), three resistances above it and three supports below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_PIVOT_POINTS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PIVOT_POINTS",
    label="LBL_PIVOTS",
    desc="DESC_PIVOT_POINTS",
    menu="MENU_OVERLAY",
    helpLink="http://help.example/studies/pivot_points.htm",
    signals=false, overlay=true, studyOverlay=true)
public class PivotPoints extends Study
{
  enum Values { PIVOT, R1, R2, R3, S1, S2, S3, DAY_HIGH, DAY_LOW, PREV_HIGH, PREV_LOW, PREV_CLOSE };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new BooleanDescriptor("breaks", get("LBL_BREAK_LINES"), true));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("pivot", get("LBL_PIVOT"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("r1", get("LBL_R1"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("r2", get("LBL_R2"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("r3", get("LBL_R3"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("s1", get("LBL_S1"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("s2", get("LBL_S2"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("s3", get("LBL_S3"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    sd.addQuickSettings("pivot");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("breaks");
    desc.exportValue(new ValueDescriptor(Values.PIVOT, get("LBL_PIVOT"), new String[] {"breaks"}));
    desc.declarePath(Values.PIVOT, "pivot");
    desc.exportValue(new ValueDescriptor(Values.R1, get("LBL_R1"), new String[] {"breaks"}));
    desc.declarePath(Values.R1, "r1");
    desc.exportValue(new ValueDescriptor(Values.R2, get("LBL_R2"), new String[] {"breaks"}));
    desc.declarePath(Values.R2, "r2");
    desc.exportValue(new ValueDescriptor(Values.R3, get("LBL_R3"), new String[] {"breaks"}));
    desc.declarePath(Values.R3, "r3");
    desc.exportValue(new ValueDescriptor(Values.S1, get("LBL_S1"), new String[] {"breaks"}));
    desc.declarePath(Values.S1, "s1");
    desc.exportValue(new ValueDescriptor(Values.S2, get("LBL_S2"), new String[] {"breaks"}));
    desc.declarePath(Values.S2, "s2");
    desc.exportValue(new ValueDescriptor(Values.S3, get("LBL_S3"), new String[] {"breaks"}));
    desc.declarePath(Values.S3, "s3");
    desc.declareIndicator(Values.PIVOT, "ind");
    desc.setRangeKeys(Values.PIVOT, Values.R1, Values.R2, Values.R3, Values.S1, Values.S2, Values.S3);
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

    double p = (ph + pl + pc) / 3;
    series.setDouble(index, Values.PIVOT, p);
    series.setDouble(index, Values.R1, 2 * p - pl);
    series.setDouble(index, Values.S1, 2 * p - ph);
    series.setDouble(index, Values.R2, p + (ph - pl));
    series.setDouble(index, Values.S2, p - (ph - pl));
    series.setDouble(index, Values.R3, ph + 2 * (p - pl));
    series.setDouble(index, Values.S3, pl - 2 * (ph - p));
    if (newDay && getSettings().getBoolean("breaks", true))
    {
      for (Values v : new Values[] {Values.PIVOT, Values.R1, Values.R2, Values.R3, Values.S1, Values.S2, Values.S3})
        series.setPathBreak(index, v, true);
    }
    if (index < series.size() - 1) series.setComplete(index);
  }
}
