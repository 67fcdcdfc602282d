/*
 * Tick interface that supplies defaults for everything optional: quotes, sizes and volume read as
 * zero, exchange and conditions read as null, and their setters do nothing. getProperty and format
 * map property names to values and display strings, formatting prices through the ticker when one
 * is set. Ordering is by time, then by sequence, with a rule for sequences that wrap around the
 * short range. compareTo routes to compareByTime and clone routes to copy.
 */
package gfx.tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.PublicCloneable;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Tick;

/**
 * Defines information about a tick such as price, volume, bid/ask, etc.
 */
public interface MarketTick extends PublicCloneable, NonObservable, PropertyBean, Tick, Comparable {

  void reset(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time);

  @Override
  default Object getProperty(String property) {
    // An unknown property name yields null, and askSize and bidSize come back as truncated ints.
    Object value = null;
    switch (property) {
      case "price":
        value = getPrice();
        break;
      case "volume":
        value = getVolumeAsFloat();
        break;
      case "askPrice":
        value = getAskPrice();
        break;
      case "bidPrice":
        value = getBidPrice();
        break;
      case "askSize":
        value = getAskSize();
        break;
      case "bidSize":
        value = getBidSize();
        break;
      case "time":
        value = getTime();
        break;
      case "askTick":
        value = isAskTick();
        break;
      case "exchange":
        value = getExchange();
        break;
      case "exchOrderId":
        value = getExchOrderId();
        break;
      case "aggExchOrderId":
        value = getAggExchOrderId();
        break;
      case "conditions":
        value = CommonUtils.formatConditions(getConditions());
        break;
    }
    return value;
  }

  @Override
  default String format(String property) {
    // Unknown names fall through to getString, and order ids of zero are shown as an empty string.
    String value = null;
    switch (property) {
      case "time":
        value = TickFactory.formatTime(getTime());
        break;
      case "price":
        value = (getTicker() == null) ? CommonUtils.formatNumber(getPrice()) : getTicker().formatPrice(getPrice());
        break;
      case "askPrice":
        value = (getTicker() == null) ? CommonUtils.formatNumber(getAskPrice()) : getTicker().formatPrice(getAskPrice());
        break;
      case "bidPrice":
        value = (getTicker() == null) ? CommonUtils.formatNumber(getBidPrice()) : getTicker().formatPrice(getBidPrice());
        break;
      case "volume":
        // When no ticker is set, volume and both sizes pass a null instrument to the formatter.
        value = BarFactory.formatVolume(getVolumeAsFloat(), getTicker() == null ? null : getTicker().getInstrument());
        break;
      case "askSize":
        value = BarFactory.formatVolume(getAskSize(), getTicker() == null ? null : getTicker().getInstrument());
        break;
      case "bidSize":
        value = BarFactory.formatVolume(getBidSize(), getTicker() == null ? null : getTicker().getInstrument());
        break;
      case "askTick":
        value = isAskTick() ? "Y" : "N";
        break;
      case "exchOrderId":
        value = (getExchOrderId() == 0) ? "" : (getExchOrderId() + "");
        break;
      case "aggExchOrderId":
        value = (getAggExchOrderId() == 0) ? "" : (getAggExchOrderId() + "");
        break;
      case "exchange":
        value = getExchange();
        break;
      case "conditions":
        value = CommonUtils.formatConditions(getConditions());
        break;
      default:
        value = getString(property);
    }
    return value;
  }

  default boolean hasPrice() {
    return false;
  }

  default boolean hasVolume() {
    return false;
  }

  @Override
  default float getPrice(Enums.BarData data) {
    // A tick with a trade price returns it for every choice. Otherwise ASK and BID return that
    // quote, and any other choice returns the mid point rounded to 8 decimals.
    if (hasPrice()) return getPrice();
    if (data == Enums.BarData.ASK) return getAskPrice();
    if (data == Enums.BarData.BID) return getBidPrice();
    return CommonUtils.round((getAskPrice() + getBidPrice()) / 2, 8);
  }

