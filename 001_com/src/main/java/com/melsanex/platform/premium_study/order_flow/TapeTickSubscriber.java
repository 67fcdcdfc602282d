package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/**
 * Feeds ticks into the accumulator one bar at a time, starting at startIndex, and hands finished
 * bars to the tape.
 */
class TapeTickSubscriber implements TickOperation {
  final Object key;
  final DataSeries series;
  final VolumeAccumulator accumulator;
  final DataContext context;
  final int startIndex;
  final SpeedOfTape tape;
  int index;

  TapeTickSubscriber(SpeedOfTape tape, Object key, DataSeries series, VolumeAccumulator accumulator, DataContext context, int startIndex) {
    this.key = key;
    this.series = series;
    this.accumulator = accumulator;
    this.context = context;
    this.startIndex = startIndex;
    this.tape = tape;
    this.index = startIndex;
  }

  @Override
  public void onTick(Tick tick) {
    // Ticks are ignored once this subscription's key is no longer current in the tape.
    if (!tape.isCurrent(key))
      return;
    long barEnd = series.getEndTime(index);
    if (index == series.size() - 1) {
      // Add the bar (it may be the last one), but only if the tick timestamp is
      // in this bar (e.g the Time&Sales is slower then the Bar)
      accumulator.add(tick);
      if (tick.getTime() <= barEnd)
        tape.updateBar(context, accumulator, index, tick, key);
    }
    else if (tick.getTime() <= barEnd) {
      // Tick is in current bar (normal case)
      accumulator.add(tick);
    }
    else { // Tick is outside of current bar (e.g. new bar has started)
           // Process the accumulated bar data
      tape.updateBar(context, accumulator, index, tick, key);
      // Start accumulation for the next bar with current tick
      accumulator.add(tick);
      // Move to next bar
      index++;
    }
  }

}
