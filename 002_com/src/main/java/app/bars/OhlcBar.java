/*
 * Open-high-low-close bar with volume, VWAP and trade counts split into bid and offer sides. Most
 * with-methods return new copies, but addTick and setStartTime change this instance in place, so a
 * bar shared between callers can change under them. The end time is start plus bar size. sanitize
 * fills invalid prices and restores high at or above open and close and low at or below them, then
 * builds its result through withOhlc so a subclass that overrides it keeps its own type.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

public class OhlcBar extends Bar2 {

  /**
   * Changed in place by addTick and setStartTime; the with-methods copy these values into new
   * bars.
   */
  protected float open;
  protected float high;
  protected float low;
  protected float close;
  protected float volume;
  protected float vwap;
  protected float volumeAtOffer;
  protected float volumeAtBid;
  protected int trades;
  protected int tradesAtOffer;
  protected int tradesAtBid;
  protected long startTime;

  public OhlcBar(BarSize barSize, long startTime, float open, float high, float low, float close,
      float volume, float volumeAtBid, float volumeAtOffer, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(barSize);
    this.startTime = startTime;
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
  public OhlcBar withStartTime(long startTime) {
    // Always allocates a copy, even when the start is unchanged, unlike the subclasses that return
    // this in that case.
    return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public OhlcBar withOhlc(float open, float high, float low, float close) {
    return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  /** A tick whose price is zero for the price level is ignored; otherwise it extends the bar. */
  @Override
  public void addTick(Tick tick, BarData barData) {
    float price = tick.getPrice(barData);
    // Zero counts as no price for the chosen BarData level, so such a tick changes neither volume
    // nor trade counts.
    if (price == 0) return;
    volume += tick.getVolumeAsFloat();
    // Any tick not flagged as an ask tick counts toward the bid side, so each tick's volume lands
    // in exactly one of the two side totals.
    if (tick.isAskTick()) {
      volumeAtOffer += tick.getVolumeAsFloat();
      tradesAtOffer++;
    }
    else {
      volumeAtBid += tick.getVolumeAsFloat();
      tradesAtBid++;
    }
    // Open is never touched, so the range starts from whatever the constructor set. Example: high
    // 10, low 9 and a tick at 11 give high 11 and close 11, with low unchanged.
    if (price > high) high = price;
    if (price < low) low = price;
    close = price;
    trades++;
  }

  public OhlcBar withOhlcVolume(float open, float high, float low, float close, float volume) {
    return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public OhlcBar withBarSize(BarSize barSize) {
    // Util.compare decides equality; a matching size returns this bar unchanged.
    if (Util.compare(barSize, this.barSize)) {
      return this;
    }
    return new OhlcBar(barSize, startTime, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Override
  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  @Override
  public long getEndTime() {
    return startTime + barSize.getSizeMillis();
  }

  @Override
  public boolean contains(long time) {
    // Half-open range: the start belongs to this bar, and the end belongs to the next one.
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

  @Override
  public OhlcBar sanitize(MWInstrument values) {
    // The first valid price in the order close, open, high, low replaces every invalid price, and
    // if none is valid the bar is dropped with null.
    float validValue = close;
    boolean changed = false;
    if (!values.isValueValid(validValue)) {
      validValue = open;
      changed = true;
    }
    if (!values.isValueValid(validValue)) {
      validValue = high;
      changed = true;
    }
    if (!values.isValueValid(validValue)) {
      validValue = low;
      changed = true;
    }
    if (!values.isValueValid(validValue)) {
      return null;
    }
    float close = this.close;
    float open = this.open;
    float high = this.high;
    float low = this.low;
    if (!values.isValueValid(close)) {
      close = validValue;
      changed = true;
    }
    if (!values.isValueValid(open)) {
      open = validValue;
      changed = true;
    }
    if (!values.isValueValid(high)) {
      high = validValue;
      changed = true;
    }
    if (!values.isValueValid(low)) {
      low = validValue;
      changed = true;
    }
    // Widen high and low to cover open and close. Example: open 5, high 4, low 6, close 5.5 raises
    // high to 5 and then 5.5, and lowers low to 5.
    if (high < open) {
      high = open;
      changed = true;
    }
    if (high < close) {
      high = close;
      changed = true;
    }
    if (low > open) {
      low = open;
      changed = true;
    }
    if (low > close) {
      low = close;
      changed = true;
    }

    if (!changed) {
      return this;
    }
    // Going through withOhlc lets an overriding subclass such as OpenInterestBar return its own
    // type with its extra fields.
    return withOhlc(open, high, low, close);
  }
}
