/*
 * Declares the contract for a series of bars: price, volume and open-interest reads, per-bar
 * storage of keyed values, colors and flags, and technical-analysis calculations over the series.
 * Many reads come as a family of overloads that differ only by an int startShift, an Instrument,
 * or both. The one default method, getFloat with a fallback, is built on the single-argument
 * getFloat. Implementations hold the data and any state the setters change, so the order in which
 * setters and getters must be called depends on them.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.List;

/**
 * Any implementing class must supply every method except getFloat(Object, float), because that is
 * the only default method declared here.
 */
public interface DataSeries {

  public int size();
  public BarSize getBarSize();

  // Whether the series has data
  public boolean hasData(Instrument instrument);
  public boolean hasData();

  public Enums.BarData getBarData();
  public Instrument getInstrument();

  /**
   * The high reads come in four overloads: with startShift and Instrument, with either one alone,
   * or with neither. Each returns primitive float, so the return type gives no null to mark a
   * missing value.
   */
  public float getHigh(int startShift);
  public float getHigh();
  public float getHigh(int startShift, Instrument instrument);
  public float getHigh(Instrument instrument);

  public float getAskHigh(int startShift);
  public float getAskHigh();
  public float getAskHigh(int startShift, Instrument instrument);
  public float getAskHigh(Instrument instrument);

  public float getBidHigh(int startShift);
  public float getBidHigh();
  public float getBidHigh(int startShift, Instrument instrument);
  public float getBidHigh(Instrument instrument);

  /**
   * getRealHigh and getRealLow have no Instrument overloads, unlike getHigh and getLow.
   */
  public float getRealHigh(int startShift);
  public float getRealHigh();

  public float getLow(int startShift);
  public float getLow();
  public float getAskLow(int startShift);
  public float getAskLow();
  public float getBidLow(int startShift);
  public float getBidLow();
  public float getLow(int startShift, Instrument instrument);
  public float getLow(Instrument instrument);
  public float getAskLow(int startShift, Instrument instrument);
  public float getAskLow(Instrument instrument);
  public float getBidLow(int startShift, Instrument instrument);
  public float getBidLow(Instrument instrument);
  public float getRealLow(int startShift);
  public float getRealLow();

  public float getOpen(int startShift);
  public float getOpen();
  public float getAskOpen(int startShift);
  public float getAskOpen();
  public float getBidOpen(int startShift);
  public float getBidOpen();
  public float getOpen(int startShift, Instrument instrument);
  public float getOpen(Instrument instrument);
  public float getAskOpen(int startShift, Instrument instrument);
  public float getAskOpen(Instrument instrument);
  public float getBidOpen(int startShift, Instrument instrument);
  public float getBidOpen(Instrument instrument);
  public float getClose(int startShift);
  public float getClose();
  public float getAskClose(int startShift);
  public float getAskClose();
  public float getBidClose(int startShift);
  public float getBidClose();
  public float getClose(int startShift, Instrument instrument);
  public float getClose(Instrument instrument);
  public float getAskClose(int startShift, Instrument instrument);
  public float getAskClose(Instrument instrument);
  public float getBidClose(int startShift, Instrument instrument);
  public float getBidClose(Instrument instrument);
  /**
   * Volume is offered both as long and as float for each overload shape, so callers doing float
   * arithmetic can skip the cast. The names must differ because Java cannot overload on return
   * type alone.
   */
  public long getVolume(int startShift);
  public float getVolumeAsFloat(int startShift);
  public long getVolume();
  public float getVolumeAsFloat();
  public long getVolume(int startShift, Instrument instrument);
  public float getVolumeAsFloat(int startShift, Instrument instrument);
  public long getVolume(Instrument instrument);
  public float getVolumeAsFloat(Instrument instrument);

  public long getOpenInterest(int startShift);
  public long getOpenInterest();
  public long getOpenInterest(int startShift, Instrument instrument);
  public long getOpenInterest(Instrument instrument);

  public long getStartTime();
  public long getStartTime(Instrument instrument);
  public long getStartTime(int shift);
  public long getEndTime();
  public long getEndTime(Instrument instrument);
  public long getEndTime(int shift);

  public int getStartIndex();
  public long getVisibleStartTime();
  public int getEndIndex();
  public long getVisibleEndTime();
  public boolean isLatestData();

  /**
   * Completeness has two key spaces: startShift alone, and startShift plus an Object name. Each
   * key space has a setter without a flag and a setter with a boolean.
   */
  public void setComplete(int startShift);
  public void setComplete(int startShift, boolean flag);
  public boolean isComplete(int startShift);
  public boolean isLastBarComplete();
  public boolean isBarComplete(int startShift);
  public void setComplete(int startShift, Object name);
  public void setComplete(int startShift, Object name, boolean value);
  public boolean isComplete(int startShift, Object name);

