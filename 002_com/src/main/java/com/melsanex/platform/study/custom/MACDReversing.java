/*
 * Computes a MACD study from two moving averages of a chosen bar input, along with its signal line
 * and histogram, and projects "reversing" prices onto the price plot. The reversing prices are the
 * price at which the next MACD would be zero and the price at which it would equal the previous
 * MACD. initialize declares the settings, exported values and plots, and onLoad sets the bar
 * minimum. calculate then runs once per bar index, storing each value in the data series under a
 * Values key. Later steps read earlier bars' stored values, so each stage starts only after enough
 * bars exist, and BUY/SELL signals fire when MACD crosses its signal line.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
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

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_MACDREV", 
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_MACD", 
    name="NAME_REVERSING_MACD",
    desc="DESC_REVMACD",
    menu="MENU_OVERLAYS",
    helpLink="http://docs.example/studies/reversing_macd.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class MACDReversing extends Study
{
  /**
   * Keys for the per-bar values stored in the data series; EMA1 and EMA2 are kept so the next bar
   * can read them back as the previous averages.
   */
  enum Values { EMA1, EMA2, MACD, PMACDEQ, PMACDLEVEL, MACD_SIGNAL, RMACD_SIGNAL, HIST };
  public enum Signals { BUY, SELL };
  /**
   * Setting keys shared by the settings rows and the path and indicator declarations below, so
   * each pair must keep the same string.
   */
  final static String reversingSignalIndKey = "Ind3", macdPathKey = "MacdPath", macdSignalPathKey = "MacdSig", macdIndicatorKey = "MacdInd", signalIndicatorKey = "SignalInd", histIndicatorKey = "HistInd";
  
  /**
   * Settings are split over two tabs: reversing paths and indicators drawn on the price plot, and
   * MACD, histogram, signal and markers drawn in the study's own plot.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 12, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 26, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));

    SettingGroup pricePaths = tab.addGroup(get("REVERSING_MACD_PATHS"));
    pricePaths.addRow(new PathDescriptor("line", get("MACD_EQUALS_ZERO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    pricePaths.addRow(new PathDescriptor("line2", get("MACD_EQUALS_PREVIOUS_MACD"), defaults.getBlue(), 1.0f, null, true, false, true));
    pricePaths.addRow(new PathDescriptor("line3", get("REVERSING_MACD_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    SettingGroup pricePathInds = tab.addGroup(get("REVERSING_MACD_INDICATORS"));
    pricePathInds.addRow(new IndicatorDescriptor("ind", get("MACD_EQUALS_ZERO"), defaults.getLineColor(), null, false, true, true));
    pricePathInds.addRow(new IndicatorDescriptor("ind2", get("MACD_EQUALS_PREVIOUS_MACD"), defaults.getBlue(), defaults.getBackgroundColor(), false, true, true));
    pricePathInds.addRow(new IndicatorDescriptor(reversingSignalIndKey, get("REVERSING_MACD_SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    SettingGroup paths = tab.addGroup(get("MACD_PATHS"));
    paths.addRow(new PathDescriptor(macdPathKey, get("MACD"), defaults.getLineColor(), 1.5f, null, true, false, true));
    // The histogram path renders as bars and allows every colour policy.
    PathDescriptor path = new PathDescriptor("bar", get("BAR_COLOR"), defaults.getBarColor(), 1.0f, null, true, false, true);
    path.setShowAsBars(true);
    path.setSupportsShowAsBars(true);
    path.setColorPolicies(Enums.ColorPolicy.values());
    paths.addRow(path);
    paths.addRow(new PathDescriptor(macdSignalPathKey, get("MACD_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));

    SettingGroup inds = tab.addGroup(get("MACD_INDICATORS"));
    inds.addRow(new IndicatorDescriptor(macdIndicatorKey, get("MACD"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(histIndicatorKey, get("MACD_HIST"), defaults.getBarColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(signalIndicatorKey, get("MACD_SIGNAL"), defaults.getRed(), null, false, true, true));

    SettingGroup markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 12, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 26, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2", "line3", macdPathKey, "bar", macdSignalPathKey);
    
    // Only PMACDEQ and the two boolean signal values are exported; the other Values are drawn but
    // not exported.
    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.PMACDEQ, get("PMACDEQ"), new String[] {"input", "method", "period", "period2"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));

    desc.getPricePlot().setLabelSettings("input", "method", "period", "period2", "period3");
    desc.getPricePlot().setLabelPrefix("RMACD");
    // Reversing values go on the price plot because they are expressed in price units, not MACD
    // units.
    desc.getPricePlot().declarePath(Values.PMACDEQ, "line2");
    desc.getPricePlot().declarePath(Values.PMACDLEVEL, "line");
    desc.getPricePlot().declarePath(Values.RMACD_SIGNAL, "line3");
    desc.getPricePlot().declareIndicator(Values.PMACDEQ, "ind2");
    desc.getPricePlot().declareIndicator(Values.PMACDLEVEL, "ind");
    desc.getPricePlot().declareIndicator(Values.RMACD_SIGNAL, reversingSignalIndKey);
    desc.getPricePlot().setRangeKeys(Values.PMACDEQ, Values.PMACDLEVEL, Values.RMACD_SIGNAL);
    
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.setLabelPrefix("MACD");
    desc.declarePath(Values.MACD, macdPathKey);
    desc.declarePath(Values.MACD_SIGNAL, macdSignalPathKey);
    desc.declarePath(Values.HIST, "bar");
    desc.declareIndicator(Values.MACD, macdIndicatorKey);
    desc.declareIndicator(Values.MACD_SIGNAL, signalIndicatorKey);
    desc.declareIndicator(Values.HIST, histIndicatorKey);
    desc.setRangeKeys(Values.MACD, Values.HIST, Values.MACD_SIGNAL);
  }

  /**
   * The minimum is the sum of all three periods, e.g. 12+26+9 = 47 with defaults.
   */
  @Override
  public void onLoad(Defaults defaults) {
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2")
       + getSettings().getInteger("period3"));
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object inputKey = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    int per = getSettings().getInteger("period");
    int per2 = getSettings().getInteger("period2");
    int per3 = getSettings().getInteger("period3");
    
    // Stages unlock at growing indices; with defaults 12/26/9, maxPer is 26, MACD starts at 26,
    // the signal at 35, histogram and reversing levels at 53, and the reversing signal and
    // BUY/SELL at 71.
    int maxPer = Math.max(per, per2);
    if (index < maxPer) return;
    DataSeries series = ctx.getDataSeries();
    double val = series.getDouble(index, inputKey, 0);
    // Target MACD value for the zero-level projection.
    final double m = 0.0;
    // Exponential smoothing factors 2/(1+period), used by the reversing formulas whatever MA
    // method is selected: 2/13 ≈ 0.1538 and 2/27 ≈ 0.0741 for defaults.
    double ema1Scale = 2d / (1 + per);
    double ema2Scale = 2d / (1 + per2);
    
    // A null average means the series cannot supply it yet, so the bar is left without later
    // values.
    Double ema = series.ma(method, index, per, inputKey);
    if (ema == null) return;
    series.setDouble(index, Values.EMA1, ema);
    
    Double ema2 = series.ma(method, index, per2, inputKey);
    if (ema2 == null) return;
    series.setDouble(index, Values.EMA2, ema2);
    
    double macd = ema - ema2;
    series.setDouble(index, Values.MACD, macd);
    if (index < maxPer + per3) return; // Need maxPer + per3 bars
    
    // The signal line averages the stored MACD values, which is why MACD must be written first.
    Double signal = series.ma(method, index, per3, Values.MACD);
    if (signal == null) return;
    series.setDouble(index, Values.MACD_SIGNAL, signal);
    // The histogram shares this gate with the reversing levels, which read the previous bar's
    // EMA1, EMA2 and MACD.
    if (index < (maxPer*2) +1) return; // Need maxPer*2 + 1 bars
    
    double hist = macd - signal;
    series.setDouble(index, Values.HIST, hist);
    
    // Missing previous values read as 0.
    double lema = series.getDouble(index-1, Values.EMA1, 0);
    double sema = series.getDouble(index-1, Values.EMA2, 0);
    double lastMacd = series.getDouble(index-1, Values.MACD, 0);

    // Solving MACD = a1*P + (1-a1)*lema - (a2*P + (1-a2)*sema) = target for price P gives P =
    // (target + (1-a2)*sema - (1-a1)*lema)/(a1-a2); e.g. lema 101, sema 100, defaults: (92.593 -
    // 85.462)/0.07977 ≈ 89.39.
    double x1 = m + ((1-ema2Scale)*sema) - ((1-ema1Scale)*lema);
    double mLevel = x1/(ema1Scale-ema2Scale);
    series.setDouble(index, Values.PMACDLEVEL, mLevel);

    // Same solve with the previous MACD as target, giving the price at which MACD would stay
    // unchanged.
    double x = lastMacd + ((1-ema2Scale)*sema) - ((1-ema1Scale)*lema);
    double mEq = x/(ema1Scale-ema2Scale);
    series.setDouble(index, Values.PMACDEQ, mEq);

    // The reversing signal averages PMACDEQ, so enough PMACDEQ bars must be stored first.
    if (index < (maxPer*2) + (per3*2)+1) return;
    
    Double rsignal = series.ma(method, index, per3, Values.PMACDEQ);
    if (rsignal == null) return;
    series.setDouble(index, Values.RMACD_SIGNAL, rsignal);
    
    // Crossings compare MACD against its signal line at this bar, not the reversing values.
    boolean down = crossedBelow(series, index, Values.MACD, Values.MACD_SIGNAL);
    boolean up = crossedAbove(series, index, Values.MACD, Values.MACD_SIGNAL);
    
    // On the last bar, flags already set by an earlier pass are read before being overwritten, so
    // recalculating the live bar does not add a second marker; ctx.signal is still called each
    // pass.
    boolean wasBuy = (index == series.size()-1 && series.getBoolean(index, Signals.BUY, false));
    boolean wasSell = (index == series.size()-1 && series.getBoolean(index, Signals.SELL, false));
    series.setBoolean(index, Signals.BUY, up);
    series.setBoolean(index, Signals.SELL, down);
    
    // Sell markers sit above at the MACD value; the message shows price to 2 decimals and MACD to
    // 3.
    if (down) {
      Coordinate c = new Coordinate(series.getStartTime(index), macd);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_MACD2", Util.round(val, 2), Util.round(macd, 3));
      if (!wasSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, val);
    }
    if (up) {
      Coordinate c = new Coordinate(series.getStartTime(index), macd);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_MACD2", Util.round(val, 2), Util.round(macd, 3));
      if (!wasBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    
    // Reached only when every stage ran; any early return leaves the bar not marked complete.
    series.setComplete(index);
  }
  
}
