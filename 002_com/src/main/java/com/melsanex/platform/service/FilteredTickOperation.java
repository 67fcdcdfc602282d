package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/** Wraps another TickOperation and filters ticks that fall outside the session's high/low range */
class FilteredTickOperation extends PriceRangeFilter
{
  private TickOperation delegate;

  /**
   * The price filter uses the request's effective instrument over the state's start-to-end range,
   * and accepted ticks go to state.operation.
   */
  FilteredTickOperation(RequestState state)
  {
    super(state.request.getEffectiveInstrument(), state.start, state.end);
    this.delegate = state.operation;
  }

  @Override
  public void onTick(Tick tick)
  {
    if (!accept(tick)) return;
    delegate.onTick(tick);
  }
}
