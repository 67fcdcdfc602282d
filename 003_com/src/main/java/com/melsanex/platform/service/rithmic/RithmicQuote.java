/*
 * Tick bar carrying ask and bid prices filled in by package code, plus an expired flag, false
 * until set, that isExpired reports.
 */
package com.melsanex.platform.service.rithmic;

import bars.TickBar;

class RithmicQuote extends TickBar
{
  RithmicQuote(float value, float size, long time) { super(value, size, time); }
  @Override public boolean isExpired() { return expired; }

  boolean expired = false;
  float ask, bid;

  @Override public float getAskPrice() { return ask; }
  @Override public float getBidPrice() { return bid; }
}
