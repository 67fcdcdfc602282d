/*
 * Describes one bar-data request: an instrument, a bar interval and size, historical or realtime
 * mode, and roll handling, bound to a DataContext2 that may be null. A child built from a parent
 * copies its context, instrument, mode and keepHistory. It then defers to the parent for the
 * override flag and, when it has none of its own, for trading hours. adjustedInterval is derived
 * by ChartUtil from interval, instrument and mode, and is recomputed whenever the interval or mode
 * setter runs. start and stop bracket the context's beginUpdate and endUpdate.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BackAdjustMethod;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import replay.DataContext2;

public class BarRequest
{
  private DataContext2 context;
  private int barInterval;
  private int adjustedInterval;
  private BarSize barSize;
  private MWInstrument instrument; 
  private boolean overrideFlag = false;
  private boolean started = false;
  private boolean historical;
  private boolean keepHistory = false;
  private boolean disableRolls = false;
  private BarRequest parent;
  private TradingHours tradingHours; 

  public BarRequest(BarRequest parent, int interval)
  {
    this(parent, interval, parent.historical);
  }

  public BarRequest(BarRequest parent, int interval, boolean historical)
  {
    this(parent.context, parent.instrument, interval, historical, parent.keepHistory);
    this.parent = parent;
  }

  public BarRequest(BarRequest parent, MWInstrument instrument)
  {
    this(parent.context, instrument, parent.barInterval, parent.historical, parent.keepHistory);
    // The size derived from the interval by the delegated constructor is replaced with the
    // parent's, so a size set through setBarSize carries over to the child.
    barSize = parent.barSize;
    this.parent = parent;
  }

  public BarRequest(DataContext2 context, MWInstrument instrument, int barInterval, boolean historical)
  {
    this(context, instrument, barInterval, historical, false);
  }

  public BarRequest(DataContext2 context, MWInstrument instrument, BarSize barSize, boolean historical)
  {
    this(context, instrument, barSize.getIntervalMinutes(), historical, false);
    this.barSize = barSize;
  }

  public BarRequest(DataContext2 context, MWInstrument instrument, int barInterval, boolean historical, boolean keepHistory)
  {
    this(context, instrument, barInterval, historical, keepHistory, false);
  }

  public BarRequest(DataContext2 context, MWInstrument instrument, int barInterval, boolean historical, boolean keepHistory, boolean disableRolls)
  {
    this.context = context;
    this.instrument = instrument; 
    this.barInterval = barInterval; 
    this.historical = historical;
    this.adjustedInterval = ChartUtil.computeAdjustedInterval(barInterval, instrument, historical);
    this.keepHistory = keepHistory;
    this.disableRolls = disableRolls;
    // barSize is only derived for a positive interval. For zero or a negative interval it stays
    // null unless it is set later.
    if (barInterval > 0) barSize = BarSize.getBarSize(barInterval);
  }

  public DataContext2 getContext() { return context; } 
  
  public int getBarInterval() { return barInterval; }

  public void setBarInterval(int interval) 
  { 
    this.barInterval = interval; 
    adjustedInterval = ChartUtil.computeAdjustedInterval(barInterval, instrument, historical);
  }

  public int getAdjustedInterval() 
  { 
    return adjustedInterval;
  }

  public BarSize getBarSize() { return barSize; }
  /**
   * Changing the size touches neither barInterval nor adjustedInterval.
   */
  public void setBarSize(BarSize bs) { barSize = bs; }

  public MWInstrument getInstrument() { return instrument; }
  public MWInstrument getEffectiveInstrument()
  {
    // Prefers the instrument's historical counterpart when there is one; a null instrument yields
    // null.
    MWInstrument h = instrument == null ? null : instrument.getHistoricalInstrument();
    return (h == null) ? instrument : h;
  }

  public boolean isHistorical() { return historical; }
  public void setHistorical(boolean flag)
  {
    historical = flag;
    adjustedInterval = ChartUtil.computeAdjustedInterval(barInterval, instrument, historical);
  }

  public RollSettings getRollSettings2()
  {
    // Roll settings come from the effective instrument, given the context's roll settings, or null
    // when there is no context.
    return getEffectiveInstrument().getRollSettings(context == null ? null : context.getRollSettings());
  }
  
  /**
   * With rolls disabled, these three return NONE, NONE and 0 without reading any roll settings.
   */
  public RollMethod getRollMethod2() { return disableRolls ? RollMethod.NONE : getRollSettings2().getRollMethod(); }
  public BackAdjustMethod getBackAdjustMethod() { return disableRolls ? BackAdjustMethod.NONE : getRollSettings2().getAdjustMethod(); }

  public int getDays2() { return disableRolls?0:getRollSettings2().getDays(); }

  public boolean isKeepHistory() { return keepHistory; }
  public boolean isOverridden() 
  { 
    // Walks up to the root request, so only the root's override flag counts.
    return parent == null ? overrideFlag : parent.isOverridden(); 
  }
  public void setOverride(boolean flag) { overrideFlag = flag; }
  public boolean isStarted() { return started; }
  public boolean isLoaded() { return context == null ? false : context.isRealtime(); }

  public boolean isDisableRolls() { return disableRolls; }
  public void setDisableRolls(boolean flag) { disableRolls = flag; }

  public TradingHours getTradingHours()
  {
    // Own hours come first, then the parent chain's, then the instrument's.
    if (tradingHours != null) return tradingHours;
    if (parent != null) return parent.getTradingHours();
    return instrument.getTradingHours();
  }
  public void setTradingHours(TradingHours h) { tradingHours = h; } 

  /**
   * Start and stop are idempotent, so beginUpdate and endUpdate stay paired per request.
   */
  public void start()
  {
    if (started) return;
    // started is set even without a context, so a matching stop still clears it.
    started = true;
    if (context == null) return;
    context.beginUpdate();
  }

  public void stop()
  {
    if (!started) return;
    started = false;
    if (context == null) return;
    context.endUpdate();
  }
}
