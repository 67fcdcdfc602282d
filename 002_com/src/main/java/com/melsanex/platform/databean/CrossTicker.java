/*
 * Presents a ticker whose data comes from a delegate ticker but whose identity and trading rules
 * come from a separate cross instrument. The constructor hands the context, the delegate's key and
 * the delegate to DelegatingTicker. Every override here answers from crossInstrument instead:
 * formatting, key and symbols, rounding, quantities, point and tick sizes, profit and commission,
 * time zone, and the day, week, month and year boundaries. Callers therefore get the cross
 * instrument's key from getKey, even though the superclass was built with the delegate's key.
 */
package com.melsanex.platform.databean;

import replay.DataContext2;
import replay.DelegatingTicker;

import java.util.TimeZone;

/** A ticker for calculating cross-rates */
public class CrossTicker extends DelegatingTicker {

  public CrossTicker(DataContext2 ctxt, Ticker delegate, MWInstrument inst) {
    super(ctxt, delegate.getKey(), delegate);
    this.crossInstrument = inst;
  }

  @Override
  public String format(float value) { return crossInstrument.formatValue(value); }
  @Override
  public String formatPrice(float value) { return crossInstrument.formatValue(value); }
  @Override
  public String format(double value) { return crossInstrument.formatValue((float)value); }
  @Override
  public String getKey() { return crossInstrument.getKey(); }
  @Override
  public String getUnderlying() { return crossInstrument.getUnderlying(); }
  @Override
  public String getSymbol() { return crossInstrument.getSymbol(); }
  @Override
  public String getExchangeSymbol() { return crossInstrument.getExchange(); }
  @Override
  public float round(float val) { return crossInstrument.round(val); }
  @Override
  public double round(double val) { return crossInstrument.round(val); }
  @Override
  public int getDefaultQuantity() { return (int)crossInstrument.getDefaultQuantity(); }
  @Override
  public float getDefaultQuantityAsFloat() { return crossInstrument.getDefaultQuantity(); }
  @Override
  public float getQuantityInc() { return crossInstrument.getQuantityInc(); }
  @Override
  public double getPointSize() { return crossInstrument.getPointSize(); }
  @Override
  public double getPointValue() { return crossInstrument.getPointValue(); }
  /**
   * Tick size is answered with the instrument's minimum tick.
   */
  @Override
  public double getTickSize() { return crossInstrument.getMinTick();  }
  @Override
  public double calcPnL(double price, int qty) { return crossInstrument.calcPnL(price, qty); }
  @Override
  public double calcPnL(double price, float qty) { return crossInstrument.calcPnL(price, qty); }
  @Override
  public double calcCommission(int qty) { return crossInstrument.calcCommission(qty); }
  @Override
  public double calcCommission(float qty) { return crossInstrument.calcCommission(qty); }
  @Override
  public long getStartOfDay(long time, boolean next) { return crossInstrument.getStartOfDay(time, next); }

  /**
   * Asks getStartOfDay2 for the current day's start. A result of -1 is taken as no such start, and
   * the instrument's next end of day is returned in its place.
   */
  @Override
  public long getStartOfEveningSession(long time) {
    long startDay = crossInstrument.getStartOfDay2(time, false);
    return startDay != -1 ? startDay : crossInstrument.getEndOfDay(time, true);
  }

  @Override
  public long getEndOfDay(long time, boolean next) { return crossInstrument.getEndOfDay(time, next); }
  @Override
  public long getStartOfWeek(long time, boolean next) { return crossInstrument.getStartOfWeek(time, next); }
  @Override
  public long getEndOfWeek(long time, boolean next) { return crossInstrument.getEndOfWeek(time, next); }
  @Override
  public long getStartOfMonth(long time, boolean next) { return crossInstrument.getStartOfMonth(time, next); }
  @Override
  public long getEndOfMonth(long time, boolean next) { return crossInstrument.getEndOfMonth(time, next); }
  @Override
  public long getStartOfYear(long time, boolean next) { return crossInstrument.getStartOfYear(time, next); }
  @Override
  public long getEndOfYear(long time, boolean next) { return crossInstrument.getEndOfYear(time, next); }
  @Override
  public boolean isInsideTradingHours(long time, boolean rth) { return crossInstrument.isInsideTradingHours(time, rth); }
  @Override
  public TimeZone getTimeZone() { return crossInstrument.getTimeZone(); }
  @Override
  public MWInstrument getInstrument() { return crossInstrument; }
  @Override
  public String getSymbolDisplay() {
    return crossInstrument.getSymbolDisplay();
  }

  /**
   * Set once in the constructor; every instrument-specific answer of this ticker reads it.
   */
  private MWInstrument crossInstrument;
}
