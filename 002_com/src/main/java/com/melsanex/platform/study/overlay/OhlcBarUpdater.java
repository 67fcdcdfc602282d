/*
 * Folds chart bars, one onBar call at a time, into period summaries kept in ohlc.bars, and writes
 * each bar's period high, low and mid into the data series. currentPeriod, barIndex and
 * previousIndex persist between calls, so bars are expected in ascending start-time order. A bar
 * starting at or after the current period's end opens a new OhlcBar built from ohlc's period and
 * candle helpers; otherwise it extends the current one. With alignToCandle set, only bars inside
 * the candle window update the summary, and bars before the candle start write nothing.
 */
package com.melsanex.platform.study.overlay;

import static com.melsanex.platform.study.overlay.OHLC.Values.DHIGH_VAL;
import static com.melsanex.platform.study.overlay.OHLC.Values.DLOW_VAL;
import static com.melsanex.platform.study.overlay.OHLC.Values.DMID_VAL;

import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;

class OhlcBarUpdater implements BarOperation
{
  final OHLC ohlc;
  int barIndex = -1;
  int previousIndex = -1;
  Instrument instrument;
  OhlcBar currentPeriod;
  DataSeries dataSeries;
  
  OhlcBarUpdater(OHLC ohlc, Instrument instrument, OhlcBar currentPeriod, DataSeries dataSeries)
  {
    this.ohlc = ohlc;
    this.instrument = instrument;
    this.currentPeriod = currentPeriod;
    this.dataSeries = dataSeries;
  }

  @Override
  public void onBar(Bar bar)
  {
    final long start = bar.getStartTime();
    
    // Looks the index up again only when none is cached or the cached bar ended by this bar's
    // start, so repeated calls for the same bar reuse it.
    if (barIndex < 0 || dataSeries.getEndTime(barIndex) <= bar.getStartTime())
      barIndex = dataSeries.findIndex(start);

    final float low = bar.getLow();
    final float high = bar.getHigh();

    if (start >= currentPeriod.endTime)
    {
      // New OHLC bar
      // Break the lines at the start of each period
      dataSeries.setPathBreak(barIndex, DHIGH_VAL, true);
      dataSeries.setPathBreak(barIndex, DLOW_VAL, true);
      dataSeries.setPathBreak(barIndex, DMID_VAL, true);

      // The new period is derived from the old period's start through ohlc's helpers, not from
      // this bar's start time.
      long startTime = ohlc.periodStart(currentPeriod.startTime, instrument, false);
      final OhlcBar ohlcb = new OhlcBar(ohlc, currentPeriod, startTime, ohlc.periodEnd(startTime, instrument, false),
          ohlc.candleStartTime(startTime, instrument), ohlc.periodEnd(startTime, instrument, true));
      
      // Without alignment every bar seeds the summary; with it only a bar inside [candleStart,
      // candleEnd) does. Example: low 10 and high 14 give mid 12.
      if(!ohlc.alignToCandle || (start >= ohlcb.candleStart && start < ohlcb.candleEnd))
      {
        ohlcb.low = low;
        ohlcb.high = high;
        ohlcb.mid = (ohlcb.low + ohlcb.high) / 2f;
        ohlcb.open = bar.getOpen();
        ohlcb.last = bar.getClose();
      }
      
      // The opening low and high are seeded from this first bar whatever its position relative to
      // the candle.
      ohlcb.openingLow = low;
      ohlcb.openingHigh = high;

      if(start >= ohlcb.candleStart && start < ohlcb.candleStart + ohlc.openingRangeDuration)
      {
        ohlcb.openingRangeLow = low;
        ohlcb.openingRangeHigh = high;
      }

      // Adds the bar only when no equal entry is already listed.
      if(!ohlc.bars.contains(ohlcb))
        ohlc.bars.add(ohlcb);
      currentPeriod = ohlcb;
    }
    else
    {
      // Still the same OHLC bar as currentPeriod
      if(!ohlc.alignToCandle || (start >= currentPeriod.candleStart && start < currentPeriod.candleEnd))
      {
        if(low < currentPeriod.low)
          currentPeriod.low = low;
        if(high > currentPeriod.high)
          currentPeriod.high = high;
        // An open still equal to Float.MIN_VALUE counts as unset, so the first in-window bar
        // supplies it while later bars only move last.
        if(currentPeriod.open == Float.MIN_VALUE)
          currentPeriod.open = bar.getOpen();
        currentPeriod.last = bar.getClose();
        currentPeriod.mid = (currentPeriod.low + currentPeriod.high) / 2f;
      }

      // The opening low and high keep widening only for bars before candleStart.
      if(start < currentPeriod.candleStart)
      {
        if(low < currentPeriod.openingLow)
          currentPeriod.openingLow = low;
        if(high > currentPeriod.openingHigh)
          currentPeriod.openingHigh = high;
      }

      if(start >= currentPeriod.candleStart && start < currentPeriod.candleStart + ohlc.openingRangeDuration)
      {
        if(low < currentPeriod.openingRangeLow)
          currentPeriod.openingRangeLow = low;
        if(high > currentPeriod.openingRangeHigh)
          currentPeriod.openingRangeHigh = high;
      }
    }
    
    if(ohlc.alignToCandle && start < currentPeriod.candleStart)
      return;

    dataSeries.setFloat(barIndex, DHIGH_VAL, currentPeriod.high);
    dataSeries.setFloat(barIndex, DLOW_VAL, currentPeriod.low);
    dataSeries.setFloat(barIndex, DMID_VAL, currentPeriod.mid);

    // Bars skipped since the last call copy forward from their predecessor; e.g. previousIndex 5
    // and barIndex 8 fill 6 from 5, then 7 from 6. With alignment the fill stops at the first bar
    // before candleStart.
    if(previousIndex != -1 && barIndex - previousIndex > 1)
    {
      // Fill the bars skipped since the previous update with the preceding values
      for (int i = previousIndex + 1; i < barIndex; i++)
      {
        final long t = dataSeries.getStartTime(i);
        if(ohlc.alignToCandle && t < currentPeriod.candleStart) break;
        dataSeries.setFloat(i, DHIGH_VAL, dataSeries.getFloat(i - 1, DHIGH_VAL));
        dataSeries.setFloat(i, DLOW_VAL, dataSeries.getFloat(i - 1, DLOW_VAL));
        dataSeries.setFloat(i, DMID_VAL, dataSeries.getFloat(i - 1, DMID_VAL));
      }
    }
    previousIndex = barIndex;
  }
}
