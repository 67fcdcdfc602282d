/*
 * Carries one trade, price and volume, with the bid and ask prices quoted at that moment but no
 * quote sizes. The constructor and every setQuotes call derive askFlag from where the price sits
 * against the quotes, and getPrice(BarData) returns the trade, bid, ask or a midpoint.
 * Trading-hours lookups go through the Ticker once per mode and are cached in the tick. Equality
 * is by identity and copies are shallow clones.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * This class represents ticks which have bid and ask info as well as trades to create a time series of ticks.
 */
public class BidAskPriceTick implements TickData {
  private float price,volume;
  private long time;
  private int sequence=0;
  private boolean askFlag = true;
  private Ticker ticker;
  
  private float bidPrice;
  private float askPrice;
  private byte regularHoursState=0;
  private byte extendedHoursState=0;
  
  
  public BidAskPriceTick(float price, float volume, float bid, float ask, long time) {
    this.price = price;
    this.volume = volume;
    this.time = time;
    // The quotes are set, and the tick side classified, as setQuotes does.
    setQuotes(bid, 0, ask, 0);
  }

  /**
   * True if this tick is inside the ticker's trading hours. The result is cached
   * (0 = unknown, 1 = inside, 2 = outside).
   */
  @Override
  public boolean isInsideTradingHours(boolean regularTradingHoursOnly) {
    if (regularTradingHoursOnly) {
      // Requires the ticker to be set; the extended-hours check reuses a cached
      // inside-regular-hours result as inside.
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
    return true;
  }

  @Override
  public boolean hasVolume() {
    return true;
  }
  
  @Override
  public boolean hasBidAndAsk() {
    return true;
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
    if (barData == BarData.PRICE) return price;
    if (barData == BarData.ASK) return askPrice;
    if (barData == BarData.BID) return bidPrice;
    // Other BarData values, null included, get the midpoint rounded to 8 decimals, such as 10.125
    // for bid 10.0 and ask 10.25, unless a quote is 0, which falls back to the trade price.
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
  public void setBidAsk(float bid, float ask) {
    // Does not reclassify the trade side, unlike setQuotes.
    askPrice = ask;
    bidPrice = bid;
  }

  @Override
  public void setQuotes(float bid, float bidSize, float ask, float askSize) {
    // The size arguments are ignored, as this tick stores none.
    askPrice = ask;
    bidPrice = bid;
    // Price equal to bid is tested first, so a price equal to both quotes is bid side; anything at
    // or above ask is ask side and below bid is bid side. With bid 10.0 and ask 10.4, price 10.4
    // is ask side; only prices strictly inside the spread are compared with getMidPrice().
    if (price == bidPrice)
      askFlag = false;
    else if (price >= askPrice)
      askFlag = true;
    else if (price < bidPrice)
      askFlag = false;
    else
      askFlag = price >= getMidPrice();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BidAskPriceTick: ");
    sb.append(Util.formatYYYYMMMDDHHSSMMM(time)).append(" ").append("price: ").append(getPrice()).append(" vol: ").append(getVolumeAsFloat());
    sb.append(" bid: ").append(bidPrice);
    sb.append(" ask: ").append(askPrice);
    sb.append(" ask tick: ").append(isAskTick());
    return sb.toString();
  }

  @Override
  public TickData copyTick() {
    try {
      // Shallow copy sharing the Ticker and keeping cached trading-hours states; returns null if
      // cloning throws.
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
