package com.melsanex.platform.service;

import app.bars.Bar2;
import app.bars.TickBarBuilder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import replay.DataContext2;

import java.util.List;

/**
 * Feeds ticks to a bar builder, appends every bar produced to output and remembers the last bar so
 * the next tick can extend it.
 */
class TickBarOperation implements TickOperation
{
  Bar2 lastBar;
  long nextBoundary;
  Tick lastTick;
  final boolean resetDaily;
  final MWInstrument instrument;
  final boolean useExtended;
  final TickBarBuilder builder;
  final DataContext2 context;
  final List output;
  final long startTime;

  TickBarOperation(boolean resetDaily, MWInstrument instrument, boolean useExtended, TickBarBuilder builder, DataContext2 context, List output, long startTime)
  {
    this.resetDaily = resetDaily;
    this.instrument = instrument;
    this.useExtended = useExtended;
    this.builder = builder;
    this.context = context;
    this.output = output;
    this.startTime = startTime;
    this.lastBar = null;
    this.nextBoundary = startTime;
  }

  @Override
  public void onTick(Tick tick)
  {
    // When resetDaily is set, a tick at or after the boundary drops lastBar so the next bar starts
    // fresh. The boundary then moves forward a day at a time until it lies after the tick.
    if (resetDaily && tick.getTime() >= nextBoundary)
    {
      lastBar = null;
      while (tick.getTime() >= nextBoundary)
        nextBoundary = instrument.getEndOfNextDay(nextBoundary, useExtended);
    }

    Bar2 bars[] = builder.aggregate(tick, lastBar, context.getBarCollection());
    if (bars != null && bars.length > 0)
    {
      for (Bar2 b : bars) output.add(b);
      // The last bar returned becomes the one the next tick may extend.
      lastBar = bars[bars.length-1];
    }
    lastTick = tick;
  }
}
