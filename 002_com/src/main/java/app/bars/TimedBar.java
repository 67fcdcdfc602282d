/*
 * Bid/ask bar that stores its end time instead of deriving it from the bar size. The constructors
 * use -1 to mean start plus bar size. withTimes and withPrices build new TimedBar instances, so
 * the type and end time survive changes to prices and times.
 */
package app.bars;

import com.melsanex.platform.sdk.common.BarSize;

/**
 * A Bar with a defined start and end time.
 */
public class TimedBar extends BidAskBar {

  /**
   * Set once at construction; -1 is never stored because the constructor replaces it.
   */
  private long endTime3;

  public TimedBar(BarSize barSize, long startTime,
      float open, float high, float low, float close,
      float askOpen, float askHigh, float askLow, float askClose, float volume) {
    // Zero for side volumes, VWAP and trade counts, and -1 so the end time is derived.
    this(barSize, startTime, -1, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, 0, 0, 0, 0);
  }

  public TimedBar(BarSize barSize, long startTime,
      float open, float high, float low, float close,
      float askOpen, float askHigh, float askLow, float askClose, float volume, float vwap, int trades) {
    this(barSize, startTime, -1, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, vwap, trades, 0, 0);
  }

  public TimedBar(BarSize barSize, long startTime, long endTime,
      float open, float high, float low, float close,
      float askOpen, float askHigh, float askLow, float askClose, float volume, float volumeAtBid, float volumeAtOffer, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    // Example: start 0 and a one-minute bar size give end 60000 when -1 is passed.
    endTime3 = endTime == -1 ? startTime + barSize.getSizeMillis() : endTime;
  }

  @Override
  public TimedBar withTimes(long startTime, long endTime) {
    // Uses the given end as is; passing -1 here derives it from the new start.
    return new TimedBar(barSize, startTime, endTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public TimedBar withPrices(float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose) {
    // Carries the stored end time forward rather than deriving it again.
    return new TimedBar(barSize, startTime, endTime3, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public long getEndTime() {
    return endTime3;
  }

}
