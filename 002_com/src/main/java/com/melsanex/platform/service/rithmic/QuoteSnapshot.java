/*
 * A tick whose bid, ask and completeness come from its own fields. The overriding getters read
 * only these fields, so they return 0 and false until code sets them directly, whatever prices
 * were given to the constructor.
 */
package com.melsanex.platform.service.rithmic;

import app.bars.PlainTick;

class QuoteSnapshot extends PlainTick {
  QuoteSnapshot(float bid, float ask, long time) {
    super(bid, ask, time);
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  @Override
  public float getAskPrice() {
    return askPrice;
  }

  @Override
  public float getBidPrice() {
    return bidPrice;
  }

  boolean complete = false;
  float askPrice, bidPrice;
}