  /**
   * Double values are keyed either by an Object name or by an Enums.BarInput with an Instrument.
   * The getDouble overloads take the position as an int startShift, as a long time, or not at all.
   */
  public void setDouble(int startShift, Object name, Double value);
  public void setDouble(Object name, Double value);
  public Double getDouble(int startShift, Object name);
  public Double getDouble(int startShift, Enums.BarInput input, Instrument instrument);
  /**
   * Only this getDouble overload returns primitive double, so it cannot yield null. Compare the
   * default getFloat(Object, float) below, which shows how a def argument is used as a fallback.
   */
  public double getDouble(int startShift, Object name, double def);
  public Double getDouble(long time, Object performance);
  public Double getDouble(long time, Enums.BarInput input, Instrument instrument);
  public Double getDouble(Object performance);
  public Double getDouble(Enums.BarInput input, Instrument instrument);

  public void setFloat(int startShift, Object name, Float value);
  public void setFloat(Object name, Float value);
  public Float getFloat(int startShift, Object name);
  public Float getFloat(int startShift, Enums.BarInput input, Instrument instrument);
  public float getFloat(int startShift, Object name, float def);
  public Float getFloat(long time, Object performance);
  public Float getFloat(long time, Enums.BarInput input, Instrument instrument);
  public Float getFloat(Object performance);
  /**
   * Fetches the value through getFloat(Object) and substitutes def when that returns null, so the
   * result is never null even though it is declared as Float. For example, a null lookup with def
   * 2.5f returns 2.5f, while a stored 4.0f is unboxed and reboxed as 4.0f. Exceptions thrown by
   * getFloat(Object) pass through uncaught.
   */
  public default Float getFloat(Object name, float def) { Float f = getFloat(name); return f == null ? def : f.floatValue(); }
  public Float getFloat(Enums.BarInput input, Instrument instrument);

  public int findIndex(long timeOrIndex);

  /**
   * getInt returns primitive int and, unlike getBoolean and getDouble, has no overload that takes
   * a default argument.
   */
  public int getInt(int startShift, Object name);
  public int getInt(Object name);
  public void setInt(int startShift, Object name, int value);
  public void setInt(Object name, int value);
  public void setBoolean(int startShift, Object name, Boolean value);
  public void setBoolean(Object name, Boolean value);
  public Boolean getBoolean(Object name);
  public boolean getBoolean(Object name, boolean def);
  public Boolean getBoolean(int startShift, Object name);
  public boolean getBoolean(int startShift, Object name, boolean def);
  /**
   * setValue and getValue store untyped Objects, so callers must cast what they read back. The
   * getValue overloads keyed by Enums.BarInput need an Instrument, while those keyed by an Object
   * do not.
   */
  public void setValue(int startShift, Object name, Object value);
  public void setValue(Object name, Object value);
  public Object getValue(int startShift, Object name);
  public Object getValue(Object name);
  public Object getValue(Enums.BarInput key, Instrument instrument);
  public Object getValue(int startShift, Enums.BarInput key, Instrument instrument);
  /**
   * There are three color stores: a price-bar color per position, plus bar and path colors that
   * are further keyed by an Object. Each store has setter and getter overloads that omit
   * startShift.
   */
  public void setPriceBarColor(int startShift, Color c);
  public void setPriceBarColor(Color c);
  public Color getPriceBarColor(int startShift);
  public Color getPriceBarColor();
  public void setBarColor(int startShift, Object key, Color c);
  public void setBarColor(Object key, Color c);
  public Color getBarColor(int startShift, Object key);
  public Color getBarColor(Object key);
  public void setPathColor(int startShift, Object key, Color c);
  public void setPathColor(Object key, Color c);
  public Color getPathColor(int startShift, Object key);
  public Color getPathColor(Object key);

  // ***** TA API **********/

  public Float getTrueRange(int startShift);
  public Float getTrueRange();
  public Float getTrueRange(int startShift, Instrument instrument);
  public Float getTrueRange(Instrument instrument);

  public Float getTypicalPrice(int startShift);
  public Float getTypicalPrice();
  public Float getTypicalPrice(int startShift, Instrument instrument);
  public Float getTypicalPrice(Instrument instrument);

  public Float getRange();
  public Float getRange(Instrument instrument);
  public Float getRange(int startShift);
  public Float getRange(int startShift, Instrument instrument);

