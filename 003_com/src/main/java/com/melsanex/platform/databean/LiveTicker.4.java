package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.services.BarResult;
import app.bars.DataFeed;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import option.OptionCalculator;
import option.OptionResults;
import bars.QuoteTick;

public class LiveTicker extends ObservableBean implements Ticker, PropertyChangeListener, Comparable
{
  private float lastPrice = 0f, open = 0f, close = 0f, change = 0f, changePer = 0f, invChange = 0f, invChangePer = 0f, askPrice = 0f, bidPrice = 0f;

  private float percentOffHigh = 0f, percentOffLow = 0f, percentOffOpen = 0f, settle;

  private boolean isOption = false;
  
  private MWInstrument instrument;
  
  /**
   * Pre-sized to the configured tick history limit capped at 2000, plus 100 of headroom; e.g. a
   * limit of 500 gives an initial capacity of 600, any limit above 2000 gives 2100. This only sets
   * capacity, not a maximum size.
   */
  private List tickHistory = new ArrayList(PlatformSettings.getTickHistoryLimit() > 2000 ? 2000 + 100 : PlatformSettings.getTickHistoryLimit() + 100);

  private SafeList bars = new SafeList();

  private Bar initBar;

  private VolumeProfile dailyVP;

  private VolumeProfile dailyVPRth;

  private boolean vpLoadInProgress = false;

  private boolean vpRthLoadInProgress = false;

  private long sod, eod;

  private long sodRth, eodRth;

