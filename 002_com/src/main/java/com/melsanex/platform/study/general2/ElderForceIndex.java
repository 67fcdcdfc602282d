/*
 * Computes a force value for each bar as volume times the change in the chosen input from the
 * previous bar, smooths it with a short and a long moving average of the chosen method, and raises
 * buy and sell signals from how those averages relate. initialize declares the settings and the
 * runtime outputs, and onLoad sets the minimum bar count from the longer period. calculate stores
 * RAW_FORCE from index 1 onward, but computes FORCE, MA, colors and signals only once the index
 * reaches max(period, period2)+1. The fields lastSellPrice and lastBuyPrice carry state between
 * calculate calls, so whether a signal fires depends on the signals raised at earlier indexes.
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
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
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
  id="ID_EFORCE",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_EFORCE",
  name="NAME_ELDERS_FORCE_INDEX",
  desc="DESC_EFORCE",
  menu="MENU_ALEXANDER_ELDER",
  overlay=false,
  helpLink="http://www.melsanex.com/studies/elders_force_index.htm",
  studyOverlay=true,
  signals=true)
public class ElderForceIndex extends Study
{
  /**
   * RAW_FORCE is the unsmoothed force that both averages read. FORCE is its average over period,
   * drawn as bars, and MA is its average over period2, drawn as a path.
   */
  enum Values { RAW_FORCE, FORCE, MA };
  public enum Signals { SELL, BUY }

  final static String buyColorKey = "BuyColor";
  final static String sellColorKey = "SellColor";
  
  /**
   * A new sell needs the input to be above its value at the last sell. The field starts at
   * negative infinity so the first sell is never blocked, and each buy resets it.
   */
  double lastSellPrice = Double.NEGATIVE_INFINITY;
  /**
   * A new buy needs the input to be below its value at the last buy. The field starts at
   * Double.MAX_VALUE, and each sell resets it.
   */
  double lastBuyPrice = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 2, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 13, 1, 9999, 1));
    
    SettingGroup colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getTopFillColor()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getBottomFillColor()));
    colors.addRow(new ColorDescriptor(buyColorKey, get("BUY_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor(sellColorKey, get("SELL_COLOR"), defaults.getRed()));
    colors.addRow(new PathDescriptor("line2", get("MA_PATH"), defaults.getRed(), 1.0f, null, true, false, true));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup group = tab.addGroup(get("INDICATORS"));
    group.addRow(new IndicatorDescriptor("ind", get("FORCE"), defaults.getLineColor(), null, false, true, true));
    group.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    SettingGroup guide = tab.addGroup(get("GUIDE"));
    // The guide defaults to 0 within -9.1 to 9.1 in 0.01 steps. calculate reads it as the level
    // force_ma is compared with for both bar colors and signals.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.1, 9.1, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    guide.addRow(gd);

    group = tab.addGroup(get("MARKERS"));
    group.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    group.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    
    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 2, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); } ));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 13, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); } ));
    sd.addQuickSettings("line2", "upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_EREMA"), new String[] { "input", "method", "period", "period2" }));

    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    
    desc.declareBars(Values.FORCE);
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.FORCE, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    // Both keys are range keys, so the scale covers the bars and the MA line together.
    desc.setRangeKeys(Values.FORCE, Values.MA);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults 2 and 13 this gives 14, which matches the index guard in calculate.
    int minBars = Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2"))+1;
    setMinBars(minBars);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to take a difference from.
    if (index < 1) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    
    DataSeries series = ctx.getDataSeries();
    double close = series.getDouble(index, input, 0);
    double prevClose = series.getDouble(index-1, input, 0);
    // Example: volume 1000, input 50.5 now and 50.0 before gives a force of 1000 * 0.5 = 500.
    double force = series.getVolume(index)*(close-prevClose);
    series.setDouble(index, Values.RAW_FORCE, force);
    
    // With the defaults, indexes 1 to 13 store only RAW_FORCE, and the averages start at 14.
    if (index < Math.max(period, period2)+1) return;
    Double force_ma = series.ma(method, index, period, Values.RAW_FORCE);
    Double ma = series.ma(method, index, period2, Values.RAW_FORCE);

    series.setDouble(index, Values.FORCE, force_ma);
    series.setDouble(index, Values.MA, ma);
    
    double middleLevel = getSettings().getGuide("middleGuide").getValue();
    series.setComplete(index);
    
    // When the previous bar has no MA, prevMA falls back to the current ma. Both ma < prevMA and
    // ma > prevMA are then false, so the first computed bar can raise no signal.
    double prevMA = series.getDouble(index-1, Values.MA, ma);
    
    // Example: guide 0, force_ma 200, ma 90 after 100, input 51 with lastSellPrice 50 gives a
    // sell. Buy and sell can never both be true, because one needs force_ma above the guide and
    // the other below it.
    boolean sell = (force_ma > middleLevel && ma < prevMA && close > lastSellPrice);
    boolean buy = (force_ma < middleLevel && ma > prevMA && close < lastBuyPrice);
    
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");
    Color buyColor = getSettings().getColor(buyColorKey);
    Color sellColor = getSettings().getColor(sellColorKey);
    
    // The up or down color is a base that a buy or sell color then overrides on signal bars.
    if (force_ma > middleLevel) series.setBarColor(index, Values.FORCE, upColor);
    else series.setBarColor(index, Values.FORCE, downColor);

    if (buy) series.setBarColor(index, Values.FORCE, buyColor);
    if (sell) series.setBarColor(index, Values.FORCE, sellColor);
    
    if (sell)
    {
      // Resetting the opposite threshold means the next buy is not limited by the price of an
      // earlier buy.
      lastSellPrice = close;
      lastBuyPrice = Double.MAX_VALUE;
      // The marker sits at the bar's start time at the force_ma height, drawn above the bar for a
      // sell and below it for a buy.
      Coordinate c = new Coordinate(series.getStartTime(index), force_ma);
      MarkerInfo mi = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_FORCE", Util.round(close, 2), Util.round(force_ma, 3));
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, msg));
      // The signal carries the same message and the input value of this bar.
      ctx.signal(index, Signals.SELL, msg, close);
    }
    
    if (buy)
    {
      lastBuyPrice = close;
      lastSellPrice = Double.NEGATIVE_INFINITY;
      Coordinate c = new Coordinate(series.getStartTime(index), force_ma);
      MarkerInfo mi = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_FORCE", Util.round(close, 2), Util.round(force_ma, 3));
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }
  }
}
