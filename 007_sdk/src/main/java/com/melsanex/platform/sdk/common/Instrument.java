package com.melsanex.platform.sdk.common;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TimeZone;

/**
 * Provides access to properties and real time and historical market data associated with a particular product.
 */
public interface Instrument {
  /** Returns the associated underlying instrument if applicable */
  public String getUnderlying();

  /** Returns the ticker symbol */
  public String getSymbol();

  /** Returns the symbol used by the exchange (which in some cases is different from the standard symbol) */
  public String getExchangeSymbol();

  /** Return the type of instrument */
  public Enums.InstrumentType getType();

 /** Returns the Service that can be used to submit orders to trade this Instrument */
  public Enums.Service getBroker();

  /** Returns the Service that provides access to data for this Instrument */
  public Enums.Service getDataSource();

  /** Rounds the value to the nearest valid price based on this Instrument's minimum tick increment */
  public float round(float value);

  /** Rounds the value to the nearest valid price based on this Instrument's minimum tick increment */
  public double round(double value);

  /** Formats the price for display purposes */
  public String format(float value);

  /** Formats the price for display purposes */
  public String format(double value);

  /** Returns the default trade quantity for this Instrument */
  public int getDefaultQuantity();

  /** Returns the default trade quantity for this Instrument */
  public float getDefaultQuantityAsFloat();

  /** Returns the minimum quantity increment */
  public float getQuantityInc();

  /** Returns the minimum price change without rounding to the nearest tick */
  public double getPointSize();

  /** Returns the value of a single point price change  */
  public double getPointValue();

  /** Returns the minimum tick increment not including any rounding  */
  public double getTickSize();

  /** Returns the profit or loss that results from buying/selling the given qty at the specified price */
  public double calcPnL(double price, int qty);
  /**
   * This overload takes a fractional quantity, for instruments whose quantity increment is below
   * 1.
   */
  public double calcPnL(double price, float qty);

  /** Returns the commissions that will be charged for the given trade quantity */
  public double calcCommission(int qty);
  /**
   * This overload takes a fractional quantity and otherwise matches the int version.
   */
  public double calcCommission(float qty);

  /** Gets the most up to date last trade price */
  public float getLastPrice();

  /** Gets the most up to date best bid price */
  public float getBidPrice();

  /** Gets the most up to date best ask price */
  public float getAskPrice();

  /** Gets the midpoint between the most up to date best bid and best ask prices */
  public float getMidpoint();
  public float getBuyPrice();
  public float getSellPrice();
  public float getChange();

  /** Gets the most up to date last size */
  public int getLastSize();
  /**
   * This is the fractional form of getLastSize, for instruments traded in non-whole quantities.
   */
  public float getLastSizeAsFloat();

  /** Gets the most up to date ask size */
  public int getAskSize();
  /**
   * This is the fractional form of getAskSize.
   */
  public float getAskSizeAsFloat();

  /** Gets the most up to date bid size */
  public int getBidSize();
  /**
   * This is the fractional form of getBidSize.
   */
  public float getBidSizeAsFloat();

  /** Gets the most up to date spread between the best bid and best ask prices */
  public float getSpread();

  /** Gets the day high price */
  public float getHigh();

  /** Gets the day low price */
  public float getLow();

  /** Gets the day open price */
  public float getOpen();

  /** Gets the previous close price */
  public float getPreviousClose();

  /** Returns when the last price was updated */
  public long getLastTimestamp();

  /**
   * Returns the timestamp for beginning of the current trading day
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getStartOfDay(long time, boolean regularSession);

  /**
   * Returns the timestamp for end of the current trading day
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getEndOfDay(long time, boolean regularSession);

  /**
   * Returns the timestamp for beginning of the current trading week
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getStartOfWeek(long time, boolean regularSession);

  /**
   * Unlike the other period boundaries, this takes no regularSession flag.
   */
  public long getStartOfEveningSession(long time);
  /**
   * Returns the timestamp for end of the current trading week
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getEndOfWeek(long time, boolean regularSession);

  /**
   * Returns the timestamp for beginning of the current trading month
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getStartOfMonth(long time, boolean regularSession);

  /**
   * Returns the timestamp for end of the current trading month
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getEndOfMonth(long time, boolean regularSession);

  /**
   * Returns the timestamp for beginning of the current trading year
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getStartOfYear(long time, boolean regularSession);

  /**
   * Returns the timestamp for end of the current trading year
   *
   * @param regularSession If true only use the official regular session range.
   */
  public long getEndOfYear(long time, boolean regularSession);

  /**
   * Checks if the specified time is within trading hours for this instrument
   *
   * @param regularSession If true only use the official regular session range.
   * @return true if the provided time is inside trading hours
   */
  public boolean isInsideTradingHours(long time, boolean regularSession);

  /** Returns the time zone used to display trades, bars and history data */
  public TimeZone getTimeZone();

