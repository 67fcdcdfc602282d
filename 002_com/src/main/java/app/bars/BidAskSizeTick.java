/*
 * Carries a quote only, bid and ask prices with their sizes and a time, with no trade price or
 * volume. Its price is derived from the quotes, and hasPrice and hasVolume report false so callers
 * can tell it apart from trade ticks. askFlag is never derived from the quotes; it stays true
 * until setAskTick changes it. Trading-hours answers are cached per tick, equality is by identity
 * and copies are shallow clones.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * This class represents ticks which have only bid/ask and related size and time info (no trades).
 * These types of ticks have an implied price midway between bid/ask.
 */

public class BidAskSizeTick implements TickData {
  private long time;
  private int sequence=0;
  private boolean askFlag = true;
  private Ticker ticker;
  
  private float bidPrice;
  private float askPrice;
  private float bidSize;
  private float askSize;
  private byte regularHoursState=0;
  private byte extendedHoursState=0;
  

  /**
   * Stores the quotes directly; nothing here classifies the tick side.
   */
  public BidAskSizeTick(float bid, float bidSize, float ask, float askSize, long time) {
    this.bidPrice = bid;
    this.askPrice = ask;
    this.bidSize = bidSize;
    this.askSize = askSize;
    this.time = time;
  }
  
  /**
   * True if this tick is inside the ticker's trading hours. The result is cached
   * (0 = unknown, 1 = inside, 2 = outside).
   */
  @Override
  public boolean isInsideTradingHours(boolean regularTradingHoursOnly) {
    if (regularTradingHoursOnly) {
      // The ticker must be set first; an inside-regular-hours result counts as inside extended
      // hours.
      if (regularHoursState == 0) regularHoursState = (byte)(ticker.isInsideTradingHours(time, true) ? 1:2); 
      return regularHoursState == 1;
    }
    if (extendedHoursState == 0) {
      if (regularHoursState == 1) return true; 
      extendedHoursState = (byte)(ticker.isInsideTradingHours(time, false) ? 1:2); 
    }
    return extendedHoursState == 1;
  }

  @Override
  public boolean hasPrice() {
    return false;
  }

  @Override
  public void setPrice(float price) {
  }
  @Override
  public float getPrice(BarData barData) {
    // There is no PRICE branch and no zero check: every other BarData gives the midpoint rounded
    // to 8 decimals, so bid 0 and ask 10 yield 5.
    if (barData == BarData.ASK) return askPrice;
    if (barData == BarData.BID) return bidPrice;
    return Util.roundFloat((askPrice+bidPrice)/2.0f, 8);
  }

  @Override
  public boolean hasVolume() {
    return false;
  }
  
  @Override
  public boolean hasBidAndAsk() {
    return true;
  }
  
  @Override
  public float getPrice() {
    // With a ticker the midpoint goes through ticker.round, otherwise it is rounded to 8 decimals,
    // so getPrice() and getPrice(BarData) can differ.
    if (ticker != null) return ticker.round((askPrice+bidPrice)/2.0f);
    return Util.roundFloat((askPrice+bidPrice)/2.0f, 8);
  }
  
  @Override
  public long getTime() {
    return time;
  }
  @Override
  public void setTime(long time) {
    this.time = time;
  }

  @Override
  public boolean isAskTick() {
    return askFlag;
  }
  @Override
  public void setAskTick(boolean isAsk) {
    askFlag = isAsk;
  }
  
  @Override
  public Ticker getTicker() {
    return ticker;
  }
  @Override
  public void setTicker(Ticker ticker) {
    this.ticker = ticker;
  }

  @Override
  public float getBidPrice() {
    return bidPrice;
  }

  @Override
  public float getAskPrice() {
    return askPrice;
  }

  @Override
  public float getBidSizeAsFloat() {
    return bidSize;
  }

  @Override
  public float getAskSizeAsFloat() {
    return askSize;
  }

  @Override
  public void setBidAsk(float bid, float ask) {
    askPrice = ask;
    bidPrice = bid;
  }

  @Override
  public void setQuotes(float bid, float bidSize, float ask, float askSize) {
    // Stores quotes and sizes without touching askFlag.
    askPrice = ask;
    this.askSize = askSize;
    bidPrice = bid;
    this.bidSize = bidSize;
  }

  @Override
  public int getSequence() {
    return sequence;
  }
  @Override
  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BidAskSizeTick: ");
    sb.append(Util.formatYYYYMMMDDHHSSMMM(time));
    sb.append(" bid: ").append(bidPrice).append(" size: ").append(bidSize);
    sb.append(" ask: ").append(askPrice).append(" size: ").append(askSize);
    sb.append(" ask tick: ").append(isAskTick());
    return sb.toString();
  }

  @Override
  public TickData copyTick() {
    try {
      // Shallow copy sharing the Ticker; returns null if cloning throws.
      return (TickData)super.clone();
    } catch(Exception e) {
      return null;
    }
  }
  
  @Override
  public Object clone() {
    return copyTick();
  }


}
