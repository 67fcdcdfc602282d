package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.List;

/**
 * Hands each tick of one load to every batched request: all of them asked for the same range
 * (start to end).
 */
class SharedRangeTickOperation implements TickOperation
{
  private final List<RequestState> requests;
  final long start, end;

  SharedRangeTickOperation(List<RequestState> requests, long start, long end)
  {
    this.requests = requests;
    this.start = start;
    this.end = end;
  }

  @Override
  public void onTick(Tick tick)
  {
    for (int i = 0; i < requests.size(); i++)
      requests.get(i).op.onTick(tick);
  }
}
