/*
 * Passes each tick to every entry whose series is not historical. Bounded entries are skipped when
 * the tick falls outside their window. The list must not be empty.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;

import java.util.List;

class WindowedTickOperation extends SeriesTickOperationBase
{
  WindowedTickOperation(List entries, long start, long end)
  {
    super(((SeriesEntry)entries.get(0)).series.getResolvedInstrument(), start, end);
    this.entries = entries;
  }

  @Override
  public void onTick(Tick tick)
  {
    for (int i = 0; i < entries.size(); i++)
    {
      SeriesEntry entry = (SeriesEntry)entries.get(i);
      if (entry.series.isHistorical())
        continue;
      if (entry.bounded)
      {
        // Both bounds are inclusive: with start 100 and end 200, ticks at 100 and 200 pass and a
        // tick at 201 is skipped.
        if (tick.getTime() < entry.start || tick.getTime() > entry.end)
          continue;
      }
      entry.operation.onTick(tick);
    }
  }
}
