/*
 * Computes bear power as each bar's low minus a moving average of the chosen input, and bull power
 * as its high minus the same average; only bear power is drawn, as colored bars. calculate skips
 * indexes below the period and any bar whose average is null. Otherwise it stores BEAR, BULL and
 * MA, colors the bar against a guide level, and tests buy and sell conditions against the previous
 * bar's stored values. Only a buy produces a marker and a signal event; a sell is stored as a
 * boolean and resets the buy threshold held in lastBuyBear.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_ERBEAR",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_ERBEAR",
  name="NAME_ELDER_RAY_BEAR_POWER",
  desc="DESC_ERBEAR",
  menu="MENU_ALEXANDER_ELDER",
  overlay=false,
  helpLink="http://www.melsanex.com/studies/elder_ray_bear_power.htm",
  studyOverlay=true,
  signals=false)
public class ElderRayBear extends Study
{
  /**
   * BULL and MA are not drawn, but they are stored so the next bar can compare against them.
   */
  enum Values { BEAR, BULL, MA };
  public enum Signals { BUY, SELL }
  
  /**
   * No code in this class assigns bullFloor after this, so the bull > bullFloor test holds for any
   * finite bull value.
   */
  double bullFloor = Double.NEGATIVE_INFINITY;
  /**
   * A buy needs bear to be below its value at the last buy. The field starts at Double.MAX_VALUE
   * and is reset by each sell.
   */
  double lastBuyBear = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 999, 1));
    
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup guide = tab.addGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.1, 9.1, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    guide.addRow(gd);

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 13, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); } ));
    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.BEAR, get("LBL_ERBEAR"), new String[] { "input", "method", "period" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    
    desc.declareBars(Values.BEAR);
    desc.declareIndicator(Values.BEAR, "ind");    
    desc.setRangeKeys(Values.BEAR);
  }
  
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the guard in calculate, where the first computed index equals period.
    int minBars = getSettings().getInteger("period");
    setMinBars(minBars);
  }
    
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Example: with period 13, indexes 0 to 12 return at once.
    if (index < period) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    
    DataSeries series = ctx.getDataSeries();
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    
    Double ma = series.ma(method, index, period, input);
    // When no average is available nothing is stored, and setComplete at the end is never reached
    // for this bar.
    if (ma == null) return;
    
    // Example: low 98, high 103 and ma 100 give bear -2 and bull 3.
    double bear = low-ma;
    double bull = high-ma;

    series.setDouble(index, Values.BEAR, bear);
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.BULL, bull);
    
    double middleLevel = getSettings().getGuide("middleGuide").getValue();
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");

    if (bear > middleLevel) series.setBarColor(index, Values.BEAR, upColor);
    else series.setBarColor(index, Values.BEAR, downColor);

    // Previous values fall back to the current ones, so the rising and falling tests fail on the
    // first computed bar.
    double prevBear = series.getDouble(index-1, Values.BEAR, bear);
    double prevMA = series.getDouble(index-1, Values.MA, ma);
    double prevBull = series.getDouble(index-1, Values.BULL, bull);
    
    // Example: guide 0, bear -2 after -3, ma 100.2 after 100 and lastBuyBear at MAX_VALUE gives a
    // buy. lastBuyBear then becomes -2, so the next buy needs a bear value below -2.
    boolean buy = (bear < middleLevel && bear > prevBear && ma > prevMA && bear < lastBuyBear);
    // A sell needs bull above the guide, bull falling and the average falling.
    boolean sell = (bull > middleLevel && bull < prevBull && ma < prevMA && bull > bullFloor);

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    if (sell) lastBuyBear = Double.MAX_VALUE; 

    if (buy)
    {
      lastBuyBear = bear; 
      Coordinate c = new Coordinate(series.getStartTime(index), bear);
      MarkerInfo mi = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_BEAR", Util.round(low, 2), Util.round(bear, 3));
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, mi, msg));
      // The signal value is the bar's low, and the message also carries the low and the bear
      // value.
      ctx.signal(index, Signals.BUY, msg, low);
    }
    
    // Reached only when both early returns were passed, so skipped bars are never marked complete.
    series.setComplete(index);
  }
  
}
