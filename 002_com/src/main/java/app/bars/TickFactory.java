package app.bars;

import com.melsanex.common.Util;

/**
 * Builds the tick of the right kind from the values a feed gives: a plain trade, a trade with
 * the bid and ask, a trade with the bid and ask and their sizes, or a bid/ask quote alone.
 */
public class TickFactory {

  /*
   * The values of one record of a column tick file, read into these fields column by column (see
   * HistData.loadCache and writeTicks): time; the trade price and volume; filled, the ask flag
   * (column 5); the bid (column 6) and the ask price (column 7, which the reader puts in bidSize);
   * the bid size (column 8, put in askPrice) and the ask size (column 9); the exchange order id
   * (column 10, put in startTime) and the aggressor's order id (column 11, put in endTime); the
   * exchange (column 12, put in symbol) and the trade conditions (column 13, put in exchange).
   */
  public long time;
  public float lastPrice, volume, bidPrice, bidSize, askPrice, askSize;
  public long startTime, endTime;
  public String symbol, exchange;
  public boolean filled;

  /**
   * Makes the tick of the record last read, of the kind the file's columns give: with order ids,
   * exchange or conditions a full tick; with bid and ask sizes (hasAsk) a quote tick with sizes;
   * with bid and ask prices (hasBid) a quote tick, with the trade price when there is one; else a
   * plain trade. Without an ask flag column the flag follows the tick before.
   */
  public TickData createTick(TickData prevTick, boolean hasLast, boolean hasVolume, boolean hasBid, boolean hasAsk, boolean hasTimes, boolean hasSymbol, boolean hasFilled, boolean hasExchange) {
    float price = hasLast ? lastPrice : 0;
    TickData t;
    if (hasTimes || hasSymbol || hasExchange) {
      t = new FullTick(price, volume, bidPrice, askPrice, bidSize, askSize, time);
      if (hasTimes) {
        t.setExchOrderId(startTime);
        t.setAggExchOrderId(endTime);
      }
      if (hasSymbol) t.setExchange(symbol);
      if (hasExchange) t.setConditions(exchange);
    }
    else if (hasAsk) t = new BidAskPriceSizeTick(price, volume, bidPrice, askPrice, bidSize, askSize, time);
    else if (hasBid) {
      if (hasLast || hasVolume) t = new BidAskPriceTick(price, volume, bidPrice, bidSize, time);
      else t = new BidAskTick(bidPrice, bidSize, time);
    }
    else t = new PlainTick(lastPrice, volume, time);
    if (hasFilled) t.setAskTick(filled);
    else t.updateAskTick(prevTick);
    return t;
  }

  /** A trade with only its price and size. */
  public static TickData createTick(float price, float volume, long time) {
    return new PlainTick(price, volume, time);
  }

  /** A trade with its price and size; askTick tells whether it was taken at the ask (a buy). */
  public static TickData createTick(float price, float volume, long time, boolean askTick) {
    TickData t = new PlainTick(price, volume, time);
    t.setAskTick(askTick);
    return t;
  }

  /** A trade with the bid and ask quoted at its time. */
  public static TickData createTick(float price, float volume, float bid, float ask, long time) {
    return new BidAskPriceTick(price, volume, bid, ask, time);
  }

  /** A trade with the bid and ask and their sizes quoted at its time. */
  public static TickData createTick(float price, float volume, float bid, float bidSize, float ask, float askSize, long time) {
    return new BidAskPriceSizeTick(price, volume, bid, bidSize, ask, askSize, time);
  }

  public static TickData create(float price, float volume, long time) {
    return createTick(price, volume, time);
  }

  public static TickData create(float price, float volume, float bid, float ask, long time) {
    return createTick(price, volume, bid, ask, time);
  }

  public static TickData create(float price, float volume, float bid, float bidSize, float ask, float askSize, long time) {
    return createTick(price, volume, bid, bidSize, ask, askSize, time);
  }

  /** A quote with only the bid and ask; its price is their midpoint. */
  public static TickData newTick(float bid, float ask, long time) {
    return new BidAskTick(bid, ask, time);
  }

  /** A quote with the range the bid moved in; the ask keeps its one price. */
  public static TickData createRangeTick(float ask, float bid, float bidLow, float bidHigh, long time) {
    return new BidAskRangeTick(bid, ask, bidHigh, bidLow, ask, ask, time);
  }

  /** A quote with the ranges the ask and the bid moved in. */
  public static TickData createBidAskRangeTick(float ask, float bid, float askHigh, float askLow, float bidHigh, float bidLow, long time) {
    return new BidAskRangeTick(bid, ask, bidHigh, bidLow, askHigh, askLow, time);
  }

  /** The tick time in full, as ticks print it (date, time and milliseconds). */
  public static String formatTime(long time) {
    return Util.formatYYYYMMMDDHHSSMMM(time);
  }
}
