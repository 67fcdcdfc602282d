/*
 * Bar that holds separate bid and ask price ranges. The bid open, high, low and close live in the
 * inherited OhlcBar fields and the four ask prices in this class's own fields, so the bid getters
 * read inherited values and the ask getters read the new ones. Each with-method builds a fresh
 * instance that carries every volume and trade count forward. sanitize repairs invalid or
 * inconsistent prices on both sides before the bar is used, and returns null when either side has
 * no usable price.
 */
package app.bars;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import app.trade.InstrumentInfo;

public class BidAskBar2 extends OhlcBar {

  /**
   * Ask-side prices; the bid side reuses open, high, low and close from OhlcBar.
   */
  protected float askOpen;
  protected float askHigh;
  protected float askLow;
  protected float askClose;

  public BidAskBar2(BarSize barSize, long barStart, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume) {
    // The short form passes zero for bid and offer volumes, VWAP and all three trade counts.
    this(barSize, barStart, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, 0, 0, 0, 0);
  }

  public BidAskBar2(BarSize barSize, long barStart, float open, float high, float low, float close,
      float askOpen, float askHigh, float askLow, float askClose, float volume, float volumeAtBid,
      float volumeAtOffer, float vwap, int trades, int tradesAtBid, int tradesAtOffer) {
    super(barSize, barStart, open, high, low, close, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
    this.askOpen = askOpen;
    this.askHigh = askHigh;
    this.askLow = askLow;
    this.askClose = askClose;
  }


  @Override
  public BidAskBar2 withStartTime(long startTime) {
    // An unchanged start returns this same instance, so callers must not expect a new object.
    if (startTime == this.startTime) {
      return this;
    }
    return new BidAskBar2(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  public BidAskBar2 withBidAskPrices(float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose) {
    return new BidAskBar2(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  /**
   * Unlike withBidAskPrices, this replaces the total volume, while the bid and offer volume split
   * and the trade counts are copied unchanged from this bar.
   */
  public BidAskBar2 withBidAskPricesVolume(float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume) {
    return new BidAskBar2(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

  @Override
  public boolean hasExtendedPrices() {
    return true;
  }

  @Override
  public float getBidOpen() {
    return open;
  }

  @Override
  public float getBidHigh() {
    return high;
  }

  @Override
  public float getBidLow() {
    return low;
  }

  @Override
  public float getBidClose() {
    return close;
  }

  @Override
  public float getAskOpen() {
    return askOpen;
  }

  @Override
  public float getAskHigh() {
    return askHigh;
  }

  @Override
  public float getAskLow() {
    return askLow;
  }

  @Override
  public float getAskClose() {
    return askClose;
  }

  /**
   * Converts the instrument info to the platform instrument bean and delegates to sanitize, so
   * this can return null as well.
   */
  public BidAskBar2 withSource(InstrumentInfo info) {
    return sanitize(info.toMWInstrument());
  }

  @Override
  public BidAskBar2 sanitize(MWInstrument values) {
    // Bid side first: the first valid price in the order close, open, high, low replaces every
    // invalid bid price, and if none is valid the whole bar is rejected with null.
    boolean changed = false;
    float validValue = close;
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
    // The ask side has its own fallback chain, so an invalid ask price is never filled from a bid
    // value, and a bar with valid bids but no valid ask is still rejected.
    float validAskValue = askClose;
    if (!values.isValueValid(validAskValue)) {
      validAskValue = askOpen;
      changed = true;
    }
    if (!values.isValueValid(validAskValue)) {
      validAskValue = askHigh;
      changed = true;
    }
    if (!values.isValueValid(validAskValue)) {
      validAskValue = askLow;
      changed = true;
    }
    if (!values.isValueValid(validAskValue)) {
      return null;
    }

    float close = this.close;
    float open = this.open;
    float high = this.high;
    float low = this.low;
    float askClose = this.askClose;
    float askOpen = this.askOpen;
    float askHigh = this.askHigh;
    float askLow = this.askLow;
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
    if (!values.isValueValid(askClose)) {
      changed = true;
      askClose = validAskValue;
    }
    if (!values.isValueValid(askOpen)) {
      changed = true;
      askOpen = validAskValue;
    }
    if (!values.isValueValid(askHigh)) {
      changed = true;
      askHigh = validAskValue;
    }
    if (!values.isValueValid(askLow)) {
      changed = true;
      askLow = validAskValue;
    }
    // Widen the ask range to cover open and close. Example: askOpen 1.20, askHigh 1.22, askLow
    // 1.21, askClose 1.25 gives askHigh 1.25 and askLow 1.20.
    if (askHigh < askOpen) {
      askHigh = askOpen;
      changed = true;
    }
    if (askHigh < askClose) {
      askHigh = askClose;
      changed = true;
    }
    if (askLow > askOpen) {
      askLow = askOpen;
      changed = true;
    }
    if (askLow > askClose) {
      askLow = askClose;
      changed = true;
    }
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

    // A bar that needed no repair is returned as is; otherwise the result is built as a BidAskBar2
    // whatever subclass this is.
    if (!changed) {
      return this;
    }
    return new BidAskBar2(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }

}
