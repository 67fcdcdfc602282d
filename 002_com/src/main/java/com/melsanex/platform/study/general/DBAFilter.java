/*
 * Builds a band-filtered Alligator overlay from three moving averages of the chosen bar input,
 * each stored a set number of bars ahead and read back at the current bar. initialize declares the
 * settings, paths, indicators, markers, exported values and BUY/SELL signals, and onLoad sets the
 * minimum bar count from the largest period. calculate runs per bar in the data series: it writes
 * the shifted averages and the upper and lower band values, then flags bars whose low or high
 * pierces the band while the close lands on the far side of the bar's midpoint.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * 
 * The Divergent Bar Alligator Filter (DBAF) combines the Alligator indicator with divergent bar signals,
 * filtered by a band around the Alligator lines.
 * The Alligator is an indicator comprised of three moving averages, each shifted a different number of bars to the right. These indicate the jaws, the teeth, and the lips.
 * 
 */
@StudyHeader(
  namespace="com.melsanex", 
  id="ID_DVBAF", 
  rb="com.melsanex.platform.study.nls.strings2", 
  name="NAME_DIVERGENT_BARS_ALLIGATOR_FILTER", 
  label="LBL_DVBAF", 
  desc="DESC_DVBAF", 
  menu="MENU_BILL_WILLIAMS",
  helpLink="http://help.example/studies/divergent_bars_alligator_filter.htm",
  signals=true,
  overlay=true,
  studyOverlay=true)
public class DBAFilter extends Study
{
  /**
   * Series keys for the three shifted averages and the upper (UB) and lower (LB) band values
   * written by calculate.
   */
  enum Values
  {
    JAW, TEETH, LIPS, UB, LB
  }

  /**
   * Each constant serves both as a boolean value key in the series and as a declared signal id.
   */
  public enum Signals
  {
    BUY,
    SELL
  }

  /**
   * Setting keys shared by initialize, which declares them, and calculate, which reads them back,
   * so the strings must match in both places.
   */
  static final String JAW_SHIFT = "jawShift";
  static final String JAW_IND = "jawInd";

  static final String TEETH_SHIFT = "teethShift";
  static final String TEETH_IND = "teethInd";

  static final String LIPS_SHIFT = "lipsShift";
  static final String LIPS_IND = "lipsInd";

  static final String UB_IND = "ubInd";
  static final String LB_IND = "lbInd";

  /**
   * Percentage by which the band extends beyond the outermost of the three averages.
   */
  static final String FACTOR = "Factor";
  
