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

/**
 * Bull power is the bar high minus an average of the input. Only sell markers and signals are
 * raised.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ERBULL",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_ERBULL",
  name="NAME_ELDER_RAY_BULL_POWER",
  desc="DESC_ERBULL",
  menu="MENU_ALEXANDER_ELDER",
  overlay=false,
  helpLink="http://www.melsanex.com/studies/elder_ray_bull_power.htm",
  studyOverlay=true,
  signals=false)
public class ElderRayBull extends Study
{
  /**
   * BEAR and MA are stored only for the previous-bar comparisons. Only BULL is exported and drawn.
   */
  enum Values { BEAR, BULL, MA };
  public enum Signals { BUY, SELL }
  
  /**
   * Starts at NEGATIVE_INFINITY so the first sell passes. Each later sell needs a higher bull value
   * than the last sell, until a buy resets it.
   */
  double lastSellBull = Double.NEGATIVE_INFINITY;
  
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
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 13, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); } ));
    sd.addQuickSettings("upColor", "downColor");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.BULL, get("LBL_ERBULL"), new String[] { "input", "method", "period" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    
    desc.declareBars(Values.BULL);
    desc.declareIndicator(Values.BULL, "ind");    
    desc.setRangeKeys(Values.BULL);
  }
  
  
  @Override
  public void onLoad(Defaults defaults)
  {
    int minBars = getSettings().getInteger("period");
    setMinBars(minBars);
  }
    
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Fewer bars than the period can't fill the average.
    if (index < period) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    
    DataSeries series = ctx.getDataSeries();
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    
    Double ma = series.ma(method, index, period, input);
    // Leaving early here leaves the bar without values and not marked complete.
    if (ma == null) return;
    
    // For example, a high of 103 against an average of 100 gives a bull of 3. A low of 98 gives a
    // bear of -2.
    double bear = low-ma;
    double bull = high-ma;

    series.setDouble(index, Values.BEAR, bear);
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.BULL, bull);
    
    double middleLevel = getSettings().getGuide("middleGuide").getValue();
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");

    if (bull > middleLevel) series.setBarColor(index, Values.BULL, upColor);
    else series.setBarColor(index, Values.BULL, downColor);

    // Defaults to the current values, so the first computed bar shows no rise or fall and can't
    // signal.
    double prevBear = series.getDouble(index-1, Values.BEAR, bear);
    double prevMA = series.getDouble(index-1, Values.MA, ma);
    double prevBull = series.getDouble(index-1, Values.BULL, bull);
    
    // Sell when bull power is above the guide but falling, the average is falling, and the bull is
    // higher than at the last sell. Buy mirrors it below the guide.
    boolean buy = (bear < middleLevel && bear > prevBear && ma > prevMA);
    boolean sell = (bull > middleLevel && bull < prevBull && ma < prevMA && bull > lastSellBull);

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    // A buy is only stored as a flag and resets the sell threshold. It raises no marker and no
    // signal.
    if (buy) lastSellBull = Double.NEGATIVE_INFINITY; 

    if (sell)
    {
      lastSellBull = bull; 
      Coordinate c = new Coordinate(series.getStartTime(index), bull);
      MarkerInfo mi = getSettings().getMarker("downMarker");
      String msg = get("SELL_HIGH_BULL", Util.round(high, 2), Util.round(bull, 3));
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }
    
    // Marked complete only after the signals are stored. The earlier returns leave the bar
    // incomplete.
    series.setComplete(index);
  }
  
}
