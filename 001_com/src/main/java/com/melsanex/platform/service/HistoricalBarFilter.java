/*
 * Bar pipeline stage that drops historical bars outside the requested time range, out of order,
 * outside trading hours or starting after latestStart. Accepted bars go to downstream, or, when
 * unrestricted, are collected in bars instead. firstBar and lastBar record the first and latest
 * accepted bar, and lastBar drives the ascending-order check.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import gfx.tick.BarData;

import java.util.ArrayList;
import java.util.List;

class HistoricalBarFilter implements BarOperation
{
  Bar firstBar;
  Bar lastBar;
  List bars;
  final boolean unrestricted;
  final long startTime;
  final long endTime;
  final boolean checkHours;
  final MWInstrument instrument;
  final boolean extendedHours;
  final long latestStart;
  final BarOperation downstream;

  HistoricalBarFilter(boolean unrestricted, long start, long end, boolean checkHours, MWInstrument instrument, boolean extendedHours, long latestStart, BarOperation downstream)
  {
    this.unrestricted = unrestricted;
    this.startTime = start;
    this.endTime = end;
    this.checkHours = checkHours;
    this.instrument = instrument;
    this.extendedHours = extendedHours;
    this.latestStart = latestStart;
    this.downstream = downstream;
    bars = new ArrayList();
  }

  @Override
  public void onBar(Bar bar)
  {
    // The range is half-open: with start 1000 and end 2000, a bar starting at 2000 is dropped. The
    // hours test probes one second after the start and one second before the end, so a bar is kept
    // if either probe is inside trading hours.
    long startTime = bar.getStartTime();

    // Make sure bar starts on or after the start time and before the end time
    if (!unrestricted && (startTime < this.startTime || startTime >= this.endTime))
      return;

    // Ensure bars are in ascending order.
    if (lastBar != null && startTime <= lastBar.getStartTime())
      return;

    // Do not return any bars outside of market hours
    if (checkHours && !instrument.isInsideTradingHours(startTime + 1000, extendedHours, false) && !instrument.isInsideTradingHours(bar.getEndTime() - 1000, extendedHours, false))
      return;

    // A bar starting later than latestStart is logged as a warning and skipped; it does not update
    // lastBar.
    if (bar.getStartTime() > latestStart)
    {
      CommonUtils.LOGGER.warning("HistData::getData() bar start time is in the future: " + bar);
      return;
    }

    // In unrestricted mode nothing reaches downstream; callers read the collected list instead.
    if (unrestricted)
      bars.add((BarData) bar); // Keep all bars
    else
      downstream.onBar(bar);
    // Only bars that pass every check reach this point, so firstBar and lastBar never hold a
    // rejected bar.
    if (firstBar == null)
      firstBar = bar;
    lastBar = bar;
  }

}
