package app.bars;

import com.melsanex.common.Util;

/**
 * Builds the tick of the right kind from the values a feed gives: a plain trade, a trade with
 * the bid and ask, a trade with the bid and ask and their sizes, or a bid/ask quote alone.
 */
public class TickFactory {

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

  /** The tick time in full, as ticks print it (date, time and milliseconds). */
  public static String formatTime(long time) {
    return Util.formatYYYYMMMDDHHSSMMM(time);
  }
}
