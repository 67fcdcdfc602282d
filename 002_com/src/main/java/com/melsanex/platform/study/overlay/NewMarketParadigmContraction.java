/*
 * Plots Bollinger-style bands and highlights the bars where they contract, then flags closes
 * outside the bands. For each bar, calculate gets top, bottom and middle values from
 * BarIndexUtil.bands for this bar and the previous one. It writes the bands and middle line on
 * every bar, but writes the UP/DOWN pair only when both bands move inward. It compares the input
 * value with the current bands to set SELL/BUY flags, add markers and raise platform signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_NMPC",
    rb="com.melsanex.platform.study.nls.strings2",
    desc="DESC_NMPC",
    label="LBL_NMPC",
    name="NAME_NEW_MARKET_PARADIGM_CONTRACTION",
    helpLink ="http://www.studyhelp.example/studies/new_market_paradigm_contraction.htm",
    overlay=true,
    signals=true,
    studyOverlay = true)
public class NewMarketParadigmContraction extends Study
{
  /**
   * UP/DOWN hold the band values only on contracting bars; BB_TOP, BB_BOTT and SMA are written on
   * every computed bar.
   */
  enum Values { UP, DOWN, BB_TOP, BB_BOTT, SMA, }; 
  enum Signals { SELL, BUY };

  /**
   * Setting keys for the separate upper and lower deviation multipliers and the middle-line path.
   */
  final static String stdDevUpKey = "StdDevUp";
  final static String stdDevDownKey = "StdDevDown";
  final static String smaPathKey = "Path5";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 28, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor(stdDevUpKey, get("STD_DEV_UP"), 2.0, 0.1, 10.1, 0.1));
    inputs.addRow(new DoubleDescriptor(stdDevDownKey, get("STD_DEV_DOWN"), 2.0, 0.1, 10.1, 0.1));

    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
    // The two band paths and the middle line are thin dashed lines, so the contraction paths stand
    // out against them.
    paths.addRow(new PathDescriptor("line3", get("BB_TOP"), defaults.getLineColor(), 0.0125f, new float[] { 5, 5 }, true, true, true));
    paths.addRow(new PathDescriptor("line4", get("BB_BOTTOM"), defaults.getLineColor(), 0.0125f, new float[] { 5, 5 }, true, true, true));
    paths.addRow(new PathDescriptor(smaPathKey, get("SMA"), defaults.getLineColor(), 0.01f, new float[] { 5, 5 }, true, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup indicators = tab.addGroup(get("INDICATORS"));
    indicators.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 28, 1, 9999, true, () -> Icon.SINE_WAVE.get() ));
    sd.addQuickSettings(stdDevUpKey, stdDevDownKey, "line", "line2", "line3", "line4", smaPathKey);

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "period", stdDevUpKey, stdDevDownKey);
    desc.exportValue(new ValueDescriptor(Values.UP, get("LBL_NMPC"), new String[] { "input", "period", "StdDevUp" }));
    desc.exportValue(new ValueDescriptor(Values.DOWN, get("LBL_NMPC"), new String[] { "input", "period", "StdDevDown" }));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] { }));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] { }));

    desc.declarePath(Values.UP, "line");
    desc.declarePath(Values.DOWN, "line2");
    desc.declarePath(Values.BB_TOP, "line3");
    desc.declarePath(Values.BB_BOTT, "line4");
    desc.declarePath(Values.SMA, smaPathKey);
    desc.declareIndicator(Values.UP, "ind");
    desc.declareIndicator(Values.DOWN, "ind2");

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.UP, Values.DOWN, Values.BB_TOP, Values.BB_BOTT, Values.SMA);
  }

  /** @see com.melsanex.platform.sdk.study.Study#onLoad(com.melsanex.platform.sdk.common.Defaults) */
  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the guard in calculate: bands for index-1 need period bars ending there, so at least
    // period+1 bars are required.
    setMinBars(getSettings().getInteger("period")+1);
  }

  /** @see com.melsanex.platform.sdk.study.Study#calculate(int, com.melsanex.platform.sdk.common.DataContext) */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < (period+1)) return;

    double mult = getSettings().getDouble(stdDevUpKey);
    double mult2 = getSettings().getDouble(stdDevDownKey);
    Object input = getSettings().getInput("input");

    DataSeries series = ctx.getDataSeries();
    double candle = series.getDouble(index, input, 0.0);
    // Elements 0, 1 and 2 are read as the top band, bottom band and middle value; bands2 is the
    // same for the previous bar, used only for the comparison below.
    double[] bands = BarIndexUtil.bands(series, index, period, mult, mult2, input);
    double[] bands2 = BarIndexUtil.bands(series, index-1, period, mult, mult2, input);
    int result = 0; 
    double high, low, sma;

    high = bands[0];
    low = bands[1];
    sma = bands[2];

    // Contraction needs both bands to move inward and expansion needs both to move outward, so at
    // most one of them holds. Example: top 105 vs prev 106 and bottom 96 vs prev 95 is a
    // contraction.
    boolean contract = (high < bands2[0]) && (low > bands2[1]);
    boolean expand = (high > bands2[0]) && (low < bands2[1]);
    // Every other case falls here, including a band that is unchanged or both bands shifting the
    // same way.
    boolean breakout = !contract && !expand;

    if (contract) result = 1;
    if (expand) result = 2;
    if (breakout) result = 3;

    // Only this branch writes UP/DOWN, so those paths show gaps wherever the bands are not
    // contracting.
    if (result == 1) // Continuing a contraction. 
    {
      series.setDouble(index, Values.UP, high);
      series.setDouble(index, Values.DOWN, low);
    }

    series.setDouble(index, Values.BB_TOP, high); // Set these values regardless of expansion / contraction.
    series.setDouble(index, Values.BB_BOTT, low);
    series.setDouble(index, Values.SMA, sma);

    // Example: top band 105 and input value 107 sets the sell flag; a value of 94 under a bottom
    // of 96 sets buy. Both flags are written on every bar, so a bar outside neither band clears
    // them.
    boolean sellSetup = (candle > bands[0]);
    boolean buySetup  = (candle < bands[1]);

    series.setBoolean(index, Signals.SELL, sellSetup);
    series.setBoolean(index, Signals.BUY, buySetup);

    if (sellSetup)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), candle);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      // The price is rounded to 2 decimals and the band level to 3 in the message text.
      String msg = get("SELL_NMPC_PRICE_TOP", Util.round(candle, 2), Util.round(high, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));
      ctx.signal(index, Signals.SELL, msg, candle);
    }

    if (buySetup)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), candle);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_NMPC_PRICE_BOTTOM", Util.round(candle, 2), Util.round(low, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));
      ctx.signal(index, Signals.BUY, msg, candle);
    }

    // Set last, after every value and flag for this bar has been written.
    series.setComplete(index);
  }
}
