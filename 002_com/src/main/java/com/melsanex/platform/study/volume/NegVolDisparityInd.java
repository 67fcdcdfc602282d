/*
 * Compares where the chosen price input sits inside its Bollinger Bands with where a negative
 * volume index sits inside its own bands, smooths that ratio with a moving average, and raises buy
 * and sell signals with markers on crossovers. initialize declares the settings, exported values,
 * paths, indicators and signals whose keys calculate later reads and writes. calculate works per
 * bar in stages gated by index: the negative volume index from bar period, the ratio from bar
 * 2*period, and the average and signals from bar 2*period+period2. Two level fields carry state
 * across bars, so repeated same-direction signals must each reach further than the last.
 */
package com.melsanex.platform.study.volume;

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
import com.melsanex.platform.study.general.BarIndexUtil;

/**
 * Negative Volume Disparity Indicator (NVDI)
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_NVDI",
    rb="com.melsanex.platform.study.nls.strings2",
    desc="DESC_NVDI",
    label="LBL_NVDI",
    name="NAME_NEGATIVE_VOLUME_DISPARITY_INDICATOR",
    helpLink="http://www.docs.example/studies/negative_volume_disparity_indicator.htm",
    requiresVolume=true,
    overlay=false,
    signals=true,
    studyOverlay=true)
public class NegVolDisparityInd extends Study
{
  /**
   * Single key shared by the settings row, quick settings, label settings and the NVDI value's
   * dependency list, so they cannot drift apart.
   */
  final static String stdDevKey = "StdDev";
  /**
   * NEG_VOL is stored per bar for the second band calculation but is never exported or declared as
   * a path.
   */
  enum Values { NEG_VOL, NVDI, MA };
  enum Signals { SELL, BUY };
  /**
   * Signal filters carried between bars: a sell needs NVDI above the last sell's NVDI, and a buy
   * needs it below the last buy's. Each signal resets the opposite level to its open-ended start
   * value.
   */
  double lastSellLevel = Float.NEGATIVE_INFINITY, lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var group = tab.addGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    group.addRow(new IntegerDescriptor("period", get("PERIOD1"), 33, 1, 999, 1));
    group.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 4, 1, 999, 1));
    group.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    group.addRow(new DoubleDescriptor(stdDevKey, get("STD_DEV"), 2.0, .1, 99.1, .1));

    group = tab.addGroup(get("PATHS"));
    group.addRow(new PathDescriptor("line", get("NVDI"), defaults.getLineColor(), 1.0f, null, true, true, false));
    group.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, true, false));

    group = tab.addGroup(get("INDICATORS"));
    group.addRow(new IndicatorDescriptor("ind", get("NVDI"), defaults.getLineColor(), null, false, true, true));
    group.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    group = tab.addGroup(get("MARKERS"));
    group.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    group.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    group = tab.addGroup(get("GUIDES"));
    var topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1.1, 0, 9.001, .001, true);
    topGuide.setLineColor(defaults.getRed());
    group.addRow(topGuide);
    var middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.0, 0, 9.001, .001, true);
    middleGuide.setDash(new float[] {3, 3});
    group.addRow(middleGuide);
    var bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.9, 0, 9.001, .001, true);
    bottomGuide.setLineColor(defaults.getGreen());
    group.addRow(bottomGuide);

    group = tab.addGroup(get("SHADING"));
    group.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    group.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 33, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 4, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("method", stdDevKey, "line", "line2");

    var rd = createRD();
    rd.setLabelSettings("input", "period", "period2", "method", stdDevKey);
    rd.exportValue(new ValueDescriptor(Values.NVDI, get("LBL_NVDI"), new String[] { "input", "period", "period2", "method", stdDevKey }));
    rd.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] { "method", "period2" }));
    rd.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[0]));
    rd.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[0]));

    rd.declarePath(Values.NVDI, "line");
    rd.declarePath(Values.MA, "line2");
    rd.declareIndicator(Values.NVDI, "ind");
    rd.declareIndicator(Values.MA, "ind2");
    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));
    rd.setRangeKeys(Values.NVDI, Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the last gate in calculate; with defaults 33*2+4 = 70 bars before the average and
    // signals can appear.
    setMinBars(getSettings().getInteger("period") * 2 + getSettings().getInteger("period2"));
  }


  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    // The first band window and the previous bar's values both need at least period earlier bars.
    if (index < period)
      return;

    var stdDev = getSettings().getDouble(stdDevKey);
    var input = getSettings().getInput("input");
    var method = getSettings().getMAMethod("method");
    var series = ctx.getDataSeries();
    // Missing input values read as 0.0.
    var close = series.getDouble(index, input, 0.0d);
    var prevClose = series.getDouble(index - 1, input, 0.0d);
    var volume = series.getVolume(index);
    var volume1 = series.getVolume(index - 1);

    // Calculate the Bollinger Bands
    var bbValues = BarIndexUtil.bollingerBands(series, index, period, stdDev, stdDev, input);
    // The first entry of the returned array is used as the upper band and the second as the lower.
    double topBand = bbValues[0];
    double bottomBand = bbValues[1];

    // Position of the price within the bands (stays 0 when the bands are flat)
    double bandRange = topBand - bottomBand;
    double pricePctB = 0.0d;
    if (bandRange != 0)
      pricePctB = (close - bottomBand)/bandRange;

    // Calculate the NVI variable (No indicator is plotted for this variable)
    var nvi = series.getDouble(index - 1, Values.NEG_VOL, 100.0);
    // The index only moves on bars whose volume fell; equal or higher volume carries the previous
    // value forward unchanged. Example: prevClose 50, close 51 adds 2.0.
    if (volume < volume1)
    {
      nvi += (close - prevClose)/prevClose*100;
    }
    series.setDouble(index, Values.NEG_VOL, nvi);
    // The bands over NEG_VOL need period stored values, and the first was written at bar period,
    // so they are not computed before 2*period.
    if (index < period * 2)
      return;

    // Calculate the Bollinger Bands
    bbValues = BarIndexUtil.bollingerBands(series, index, period, stdDev, stdDev, Values.NEG_VOL);
    topBand = bbValues[0];
    bottomBand = bbValues[1];

    // Position of the NVI within the bands (stays 0 when the bands are flat)
    bandRange = topBand - bottomBand;
    var nviPctB = 0.0d;
    if (bandRange != 0)
      nviPctB = (nvi - bottomBand)/bandRange;

    // Adding 1 keeps the divisor at least 1 while nviPctB is not negative. Example: pricePctB 0.5
    // and nviPctB 0.25 give 1.5/1.25 = 1.2, above the default top guide of 1.1.
    var nvdi = (1 + pricePctB)/(1 + nviPctB);
    series.setDouble(index, Values.NVDI, nvdi);

    // Calculate the moving avg
    if (index < period * 2 + period2)
      return;

    // The average reads period2 earlier NVDI values, which is why this stage waits for index
    // 2*period+period2.
    var avg = series.ma(method, index, period2, Values.NVDI);
    // With no average the bar stops here, so it gets no signals and is not marked complete.
    if (avg == null) return;
    series.setDouble(index, Values.MA, avg);

    var topLevel = getSettings().getGuide("topGuide").getValue();
    var bottomLevel = getSettings().getGuide("bottomGuide").getValue();
    // A sell needs NVDI crossing under its average while the average sits above the top guide; a
    // buy is the mirror case under the bottom guide.
    boolean sell = crossedBelow(series, index, Values.NVDI, Values.MA) && avg > topLevel && nvdi > lastSellLevel;
    boolean buy = crossedAbove(series, index, Values.NVDI, Values.MA) && avg < bottomLevel && nvdi < lastBuyLevel;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      // Reopens the buy filter, so the next buy only has to cross under the bottom guide.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = nvdi;
      Coordinate c = new Coordinate(series.getStartTime(index), nvdi);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_NVDI", Util.round(close, 2), Util.round(nvdi, 3));
      // The signal is still sent through the context when the marker is disabled; only the drawn
      // figure depends on the setting.
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, close);
    }
    if (buy)
    {
      lastSellLevel = Float.NEGATIVE_INFINITY;
      lastBuyLevel = nvdi;
      Coordinate c = new Coordinate(series.getStartTime(index), nvdi);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_NVDI", Util.round(close, 2), Util.round(nvdi, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }

    // Only bars that reach this point are marked complete; earlier returns leave the bar
    // incomplete.
    series.setComplete(index);
  }
}
