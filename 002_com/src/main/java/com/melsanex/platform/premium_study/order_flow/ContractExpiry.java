/*
 * Groups incoming ticks by bar of a DataSeries, starting at startIndex. Each finished bar's tick
 * list goes to SpeedOfTape.processBar together with the tick that closed it; the list is shared
 * with the caller and is not cleared here.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.List;
import java.util.Objects;

class ContractExpiry implements TickOperation { // collects ticks per bar of the series and hands each bar to the tape study
  int index;
  final DataSeries series;
  final List ticks;
  final DataContext context;
  final int startIndex;
  final SpeedOfTape tape;
  
  ContractExpiry(SpeedOfTape tape, DataSeries series, List ticks, DataContext context, int startIndex) {
    this.series = series;
    this.ticks = ticks;
    this.context = context;
    this.startIndex = startIndex;
    this.tape = Objects.requireNonNull(tape);
    index = this.startIndex;
  }
  
  @Override public void onTick(Tick tick) {
    long endTime = series.getEndTime(index);
    // On the last bar, every tick is kept and processBar runs once per tick that falls within the
    // end time, because no later bar will close it.
    if (index == series.size()-1) {
      ticks.add(tick);
      if (tick.getTime() <= endTime) tape.processBar(context, ticks, index, tick);
    }
    else {
      if (tick.getTime() <= endTime)
        ticks.add(tick);
      else {
        // A tick past the end time closes the bar. processBar sees the list before that tick is
        // added, and the tick then counts toward the next index.
        tape.processBar(context, ticks, index, tick);
        ticks.add(tick);
        index++;
      }
    }
  }
}
