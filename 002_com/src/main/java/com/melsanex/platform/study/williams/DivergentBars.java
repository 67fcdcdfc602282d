/*
 * Flags Williams-style divergent bars: for each completed bar it compares the low and high with
 * the previous bar's, and the close with the bar's own midpoint. initialize declares two marker
 * settings, and two boolean values and two signals keyed by the Signals enum. calculate stores
 * both booleans for the bar, draws the enabled marker and raises the signal with the close, then
 * marks the bar complete.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * This study calculates divergent bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_DIV_BARS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DIVERGENT_BARS",
    desc="DESC_DIVERGENT",
    menu="MENU_BILL_WILLIAMS",
    helpLink="http://help.example/studies/divergent_bars.htm",
    signals=true,
    overlay=true,
    studyOverlay=true)
public class DivergentBars extends Study
{
  static final private String BULL = "BULL";
  static final private String BEAR = "BEAR";

  /**
   * Keys under which per-bar results are stored and signals raised; the strings above only supply
   * their display labels.
   */
  enum Signals { BULL, BEAR };
  

  @Override
  public void initialize(Defaults defaults)
  {
    // The ids "upMarker" and "downMarker" are looked up again in calculate, so both places must
    // change together.
    SettingsDescriptor sd = createSD();
    SettingGroup group = sd.addTab(get("TAB_GENERAL")).addGroup(get("MARKERS"));
    group.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    group.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    
    sd.addQuickSettings(new String[] { "upMarker", "downMarker" });

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Signals.BULL, Enums.ValueType.BOOLEAN, get(BULL)));
    desc.exportValue(new ValueDescriptor(Signals.BEAR, Enums.ValueType.BOOLEAN, get(BEAR)));
    desc.declareSignal(Signals.BULL, get(BULL));
    desc.declareSignal(Signals.BEAR, get(BEAR));
    setMinBars(20);
  }
  
  @Override
  protected synchronized void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Returning here also skips setComplete, so an incomplete bar is not marked complete.
    if (!series.isBarComplete(index)) return;    // Don't signal for incomplete bars
    
    double low = series.getLow(index);
    double high = series.getHigh(index);
    float close = series.getClose(index);
    double prevLow = series.getLow(index-1);
    double prevHigh = series.getHigh(index-1);
    // Example: high 10 and low 8 give midpt 9; with a previous low of 8.5 and close 9.5 the bar is
    // bullish (8 < 8.5, 9.5 > 9).
    double midpt = (high+low)/2;
    
    // The close tests are strict and opposite, so both flags can't be true together, and a close
    // exactly at midpt sets neither.
    boolean bullSignal = (low < prevLow && close > midpt);
    boolean bearSignal = (high > prevHigh && close < midpt);
    
    // Both flags are written on every completed bar, so a false overwrites an earlier true for
    // that index.
    series.setBoolean(index, Signals.BEAR, bearSignal);
    series.setBoolean(index, Signals.BULL, bullSignal);
    
    if (bearSignal) {
      Coordinate c = new Coordinate(series.getStartTime(index), series.getHigh(index));
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("DIVERGENT_BEAR_CLOSING_PRICE", close);
      // The marker depends on its enabled setting, but the signal below is raised either way.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.BEAR, msg, close);
    }
    
    if (bullSignal) {
      Coordinate c = new Coordinate(series.getStartTime(index), series.getLow(index));
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("DIVERGENT_BULL_CLOSING_PRICE", close);
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BULL, msg, close);
    }
    series.setComplete(index);
  }
}
