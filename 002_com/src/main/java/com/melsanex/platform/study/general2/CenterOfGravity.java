/*
 * Computes an oscillator from the chosen bar input, smooths it into a signal line and flags sell
 * and buy points where the two cross beyond the guide levels. The oscillator weights each value in
 * the trailing window by its position, from 1 for the oldest to period for the newest, then
 * divides by the plain sum and scales by 100. initialize declares the settings, paths, markers,
 * shading and exported values. onLoad sets the warm-up length, and calculate fills COGVT, SIG and
 * the two signal flags for one bar index. The two last-signal fields persist between calls, so
 * whether a bar signals depends on which signals came before it.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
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
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Calculates the Center Of Gravity.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_COGVT",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_COG",
  name="NAME_CENTER_OF_GRAVITY",
  desc="DESC_COGVT",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.melsanex.com/studies/center_of_gravity.htm",
  signals=true,
  overlay=false,
  studyOverlay=true)
public class CenterOfGravity extends Study
{
  /**
   * COGVT holds the raw oscillator and SIG its moving average; both are used as keys into the data
   * series.
   */
  enum Values { COGVT, SIG };
  public enum Signals { BUY, SELL };
    
  // Keep track of the last values where we signaled to prevent multiple
  // directional signals in a row.
  
  double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * MAX_VALUE lets the first buy pass the cog < lastBuyValue test. NEGATIVE_INFINITY on
   * lastSellValue does the same for the first sell.
   */
  double lastBuyValue = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("COG_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    

    var path = tab.addGroup(get("PATH"));
    path.addRow(new PathDescriptor("line", get("LBL_COG"), defaults.getLineColor(), 1, null, true, false, true));
    path.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1, null, true, false, true));
    
    var inds = tab.addGroup(get("INDICATOR"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_COG"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    
    var guides = tab.addGroup(get("GUIDES"));
    // A constant input with period 10 gives 550: the numerator is v*55 and the denominator v*10.
    // The top and bottom guides sit 0.1 either side of that middle line.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 550.1, 0, 9999.01, 0.01, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 550, 0, 9999.01, 0.01, true);
    guide.setDash(new float[] {3,3});
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 549.9, 0, 9999.01, 0.01, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);

    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
     
    var shade = tab.addGroup(get("SHADING"));
    // Both fills compare the oscillator path "line" with "middleGuide", shading where it lies
    // above or below that guide.
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("COG_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SIGNAL_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method", "line", "line2", "topFill", "bottomFill");

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "method");
    desc.exportValue(new ValueDescriptor(Values.COGVT, get("LBL_COGVT"), new String[] { "input", "period" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.COGVT, "line");
    desc.declarePath(Values.SIG, "line2");
    desc.declareIndicator(Values.COGVT, "ind");
    desc.declareIndicator(Values.SIG, "ind2");
    desc.setRangeKeys(Values.COGVT, Values.SIG);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // This matches the gate in calculate, where SIG and the signals start only once index reaches
    // period plus period2.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2"));
  }
  
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // The window runs from index-period+1 to index, so this check keeps its start at bar 1 or
    // later.
    if (index < period) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double num = 0;
    double denom=0;
    double value = 0;
    int ctr = 0;
    for(int i = index - period+1; i <= index; i++)
    {
      // Missing values read as 0.0. After the loop, value holds the input at index, which is later
      // used as the price in signal messages.
      value = series.getDouble(i, input, 0.0);
      num += value * (ctr+1);
      denom += value;
      ctr++;
    }
    // If every value in the window is 0.0, denom is zero and double division gives NaN rather than
    // throwing. Example with period 3 and inputs 10, 11, 12: num is 68, denom is 33, and cog is
    // about 206.06.
    double cog = num * 100 / denom;
    
    series.setDouble(index, Values.COGVT, cog);
    
    int period2 = getSettings().getInteger("period2");
    // The moving average reads the previous period2 COGVT values. Those exist only once they were
    // computed, that is for bars at index >= period.
    if (index < period + period2) return;

    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, period2, Values.COGVT);
    series.setDouble(index, Values.SIG, ma);
    
    double upperGuide = getSettings().getGuide("topGuide").getValue();
    double lowerGuide = getSettings().getGuide("bottomGuide").getValue();

    // A sell needs three things: COGVT crossing below SIG, cog above the top guide, and cog higher
    // than the cog at the previous sell. This stops a run of weaker sells in a row.
    boolean sell = crossedBelow(series, index, Values.COGVT, Values.SIG) && cog > upperGuide && cog > lastSellValue;
    // This mirrors the sell rule. A buy needs an upward cross, cog under the bottom guide, and a
    // reading lower than the previous buy.
    boolean buy = crossedAbove(series, index, Values.COGVT, Values.SIG) && cog < lowerGuide && cog < lastBuyValue;

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    // A sell clears the buy threshold back to MAX_VALUE, so the next buy is limited only by the
    // guide and the cross.
    if (sell)
    {
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = cog;
      
      Coordinate c = new Coordinate(series.getStartTime(index), cog);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_COGVT", Util.round(value, 2), Util.round(cog, 3));
      // The marker is drawn only when enabled, but the signal below fires either way.
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy)
    {
      // A buy likewise resets the sell threshold to NEGATIVE_INFINITY.
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = cog;
      
      Coordinate c = new Coordinate(series.getStartTime(index), cog);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_COGVT", Util.round(value, 2), Util.round(cog, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }

    // Bars that return early at either gate are never marked complete here.
    series.setComplete(index);
  }
}