  /**
   * Key of the lower band path, used both in the path declaration and in the quick settings.
   */
  static final String PATH5 = "Path5";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    // The shift range of 0 to 99 bounds how many bars ahead of the current index calculate writes
    // each average.
    grp.addRow(new IntegerDescriptor("period", get("JAW_PERIOD"), 13, 1, 999, 1), new IntegerDescriptor(JAW_SHIFT, get("SHIFT"), 8, 0, 99, 1));
    grp.addRow(new IntegerDescriptor("period2", get("TEETH_PERIOD"), 8, 1, 999, 1), new IntegerDescriptor(TEETH_SHIFT, get("SHIFT"), 5, 0, 99, 1));
    grp.addRow(new IntegerDescriptor("period3", get("LIPS_PERIOD"), 5, 1, 999, 1), new IntegerDescriptor(LIPS_SHIFT, get("SHIFT"), 3, 0, 99, 1));
    // Negative factors are allowed and pull the band inside the averages; calculate clamps each
    // edge so it never crosses the midpoint of the averages.
    grp.addRow(new DoubleDescriptor(FACTOR, get("%FACTOR"), 1.0, -100.01, 100.01, 0.01));
    
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("JAW"), defaults.getBlue(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("TEETH"), defaults.getRed(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line3", get("LIPS"), defaults.getGreen(), 1.0f, null, true, true, true));
    // The band lines are thin and dashed (5 on, 5 off) so they read apart from the averages.
    grp.addRow(new PathDescriptor("line4", get("FILTER_UPPER"), defaults.getLineColor(), 0.025f, new float[] {5f, 5f}, true, true, true));
    grp.addRow(new PathDescriptor(PATH5, get("FILTER_LOWER"), defaults.getLineColor(), 0.025f, new float[] {5f, 5f}, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor(JAW_IND, get("JAW"), defaults.getBlue(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(TEETH_IND, get("TEETH"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(LIPS_IND, get("LIPS"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(UB_IND, get("FILTER_UPPER"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(LB_IND, get("FILTER_LOWER"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    // Slider range reaches 9999 while the group row above caps the same setting at 999.
    sd.addQuickSettings(new SliderDescriptor("period", get("JAW_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("TEETH_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("LIPS_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(FACTOR, "line", "line2", "line3", "line4", PATH5);

    var rd = createRD();
    rd.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL")));
    rd.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY")));
    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));

    rd.setLabelSettings("input", "method", "period", JAW_SHIFT, "period2", TEETH_SHIFT, "period3", LIPS_SHIFT, FACTOR);
    // The key array lists the settings that describe this value, matching the period row each
    // average uses.
    rd.exportValue(new ValueDescriptor(Values.JAW, get("JAW"), new String[] {"input", "method", "period"}));
    rd.exportValue(new ValueDescriptor(Values.TEETH, get("TEETH"), new String[] {"input", "method", "period2"}));
    rd.exportValue(new ValueDescriptor(Values.LIPS, get("LIPS"), new String[] {"input", "method", "period3"}));
    rd.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL")));
    rd.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY")));
    rd.declarePath(Values.JAW, "line");
    rd.declarePath(Values.TEETH, "line2");
    rd.declarePath(Values.LIPS, "line3");
    rd.declarePath(Values.UB, "line4");    
    rd.declarePath(Values.LB, PATH5);    
	rd.declareIndicator(Values.JAW, JAW_IND);
    rd.declareIndicator(Values.TEETH, TEETH_IND);
    rd.declareIndicator(Values.LIPS, LIPS_IND);
    rd.declareIndicator(Values.UB, UB_IND);
    rd.declareIndicator(Values.LB, LB_IND);
    // Both band edges and all three averages feed the plot range, so the band stays visible.
    rd.setRangeKeys(Values.UB, Values.LB, Values.JAW, Values.TEETH, Values.LIPS);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    var s = getSettings();
    var period = s.getInteger("period");
    var period2 = s.getInteger("period2");
    var period3 = s.getInteger("period3");
    // The minimum bar count is the largest of the three periods, e.g. 13, 8 and 5 give 13.
    setMinBars(Math.max(Math.max(period, period2), period3));
  }
  
  protected synchronized void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger("period");
    // Each guard returns before anything is written; since every period is at least 1, passing
    // them also makes index-1 a valid bar below.
    if (index < period) return;
    var period2 = getSettings().getInteger("period2");
    if (index < period2) return;
    var period3 = getSettings().getInteger("period3");
    if (index < period3) return;

    var jawShift = getSettings().getInteger(JAW_SHIFT);
    var teethShift = getSettings().getInteger(TEETH_SHIFT);
    var lipsShift = getSettings().getInteger(LIPS_SHIFT);
    var factor = getSettings().getDouble(FACTOR);

    var input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    var method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);

    var series = ctx.getDataSeries();
    double low = series.getLow(index);
    double high = series.getHigh(index);
    var close = series.getClose(index);
    double lowPrev = series.getLow(index-1);
    double highPrev = series.getHigh(index-1);
    // Midpoint of the current bar's own range, independent of the input setting used for the
    // averages.
    var mid = (high + low)/2.0;
    // Each average is stored shifted to the right, then the value at the current bar is read back
    Double jaw = series.ma(method, index, period, input);
    // A null average returns early, leaving any averages already written for this bar but no band,
    // no signal flags and no completion mark.
    if (jaw == null) return;
    series.setDouble(index+jawShift, Values.JAW, jaw);
    // The value at index was written by bar index-jawShift; when nothing is stored there yet, the
    // unshifted average is used. With a shift of 8, bar 100 writes bar 108 and reads back what bar
    // 92 wrote.
    jaw = series.getDouble(index, Values.JAW, jaw);
    Double teeth = series.ma(method, index, period2, input);
    if (teeth == null) return;
    series.setDouble(index+teethShift, Values.TEETH, teeth);
    teeth = series.getDouble(index, Values.TEETH, teeth);
    Double lips = series.ma(method, index, period3, input);
    if (lips == null) return;
    series.setDouble(index+lipsShift, Values.LIPS, lips);
    lips = series.getDouble(index, Values.LIPS, lips);
    // The band is built from the lowest and highest of the three shifted averages at this bar.
    var minA = Math.min(jaw, teeth);
    var minB = Math.min(minA, lips);
    var maxA = Math.max(jaw, teeth);
    var maxB = Math.max(maxA, lips);
    var lowerUpperMin = (maxB + minB)*.5;
    // lower = minB*(1-factor/100); e.g. minB 100 and factor 1 give 99. It is capped at the
    // midpoint, which a large negative factor could otherwise pass.
    var lower = minB - factor*minB/100;
    if (lower > lowerUpperMin) {
    	lower = lowerUpperMin;
    }
    // upper = maxB*(1+factor/100); e.g. maxB 110 and factor 1 give 111.1, floored at the midpoint
    // for the same reason.
    var upper = maxB + factor*maxB/100;
    if (upper < lowerUpperMin) {
    	upper = lowerUpperMin;
    }
    series.setDouble(index, Values.UB, upper);
    series.setDouble(index, Values.LB, lower);

    // Buy needs a lower low than the previous bar, a close above the bar midpoint and a low under
    // the lower band. Example: high 102, low 98, previous low 99, close 101, lower 99 gives mid
    // 100, so all three hold.
    var buy = low < lowPrev && close > mid && low < lower;
    var sell = high > highPrev && close < mid && high > upper;
    
    // On the last bar, calculate can run again as the bar updates, so the flags stored by the
    // previous run are read before being overwritten; on earlier bars both are false.
    var last = (index == series.size()-1);
    var hadBuy = last && series.getBoolean(index, Signals.BUY, false);
    var hadSell = last && series.getBoolean(index, Signals.SELL, false);

    // Flags are stored on every run, so a signal that stops holding on a live bar is cleared.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);    
    if (sell)
    {
      Coordinate loc = new Coordinate(series.getStartTime(index), high);
      MarkerInfo mi = getSettings().getMarker("downMarker");
      String msg = get("SELL_DVBAF_CLOSE", Util.round(close, 2));
      // A marker is added only when the flag goes from false to true on the live bar and the
      // marker is enabled, but ctx.signal is raised on every run where sell holds.
      if (!hadSell && mi.isEnabled()) addFigure(new Marker(loc, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, close);
    }
    if (buy)
    {
      // The buy marker sits at the bar low, below the bar, mirroring the sell marker placed at the
      // high.
      Coordinate loc = new Coordinate(series.getStartTime(index), low);
      MarkerInfo mi = getSettings().getMarker("upMarker");
      String msg = get("BUY_DVBAF_CLOSE", Util.round(close, 2));
      if (!hadBuy && mi.isEnabled()) addFigure(new Marker(loc, Enums.Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }
    // Reached only when all three averages were available, marking the bar as fully computed.
    series.setComplete(index);
  }
}
