/*
 * Feeds ticks into the study's newest OhlcBar and mirrors its high, low and mid into the data
 * series. A tick at or past the bar's end time starts a new bar whose period comes from OHLC's
 * period methods; the new bar is seeded from the tick and appended to ohlc.bars. Other ticks
 * extend the high, low and mid, the opening low/high before candleStart, and the opening range
 * during the first openingRangeDuration after candleStart. The bar and barIndex fields carry over
 * between calls, so ticks are expected in time order.
 */
package com.melsanex.platform.study.overlay;

import static com.melsanex.platform.study.overlay.OHLC.Values.DHIGH_VAL;
import static com.melsanex.platform.study.overlay.OHLC.Values.DLOW_VAL;
import static com.melsanex.platform.study.overlay.OHLC.Values.DMID_VAL;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class OhlcTickUpdater implements TickOperation
{
  OhlcTickUpdater(OHLC ohlc, Instrument instrument, OhlcBar lastBar, DataSeries series)
  {
    this.ohlc = ohlc;
    this.instrument = instrument;
    this.bar = lastBar;
    this.series = series;
  }

  @Override
  public void onTick(Tick tick)
  {
    long time = tick.getTime();
    float price = tick.getPrice();

    // The cached series index is looked up again only when it is unset or the tick has reached the
    // end of that series bar.
    if (barIndex < 0 || series.getEndTime(barIndex) <= tick.getTime())
      barIndex = series.findIndex(tick.getTime());

    if (time >= bar.endTime)
    {
      // When creating a new bar break the lines on the previous bar
      series.setPathBreak(barIndex, DHIGH_VAL, true);
      series.setPathBreak(barIndex, DLOW_VAL, true);
      series.setPathBreak(barIndex, DMID_VAL, true);

      long startTime = ohlc.periodStart(bar.startTime, instrument, false);
      OhlcBar newBar = new OhlcBar(ohlc, bar, startTime, ohlc.periodEnd(startTime, instrument, false), ohlc.candleStartTime(startTime, instrument), ohlc.periodEnd(startTime, instrument, true));
      // With alignToCandle, a tick outside the candle window leaves open/high/low unset, and the
      // first in-window tick later fills them in the else branch.
      if (!ohlc.alignToCandle || (time >= newBar.candleStart && time < newBar.candleEnd))
      {
        newBar.openingLow = price;
        newBar.openingHigh = price;
        newBar.last = price;
        newBar.open = price;
        newBar.high = price;
        newBar.low = price;
        newBar.mid = (newBar.low + newBar.high) / 2;
      }

      // Update any opening low /high / range
      newBar.openingLow = price;
      newBar.openingHigh = price;
      if (time >= newBar.candleStart && time < newBar.candleStart + ohlc.openingRangeDuration)
      {
        newBar.openingRangeLow = price;
        newBar.openingRangeHigh = price;
      }

      // Relies on equals comparing startTime, so a bar for an existing period is not added twice.
      if (!ohlc.bars.contains(newBar)) ohlc.bars.add(newBar);
      bar = newBar;
    }
    else
    {
      // Update Low / High
      if (!ohlc.alignToCandle || (time >= bar.candleStart && time < bar.candleEnd))
      {
        if (price < bar.low) bar.low = price;
        if (price > bar.high) bar.high = price;
        // Open is set only once, by the first tick accepted into the bar.
        if (bar.open == Float.MIN_VALUE) bar.open = price;
        bar.last = price;
        bar.mid = (bar.low + bar.high) / 2;
      }

      // Update any opening low / high
      if (time < bar.candleStart)
      {
        if (price < bar.openingLow) bar.openingLow = price;
        if (price > bar.openingHigh) bar.openingHigh = price;
      }

      // Update the opening range
      if (time >= bar.candleStart && time < bar.candleStart + ohlc.openingRangeDuration)
      {
        if (price < bar.openingRangeLow) bar.openingRangeLow = price;
        if (price > bar.openingRangeHigh) bar.openingRangeHigh = price;
      }
    }
    // With alignToCandle, ticks before the candle start do not write to the series.
    if (ohlc.alignToCandle && time < bar.candleStart) return;

    // Update this latest values for this bar
    series.setFloat(barIndex, DHIGH_VAL, bar.high);
    series.setFloat(barIndex, DLOW_VAL, bar.low);
    series.setFloat(barIndex, DMID_VAL, bar.mid);
  }

  OhlcBar bar;
  DataSeries series;
  int barIndex = -1;
  Instrument instrument;
  final OHLC ohlc;
}