  /**
   * Positive and negative DM have the same four overload shapes as getRange. Like the other
   * bar-derived TA values, they return boxed Float, so the return type permits null where the
   * primitive price getters cannot give one.
   */
  public Float getPositiveDM();
  public Float getPositiveDM(Instrument instrument);
  public Float getPositiveDM(int startShift);
  public Float getPositiveDM(int startShift, Instrument instrument);
  public Float getNegativeDM();
  public Float getNegativeDM(int startShift);
  public Float getNegativeDM(Instrument instrument);
  public Float getNegativeDM(int startShift, Instrument instrument);

  /**
   * atr takes an int count and returns Double, whereas mfm returns primitive float and has no
   * startShift overload.
   */
  public Double atr(int count);
  public Double atr(int count, Instrument instrument);
  public Double atr(int count, int startShift);
  public Double atr(int count, int startShift, Instrument instrument);

  /**
   * ma selects the averaging method through an Enums.MAMethod argument. Each named average from
   * sma to vwma instead has a pair of overloads: one keyed by an Object and one keyed by
   * Enums.BarInput with an Instrument.
   */
  public Double ma(Enums.MAMethod method, int period, int startShift, Object performance);
  public Double ma(Enums.MAMethod method, int period, int startShift, Enums.BarInput input, Instrument instrument);

  /**
   * stochasticK, like mfm and the visible-range extremes, has no startShift overload.
   */
  public Double stochasticK(int kPeriod, int kSlowing, Object performance);
  public Double stochasticK(int kPeriod, int kSlowing);
  public Double stochasticK(int kPeriod, int kSlowing, Enums.BarInput input, Instrument instrument);
  public Double stochasticK(int kPeriod, int kSlowing, Instrument instrument);

  public float mfm(int period);
  public float mfm(int period, Instrument instrument);

  public Double roc(int period, int startShift, Object performance);
  public Double roc(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double std(int period, int startShift, Object performance);
  public Double std(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double sma(int period, int startShift, Object performance);
  public Double sma(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double wma(int period, int startShift, Object performance);
  public Double wma(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double ema(int period, int startShift, Object performance);
  public Double ema(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double dema(int period, int startShift, Object performance);
  public Double dema(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double tema(int period, int startShift, Object performance);
  public Double tema(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double tma(int period, int startShift, Object performance);
  public Double tma(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double mema(int period, int startShift, Object performance);
  public Double mema(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double smma(int period, int startShift, Object performance);
  public Double smma(int period, int startShift, Enums.BarInput input, Instrument instrument);

  public Double vwma(int period, int startShift, Object performance);
  public Double vwma(int period, int startShift, Enums.BarInput input, Instrument instrument);

  /**
   * kama comes in four overloads. The two with a double smoothing argument let the caller supply
   * that value; the two without it leave it to the implementation.
   */
  public Double kama(int er_period, int startShift, Object performance);
  public Double kama(int er_period, int startShift, Enums.BarInput input, Instrument instrument);
  public Double kama(int er_period, int startShift, double smoothing, Object performance);
  public Double kama(int er_period, int startShift, double smoothing, Enums.BarInput input, Instrument instrument);

  /**
   * highest and lowest take a period and a startShift, while highestVisible and lowestVisible take
   * neither. lowest alone has an overload keyed by Enums.BarInput with no Instrument.
   */
  public Double highest(int period, int startShift, Object performance);
  public Double lowest(int period, int startShift, Object performance);
  public Double highestVisible(Object performance);
  public Double lowestVisible(Object performance);
  public Double highest(int period, int startShift, Enums.BarInput input, Instrument instrument);
  public Double lowest(int period, int startShift, Enums.BarInput input, Instrument instrument);
  public Double lowest(int period, int startShift, Enums.BarInput input);
  public Double highestVisible(Enums.BarInput input, Instrument instrument);
  public Double lowestVisible(Enums.BarInput input, Instrument instrument);

  public Double sum(int period, int startShift, Object performance);
  public Double sum(int period, int startShift, Enums.BarInput input, Instrument instrument);

  /**
   * calcSwingPoints returns a raw List, so the signature does not fix the element type and callers
   * must cast each element. The overloads choose between a whiteSpace argument and a length plus
   * strength pair, each with or without the boolean peaks.
   */
  public List calcSwingPoints(boolean peaks, int whiteSpace);
  public List calcSwingPoints(boolean peaks, int length, int strength);
  public List calcSwingPoints(int whiteSpace);
  public List calcSwingPoints(int length, int strength);

  /**
   * Signal and path-break flags are keyed by an int position named i and an Object key. No
   * overload omits the position.
   */
  public boolean isSignalTriggered(int i, Object key);
  public void setSignalTriggered(int i, Object key, boolean b);
  public boolean isPathBreak(int i, Object key);
  public void setPathBreak(int i, Object key, boolean b);
}
