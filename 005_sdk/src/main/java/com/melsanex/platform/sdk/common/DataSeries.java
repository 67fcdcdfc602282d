package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.List;

/**
 * The DataSeries object provides access to information about
 * data points for an associated instrument/data set. It also
 * provides access to various attributes or calculated values
 * for the given data set.
 *
 * <p>The internal data representation is based on bars (or candles).
 * The first bar index is zero (0) and the last bar index is
 * <code>size()-1</code>. If a chart has 100 bars, the first index is 0, and the last index is 99.
 */

public interface DataSeries
{
  /**
   * Returns the number of data points in this data set.
   *
   * @return Returns the size.
   */
  public int size();

  /**
   * A series from DataContext.getDataSeries(BarSize) can have a bar size other than
   * DataContext.getChartBarSize().
   */
  public BarSize getBarSize();

  /** Determines if this data series has data for the specified instrument. */
  public boolean hasData(Instrument instrument);

  /** Determines if this data series has data. */
  public boolean hasData();

  /** Returns the bar data type of this data set. */
  public Enums.BarData getBarData();

  /** Returns the primary instrument for this data set */
  public Instrument getInstrument();

  /**
   * Returns the value of the high property for the given index.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the high value.
   */
  public float getHigh(int index);

  /**
   * Returns the value of the high property for the last index.
   *
   * @return Returns the high value.
   */
  public float getHigh();

  /**
   * Price getters return float, which holds about 7 significant digits; a price of 16777217 reads
   * back as 16777216.
   */
  public float getHigh(int index, Instrument instrument);

  /**
   * Instrument form without an index, matching getHigh(), which the docs apply to the last index.
   */
  public float getHigh(Instrument instrument);


  /**
   * Ask and bid getters follow the same index, last-index and Instrument overload pattern as
   * getHigh.
   */
  public float getAskHigh(int index);

  public float getAskHigh();

  public float getAskHigh(int index, Instrument instrument);

  public float getAskHigh(Instrument instrument);


  public float getBidHigh(int index);

  public float getBidHigh();

  public float getBidHigh(int index, Instrument instrument);

  public float getBidHigh(Instrument instrument);

  /**
   * Unlike getHigh, getAskHigh and getBidHigh, this has no Instrument overload.
   */
  public float getRealHigh(int index);

  public float getRealHigh();

  /**
   * Returns the value of the low property for given index.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the low value.
   */
  public float getLow(int index);

  /**
   * Returns the value of the low property for the last index.
   *
   * @return Returns the low value.
   */
  public float getLow();


  /**
   * Same overload pattern as the high getters, with the Instrument forms declared below.
   */
  public float getAskLow(int index);

  public float getAskLow();


  public float getBidLow(int index);

  public float getBidLow();

  public float getLow(int index, Instrument instrument);

  public float getLow(Instrument instrument);


  public float getAskLow(int index, Instrument instrument);

  public float getAskLow(Instrument instrument);


  public float getBidLow(int index, Instrument instrument);

  public float getBidLow(Instrument instrument);

  /**
   * No Instrument overload, as with getRealHigh.
   */
  public float getRealLow(int index);

  public float getRealLow();

  /**
   * Returns the value of the open property for the given index.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the open.
   */
  public float getOpen(int index);

  /**
   * Returns the value of the open property for the last index.
   *
   * @return Returns the open.
   */
  public float getOpen();


  /**
   * Same overload pattern as the high and low getters.
   */
  public float getAskOpen(int index);

  public float getAskOpen();


  public float getBidOpen(int index);

  public float getBidOpen();

  public float getOpen(int index, Instrument instrument);

  public float getOpen(Instrument instrument);


  public float getAskOpen(int index, Instrument instrument);

  public float getAskOpen(Instrument instrument);


  public float getBidOpen(int index, Instrument instrument);

  public float getBidOpen(Instrument instrument);

  /**
   * Returns the value of the close property for the given index.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the close.
   */
  public float getClose(int index);

  /**
   * Returns the value of the close property for the last index.
   *
   * @return Returns the close.
   */
  public float getClose();


  /**
   * Same overload pattern as the high, low and open getters.
   */
  public float getAskClose(int index);

  public float getAskClose();


  public float getBidClose(int index);

  public float getBidClose();

  public float getClose(int index, Instrument instrument);

  public float getClose(Instrument instrument);


  public float getAskClose(int index, Instrument instrument);

  public float getAskClose(Instrument instrument);


  public float getBidClose(int index, Instrument instrument);

  public float getBidClose(Instrument instrument);

