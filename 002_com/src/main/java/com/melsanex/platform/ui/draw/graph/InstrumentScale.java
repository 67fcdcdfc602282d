/*
 * Price axis tied to one instrument: it seeds its visible range from the chart's ticker, formats
 * and rounds values through the instrument or as percentages, and picks major and minor tick sizes
 * from step multipliers keyed by interval. The chart model is asked on every call, so switching
 * percent-change or semi-log mode changes behaviour without rebuilding the scale. The constructor
 * must set fixedInterval from the instrument's minimum tick before it derives the initial range
 * from it.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This class keeps track of the range of values it needs to display
// for a given chart panel and a given instrument.
public class InstrumentScale extends ChartAxis {     
  /**
   * Must be non-null, because the constructor reads its minimum tick at once.
   */
  protected MWInstrument instrument;    
  
  public InstrumentScale(ChartGraph ownerGraph) {
    this(ownerGraph, ownerGraph.getChartModel(), ownerGraph.getChartModel().getActiveInstrument());        
  }
  
  public InstrumentScale(DrawableArea owner, ChartModel chart, MWInstrument instrument) {    
    super(owner, chart);      
    this.instrument = instrument;
    // The minimum tick is the unit for every range fallback below; a zero tick would make the
    // ticks ratio infinite or NaN.
    fixedInterval = this.instrument.getMinTick();
    if (chart.isAutoScale()) {
      setTopPadding(chart.getMarginTop());
      setBottomPadding(chart.getMarginBottom());
    }
    
    Ticker ticker = chart.getTicker();
    double range = ticker.getHigh() - ticker.getLow();
    double ticks = range/fixedInterval;
    // Day low and high are used only when both are non-zero and span more than 10 minimum ticks;
    // e.g. tick 0.25, low 100, high 101 gives 4 ticks, so with a mid of 100.5 the range becomes
    // 75.5 to 125.5 (±100 ticks). With no price at all it is 0 to 500 ticks.
    if (ticker.getHigh() != 0 && ticker.getLow() != 0 && ticks > 10) setRange(ticker.getLow(), ticker.getHigh());
    else if (ticker.getMidOrLast() != 0) setRange(ticker.getMidOrLast() - (100*fixedInterval), ticker.getMidOrLast() + (100*fixedInterval));
    else setRange(0, 500*fixedInterval);
  }    
  
  public MWInstrument getInstrument() { return instrument; }

  @Override
  public int getMaxPlaces() {
    return instrument.getDecimalPlaces();
  }
  
  @Override
  public boolean isLogScale() {
    return chart.isSemiLog();
  }

  @Override
  public double getInterval() {
    // In percent mode a tiny fixed interval replaces the instrument tick, so tick sizes are worked
    // out in fractional percent units.
    if (chart.isPercentChange()) return 0.000001d;
    return super.getInterval();
  }
  
  @Override
  public String formatValue(double value) {
    if (chart.isPercentChange()) return Util.formatPercent(value, 3);
    return instrument.formatShort((float)value);
  }

  @Override
  public String formatTickValue(double value) {
    if (chart.isPercentChange()) return Util.formatPercent(value, 3);
    return Util.shorten(instrument.formatTenth(value));
  }
  
  @Override
  public double roundToInterval(double value) {
    if (chart.isPercentChange()) return Util.roundDouble(value, 5);
    return instrument.round(value);    
  }
  
  @Override
  public double roundToMinorInterval(double value) {
    if (chart.isPercentChange()) return Util.roundDouble(value, 5);
    return instrument.roundTenth(value);    
  }
  
  
  @Override
  Span computeTickSpacing(double min, double max) {
    // Aims for one major tick per (labelHeight + decimal places) pixels and never fewer than 2;
    // e.g. axisLength 400, labelHeight 14 and 2 places gives 25.
    int numTicks = (int)Math.floor(axisLength / (labelHeight + getMaxPlaces()));
    numTicks = numTicks < 2 ? 2 : numTicks;
    double range = max - min;
    double interval = getInterval();
    interval = interval == 0 ? 0.1d : interval;
    // Lookup is by exact Double key, so only intervals equal to a registered key get their own
    // multipliers; any other interval, including the 0.1 fallback, uses minorSteps.
    long []steps = (long[]) tickSteps.get(interval);
    steps = steps == null ? minorSteps : steps;
    int precision = Util.getPlaces(interval);    
    
    if (isLogScale()) {
      // On a semi-log scale the step is computed from the range up to 1/3 of the axis.
      double top = yToValue(axisLength / 3d);              
      if (instrument.getDisplayMultiplier() > .00001) top = Util.roundDouble(top * instrument.getDisplayMultiplier(), 8);
      // Both branches differ only here and in pixelsPerTick, which uses half the axis length on
      // the semi-log scale.
      range = top - min;
      double size = range/numTicks;  // Initial estimate      
      double tickSize = steps[0] * interval;
      // Takes the first multiplier whose step covers the estimate, and keeps the first multiplier
      // if none does; e.g. interval 0.015625 and an estimate of 0.1: 1, 2 and 4 give steps under
      // 0.1, so 8 gives 0.125.
      for(long mult : steps) {
        if (size <= mult * interval) {
          tickSize = mult * interval;
          break;
        }        
      }
            
      // firstStep is the major tick counted in intervals. The minor tick divides it by the first
      // offset from getNiceSteps whose spacing exceeds 6 pixels; if none does, the minor tick
      // equals the major tick.
      int firstStep = (int)Math.round(tickSize / interval);
      int minPixelSpacing = 6;
      double pixelsPerTick = axisLength / 2d / (range / interval);      
      List<Long> offsets = getNiceSteps(firstStep);
      double minorTick = tickSize;
      for(Long offset : offsets) {      
        double numPixels = pixelsPerTick * ((int)(firstStep / offset));
        if (numPixels > minPixelSpacing) {
          minorTick = tickSize / offset;
          minorTick = Util.roundDouble(minorTick, precision);
          break;
        }
      }                        
      return new Span(tickSize, minorTick, precision);
    } else {
      double size = range/numTicks;  // Initial estimate      
      double tickSize = steps[0] * interval;
      for(long mult : steps) {
        if (size <= mult * interval) {
          tickSize = mult * interval;
          break;
        }        
      }
            
      int firstStep = (int)Math.round(tickSize / interval);
      double minPixelSpacing = 6;
      // Linear scale: the whole axis length is shared out evenly across the range measured in
      // intervals.
      double pixelsPerTick = axisLength / (range / interval);      
      List<Long> offsets = getNiceSteps(firstStep);
      double minorTick = tickSize;
      for(Long offset : offsets) {      
        double numPixels = pixelsPerTick * ((int)(firstStep / offset));
        if (numPixels > minPixelSpacing) {
          minorTick = tickSize / offset;
          minorTick = Util.roundDouble(minorTick, precision);
          break;
        }
      }      
      return new Span(tickSize, minorTick, precision);    
    }
  }
  
  
 
  /**
   * Shared by every instance and synchronized; the keys are exact interval values.
   */
  static Map tickSteps = Collections.synchronizedMap(new HashMap());
  static {
    tickSteps.put(25d, alignedSteps);
    tickSteps.put(2.5d, alignedSteps);
    tickSteps.put(0.25d, alignedSteps);
    tickSteps.put(0.025d, alignedSteps);
    tickSteps.put(0.0025d, alignedSteps);
    tickSteps.put(0.00025d, alignedSteps);
    tickSteps.put(0.000025d, alignedSteps);
    tickSteps.put(0.0000025d, alignedSteps);
    // The 1/64 interval steps by powers of two, so ticks fall on binary fractions.
    tickSteps.put(0.015625d, new long[] { 1L, 2L, 4L, 8L, 16L, 32L, 64L, 128L, 256L, 512L, 1024L, 2048L, 4096L, 8192L });
  }
  
  @Override
  protected List getGridValues(int numTicks, double tickSize, double range, int precision) {
    // On a log scale with very many ticks, two grid values are returned: ten times the tick size
    // and a multiple that grows with the count; e.g. numTicks 50,000 yields tickSize*10 and
    // tickSize*100. Linear scales and smaller counts use the parent grid.
    if (isLogScale()) {
      if (numTicks > 10000000) return Util.list(Util.roundDouble(tickSize * 10, precision), Util.roundDouble(tickSize * 100000, precision));
      if (numTicks > 1000000) return Util.list(Util.roundDouble(tickSize * 10, precision), Util.roundDouble(tickSize * 10000, precision));
      if (numTicks > 100000) return Util.list(Util.roundDouble(tickSize * 10, precision), Util.roundDouble(tickSize * 1000, precision));
      if (numTicks > 10000) return Util.list(Util.roundDouble(tickSize * 10, precision), Util.roundDouble(tickSize * 100, precision));
    }
    return super.getGridValues(numTicks, tickSize, range, precision);
  }
  
}
