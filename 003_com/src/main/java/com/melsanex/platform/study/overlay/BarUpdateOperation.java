/*
 * Folds incoming price bars into the OHLC study's OhlcBar periods and writes the current period's
 * high, low and midpoint into the data series. Each onBar call finds the series index for the bar,
 * then either opens a new OhlcBar or widens the current one, and then stores the values at that
 * index. barIndex, lastIndex and currentBar carry state between calls, so bars must arrive in time
 * order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.Objects;

class BarUpdateOperation implements BarOperation
{
  final OHLC ohlc;
  /**
   * barIndex caches the series index of the last bar, and lastIndex the last index written; -1
   * means none yet.
   */
  int barIndex, lastIndex;
  Instrument instrument;
  OhlcBar currentBar;
  DataSeries dataSeries;


  BarUpdateOperation(final OHLC ohlc, final Instrument instrument, final OhlcBar currentBar, final DataSeries dataSeries)
  {
    this.ohlc = Objects.requireNonNull(ohlc);
    barIndex = -1;
    lastIndex = -1;
    this.instrument = instrument;
    this.currentBar = currentBar;
    this.dataSeries = dataSeries;
  }

  @Override
  public void onBar(Bar bar)
  {
    long startTime = bar.getStartTime();

    // The index lookup runs only on the first call or once a bar starts at or after the cached
    // index's end time, so bars inside one series bar reuse it.
    if (barIndex < 0 || dataSeries.getEndTime(barIndex) <= bar.getStartTime())
      barIndex = dataSeries.findIndex(startTime);

    float low = bar.getLow(), high = bar.getHigh();

    if (startTime >= currentBar.endTime)
    {
      // Breaks at the first index of a new period keep the plotted lines from joining across
      // periods.
      dataSeries.setPathBreak(barIndex, OHLC.Values.DHIGH_VAL, true);
      dataSeries.setPathBreak(barIndex, OHLC.Values.DLOW_VAL, true);
      dataSeries.setPathBreak(barIndex, OHLC.Values.DMID_VAL, true);
      long barStart = ohlc.findBarStart(currentBar.startTime, instrument, false);
      OhlcBar newBar = new OhlcBar(ohlc, currentBar, barStart,
          ohlc.findBarEnd(barStart, instrument, false), ohlc.findSessionStart(barStart, instrument), ohlc.findBarEnd(barStart, instrument, true));

      // Open, high, low and close are seeded only when sessions are off or the bar is inside the
      // session. Example: low 10 and high 12 give a mid of 11.
      if (!ohlc.sessionsEnabled || (startTime >= newBar.sessionStart && startTime < newBar.sessionEnd))
      {
        newBar.low = low;
        newBar.high = high;
        newBar.mid = (newBar.low + newBar.high) / 2f;
        newBar.open = bar.getOpen();
        newBar.close = bar.getClose();
      }
      newBar.fullLow = low;
      newBar.fullHigh = high;

      if (startTime >= newBar.sessionStart && startTime < newBar.sessionStart + ohlc.sessionLength)
      {
          newBar.sessionLow = low;
          newBar.sessionHigh = high;
      }

     // OhlcBar equality compares start times only, so a period already listed is not added twice.
     if(!ohlc.bars.contains(newBar))
       ohlc.bars.add(newBar);
      currentBar = newBar;
    }
    else
    {
      // Accumulate a running low and high
      // Update low and high
      if (!ohlc.sessionsEnabled || (startTime >= currentBar.sessionStart && startTime < currentBar.sessionEnd))
      {
        if (low < currentBar.low)
          currentBar.low = low;
        if (high > currentBar.high)
          currentBar.high = high;
        if (currentBar.open == Float.MIN_VALUE)
          currentBar.open = bar.getOpen();
        currentBar.close = bar.getClose();
        currentBar.mid = (currentBar.low + currentBar.high) / 2f;
      }
      // Full low and high widen only from bars before the session start.
      if (startTime < currentBar.sessionStart)
      {
          if (low < currentBar.fullLow)
              currentBar.fullLow = low;
          if (high > currentBar.fullHigh)
              currentBar.fullHigh = high;
      }

      if (startTime >= currentBar.sessionStart && startTime < currentBar.sessionStart + ohlc.sessionLength)
      {
        if (low < currentBar.sessionLow)
          currentBar.sessionLow = low;
        if (high > currentBar.sessionHigh)
          currentBar.sessionHigh = high;
      }
    }

    // With sessions on, pre-session bars update the OhlcBar but write nothing to the series, nor
    // set lastIndex.
    if (ohlc.sessionsEnabled && startTime < currentBar.sessionStart)
      return;

    dataSeries.setFloat(barIndex, OHLC.Values.DHIGH_VAL, currentBar.high);
    dataSeries.setFloat(barIndex, OHLC.Values.DLOW_VAL, currentBar.low);
    dataSeries.setFloat(barIndex, OHLC.Values.DMID_VAL, currentBar.mid);

    // Skipped indexes copy the previous index's values, stopping at one that starts before the
    // session. Example: lastIndex 5 and barIndex 8 fill 6 from 5 and 7 from 6.
    if (lastIndex != -1 && barIndex - lastIndex > 1)
    {
      for (int i = lastIndex + 1; i < barIndex; i++)
      {
        long barStartTime = dataSeries.getStartTime(i);
        if (ohlc.sessionsEnabled && barStartTime < currentBar.sessionStart)
          break;
        dataSeries.setFloat(i, OHLC.Values.DHIGH_VAL, dataSeries.getFloat(i - 1, OHLC.Values.DHIGH_VAL));
        dataSeries.setFloat(i, OHLC.Values.DLOW_VAL, dataSeries.getFloat(i - 1, OHLC.Values.DLOW_VAL));
        dataSeries.setFloat(i, OHLC.Values.DMID_VAL, dataSeries.getFloat(i - 1, OHLC.Values.DMID_VAL));
      }
    }
    lastIndex = barIndex;
  }

}
