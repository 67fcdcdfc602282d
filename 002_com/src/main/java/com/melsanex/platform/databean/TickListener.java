package com.melsanex.platform.databean;

import app.bars.TickData;

/**
 * Told of each trade tick of a ticker, after the ticker's quote fields reflect it.
 */
@FunctionalInterface
public interface TickListener
{
  public void tick(TickData tick);
}
