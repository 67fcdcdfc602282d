/*
 * Mutable tick that holds a trade price and volume, bid and ask prices and sizes, exchange details
 * and cached trading-hours answers. Both constructors go through reset, which clears every
 * optional field and then calls setQuotes. That way the ask-side flag is derived from the price
 * against the quotes whenever both quotes are non-zero. isRegularHours asks the ticker lazily and
 * keeps its answer in two byte states until the next reset. getPrice falls back to the bid/ask mid
 * point when no trade price is set.
 */
package gfx.tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums;

import java.math.BigDecimal;

/**
 * A tick holding the trade price and volume together with the bid/ask quotes and related details.
 */
public class FullTick implements MarketTick {
  private float price, volume;
  private long time;
  private int sequence = 0;
  private boolean askTick = true;
  private Ticker ticker;
  private float bidPrice, askPrice, bidSize, askSize;
  private String exchange, conditions;
  private long exchOrderId = 0, aggExchOrderId = 0;
  /**
   * Cached trading-hours answers: 0 means not yet computed, 1 means inside and 2 means outside;
   * reset returns both to 0.
   */
  private byte regularHoursState = 0, allHoursState = 0;
  private static final BigDecimal TWO = BigDecimal.valueOf(2);

  /**
   * Copies the price, quotes and time from another tick but takes a new volume. Exchange and
   * ticker are assigned after the delegated constructor because reset sets exchange to null.
   * Sequence, conditions and order ids are not copied and keep their reset values.
   */
  public FullTick(MarketTick t, float volume) {
    this(t.getPrice(), volume, t.getBidPrice(), t.getBidSizeAsFloat(), t.getAskPrice(), t.getAskSizeAsFloat(), t.getTime());
    exchange = t.getExchange();
    setTicker(t.getTicker());
  }

  public FullTick(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
    reset(price, volume, bidPrice, bidSize, askPrice, askSize, time);
  }

  @Override
  public void reset(float price, float volume, float bidPrice, float bidSize, float askPrice, float askSize, long time) {
    this.price = price;
    this.volume = volume;
    this.time = time;
    sequence = 0;
    askTick = true;
    regularHoursState = allHoursState = 0;
    aggExchOrderId = exchOrderId = 0;
    exchange = conditions = null;
    setQuotes(bidPrice, bidSize, askPrice, askSize);
  }

  @Override
  public boolean isRegularHours(boolean regular) {
    // The ticker is asked at most once for each state until reset. setTime does not clear these
    // cached states, and a ticker must be set before the first call.
    if (regular) {
      if (regularHoursState == 0)
        regularHoursState = ticker.isInsideTradingHours(time, true) ? (byte) 1 : (byte) 2;
      return regularHoursState == 1;
    }
    else {
      if (allHoursState == 0) {
        // A tick already known to be inside regular hours counts as inside all hours without
        // asking the ticker, and allHoursState then stays 0.
        if (regularHoursState == 1) return true;
        allHoursState = ticker.isInsideTradingHours(time, false) ? (byte) 1 : (byte) 2;
      }
      return allHoursState == 1;
    }
  }

  @Override
  public boolean hasPrice() {
    return price != 0f;
  }

  @Override
  public boolean hasVolume() {
    return volume != 0f;
  }

  @Override
  public boolean hasBidAsk() {
    return bidPrice != 0f && askPrice != 0f;
  }

  /**
   * Returns the last trade price. If no trade price is available, the mid point of the current
   * bid and ask is returned, rounded by the ticker when one is set.
   *
   * @return the trade price
   */
  @Override
  public float getPrice() {
    if (price != 0) return price;
    if (ticker != null) {
      return ticker.round((getAskPrice() + getBidPrice()) / 2);
    }
    else {
      // Without a ticker, a bid of 10.4 and an ask of 10.6 give 10.5, rounded to 8 decimals.
      return CommonUtils.round((getAskPrice() + getBidPrice()) / 2, 8);
    }
  }

  @Override
  public void setPrice(float price) {
    this.price = price;
  }

