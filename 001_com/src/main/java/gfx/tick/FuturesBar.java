/*
 * Futures price bar that adds settlement, open interest and an explicit end time to the PriceBar
 * fields. When no end is given, the constructors pass -1, which makes the end the start plus the
 * bar size. The with-methods build new FuturesBar instances that keep the futures fields, except
 * withSize, which returns a plain PriceBar.
 */
package gfx.tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;

/**
 * Represents OHLC data for a futures contract.
 */
public class FuturesBar extends PriceBar {
  private float settlement;
  private int openInterest;
  private long endTime;

  public FuturesBar(BarSize size, long start, float open, float high, float low, float close, float volume) {
    // The shortest form: order-flow volumes, open interest, settlement, vwap and trade counts all
    // start at zero.
    this(size, start, open, high, low, close, volume, 0f, 0f, 0, 0, 0f, 0, 0, 0);
  }

  public FuturesBar(BarSize size, long start, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, int openInterest,
                    float settlement, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    this(size, start, -1, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public FuturesBar(BarSize size, long start, long end, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, int openInterest,
                    float settlement, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(size, start, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    // Example: a 60,000 ms bar that starts at 1,000 with end -1 ends at 61,000; any other end is
    // kept as given.
    this.endTime = end == -1 ? start + size.getSizeMillis() : end;
    this.openInterest = openInterest;
    this.settlement = settlement;
  }

  @Override
  public PriceBar withStartTime(long startTime) {
    // Returns this bar when the start is unchanged. Otherwise it passes -1, so the end is
    // recomputed from the new start rather than copied from the old bar.
    if (startTime == this.startTime) return this;
    return new FuturesBar(size, startTime, -1, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public FuturesBar withStartAndEnd(long start, long end) {
    return new FuturesBar(size, start, end, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public FuturesBar withOhlc(float open, float high, float low, float close) {
    return new FuturesBar(size, startTime, endTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, openInterest, settlement, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public PriceBar withSize(BarSize newSize) {
    if (CommonUtils.isEqual(newSize, size)) return this;
    // The result is a PriceBar, so settlement, open interest and the explicit end time are lost.
    return new PriceBar(newSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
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
    // The end is inclusive here, unlike PriceBar. The first test still matches the start time even
    // if endTime lies before it.
    return time == startTime || (time >= startTime && time <= endTime);
  }
}
