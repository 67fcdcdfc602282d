/*
 * Tick pipeline stage that records each tick as lastTick and forwards it to downstream unchanged.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class PassThroughTickOperation extends TickOperationBase
{
  PassThroughTickOperation(TickOperation downstream, MWInstrument instrument)
  {
    super(downstream, instrument);
  }

  @Override
  public void onTick(Tick tick)
  {
    lastTick = tick;
    downstream.onTick(tick);
  }
}
