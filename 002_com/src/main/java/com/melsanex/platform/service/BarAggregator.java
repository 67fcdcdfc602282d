package com.melsanex.platform.service;

import app.bars.Bar2;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the bars HistData reads for one request: with the trading hours filter on, a bar is kept
 * when its first or last second lies inside the trading hours. It notes the first and last bar
 * kept. Bars that are still to be merged to the requested size (recalc) are collected in bars;
 * otherwise each bar that starts in the requested range goes straight to the request's operation.
 */
class BarAggregator implements BarOperation
{
  final List<Bar2> bars = new ArrayList<Bar2>();
  Bar2 firstBar, lastBar;

  private final boolean recalc;
  private final long minTime, maxTime;
  private final boolean applyTradingHoursFilter;
  private final MWInstrument instrument;
  private final boolean rth;
  private final BarOperation target;

  BarAggregator(boolean recalc, long minTime, long maxTime, boolean applyTradingHoursFilter, MWInstrument instrument, boolean rth, BarOperation target)
  {
    this.recalc = recalc;
    this.minTime = minTime;
    this.maxTime = maxTime;
    this.applyTradingHoursFilter = applyTradingHoursFilter;
    this.instrument = instrument;
    this.rth = rth;
    this.target = target;
  }

  @Override
  public void onBar(Bar bar)
  {
    Bar2 b = (Bar2) bar;
    long start = b.getStartTime();
    if (applyTradingHoursFilter && !instrument.isInsideTradingHours(start + 1000, rth, false)
        && !instrument.isInsideTradingHours(start + b.getSizeMillis() - 1000, rth, false)) return;
    if (firstBar == null || start < firstBar.getStartTime()) firstBar = b;
    if (lastBar == null || start >= lastBar.getStartTime()) lastBar = b;
    if (recalc) bars.add(b);
    else if (start >= minTime && start < maxTime) target.onBar(b);
  }
}
