/*
 * Carries one trade, price and volume, together with the bid and ask quote and their sizes at that
 * moment. Each setQuotes call, including the one in the constructor, classifies the trade as ask
 * or bid side into askFlag, which setAskTick can later override. getPrice(BarData) picks trade,
 * bid, ask or a midpoint from the same fields, and trading-hours answers are cached in the tick
 * after the first lookup through its Ticker. Equality is by identity and copies are shallow
 * clones.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * This class represents ticks which have bid and ask info as well as trades to create a time series of ticks.
 */
public class BidAskPriceSizeTick implements TickData {
  private float price,volume;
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
   * price must be stored before setQuotes, since the side classification reads it.
   */
  public BidAskPriceSizeTick(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
    this.price = price;
    this.volume = volume;
    this.time = time;
    setQuotes(bidPrice, bidSize, askPrice, askSize);
  }

  /**
   * True if this tick is inside the ticker's trading hours. The result is cached
   * (0 = unknown, 1 = inside, 2 = outside).
   */
  @Override
  public boolean isInsideTradingHours(boolean regularTradingHoursOnly) {
    // The ticker must be set before the first call. A tick already known to be inside regular
    // hours is reported inside extended hours without another lookup.
    if (regularTradingHoursOnly) {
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
    return price;
  }
  @Override
  public void setPrice(float price) {
    this.price = price;
  }
  @Override
  public float getPrice(BarData barData) {
    // Any other BarData, null included, gets the midpoint rounded to 8 decimals, e.g. bid 10.0 and
    // ask 10.25 give 10.125; if either quote is 0 the trade price is used instead.
    if (barData == BarData.PRICE) return price;
    if (barData == BarData.ASK) return askPrice;
    if (barData == BarData.BID) return bidPrice;
    if (askPrice == 0.0f || bidPrice == 0.0f)
      return price;
    return Util.roundFloat((askPrice+bidPrice)/2.0f, 8);
  }
  
  @Override
  public float getVolumeAsFloat() {
    return volume;
  }
  @Override
  public void setVolume(float volume) {
    this.volume = volume;
  }

  @Override
  public boolean hasPrice() {
    return true;
  }

  @Override
  public boolean hasVolume() {
    return true;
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
  public void setAskTick(boolean ask) {
    this.askFlag = ask;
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
  public int getSequence() {
    return sequence;
  }
  @Override
  public void setSequence(int sequence) {
    this.sequence = sequence;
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
  public boolean hasBidAndAsk() {
    return true;
  }

  @Override
  public void setBidAsk(float bid, float ask) {
    // Replaces the quotes without reclassifying the trade side; setPrice likewise leaves askFlag
    // as it was.
    askPrice = ask;
    bidPrice = bid;
  }

  @Override
  public void setQuotes(float bid, float bidSize, float ask, float askSize) {
    askPrice = ask;
    this.askSize = askSize;
    bidPrice = bid;
    this.bidSize = bidSize;
    // Checks run in order, so a price equal to both quotes counts as bid side. With bid 10.0 and
    // ask 10.4, a price of 10.0 or 9.9 is bid side and 10.4 or 10.5 ask side; with both quotes 0
    // and price 5 it is ask side. Only prices strictly inside the spread are compared with
    // getMidPrice().
    if (price == bidPrice)
      askFlag = false;
    else if (price == askPrice)
      askFlag = true;
    else if (price > askPrice)
      askFlag = true;
    else if (price < bidPrice)
      askFlag = false;
    else
      askFlag = price >= getMidPrice();
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BidAskPriceSizeTick: ");
    sb.append(Util.formatYYYYMMMDDHHSSMMM(time)).append(" ").append("price: ").append(getPrice()).append(" vol: ").append(getVolumeAsFloat());
    sb.append(" bid: ").append(bidPrice).append(" size: ").append(bidSize);
    sb.append(" ask: ").append(askPrice).append(" size: ").append(askSize);
    sb.append(" ask tick: ").append(isAskTick());
    return sb.toString();
  }

  @Override
  public TickData copyTick() {
    // Object.clone copies every field, cached trading-hours states included, and shares the Ticker
    // reference; any exception yields null.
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
