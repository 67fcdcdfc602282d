/*
 * Folds single ticks into the OHLC study's OhlcBar periods and writes the current period's high,
 * low and midpoint into the data series at each tick's index. Each onTick call either opens a new
 * OhlcBar once the tick time reaches the current period's end, seeding its levels with the tick
 * price, or updates the current bar's running levels. Unlike the bar operation, it keeps no last
 * written index and fills no skipped indexes.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.Objects;

class TickUpdateOperation implements TickOperation
{
  final OHLC ohlc;
  int barIndex;
  Instrument instrument;
  OhlcBar currentBar;
  DataSeries dataSeries;


  TickUpdateOperation(final OHLC ohlc, final Instrument instrument, final OhlcBar currentBar, final DataSeries dataSeries)
  {
    this.ohlc = Objects.requireNonNull(ohlc);
    barIndex = -1;
    this.instrument = instrument;
    this.currentBar = currentBar;
    this.dataSeries = dataSeries;
  }

  @Override
  public void onTick(Tick tick)
  {
    long time = tick.getTime();
    float price = tick.getPrice();

    // The index is looked up again only on the first call or once a tick reaches the cached
    // index's end time.
    if (barIndex < 0 || dataSeries.getEndTime(barIndex) <= tick.getTime())
      barIndex = dataSeries.findIndex(tick.getTime());

    if (time >= currentBar.endTime)
    {
      // Breaks at the first index of the new period stop the lines joining across periods.
      dataSeries.setPathBreak(barIndex, OHLC.Values.DHIGH_VAL, true);
      dataSeries.setPathBreak(barIndex, OHLC.Values.DLOW_VAL, true);
      dataSeries.setPathBreak(barIndex, OHLC.Values.DMID_VAL, true);
      long barStart = ohlc.findBarStart(currentBar.startTime, instrument, false);
      long barEnd = ohlc.findBarEnd(barStart, instrument, false);
      long sessionStart = ohlc.findSessionStart(barStart, instrument);
      long sessionEnd = ohlc.findBarEnd(barStart, instrument, true);

      OhlcBar newBar = new OhlcBar(ohlc, currentBar, barStart, barEnd, sessionStart, sessionEnd);
      // Seeding from one price makes open, high, low, close and mid all equal that price.
      if (!ohlc.sessionsEnabled || (time >= newBar.sessionStart && time < newBar.sessionEnd))
      {
        newBar.low = newBar.high = newBar.open = newBar.close = price;
        newBar.mid = (newBar.low + newBar.high) / 2f;
      }
      newBar.fullLow = newBar.fullHigh = price;
      if (time >= newBar.sessionStart && time < newBar.sessionStart + ohlc.sessionLength)
      {
          newBar.sessionLow = newBar.sessionHigh = price;
      }

      if(!ohlc.bars.contains(newBar))
        ohlc.bars.add(newBar);
      currentBar = newBar;
    }
    else
    {
      // Update low and high
      if (!ohlc.sessionsEnabled || (time >= currentBar.sessionStart && time < currentBar.sessionEnd))
      {
        if (price < currentBar.low)
          currentBar.low = price;
        if (price > currentBar.high)
          currentBar.high = price;
        // The first in-session tick fills an open still marked Float.MIN_VALUE.
        if (currentBar.open == Float.MIN_VALUE)
          currentBar.open = price;
        currentBar.close = price;
        currentBar.mid = (currentBar.low + currentBar.high) / 2f;
      }

      // Full levels widen only from ticks before the session start.
      if (time < currentBar.sessionStart)
      {
          if (price < currentBar.fullLow)
              currentBar.fullLow = price;
          if (price > currentBar.fullHigh)
              currentBar.fullHigh = price;
      }

      if (time >= currentBar.sessionStart && time < currentBar.sessionStart + ohlc.sessionLength)
      {
        if (price < currentBar.sessionLow)
          currentBar.sessionLow = price;
        if (price > currentBar.sessionHigh)
          currentBar.sessionHigh = price;
      }
    }

    // With sessions on, pre-session ticks update the bar but write nothing to the series.
    if (ohlc.sessionsEnabled && time < currentBar.sessionStart)
      return;

    dataSeries.setFloat(barIndex, OHLC.Values.DHIGH_VAL, currentBar.high);
    dataSeries.setFloat(barIndex, OHLC.Values.DLOW_VAL, currentBar.low);
    dataSeries.setFloat(barIndex, OHLC.Values.DMID_VAL, currentBar.mid);
  }

}