  /**
   * Gets the historical tick-by-tick data for the provided date range. This will include data from all available trading sessions.
   * To retrieve only the data for the regular trading hours use
   * {@link Instrument#getTicks(long, long, boolean)}.
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @return The List containing all the tick data available in the specified range.
   *
   */
  default List<Tick> getTicks(long startTime, long endTime) {
    // Passing regularSession as false includes every trading session. This chains to the
    // three-argument form, which then adds autoMerge false.
    return getTicks(startTime, endTime, false);
  }

  /**
   * Gets the historical tick-by-tick data for the provided date range and trading session.
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param regularSession If true only use the official regular session range otherwise include all available tick data for this symbol during the time range.
   * @return The List containing all the tick data available in the specified range.
   */
  default List<Tick> getTicks(long startTime, long endTime, boolean regularSession) {
    // This chains to the four-argument form with autoMerge false, so ticks at the same timestamp
    // and price stay separate.
    return getTicks(startTime, endTime, regularSession, false);
  }

  /**
   * Gets the historical tick-by-tick data for the provided date range and trading session.
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param regularSession If true only use the official regular session range otherwise include all available tick data for this symbol during the time range.
   * @param autoMerge If true the trades at the same timestamp and price are merged
   * @return The List containing all the tick data available in the specified range.
   */
  List<Tick> getTicks(long startTime, long endTime, boolean regularSession, boolean autoMerge);

  /**
   * Passes data to the caller one tick at a time
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param regularSession If true only use the official regular session range otherwise include all available data for this symbol
   * @param op TickOperation that will be performed on each tick
   */
  default void forEachTick(long startTime, long endTime, boolean regularSession, TickOperation op) {
    // Defaults autoMerge to false. Implementers only need to supply the five-argument form.
    forEachTick(startTime, endTime, regularSession, false, op);
  }

  /**
   * Passes data to the caller one tick at a time
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param regularSession If true only use the official regular session range otherwise include all available data for this symbol
   * @param autoMerge If true the trades at the same timestamp and price are merged
   * @param op TickOperation that will be performed on each tick
   */
  void forEachTick(long startTime, long endTime, boolean regularSession, boolean autoMerge, TickOperation op);

  /**
   * Passes data to the caller one tick at a time for all trading hours
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param op TickOperation that will be performed on each tick
   */
  default void forEachTick(long startTime, long endTime, TickOperation op) {
    // This chains to the four-argument form with regularSession false, then to the five-argument
    // form with autoMerge false. Every trading session is included and no ticks are merged.
    forEachTick(startTime, endTime, false, op);
  }

  /**
   * Passes data to the caller one bar at a time
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param size The {@link BarSize} that represents the periodicity
   * @param regularSession If true only use the official regular session range otherwise include all available data for this symbol
   * @param op BarOperation that will be performed on each Bar
   * @throws MException The provided Instrument/BarSize is not supported
   */
  void forEachBar(long startTime, long endTime, BarSize size, boolean regularSession, BarOperation op) throws MException;

  /**
   * Gets the historical candlestick data for the provided date range.
   *
   * @param startTime start timestamp in milliseconds
   * @param endTime end timestamp in milliseconds
   * @param size The {@link BarSize} that represents the periodicity
   * @param regularSession If true only use the official regular session range
   * @return The List of all the OHLCV data available in the specified range.
   * @throws MException The provided Instrument/BarSize is not supported
   */
  List<Bar> getBars(long startTime, long endTime, BarSize size, boolean regularSession) throws MException;

  /**
   * Gets the historical data for the provided date range.
   *
   * @param startTime start timestamp in milliseconds
   * @param count The number of bars to return
   * @param size The {@link BarSize} that represents the periodicity
   * @param regularSession If true only use the official regular session range
   * @return The List containing all the data available in the specified range.
   * @throws MException The provided Instrument/BarSize is not supported
   */
  List<Bar> getBars(long startTime, int count, BarSize size, boolean regularSession) throws MException;

  /**
   * Receive notifications of new ticks or updates to current tick.
   *
   * @param op listener to be notified of ticks
   */
  public void addListener(TickOperation op);

  /**
   * Removes listener added previously by a call to {@link Instrument#addListener(TickOperation)}
   * @param op listener to be notified of ticks
   */
  public void removeListener(TickOperation op);


  /**
   * Receive notifications of new DOMSnapshots.
   *
   * @param listener listener to be notified of history updates
   */
  public void addListener(DOMListener listener);

  /**
   * Removes DOMListener added previously by a call to {@link Instrument#addListener(DOMListener)}
   * @param listener listener to be notified of DOM updates
   */
  public void removeListener(DOMListener listener);


  /**
   * Receive notifications of property changes on this Instrument
   *
   * @param listener The {@link PropertyChangeListener} that will be notified when new data is available.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Removes the PropertyChangeListener.
   *
   * @param listener The listener that was added
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);

  /**
   * Gets DOMSnapshot data up to the current time;
   */
  public List<DOMSnapshot> getDOMHistory();

  /**
   * Gets the latest DOMSnapshot;
   */
  public DOMSnapshot getLatestDOMHistory();
}
