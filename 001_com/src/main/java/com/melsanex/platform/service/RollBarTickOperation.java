/*
 * Turns each incoming tick into bars with the given factory and appends them to the output list.
 * Each build is chained from the last bar produced. When dailyBoundary is set, crossing the next
 * end of day clears that last bar, so the new day starts fresh bars.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.List;

class RollBarTickOperation implements TickOperation
{
  RollBarTickOperation(boolean dailyBoundary, MWInstrument inst, boolean exchangeTime, TickBars.BarTickFactory barFactory, BarHistory.BarDataSource dset, List output)
  {
    this.dailyBoundary = dailyBoundary;
    this.instrument = inst;
    this.inclusive = exchangeTime;
    this.barBuilder = barFactory;
    this.session = dset;
    this.output = output;
    this.lastBar = null;
  }

  @Override
  public void onTick(Tick tick)
  {
    if (dailyBoundary && tick.getTime() >= nextBoundary)
    {
      lastBar = null;
      // nextBoundary starts at 0, so the first tick always resets. It then advances day by day
      // until it passes the tick time.
      while (tick.getTime() >= nextBoundary)
      {
        long boundary = instrument.getEndOfNextDay(nextBoundary, inclusive);
        // Stops if getEndOfNextDay fails to move forward; otherwise this loop would never end.
        if (boundary <= nextBoundary)
          break;
        nextBoundary = boundary;
      }
    }
    TickBars.BarData[] bars = barBuilder.buildBars(tick, lastBar, session.getSettings());
    if (bars != null && bars.length > 0)
    {
      for (TickBars.BarData bar : bars)
        output.add(bar);
      // An empty or null result keeps the previous bar as the seed for the next tick.
      lastBar = bars[bars.length - 1];
    }
    lastTick = tick;
  }

  TickBars.BarData lastBar;
  long nextBoundary;
  Tick lastTick;
  final BarHistory.BarDataSource session;
  final boolean dailyBoundary;
  final boolean inclusive;
  final MWInstrument instrument;
  final TickBars.BarTickFactory barBuilder;
  final List output;
}
