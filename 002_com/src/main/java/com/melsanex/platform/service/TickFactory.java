/*
 * Builds one tick from the prices, times and strings held in its fields, picking the tick class
 * from the flags. The boolean exchange parameter shadows the exchange field, so the string is
 * reached as this.exchange.
 */
package com.melsanex.platform.service;

import app.bars.BidAskPriceSizeTick;
import app.bars.BidAskPriceTick;
import app.bars.BidAskTick;
import app.bars.FullTick;
import app.bars.PlainTick;
import app.bars.TickData;

class TickFactory {
  long time;
  float open, high, low, close, bidPrice, askPrice;
  long startTime, endTime;
  String symbol, exchange;
  boolean filled;

  TickData createTick(TickData askTick, boolean outsideRth, boolean hasBidAsk, boolean hasPrices, boolean notPlain, boolean orderIds, boolean exchange, boolean retAsk, boolean dayOnly) {
    TickData t;
    // Any of these three flags gives a FullTick with all six prices; orderIds stores endTime and
    // startTime as the two order ids.
    if ( dayOnly || exchange || orderIds) {
      t = new FullTick(open, askPrice, high, low, close, bidPrice, time);
      if ( orderIds) {
        t.setAggExchOrderId(endTime);
        t.setExchOrderId(startTime);
      }
      if (exchange)
        t.setExchange(symbol);
      if ( dayOnly)
        t.setConditions(this.exchange);
    } else if (notPlain) {
      // Open is passed only outside regular hours; otherwise 0 goes in, so open 101.5 becomes 0
      // when outsideRth is false.
      t = new BidAskPriceSizeTick(outsideRth ? open : 0, askPrice, high, low, close, bidPrice, time);
    } else if (hasPrices) {
      if ( outsideRth || hasBidAsk)
        t = new BidAskPriceTick(outsideRth ? open : 0, askPrice, high, close, time);
      else
        t = new BidAskTick(high, close, time);
    } else
      t = new PlainTick(open, askPrice, time);
    // Exactly one ask update runs on every path, PlainTick included: setAskTick with filled, or
    // updateAskTick with the askTick argument.
    if ( retAsk)
      t.setAskTick(filled);
    else
      t.updateAskTick(askTick);

    return t;
  }
}
