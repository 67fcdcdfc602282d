/*
 * Holds one tick's trade price and volume together with the bid/ask quote around it, its time,
 * sequence number, exchange details and ticker. Both constructors set the quotes through
 * setQuotes, which also works out whether the trade hit the ask by comparing the price with the
 * bid, the ask and the midpoint. When no trade price is set, price lookups fall back to the
 * bid/ask midpoint. Trading-hours checks ask the ticker once and cache the answer. Two ticks are
 * equal only if they are the same object.
 */
package app.bars;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * Holds data for a single tick
 */
public class FullTick implements TickData {
  
  /**
   * A zero price or volume counts as absent for hasPrice and hasVolume.
   */
  private float price, volume;                        // price/volume fields;
  private long time;                            
  private int sequence = 0;
  private boolean askTick = true;
  private Ticker ticker;
  
  private float bidPrice, askPrice;
  private float bidSize, askSize;
  
  private String exchange;
  private String conditions;
  private long exchOrderId = 0;
  private long aggExchOrderId = 0;
  
  /**
   * Each cache is 0 for not yet asked, 1 for inside and 2 for outside; isInsideTradingHours fills
   * them lazily.
   */
  private byte insideHoursCache = 0, outsideHoursCache = 0;
  
  /**
   * Copies the other tick's price, quotes, time, exchange and ticker with a new volume. The ask
   * flag is worked out again from the quotes, while the sequence, conditions and order IDs keep
   * their defaults.
   */
  public FullTick(TickData tick, float volume) {
    this(tick.getPrice(),volume, tick.getBidPrice(), tick.getBidSizeAsFloat(), tick.getAskPrice(), tick.getAskSizeAsFloat(), tick.getTime());
    exchange = tick.getExchange();
    setTicker(tick.getTicker());
  }
  
  public FullTick(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
    this.price = price;
    this.volume = volume;
    this.time = time;
    // The price must be set before this call, because the ask-tick check reads it.
    setQuotes(bidPrice,bidSize,askPrice,askSize);
  }
  
  @Override
  public boolean isInsideTradingHours(boolean regHoursOnly) {
    // The first check for each mode needs a non-null ticker; later checks use the cached byte.
    if (regHoursOnly) {
      if (insideHoursCache == 0) 
        insideHoursCache = (byte)(ticker.isInsideTradingHours(time, true) ? 1 : 2);
      return insideHoursCache == 1;
    }
    else {
      if (outsideHoursCache == 0) {
        // A tick inside regular hours is treated as inside extended hours without asking the
        // ticker, and in that case outsideHoursCache stays 0.
        if (insideHoursCache == 1) return true;
        outsideHoursCache = (byte)(ticker.isInsideTradingHours(time, false) ? 1 : 2);
      }
      return outsideHoursCache == 1;
    }
  }
  
  @Override
  public boolean hasPrice() {
    return price != 0;
  }
  
  @Override
  public boolean hasVolume() {
    return volume != 0;
  }
  
  @Override
  public boolean hasBidAndAsk() {
    return bidPrice != 0 && askPrice != 0;
  }

  /**
   * Calculate the latest price.
   */
  @Override
  public float getPrice() {
    // For example, with no price, a bid of 10 and an ask of 10.5 give 10.25, rounded by the
    // ticker, or to 8 decimals when there is no ticker.
    if (price != 0) return price;
    
    if (ticker != null)
      return ticker.round((getAskPrice() + getBidPrice()) / 2f);
    else return Util.roundFloat((getAskPrice() + getBidPrice()) / 2f,8);
  }

  @Override
  public void setPrice(float price) {
    this.price = price;
  }
  
  @Override
  public float getPrice(BarData barData) {
    // PRICE returns the raw field even when it is zero; any level other than PRICE, ASK or BID
    // gives the midpoint when both quotes are nonzero, or else the raw price.
    if (barData == BarData.PRICE)
      return price;
    else if (barData == BarData.ASK) {
      return askPrice;
    }
    else if (barData == BarData.BID) {
      return bidPrice;
    }
    else {
      if (askPrice != 0f && bidPrice != 0f)
        return Util.roundFloat((askPrice + bidPrice) / 2f, 8);
      else return price;
    }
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
    return askTick;
  }

  @Override
  public void setAskTick(boolean askTick) {
    this.askTick = askTick;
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
    this.askPrice = ask;
    this.bidPrice = bid;
  }

  @Override
  public void setQuotes(float bid, float bidSize, float ask, float askSize) {
    this.bidPrice = bid;
    this.bidSize = bidSize;
    this.askPrice = ask;
    this.askSize = askSize;
    // The ask flag is worked out only when both quotes are nonzero; otherwise it keeps its
    // previous value, which starts as true. Equality with the bid is checked first, so a price
    // equal to both bid and ask marks a bid tick. For example, with a bid of 10, an ask of 10.5
    // and a price of 10.3, the price is at or above the mid of 10.25, so the tick is an ask tick.
    if (hasBidAndAsk()) {
      if (price == bidPrice) 
        askTick = false;
      else if (price >= askPrice) 
        askTick = true;
      else if (price < bidPrice) 
        askTick = false;
      else 
        askTick = price >= getMidPrice();
    }
  }
  
  /**
   * @return The exchange where a trade or quote occurred.
   */
  @Override
  public String getExchange() {
    return exchange;
  }
  
  @Override
  public void setExchange(String exchange) {
    this.exchange = exchange;
  }
  
  @Override
  public String getConditions() {
    return conditions;
  }

  @Override
  public void setConditions(String conditions) {
    this.conditions = conditions;
  }

  @Override
  public int getSequence() {
    return sequence;
  }

  @Override
  public void setSequence(int sequence) {
    this.sequence = sequence;
  }
  
  /**
   * @return The exchange assigned order ID.
   */
  @Override
  public long getExchOrderId() {
    return exchOrderId;
  }
  
  @Override
  public void setExchOrderId(long id) {
    this.exchOrderId = id;
  }
  
  @Override
  public long getAggExchOrderId() {
    return aggExchOrderId;
  }
  
  @Override
  public void setAggExchOrderId(long id) {
    this.aggExchOrderId = id;
  }
  
  @Override
  public boolean equals(Object o) {
    return this == o;
  }
  
  /**
   * Provide a copy of this tick
   */
  @Override
  public TickData copyTick() {
    // Object.clone makes a shallow copy, so the copy shares the same Ticker; any exception during
    // the copy returns null instead of being thrown.
    try {
      return (TickData)super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  public String toString() {
    return "FullTick: " + Util.formatYYYYMMMDDHHSSMMM(time) + " " + aggExchOrderId + " seq: " + sequence + " price: " + getPrice() + " vol: " + getVolumeAsFloat() +  " bid: " + bidPrice + " size: " + bidSize + " ask: " + askPrice + " size: " + askSize + " ask tick: " + isAskTick() + " exchange: " + exchange;
  }

  /**
   * Delegates so that clone and copyTick always give the same result.
   */
  @Override
  public Object clone() {
    return copyTick();
  }

}
