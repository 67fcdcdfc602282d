/*
 * Describes a request for a bar series from a DataFeed: the instrument, the interval and bar size,
 * and the continuous, adjusted and noRoll flags. Child requests built from a parent copy its feed,
 * instrument and adjusted flag, and defer the extended-hours flag and trading hours to the parent
 * chain. Roll method, adjust method and roll days come from the data instrument's roll settings
 * for the feed's key unless noRoll is set. start and stop register and unregister the request with
 * the feed once per change of the running flag.
 */
package com.melsanex.platform.service;

import app.bars.DataFeed;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;

public class SeriesRequest
{
  private DataFeed feed;
  private int intervalMinutes;
  private int effectiveInterval;
  private BarSize barSize;
  private MWInstrument instrument;
  private boolean includeExtended = false;
  private boolean running = false;
  private boolean continuous;
  private boolean adjusted = false;
  private boolean noRoll = false;
  private SeriesRequest parent;
  private TradingHours tradingHoursOverride;

  public SeriesRequest(SeriesRequest parent, int heartbeat)
  {
    // The heartbeat becomes the interval, so the bar size is derived from it rather than copied
    // from the parent.
    this(parent, heartbeat, parent.continuous);
  }

  public SeriesRequest(SeriesRequest parent, int heartbeat, boolean continuous)
  {
    this(parent.feed, parent.instrument, heartbeat, continuous, parent.adjusted);
    this.parent = parent;
  }

  public SeriesRequest(SeriesRequest parent, MWInstrument newInst)
  {
    this(parent.feed, newInst, parent.intervalMinutes, parent.continuous, parent.adjusted);
    // Overrides the bar size the delegated constructor derived from the interval, keeping the
    // parent's own one.
    barSize = parent.barSize;
    this.parent = parent;
  }

  public SeriesRequest(DataFeed feed, MWInstrument inst, int interval, final boolean continuous)
  {
    this(feed, inst, interval, continuous, false);
  }

  public SeriesRequest(DataFeed feed, MWInstrument inst, BarSize barSize, final boolean continuous)
  {
    this(feed, inst, barSize.getIntervalMinutes(), continuous, false);
    // Set after delegation so the given bar size replaces the one looked up from its interval
    // minutes.
    this.barSize = barSize;
  }

  public SeriesRequest(DataFeed feed, MWInstrument inst, int interval, final boolean continuous, final boolean adjusted)
  {
    this(feed, inst, interval, continuous, adjusted, false);
  }

  public SeriesRequest(DataFeed feed, MWInstrument inst, int interval, final boolean continuous, final boolean adjusted, final boolean noRoll)
  {
    this.feed = feed;
    this.instrument = inst;
    this.intervalMinutes = interval;
    this.continuous = continuous;
    effectiveInterval = TimeFormat.effectiveInterval(intervalMinutes, inst, continuous);
    this.adjusted = adjusted;
    this.noRoll = noRoll;
    // A non-positive interval leaves barSize null.
    if (interval > 0)
      barSize = BarSize.getBarSize(interval);
  }

  public DataFeed getFeed() { return feed; }
  public int getIntervalMinutes() { return intervalMinutes; }
  public void setIntervalMinutes(int intervalMinutes)
  {
    this.intervalMinutes = intervalMinutes;
    // The bar size is not updated here; setBarSize sets it separately.
    effectiveInterval = TimeFormat.effectiveInterval(this.intervalMinutes, instrument, continuous);
  }
  public int getEffectiveInterval() { return effectiveInterval; }

  public BarSize getBarSize() { return barSize; }
  public void setBarSize(BarSize barSize) { this.barSize = barSize; }

  public MWInstrument getInstrument() { return instrument; }
  public MWInstrument getDataInstrument()
  {
    // Prefers the instrument's historical instrument, falling back to the instrument itself; null
    // when there is no instrument.
    MWInstrument i = (instrument == null) ? null : instrument.getHistoricalInstrument();
    return (i == null ? instrument : i);
  }

  public boolean isContinuous() { return continuous; }
  public void setContinuous(boolean continuous) { this.continuous = continuous; }

  public RollSettings getRollSettings2()
  {
    // Without a feed the settings are looked up with a null key.
    return getDataInstrument().getRollSettings((feed == null) ? null : feed.getRollSettingsKey());
  }

  /**
   * noRoll takes precedence over any settings: with noRoll set the method is NONE and getRollDays
   * returns 0 even when settings exist, and the same defaults apply when no settings are found.
   */
  public Enums.RollMethod getRollMethod2() { return noRoll ? Enums.RollMethod.NONE : (getRollSettings2() == null ? Enums.RollMethod.NONE : getRollSettings2().getRollMethod()); }
  public Enums.BackAdjustMethod getAdjustMethod2() { return noRoll ? Enums.BackAdjustMethod.NONE : (getRollSettings2() == null ? Enums.BackAdjustMethod.NONE : getRollSettings2().getAdjustMethod()); }
  public int getRollDays() { return noRoll ? 0 : (getRollSettings2() == null ? 0 : getRollSettings2().getDays()); }
  public boolean isAdjusted() { return adjusted; }
  /**
   * Only the flag at the root of the parent chain counts; setIncludeExtended on a child does not
   * change what it reports.
   */
  public boolean isIncludeExtended() { return parent == null ? includeExtended : parent.isIncludeExtended(); }
  public void setIncludeExtended(boolean includeExtended) { this.includeExtended = includeExtended; }

  public boolean isRunning() { return running; }
  public boolean isFeedReady() { return feed == null ? false : feed.isReady(); }
  public boolean isNoRoll() { return noRoll; }
  public void setNoRoll(boolean noRoll) { this.noRoll = noRoll; }

  /**
   * Lookup order: this request's override, then the parent chain, then the instrument.
   */
  public TradingHours getTradingHours()
  {
    if (tradingHoursOverride != null) return tradingHoursOverride;
    if (parent != null) return parent.getTradingHours();
    return instrument.getTradingHours();
  }

  public void setTradingHours(TradingHours tradingHours) { tradingHoursOverride = tradingHours; }

  public void start()
  {
    if (running) return;
    // The flag is set even without a feed, so a later stop returns it to false without touching
    // the feed; each addRequest is paired with one removeRequest.
    running = true;
    if (feed == null) return;
    feed.addRequest();
  }

  public void stop()
  {
    if (!running) return;
    running = false;
    if (feed == null) return;
    feed.removeRequest();
  }
}
