/*
 * Bundles a time, a tick and a TradingHours.TradingTimes value, all set once by the constructor.
 */
package com.melsanex.platform.service;

import app.bars.TickData;
import com.melsanex.platform.databean.TradingHours;

class TimedTick {
  long time;
  TickData tick;
  TradingHours.TradingTimes tradingTimes;
  TimedTick(long time, TickData tick, TradingHours.TradingTimes tradingTimes) { this.time = time;this.tick = tick; this.tradingTimes = tradingTimes;}
}
