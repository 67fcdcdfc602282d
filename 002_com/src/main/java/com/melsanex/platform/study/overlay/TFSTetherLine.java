/*
 * Draws a tether line at the midpoint of the period's highest high and lowest low, and flags bars
 * where that line moves through the price bar. initialize declares the settings, paths, markers
 * and exported values. onLoad sets the minimum bar count from the period. calculate runs per bar
 * index: it stores TL, then the SELL and BUY flags, then draws markers and raises signals. Each
 * bar compares against the TL stored for the bar before it, so that bar must already be calculated
 * for a signal to be possible.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_TFSTL",
    rb="com.melsanex.platform.study.nls.strings2",
    desc="DESC_TFSTL",
    name="NAME_TFS_TETHER_LINE",
    label="LBL_TFSTL",
    helpLink="http://www.chart-platform.example/studies/tfs_tether_line.htm",
    requiresVolume=false,
    signals=true,
    overlay=true,
    studyOverlay=true)
public class TFSTetherLine extends Study
{
  enum Values { TL }
  enum Signals {SELL, BUY};

  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();

    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputs = tab.addGroup(get("INPUTS"));
    // The key "period" is read again in onLoad and calculate. Its range of 1..9999 keeps the
    // index-1 reads in calculate from going negative.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 9999, 1));

    var path = tab.addGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_TFSTL"), defaults.getLineColor(), 1.0f, null, true, true, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    
    var inds = tab.addGroup(get("MARKERS"));
    inds.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    inds.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    // Quick Settings
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 50, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    // These keys must match the descriptor keys above; upMarker and downMarker are also looked up
    // by name in calculate.
    sd.addQuickSettings("line", "upMarker", "downMarker");

    var desc = createRD();
    desc.setLabelSettings("period");

    desc.exportValue(new ValueDescriptor(Values.TL, get("LBL_TFSTL"), new String[] {"period"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[]{}));
    desc.declarePath(Values.TL, "line");
    desc.declareIndicator(Values.TL, "ind");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.TL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    // Ties the minimum bar count to the same period that calculate's early return uses.
    setMinBars(period);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Bars before period store nothing. Since period is at least 1, any bar that passes has a
    // previous bar at index-1.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();
    // Midpoint of the period's extremes: a highest high of 110 and a lowest low of 90 give
    // 0.5*(110+90) = 100.
    double val = 0.5*(series.highest(index, period, Enums.BarInput.HIGH)+series.lowest(index, period, Enums.BarInput.LOW));
    series.setDouble(index, Values.TL, val);

    double high = series.getHigh(index);
    double low = series.getLow(index);
    double prevHigh = series.getHigh(index-1);
    double prevLow = series.getLow(index-1);
    // At index == period the previous bar returned early and holds no TL, so NaN is read there and
    // neither signal fires.
    double prevVal = series.getDouble(index-1, Values.TL, Double.NaN);

    // A sell needs the previous TL above the previous high and the current TL below the current
    // high. For example, prevVal 105 > prevHigh 104 and val 100 < high 102 gives a sell.
    boolean sell = (prevVal > prevHigh && val < high);
    // Mirror case for a buy: previous TL below the previous low and current TL above the current
    // low.
    boolean buy = (prevVal < prevLow && val > low);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // The marker is optional, but the signal is raised whenever sell is true. The message rounds
    // high to 2 places and TL to 3.
    if (sell)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), high);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_HIGH_TFSTL", Util.round(high, 2), Util.round(val, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }
    if (buy)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), low);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_TFSTL", Util.round(low, 2), Util.round(val, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }

    // Marked complete only after values, flags and figures are set; bars that return early are
    // never marked.
    series.setComplete(index);
  }
}
