/*
 * Computes a Fisher transform oscillator with a lagged signal line and flags sell and buy signals
 * at extreme crossings. calculate places the input within its recent high/low range, then smooths
 * and clamps that position into the VALUE series. It maps VALUE recursively through a log
 * transform into FISHER, and SIGNAL is FISHER from period2 bars earlier. The fields lastSellFisher
 * and lastBuyFisher carry state between calls: a repeat signal of one kind must reach a more
 * extreme FISHER than the last one, until a signal of the other kind resets the field.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_FISH_TRAN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FISHER_TRANSFORM",
    label="LBL_FISH",
    desc="DESC_FISH",
    menu="MENU_OSCILLATORS",
    helpLink="http://www.charting-help.example/studies/fisher_transform.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class FisherTransform extends Study
{
  /**
   * VALUE keeps the smoothed, clamped input for each bar so that the next bar can build on it.
   */
  enum Values { FISHER, SIGNAL, MEDIAN, VALUE }
  public enum Signals { BUY, SELL };

  /**
   * This is the FISHER at which a sell last fired, and a new sell must exceed it. It starts at
   * negative infinity so the first sell is not blocked, and each buy resets it.
   */
  double lastSellFisher = Double.NEGATIVE_INFINITY;
  /**
   * This is the FISHER at which a buy last fired, and a new buy must fall below it. It starts at
   * Double.MAX_VALUE, and each sell resets it.
   */
  double lastBuyFisher = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var inputsGroup = tab.addGroup(get("INPUTS"));
    inputsGroup.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    inputsGroup.addRow(new IntegerDescriptor("period", get("FISHER_PERIOD"), 10, 10, 999, 1));
    inputsGroup.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 2, 1, 999, 1));

    var pathsGroup = tab.addGroup(get("PATHS"));
    pathsGroup.addRow(new PathDescriptor("line", get("LBL_FISH"), defaults.getLineColor(), 1, null, true, false, true));
    pathsGroup.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1, null, true, false, true));

    var indGroup = tab.addGroup(get("INDICATORS"));
    indGroup.addRow(new IndicatorDescriptor("ind", get("LBL_FISH"), defaults.getLineColor(), null, false, true, true));
    indGroup.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    var guideGroup = tab.addGroup(get("GUIDES"));
    // calculate reads the top and bottom guide values back as the sell and buy thresholds, so
    // moving a guide also moves where signals can fire.
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), .5, 0, 9.01, .01, true);
    gd.setLineColor(defaults.getRed());
    guideGroup.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, .01, true);
    gd.setDash(new float[] {3,3});
    guideGroup.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -.5, -9.01, 0, .01, true);
    gd.setLineColor(defaults.getGreen());
    guideGroup.addRow(gd);

    var markerGroup = tab.addGroup(get("MARKERS"));
    markerGroup.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markerGroup.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var fillGroup = tab.addGroup(get("SHADING"));
    fillGroup.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fillGroup.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("FISHER_PERIOD"), 10, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SIGNAL_PERIOD"), 2, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.FISHER, get("LBL_FISH"), new String[] {"input", "period"}));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("FSIG"), new String[] {"input", "period2"}));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.FISHER, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.FISHER, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");

    desc.setRangeKeys(Values.FISHER, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This matches the early return in calculate, which also needs period2 earlier bars for the
    // SIGNAL look-back.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    Object input = getSettings().getInput("input", BarInput.MIDPOINT);
    if (index < Math.max(period, period2)) return;

    DataSeries series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double price = series.getDouble(index, input, 0);
    double lowestPrice = series.lowest(index, period, input);
    double highestPrice = series.highest(index, period, input);

    double value = series.getDouble(index-1, Values.VALUE, 0);
    double fisher = series.getDouble(index-1, Values.FISHER, 0);
    // SIGNAL is FISHER from period2 bars back; since index is at least period2, that index is
    // never negative, and a bar before the first computed FISHER reads as 0.
    double signal = series.getDouble(index-period2, Values.FISHER, 0);

    // This is the position of price in the lowest-to-highest range over period bars, from 0 at the
    // low to 1 at the high. A flat range makes the division NaN or infinite, so the next line
    // replaces the result with 0 before it is used.
    double median = (price - lowestPrice)/(highestPrice - lowestPrice);
    if (highestPrice == lowestPrice) median = 0.0;
    // This centres the position on 0 and adds half the previous VALUE; for example, median 0.9
    // with a previous VALUE of 0.4 gives 0.4 + 0.2 = 0.6.
    value = 1*(median - .5) + .5*value;
    // Clamping to ±0.9999 keeps (1+value)/(1-value) positive and finite, so the logarithm below
    // stays defined; at the limit the log term is about 0.25*ln(19999) ≈ 2.48.
    if (value > .9999) value = .9999;
    if (value < -.9999) value = -.9999;
    series.setDouble(index, Values.VALUE, value);
    // This takes half the previous FISHER plus a quarter of the log ratio; for example, value 0.5
    // gives ln(1.5/0.5) = ln 3 ≈ 1.099, so with a previous FISHER of 0.2 the result is 0.1 + 0.275
    // ≈ 0.375.
    fisher = .5*fisher + .25*Math.log((1+value)/(1-value));
    series.setDouble(index, Values.FISHER, fisher);
    series.setDouble(index, Values.SIGNAL, signal);

    double highValue = getSettings().getGuide("topGuide").getValue();
    double lowValue = getSettings().getGuide("bottomGuide").getValue();
    // For example, with a top guide of 0.5, a sell at FISHER 1.2 sets lastSellFisher to 1.2; a
    // later cross below SIGNAL at 0.9 is above the guide yet is not signalled until a buy resets
    // the field.
    boolean sell = fisher > highValue && crossedBelow(series, index, Values.FISHER, Values.SIGNAL) && fisher > lastSellFisher;
    boolean buy = fisher < lowValue && crossedAbove(series, index, Values.FISHER, Values.SIGNAL) && fisher < lastBuyFisher;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // The opposite threshold is reset before this one is recorded, so the next buy is judged only
    // against the guide. The marker is placed at FISHER on the study, while the reported signal
    // uses the bar high as its price.
    if (sell)
    {
      lastBuyFisher = Double.MAX_VALUE;
      lastSellFisher = fisher;
      var coord = new Coordinate(series.getStartTime(index), fisher);
      var mi = getSettings().getMarker("downMarker");
      var msg = get("SELL_FISHER_TRANSFORM_HIGH_FISHER", Util.round(high, 2), Util.round(fisher,3));
      if (mi.isEnabled()) addFigure(new Marker(coord, Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }

    // This mirrors the sell branch: the marker sits below FISHER and the signal carries the bar
    // low.
    if (buy)
    {
      lastSellFisher = Double.NEGATIVE_INFINITY;
      lastBuyFisher = fisher;
      var coord = new Coordinate(series.getStartTime(index), fisher);
      var mi = getSettings().getMarker("upMarker");
      var msg = get("BUY_FISHER_TRANSFORM_LOW_FISHER", Util.round(low, 2), Util.round(fisher,3));
      if (mi.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }

    series.setComplete(index);
  }
}
