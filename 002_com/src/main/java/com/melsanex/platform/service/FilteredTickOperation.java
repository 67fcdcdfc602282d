package com.melsanex.platform.service;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/** Wraps another TickOperation and filters ticks that fall outside the session's high/low range */
class FilteredTickOperation extends PriceRangeFilter
{
  private TickOperation delegate;

  /**
   * The price filter uses the request's effective instrument over the state's start-to-end range,
   * and accepted ticks go to state.op.
   */
  FilteredTickOperation(RequestState state)
  {
    super(state.ir.getEffectiveInstrument(), state.start, state.end);
    this.delegate = state.op;
  }

  @Override
  public void onTick(Tick tick)
  {
    if (!accept(tick)) return;
    delegate.onTick(tick);
  }
}