  /**
   * Returns the volume value for the given index.
   *
   * @return Returns the volume.
   * @param index
   */
  public long getVolume(int index);

  /**
   * Returns the volume value for the last index.
   *
   * @return Returns the volume.
   */
  public long getVolume();


  /**
   * Volume is a long, so unlike the price getters it has no float rounding and cannot be null.
   */
  public long getVolume(int index, Instrument instrument);

  public long getVolume(Instrument instrument);

  /**
   * Returns the open interest for the given index.
   *
   * @return Returns the open interest value
   * @param index
   */
  public long getOpenInterest(int index);

  /**
   * Returns the open interest value for the last bar.
   *
   * @return Returns the open interest value
   */
  public long getOpenInterest();

  /**
   * Open interest is a long, like volume, so this cannot return null.
   */
  public long getOpenInterest(int index, Instrument instrument);

  public long getOpenInterest(Instrument instrument);

  /**
   * Returns the start time for the last data point.
   *
   * @return Returns the time.
   * @see #getEndTime()
   */
  public long getStartTime();

  /**
   * Returns the start time for the given data point.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the time.
   * @see #getEndTime(int)
   */
  public long getStartTime(int index);

  /**
   * Returns the end time for the last data point.
   *
   * @return Returns the time.
   * @see #getStartTime()
   */
  public long getEndTime();

  /**
   * Returns the end time for the given data point.
   *
   * @param index The index of the data point to retrieve
   * @return Returns the time.
   * @see #getStartTime(int)
   */
  public long getEndTime(int index);

  /**
   * Returns an int bar index, not a time; the visible time bounds come from getVisibleStartTime()
   * and getVisibleEndTime().
   */
  public int getStartIndex();

  public long getVisibleStartTime();

  /**
   * Index counterpart of getStartIndex(), paired with getVisibleEndTime().
   */
  public int getEndIndex();

  public long getVisibleEndTime();


  /**
   * Returns <code>true</code> if the last data item is the most recent item, or
   * <code>false</code> otherwise.
   *
   * @return boolean flag
   */
  public boolean isLatestData();

  /**
   * Flags the given data point as having a complete set of data.
   *
   * @param index The index of the data point to flag complete
   */
  public void setComplete(int index);

  /**
   * Flags the given bar datapoint as having a complete set of
   * data if the flag parameter is <code>true</code>.
   *
   * @param index
   * @param complete boolean flag
   */
  public void setComplete(int index, boolean complete);

  /**
   * Returns <code>true</code> if the associated bar datapoint has a complete set
   * of data, or <code>false</code> otherwise.
   *
   * @param index
   * @return boolean flag
   */
  public boolean isComplete(int index);

  /**
   * Returns true if the last (most recent) bar is complete.
   *
   * @return boolean
   */
  public boolean isLastBarComplete();

  /**
   * Returns <code>true</code> if the associated bar datapoint is complete,
   * or <code>false</code> otherwise.
   *
   * @param index index to evaluate
   * @return boolean flag
   */
  public boolean isBarComplete(int index);

  /**
   * Flags the bar datapoint associated with the given sub-indicator (or sub-datapoint)
   * and index as having a complete set of data.
   *
   * @param index
   * @param subKey
   */
  public void setComplete(int index, Object subKey);

  /**
   * Flags the bar datapoint associated with the given sub-indicator (or sub-datapoint)
   * and index as having a complete set of data if the flag parameter is <code>true</code>.
   *
   * @param index
   * @param subKey
   * @param complete boolean flag
   */
  public void setComplete(int index, Object subKey, boolean complete);

  /**
   * Returns <code>true</code> if the subIndicator/index combination
   * has a complete set of data, or <code>false</code> otherwise.
   *
   * @param index
   * @param subKey
   * @return boolean flag
   */
  public boolean isComplete(int index, Object subKey);


  /**
   * Sets the sub-indicator value at the given index.
   *
   * @param index
   * @param subKey
   * @param value
   */
  public void setDouble(int index, Object subKey, Double value);

  /**
   * Sets the sub-indicator value only for the last index.
   *
   * @param subKey
   * @param value
   */
  public void setDouble(Object subKey, Double value);

  /**
   * Returns the sub-indicator value for the specified index.
   *
   * @param index
   * @param subKey
   * @return Returns the double value.
   */
  public Double getDouble(int index, Object subKey);

  /**
   * Reads an Enums.BarInput of the given instrument instead of a subKey; the boxed Double return
   * allows null, which the primitive overloads cannot return.
   */
  public Double getDouble(int index, Enums.BarInput input, Instrument instrument);

