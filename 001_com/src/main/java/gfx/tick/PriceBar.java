/*
 * Bar that holds OHLC prices, volume with its bid and offer split, VWAP and trade counts for a
 * start time and a bar size. The end time is derived from the start plus the size, so the covered
 * interval runs from the start inclusive to the end exclusive. Changes are made by with-methods
 * that build new bars, apart from setStartTime, which mutates in place. normalize repairs invalid
 * or inconsistent prices.
 */
package gfx.tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

/**
 * A regular price bar for data aggregated over a fixed interval of time.
 */
public class PriceBar extends BarData {
  protected float open, high, low, close, volume, vwap, volumeAtOffer, volumeAtBid;
  protected int trades, tradesAtOffer, tradesAtBid;
  protected long startTime;

  public PriceBar(BarSize size, long start, float open, float high, float low, float close, float volume, float volumeAtBid, float volumeAtOffer, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    // Fields are stored as given, with no check on the order of open, high, low and close;
    // normalize handles that.
    super(size);
    this.startTime = start;
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.volume = volume;
    this.volumeAtBid = volumeAtBid;
    this.volumeAtOffer = volumeAtOffer;
    this.vwap = vwap;
    this.trades = trades;
    this.tradesAtBid = tradesAtBid;
    this.tradesAtOffer = tradesAtOffer;
  }

  @Override
  public PriceBar withStartTime(long startTime) {
    // Always builds a new bar, even when the start is unchanged, unlike the FuturesBar override.
    return new PriceBar(size, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public PriceBar withOhlc(float open, float high, float low, float close) {
    return new PriceBar(size, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public PriceBar withOhlcVolume(float open, float high, float low, float close, float volume) {
    // Keeps the bid and offer volumes, VWAP and trade counts from this bar even when the new
    // volume differs.
    return new PriceBar(size, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public PriceBar withSize(BarSize newSize) {
    // Returns this bar when the size is equal, so callers must not assume a new instance.
    if (CommonUtils.isEqual(newSize, size)) return this;
    return new PriceBar(newSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Override
  public void setStartTime(long start) {
    this.startTime = start;
  }

  @Override
  public long getEndTime() {
    // Example: a start of 0 with a 300,000 ms size ends at 300,000, and contains excludes that
    // end.
    return startTime + size.getSizeMillis();
  }

  @Override
  public boolean contains(long time) {
    return time >= startTime && time < getEndTime();
  }

  @Override
  public float getOpen() {
    return open;
  }

  @Override
  public float getHigh() {
    return high;
  }

  @Override
  public float getLow() {
    return low;
  }

  @Override
  public float getClose() {
    return close;
  }

  @Override
  public float getVolumeAsFloat() {
    return volume;
  }

  @Override
  public float getVolumeAtOffer() {
    return volumeAtOffer;
  }

  @Override
  public float getVolumeAtBid() {
    return volumeAtBid;
  }

  @Override
  public float getVWAP() {
    return vwap;
  }

  @Override
  public int getTrades() {
    return trades;
  }

  @Override
  public int getTradesAtOffer() {
    return tradesAtOffer;
  }

  @Override
  public int getTradesAtBid() {
    return tradesAtBid;
  }

  /**
   * Replaces invalid prices with a valid one and widens high and low to enclose open and close.
   * Returns this bar if nothing changed, or null if no price is valid.
   */
  @Override
  public PriceBar normalize(MWInstrument instrument) {
    // First pass: pick one fallback price, the first that the instrument accepts among close,
    // open, high and low, in that order.
    float close = this.close;
    boolean bad = false;

    if (!instrument.isValueValid(close)) {
      close = open;
      bad = true;
    }
    if (!instrument.isValueValid(close)) {
      close = high;
      bad = true;
    }
    if (!instrument.isValueValid(close)) {
      close = low;
      bad = true;
    }
    // If none of the four prices is valid, the bar cannot be repaired.
    if (!instrument.isValueValid(close)) return null;

    // Second pass: each invalid field is replaced by the fallback. For example, an invalid close
    // with a valid open of 10 makes the close and every other invalid field 10.
    float f_close = this.close;
    float f_open = this.open;
    float f_high = this.high;
    float f_low = this.low;

    if (!instrument.isValueValid(f_close)) {
      f_close = close;
      bad = true;
    }
    if (!instrument.isValueValid(f_open)) {
      f_open = close;
      bad = true;
    }
    if (!instrument.isValueValid(f_high)) {
      f_high = close;
      bad = true;
    }
    if (!instrument.isValueValid(f_low)) {
      f_low = close;
      bad = true;
    }

    // High is then raised and low lowered to enclose open and close. For example, open 10, high 9,
    // low 11 and close 10.5 become high 10.5 and low 10.
    if (f_high < f_open) {
      f_high = f_open;
      bad = true;
    }
    if (f_high < f_close) {
      f_high = f_close;
      bad = true;
    }
    if (f_low > f_open) {
      f_low = f_open;
      bad = true;
    }
    if (f_low > f_close) {
      f_low = f_close;
      bad = true;
    }

    // Returning this when nothing changed lets callers detect a repair by identity. A repaired bar
    // goes through withOhlc, so a FuturesBar keeps its own type.
    if (!bad) return this;
    return withOhlc(f_open, f_high, f_low, f_close);
  }

}
