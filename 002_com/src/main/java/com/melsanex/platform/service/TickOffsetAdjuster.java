/*
 * Adds a fixed offset to each tick's price, and to its bid and ask when it has both, rounding each
 * result through the instrument before forwarding. The tick is changed in place, so lastTick
 * refers to the adjusted object.
 */
package com.melsanex.platform.service;

import app.bars.TickData;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class TickOffsetAdjuster extends TickAdjuster {
  float offset;

  TickOffsetAdjuster(TickOperation next, MWInstrument instrument) {
    super(next, instrument);
  }

  @Override
  public void onTick(Tick tick) {
    lastTick = tick;
    // An offset of 0 forwards the tick untouched.
    if (offset != 0)  {
      TickData t = (TickData)tick;
      // Price 100.03 with offset 0.25 gives 100.28 before rounding.
      t.setPrice(instrument.round(t.getPrice() + offset));
      if ( t.hasBidAndAsk())
        t.setBidAsk(instrument.round(t.getBidPrice() + offset), instrument.round(t.getAskPrice() + offset));
    }
    next.onTick(tick);
  }

  @Override
  float getOffset() { return offset; }
  @Override
  void setOffset(float offset) { this.offset = offset; }
}