  /**
   * The return is a primitive double, so unlike getDouble(int, Object) it can never be null;
   * defaultValue is the caller's fallback.
   */
  public double getDouble(int index, Object subKey, double defaultValue);

  /**
   * Takes a long time, not an index. Java picks this overload only for a long argument: a time
   * held in an int binds to getDouble(int, Object) and is read as a bar index.
   */
  public Double getDouble(long time, Object subKey);

  /**
   * Same long-versus-int rule as getDouble(long, Object): pass the time as a long.
   */
  public Double getDouble(long time, Enums.BarInput input, Instrument instrument);

  /**
   * No-index form, like setDouble(Object, Double), which the docs apply to the last index.
   */
  public Double getDouble(Object subKey);

  /**
   * Returns the latest value associated with the {@link Enums.BarInput} identifier.
   */
  public Double getDouble(Enums.BarInput input, Instrument instrument);

  /**
   * Sets the value at the given index for the sub-indicator.
   *
   * @param index
   * @param subKey
   * @param value
   */
  public void setFloat(int index, Object subKey, Float value);

  /**
   * Sets the value only for the last index.
   *
   * @param subKey
   * @param value
   */
  public void setFloat(Object subKey, Float value);

  /**
   * Returns the value at the given index for the sub-indicator.
   *
   * @param index
   * @param subKey
   * @return Returns the float value.
   */
  public Float getFloat(int index, Object subKey);

  /**
   * Float counterpart of getDouble(int, Enums.BarInput, Instrument).
   */
  public Float getFloat(int index, Enums.BarInput input, Instrument instrument);

  /**
   * Primitive float return, so it can never be null; defaultValue is the caller's fallback.
   */
  public float getFloat(int index, Object subKey, float defaultValue);

  /**
   * Takes a long time; an int argument binds to getFloat(int, Object) and is read as an index.
   */
  public Float getFloat(long time, Object subKey);

  /**
   * Same long-versus-int rule as getFloat(long, Object).
   */
  public Float getFloat(long time, Enums.BarInput input, Instrument instrument);

  /**
   * Returns the most recent value accessible by <code>subKey</code>
   */
  public Float getFloat(Object subKey);

  /**
   * Returns the most recent value accessible using the {@link Enums.BarInput} flag.
   */
  public Float getFloat(Enums.BarInput input, Instrument instrument);

  /** Looks up an index using the specified time. */
  public int findIndex(long time);

  /**
   * Returns a primitive int, so unlike getDouble and getFloat the result can never be null.
   */
  public int getInt(int index, Object subKey);

  /**
   * No-index form, like setInt(Object, int), which the docs apply to the last index.
   */
  public int getInt(Object subKey);


  /**
   * Sets the sub-indicator to the given value. This value is
   * available by calling <code>getInt()</code> on this instance
   * with the same key.
   *
   * @param index The index of the data point to place the int in
   * @param subKey A key identifying the sub-indicator
   * @param value the integer value to set the indication to
   * @see #getInt(int, Object)
   */
  public void setInt(int index, Object subKey, int value);

  /**
   * Sets the value of the <code>subKey</code> for the last index.
   *
   * @param subKey A key identifying the sub-indicator
   * @param value the integer value to set the indication to
   */
  public void setInt(Object subKey, int value);


  /**
   * Sets the sub-indicator to the given value. This value is
   * available by calling <code>getBoolean()</code> on this instance
   * with the same key.
   *
   * @param index The index of the data point to place the boolean in
   * @param subKey A key identifying the sub-indicator
   * @param value the boolean value to set the indication to
   * @see #getBoolean(Object)
   * @see #getBoolean(int, Object)
   */
  public void setBoolean(int index, Object subKey, Boolean value);

  /**
   * Sets the <code>subKey</code> at the last index to the given value.
   *
   * @param subKey A key identifying the sub-indicator
   * @param value the boolean value to set the indication to
   */
  public void setBoolean(Object subKey, Boolean value);

  /**
   * Returns the boolean value of <code>subKey</code> for the last index.
   *
   * @param subKey A key identifying the sub-indicator
   * @return boolean value
   * @see #setBoolean(Object, Boolean)
   */
  public Boolean getBoolean(Object subKey);

  /**
   * Primitive boolean return, so unlike getBoolean(Object) it can never be null; defaultValue is
   * the caller's fallback.
   */
  public boolean getBoolean(Object subKey, boolean defaultValue);

  /**
   * Returns the boolean value of <code>subKey</code> for the given index.
   *
   * @param index index to get value from
   * @param subKey A key identifying the sub-indicator
   * @return boolean value
   * @see #setBoolean(int, Object, Boolean)
   */
  public Boolean getBoolean(int index, Object subKey);

