/*
 * Multiplies each tick's price by scale, and its bid and ask when it has both, rounding each
 * result through the instrument before forwarding. The tick is changed in place, so lastTick
 * refers to the adjusted object.
 */
package com.melsanex.platform.service;

import app.bars.TickData;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

class TickScaleAdjuster extends TickAdjuster{
  float scale;

  TickScaleAdjuster(TickOperation next, MWInstrument instrument) {
    super(next, instrument);
  }

  @Override
  public void onTick(Tick tick) {
    lastTick = tick;
    // A scale of 0 means no adjustment rather than zeroing prices.
    if (scale != 0) {
      TickData t = (TickData)tick;
      // Price 50 with scale 2 gives 100 before rounding.
      t.setPrice(instrument.round(t.getPrice() * scale));
      if ( t.hasBidAndAsk())
        t.setBidAsk(instrument.round(t.getBidPrice() * scale), instrument.round(t.getAskPrice() * scale));
    }
    next.onTick(tick);
  }

  @Override
  float getScale() { return scale; }
  @Override
  void setScale(float scale) { this.scale = scale;}

}
