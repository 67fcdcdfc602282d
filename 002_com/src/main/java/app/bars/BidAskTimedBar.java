/*
 * Bid/ask bar that stores its end time instead of always deriving it. The end is either given
 * explicitly or, when -1 is passed, computed as start plus bar size, and contains treats that end
 * as inside the bar.
 */
package app.bars;

import com.melsanex.platform.sdk.common.BarSize;

/**
 * A Bar with a defined start and end time.
 */
public class BidAskTimedBar extends BidAskBar2 {

  /**
   * Fixed at construction, and -1 is never kept here; with-methods either carry it forward or
   * recompute it.
   */
  private long endTime;

  public BidAskTimedBar(BarSize barSize, long barStart, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume) {
    // -1 is the sentinel that makes the full constructor compute the end from the bar size.
    this(barSize, barStart, -1, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, 0, 0, 0, 0);
  }

  public BidAskTimedBar(BarSize barSize, long barStart, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume, float vwap, int trades) {
    this(barSize, barStart, -1, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, vwap, trades, 0, 0);
  }

  public BidAskTimedBar(BarSize barSize, long barStart, long endTime, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume, float volumeAtBid, float volumeAtOffer, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(barSize, barStart, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    // Example: start 0 with a one-minute bar size gives end 60000.
    this.endTime = endTime == -1 ? startTime + barSize.getSizeMillis() : endTime;
  }

  @Override
  public BidAskTimedBar withStartTime(long startTime) {
    if (startTime == this.startTime) {
      return this;
    }
    // Passing -1 discards any explicit end time and recomputes it from the new start.
    return new BidAskTimedBar(barSize, startTime, -1, open, high, low, close, askOpen, askHigh, askLow, this.askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public BidAskTimedBar withTimes(long startTime, long endTime) {
    return new BidAskTimedBar(barSize, startTime, endTime, open, high, low, close, askOpen, askHigh, askLow, this.askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public BidAskTimedBar withBidAskPrices(float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose) {
    // Keeps the stored end time; withBidAskPricesVolume and sanitize are inherited and return
    // plain BidAskBar2 instances.
    return new BidAskTimedBar(barSize, startTime, endTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public boolean contains(long time) {
    // Both ends are inclusive, unlike OhlcBar's half-open range: with start 0 and end 60000,
    // contains(60000) is true. The equality test keeps the start inside even when the end lies
    // before it.
    return time == startTime || time >= startTime && time <= endTime;
  }
}
