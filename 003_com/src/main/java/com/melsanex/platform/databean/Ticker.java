/*
 * Defines the market view of one instrument: quotes and depth book, session and long-range
 * statistics, property-change notification, and queries over stored ticks and bars. Default
 * methods are built from the abstract getters, for example calcOpenPL from getCurrentPrice plus
 * the instrument's P&L and currency conversion, and notifyProperties from each statistic getter
 * and the notify overloads. isReplay defaults to false and getCurrentTime reads AccountService;
 * implementations may override both.
 */
package com.melsanex.platform.databean;

import bars.QuoteTick;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DomListener;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import dom.DomOptions;
import app.bars.DataFeed;

import java.util.List;

public interface Ticker extends Destroyable, PropertyBean, Instrument
{
  public MWInstrument getInstrument();

  public PriceBook getDepthBook();
  public void addDepthListener(DomListener listener);
  public void removeDepthListener(DomListener listener);

  public String getSymbolDisplay();

  /**
   * Uses PropertyBean's default formatting for plain numbers, while formatPrice below uses the
   * instrument's own price formatting.
   */
  @Override
  default String format(float value)
  {
    return PropertyBean.super.format(value);
  }

  @Override
  default String format(double value)
  {
    return PropertyBean.super.format(value);
  }
  
  @Override
  default String formatPrice(float value)
  {
    return getInstrument().formatPrice(value);
  }
  
  default String getRateId()
  {
    // Returns the rate id of the LiveTicker found for this ticker's instrument, so the value comes
    // from that live ticker rather than from this object.
    return LiveTicker.get(getInstrument()).getRateId();
  }

  public void addListenerFirst(TickOperation operation);
  public void addTickListener(DomOptions o);
  public void removeTickListener(DomOptions o);

  default boolean isReplay()
  {
    return false;
  }

  default long getCurrentTime()
  {
    return AccountService.getCurrentTime();
  }

  public float getChangePer();
  
  public float getInvChange();
  public float getInvChangePer();
  
  public float getDayVolume();
  public float getDayRange();
  public float getDayRangePercent();
  public float getPercentOffOpen();
  public float getPercentOffHigh();
  public float getPercentOffLow();

  public float getHighCalendarYear();
  public float getLowCalendarYear();
  public float getHigh52Week();
  public float getLow52Week();
  public float getHigh26Week();
  public float getLow26Week();
  public float getHigh13Week();
  public float getLow13Week();
  public float getHighPrevDay();
  public float getLowPrevDay();
  
  public float getSettlement();
 
  public long getLastUpdate(String field);
  public float getCurrentPrice(float size);
  public default double calcOpenPL(float size, float entry, String currency)
  {
    // Prices the position at getCurrentPrice(size); when the instrument rejects that price as
    // invalid the P&L is 0, and the result is converted into the requested currency.
    float price=this.getCurrentPrice(size);
    MWInstrument ins = this.getInstrument();
    double val = ins.isValueValid(price)?ins.calcPnL(entry, price, size):0.0;
    return ins.convertTo(val, currency);
  }

  public default float getMidOrLast()
  {
    float value=this.getLastPrice();
    // Falls back to the midpoint only when the last price is exactly 0.
    if(value==0) value=this.getMidpoint();
    return value;
  }

  public VolumeProfile getVolumeProfile(boolean useFullDay);

  public default void notifyProperties()
  {
    // Fires each tracked property with a placeholder old value, 0 for session values, so listeners
    // receive every current value at once.
    notify("close", 0f, getPreviousClose());
    notify("open", 0f, getOpen());
    notify("high", 0f, getHigh());
    notify("low", 0f, getLow());
    notify("dayVolume", 0f, getDayVolume());
    notify("lastPrice", 0f, getLastPrice());
    notify("lastSize", 0, getLastSize());
    notify("lastTimestamp", 0l, getLastTimestamp());
    notify("bidPrice", 0f, getBidPrice());
    notify("bidSize", 0, getBidSize());
    notify("askPrice", 0f, getAskPrice());
    notify("askSize", 0, getAskSize());
    notify("midpoint", 0f, getMidpoint());
    notify("change", 0f, getChange());
    notify("changePer", 0f, getChangePer());
    
    //Inverse change and change per
    notify("invChange", 0f, getInvChange());
    notify("invChangePer", 0f, getInvChangePer());
    
    // Long running properties
    notify("settlement", 0f, getSettlement());
    
    // Long-range highs and lows pass -1 as the old value instead of 0, so a current value of 0
    // still differs from the old value passed.
    notify("low13Week", -1f, getLow13Week());
    notify("high13Week", -1f, getHigh13Week());
    notify("low26Week", -1f, getLow26Week());
    notify("high26Week", -1f, getHigh26Week());
    notify("low52Week", -1f, getLow52Week());
    notify("high52Week", -1f, getHigh52Week());
    notify("lowCalendarYear", -1f, getLowCalendarYear());
    notify("highCalendarYear", -1f, getHighCalendarYear());
  }

  /**
   * The literal passed as the old value, 0, 0f or 0l, together with the getter's return type,
   * selects which overload notifyProperties calls.
   */
  public void notify(String name, double old, double cur);
  public void notify(String name, float old, float cur);
  public void notify(String name, int old, int cur);
  public void notify(String name, long old, long cur);

  public List getTicksByCount(long startTime, int count, boolean reverse);
  /**
   * Streams ticks to the listener one by one, where getTicksByCount returns them as a list.
   */
  public void forEachTick(long startTime, long endTime, boolean limits, boolean firstNonNull, boolean reverse, TickOperation listener, DataFeed feed);
  public void forEachBar(long startTime, long endTime, BarSize size, boolean reverse, BarOperation listener, DataFeed feed);
  public List getBars(long startTime, long endTime, BarSize size, boolean reverse, DataFeed feed);
  public List getBars(long startTime, int count, BarSize size, boolean reverse, DataFeed feed);

  public QuoteTick getLastTick();
}