  /**
   * Indexed form of getBoolean(Object, boolean); the return can never be null.
   */
  public boolean getBoolean(int index, Object subKey, boolean defaultValue);

  /**
   * Store an arbitrary value associated with the bar/index.
   */
  public void setValue(int index, Object subKey, Object value);

  /**
   * No-index form, like setDouble(Object, Double), which the docs apply to the last index.
   */
  public void setValue(Object subKey, Object value);


  /**
   * Return any single arbitrary value from the indicator
   */
  public Object getValue(int index, Object subKey);

  public Object getValue(Object subKey);


  /**
   * Reads by Enums.BarInput instead of a subKey; the Object return must be cast by the caller.
   */
  public Object getValue(Enums.BarInput input, Instrument instrument);

  public Object getValue(int index, Enums.BarInput input, Instrument instrument);

  /**
   * Takes no source, unlike setBarColor, so each index holds a single price bar color.
   */
  public void setPriceBarColor(int index, Color color);

  public void setPriceBarColor(Color color);

  public Color getPriceBarColor(int index);

  public Color getPriceBarColor();

  /**
   * Takes a source, so colors are addressed by source as well as index; getBarColor needs the same
   * source to read it back.
   */
  public void setBarColor(int index, Object source, Color color);

  /**
   * Signal the associated bar at the last index should be colored using the specified color and the source
   */
  public void setBarColor(Object source, Color color);

  public Color getBarColor(int index, Object source);

  /**
   * Returns the bar color for the source at the last index
   */
  public Color getBarColor(Object source);

  /**
   * Same source-and-index addressing as setBarColor and getBarColor.
   */
  public void setPathColor(int index, Object source, Color color);

  public void setPathColor(Object source, Color color);

  public Color getPathColor(int index, Object source);

  /**
   * Returns the associated path color at the last index
   */
  public Color getPathColor(Object source);

  /**
   * Returns the true range for the given index.
   *
   * @param index bar index
   * @return Returns the float value.
   */
  public Float getTrueRange(int index);

  /**
   * Returns the true range for the most recent data point.
   */
  public Float getTrueRange();

  public Float getTrueRange(int index, Instrument instrument);

  public Float getTrueRange(Instrument instrument);

  /**
   * Returns the typical price for the given index. This
   * price is calculated as <code>(H+L+C)/3</code>, which
   * is the high + low +close divided by 3.
   *
   * @param index bar index
   * @return Returns the float value.
   */
  public Float getTypicalPrice(int index);

  /**
   * Returns the typical price for the most recent data point.
   * This price is calculated as <code>(H+L+C)/3</code>, which
   * is the high + low +close divided by 3.
   */
  public Float getTypicalPrice();

  /**
   * For example, H 12, L 9 and C 12 give (12+9+12)/3 = 11.
   */
  public Float getTypicalPrice(int index, Instrument instrument);

  public Float getTypicalPrice(Instrument instrument);

  /**
   * Returns the range for the most recent data point as <code>High - Low</code>.
   */
  public Float getRange();

  public Float getRange(Instrument instrument);

  /**
   * Returns the range for the given index as <code>High - Low</code>.
   */
  public Float getRange(int index);

  /**
   * For example, H 12 and L 9 give a range of 3.
   */
  public Float getRange(int index, Instrument instrument);


  /**
   * Returns the Positive Directional Movement for the most recent data point.
   */
  public Float getPositiveDM();

  public Float getPositiveDM(Instrument instrument);

  public Float getPositiveDM(int index);

  /**
   * Returns the Positive Directional Movement for the given index.
   */
  public Float getPositiveDM(int index, Instrument instrument);

  /**
   * Returns the Negative Directional Movement for the most recent data point.
   */
  public Float getNegativeDM();

  public Float getNegativeDM(int index);

  public Float getNegativeDM(Instrument instrument);

  /**
   * Returns the Negative Directional Movement for the given index.
   */
  public Float getNegativeDM(int index, Instrument instrument);

  /**
   * Return the ATR for the provided <code>period</code>.
   *
   * @param period number of periods
   * @return Returns the value.
   */
  public Double atr(int period);

  /**
   * Return the ATR for the provided <code>period</code>.
   *
   * @param period number of periods
   * @return Returns the value.
   */
  public Double atr(int period, Instrument instrument);

  /**
   * period and index are both int, so swapping them still compiles and computes a different bar;
   * every calculation below keeps period first.
   */
  public Double atr(int period, int index);

  /**
   * Returns the ATR[index] for the provided <code>period</code>.
   *
   * @param period number of periods
   * @return Returns the value.
   */
  public Double atr(int period, int index, Instrument instrument);

