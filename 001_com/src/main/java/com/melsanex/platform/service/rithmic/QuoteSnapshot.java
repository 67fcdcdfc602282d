/*
 * Price tick extended with bid, ask and a ready flag; package code sets these fields directly, and
 * ready stays false until it does.
 */
package com.melsanex.platform.service.rithmic;

import gfx.tick.PriceTick;

class QuoteSnapshot extends PriceTick {
  boolean ready = false;
  float askPrice, bidPrice;

  QuoteSnapshot(float price, float volume, long time) {
    super(price, volume, time);
  }

  @Override
  public float getAskPrice() {
    return askPrice;
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public float getBidPrice() {
    return bidPrice;
  }
}
