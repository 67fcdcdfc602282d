/*
 * OHLC bar that also carries open interest, a settlement price and a stored end time. The end time
 * follows the -1 convention: -1 means start plus bar size, and any other value is kept. It
 * overrides withOhlc so the inherited sanitize returns an OpenInterestBar with these extra fields
 * intact.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;

public class OpenInterestBar extends OhlcBar {

  private float settlement;
  private int openInterest;
  private long endTime;

  public OpenInterestBar(BarSize barSize, long startTime, float open, float high, float low, float close, float volume) {
    // The short form leaves the side volumes, open interest, settlement, VWAP and trade counts at
    // zero.
    this(barSize, startTime, open, high, low, close, volume, 0, 0, 0, 0f, 0f, 0, 0, 0);
  }

  public OpenInterestBar(BarSize barSize, long startTime, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, int openInterest, float settlement, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    // Passes -1 so the end is computed from the start and bar size.
    this(barSize, startTime, -1, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public OpenInterestBar(BarSize barSize, long startTime, long endTime, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, int openInterest, float settlement, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    this.endTime = endTime == -1 ? startTime + barSize.getSizeMillis() : endTime;
    this.openInterest = openInterest;
    this.settlement = settlement;
  }

  @Override
  public OhlcBar withStartTime(long startTime) {
    if (startTime == this.startTime) {
      return this;
    }
    // Passing -1 recomputes the end from the new start, dropping any explicit end time.
    return new OpenInterestBar(barSize, startTime, -1, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public OpenInterestBar withTimes(long startTime, long endTime) {
    return new OpenInterestBar(barSize, startTime, endTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public OpenInterestBar withOhlc(float open, float high, float low, float close) {
    // Keeps the stored end time, open interest and settlement, which the inherited sanitize relies
    // on.
    return new OpenInterestBar(barSize, startTime, endTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public OhlcBar withBarSize(BarSize barSize) {
    if (Util.compare(barSize, this.barSize)) {
      return this;
    }
    // Returns a plain OhlcBar, so the result carries no open interest or settlement, and its end
    // time is start plus the new size.
    return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public int getOpenInterest() {
    return openInterest;
  }

  @Override
  public float getSettlement() {
    return settlement;
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public boolean contains(long time) {
    // Inclusive at both ends, unlike OhlcBar; the equality clause keeps the start inside even if
    // the end precedes it.
    return time == startTime || time >= startTime && time <= endTime;
  }

}
