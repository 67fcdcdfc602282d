package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.List;

/**
 * Hands the ticks of one load over the union of the batched ranges (start to end) to the
 * requests: a request whose own range differs from the union (marked done) gets only the ticks
 * within its range, both ends included.
 */
class MultiRangeTickOperation implements TickOperation
{
  private final List<RequestState> requests;
  final long start, end;

  MultiRangeTickOperation(List<RequestState> requests, long start, long end)
  {
    this.requests = requests;
    this.start = start;
    this.end = end;
  }

  @Override
  public void onTick(Tick tick)
  {
    long t = tick.getTime();
    for (int i = 0; i < requests.size(); i++)
    {
      RequestState rs = requests.get(i);
      if (rs.done && (t < rs.start || t > rs.end)) continue;
      rs.op.onTick(tick);
    }
  }
}
