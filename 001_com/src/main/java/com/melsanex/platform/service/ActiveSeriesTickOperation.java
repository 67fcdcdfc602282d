/*
 * Passes each tick, in list order, to the operation of every entry whose series is not historical.
 * The constructor reads the first entry, so the list must not be empty.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;

import java.util.List;

class ActiveSeriesTickOperation extends SeriesTickOperationBase
{
  ActiveSeriesTickOperation(List entries, long start, long end)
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
      // Historical status is checked on every tick, so a series that becomes historical stops
      // receiving ticks.
      if (!entry.series.isHistorical())
        entry.operation.onTick(tick);
    }
  }
}
