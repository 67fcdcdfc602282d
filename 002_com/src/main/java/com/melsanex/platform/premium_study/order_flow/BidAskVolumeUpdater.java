/*
 * Sums ask-side and bid-side tick volume per bar and writes the totals into the data series as
 * each bar ends. onTick skips ticks before the current bar and flushes and advances through every
 * bar whose end the tick has reached. It then adds the tick's volume, while updateBarTimes
 * recomputes the window for barIndex.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;

class BidAskVolumeUpdater implements TickOperation
{
  final BidAskVolume bidAskVolume;

  int barIndex;
  long barEndTime, barStartTime;
  float bidVolume;
  float askVolume;
  float tickCount;
  DataContext dataContext;
  DataSeries dataSeries;
  boolean rthOnly;
  Instrument instrument;

  BidAskVolumeUpdater(BidAskVolume bav, int barIndex, DataContext ctx, boolean rthOnly)
  {
    bidAskVolume = bav;
    bidVolume = 0;
    askVolume = 0;
    tickCount = 0;
    this.dataContext = ctx;
    this.dataSeries = ctx.getDataSeries();
    this.instrument = dataSeries.getInstrument();
    this.rthOnly = rthOnly;
    this.barIndex = barIndex;
    updateBarTimes();
  }

  @Override
  public void onTick(Tick tick)
  {
    // Before the start of the next bar
    if (tick.getTime() < barStartTime) return;

    // This tick is for the next bar.
    while (tick.getTime() >= barEndTime) {
      finishBar();
      bidVolume = 0;
      askVolume = 0;
      tickCount = 0;
      long prevBarEndTime = barEndTime;
      barIndex++;
      updateBarTimes();
      // Stops advancing when the recomputed end did not move forward, as when the bar size is null
      // and the times stay as they were, so the loop cannot spin forever.
      if (barEndTime <= prevBarEndTime) break;
    }

    float tickVolume = tick.getVolumeAsFloat();
    if (tickVolume <= 0) {
      // Ticks without a volume count as a single unit
      tickVolume = 1;
    }

    if (tick.isAskTick())
      askVolume += tickVolume;
    else
      bidVolume += tickVolume;

    tickCount++;
  }

  void finishBar()
  {
    // Bars with no ticks are skipped, so an empty interval does not overwrite stored values with
    // zeros.
    if ((barIndex < dataSeries.size()) && tickCount != 0) {  // Ensure barIndex is valid
      dataSeries.setFloat(barIndex, BidAskVolume.Values.ASK_VOL, askVolume);
      dataSeries.setFloat(barIndex, BidAskVolume.Values.BID_VOL, bidVolume);
      boolean isBarComplete = dataSeries.isBarComplete(barIndex);
      if (isBarComplete) {
        // Crossings are marked only for complete bars, and before the completion flag is stored.
        bidAskVolume.markCrossings(dataContext, dataSeries, barIndex);
      }
      dataSeries.setComplete(barIndex, isBarComplete);
    }
  }

  void updateBarTimes()
  {
    BarSize barSize = dataSeries.getBarSize();
    if (barSize == null) return;
    this.barStartTime = Util.getStartOfBar(dataSeries.getStartTime(barIndex),  dataSeries.getEndTime(barIndex), instrument, barSize, rthOnly);
    this.barEndTime = Util.getEndOfBar(dataSeries.getStartTime(barIndex),  dataSeries.getEndTime(barIndex), instrument, barSize, rthOnly);
    // The last bar of a non-fixed bar size is open-ended, so no tick reaches its end and onTick
    // never flushes it.
    if (!barSize.isFixedSize() && barIndex >= dataSeries.size() - 1)
      barEndTime = Long.MAX_VALUE;
  }
}
