/*
 * Computes a three-level oscillator from Heikin-Ashi style candles, where each bar's output is
 * 100, 50 or 0. initialize declares the settings, guides, shading, markers, exported values and
 * signals, and onLoad sets the warm-up bar count. calculate runs once per bar and stores each
 * intermediate stage in the data series under a Values key. On the next bar it reads that stored
 * value back at index - 1, so bars must be calculated in ascending order. Up and down trend flags
 * are built through chains of latched booleans and combined into a short-term state, which a slow
 * moving average of the close then gates into a long-term state. Buy and sell signals fire when
 * the output level changes.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace = "com.melsanex", id = "ID_HACOLT", rb = "com.melsanex.platform.study.nls.strings2", label = "LBL_HACOLT", name = "NAME_HEIKIN_ASHI_CANDLES_OSCILLATOR_LT", desc = "DESC_HACOLT",
    helpLink = "http://www.melsanex.com/studies/heikin_ashi_candles_oscillator_lt.htm", signals = true, overlay = false, studyOverlay = true)
public class HeikinAshiCOLT extends Study
{
  /**
   * Keys for per-bar values kept in the data series; each stage is written here and its
   * previous-bar value is read back on the following bar.
   */
  enum Values {HACTP, HAOP, HACL, HAT1, HAT2, TPT1, TPT2, KEEPING, KEEPALL, UTR, KEEPING2, KEEPALL2, DTR, RESULT, LTRESULT, HACOLT }
  public static enum Signals {SELL, BUY}
  /**
   * Settings key for the multiplier applied to a bar's high-low range when testing whether its
   * body is small.
   */
  final static String candleKey = "Candle";
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.WP));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD1"), Enums.MAMethod.TEMA));
    grp.addRow(new IntegerDescriptor("period", get("TEMA_PERIOD"), 55, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method2", get("METHOD2"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period2", get("EMA_PERIOD"), 60, 1, 999, 1));
    grp.addRow(new DoubleDescriptor(candleKey, get("CANDLE_SIZE_FACTOR"), 1.1, 0.01, 5, 0.01));
    
    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("GUIDES"));
    // The guides at 100, 50 and 0 sit on the only three levels the output can take.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 100, 0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getLineColor());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    guide.setDash(new float[] {3f, 3f});
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0, 0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getLineColor());
    grp.addRow(guide);
    
    grp = tab.addGroup(get("SHADING"));
    // Fills lie between the 50 guide and the plotted line, so bars at 100 shade above it and bars
    // at 0 shade below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    
    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("TEMA_PERIOD"), 55, 1, 9999, true, Enums.Icon.SINE_WAVE::get));
    sd.addQuickSettings("method2");
    sd.addQuickSettings(new SliderDescriptor("period2", get("EMA_PERIOD"), 60, 1, 9999, true, Enums.Icon.SINE_WAVE::get));
    sd.addQuickSettings(candleKey, "line", "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "method2", "period2", candleKey);
    desc.exportValue(new ValueDescriptor(Values.HACOLT, get("LBL_HACOLT"), new String[]{"input", "method", "period", "period2", "period3"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.HACOLT, "line");
    desc.declareIndicator(Values.HACOLT, "ind");
    desc.setRangeKeys(Values.HACOLT);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults of 55 and 60 this is 9*55 + 2*60 + 1 = 616 bars.
    setMinBars(9 * getSettings().getInteger("period") + 2 * getSettings().getInteger("period2") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar, and every stage below reads index - 1.
    if (index < 1) return;
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    var in = getSettings().getInput("input", Enums.BarInput.WP);
    var method = getSettings().getMAMethod("method");
    var method2 = getSettings().getMAMethod("method2");
    double factor = getSettings().getDouble(candleKey);
    var series = ctx.getDataSeries();
    
    // Raw OHLC values of this bar and the previous one, plus the selected input, with missing
    // values read as 0.
    double o0 = series.getDouble(index, Enums.BarInput.OPEN, 0), h0 = series.getDouble(index, Enums.BarInput.HIGH, 0), h1 = series.getDouble(index - 1, Enums.BarInput.HIGH, 0), l0 = series.getDouble(index, Enums.BarInput.LOW, 0);
    double l1 = series.getDouble(index - 1, Enums.BarInput.LOW, 0), c0 = series.getDouble(index, Enums.BarInput.CLOSE, 0), c1 = series.getDouble(index - 1, Enums.BarInput.CLOSE, 0), v0 = series.getDouble(index, in, 0);
    // Heikin-Ashi open and close built from the selected input
    double v1 = series.getDouble(index - 1, in), haop1 = series.getDouble(index - 1, Values.HAOP, o0), haop0 = (v1 + haop1) / 2;
    // When no previous HAOP exists, the bar's own open stands in, so the first HA open is
    // (previous input + open) / 2.
    series.setDouble(index, Values.HAOP, haop0);
    // Averages the input, the HA open, the highest of high, HA open and input, and the lowest of
    // low, HA open and input; e.g. v0=10, haop0=9, h0=11, l0=8 gives (10+9+11+8)/4 = 9.5, stored
    // under HACL for the averages below.
    double hactp0 = (v0 + haop0 + Math.max(h0, Math.max(haop0, v0)) + Math.min(l0, Math.min(haop0, v0))) / 4;
    series.setDouble(index, Values.HACL, hactp0);
    
    // Both series are smoothed twice with the same method and period, and the first-level results
    // must be stored before the second-level averages can read them.
    Double tpt1 = series.ma(method, index, period, Enums.BarInput.TP);
    series.setDouble(index, Values.TPT1, tpt1);
    Double hat1 = series.ma(method, index, period, Values.HACL);
    series.setDouble(index, Values.HAT1, hat1);
    Double tpt2 = series.ma(method, index, period, Values.TPT1);
    Double hat2 = series.ma(method, index, period, Values.HAT1);
    // Returns until there is enough history for the second smoothing, and every later stage starts
    // only after this point.
    if (hat2 == null || hat1 == null || tpt2 == null) return;
    // Algebraically x2 equals hat2 and x4 equals tpt2, so x2 - x4 compares the doubly smoothed HA
    // close with the doubly smoothed typical price.
    double x = hat1 - hat2;
    double x2 = hat1 - x;
    double x3 = tpt1 - tpt2;
    double x4 = tpt1 - x3;
    // Previous HA close, defaulting to the current close when missing.
    double hactp1 = series.getDouble(index - 1, Values.HACL, c0);
    boolean a1 = hactp0 >= haop0;
    boolean b1 = hactp1 >= haop1;
    boolean c = c0 >= hactp0;
    // Raw up condition: a bullish HA candle on this or the previous bar, a close at or above the
    // HA close, a higher high or higher low when those three all fail, or a non-negative smoothed
    // comparison.
    boolean g = false;
    if (a1 || b1 || c) g = true;
    if (!a1 && !b1 && !c && (h0 > h1 || l0 > l1)) g = true;
    if (x2 - x4 >= 0) g = true;
    // Small body with the high not below the previous low; e.g. with factor 1.1 and a range of 2,
    // the body must be under 2.2.
    boolean e1 = Math.abs(c0 - o0) < (h0 - l0) * factor && h0 >= l1;
    series.setBoolean(index, Values.KEEPING, g);
    
    // Each stage latches, staying true if it was true on the previous bar and a weaker
    // confirmation holds, and a missing previous value ends the bar, so each stage begins one bar
    // after the one before.
    Boolean keeping = series.getBoolean(index - 1, Values.KEEPING);
    if (keeping == null) return;
    // && binds tighter than ||, so this is g || (keeping && (c0 >= o0 || c0 >= c1)).
    boolean g2 = g || keeping && (c0 >= o0 || c0 >= c1);
    series.setBoolean(index, Values.KEEPALL, g2);
    
    Boolean keeping2 = series.getBoolean(index - 1, Values.KEEPALL);
    if (keeping2 == null) return;
    boolean d = g2 || keeping2 && e1;
    series.setBoolean(index, Values.UTR, d);
    Boolean utr = series.getBoolean(index - 1, Values.UTR);
    if (utr == null) return;
    
    // Mirror of the up chain: g2c is the raw down condition and b2 is a small body with the low
    // below the previous high.
    boolean b2 = false, g2c = false;
    if (hactp0 < haop0 || hactp1 < haop1) g2c = true;
    if (x2 - x4 < 0) g2c = true;
    if (Math.abs(c0 - o0) < (h0 - l0) * factor && l0 < h1) b2 = true;
    series.setBoolean(index, Values.KEEPING2, g2c);
    
    Boolean keeping2b = series.getBoolean(index - 1, Values.KEEPING2);
    if (keeping2b == null) return;
    boolean g3b = g2c || keeping2b && (c0 < o0 || c0 < c1);
    series.setBoolean(index, Values.KEEPALL2, g3b);
    
    Boolean keeping3b = series.getBoolean(index - 1, Values.KEEPALL2);
    if (keeping3b == null) return;
    boolean d2 = g3b || keeping3b && b2;
    series.setBoolean(index, Values.DTR, d2);
    
    Boolean dtr = series.getBoolean(index - 1, Values.DTR);
    if (dtr == null) return;
    boolean buySignal = false, sellSignal = false;
    // Buy when the up flag is set and the down flag has just cleared since the previous bar; sell
    // mirrors this using UTR.
    if (!d2 && dtr && d) buySignal = true;
    if (!d && utr && d2) sellSignal = true;
    Boolean result = series.getBoolean(index - 1, Values.RESULT, false);
    // Short-term latch: a buy sets it, a sell clears it, and otherwise it keeps the prior value,
    // which is false when none exists.
    boolean i = buySignal ? true : sellSignal ? false : result;
    series.setBoolean(index, Values.RESULT, i);
    
    var slow = series.ma(method2, index, period2, Enums.BarInput.CLOSE);
    if (slow == null) return;
    boolean k = c0 < slow;
    Boolean resultlt = series.getBoolean(index - 1, Values.LTRESULT, false);
    // Long-term latch: true while the short-term state is true, otherwise cleared by a close below
    // the slow average, otherwise kept.
    boolean j = i ? true : k ? false : resultlt;
    series.setBoolean(index, Values.LTRESULT, j);
    double hacoltValue = series.getDouble(index - 1, Values.HACOLT, 0);
    // The output is 100 when the short-term state is up, 50 when only the long-term state holds,
    // and 0 otherwise.
    double y = i ? 100 : j ? 50 : 0;
    series.setDouble(index, Values.HACOLT, y);
    // Sell on entering 50 or 0 and buy on reaching 100; e.g. 100 to 50 sells, 50 to 0 sells, 0 to
    // 100 buys, and because the previous output defaults to 0, a first computed 100 buys.
    boolean sell = hacoltValue != 50 && y == 50 || hacoltValue != 0 && y == 0;
    boolean buy = hacoltValue != 100 && y == 100;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    if (sell) {
      // The marker sits at the bar's start time at the output level and is drawn only when
      // enabled, while the signal below is raised either way.
      Coordinate coord = new Coordinate(series.getStartTime(index), y); 
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String label = get("SELL_CLOSE_HACOLT", Util.round(c0, 2), Util.round(y, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, label));
      ctx.signal(index, Signals.SELL, label, c0);
    }
    if (buy) {
      Coordinate coord = new Coordinate(series.getStartTime(index), y); 
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String label = get("BUY_CLOSE_HACOLT", Util.round(c0, 2), Util.round(y, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, label));
      ctx.signal(index, Signals.BUY, label, c0);
    }
    // Reached only after every stage has run, so an early return leaves the bar not marked
    // complete.
    series.setComplete(index);
  }
}