  @Override
  public float getPrice(Enums.BarData data) {
    // Unlike getPrice(), PRICE returns the stored price even when it is zero. Any other choice
    // gives the mid point rounded to 8 decimals, not by the ticker, or the raw price when either
    // quote is zero.
    if (data == Enums.BarData.PRICE) return price;
    if (data == Enums.BarData.ASK) return askPrice;
    if (data == Enums.BarData.BID) return bidPrice;
    if (askPrice == 0f || bidPrice == 0f) return price;
    return CommonUtils.round((askPrice + bidPrice) / 2, 8);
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
  public void setBidAsk(float bidPrice, float askPrice) {
    // Unlike setQuotes, this leaves the sizes and the askTick flag untouched.
    this.askPrice = askPrice;
    this.bidPrice = bidPrice;
  }

  @Override
  public void setQuotes(float bidPrice, float bidSize, float askPrice, float askSize) {
    this.bidPrice = bidPrice;
    this.bidSize = bidSize;
    this.askPrice = askPrice;
    this.askSize = askSize;
    // The ask-side flag is recomputed only when both quotes are non-zero; otherwise the previous
    // flag is kept.
    if (hasBidAsk()) {
      askTick = isAskTrade(price, this.bidPrice, this.askPrice);
    }
  }

  /**
   * Decides whether a trade counts as an ask trade. A trade at the bid is not one and a trade at
   * or above the ask is; in between, it is one when it is at or above the mid point of bid and ask.
   *
   * @param price trade price
   * @param bid bid
   * @param ask ask
   * @return is ask trade
   */
  public static boolean isAskTrade(float price, float bid, float ask) {
    // The bid test runs first, so when bid equals ask a trade at that price counts as a bid trade.
    if (price == bid) return false;
    if (price >= ask) return true;
    // in between
    if (price < bid) return false;

    // A non-finite quote or a NaN price skips the error-margin test, because the ulp terms would
    // be infinite or NaN. The float mid point rounded to 8 decimals decides instead.
    if (!(Float.isFinite(bid) && Float.isFinite(ask))
            || Float.isNaN(price)) return price >= CommonUtils.round((ask + bid) / 2, 8);

    // Use high precision floating-point comparison to avoid rounding errors.
    double twicePrice = 2 * (double) price;
    // Doubling the price and comparing it with bid plus ask in double precision avoids rounding a
    // float division by two.
    double sum = (double) bid + ask;
    // The margin is half of one float ulp of each quote, plus one ulp of the price. Outside the
    // margin the double comparison is decisive; inside it the exact decimal comparison below
    // decides.
    double errorMargin = (Math.ulp(bid) + Math.ulp(ask)) / 2 + Math.ulp(price);
    if (twicePrice > sum + errorMargin) return true;
    if (twicePrice < sum - errorMargin) return false;

    // Still uncertain? Do a BigDecimal comparison.
    return new BigDecimal(Float.toString(price)).multiply(TWO)
            .compareTo(new BigDecimal(Float.toString(bid)).add(new BigDecimal(Float.toString(ask)))) >= 0;
  }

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

  @Override
  public long getExchOrderId() {
    return exchOrderId;
  }

  @Override
  public void setExchOrderId(long exchOrderId) {
    this.exchOrderId = exchOrderId;
  }

  @Override
  public long getAggExchOrderId() {
    return aggExchOrderId;
  }

  @Override
  public void setAggExchOrderId(long aggExchOrderId) {
    this.aggExchOrderId = aggExchOrderId;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is identity, which matches the identity hashCode inherited from Object.
    return this == o;
  }

  @Override
  public MarketTick copy() {
    // Delegates to Object.clone, which copies fields shallowly, so the ticker and strings are
    // shared. If cloning throws, the exception is swallowed and null is returned.
    try {
      return (MarketTick) super.clone();
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public String toString() {
    // Uses getPrice(), so a tick without a trade price prints the mid point.
    return "FullTick: " + CommonUtils.formatTime(time)
            + " " + aggExchOrderId + " seq: " + sequence
            + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " bid: " + bidPrice + " size: " + bidSize + " ask: " + askPrice + " size: " + askSize
            + " ask tick: " + isAskTick() + " exchange: " + exchange;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
