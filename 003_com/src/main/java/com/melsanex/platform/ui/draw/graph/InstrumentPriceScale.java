/*
 * Maps prices to a vertical axis whose tick spacing is built from the instrument's minimum tick.
 * The constructor seeds the visible range from the context's ticker. In percent mode the overrides
 * switch the interval, formatting and rounding to fixed decimal rules instead of the instrument's
 * own. computeTickStep picks a major step as a multiple of the tick, taken from the
 * stepsByInterval table, and then a minor step whose ticks stay more than 6 pixels apart. On a log
 * scale, getTickValues replaces the default tick list with two values once the size argument
 * passes set thresholds.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A price scale based on an instrument's tick size, with its initial range taken from the instrument's ticker. */
public class InstrumentPriceScale extends VerticalAxis
{
  /**
   * Supplies the tick size, formatting and rounding used whenever percent mode is off.
   */
  protected MWInstrument instrument;

  public InstrumentPriceScale(Graph graph)
  {
    this(graph, graph.getContext(), graph.getContext().getInstrument());
  }
  
  public InstrumentPriceScale(DrawableArea graph, ChartContext context, MWInstrument instrument)
  {
    super(graph, context);
    this.instrument = instrument;
    // The base interval is the minimum tick, and computeTickStep looks it up in stepsByInterval,
    // so only tick sizes that match a key exactly get a tailored step list.
    interval = this.instrument.getMinTick();
    if (context.hasPadding())
    {
      setTopPadding(context.getTopPadding());
      setBottomPadding(context.getBottomPadding());
    }
    Ticker ticker = context.getTicker();
    double minTicksVisible = (ticker.getHigh()-ticker.getLow())/interval;
    // The ticker's low and high are used only when both are non-zero and span more than 10 ticks:
    // low 100, high 105 and tick 0.25 give 20 ticks and a range of 100 to 105. Otherwise the range
    // is 100 ticks either side of the mid or last price (100 with tick 0.25 gives 75 to 125), or 0
    // to 500 ticks when there is no price at all.
    if (ticker.getHigh() != 0 && ticker.getLow() != 0 && minTicksVisible > 10) setRange(ticker.getLow(), ticker.getHigh());
    else if (ticker.getMidOrLast() != 0) setRange(ticker.getMidOrLast()-100*interval.doubleValue(), ticker.getMidOrLast()+100*interval.doubleValue());
    else setRange(0, 500*interval.doubleValue());
  }

  public MWInstrument getInstrument() { return instrument; }

  @Override
  public int getMaxDecimalPlaces()
  {
    return PlatformSettings.getChartSettingsV7().getMaxDecimalPlaces();
  }

  @Override
  public boolean isLogScale()
  {
    return chart.isLogMode();
  }

  @Override
  public double getInterval()
  {
    // Percent mode uses a fixed tiny interval that is not a stepsByInterval key, so
    // computeTickStep falls back to extraSteps.
    if (chart.isPercentMode()) return 0.000001;
    return super.getInterval();
  }

  @Override
  public String formatValue(double value)
  {
    if (chart.isPercentMode()) return CommonUtil.formatNumber(value, 3);
    return instrument.formatShort((float)value);
  }

  @Override
  public String formatTick(double value)
  {
    if (chart.isPercentMode()) return CommonUtil.formatNumber(value, 3);
    return CommonUtil.trimNumber(instrument.formatTenth(value));
  }

  @Override
  public double roundValue(double value)
  {
    if (chart.isPercentMode()) return CommonUtil.round(value, 5);
    return instrument.round(value);
  }

  @Override
  public double roundMinorValue(double value)
  {
    if (chart.isPercentMode()) return CommonUtil.round(value, 5);
    return instrument.roundTenth(value);
  }

