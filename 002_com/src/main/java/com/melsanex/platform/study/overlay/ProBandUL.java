/*
 * Computes a two-line projection band overlay with buy and sell signals. initialize declares the
 * period input, the band paths, indicators and markers, and the exported values and signals.
 * onLoad sets the minimum bar count from the period. For each bar, calculate scans the period bars
 * before it, stores the lower and upper band in PL and PU, then tests the bar's own high and low
 * against them to set the SELL and BUY flags, draw markers and raise signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

/**
 * Projection Bands (upper/lower)
 * Projects an upper and a lower band from the highs and lows of the last period bars,
 * each shifted by a per-bar slope taken from the bar extremes. A high above the upper band
 * gives a sell signal, a low below the lower band gives a buy signal.
 */

@StudyHeader(
    namespace="com.melsanex",
    id="ID_PBUL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PROJECTION_BAND_UL",
    label="LBL_PBUL",
    desc="DESC_PBUL",
    helpLink = "http://help.example/studies/projection_band_ul.htm",    
    signals = true,
    overlay = true,
    studyOverlay = true)
public class ProBandUL extends Study
{
  /**
   * Each constant is both a declared signal and the key of a boolean value stored per bar.
   */
  public enum Signals { BUY, SELL };
  
  /**
   * Keys for values kept in the data series; calculate writes PL (lower band) and PU (upper band).
   */
  enum Values { V_HIGH, V_LOW, M_HIGH, M_LOW, COUNT, PL, PU }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    // Period defaults to 14, limited to 1..999 here; onLoad and calculate read it under the same
    // "period" key.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    // TOP draws the upper band (PU) and BOTTOM the lower band (PL), as bound by declarePath below.
    grp.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    // The quick-settings slider edits the same "period" key as the integer input above.
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");
    

    var rd = createRD();
    rd.setLabelSettings("period");

    rd.exportValue(new ValueDescriptor(Values.PL, get("PL"), new String[] {"period"}));
    rd.exportValue(new ValueDescriptor(Values.PU, get("PU"), new String[] {"period"}));
    // SELL and BUY are exported as booleans; calculate stores them with setBoolean for every
    // computed bar.
    rd.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    
    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));
    
    rd.declarePath(Values.PU, "line");
    rd.declarePath(Values.PL, "line2");
    rd.declareIndicator(Values.PU, "ind");
    rd.declareIndicator(Values.PL, "ind2");

    rd.setRangeKeys(Values.PU, Values.PL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // Keeps the minimum bar count in step with the guard in calculate that skips bars before index
    // period.
    setMinBars(settings.getInteger("period"));
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger("period");
    // From here on index >= period, so the earliest read in the loop, at index-period, is never
    // negative; with period 14 the first computed bar is 14 and it reads bars 0..13.
    if (index < period) return;

    var series = ctx.getDataSeries();
   
    int offset = 0;
    // Running maximum and minimum of the projected values; each loop pass replaces them when a
    // projected value lies beyond them.
    var highestHigh = 0.0;
    var lowestLow = Double.MAX_VALUE; 
    // Only element 1 of the returned array is used, once for highs and once for lows, as the step
    // multiplied by offset in the loop.
    var barExtremeHigh = BarIndexUtil.getBarExtremes(series, index, period, BarInput.HIGH, 0)[1];
    var barExtremeLow = BarIndexUtil.getBarExtremes(series, index, period, BarInput.LOW, 0)[1];
    // Project each prior bar's high/low forward by its distance from the start of the window
    for(int i =index-period+1;i<=index;i++) {
      // Reads bar i-1, so the window is the period bars ending just before index and the current
      // bar stays out of the bands it is tested against; missing values read as 0.0. Example:
      // period 3 at index 10 reads bars 7, 8, 9 with offsets 0, 1, 2, so a high of 50 at bar 9
      // with a step of 0.5 projects to 51.
      var high = series.getDouble(i-1, BarInput.HIGH, 0.0);
      var low = series.getDouble(i-1, BarInput.LOW, 0.0);
      var t = high+(barExtremeHigh*offset);
      var l = low+(barExtremeLow*offset);
      if (t>highestHigh) highestHigh = t;
      if (l<lowestLow) lowestLow = l;
      offset++;
    }
    
    series.setDouble(index, Values.PL, lowestLow);
    series.setDouble(index, Values.PU, highestHigh);

    var high = series.getHigh(index);
    var low = series.getLow(index);
    
    // Strict comparisons: a high equal to the upper band gives no sell and a low equal to the
    // lower band gives no buy; both flags can be true on one bar.
    var sellSignal = high > highestHigh;
    var buySignal = low < lowestLow;
    series.setBoolean(index, Signals.SELL, sellSignal);
    series.setBoolean(index, Signals.BUY, buySignal);
    
    if(sellSignal)
    {
      var coord = new Coordinate(series.getStartTime(index), high);
      var markerInfo = getSettings().getMarker("downMarker");
      var label = get("SELL_PBUB_HIGH", high);
      // The marker is drawn only when enabled in settings, but the signal on the next line is
      // raised either way.
      if(markerInfo.isEnabled()) addFigure(new Marker(coord, Position.TOP, markerInfo, label));
      ctx.signal(index, Signals.SELL, label, high);
    }
    if(buySignal)
     {
       var coord = new Coordinate(series.getStartTime(index), low);
       var markerInfo = getSettings().getMarker("upMarker");
       var label = get("BUY_PBLB_LOW", low);
       if(markerInfo.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, markerInfo, label));
       ctx.signal(index, Signals.BUY, label, low);
     }    
    // Marks the bar complete only after the bands, flags and any signals for it have been set.
    series.setComplete(index);
  }    
  
}
