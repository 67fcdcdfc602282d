package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
 * Rahul Mohindar Oscillator: the distance of the input from the mean of ten chained two bar
 * averages, as a percentage of the range of the last ten inputs (swing trade 1); its 81 bar
 * exponential average is the oscillator, and its 30 bar average and the 30 bar average of that
 * (swing trades 2 and 3) give the trend, which can colour the price bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="RMO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RMO",
    label="LBL_RMO",
    desc="DESC_RMO",
    menu="MENU_OSCILLATORS",
    helpLink="http://help.example/studies/rahul_mohindar_oscillator.htm",
    signals=false, overlay=false, studyOverlay=true)
public class RMO extends Study
{
  enum Values { RMO, ST2, ST3, ST1, MA1, MA2, MA3, MA4, MA5, MA6, MA7, MA8, MA9, MA10 };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 81, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LBL_SWING_PERIOD"), 30, 1, 999, 1));
    inputs.addRow(new BooleanDescriptor("paintBars", get("LBL_PAINT_BARS"), false));

    SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_RMO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LBL_SWING_TRADE2"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("LBL_SWING_TRADE3"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    SettingGroup guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 1, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings("line");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.RMO, get("LBL_RMO"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.RMO, "line");
    desc.exportValue(new ValueDescriptor(Values.ST2, get("LBL_SWING_TRADE2"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.ST2, "line2");
    desc.exportValue(new ValueDescriptor(Values.ST3, get("LBL_SWING_TRADE3"), new String[] {"input", "period", "period2"}));
    desc.declarePath(Values.ST3, "line3");
    desc.declareIndicator(Values.RMO, "ind");
    desc.setRangeKeys(Values.RMO, Values.ST2, Values.ST3);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period") + 20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 10) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input");
    double sum = 0;
    Double m1 = series.sma(index, 2, input);
    if (m1 == null) return;
    series.setDouble(index, Values.MA1, m1);
    sum += m1;
    Double m2 = series.sma(index, 2, Values.MA1);
    if (m2 == null) return;
    series.setDouble(index, Values.MA2, m2);
    sum += m2;
    Double m3 = series.sma(index, 2, Values.MA2);
    if (m3 == null) return;
    series.setDouble(index, Values.MA3, m3);
    sum += m3;
    Double m4 = series.sma(index, 2, Values.MA3);
    if (m4 == null) return;
    series.setDouble(index, Values.MA4, m4);
    sum += m4;
    Double m5 = series.sma(index, 2, Values.MA4);
    if (m5 == null) return;
    series.setDouble(index, Values.MA5, m5);
    sum += m5;
    Double m6 = series.sma(index, 2, Values.MA5);
    if (m6 == null) return;
    series.setDouble(index, Values.MA6, m6);
    sum += m6;
    Double m7 = series.sma(index, 2, Values.MA6);
    if (m7 == null) return;
    series.setDouble(index, Values.MA7, m7);
    sum += m7;
    Double m8 = series.sma(index, 2, Values.MA7);
    if (m8 == null) return;
    series.setDouble(index, Values.MA8, m8);
    sum += m8;
    Double m9 = series.sma(index, 2, Values.MA8);
    if (m9 == null) return;
    series.setDouble(index, Values.MA9, m9);
    sum += m9;
    Double m10 = series.sma(index, 2, Values.MA9);
    if (m10 == null) return;
    series.setDouble(index, Values.MA10, m10);
    sum += m10;

    Double hh = series.highest(index, 10, input);
    Double ll = series.lowest(index, 10, input);
    if (hh == null || ll == null) return;
    double st1 = hh - ll == 0 ? 0 : 100 * (series.getDouble(index, input, 0) - sum / 10) / (hh - ll);
    series.setDouble(index, Values.ST1, st1);

    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    Double rmo = series.ema(index, period, Values.ST1);
    Double st2 = series.ema(index, period2, Values.ST1);
    if (st2 != null)
    {
      series.setDouble(index, Values.ST2, st2);
      Double st3 = series.ema(index, period2, Values.ST2);
      if (st3 != null)
      {
        series.setDouble(index, Values.ST3, st3);
        // Bars are green while swing trade 2 is above swing trade 3 and red while it is below.
        if (getSettings().getBoolean("paintBars", false))
          series.setPriceBarColor(index, st2 > st3 ? ctx.getDefaults().getGreen() : ctx.getDefaults().getRed());
      }
    }
    if (rmo == null) return;
    series.setDouble(index, Values.RMO, rmo);
    series.setComplete(index);
  }
}