  @Override
  PlotCoordinate computeTickStep(double min, double max)
  {
    // Caps the label count at the pixel size divided by label height plus decimal places, with at
    // least 2 kept: size 400, label height 18 and 2 decimals allow 20 steps.
    int maxSteps = (int)Math.floor(size / (labelHeight+getMaxDecimalPlaces()));
    if (maxSteps < 2) maxSteps = 2;
    double inc = getInterval();
    // A zero interval is replaced by 0.1 so the step sizes and the tick-count divisions below stay
    // non-zero.
    if (inc == 0) inc = 0.1;

    // Keys are boxed Double tick sizes matched by exact value, so any tick size not listed uses
    // extraSteps.
    long[] steps = (long[])stepsByInterval.get(inc);
    if (steps == null) steps = extraSteps;
    int sigDigits = CommonUtil.countDecimals(inc);

    if (isLogScale())
    {
      // The visible range is measured up to a third of the axis size
      double logSpan = yToValue(size/3.0);
      // On a log scale the span runs from min up to the value at a third of the axis size, scaled
      // by the instrument's display multiplier when one is set.
      if (instrument.getDisplayMultiplier() > 0.00001) logSpan = CommonUtil.round(logSpan*instrument.getDisplayMultiplier(), 8);
      double pointsVisible = logSpan-min;
      double desiredSize = pointsVisible / maxSteps;

      double sizeVal = steps[0]*inc;
      for (long s : steps) if (desiredSize <= s*inc) { sizeVal = s*inc; break; }

      int numSteps = (int)Math.round(sizeVal/inc);
      // Pixel density here assumes half the axis covers the measured log span.
      double pixelsPerLabel = size / 2.0 / ((logSpan-min) / inc );
      double logInc = sizeVal;
      List<Long> minorTicks = getMinorDivisions(numSteps);
      // The minor step is sizeVal divided by the first divisor from getMinorDivisions whose minor
      // ticks stay more than 6 pixels apart, rounded to the tick's decimals. If no divisor
      // qualifies, the minor step equals the major step.
      for (long s : minorTicks)
        if ((int)(numSteps/s)*pixelsPerLabel > 6) { logInc = CommonUtil.round(sizeVal/s, sigDigits); break; }
      return new PlotCoordinate(sizeVal, logInc, sigDigits);
    }
    else
    {
      double pointsVisible = max-min;
      double desiredSize = pointsVisible / maxSteps;

      double sizeVal = steps[0]*inc;
      // Takes the first multiple whose size is at least the desired size, or the first entry if
      // none is that large. For example, tick 1/64 with a desired size of 0.1 picks 8, giving a
      // step of 0.125.
      for (long s : steps) if (desiredSize <= s*inc) { sizeVal = s*inc; break; }

      int numSteps = (int)Math.round(sizeVal/inc);
      double pixelsPerLabel = size / (pointsVisible / inc);
      double logInc = sizeVal;
      List<Long> minorTicks = getMinorDivisions(numSteps);
      for (long s : minorTicks)
        if (numSteps/s*pixelsPerLabel > 6) { logInc = CommonUtil.round(sizeVal/s, sigDigits); break; }
      return new PlotCoordinate(sizeVal, logInc, sigDigits);
    }
  }

  @Override
  protected List getTickValues(int size, double interval, double value, int sigDigits)
  {
    if (isLogScale())
    {
      // For large sizes on a log scale only two ticks are returned: ten times the interval and a
      // higher power of ten. For example, a size over 10000 gives 10x and 100x the interval, each
      // rounded to sigDigits.
      if (size > 10000000) return CommonUtil.toList(new Double[] {CommonUtil.round(interval*10, sigDigits), CommonUtil.round(interval*100000, sigDigits)});
      if (size > 1000000) return CommonUtil.toList(new Double[] {CommonUtil.round(interval*10, sigDigits), CommonUtil.round(interval*10000, sigDigits)});
      if (size > 100000) return CommonUtil.toList(new Double[] {CommonUtil.round(interval*10, sigDigits), CommonUtil.round(interval*1000, sigDigits)});
      if (size > 10000) return CommonUtil.toList(new Double[] {CommonUtil.round(interval*10, sigDigits), CommonUtil.round(interval*100, sigDigits)});
    }
    return super.getTickValues(size, interval, value, sigDigits);
  }

  /**
   * Maps a minimum tick size to the multipliers allowed as major steps; it is static, so every
   * scale shares it, and it is wrapped for synchronized access.
   */
  static Map stepsByInterval = Collections.synchronizedMap(new HashMap());
  static
  {
    stepsByInterval.put(25.0, smallSteps);
    stepsByInterval.put(2.5, smallSteps);
    stepsByInterval.put(.25, smallSteps);
    stepsByInterval.put(.025, smallSteps);
    stepsByInterval.put(.0025, smallSteps);
    stepsByInterval.put(.00025, smallSteps);
    stepsByInterval.put(.000025, smallSteps);
    stepsByInterval.put(.0000025, smallSteps);
    // Powers of two from 1 to 8192 keep 1/64 major steps at 1/64, 1/32 and so on up to 128.
    stepsByInterval.put((1.0/64.0), new long[] {1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192});
  }
}
