/*
 * PlainTick with its own time field: getTime returns that value instead of PlainTick's, and the
 * constructor also sets the buy flag.
 */
package com.melsanex.platform.service.binance;

import app.bars.PlainTick;

class ExpiringQuote extends PlainTick
{
  long time;

  public ExpiringQuote(float bid, float ask, long timestamp, long time, boolean isBuy)
  {
    super(bid, ask, timestamp);
    this.time = time;
    setBuy(isBuy);
  }

  @Override
  public long getTime()
  {
    return this.time;
  }
}
