package com.melsanex.platform.study.ma;

import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.study.ma.VWAP.Values;

import java.util.Objects;

/**
 * Accumulates the VWAP from ticks that occur within the barStart and barEnd range of the current bar
 * (or of the other series' bar when secondary) and writes it into the study series.
 */
class VWAPBarAccumulator implements TickOperation
{
  /**
   * Accumulates price times volume and volume from ticks; VWAP is their ratio, e.g. ticks 10x2 and
   * 12x3 give 56/5 = 11.2.
   */
  final VWAP study;
  DataSeriesImpl series, otherSeries;
  boolean secondary; // true if the bar range is taken from the other series
  int index, otherIndex;

  double priceVolumeSum;
  double volumeSum;

  long barStart;
  long barEnd;
  long resetTime;

  VWAPBarAccumulator(VWAP study, int index, DataSeries series, int otherIndex, DataSeries otherSeries,
                     boolean secondary)
  {
    this.study = Objects.requireNonNull(study);
    this.index = index;
    this.series = (DataSeriesImpl)series;
    this.otherIndex = otherIndex;
    this.otherSeries = (DataSeriesImpl)otherSeries;
    this.secondary = secondary;
    updateBarBounds();
  }

  @Override
  public void onTick(Tick tick)
  {
    if (tick.getTime() < barStart) return; // ignore ticks before the accumulated bar starts

    // the tick may go past the end of the current study bar
    if (secondary && tick.getTime() >= series.getEndTime(index) && index < series.size() - 1)
    {
      series.setComplete(index);
      series.setDouble(index, Values.VWAP, priceVolumeSum / volumeSum);
      // Fill the skipped bars only while the tick is still inside the accumulated range.
      index = fillBars(tick, index, tick.getTime() < barEnd, series);
    }

    // we have gone past end of bar that we are accumulating
    if (tick.getTime() >= barEnd)
    {
      series.setComplete(index);
      // keep accumulating until the reset time is reached
      if (tick.getTime() < resetTime) return;

      if (secondary) otherIndex = fillBars(tick, otherIndex, false, otherSeries);
      else index = fillBars(tick, index, true, series);

      // Bounds must be recomputed after the index advances, since they are read from the current
      // bar.
      updateBarBounds();
      volumeSum = 0;
      priceVolumeSum = 0;

      // Break every line at the first bar of a new period so it is not joined to the previous
      // period's values.
      series.setPathBreak(index, Values.VWAP, true);
      series.setPathBreak(index, Values.TOP1, true);
      series.setPathBreak(index, Values.BOTTOM1, true);
      series.setPathBreak(index, Values.TOP2, true);
      series.setPathBreak(index, Values.BOTTOM2, true);
      series.setPathBreak(index, Values.TOP3, true);
      series.setPathBreak(index, Values.BOTTOM3, true);
    }

    priceVolumeSum += (tick.getPrice() * tick.getVolumeAsFloat());
    volumeSum += tick.getVolumeAsFloat();
    if (volumeSum == 0)
      series.setDouble(index, Values.VWAP, series.getDouble(index - 1, Values.VWAP)); // no volume yet: carry the previous value forward
    else
      series.setDouble(index, Values.VWAP, priceVolumeSum / volumeSum);
  }

  // Steps through the bars of the given series up to the tick time, filling forward the current vwap into the study
  // series when fillLast is set. Returns the index of the next partial bar.
  int fillBars(Tick tick, int index, boolean fillLast, DataSeries series)
  {
    // Always reads and writes the study series; the series parameter only supplies bar end times.
    Double vwap = this.series.getDouble(index, Values.VWAP);
    index++;
    long endTime = series.getEndTime(index);
    // Stops one short of the last bar so the returned index stays within the series.
    while (endTime <= tick.getTime() && index < series.size() - 1)
    {
      if (fillLast) this.series.setDouble(index, Values.VWAP, vwap);
      index++;
      endTime = series.getEndTime(index);
    }
    if (fillLast) this.series.setDouble(index, Values.VWAP, vwap);
    return index;
  }

  void updateBarBounds()
  {
    if (study.anchorTime != null)
    {
      // With an anchor set, accumulation runs from the anchor with no end and no reset.
      barStart = study.anchorTime;
      barEnd = Long.MAX_VALUE;
      resetTime = barEnd;
    }
    else
    {
      DataSeriesImpl source = secondary ? otherSeries : series;
      int index = secondary ? otherIndex : this.index;
      long startTime = source.getStartTime(index);
      long endTime = source.getEndTime(index);
      BarSize barSize = source.getBarSize();
      // Without a bar size the previous bounds are kept.
      if (barSize == null) return;
      barStart = Util.getStartOfBar(startTime, endTime, source.getInstrument(), barSize, study.sessionTimeZone);
      barEnd = Util.getEndOfBar(startTime, endTime, source.getInstrument(), barSize, study.sessionTimeZone);
      resetTime = barEnd;
      if (!barSize.isFixedSize() && index >= source.size() - 1) barEnd = Long.MAX_VALUE; // last bar of a non-fixed bar size stays open
    }
  }
}
