package com.melsanex.platform.service;

import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.connection.MarketDataRequest2;

public class InstrumentSeries implements MarketDataRequest2
{
  public InstrumentSeries(InstrumentSeries series, int interval)
  {
    // Inherits the continuous flag from the source series.
    this(series, interval, series.continuous);
  }

  /**
   * Construct a new <code>InstrumentSeries</code> based on an existing series with a different interval.
   *
   * @param series The series to base this series on.  It will inherit all properties of that series.
   * @param interval The interval, in minutes, of this series.
   * @param barIsCompleteAfter5Minutes The continuous flag of this series.
   */
  public InstrumentSeries(InstrumentSeries series, int interval, boolean barIsCompleteAfter5Minutes)
  {
    // Copies data, instrument and extended flag; the bar size is derived from the new interval,
    // not copied.
    this(series.data, series.instrument, interval, barIsCompleteAfter5Minutes, series.extended);
    this.parent = series;
  }

  /**
   * Construct a new <code>InstrumentSeries</code> based on an existing series with a different instrument.
   *
   * @param series The series to base this series on.  It will inherit all properties of that series.
   * @param inst The instrument of this series.
   */
  public InstrumentSeries(InstrumentSeries series, MWInstrument inst)
  {
    this(series.data, inst, series.interval, series.continuous, series.extended);
    // Keeps the source bar size, since the constructor chain only derives one from a positive
    // interval.
    this.barSize = series.barSize;
    this.parent = series;
  }

  /**
   * Construct an instrument series for the passed in <code>DataSet</code>.
   *
   * @param ds The <code>BarDataSet</code>this series is based on
   * @param inst The instrument of this series.
   * @param interval The interval, in minutes, of this series.
   */
  public InstrumentSeries(BarHistory.BarDataSource ds, MWInstrument inst, int interval, boolean continuous)
  {
    this(ds, inst, interval, continuous, false);
  }

  /**
   * Construct an instrument series on a <code>BarSize</code> specifier.
   *
   * @param ds The <code>BarDataSet</code>this series is based on
   * @param inst The instrument of this series.
   * @param barSize The intraday bar size.
   */
  public InstrumentSeries(BarHistory.BarDataSource ds, MWInstrument inst, BarSize barSize, boolean continuous)
  {
    // The interval is derived from the bar size, then the given bar size replaces the derived one.
    this(ds, inst, barSize.getIntervalMinutes(), continuous, false);
    this.barSize = barSize;
  }

  /**
   * Construct an instrument series for the passed in <code>DataSet</code>.
   *
   * @param data The data source this series is based on.
   * @param inst The instrument of this series.
   * @param interval The interval, in minutes, of this series.
   * @param extended True if this series contains extended trading hour data.
   */
  public InstrumentSeries(BarHistory.BarDataSource data, MWInstrument inst, int interval, boolean continuous, boolean extended)
  {
    this(data, inst, interval, continuous, extended, false);
  }

  public InstrumentSeries(BarHistory.BarDataSource data, MWInstrument inst, int interval, boolean continuous, boolean extended, boolean disableRolls)
  {
    this.data = data;
    this.instrument = inst;
    this.interval = interval;
    this.continuous = continuous;
    // The adjusted interval depends on instrument and continuous, so it must be recomputed
    // whenever the interval changes.
    this.adjustedInterval = BarFactory.adjustInterval(interval, inst, continuous);
    this.extended = extended;
    this.rollsDisabled = disableRolls;
    // An interval of 0 means period based; no bar size is derived then.
    if (interval > 0) this.barSize = BarSize.getBarSize(interval);
  }

  /**
   * The <code>DataSet</code>being used.
   * @return data
   */
  public BarHistory.BarDataSource getData()
  {
    return data;
  }

  /**
   * The time frame interval (in minutes), or 0 if it is period based.
   */
  public int getInterval() { return interval; }
  public void setInterval(int interval) {
    this.interval = interval;
    this.adjustedInterval = BarFactory.adjustInterval(this.interval, instrument, continuous);
  }

