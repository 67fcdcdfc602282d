package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.awt.Color;
import java.util.List;

/**
 * A DataSeries represents a time ordered list of bars (candles) of a given time period (1 minute, 1 day, 100 ticks, etc)
 * for a given instrument.
 */
public interface DataSeries { //NOSONAR
  /** The number of bars in this DataSeries */
  public int size();

  /**
   * Get the {@link BarSize} associated with this series.
   *
   * @return the BarSize associated with this DataSeries
   */
  public BarSize getBarSize();

  /**
   * Determine if this series has data for the specified instrument.
   * @return true if this series has data for the specified instrument, and false otherwise.
   */
  public boolean hasData(Instrument instrument);

  /** Same as above, but checks the current instrument only. i.e. equivalent to hasData(getInstrument()) */
  public boolean hasData();

  /**
   * Get the {@link Enums.BarData} associated with this series (i.e OHLC, HeikenAshi, etc).
   */
  public Enums.BarData getBarData();

  /**
   * Return the instrument associated with this data series
   * @return the instrument associated with this data series
   */
  public Instrument getInstrument();

  /**
   * Get the high at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The high or Float.NaN if index is out of range
   */
  public float getHigh(int index);

  /**
   * Get the high at the last index
   */
  public float getHigh();

  /**
   * Get the high at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The high or Float.NaN if index is out of range
   */
  public float getHigh(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getHigh(Instrument instrument);

  /**
   * Get the ask high at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask high or Float.NaN if index is out of range
   */
  public float getAskHigh(int index);

  /**
   * Get the ask high at the last index
   */
  public float getAskHigh();

  /**
   * Get the ask high at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask high or Float.NaN if index is out of range
   */
  public float getAskHigh(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getAskHigh(Instrument instrument);

  /**
   * Get the bid high at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid high or Float.NaN if index is out of range
   */
  public float getBidHigh(int index);

  /**
   * Get the bid high at the last index
   */
  public float getBidHigh();

  /**
   * Get the bid high at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid high or Float.NaN if index is out of range
   */
  public float getBidHigh(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getBidHigh(Instrument instrument);

  /**
   * Get the real high at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The high or Float.NaN if index is out of range
   */
  public float getRealHigh(int index);

  /**
   * Get the real high at the last index
   * @return The high or Float.NaN if index is out of range
   */
  public float getRealHigh();

  /**
   * Get the low at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The low or Float.NaN if index is out of range
   */
  public float getLow(int index);

  /**
   * Get the low at the last index
   * @return The low or Float.NaN if index is out of range
   */
  public float getLow();
  /**
   * Get the ask low at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask low or Float.NaN if index is out of range
   */
  public float getAskLow(int index);

  /**
   * Get the ask low at the last index
   * @return The ask low or Float.NaN if index is out of range
   */
  public float getAskLow();

  /**
   * Get the bid low at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid low or Float.NaN if index is out of range
   */
  public float getBidLow(int index);

  /**
   * Get the bid low at the last index
   * @return The bid low or Float.NaN if index is out of range
   */
  public float getBidLow();

  /**
   * Get the low at the specified index for the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The low or Float.NaN if index is out of range
   */
  public float getLow(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getLow(Instrument instrument);

  /**
   * Get the ask low at the specified index for the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask low or Float.NaN if index is out of range
   */
  public float getAskLow(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getAskLow(Instrument instrument);

  /**
   * Get the bid low at the specified index for the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid low or Float.NaN if index is out of range
   */
  public float getBidLow(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getBidLow(Instrument instrument);

  /**
   * Get the real low at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The low or Float.NaN if index is out of range
   */
  public float getRealLow(int index);

  /**
   * Get the real low at the last index
   * @return The low or Float.NaN if index is out of range
   */
  public float getRealLow();

  /**
   * Get the open at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The open or Float.NaN if index is out of range
   */
  public float getOpen(int index);

  /**
   * Get the open at the last index
   * @return The open or Float.NaN if index is out of range
   */
  public float getOpen();

  /**
   * Get the ask open at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask open or Float.NaN if index is out of range
   */
  public float getAskOpen(int index);

  /**
   * Get the ask open at the last index
   * @return The ask open or Float.NaN if index is out of range
   */
  public float getAskOpen();

  /**
   * Get the bid open at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid open or Float.NaN if index is out of range
   */
  public float getBidOpen(int index);

  /**
   * Get the bid open at the last index
   * @return The bid open or Float.NaN if index is out of range
   */
  public float getBidOpen();

  /**
   * Get the open at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The open or Float.NaN if index is out of range
   */
  public float getOpen(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getOpen(Instrument instrument);

  /**
   * Get the ask open at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask open or Float.NaN if index is out of range
   */
  public float getAskOpen(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getAskOpen(Instrument instrument);

  /**
   * Get the bid open at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid open or Float.NaN if index is out of range
   */
  public float getBidOpen(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getBidOpen(Instrument instrument);

  /**
   * Get the close at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The close or Float.NaN if index is out of range
   */
  public float getClose(int index);

  /**
   * Get the close at the last index
   * @return The close or Float.NaN if index is out of range
   */
  public float getClose();

  /**
   * Get the ask close at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask close or Float.NaN if index is out of range
   */
  public float getAskClose(int index);

  /**
   * Get the ask close at the last index
   * @return The ask close or Float.NaN if index is out of range
   */
  public float getAskClose();

  /**
   * Get the bid close at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid close or Float.NaN if index is out of range
   */
  public float getBidClose(int index);

  /**
   * Get the bid close at the last index
   * @return The bid close or Float.NaN if index is out of range
   */
  public float getBidClose();

  /**
   * Get the close at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The close or Float.NaN if index is out of range
   */
  public float getClose(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getClose(Instrument instrument);

  /**
   * Get the ask close at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The ask close or Float.NaN if index is out of range
   */
  public float getAskClose(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getAskClose(Instrument instrument);

  /**
   * Get the bid close at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The bid close or Float.NaN if index is out of range
   */
  public float getBidClose(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public float getBidClose(Instrument instrument);

  /**
   * Get the volume at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The volume
   */
  public long getVolume(int index);

  /**
   * Same as {@link #getVolume(int)}, but volume is returned as a float.  This is used to accommodate certain
   * crypto instruments that provide volume in float format.  For most cases {@link #getVolume(int)} should be used.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The volume
   */
  public float getVolumeAsFloat(int index);

  /** Get the volume at the last index */
  public long getVolume();

  /**
   * Same as {@link #getVolume()}, but volume is returned as a float.  This is used to accommodate certain
   * crypto instruments that provide volume in float format.  For most cases {@link #getVolume()} should be used.
   * @return The volume
   */
  public float getVolumeAsFloat();

  /**
   * Get the volume at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The volume
   */
  public long getVolume(int index, Instrument instrument);

  /**
   * Same as {@link #getVolume(int, Instrument)}, but volume is returned as a float.  This is used to accommodate certain
   * crypto instruments that provide volume in float format.  For most cases {@link #getVolume(int, Instrument)} should be used.
   * @param index The index, must be between 0 and {@link #size()}
   * @param instrument The instrument
   * @return The volume
   */
  public float getVolumeAsFloat(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public long getVolume(Instrument instrument);

  /**
   * Same as {@link #getVolume(Instrument)}, but volume is returned as a float.  This is used to accommodate certain
   * crypto instruments that provide volume in float format.  For most cases {@link #getVolume(Instrument)} should be used.
   * @param instrument The instrument
   * @return The volume
   */
  public float getVolumeAsFloat(Instrument instrument);

  /**
   * Get the Open Interest at the specified index
   * @param index The index, must be between 0 and {@link #size()}
   * @return The open interest
   */
  public long getOpenInterest(int index);

  /** Get the Open Interest at the last index */
  public long getOpenInterest();

  /**
   * Get the Open Interest at the specified index of the specified instrument.
   * @param index The index, must be between 0 and {@link #size()}
   * @return The open interest
   */
  public long getOpenInterest(int index, Instrument instrument);

  /** Same as above, but checks the specified instrument and the last index */
  public long getOpenInterest(Instrument instrument);

  /** Get the start time (in system time) */
  public long getStartTime();

  /**
   * Get the start time (in system time) of the bar at the specified index
   *  @param index The index, must be between 0 and {@link #size()}
   *  @return The start time of the bar at the specified index
   **/
  public long getStartTime(int index);

  /**
   * Return the end time (in system time)
   **/
  public long getEndTime();

  /**
   * Get the end time of the bar at the specified index.
   *  @param index The index, must be between 0 and {@link #size()}
   *  @return The end time of the bar at the specified index
   **/
  public long getEndTime(int index);

  /** Get the first visible index */
  public int getStartIndex();

  /** Get the system time of the first visible index */
  public long getVisibleStartTime();

  /** Get the last visible index */
  public int getEndIndex();

  /** Get the system time of the last visible index */
  public long getVisibleEndTime();

  /** returns true if the last index is the latest data point in this dataseries */
  public boolean isLatestData();

  /**
   * Flag index as complete for this series
   * @param index The data index represented by this data series.
   */
  public void setComplete(int index);

  /**
   * Flag the index as complete for this series.
   * @param index The index of the data
   * @param completed The bar completed flag
   */
  public void setComplete(int index, boolean completed);

  /** Is the index completed for this series */
  public boolean isComplete(int index);

  /** Is the latest index completed for this series */
  public boolean isLastBarComplete();

  /** Is the bar at the specified index completed */
  public boolean isBarComplete(int index);

  /** Flag the index as complete for the specified value key */
  public void setComplete(int index, Object key);

  /** Flag the index as complete for the specified value key */
  public void setComplete(int index, Object key, boolean completed);

  /** Is the index complete for the specified value key. @return true if complete, false otherwise */
  public boolean isComplete(int index, Object key);

  /**
   * Set the double at the specified index for the specified key into this DataSeries.
   *
   * @param index The index of the data period.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setDouble(int index, Object key, Double val);

  /**
   * Set the double at the last index for the specified key into this DataSeries.
   *
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setDouble(Object key, Double val);

  /**
   * Return the specified double for the period at the specified index or null.
   * @param index The index
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Double getDouble(int index, Object key);

  /**
   * Return the double for the period at the specified index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param index The index
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Double getDouble(int index, BarInput input, Instrument instrument);

  /**
   * Return the specified double for the period at the specified index or the specified default value.
   * @param index The index
   * @param key The key to the data.
   * @param defaultVal The default value if the data is missing or null
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public double getDouble(int index, Object key, double defaultVal);

  /**
   * Same as {@link #getDouble(int, Object)} by passing the timestamp for the bar
   */
  public Double getDouble(long time, Object key);

  /**
   * Same as {@link #getDouble(int, BarInput, Instrument)} by passing the timestamp for the bar
   */
  public Double getDouble(long time, BarInput input, Instrument instrument);

  /**
   * Return the specified double for the period at the last index or null.
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the last index.
   */
  public Double getDouble(Object key);

  /**
   * Return the double for the period at the last index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the chart period corresponding to the last index.
   */
  public Double getDouble(BarInput input, Instrument instrument);

  /**
   * Set the float at the specified index for the specified key into this DataSeries.
   * @param index The index of the data period.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setFloat(int index, Object key, Float val);

  /**
   * Set the float at the last index for the specified key into this DataSeries.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setFloat(Object key, Float val);

  /**
   * Return the specified float for the period at the specified index or null.
   * @param index The index
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Float getFloat(int index, Object key);

  /**
   * Return the float for the period at the specified index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param index The index
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the specified index or null.
   */
  public Float getFloat(int index, BarInput input, Instrument instrument);

  /**
   * Return the specified float for the period at the specified index or the specified default value.
   * @param index The index
   * @param key The key to the data.
   * @param defaultVal The default value if the data is missing or null
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public float getFloat(int index, Object key, float defaultVal);

  /**
   * Same as {@link #getFloat(int, Object)} by passing the timestamp for the bar
   */
  public Float getFloat(long time, Object key);

  /**
   * Same as {@link #getFloat(int, BarInput, Instrument)} by passing the timestamp for the bar
   */
  public Float getFloat(long time, BarInput input, Instrument instrument);

  /**
   * Return the specified float for the period at the last index or null.
   * @param key The key to the data.
   * @return The value for this data series at the last index
   */
  public Float getFloat(Object key);

  /**
   * Return the float for the period at the last index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the last index
   */
  public Float getFloat(BarInput input, Instrument instrument);

  /**
   * Return the specified float for the period at the last index or the default value if the data does not exist.
   * @param key The key to the data.
   * @param defaultVal The default value if the data is missing or null
   * @return The value for this data series at the last index.
   */
  public default Float getFloat(Object key, float defaultVal) {
    // Only a null value is replaced by the default; a stored NaN is returned as is.
    Float o = getFloat(key);
    return o == null ? defaultVal : o.floatValue();
  }

  /**
   * Return the index of the specified time.
   */
  public int findIndex(long time);

  /**
   * Return the specified int for the period at the specified index.
   * @param index The index
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the specified index
   */
  public int getInt(int index, Object key);


  /**
   * Reads the int stored under the key at the last index.
   */
  public int getInt(Object key);

  /**
   * Set the integer value for this data series at the period corresponding to the specified index.
   * @param index The index of the data period.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setInt(int index, Object key, int val);

  /**
   * Set the integer value for this data series at the last index.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setInt(Object key, int val);

  /**
   * Set the boolean value for this data series at the period corresponding to the specified index.
   * @param index The index of the data period.
   * @param key The key to the data.
   * @param val The value of the data.

   */
  public void setBoolean(int index, Object key, Boolean val);

  /**
   * Set the boolean value for this data series at the last index.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setBoolean(Object key, Boolean val);

  /**
   * Return the specified boolean for the period at the last index or null.
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the last index.
   */
  public Boolean getBoolean(Object key);

  /**
   * Return the specified boolean for the period at the last index or if the value is missing the specified defaultValue.
   * @param key The key of the data series of interest.
   * @param defaultValue The value to return if no value is found.
   * @return The boolean of the series at the last index or the specified default value if no value is found.
   */
  public boolean getBoolean(Object key, boolean defaultValue);

  /**
   * Return the specified boolean for the period at the specified index.
   * @param index The index
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Boolean getBoolean(int index, Object key);

  /**
   * Same as {@link #getBoolean(int, Object)} but returns the specified default value if null
   */
  public boolean getBoolean(int index, Object key, boolean defaultValue);

  /**
   * Set the specified generic value for this data series at the period corresponding to the specified index.
   * @param index The index of the data period.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setValue(int index, Object key, Object val);

  /**
   * Set the specified generic value for this data series at the last index.
   * @param key The key to the data.
   * @param val The value of the data.
   */
  public void setValue(Object key, Object val);

  /**
   * Return the specified value for the period at the specified index for the specified key/name or null.
   * @param index The index
   * @param key The key to the data.
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Object getValue(int index, Object key);

  /**
   * Return the specified value for the period at the last index for the specified key/name or null.
   * @param key The key to the data.
   * @return The value for this data series at the last index
   */
  public Object getValue(Object key);

  /**
   * Return the value for the period at the last index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the chart period corresponding to the last index.
   */
  public Object getValue(BarInput input, Instrument instrument);

  /**
   * Return the value for the period at the specified index for the specified input type (close, high, etc) for the specified
   * instrument or null.
   * @param index The index
   * @param input The bar input
   * @param instrument The instrument
   * @return The value for this data series at the chart period corresponding to the specified index.
   */
  public Object getValue(int index, BarInput input, Instrument instrument);

  /**
   * Set the price bar color for the period at the specified index.
   * @param index The index of the provided bar
   * @param color The color for the bar
   */
  public void setPriceBarColor(int index, Color color);

  /** Same as setPriceBarColor but sets the color for the last bar*/
  public void setPriceBarColor(Color color);

  /**
   * Get the price bar color for the period at the specified index or null if not set
   * @param index The index of the provided bar
   * @return The price bar color or null if not set
   */
  public Color getPriceBarColor(int index);

  /** Same as getPriceBarColor but returns the value for the last bar */
  public Color getPriceBarColor();

  /** Set the bar color for the specified key at the specified index */
  public void setBarColor(int index, Object key, Color color);

  /** Same as setBarColor but sets the color for the last bar*/
  public void setBarColor(Object key, Color color);

  /**
   * Get the bar color for the period at the specified index or null if not set
   * @param index The index of the provided bar
   * @return The bar color or null if not set
   */
  public Color getBarColor(int index, Object key);

  /** Same as getBarColor but returns the value for the last bar */
  public Color getBarColor(Object key);

  /** Set the path color for the specified key at the specified index */
  public void setPathColor(int index, Object key, Color color);

  /** Same as setPathColor but sets the color for the last bar*/
  public void setPathColor(Object key, Color color);

  /**
   * Get the path color for the period at the specified index or null if not set
   * @param index The index of the provided bar
   * @return The path color or null if not set
   */
  public Color getPathColor(int index, Object key);

  /** Same as getPathColor but returns the value for the last bar */
  public Color getPathColor(Object key);

  /**
   * Get the true range for this dataseries for the period at the specified index or null
   * @param index The index of the provided bar
   * @return The true range or null
   */
  public Float getTrueRange(int index);

  /** Same as getTrueRange but returns the true range for the last bar */
  public Float getTrueRange();

  /** Same as getTrueRange but for the specified instrument */
  public Float getTrueRange(int index, Instrument instrument);

  /**
   * Same as getTrueRange but for the specified instrument at the last bar.
   */
  public Float getTrueRange(Instrument instrument);

  /**
   * Get the Typical Price (High + Low + Close)/3 for this dataseries for the period at the specified index or null
   * @param index The index of the provided bar
   * @return The typical price or null if the index is invalid
   */
  public Float getTypicalPrice(int index);

  /** Same as getTypicalPrice but returns the typical price for the last bar */
  public Float getTypicalPrice();

  /** Same as getTypicalPrice but for the specified instrument */
  public Float getTypicalPrice(int index, Instrument instrument);

  /**
   * Same as getTypicalPrice but for the specified instrument at the last bar.
   */
  public Float getTypicalPrice(Instrument instrument);

  /**
   * Get the bar range for the period at the specified index or null
   * @param index The index of the provided bar
   * @return The High-Low range or null if index is out of range
   */
  public Float getRange(int index);

  /** Same as getRange but for the last bar */
  public Float getRange();

  /** Same as getRange but for the specified instrument */
  public Float getRange(int index, Instrument instrument);

  /**
   * Same as getRange but for the specified instrument at the last bar.
   */
  public Float getRange(Instrument instrument);

  /**
   * Get the Positive Directional Movement for the period at the specified index or null
   * @param index The index of the provided bar
   * @return The +DM or null if index is out of range
   */
  public Float getPositiveDM(int index);

  /** Same as getPositiveDM but for the last bar */
  public Float getPositiveDM();

  /** Same as getPositiveDM but for the specified instrument */
  public Float getPositiveDM(int index, Instrument instrument);

  /**
   * Same as getPositiveDM but for the specified instrument at the last bar.
   */
  public Float getPositiveDM(Instrument instrument);

  /**
   * Get the Negative Directional Movement for the period at the specified index or null
   * @param index The index of the provided bar
   * @return The -DM or null if index is out of range
   */
  public Float getNegativeDM(int index);

  /** Same as getNegativeDM but for the last bar */
  public Float getNegativeDM();

  /** Same as getNegativeDM but for the specified instrument */
  public Float getNegativeDM(int index, Instrument instrument);

  /**
   * Same as getNegativeDM but for the specified instrument at the last bar.
   */
  public Float getNegativeDM(Instrument instrument);

  /**
   * Calculate the average true range for the specified instrument or null
   * @param index The index of the provided bar.
   * @param instrument The instrument used for the calc
   * @return The average true range or null if index is out of range
   */
  public Double atr(int index, Instrument instrument);

  /**
   * Same as atr(int, Instrument) for this series' instrument.
   */
  public Double atr(int index);

  /**
   * Calculate the average true range or null
   * @param index The index of the provided bar.
   * @param length The length of the ATR period.
   * @param instrument The instrument used for the calc
   * @return The average true range or null if index is out of range
   */
  public Double atr(int index, int length, Instrument instrument);

  /**
   * Same as atr(int, int, Instrument) for this series' instrument.
   */
  public Double atr(int index, int length);

  /**
   * Calculate the specified moving average using the specified input (close, high, etc).
   * @param type The type of moving average to calculate (see {@link Enums.MAMethod})
   * @return The value of the moving average
   */
  public Double ma(MAMethod type, int length, int index, BarInput input, Instrument inst);

  /**
   * Same as {@link #ma(MAMethod, int, int, BarInput, Instrument)} but for the specified key
   */
  public Double ma(MAMethod type, int length, int index, Object key);

  /**
   * Calculate the Stochastic %K value for the period at the specified index using the specified input
   * (close, high, etc).
   * @param index The index of the provided bar.
   * @param length The length of the period.
   * @return The value of the Stochastic indicator
   */
  public Double stochasticK(int index, int length, BarInput input, Instrument inst);

  /**
   * Same as {@link #stochasticK(int, int, BarInput, Instrument)} but for this series
   */
  public Double stochasticK(int index, int length);

  /**
   * Same as stochasticK(int, int, BarInput, Instrument) but for the specified instrument
   * @param index The index of the provided bar.
   * @param length The length of the period.
   * @return The value of the Stochastic indicator
   */
  public Double stochasticK(int index, int length, Instrument inst);

  /**
   * Same as {@link #stochasticK(int, int, BarInput, Instrument)} but for the specified key
   */
  public Double stochasticK(int index, int length, Object key);

  /**
   * Calculates the Money Flow Multiplier for the specified index.
   * @param index The index of the provided bar.
   * @return The value of the Money Flow Multiplier
   */
  public float mfm(int index);

  /**
   * Same as mfm(int) but for the specified instrument.
   */
  public float mfm(int index, Instrument inst);

  /**
   * Calculate the specified standard deviation for the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the standard deviation period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the standard deviation or null if not enough data
   */
  public Double std(int index, int length, Object key);

  /**
   * Same as {@link #std(int, int, Object)} but for the specified input
   */
  public Double std(int index, int length, BarInput input, Instrument inst);

  /**
   * Calculate the specified Rate of Change indicator the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of ROC period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the ROC indicator or null if not enough data
   */
  public Double roc(int index, int length, Object key);

  /**
   * Same as  {@link #roc(int, int, Object)} but for the specified input
   */
  public Double roc(int index, int length, BarInput input, Instrument inst);

  /**
   * Calculate the specified simple moving average period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the simple moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the simple moving average or null if not enough data
   */
  public Double sma(int index, int length, Object key);

  /**
   * Same as sma(int, int, Object) but for the specified input and instrument.
   */
  public Double sma(int index, int length, BarInput input, Instrument inst);

  /**
   * Calculate the specified weighted moving average for the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the weighted moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the weighted moving average or null if not enough data
   */
  public Double wma(int index, int length, Object key);

  /**
   * Same as {@link #wma(int, int, Object)} but for the specified input
   */
  public Double wma(int index, int length, BarInput input, Instrument inst);

  /**
   * Calculate the specified exponential moving average indicator the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the exponential moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the exponential moving average or null if not enough data
   */
  public Double ema(int index, int length, Object key);

  /**
   * Same as {@link #ema(int, int, Object)} but for the specified input
   */
  public Double ema(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the specified double exponential moving average the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the exponential moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the double exponential moving average or null if not enough data
   */
  public Double dema(int index, int length, Object key);

  /**
   * Same as {@link #dema(int, int, Object)} but for the specified input
   */
  public Double dema(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the specified triple exponential moving average the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the exponential moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the triple exponential moving average or null if not enough data
   */
  public Double tema(int index, int length, Object key);

  /**
   * Same as {@link #tema(int, int, Object)} but for the specified input
   */
  public Double tema(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the specified triangular moving average indicator the period at the specified index using the specified input (close, open, etc)
   * @param index The index of the provided bar.
   * @param length The length of the triangular moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the triangular moving average or null if not enough data
   */
  public Double tma(int index, int length, Object key);

  /**
   * Same as {@link #tma(int, int, Object)} but for the specified input
   */
  public Double tma(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the specified Modified Exponential Moving Average for the period at the specified index using the specified
   * input (close, open, etc).
   * @param index The index of the provided bar.
   * @param length The length of the modified moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the modified moving average or null if not enough data
   */
  public Double mema(int index, int length, Object key);

  /**
   * Same as {@link #mema(int, int, Object)} but for the specified input
   */
  public Double mema(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculates the Smoothed Moving Average for the given parameters.
   * @param index The index of the provided bar.
   * @param length The length of the moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the calculation or null if not enough data
   */
  public Double smma(int index, int length, Object key);

  /**
   * Same as {@link #smma(int, int, Object)} but for the specified input
   */
  public Double smma(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculates the Volume Weighted Moving Average for the given parameters
   * @param index The index of the provided bar.
   * @param length The length of the moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the calculation or null if not enough data
   */
  public Double vwma(int index, int length, Object key);

  /**
   * Same as {@link #vwma(int, int, Object)} but for the specified input
   */
  public Double vwma(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculates Kaufman (Adaptive) Moving Average for the given parameters
   * @param index The index of the provided bar.
   * @param length The length of the moving average period.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the calculation or null if not enough data
   */
  public Double kama(int index, int length, Object key);

  /**
   * Same as {@link #kama(int, int, Object)} but for the specified input
   */
  public Double kama(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculates the Kaufman (Adaptive) Moving Average for the given parameters
   * @param index The index of the provided bar.
   * @param length The length of the moving average period.
   * @param slowFactor The 'slow' factor
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The value of the calculation or null if not enough data
   */
  public Double kama(int index, int length, double slowFactor, Object key);

  /**
   * Same as {@link #kama(int, int, double, Object)} but for the specified input
   */
  public Double kama(int index, int length, double slowFactor, BarInput input, Instrument instrument);

  /**
   * Calculate the highest value for the specified property going back from the specified index for the specified number of periods
   * @param index The index of the provided bar.
   * @param length The length of the period back.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The highest value going back for the specified period
   */
  public Double highest(int index, int length, Object key);

  /**
   * Calculate the lowest value for the specified property going back from the specified index for the specified number of periods
   * @param index The index of the provided bar.
   * @param length The length of the period back.
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The lowest value going back for the specified period
   */
  public Double lowest(int index, int length, Object key);

  /**
   * Calculate the highest value for the specified property between the first and last visible index
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The highest value for the visible range
   */
  public Double highestVisible(Object key);

  /**
   * Calculate the lowest value for the specified property between the first and last visible index
   * @param key The property name of the input factor used in the calculation (high, low, open, close, etc)
   * @return The lowest value for the visible range
   */
  public Double lowestVisible(Object key);

  /**
   * Calculate the highest value for the specified property going back from the specified index for the specified number of periods
   * @param index The index of the provided bar.
   * @param length The length of the period back.
   * @param input The property name of the input factor used in the calculation
   * @param instrument The instrument
   * @return The highest value going back for the specified period
   */
  public Double highest(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the lowest value for the specified property going back from the specified index for the specified number of periods
   * @param index The index of the provided bar.
   * @param length The length of the period back.
   * @param input The property name of the input factor used in the calculation
   * @param instrument The instrument
   * @return The lowest value going back for the specified period
   */
  public Double lowest(int index, int length, BarInput input, Instrument instrument);

  /**
   * Same as lowest(int, int, BarInput, Instrument) for this series' instrument.
   */
  public Double lowest(int index, int length, BarInput input);

  /**
   * Calculate the highest value for the specified property between the first and last visible index
   * @param input The property name of the input factor used in the calculation
   * @param instrument The instrument
   * @return The highest value for the visible range
   */
  public Double highestVisible(BarInput input, Instrument instrument);

  /**
   * Calculate the lowest value for the specified property between the first and last visible index
   * @param input The property name of the input factor used in the calculation
   * @param instrument The instrument
   * @return The lowest value for the visible range
   */
  public Double lowestVisible(BarInput input, Instrument instrument);

  /**
   * Calculate the summation of the specified input for the specified number of previous periods
   */
  public Double sum(int index, int length, Object key);

  /**
   * Calculate the summation of the specified input for the specified number of previous periods
   * @param index The index of the provided bar.
   * @param length The length of the period back.
   * @param input The input used in the calculation
   * @param instrument The instrument
   * @return The summation going back for the specified period
   */
  public Double sum(int index, int length, BarInput input, Instrument instrument);

  /**
   * Calculate the swing points, discovering high swing points or low swing points depending on the highSwingPoint parameter.
   **/
  public List<SwingPoint> calcSwingPoints(boolean highSwingPoint, int size);
  /**
   * Same swing point search, but measured from the specified index.
   */
  public List<SwingPoint> calcSwingPoints(boolean highSwingPoint, int size, int index);
  /**
   * Finds both high and low swing points of the specified size.
   */
  public List<SwingPoint> calcSwingPoints(int size);
  /**
   * Finds both high and low swing points, measured from the specified index.
   */
  public List<SwingPoint> calcSwingPoints(int size, int index);


  /** Returns true if the signal with the provided id was triggered at the given index. */
  public boolean isSignalTriggered(int idx, Object id);
  /** Sets whether the signal with the provided id was triggered at the given index. */
  public void setSignalTriggered(int idx, Object id, boolean flag);

  /** Return true if the specified index is the start of a new path for the specified key */
  public boolean isPathBreak(int idx, Object key);
  /**
   * Marks or clears the start of a new path for the key at the index.
   */
  public void setPathBreak(int idx, Object key, boolean pathBreak);
}
