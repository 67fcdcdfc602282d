package app.bars;

/**
 * Makes ticks from the values of the older tick files, which give the ask side before the bid
 * side: the tick of the right kind comes from {@link TickFactory}.
 */
public class TickBuilder {

  /** A trade with the ask and bid and their sizes quoted at its time. */
  public static TickData create(float price, float volume, float ask, float askSize, float bid, float bidSize, long time) {
    return TickFactory.createTick(price, volume, bid, bidSize, ask, askSize, time);
  }

  /** A trade with the ask and bid quoted at its time. */
  public static TickData create(float price, float volume, float ask, float bid, long time) {
    return TickFactory.createTick(price, volume, bid, ask, time);
  }

  /** A trade with only its price and size. */
  public static TickData create(float price, float volume, long time) {
    return TickFactory.createTick(price, volume, time);
  }
}
