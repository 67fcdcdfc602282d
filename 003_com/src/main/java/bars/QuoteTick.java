/*
 * Defines a market tick, a quote and/or a trade, with default methods so each implementation
 * overrides only the fields it carries. Getters default to zero or null and many setters do
 * nothing. Generic name-based access (getProperty for raw values, format for display strings) lets
 * callers read ticks without knowing the concrete type. Ticks are ordered by time, then by a
 * sequence number that may wrap around, and are copied through copyTick, which clone also uses.
 */
package bars;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

public interface QuoteTick extends ListContainer, com.melsanex.platform.databean.NonObservable, com.melsanex.platform.databean.PropertyBean, Tick, Comparable {

  @Override
  default Object getProperty(String name) {
    // Returns boxed raw values; an unknown name gives null. Only conditions are turned into a
    // string here.
    switch(name) {
      case "price": return getPrice();
      case "volume": return getVolumeAsFloat();
      case "askPrice": return getAskPrice();
      case "bidPrice": return getBidPrice();
      case "askSize": return getAskSize();
      case "bidSize": return getBidSize();
      case "time": return getTime();
      case "askTick": return isAskTick();
      case "exchange": return getExchange();
      case "exchOrderId": return getExchOrderId();
      case "aggExchOrderId": return getAggExchOrderId();
      case "conditions": return CommonUtil.formatConditions(getConditions());
      default: return null;
    }
  }

  @Override
  default String format(String name) {
    // Prices go through the ticker's formatPrice when a ticker is set, otherwise through a generic
    // number format. Sizes are formatted against the ticker's instrument, or null without a
    // ticker. Order ids of 0 show as an empty string, and unknown names fall back to getString.
    switch(name) {
      case "time": return BarFactory.formatTime(getTime());
      case "price": return getTicker()==null?CommonUtil.formatNumber(getPrice()):getTicker().formatPrice(getPrice());
      case "askPrice": return getTicker()==null?CommonUtil.formatNumber(getAskPrice()):getTicker().formatPrice(getAskPrice());
      case "bidPrice": return getTicker()==null?CommonUtil.formatNumber(getBidPrice()):getTicker().formatPrice(getBidPrice());
      case "volume": return TimeFormat.formatSize(getVolumeAsFloat(), getTicker()==null?null:getTicker().getInstrument());
      case "askSize": return TimeFormat.formatSize(getAskSize(), getTicker()==null?null:getTicker().getInstrument());
      case "bidSize": return TimeFormat.formatSize(getBidSize(), getTicker()==null?null:getTicker().getInstrument());
      case "askTick": return isAskTick()?"Y":"N";
      case "exchOrderId": return getExchOrderId()==0?"":""+getExchOrderId();
      case "aggExchOrderId": return getAggExchOrderId()==0?"":""+getAggExchOrderId();
      case "exchange": return getExchange();
      case "conditions": return CommonUtil.formatConditions(getConditions());
      default: return getString(name);
    }
  }

  @Override
  default float getPrice(BarData data) {
    // Start ticks always report their own price. ASK and BID pick that side, and any other BarData
    // gives the midpoint rounded to 8 places; for example, ask 10.5 and bid 10.25 give 10.375.
    if (isStart()) return getPrice();
    if (data==BarData.ASK) return getAskPrice();
    if (data==BarData.BID) return getBidPrice();
    return CommonUtil.round((getAskPrice()+getBidPrice())/2, 8);
  }

  void setPrice(float price);

  /** The volume for the tick as an integer. So up to 2,147,483,647 contracts */
  @Override
  default int getVolume() { return (int)getVolumeAsFloat(); }

  /** The volume for the tick as a float */
  @Override
  default float getVolumeAsFloat() { return 0f; }
  /**
   * A no-op by default, so volume only changes on implementations that override it.
   */
  default void setVolume(float vol) {  }

  @Override
  default float getAskPrice() { return 0f; }

  /**
   * The cast truncates toward zero, so an ask size of 2.9 gives 2.
   */
  default int getAskSize() { return (int)getAskSizeAsFloat(); }
  @Override
  default float getAskSizeAsFloat() { return 0f; }

  @Override
  default float getBidPrice() { return 0f; }

  default int getBidSize() { return (int)getBidSizeAsFloat(); }

  @Override
  default float getBidSizeAsFloat() { return 0f; }

   /**
    * Uses the same 8-place rounded midpoint as getPrice only when isMidPrice is true; by default
    * that is false, so the plain price is returned.
    */
   default float getMidOrPrice() {
    return isMidPrice()?CommonUtil.round((getAskPrice()+getBidPrice())/2, 8):getPrice();
  }

  void setTime(long time);

  default String getExchange() { return null; }
  default void setExchange(String exchange) { }

  default String getConditions() { return null; }
  default void setConditions(String value) {  }

  default long getExchOrderId() { return 0; }

  default void setExchOrderId(long id) { }

  @Override
  default long getAggExchOrderId() { return 0; }

  default void setAggExchOrderId(long id) { }

  default boolean isValid() {
    return true;
  }

  void setAskTick(boolean x);

  boolean setAskTickFlag(boolean x);

  /**
   * A null previous tick leaves the flag untouched. A rise in price sets the ask flag, a fall
   * clears it, and an equal price inherits the previous tick's flag. For example, 100 followed by
   * 100.25 gives true.
   */
  default void copyTickDirection(QuoteTick previousTick) {
    if (previousTick==null) return;
    boolean askFlag = previousTick.isAskTick();
    float previousPrice = previousTick.getPrice();
    float price = getPrice();
    if (previousPrice<price) askFlag=true;
    else if (previousPrice>price) askFlag=false;

    setAskTick(askFlag);
  }

  /** Metadata about the ticker represented by this bar */
  Ticker getTicker();

  void setTicker(Ticker ticker);

  default boolean isMidPrice() { return false; }


  /**
   * Both sides must be strictly positive; one empty side makes it false.
   */
  default boolean hasSize() {
    return getBidSizeAsFloat()>0 && getAskSizeAsFloat()>0;
  }

  default boolean isStart() { return false; }

  default boolean isEnd() { return false; }

  default void setRange(float high, float low, float open, float close) { }

  default void setBidAsk(float bid, float ask) { }

  int getSequence();

  void setSequence(int sequence);

  /**
   * Returns -1 unless an implementation overrides it.
   */
  default long getStartTimeOverride() {
    return -1;
  }

  /**
   * A null argument sorts before this tick. Ticks are compared by time first, then by sequence
   * number.
   */
  default int compareTicks(QuoteTick o2) {
    if (o2 == null) return 1;
    if (this == o2) return 0;
    if (getTime()<o2.getTime()) return -1;
    if (getTime()>o2.getTime()) return 1;
    // Sequences within 200 of the Short bounds are treated as wrapped. For example, -32760 against
    // 32760 returns 1, so the wrapped low value counts as later.
    if (getSequence()<Short.MIN_VALUE+200 && o2.getSequence()>Short.MAX_VALUE-200) return 1; // handle sequence roll
    if (getSequence()>Short.MAX_VALUE-200 && o2.getSequence()<Short.MIN_VALUE+200) return -1;
    if (getSequence()<o2.getSequence()) return -1;
    if (getSequence()>o2.getSequence()) return 1;
    return 0;
  }

  QuoteTick copyTick();

  @Override
  default int compareTo(Object o2) {
    // The cast throws ClassCastException when the argument is not a QuoteTick.
    return compareTicks((QuoteTick)o2);
  }

  /**
   * Delegates to copyTick rather than to Object.clone.
   */
  default Object clone() {
    return copyTick();
  }


}