  /**
   * Takes the averaging method as an Enums.MAMethod value; range and index are both int, so their
   * order must be kept.
   */
  public Double ma(Enums.MAMethod method, int range, int index, Object subKey);

  public Double ma(Enums.MAMethod method, int range, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Calculate and return the Fast %K for the provided <code>period</code>.
   *
   * @param period length of the calculation
   */
  public Double stochasticK(int period, int index, Object subKey);

  /**
   * Unlike the overloads around it, this takes no subKey, BarInput or Instrument.
   */
  public Double stochasticK(int period, int index);

  /**
   * Calculate and return the Fast %K for the provided <code>period</code>.
   *
   * @param period length of the calculation
   * @param index index in the data series to use
   * @param input the target series to use
   * @param instrument the instrument to use
   */
  public Double stochasticK(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Calculate and return the Fast %K for the provided <code>period</code>.
   *
   * @param period length of the range
   * @param index index in the data series to use
   * @param instrument the instrument to use
   */
  public Double stochasticK(int period, int index, Instrument instrument);

  /**
   * Return the MFM[index].
   *
   * @return Returns the float value.
   */
  public float mfm(int index);

  /**
   * Return the MFM[index].
   *
   * @return Returns the float value.
   */
  public float mfm(int index, Instrument instrument);

  /**
   * Return the ROC[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for roc
   */
  public Double roc(int period, int index, Object subKey);

  /**
   * The BarInput overloads of the calculations below take an Enums.BarInput and an Instrument in
   * place of a subKey.
   */
  public Double roc(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the STD[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for std
   */
  public Double std(int period, int index, Object subKey);

  public Double std(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the SMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for sma
   */
  public Double sma(int period, int index, Object subKey);

  public Double sma(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the WMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for wma
   */
  public Double wma(int period, int index, Object subKey);

  public Double wma(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the EMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for ema
   */
  public Double ema(int period, int index, Object subKey);

  public Double ema(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the DEMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for dema
   */
  public Double dema(int period, int index, Object subKey);

  public Double dema(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the TEMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods for tema
   */
  public Double tema(int period, int index, Object subKey);

  public Double tema(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the TMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods to calc tma
   */
  public Double tma(int period, int index, Object subKey);

  public Double tma(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the MEMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods to calc mema
   */
  public Double mema(int period, int index, Object subKey);

  public Double mema(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the SMMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods to calc smma
   */
  public Double smma(int period, int index, Object subKey);

  public Double smma(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Return the VWMA[index] calculated for the provided <code>period</code>
   *
   * @param period number of periods to calc vwma
   */
  public Double vwma(int period, int index, Object subKey);

  public Double vwma(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Compute the KAMA
   *
   * @param period length to calculate kama at index
   * @param index index to calc kama for
   * @param subKey key identifying the input values
   */
  public Double kama(int period, int index, Object subKey);

  public Double kama(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * The extra double factor sits between index and subKey, after the two int arguments.
   */
  public Double kama(int period, int index, double factor, Object subKey);

  public Double kama(int period, int index, double factor, Enums.BarInput input, Instrument instrument);

  /**
   * Return the highest value[index] calculated for the provided <code>period</code>
   */
  public Double highest(int period, int index, Object subKey);

  /**
   * Return the lowest value[index] calculated for the provided <code>period</code>
   */
  public Double lowest(int period, int index, Object subKey);

  /**
   * Returns the highest visible value for the provided key.
   */
  public Double highestVisible(Object subKey);

  /**
   * Returns the lowest visible value for the provided key.
   */
  public Double lowestVisible(Object subKey);

  /**
   * BarInput counterparts of highest and lowest; the Visible forms below take no period or index.
   */
  public Double highest(int period, int index, Enums.BarInput input, Instrument instrument);

  public Double lowest(int period, int index, Enums.BarInput input, Instrument instrument);

  public Double highestVisible(Enums.BarInput input, Instrument instrument);

  public Double lowestVisible(Enums.BarInput input, Instrument instrument);

  /**
   * Return the Sum(period)[index] for the provided key
   */
  public Double sum(int period, int index, Object subKey);

  /**
   * BarInput counterpart of sum(int, int, Object), with the same period-before-index order.
   */
  public Double sum(int period, int index, Enums.BarInput input, Instrument instrument);

  /**
   * Calculates swing points (or pivot points).
   */
  public List calcSwingPoints(boolean includeLastBar, int length);

  /**
   * @see #calcSwingPoints(boolean, int)
   */
  public List calcSwingPoints(int length);
}
