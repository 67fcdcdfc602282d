package com.melsanex.platform.service;

import com.melsanex.platform.service.MarketData.TickData;
import com.melsanex.platform.databean.TradingHours$TradingTimes;

/**
 * Pairs a tick with its time and trading times.
 */
class TimedTick {
  long time;
  TickData tick;
  TradingHours$TradingTimes tradingTimes;
  TimedTick(long time, TickData tick, TradingHours$TradingTimes tradingTimes) { this.time = time;this.tick = tick; this.tradingTimes = tradingTimes;}
}
