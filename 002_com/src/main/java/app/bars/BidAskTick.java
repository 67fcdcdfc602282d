/*
 * Carries a bare quote, bid and ask prices and a time, with no sizes, trade price or volume. The
 * price is the midpoint of the quotes, rounded through the Ticker when one is set. askFlag stays
 * true until setAskTick changes it, since quotes never classify the side. Trading-hours answers
 * are cached in the tick, equality is by identity and copies are shallow clones.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * This class represents ticks which have only bid/ask and time info (no trades or sizes).
 * These types of ticks have an implied price midway between bid/ask.
*/
public class BidAskTick implements TickData {
  private long time;
  private int sequence=0;
  private boolean askFlag = true;
  private Ticker ticker;
  
  private float bidPrice;
  private float askPrice;
  private byte regularHoursState=0;
  private byte extendedHoursState=0;
  

  public BidAskTick(float bid, float ask, long time) {
    this.bidPrice = bid;
    this.askPrice = ask;
    this.time = time;
  }
  
  /**
   * True if this tick is inside the ticker's trading hours. The result is cached
   * (0 = unknown, 1 = inside, 2 = outside).
   */
  @Override
  public boolean isInsideTradingHours(boolean regularTradingHoursOnly) {
    if (regularTradingHoursOnly) {
      // The ticker must be set before the first call; an inside-regular-hours result is reused as
      // inside extended hours.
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
  public float getPrice() {
    // Uses ticker.round when a ticker is set, otherwise 8-decimal rounding; bid 10.0 and ask 10.25
    // give 10.125 before any ticker rounding.
    if (ticker != null) return ticker.round((getAskPrice()+getBidPrice())/2.0f);
    return Util.roundFloat((getAskPrice()+getBidPrice())/2.0f, 8);
  }
  @Override
  public void setPrice(float price) {
  }
  @Override
  public float getPrice(BarData barData) {
    // Any other BarData, PRICE and null included, yields the 8-decimal midpoint without ticker
    // rounding or a zero-quote check.
    if (barData == BarData.ASK) return askPrice;
    if (barData == BarData.BID) return bidPrice;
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
  public float getBidPrice() {
    return bidPrice;
  }

  @Override
  public float getAskPrice() {
    return askPrice;
  }

  @Override
  public boolean isAskTick() {
    return askFlag;
  }

  @Override
  public void setAskTick(boolean ask) {
    askFlag = ask;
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
  public boolean hasBidAndAsk() {
    return true;
  }

  @Override
  public void setBidAsk(float bid, float ask) {
    askPrice = ask;
    bidPrice = bid;
  }

  @Override
  public void setQuotes(float bid, float bidSize, float ask, float askSize) {
    // Size arguments are dropped and askFlag is left as it was.
    askPrice = ask;
    bidPrice = bid;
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
    sb.append("BidAskTick: ");
    sb.append(Util.formatYYYYMMMDDHHSSMMM(time));
    sb.append(" bid: ").append(bidPrice);
    sb.append(" ask: ").append(askPrice);
    sb.append(" ask tick: ").append(isAskTick());
    return sb.toString();
  }

  @Override
  public TickData copyTick() {
    // Shallow copy sharing the Ticker; returns null if cloning throws.
    try {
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