  /**
   * The time frame interval after adjustment.
   */
  public int getAdjustedInterval() { return adjustedInterval; }

  /**
   * The time frame bar size.
   */
  @Override
  public BarSize getBarSize() { return barSize; }
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }

  /**
   * @return instrument
   */
  public MWInstrument getInstrument2()
  {
    return instrument;
  }

  public MWInstrument getResolvedInstrument()
  {
    // Prefers the instrument's historical instrument, falling back to the instrument itself,
    // including when it is null.
    MWInstrument inst = instrument == null ? null : instrument.getHistoricalInstrument();
    return inst == null ? instrument : inst;
  }

  @Override
  public boolean isComplete()
  {
    return continuous;
  }

  public void setContinuous(boolean continuous)
  {
    this.continuous = continuous;
  }

  @Override
  public InstrumentSupport.Instrument2 getInstrument()
  {
    // Created on first use and cached; the field is volatile, yet two threads may each create one.
    if (contract != null)
      return contract;

    contract = InstrumentSupport.Instrument2.create(instrument);
    return contract;
  }

  public RollSettings getRollSettings2()
  {
    // Throws when the resolved instrument is null.
    return getResolvedInstrument().getRollSettings(data == null ? null : data.getRollContext());
  }

  public Enums.RollMethod getRollMethod2()
  {
    // Disabled rolls or missing settings mean no rolling; the settings are fetched again for each
    // check.
    if (rollsDisabled || getRollSettings2() == null)
      return Enums.RollMethod.NONE;
    return getRollSettings2().getRollMethod();
  }

  public Enums.BackAdjustMethod getAdjustMethod2()
  {
    if (rollsDisabled || getRollSettings2() == null)
      return Enums.BackAdjustMethod.NONE;
    return getRollSettings2().getAdjustMethod();
  }

  public int getDays2()
  {
    if (rollsDisabled || getRollSettings2() == null)
      return 0;
    return getRollSettings2().getDays();
  }

  /**
   * Return true if this series contains extended trading hour data.
   */
  public boolean isExtended()
  {
    return extended;
  }

  public InstrumentSeries getParent()
  {
    return parent;
  }

  public void setParent(InstrumentSeries p) { this.parent = p; }

  @Override
  public boolean isHistorical()
  {
    // Historical if loaded, if any ancestor is historical, or in historical-only mode.
    return loaded || (parent != null && parent.isHistorical()) || AccountService.isHistoricalOnly();
  }

  public void setLoaded(boolean b)
  {
    loaded = b;
  }

  public boolean isActive() { return active; }

  public boolean isDataReady() { return data == null ? false : data.isReady(); }

  public boolean isRollsDisabled()
  {
    return rollsDisabled;
  }

  public void setRollsDisabled(boolean rollsDisabled)
  {
    this.rollsDisabled = rollsDisabled;
  }

  public TradingHours getTradingHours()
  {
    // An explicit value wins, then the parent chain, then the instrument's own hours.
    if (tradingHours != null) return tradingHours;
    if (parent != null)
      return parent.getTradingHours();
    return instrument.getTradingHours();
  }

  public void setTradingHours(TradingHours th)
  {
    this.tradingHours = th;
  }

  public void activate()
  {
    // Idempotent: repeat calls do not activate the data source twice.
    if (active) return;
    active = true;
    if (data == null) return;

    data.activate();
  }

  public void deactivate()
  {
    // Only deactivates the data source after a matching activate.
    if (!active) return;
    active = false;
    if (data == null) return;
    data.deactivate();
  }

  private BarHistory.BarDataSource data;
  private int interval;
  private int adjustedInterval;
  private BarSize barSize;
  private MWInstrument instrument;
  private volatile InstrumentSupport.Instrument2 contract;
  private volatile boolean loaded = false;
  private boolean active = false;
  private boolean continuous;
  private boolean extended = false;
  private boolean rollsDisabled = false;
  private InstrumentSeries parent;
  private TradingHours tradingHours;
}
