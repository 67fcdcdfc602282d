package app.bars;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

/**
 * Default methods describe a tick with no quotes, price or volume; implementations override what
 * they store.
 */
public interface TickData extends Identifiable, NonObservable, PropertyBean, Tick, Comparable {
  @Override
  default Object getProperty(String key) {
    Object result;
    switch (key) {
      // Keys follow the property names; unknown keys give null.
      case "price": result = getPrice(); break;
      case "volume": result = getVolumeAsFloat(); break;
      case "askPrice": result = getAskPrice(); break;
      case "bidPrice": result = getBidPrice(); break;
      case "askSize": result = getAskSize(); break;
      case "bidSize": result = getBidSize(); break;
      case "time": result = getTime(); break;
      case "askTick": result = isAskTick(); break;
      case "exchange": result = getExchange(); break;
      case "exchOrderId": result = getExchOrderId(); break;
      case "aggExchOrderId": result = getAggExchOrderId(); break;
      case "conditions": result = getConditions(); break;
      default:
        result = null;
    }
    return result;
  }

  @Override
  default public String format(String attrKey) {
    String result;
    switch (attrKey) {
      // Price fields use the ticker's formatting when a ticker is set, otherwise generic float
      // formatting.
      case "time": result = TimeFormat.formatTime(getTime()); break;
      case "price": result = getTicker() == null ? Util.formatFloat(getPrice())
          : getTicker().formatPrice(getPrice()); break;
      case "askPrice": result = getTicker() == null ? Util.formatFloat(getAskPrice())
          : getTicker().formatPrice(getAskPrice()); break;
      case "bidPrice": result = getTicker() == null ? Util.formatFloat(getBidPrice())
          : getTicker().formatPrice(getBidPrice()); break;
      case "volume": result = ChartUtil.formatVolume(getVolumeAsFloat(), getTicker() == null ? null : getTicker().getInstrument()); break;
      case "askSize": result = ChartUtil.formatVolume(getAskSize(), getTicker() == null ? null : getTicker().getInstrument()); break;
      case "bidSize": result = ChartUtil.formatVolume(getBidSize(), getTicker() == null ? null : getTicker().getInstrument()); break;
      case "askTick": result = isAskTick() ? "Y" : "N"; break;
      // A zero order id is shown as an empty string.
      case "exchOrderId": result = getExchOrderId() == 0 ? "" : ""+getExchOrderId(); break;
      case "aggExchOrderId": result = getAggExchOrderId() == 0 ? "" : ""+getAggExchOrderId(); break;
      case "exchange": result = getExchange(); break;
      case "conditions": result = getConditions(); break;
      default:
        // Unknown keys are delegated to getString.
        result = getString(attrKey);
    }
    return result;
  }

  /**
   * A tick with a trade price always returns it, whatever BarData is asked for.
   */
  @Override
  public default float getPrice(BarData barData) {
    if (hasPrice()) return getPrice();
    else if (barData == BarData.ASK) {
      return getAskPrice();
    }
    else if (barData == BarData.BID) {
      return getBidPrice();
    }
    else {
      return Util.roundFloat((getAskPrice() + getBidPrice()) / 2f, 8);
    }
  }

  void setPrice(float price);
  
  /**
   * The volume at current price.
   */
  @Override
  public default int getVolume() {
    // Truncates toward zero, e.g. 2.9 becomes 2.
    return (int)getVolumeAsFloat();
  }
  
  /**
   * The volume at current price.
   */
  @Override
  public default float getVolumeAsFloat() {
    return 0f;
  }

  /**
   * Sets the volume at the time of this tick.
   */
  public default void setVolume(float volume) {}

  @Override
  public default float getAskPrice() {
    return 0f;
  }

  /**
   * @return The size available at the current ask price.
   */
  public default int getAskSize() {
    return (int)getAskSizeAsFloat();
  }
  
  /**
   * @return The size available at the current ask price.
   */
  @Override
  public default float getAskSizeAsFloat() {
    return 0f;
  }

  @Override
  public default float getBidPrice() {
    return 0f;
  }

  /**
   * @return The size available at the current bid price.
   */
  public default int getBidSize() {
    return (int)getBidSizeAsFloat();
  }
  
  /**
   * @return The size available at the current bid price.
   */
  @Override
  public default float getBidSizeAsFloat() {
    return 0f;
  }