  /**
   * Recomputes change, inverse change and the percent-off fields against a reference close, firing
   * a property change only for values that actually moved. A zero last price leaves every field
   * untouched.
   */
  private void updateChange(final float lastPrice)
  {
    if (lastPrice == 0) return;
    float close = this.close;

    // With the settle-price setting on, a nonzero settle replaces the prior close as the
    // reference.
    if (PlatformSettings.useSettlePrice() && settle != 0)
      close = settle;

    // A missing close (0, -1 or NaN) falls back to today's open so change can still be shown early
    // in the session.
    if (close == 0 || close == -1 || Float.isNaN(close))
      close = open;


    if (close != 0 && close != -1)
    {
      float oldVal = this.change;
      this.change = instrument.round(lastPrice-close);
      if (oldVal != this.change)
        notify("change", oldVal, this.change);

      oldVal = this.invChange;
      // Inverse change works in reciprocal price terms; e.g. last 2.0 and close 2.5 give 0.5 - 0.4
      // = 0.1 before rounding.
      this.invChange = instrument.round(1/lastPrice-1/close);
      if (oldVal != this.invChange)
        notify("invChange", oldVal, this.invChange);

      oldVal = this.changePer;
      // Kept as a fraction, not multiplied by 100; e.g. change 1.5 on close 100 stores 0.015.
      this.changePer = CommonUtil.round(change/close, 5);
      if (oldVal != this.changePer)
        notify("changePer", oldVal, this.changePer);

      oldVal = this.invChangePer;
      // Dividing by 1/close equals multiplying by close; e.g. invChange 0.1 with close 2.5 gives
      // 0.25.
      this.invChangePer = CommonUtil.round(invChange/(1/close), 4);
      if (oldVal != this.invChangePer)
        notify("invChangePer", oldVal, this.invChangePer);
    }

    if (open != 0 && !Float.isNaN(open))
    {
      float oldVal = percentOffOpen;
      final float diff = lastPrice - open;
      // The close fallback above may leave close at zero when open is also zero, so this guard
      // avoids dividing by zero.
      if (close == 0)
        percentOffOpen = 0;
      else
        percentOffOpen = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffOpen)
        notify("percentOffOpen", oldVal, percentOffOpen);
    }
    if (high != 0 && !Float.isNaN(high))
    {
      float oldVal = percentOffHigh;
      float diff= high-lastPrice;
      if (close == 0)
        percentOffHigh = 0;
      else
        percentOffHigh = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffHigh)
        notify("percentOffHigh", oldVal, percentOffHigh);
    }
    if (low != 0 && !Float.isNaN(low))
    {
      float oldVal = percentOffLow;
      float diff= lastPrice-low;
      if (close == 0)
        percentOffLow = 0;
      else
        percentOffLow = CommonUtil.round(diff/close, 4);
      if (oldVal != percentOffLow)
        notify("percentOffLow", oldVal, percentOffLow);
    }
  }

  @Override
  public VolumeProfile getVolumeProfile(boolean rth)
  {
    // Lazy load: the first call starts a background build and returns null. Later calls return
    // null until the profile is assigned, then return the cached one. Callers must expect null and
    // ask again.
    if (rth)
    {
      if (dailyVPRth != null)
        return dailyVPRth;
      if (vpRthLoadInProgress)
        return null;
      // Set before the task is queued so a second call made while the build is still running does
      // not start another load.
      vpRthLoadInProgress = true;
      // Refreshes the session bounds read by the task below. The RTH branch uses sodRth/eodRth;
      // the other branch uses sod/eod.
      updateSodEod(getCurrentTime());
      TaskScheduler.execute(() -> {
        try
          {
            final VolumeProfile vp = new VolumeProfile(sodRth, eodRth, this, 1);
            // Add ticks
            forEachTick(sodRth, getCurrentTime()+5*60000L, true, new TickOperation() {
              public void onTick(Tick tick) {
                // Loaded ticks can start before the regular session open, so anything earlier than
                // sodRth is skipped.
                if (tick.getTime() < sodRth) return;
                vp.onTick(tick);
              }
            });

            // Add remaining queued ticks
            long endTime = vp.getEndTime();
            for (QuoteTick tick : (List<QuoteTick>)tickHistory) {
              if (tick.getTime() <= endTime) continue;
              if (tick.getTime() > eodRth) break;
              vp.onTick(tick);
            }
            vp.updatePOC();
            // Assigned only after updatePOC so readers never see a half-built profile. If the
            // build throws, the field stays null and the finally block allows a retry.
            dailyVPRth = vp;
          }
        finally
          {vpRthLoadInProgress = false;}
      });
      return null;
    }
    else
    {
      if (dailyVP != null)
        return dailyVP;
      if (vpLoadInProgress)
        return null;
      vpLoadInProgress = true;
      updateSodEod(getCurrentTime());
      TaskScheduler.execute(() -> {
        try
          {
            final VolumeProfile vp = new VolumeProfile(sod, eod, this, 1);
            // Add ticks
            forEachTick(sod, getCurrentTime()+60000L, false, new TickOperation() {
              public void onTick(Tick tick) {vp.onTick(tick);}
            });

            // Add remaining queued ticks
            long endTime = vp.getEndTime();
            for (QuoteTick tick : (List<QuoteTick>)tickHistory) {
              if (tick.getTime() <= endTime) continue;
              if (tick.getTime() > eod) break;
              vp.onTick(tick);
            }
            vp.updatePOC();
            dailyVP = vp;
          }
        finally
          {vpLoadInProgress = false;}
      });
      return null;
    }
  }

  @Override
  public QuoteTick getLastTick()
  {
    // The emptiness check runs outside the lock. If another thread clears the history in between,
    // get can fail on an empty list.
    if (CommonUtil.isEmpty(tickHistory)) return null;
    synchronized(tickHistory)
    {
      return (QuoteTick)tickHistory.get(tickHistory.size()-1);
    }
  }

  @Override
  public boolean isInsideTradingHours(long time, boolean useOverride)
  {
    return instrument.isInsideTradingHours(time, useOverride);
  }

  /**
   * Returns a list of {@link com.melsanex.platform.sdk.common.Tick} objects that occurred between the start and end times.
   *
   * @param start the start time to get ticks for
   * @param end the end time to get ticks for
   * @param useOverrideDays indicates whether or not to apply the override trading hours, if any, when selecting the ticks
   * @param filterInvalidData filter out low quality or invalid ticks
   * @return a list of {@link com.melsanex.platform.sdk.common.Tick} objects
   */
  public List getTicks(long start, long end, boolean useOverrideDays, boolean filterInvalidData)
  {
    final ArrayList res = new ArrayList();

    forEachTick(start, end, useOverrideDays, filterInvalidData, true, tick -> res.add(tick), null);
    return res;
  }

  @Override
  public void forEachTick(long start, long end, boolean useOverrideDays, boolean filterInvalidData, TickOperation op)
  {
    forEachTick(start, end, useOverrideDays, filterInvalidData, true, op, null);
  }

  @Override
  public void forEachTick(long start, long end, boolean useOverrideDays, boolean filterInvalidData, boolean force, TickOperation op, DataFeed feed)
  {
    SeriesRequest req = new SeriesRequest(feed, instrument, 0, useOverrideDays);
    try
    {
      // Editions without unfiltered-data rights always get filtered ticks, whatever the caller
      // passed.
      if (!BuildEdition.allowsUnfilteredData()) filterInvalidData = true;
      InstrumentBarLoader.forEachTick(req, start, end, op, filterInvalidData, force, feed == null ? null : feed.getSource(), true);
    }
    catch(Exception e)
    {
      String msg = CommonUtil.emptyIfNull(e.getLocalizedMessage()).trim().toUpperCase();
      // These two loader messages mean no data is available. They end the call silently instead of
      // printing a stack trace.
      if (CommonUtil.equalsAny(msg, new String[] {"11 NO HANDLE", "7 NO DATA"})) return;
      e.printStackTrace();
    }
    finally
    {
      req.stop();
    }
  }

  @Override
  public void forEachBar(long start, long end, BarSize interval, boolean useOverrideDays, BarOperation op)
  {
    forEachBar(start, end, interval, useOverrideDays, op, null);
  }

  @Override
  public void forEachBar(long start, long end, BarSize size, boolean useOverrideDays, BarOperation op, DataFeed feed)
  {
    // Only linear bar sizes are served; other sizes return with the operation never called.
    if (!size.isLinear()) return;
    if (instrument.getHistoricalService() == null) return;
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      BarResult res = InstrumentBarLoader.getBars(req, start, end);
      List<Bar> bars = res.getBars();
      for(Bar bar : bars)
        op.onBar(bar);
    }
    catch(Exception e) {e.printStackTrace();}
    finally
    {
      req.stop();
    }
  }

  /**
   * Returns a list of {@link com.melsanex.platform.sdk.common.Bar} objects of the given size that occurred between the start and end times.
   *
   * @see com.melsanex.platform.sdk.common.Bar
   * @param start the start time to get bars for
   * @param end the end time to get bars for
   * @param interval the size of the bars to retrieve
   * @param useOverrideDays indicates whether or not to apply the override trading hours, if any, when selecting the bars
   * @return a list of {@link com.melsanex.platform.sdk.common.Bar} objects or empty list if no bars are found
   */
  @Override
  public List getBars(long start, long end, BarSize interval, boolean useOverrideDays)
  {
    return getBars(start, end, interval, useOverrideDays, null);
  }

  /**
   * Returns at most count {@link com.melsanex.platform.sdk.common.Bar} objects of the given size, loaded back from the start time.
   *
   * @see com.melsanex.platform.sdk.common.Bar
   * @param start the time to load the bars back from
   * @param count the number of bars to retrieve
   * @param size the size of the bars to retrieve
   * @return a list of {@link com.melsanex.platform.sdk.common.Bar} objects or empty list if no bars are found
   */
  @Override
  public List getBars(long start, int count, BarSize size, boolean useOverrideDays)
  {
    return getBars(start, count, size, useOverrideDays, null);
  }


  @Override
  public List getBars(long start, int count, BarSize size, boolean useOverrideDays, DataFeed feed)
  {
    if (instrument.getHistoricalService() == null) return Collections.emptyList();
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      // The loader may return more bars than asked for. The oldest are dropped from the front so
      // at most count remain.
      BarResult res = InstrumentBarLoader.getBarsByCount(req, start, count, -1L);
      if (res.isError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List bars = res.getBars();
      ArrayList tmp = new ArrayList(bars);
      if (!CommonUtil.isEmpty(tmp))
      {
        while(tmp.size() > count)
          tmp.remove(0);
      }
      return tmp;
    }
    finally
    {
      req.stop();
    }
  }

  @Override
  public List getBars(long start, long end, BarSize size, boolean useOverrideDays, DataFeed feed)
  {
    if (instrument.getHistoricalService() == null) return Collections.emptyList();
    SeriesRequest req = new SeriesRequest(feed, instrument, size, useOverrideDays);
    try
    {
      // The start is clamped to the earliest stored history for this interval. A zero earliest
      // time means unknown and leaves the start unchanged.
      long earliest = HistData.getEarliestTime(instrument, size.getIntervalMinutes(), useOverrideDays);
      if (earliest != 0 && earliest > start)
        start = earliest;
      BarResult res = InstrumentBarLoader.getBars(req, start, end);
      if (res.isError()) throw new MException(new ErrorCode("E_GET_HISTORICAL_DATA", "com.melsanex.platform.common.nls.errors"));
      List bars = res.getBars();
      ArrayList tmp = new ArrayList(bars);
      if (!CommonUtil.isEmpty(tmp))
      {
        // Drops leading bars that begin before the requested start. If every bar is earlier, the
        // list empties and the next get(0) throws.
        while(((Bar)tmp.get(0)).getStartTime() < start)
          tmp.remove(0);
      }
      return tmp;
    }
    finally
    {
      req.stop();
    }
  }

  @Override
  public List getTicksByCount(long time, int count, boolean useOverrideDays)
  {
    // Starts at the beginning of the day, or one hour earlier if the request is less than an hour
    // into the day, then steps back hour by hour until the instrument is trading.
    long startTime = CommonUtil.getStartOfDay(time);
    if (time-startTime < 60*60000) startTime -= 60*60000;
    while(!instrument.isInsideTradingHours(startTime, useOverrideDays))  // find the first time this instrument trades
      startTime -= 60*60000;

    SeriesRequest req = new SeriesRequest(null, instrument, 0, useOverrideDays);
    try
    {
      List res = InstrumentBarLoader.getTicks(req, startTime, time);
      int zeroCount = 0;
      // Keeps prepending one-hour windows until count ticks are loaded. After more than 10 empty
      // windows the loop gives up and returns what it has, which may be fewer than count.
      while(res.size() < count)
      {
        long end = startTime;
        startTime -= 60*60000;
        while(!instrument.isInsideTradingHours(startTime, useOverrideDays))  // find the first time this instrument trades
          startTime -= 60*60000;
        List ticks = InstrumentBarLoader.getTicks(req, startTime, end);
        if (!CommonUtil.isEmpty(ticks))
          res.addAll(0, ticks);
        else if (++zeroCount > 10)
          break;
      }

      // Append the cached ticks that follow the loaded ones
      List tickHistory = getTickHistory();
      // The live cache is merged only when it starts before the requested time. Only ticks after
      // the last loaded tick and no later than that time are appended.
      if (!CommonUtil.isEmpty(tickHistory) && ((QuoteTick)tickHistory.get(0)).getTime() < time)
      {
        List ticks = res;
        if (ticks == null)
          ticks = new ArrayList();
        Tick lastTick = ticks.size() == 0 ? null : (Tick)ticks.get(ticks.size()-1);
        long lastTickTime = lastTick == null ? 0 : lastTick.getTime();
        TradingHours.TradingTimes tt = null;
        if (instrument.getTradingHours() != null)
          tt = instrument.getTradingTimes(lastTickTime, useOverrideDays);
        addTicks(ticks, tickHistory, lastTick, lastTickTime, time, tt);
        return ticks;
      }
      return res;
    }
    finally
    {
      req.stop();
    }
  }

  /**
   * Appends ticks that are later than the last known tick and no later than endTime (-1 means no
   * end). With trading times given, ticks outside the session are skipped. A status of 1 first
   * rolls the session forward and checks the tick again.
   */
  private static void addTicks(List res, List ticks, Tick lastTick, long lastTickTime, long endTime, TradingHours.TradingTimes tt)
  {
    if (lastTick != null)
    {
      boolean addTick = false;
      for (Object o : ticks)
      {
        Tick tick = (Tick)o;
        long time = tick.getTime();
        if (tt != null)
        {
          int status = tt.checkBounds(time);
          if (status == 1) { tt = tt.rollover(time); status = tt.checkBounds(time); }
          if (status != 0) continue;
        }
        // The cache is in time order, so once one tick passes lastTick the rest are taken without
        // comparing times again.
        if (!addTick)
        {
          if (time > lastTick.getTime())
            addTick = true;
          else
            continue;
        }
        if (endTime == -1 || time <= endTime)
          res.add(tick);
      }
    }
    else
    {
      for (Object o : ticks)
      {
        Tick tick = (Tick)o;
        long time = tick.getTime();
        if (time <= lastTickTime) continue;
        if (endTime == -1 || time <= endTime)
        {
          if (tt != null)
          {
            int status = tt.checkBounds(time);
            if (status == 1) { tt = tt.rollover(time); status = tt.checkBounds(time); }
            if (status != 0) continue;
          }
          res.add(tick);
        }
      }
    }
  }


  public List getTickHistory()
  {
    synchronized(tickHistory)
    {
      // Must make a copy since it can change from another thread
      return new ArrayList(tickHistory);
    }
  }

  /**
   * Returns a list of recently cached ticks that occurred since the time param
   *
   * @return a list of {@link com.melsanex.platform.sdk.common.Tick} objects
   */
  @SuppressWarnings("unchecked")
  public List getTickHistory(final long time)
  {
    synchronized(tickHistory)
    {
      // Returns an empty list when nothing is newer than the given time. Otherwise it scans back
      // from the end to the first tick after that time.
      if (CommonUtil.isEmpty(tickHistory) || ((Tick)tickHistory.get(tickHistory.size()-1)).getTime() <= time)
        return Collections.EMPTY_LIST;

      int startIndex = tickHistory.size()-1;
      for (int i=tickHistory.size()-1; i >= 0; i--)
      {
        if (((Tick)tickHistory.get(i)).getTime() > time)
          startIndex = i;
        else
          break;
      }
      return CommonUtil.subList(tickHistory, startIndex, tickHistory.size());
    }
  }
  
  /**
   * Returns the live list itself; callers must lock on it when iterating, because other threads
   * modify it.
   */
  public List getTickHistoryNoCopy()
  {
    return tickHistory;
  }  

  public void reset()
  {
    setPosition(0);
    setAvgPrice(0);
    setMarketValue(0);
    setRealizedPnL(0);
    setUnrealizedPnL(0);
    Positions.updateTickerPosition(this);
    clearHistory();
    dailyVPRth = null;
    dailyVP = null;
  }

  public void clearHistory()
  {
    synchronized(tickHistory)
    {
      tickHistory.clear();
    }
    bars.clear();
    initBar = null;
    dailyVPRth = null;
    dailyVP = null;
    notify("volumeProfile", null, dailyVP);
  }

  private float dayRange = 0, high = 0, low = 0;

  private void updateDailyRange(float high, float low)
  {
    float diff = round(high-low);
    float oldDayRange = dayRange;
    float oldDayRangePer = getDayRangePercent();
    // The old percentage is read before dayRange changes so the notification carries the previous
    // value.
    if (diff == dayRange) return;
    dayRange = diff;
    notify("dayRange", oldDayRange, dayRange);
    notify("dayRangePercent", oldDayRangePer, getDayRangePercent());
  }

  public void updateChange()
  {
    float price = lastPrice;

    // If the last price is not supported, use the bid
    if(!instrument.isLevel1PriceSupported())
    	if(askPrice != 0 && bidPrice != 0) price = bidPrice;
    
   	
    updateChange(price);
  }

  private Boolean calcOptionValues = null;

  private OptionCalculator calculator;

  private long lastCalculated = -1;

  private boolean calcInProgress = false;

  /**
   * Expired options are never calculated. Otherwise the decision is cached: calculate locally
   * unless the feed supplies all of these greeks.
   */
  private boolean isCalculateOptionFields()
  {
    if (instrument.getExpiryTime() < AccountService.getServerTime()) return false;
    if (calcOptionValues != null) return calcOptionValues;
    calcOptionValues = !(supports("impliedVolatility") && supports("gamma") && supports("delta") && supports("vega") && supports("rho") &&
                         supports("theta") && supports("intrinsicValue") && supports("timeValue"));
    return calcOptionValues;
  }

  private void updateOptionFields(String prop)
  {
    if (!isOption) return;
    // Identity comparison works only when the caller passes these same string literals.
    if (prop != "askPrice" && prop != "bidPrice" && prop != "lastPrice") return;
    if (!isCalculateOptionFields()) return;
    // Throttled to at most one calculation per second, with never more than one in flight at a
    // time.
    if (System.currentTimeMillis()-lastCalculated < 1000) return;
    if (calcInProgress) return;
    calcInProgress = true;
    TaskScheduler.execute(() -> {
      try
        {
          if (calculator == null)
            calculator = new OptionCalculator(this);
          OptionResults res = calculator.calculate();
          if (!supports("impliedVolatility"))
            setImpliedVolatility((float)res.implied());
          if (!supports("delta"))
            setDelta((float)res.delta());
          if (!supports("gamma"))
            setGamma((float)res.gamma());
          if (!supports("rho"))
            setRho((float)res.rho());
          if (!supports("theta"))
            setTheta((float)res.theta());
          if (!supports("vega"))
            setVega((float)res.vega());
          if (!supports("theoreticalPrice"))
            setTheoreticalPrice((float)res.theoreticalPrice());
          if (!supports("intrinsicValue"))
            setIntrinsicValue((float)res.intrinsicValue());
          if (!supports("timeValue"))
            setTimeValue((float)res.timeValue());
        }
      catch(Exception e)
        {
          e.printStackTrace();
          CommonUtil.logger.warning(e.getMessage()+" "+this+" "+CommonUtil.formatTime(instrument.getExpiryTime()));
        }
      finally
        {
          // Set even when the calculation fails, so a failing option is retried no more than once
          // a second.
          lastCalculated = System.currentTimeMillis();
          calcInProgress = false;
        }
    });
  }

  public void updatePrevDay(Bar bar)
  {
    update(TickType.CLOSE, bar.getClose());
    update(TickType.YESTERDAY_VOLUME, bar.getVolume());
    update(TickType.HIGH_PREV_DAY, bar.getHigh());
    update(TickType.LOW_PREV_DAY, bar.getLow());
  }


}
