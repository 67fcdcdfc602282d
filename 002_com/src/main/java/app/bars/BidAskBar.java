/*
 * Holds one aggregated bar with two price series: the inherited open, high, low and close fields
 * carry the bid side, and the ask fields carry the ask side. A bar is either started from a first
 * tick and then grown by addTick, or rebuilt from stored values through the long constructor.
 * withTimes and withPrices return a new bar that carries over volumes, VWAP and trade counts.
 * fillMissingValues repairs both OHLC sets and may hand back the same instance.
 */
package app.bars;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * Represents bars to include the ask data.
 */
public class BidAskBar extends AggregatedBar {
  /**
   * Ask-side OHLC, kept apart from the inherited fields, which here hold bid prices that
   * getBidOpen and the other bid getters return as they are.
   */
  protected float askOpen;
  protected float askHigh;
  protected float askLow;
  protected float askClose;

  /**
   * The tick must not be null, as its bid and ask seed all eight prices before addTick runs;
   * addTick then passes it to the parent bar and at most re-applies the same quotes.
   */
  public BidAskBar(BarSize size, long startTime, Tick tick) {
    super(size, startTime);
    open = high = low = close = tick.getBidPrice();
    askOpen = askHigh = askLow = askClose = tick.getAskPrice();
    addTick(tick, null);
  }
  
  /**
   * Builds a bar from prices and volume only; bid and ask volume, VWAP and all trade counts start
   * at zero.
   */
  public BidAskBar(BarSize size, long startTime, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume) {
    this(size, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, 0, 0, 0, 0, 0, 0);
  }
  
  /**
   * Parameter order is bid OHLC, ask OHLC, volume, then the bid/ask volume split, VWAP and trade
   * counts; the copies made by withTimes, withPrices and fillMissingValues rely on this order.
   */
  public BidAskBar(BarSize size, long startTime, float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose, float volume, float vol_at_bid , float vol_at_ask, float vwap, int trades, int trades_at_bid, int trades_at_ask) {
    super(size, startTime);
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.volume = volume;
    this.volumeAtBid = vol_at_bid;
    this.volumeAtOffer = vol_at_ask;
    this.vwap = vwap;
    this.trades = trades;
    this.tradesAtBid = trades_at_bid;
    this.tradesAtOffer = trades_at_ask;
    this.askOpen = askOpen;
    this.askHigh = askHigh;
    this.askLow = askLow;
    this.askClose = askClose;
  }
  
  
  public boolean isComplete2() {
    return true;
  }

  public BidAskBar withTimes(long startTime, long endTime) {
    return new BidAskBar(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  }
  
  
  /**
   * Swaps in new bid and ask OHLC while keeping size, start time, volumes, VWAP and trade counts.
   */
  public BidAskBar withPrices(float open, float high, float low, float close, float askOpen, float askHigh, float askLow, float askClose) {
    return new BidAskBar(barSize, startTime, open, high, low, close, askOpen, askHigh, askLow, askClose, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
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

  @Override
  public void addTick(Tick tick, BarData barData) {
    super.addTick(tick, barData);
    // Parent bookkeeping runs first for every tick; the price update below is skipped for a null
    // tick or one stamped after the bar's end time.
    if (tick == null || tick.getTime() > getEndTime()) return;
    // A zero quote counts as absent, so only a side that has a price moves: with bid high 10.5 and
    // low 10.0, a bid of 10.7 sets close and high to 10.7, while an ask of 0 leaves the ask values
    // alone.
    if (tick.getBidPrice() != 0) {
      close = tick.getBidPrice();
      if (close > high) high = close;
      if (close < low) low = close;
    }
    if (tick.getAskPrice() != 0) {
      askClose = tick.getAskPrice();
      if (askClose > askHigh) askHigh = askClose;
      if (askClose < askLow) askLow = askClose;
    }
    
  }

  /**
   * Ensures the bar has no missing or invalid bid and ask OHLC values. Returns this bar if
   * nothing had to change, a corrected copy otherwise, or null if no valid price is available.
   */
  @Override
  public BidAskBar fillMissingValues(MWInstrument ins) {
    boolean modified = false;
    // Find a valid reference bid price, falling back to open, high and low.
    float referencePrice = close;
    if (!ins.isValueValid(referencePrice)) {
      referencePrice = open; modified = true;
    }
    if (!ins.isValueValid(referencePrice)) {
      referencePrice = high; modified = true;
    }
    if (!ins.isValueValid(referencePrice)) {
      referencePrice = low; modified = true;
    }
    if (!ins.isValueValid(referencePrice)) {
      return null;
    }
    // Same fallback for the ask side, close then open, high and low; the bar is dropped if no ask
    // price is valid either.
    float referenceAskPrice = askClose;
    if (!ins.isValueValid(referenceAskPrice)) {
      referenceAskPrice = askOpen; modified = true;
    }
    if (!ins.isValueValid(referenceAskPrice)) {
      referenceAskPrice = askHigh; modified = true;
    }
    if (!ins.isValueValid(referenceAskPrice)) {
      referenceAskPrice = askLow; modified = true;
    }
    if (!ins.isValueValid(referenceAskPrice)) {
      return null;
    }
    // Each invalid bid value takes the reference price; with close 10.2 and an invalid open, open
    // becomes 10.2.
    float c = close, o = open, h = high, l = low;
    if (!ins.isValueValid(c)) {
      c = referencePrice; modified = true;
    }
    if (!ins.isValueValid(o)) {
      o = referencePrice; modified = true;
    }
    if (!ins.isValueValid(h)) {
      h = referencePrice; modified = true;
    }
    if (!ins.isValueValid(l)) {
      l = referencePrice; modified = true;
    }
    // Widens high and low to cover open and close: open 10, close 10.2 and high 9.8 give high 10,
    // then 10.2.
    if (h < o) {
      h = o; modified = true;
    }
    if (h < c) {
      h = c; modified = true;
    }
    if (l > o) {
      l = o; modified = true;
    }
    if (l > c) {
      l = c; modified = true;
    }
    // The ask side is repaired the same way from its own reference price, so a valid bid never
    // fills in a missing ask.
    float ac = askClose, ao = askOpen, ah = askHigh, al = askLow;
    if (!ins.isValueValid(ac)) {
      ac = referenceAskPrice; modified = true;
    }
    if (!ins.isValueValid(ao)) {
      ao = referenceAskPrice; modified = true;
    }
    if (!ins.isValueValid(ah)) {
      ah = referenceAskPrice; modified = true;
    }
    if (!ins.isValueValid(al)) {
      al = referenceAskPrice; modified = true;
    }
    if (ah < ao) {
      ah = ao; modified = true;
    }
    if (ah < ac) {
      ah = ac; modified = true;
    }
    if (al > ao) {
      al = ao; modified = true;
    }
    if (al > ac) {
      al = ac; modified = true;
    }
    // An untouched bar comes back as the same instance, so callers can tell by identity whether
    // anything was corrected.
    if (!modified) return this;
    return new BidAskBar(barSize, startTime, o, h, l, c, ao, ah, al, ac, volume, volumeAtBid, volumeAtOffer, vwap, trades, tradesAtBid, tradesAtOffer);
  } 
}
