/*
 * Tick pipeline stage that shifts trade, bid and ask prices by a fixed offset, rounding each to
 * the instrument, before passing the tick on.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import gfx.tick.MarketTick;

class OffsetTickOperation extends TickOperationBase
{
  float offset;

  OffsetTickOperation(TickOperation downstream, MWInstrument instrument)
  {
    super(downstream, instrument);
  }

  @Override
  public void onTick(Tick tick)
  {
    lastTick = tick;
    MarketTick mt;

    // The tick is cast to MarketTick and changed in place, so downstream and lastTick see the
    // shifted prices; a zero offset forwards it untouched.
    if (offset != 0)
    {
      mt = (MarketTick) tick;
      // Each price is rounded after shifting; e.g. offset 1.5 on 100.25 passes 101.75 to
      // instrument.round.
      mt.setPrice(instrument.round(mt.getPrice() + offset));
      if (mt.hasBidAsk())
      {
        mt.setBidAsk(instrument.round(mt.getBidPrice() + offset), instrument.round(mt.getAskPrice() + offset));
      }
    }
    downstream.onTick(tick);
  }

  @Override
  float getOffset()
  {
    return offset;
  }

  @Override
  void setOffset(float offset)
  {
    this.offset = offset;
  }
}
