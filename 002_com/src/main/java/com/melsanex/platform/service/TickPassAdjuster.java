package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

/**
 * The adjuster of unadjusted data: it passes each tick on unchanged and ignores the scale and
 * offset set on it, only noting the last tick.
 */
class TickPassAdjuster extends TickAdjuster {

  TickPassAdjuster(TickOperation next, MWInstrument instrument) {
    super(next, instrument);
  }

  @Override
  public void onTick(Tick tick) {
    lastTick = tick;
    next.onTick(tick);
  }
}