  /**
   * Midpoint is rounded to 8 decimals; without both quotes it falls back to getPrice.
   */
  public default float getMidPrice() {
    if (hasBidAndAsk())
      return Util.roundFloat((getAskPrice() + getBidPrice()) / 2f, 8);
    
    return getPrice();
  }

  void setTime(long time);

  /**
   * @return The exchange where a trade or quote occurred.
   */
  public default String getExchange() {
    return null;
  }

  public default void setExchange(String exchangeId) {}

  /**
   * @return The trade or quote condition
   */
  public default String getConditions() {
    return null;
  }
  
  /**
   * Sets the trade or quote condition
   */
  public default void setConditions(String conditions) {}
  
  /**
   * @return The exchange assigned order ID.
   */
  public default long getExchOrderId() {
    return 0;
  }
  
  /**
   * Set the exchange assigned order ID.
   */
  public default void setExchOrderId(long id) {}
  
  @Override
  public default long getAggExchOrderId() {
    return 0;
  }
  
  public default void setAggExchOrderId(long id) {}
  

  /**
   * Can be overridden.  Indicates if this is a valid tick.
   */
  public default boolean isValid() {
    return true;
  }

  /**
   * Indicate true if this is an ask tick.  Ask ticks happen when the price >= the current ask.
   */
  void setAskTick(boolean isAsk);
  
  /**
   * Select whether to consider only regular trading hours
   */
  boolean isInsideTradingHours(boolean regular);

  /**
   * Derives the ask tick flag from the price change since the previous tick.
   */
  public default void updateAskTick(TickData prevTick) {
    // Equal prices keep the previous tick's flag; only a rise or fall changes it.
    if (prevTick == null) return;
    boolean ask = prevTick.isAskTick();
    float prevPrice = prevTick.getPrice();
    float currentPrice = getPrice();
    if (prevPrice < currentPrice) 
      ask = true;
    else if (prevPrice > currentPrice) 
      ask = false;
    setAskTick(ask);
  }
  
  public Ticker getTicker();
  
  public void setTicker(Ticker ticker);
  
  /**
   * @return true if this tick contains both a bid and ask price 
   */
  public default boolean hasBidAndAsk() {
    return false;
  }
  
  /**
   * @return true if this tick contains both a bid and ask size
   */
  public default boolean hasBidAndAskSize() {
    // Both sizes must be strictly positive.
    return getBidSizeAsFloat() > 0f && getAskSizeAsFloat() > 0f;
  }
  
  /**
   * @return true if this tick contains a price, false if only a bid/ask
   */
  public default boolean hasPrice() {
    return false;
  }
  
  /**
   * @return true if this tick contains a volume
   */
  public default boolean hasVolume() {
    return false;
  }

  /**
   * Set the bid/ask quotes on the tick.
   * 
   * @param bid the bid price.
   * @param bidSize the bid size.
   * @param ask the ask price.
   * @param askSize the ask size.
   */
  public default void setQuotes(float bid, float bidSize, float ask, float askSize) {}

  /**
   * Sets the bid and ask prices in the TickData object.
   * @param bid the bid price
   * @param ask the ask price
   */
  public default void setBidAsk(float bid, float ask) {
  }
  
  /**
   * The sequence number, used to order ticks that have the same time.
   */
  public int getSequence();

  public void setSequence(int seq);
  
  /**
   * Can be used to define a specific id for a tick, -1 if none.
   */
  public default long getTickId() {
    return -1;
  }
  
  /**
   * Compares ticks by time and, for ticks with the same time, by sequence.
   * A sequence that wrapped around from a large positive to a large negative value
   * sorts after the other tick.
   * 
   * @param other the other tick
   * @return -1, 0, 1
   */
  public default int compareTicks(TickData other) {
    if (other == null) return 1;
    if (this == other) return 0;
    if (this.getTime() < other.getTime()) return -1;
    if (this.getTime() > other.getTime()) return 1;
    
    // a sequence that wrapped around sorts after the other tick
    
    if (this.getSequence() < -32568 && other.getSequence() > 32567)
      return 1;
    if (this.getSequence() > 32567 && other.getSequence() < -32568)
      return -1;
    
    // if both have the same time then we have to compare by sequence #
    if (this.getSequence() < other.getSequence())
      return -1;
    if (this.getSequence() > other.getSequence())
      return 1;
    
    return 0;
  }

  public TickData copyTick();
  
  /**
   * Throws ClassCastException for non-TickData arguments.
   */
  @Override
  public default int compareTo(Object other) { return compareTicks((TickData)other); }

  public default Object clone() {
    return copyTick();
  }
 
}