  void setPrice(float price);

  @Override
  default int getVolume() {
    // The cast truncates toward zero, so 2.9 becomes 2.
    return (int) getVolumeAsFloat();
  }

  @Override
  default float getVolumeAsFloat() {
    return 0f;
  }

  default void setVolume(float volume) {
  }

  default boolean hasBidAsk() {
    return false;
  }

  @Override
  default float getAskPrice() {
    return 0f;
  }

  default int getAskSize() {
    return (int) getAskSizeAsFloat();
  }

  @Override
  default float getAskSizeAsFloat() {
    return 0f;
  }

  @Override
  default float getBidPrice() {
    return 0f;
  }

  default int getBidSize() {
    return (int) getBidSizeAsFloat();
  }

  @Override
  default float getBidSizeAsFloat() {
    return 0f;
  }

  default boolean hasBothSizes() {
    // Both sizes must be strictly positive.
    return getBidSizeAsFloat() > 0f && getAskSizeAsFloat() > 0f;
  }

  default float getMidPrice() {
    // Example: a bid of 99.5 and an ask of 100.0 give 99.75. Without both quotes, the trade price
    // is returned.
    if (hasBidAsk()) return CommonUtils.round((getAskPrice() + getBidPrice()) / 2, 8);
    return getPrice();
  }

  default void setBidAsk(float bidPrice, float askPrice) {
  }

  default void setQuotes(float bidPrice, float bidSize, float askPrice, float askSize) {
  }

  default long getUnsetTime() {
    return -1;
  }

  void setTime(long time);

  default String getExchange() {
    return null;
  }

  default void setExchange(String exchange) {
  }

  default String getConditions() {
    return null;
  }

  default void setConditions(String conditions) {
  }

  default long getExchOrderId() {
    return 0;
  }

  default void setExchOrderId(long exchOrderId) {
  }

  @Override
  default long getAggExchOrderId() {
    return 0;
  }

  default void setAggExchOrderId(long aggExchOrderId) {
  }

  default boolean isValid() {
    return true;
  }

  int getSequence();

  void setSequence(int sequence);

  void setAskTick(boolean askTick);

  boolean isRegularHours(boolean regular);

  /**
   * Starts from the side of the earlier tick t0. If this tick's price is higher the flag becomes
   * true, if it is lower the flag becomes false, and an equal price keeps t0's side. A null t0
   * leaves the flag unchanged.
   */
  default void updateSide(MarketTick t0) {
    if (t0 == null) return;
    boolean side = t0.isAskTick();
    float price = t0.getPrice();
    float bid = getPrice();
    if (price < bid) side = true;
    else if (price > bid) side = false;
    setAskTick(side);
  }

  Ticker getTicker();

  void setTicker(Ticker ticker);

  default int compareByTime(MarketTick t2) {
    // A null argument sorts before this tick, and ties on time fall through to the sequence.
    if (t2 == null) return 1;
    if (this == t2) return 0;
    if (getTime() < t2.getTime()) return -1;
    if (getTime() > t2.getTime()) return 1;
    // a sequence near the bottom of the short range after one near the top has wrapped around
    if (getSequence() < Short.MIN_VALUE + 200 && t2.getSequence() > Short.MAX_VALUE - 200) {
      return 1;
    }
    // Mirror case: this sequence is near the top and the other near the bottom, so this tick comes
    // first. For example, 32,700 sorts before -32,700 at the same time.
    if (getSequence() > Short.MAX_VALUE - 200 && t2.getSequence() < Short.MIN_VALUE + 200) {
      return -1;
    }
    // Outside the wrap windows, plain int order decides, and equal time and sequence compare as 0.
    if (getSequence() < t2.getSequence()) return -1;
    if (getSequence() > t2.getSequence()) return 1;
    return 0;
  }

  MarketTick copy();

  @Override
  default int compareTo(Object o) {
    // Throws ClassCastException if o is not a MarketTick.
    return compareByTime((MarketTick) o);
  }

  @Override
  default Object clone() {
    return copy();
  }
}
