/*
 * Plays back the stored ticks of a live instrument one at a time and answers the Ticker interface
 * as if the market stood at the replay clock (lastTime). The caller asks getNextTime for the time
 * of the next tick, then calls nextTick, which lazily loads a window of ticks (loadTicks,
 * getCachedTicks, fetchTicks), rolls the session statistics, fires property changes and passes the
 * tick to tick listeners. initialize and reset seed the clock and the day statistics from ticks
 * between the session start and a chosen time. Every history query is clipped to lastTime, and
 * adjustBars rebuilds trailing bars from ticks, so no data after the replay clock is exposed. Most
 * instrument and calendar questions go straight to the wrapped LiveTicker.
 */
package app.history;

import com.melsanex.common.BackgroundTasks;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.BookListener;
import com.melsanex.platform.service.DataRequest;
import com.melsanex.platform.service.DepthBook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.gauge.Gauge;
import bars.BarTypeResolver;
import events.TickListener;
import gfx.tick.BarBuilder;
import gfx.tick.BarData;
import gfx.tick.BarTickFactory;
import gfx.tick.MarketTick;

public class ReplayTicker implements Ticker {
  /**
   * Tick windows shared by every instance, keyed "tickerKey:start:end"; entries stay until
   * clearCache is called and are only read or written while cacheEnabled is true.
   */
  private static Map tickCache = Collections.synchronizedMap(new HashMap());
  private static boolean cacheEnabled = false;

  public static void setCacheEnabled(boolean enabled) { cacheEnabled = enabled; }
  public static boolean isCacheEnabled() { return cacheEnabled; }
  public static void clearCache() { tickCache.clear(); }

  /**
   * Default window for tick sources: 4 hours, or 14,400,000 ms.
   */
  final static long defaultSpanMillis = 4 * 3600000;
  LiveTicker liveTicker;
  /**
   * Current window of loaded ticks; tickIndex points at the next tick not yet replayed.
   */
  List replayTicks=Collections.emptyList();
  int tickIndex;
  float lastPrice, bidPrice, askPrice, lastSize, bidSize, askSize, high, low, open, previousClose, dayVolume, highPrevDay, lowPrevDay;
  /**
   * Replay clock. -1 means not initialized, and loadTicks does nothing until initialize sets it.
   */
  volatile long lastTime=-1;
  /**
   * Number of ticks already replayed that carry exactly lastTime. Integer.MAX_VALUE means the
   * count is unknown, and getFilteredTicks then keeps every tick at that time.
   */
  volatile int sameTimeCount=Integer.MAX_VALUE;
  VolumeProfile dayProfile, eveningProfile;

  /**
   * Set while a background build of the matching profile runs, so getVolumeProfile does not start
   * a second one.
   */
  boolean dayProfileLoading=false, eveningProfileLoading=false;

  /**
   * Session boundaries filled by updateSessionBoundaries; nextTick compares tick times against
   * dayEnd and the profile fields.
   */
  long dayStart, dayEnd, eveningStart, eveningEnd, nextEveningStart, nextDayStart;
  /**
   * Set when no further ticks can be found. getNextTime and nextTick then short-circuit until
   * reset clears it.
   */
  boolean exhausted=false;
  ReplayContext replayContext;

  volatile boolean ready=false;

  ReplaySettings replaySettings;

  public ReplayTicker(LiveTicker liveTicker, ReplaySettings replaySettings) {
    this.liveTicker = liveTicker;
    this.replaySettings = replaySettings;
  }

  public boolean hasListeners() { return !tickListeners.isEmpty() || !propertyListeners.isEmpty(); }

  /**
   * Returns at once while the current window still has unplayed ticks. Otherwise the new window
   * starts just after the last tick of the old window, or just after lastTime on the first load,
   * and moves to the next session start when that instant lies outside regular hours.
   */
  void loadTicks() {
    if (!replayTicks.isEmpty() && tickIndex < replayTicks.size()) return;
    if (lastTime == -1) return;
    var i = getInstrument();
    long start = lastTime + 1;
    if (!CommonUtils.isEmpty(replayTicks)) {
      start = ((Tick) replayTicks.getLast()).getTime() + 1;
    }
    if (!isInsideTradingHours(start, false)) start = i.getStartOfNextDay(start, false);
    long span = defaultSpanMillis;
    // Bar sources ask for up to 5000 bars at once, with at least 14 days (1,209,600,000 ms). With
    // 1-minute bars, 60,000 × 5000 = 300,000,000 ms is below the floor, so 14 days is used. With
    // 5-minute bars, 1,500,000,000 ms is used as is.
    if (replaySettings.getSourceData() == ReplayData.BAR) {
      span = replaySettings.getSourceBarSize().getSizeMillis();
      span *= 5000; // maximum 5000 bars
      if (span < 1209600000L) span = 1209600000L;
    }
    long end = CommonUtils.roundDown(start + span);
    // Applies only to the sub-day tick window: when its end falls outside trading hours, the
    // window becomes one span measured from the next session start after start.
    if (span < 86400000L && !isInsideTradingHours(end, false)) {
      end = i.getStartOfNextDay(start, false) + span;
    }
    // Past the latest time data is available for, the ticker stops for good instead of querying.
    if (start >= AccountService.getMaxTime()) {
      exhausted = true;
      return;
    }
    replayTicks = getCachedTicks(start, end);
    int count = 0;
    // Skips empty windows (weekends, gaps) one span at a time for at most 200 tries, which is 800
    // hours for the 4-hour window. If all of them are empty, the ticker is marked exhausted below.
    while (CommonUtils.isEmpty(replayTicks) && end < AccountService.getMaxTime() && count++ < 200) {
      start += span;
      if (!isInsideTradingHours(start, false)) start = i.getStartOfNextDay(start, false);
      if (start >= AccountService.getMaxTime()) break;
      end = CommonUtils.roundDown(start + span);
      if (!isInsideTradingHours(end, false)) end = i.getStartOfNextDay(start, false) + span;
      replayTicks = getCachedTicks(start, end);
    }
    tickIndex = 0;
    if (replayTicks.isEmpty()) exhausted = true;
  }

  /**
   * With caching on, callers asking for the same key get the same list instance. An empty result
   * is cached too, so a retry of that window does not refetch.
   */
  List getCachedTicks(long start, long end) {
    String cacheKey = liveTicker.getKey() + ":" + start + ":" + end;
    if (cacheEnabled) {
      List cached = (List)tickCache.get(cacheKey);
      if (cached != null) return cached;
    }
    List ticks = fetchTicks(start, end);
    if (cacheEnabled) tickCache.put(cacheKey, ticks);
    return ticks;
  }

  /**
   * A bar source is turned into synthetic ticks by HistoricalDataLoader.emitBarTicks, keeping only
   * ticks at or after start. If that path throws, it falls through to the live ticker's own tick
   * store, which also serves the non-bar sources (the last flag asks for minute data when the
   * source is MINUTE).
   */
  List fetchTicks(long start, long end) {
    var sourceData = replaySettings.getSourceData();
    if (sourceData == ReplayData.BAR) {
      DataRequest req = new DataRequest(null, liveTicker.getInstrument(), replaySettings.getSourceBarSize().getIntervalMinutes(), false);
      try {
        List bars = com.melsanex.platform.service.HistoricalDataLoader.getBarsByTime2(req, start, end).getData();
        List ticks = new ArrayList();
        com.melsanex.platform.service.HistoricalDataLoader.emitBarTicks(null, tick -> { if (tick.getTime() >= start) ticks.add(tick); }, bars, liveTicker, replaySettings.isGenerateTicks(), replaySettings.getBarData(), false, start, end);
        return ticks;
      } catch (Exception e) {
        // fall through to normal retrieval
      }
    }
    List ticks = liveTicker.getTicks(start, end, false, sourceData == ReplayData.MINUTE);
    // Ticks from the live store are rebound to this replay ticker, so code that reads a tick's
    // ticker sees the replay values.
    for (Tick t : (List<Tick>)ticks) {
      ((MarketTick)t).setTicker(this);
    }
    return ticks;
  }

  /**
   * Peels any number of DelegatingTicker layers and returns the innermost ticker only when it is a
   * ReplayTicker, otherwise null.
   */
  static ReplayTicker unwrapReplay(Ticker t) {
    while (t instanceof DelegatingTicker) {
      t = ((DelegatingTicker)t).getTicker();
    }
    return t instanceof ReplayTicker ? (ReplayTicker)t : null;
  }

  /**
   * Removes trailing bars that end after the replay clock and rebuilds that stretch from ticks up
   * to lastTime, so the last bar is only as complete as the replay allows. Non-linear sizes and
   * second or millisecond bars are returned unchanged. The bar list is assumed to be ordered by
   * time, since the scan stops at the first bar from the end that closes by lastTime.
   */
  public List adjustBars(List bars, BarSize size, boolean extHours, Enums.BarData barData) {
    if (CommonUtils.isEmpty(bars)) return bars;
    if (!size.isLinear() ||CommonUtils.isOneOf(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) {
      return bars;
    }
    long endTime = lastTime;
    int count = bars.size();
    while (count > 0) {
      BarData bar = (BarData)bars.get(count-1);
      if (bar.getEndTime() <= endTime) break;
      count--;
    }
    // No bar ended after the clock, so the original list is returned untouched.
    if (count == bars.size()) return bars;
    List newBars = new ArrayList(bars.subList(0, count));
    MWInstrument instrument = getInstrument();
    TradingHours.StartEndTimes startEndTimes = TradingHours.calcStartEndTimes(instrument, instrument.getTradingHours(), size, endTime, extHours);
    // The period containing lastTime opens after the clock, so there is nothing to rebuild.
    if (startEndTimes.start > endTime) return newBars;
    List added = buildBars(size, extHours, barData, startEndTimes.start, endTime);
    for (BarData bar : (List<BarData>)added) {
      // Rebuilt bars that do not start after the last kept bar are dropped so no period appears
      // twice.
      if (!newBars.isEmpty() && bar.getStartTime() <= ((BarData)newBars.getLast()).getStartTime()) continue;
      newBars.add(bar);
    }
    return newBars;
  }
  
  /**
   * For intervals above one minute with a non-bar source, stored base bars ending inside (start,
   * end] are reused, the rest up to end is built by recursion at the base size, and everything is
   * aggregated into the target interval. Intervals over a day use daily base bars, whose own
   * rebuild recurses once more to 1-minute bars, so a 2-day request goes days, then minutes, then
   * ticks. One-minute and bar-source requests build straight from ticks.
   */
  List buildBars(BarSize size, boolean extHours, Enums.BarData barData, long start, long end) {
    int interval = size.getIntervalMinutes();
    if (interval > 1 && replaySettings.getSourceData() != ReplayData.BAR) {
      int minutes = 1;
      if (interval > 24 * 60) minutes = 24 * 60;
      List min1 = loadBars(minutes, extHours, start, end);
      List temp = new ArrayList();
      for (BarData bar : (List<BarData>)min1) {
        if (bar.getEndTime() > start && bar.getEndTime() <= end) {
          temp.add(bar);
        }
      }
      // Recursion resumes where the stored bars stop, which avoids building the same minutes
      // twice.
      start = temp.isEmpty() ? start : ((BarData)temp.getLast()).getEndTime();
      List newBars = buildBars(BarSize.getBarSize(minutes), extHours, barData, start, end);
      temp.addAll(newBars);
      var instrument = getInstrument();
      return BarFactory.aggregate(temp, minutes, interval, extHours, instrument, instrument.getTradingHours(), end);
    }
    List newBars = new ArrayList();
    BarBuilder builder = createBarBuilder(size, extHours, barData, end, newBars);
    BarTickFactory tickFactory = BarTypeResolver.resolve(builder);
    List ticks = getFilteredTicks(start, end);
    for (Tick t : (List<Tick>)ticks) {
      // Ticks outside the requested session (regular only, or extended when extHours) never reach
      // the bar factory.
      if (!isInsideTradingHours(t.getTime(), extHours)) continue;
      // The factory gets the current last bar so it can extend it; a null result means the tick
      // added no new bar.
      BarData[] bars = tickFactory.createBars(t, (BarData)CommonUtils.lastOf(newBars), builder);
      if (bars != null) Collections.addAll(newBars, bars);
    }
    return newBars;
  }

  List loadBars(int interval, boolean extHours, long start, long end) {
    var req = new DataRequest(null, getInstrument(), interval, extHours);
    var res = com.melsanex.platform.service.HistoricalDataLoader.getBarsByTime2(req, start, end);
    return res.getData();
  }

  /**
   * Loads ticks in [start, end] with valid prices. When end is the replay clock, only as many
   * ticks stamped exactly end are kept as nextTick has already replayed. With three ticks at end
   * and sameTimeCount 2, the third fails count++ >= 2 and is dropped. When end differs from
   * lastTime, the limit is lifted.
   */
  List getFilteredTicks(long start, long end) {
    int sameTimeCount = this.sameTimeCount;
    if (lastTime != end) sameTimeCount = Integer.MAX_VALUE;
    int count = 0;
    final var instrument = getInstrument();
    var ticks = new ArrayList();
    for (Tick t : (List<Tick>)fetchTicks(start, end)) {
      long time = t.getTime();
      // at the end time only keep as many ticks as have already been replayed
      if (time >= start && time <= end && instrument.isValueValid(t.getPrice()) 
          && !(time == end && count++ >= sameTimeCount)) {
        ticks.add(t);
      }
    }
    return ticks;
  }

  private BarBuilder createBarBuilder(BarSize size, boolean extHours, Enums.BarData barData, long currentTime, List bars) {
    var instrument = getInstrument();
    return new MergedTickOperation(this, extHours, instrument, size, currentTime, barData, bars);
  }

  /**
   * An exhausted ticker reports Long.MAX_VALUE, so it orders after every ticker that still has
   * data. loadTicks may set exhausted, which is why the flag is checked again.
   */
  public long getNextTime() {
    if (exhausted) return Long.MAX_VALUE;
    loadTicks();
    if (exhausted) return Long.MAX_VALUE;
    return ((Tick)replayTicks.get(tickIndex)).getTime();
  }

  /**
   * Advances one tick and moves the context clock to it. A tick with an invalid price is consumed
   * and returned without touching statistics, profiles or listeners.
   */
  public MarketTick nextTick(ReplayContext ctx) {
    if (exhausted) return null;
    loadTicks();
    if (exhausted) return null;
    var mt = (MarketTick)replayTicks.get(tickIndex++);
    long time = mt.getTime();
    ctx.setCurrentTime(time);
    float priceTemp = mt.getPrice();
    if (!getInstrument().isValueValid(priceTemp)) return mt;
    // Crossing dayEnd starts a new session. The last price becomes the previous close, the day's
    // high and low become the previous-day values, open/high/low restart at this tick's price, and
    // volume returns to zero. These steps must run before the regular updates below, which would
    // otherwise fold this tick into the old day.
    if (mt.getTime() > dayEnd) {
      updateSessionBoundaries(time);
      notify("close", previousClose, previousClose = lastPrice);
      notify("highPrevDay", highPrevDay, highPrevDay = high);
      notify("lowPrevDay", lowPrevDay, lowPrevDay = low);
      notify("open", open, open=priceTemp);
      notify("high", high, high=priceTemp);
      notify("low", low, low=priceTemp);
      dayVolume = 0;
    }
    // -1 is the marker initialize leaves when no tick of the day was seen.
    if (open == -1) notify("open", open, open=priceTemp);
    // A profile is only replaced once it exists (built through getVolumeProfile) and the replay
    // has passed its end. The replacement starts empty and grows with each following tick.
    if (dayProfile != null && time > dayProfile.getEndTime() && time >= dayStart) {
      dayProfile = new VolumeProfile(dayStart, dayEnd, this, 1);
      notifyChange("volumeProfile", null, dayProfile);
    }
    
    if (eveningProfile != null && time > eveningProfile.getEndTime() && (time >= nextEveningStart || (eveningStart > eveningProfile.getEndTime() && time >= eveningStart))) {
      eveningProfile = new VolumeProfile(eveningStart, eveningEnd, this, 1);
      notifyChange("volumeProfile", null, eveningProfile);
    }
    // A new timestamp restarts the same-time count at 1, and a repeat adds one. Ticks at t, t, t
    // give 1, 2, 3. An unknown count (MAX_VALUE) stays unknown until the time changes.
    int tempCount = time != lastTime ? 1 : sameTimeCount == Integer.MAX_VALUE ? sameTimeCount : sameTimeCount + 1;
    // The clock is stored before its notification so listeners reading getLastTime see the new
    // time; the same-time count is stored after it.
    long temp2= lastTime; lastTime=time; notify("lastTime", temp2, time); sameTimeCount=tempCount;
    float temp = lastPrice; lastPrice = priceTemp; notify("lastPrice", temp, priceTemp);
    notify("bidPrice", bidPrice, bidPrice=mt.getBidPrice());
    notify("askPrice", askPrice, askPrice=mt.getAskPrice());
    notify("lastSize", lastSize, lastSize=mt.getVolumeAsFloat());
    notify("askSize", askSize, askSize=mt.getAskSize());
    notify("bidSize", bidSize, bidSize=mt.getBidSize());
    // The old volume is captured as the argument before += applies this tick's size.
    notify("dayVolume", dayVolume, dayVolume+=mt.getVolumeAsFloat());
    if (priceTemp > high) { notify("high", high, high=priceTemp); }
    if (priceTemp < low) { notify("low", low, low=priceTemp); }
    if (dayProfile != null) dayProfile.onTick(mt);
    if (eveningProfile != null && mt.isRegularHours(true)) eveningProfile.onTick(mt);
    // Tick listeners run after every field and profile has been updated for this tick.
    for (TickListener l : (List<TickListener>)tickListeners.snapshot()) {
      l.tick(mt);
    }
    return lastTick = mt;
  }

  /**
   * dayStart is the start of the regular session containing time, or of the previous session when
   * the lookup lands after time. Later lookups probe one hour after a session start so they fall
   * inside the session rather than on its edge. The evening session is found from the midpoint of
   * the day session and moved to the next one if it would begin before dayStart.
   */
  private void updateSessionBoundaries(long time) {
    var i = getInstrument();
    dayStart = getStartOfDay(time, false);
    if (dayStart > time) dayStart = i.getStartOfPreviousDay(time, false);
    nextDayStart = i.getStartOfNextDay(dayStart + 3600000L, false);
    dayEnd = getEndOfDay(dayStart + 3600000L, false);
    eveningStart = (dayStart + (dayEnd-dayStart) / 2);
    eveningStart = getStartOfDay(eveningStart, true);
    if (eveningStart < dayStart) eveningStart = i.getStartOfNextDay(eveningStart + 3600000L, true);
    nextEveningStart = i.getStartOfNextDay(eveningStart + 3600000L, true);
    eveningEnd = getEndOfDay(eveningStart + 3600000L, true);
  }

  /**
   * Drops the loaded window and both profiles and clears exhausted, so replay restarts from time.
   * Profiles are rebuilt only when getVolumeProfile is called again.
   */
  void reset(long time) {
    replayTicks = Collections.emptyList();
    tickIndex = 0;
    exhausted = false;
    eveningProfile = null;
    dayProfile = null;
    initialize(time);
  }

  /**
   * Sets the clock, recomputes the session boundaries, then replays this session's ticks up to
   * time to rebuild open, high, low and volume. Errors are logged and leave whatever fields were
   * already set.
   */
  public void initialize(long time) {
    lastTime = time;
    sameTimeCount = Integer.MAX_VALUE;
    updateSessionBoundaries(time);
    try {
      // Float.MIN_VALUE is the smallest positive float, so the first positive price replaces it as
      // the high.
      high = Float.MIN_VALUE;
      low = Float.MAX_VALUE;
      open = -1;
      dayVolume = 0;
      var tracker = new com.melsanex.common.util.TickTracker();
      TickOperation op = t -> {
        if (t.getTime() < dayStart) return;
        dayVolume += t.getVolumeAsFloat();
        float tpriceTemp = t.getPrice();
        if (tpriceTemp > high) high = tpriceTemp;
        if (tpriceTemp < low) low = tpriceTemp;
        // The first tick of the session sets both open and previous close.
        if (open == -1) open = previousClose = tpriceTemp;
        tracker.add(t);
      };
      if (cacheEnabled) {
        for (Tick tick : (List<Tick>)getCachedTicks(dayStart, time)) op.onTick(tick);
      } else {
        forEachTick(dayStart, time, false, op);
      }
      Tick t = (Tick)tracker.last();
      if (t != null) {
        lastPrice = t.getPrice();
        lastSize = t.getVolumeAsFloat();
        bidPrice = t.getBidPrice();
        askPrice = t.getAskPrice();
        // The clock moves back to the last tick only when that tick is within 5 minutes (300,000
        // ms) of time. Requested 10:00 with a last tick at 9:58 gives 9:58; a last tick at 9:50
        // keeps 10:00.
        if (t.getTime() > time - 300000L) lastTime = t.getTime();
        bidSize = t.getBidSizeAsFloat();
        askSize = t.getAskSizeAsFloat();
      }
      // Stays null when the session had no ticks up to time.
      lastTick = (MarketTick)t;
      notifyProperties();
    } catch (Exception e) { CommonUtils.log.warning("ReplayTicker::init() " + liveTicker.getKey() + " " + e.getMessage()); e.printStackTrace(); }
  }

  @Override
  public Object getProperty(String name) {
    switch (name) {
    case "symbol": return getSymbol();
    case "change": return getChange();
    case "changePer": return getChangePer();
    case "invChange": return getInvChange();
    case "invChangePer": return getInvChangePer();
    case "bidSize": return getBidSize();
    case "askSize": return getAskSize();
    case "bid", "bidPrice": return getBidPrice();
    case "ask", "askPrice": return getAskPrice();
    case "last", "lastPrice": return getLastPrice();
    case "midpoint": return getMidpoint();
    case "lastSize": return getLastSize();
    case "lastTimestamp": return getLastTimestamp();
    case "spread": return getSpread();
    case "high": return getHigh();
    case "highPrevDay": return getHighPrevDay();
    case "low": return getLow();
    case "lowPrevDay": return getLowPrevDay();
    case "symbolDisplay": return getSymbolDisplay();
    case "open": return getOpen();
    case "dayRange": return getDayRange();
    case "dayRangePercent": return getDayRangePercent();
    case "percentOffHigh": return getPercentOffHigh();
    case "percentOffLow": return getPercentOffLow();
    case "percentOffOpen": return getPercentOffOpen();
    case "dayVolume": return getDayVolume();
    case "high52Week": return getHigh52Week();
    case "low52Week": return getLow52Week();
    case "sectorName": return getInstrument().getSectorName();
    case "industryGroupName": return getInstrument().getIndustryGroupName();
    case "high13Week": return getHigh13Week();
    case "high26Week": return getHigh26Week();
    case "low13Week": return getLow13Week();
    case "low26Week": return getLow26Week();
    case "description": return getInstrument().getDescription();
    case "notes": return getInstrument().getNotes();
    case "underlying": return getUnderlying();
    case "type": return getType();
    case "exchangeSymbol": return getExchangeSymbol();
    case "lowCalendarYear": return getLowCalendarYear();
    case "highCalendarYear": return getHighCalendarYear();
    case "settle": return getSettlement();
    case "flagId": return getInstrument().getProperty("flagId");
    case "serviceName": return getInstrument().getServiceName();
    case "connectionName": return getInstrument().getConnectionName();
    case "activeContract": return getInstrument().getActiveContract();
    default: return null;
    }
  }
  
  @Override
  public String format(String name) {
    switch (name) {
    case "symbol": return getSymbol();
    case "activeContract": { MWInstrument inst = getInstrument().getActiveContract(); return inst == null ? "" : inst.getSymbolDisplay(); }
    case "symbolDisplay": return getSymbolDisplay();
    case "bidSize": return formatSize(getBidSizeAsFloat());
    case "askSize": return formatSize(getAskSizeAsFloat());
    case "lastSize": return formatSize(getLastSizeAsFloat());
    case "bidPrice": return getInstrument().formatValue(getBidPrice());
    case "askPrice": return getInstrument().formatValue(getAskPrice());
    case "lastPrice", "last": return getInstrument().formatValue(getLastPrice());
    case "midpoint": return getInstrument().formatValue(getMidpoint());
    case "change": return getInstrument().formatValue(getChange());
    case "invChange": return getInstrument().formatValue(getInvChange());
    case "open": return getInstrument().formatValue(getOpen());
    case "high": return getInstrument().formatValue(getHigh());
    case "highPrevDay": return getInstrument().formatValue(getHighPrevDay());
    case "low": return getInstrument().formatValue(getLow());
    case "lowPrevDay": return getInstrument().formatValue(getLowPrevDay());
    case "dayRange": return getInstrument().formatValue(getDayRange());
    case "high13Week": return getInstrument().formatValue(getHigh13Week());
    case "high26Week": return getInstrument().formatValue(getHigh26Week());
    case "high52Week": return getInstrument().formatValue(getHigh52Week());
    case "low13Week": return getInstrument().formatValue(getLow13Week());
    case "low26Week": return getInstrument().formatValue(getLow26Week());
    case "low52Week": return getInstrument().formatValue(getLow52Week());
    case "spread": {
      float spread = getSpread();
      if (spread == 0) return "";
      // Spreads of cash instruments are shown as a number with one decimal instead of a price.
      return getInstrument().isCash() ? CommonUtils.formatNumber(spread, 1) : getInstrument().formatValue(spread);
    }
    case "lastTimestamp": return formatTime(getLastTimestamp());
    case "changePer": return CommonUtils.formatPercent(getChangePer(), 2);
    case "invChangePer": return CommonUtils.formatPercent(getInvChangePer(), 2);
    case "percentOffHigh": return CommonUtils.formatPercent(getPercentOffHigh(), 2);
    case "percentOffLow": return CommonUtils.formatPercent(getPercentOffLow(), 2);
    case "percentOffOpen": return CommonUtils.formatPercent(getPercentOffOpen(), 2);
    case "dayRangePercent": return CommonUtils.formatPercent(getDayRangePercent(), 2);
    case "dayVolume": return formatQuantity(getDayVolume());
    case "sectorName": return getInstrument().getSectorName();
    case "industryGroupName": return getInstrument().getIndustryGroupName();
    case "exchange": return getExchangeSymbol();
    case "notes": return getInstrument().getNotes();
    case "underlying": return getUnderlying();
    case "type": return CommonUtils.toDisplayString(getType());
    case "serviceName": return getInstrument().getServiceName();
    case "connectionName": return getInstrument().getConnectionName();
    case "flagId": return getInstrument().format("flagId");
    default:
      // Custom columns and gauges are blank here. Other names fall back to getProperty, and a
      // number the instrument rejects as invalid is blank.
      if (CustomColumn.findById(name) != null || Gauge.findByName(name) != null) return "";
      Object obj = getProperty(name);
      if (obj instanceof Number) {
        float value = ((Number)obj).floatValue();
        if (!getInstrument().isValueValid(value)) return "";
        return getInstrument().formatValue(value);
      }
      return CommonUtils.toDisplayString(obj);
    }
  }

  private String formatSize(float size) {
    if (size == 0) return "";
    return BarFactory.formatQuantity(size, getInstrument());
  }

  private String formatQuantity(float quantity) {
    if (quantity == 0) return "";
    return BarFactory.formatQuantity(quantity, getInstrument());
  }

  private static String formatTime(long time) {
    if (time == 0) return "";
    return BarFactory.formatTime(time, AppConfig.getEffectiveTimeZone());
  }

  @Override
  public boolean hasProperty(String name) { return liveTicker.hasProperty(name); }
  @Override
  public String getKey() { return liveTicker.getKey(); }
  @Override
  public boolean isReplay() { return true; }
  @Override
  public float getLastPrice() { return lastPrice; }
  @Override
  public long getLastTimestamp() { return lastTime; }
  public long getLastTime() { return lastTime; }
  @Override
  public float getBidPrice() { return bidPrice; }
  @Override
  public float getAskPrice() { return askPrice; }
  @Override
  public float getMidpoint() { return round((bidPrice + askPrice)/2); }
  @Override
  public float getCurrentPrice(float quantity) {
    float price = AppConfig.isPlLastPrice() ? getLastPrice() : 0;
    if (price != 0) return price;
    if (quantity < 0) price = getAskPrice();
    else if (quantity > 0) price = getBidPrice();
    if (price == 0) price = getLastPrice();
    return price;
  }
  @Override
  public float getBuyPrice() { float temp = round(getAskPrice()); return !liveTicker.isValueValid(temp) ? getLastPrice() : temp; }
  @Override
  public float getSellPrice() { float temp = round(getBidPrice()); return !liveTicker.isValueValid(temp) ? getLastPrice() : temp; }
  @Override
  public int getLastSize() { return (int)lastSize; }
  @Override
  public float getLastSizeAsFloat() { return lastSize; }
  @Override
  public int getAskSize() { return (int)askSize; }
  @Override
  public float getAskSizeAsFloat() { return askSize; }
  @Override
  public int getBidSize() { return (int)bidSize; }
  @Override
  public float getBidSizeAsFloat() { return bidSize; }
  @Override
  public float getHigh() { return high; }
  @Override
  public float getLow() { return low; }
  @Override
  public float getOpen() { return open; }
  @Override
  public float getPreviousClose() { return previousClose; }
  @Override
  public float getHighPrevDay() { return highPrevDay; }
  @Override
  public float getLowPrevDay() { return lowPrevDay; }
  @Override
  public float getDayVolume() { return dayVolume; }
  @Override
  public float getSpread() { return askPrice - bidPrice; }
  @Override
  public float getChange() { return round(getEffectivePrice() - getReferencePrice()); }
  /**
   * Fraction of the reference price, rounded to 5 decimals: effective 102 against reference 100
   * gives 0.02.
   */
  @Override
  public float getChangePer() { return CommonUtils.roundTo((getEffectivePrice() - getReferencePrice()) / getReferencePrice(), 5); }
  @Override
  public float getInvChange() { return round((1/getEffectivePrice()) - 1/getReferencePrice()); }
  @Override
  public float getInvChangePer() {
    float invChange = getInvChange();
    return CommonUtils.roundTo(invChange / (1.0f/getReferencePrice()), 4);
  }
  @Override
  public float getPercentOffOpen() { 
    if (open == 0) return 0;
    float changePer = getEffectivePrice() - open;
    float previousClose = getReferencePrice();
    return previousClose == 0 ? 0 : CommonUtils.roundTo(changePer / previousClose, 4);
  }

  @Override
  public float getPercentOffHigh() {
    if (high == 0) return 0;
    float offset = high - getEffectivePrice();
    float previousClose = getReferencePrice();
    return previousClose == 0 ? 0 : CommonUtils.roundTo(offset / previousClose, 4);
  }

  @Override
  public float getPercentOffLow() {
    if (low == 0) return 0;
    float offset = getEffectivePrice() - low;
    float previousClose = getReferencePrice();
    return previousClose == 0 ? 0 : CommonUtils.roundTo(offset / previousClose, 4);
  }

  @Override
  public float getDayRange() { return high - low; }
  /**
   * Range divided by the open; a zero open gives 0.
   */
  @Override
  public float getDayRangePercent() { return open == 0 ? 0 : getDayRange() / open; }
  /**
   * Calendar-year and 13/26/52-week extremes are not tracked in replay and report 0.
   */
  @Override
  public float getHighCalendarYear() { return 0; }
  @Override
  public float getLowCalendarYear() { return 0; }
  @Override
  public float getHigh52Week() { return 0; }
  @Override
  public float getLow52Week() { return 0; }
  @Override
  public float getHigh26Week() { return 0; }
  @Override
  public float getLow26Week() { return 0; }
  @Override
  public float getHigh13Week() { return 0; }
  @Override
  public float getLow13Week() { return 0; }
  /**
   * Settlement is reported as the previous close.
   */
  @Override
  public float getSettlement() { return previousClose; }
  @Override
  public long getLastUpdate(String key) { return lastTime; }

  /**
   * Uses the bid when it is nonzero and the live ticker does not support level-1 prices, otherwise
   * the last price.
   */
  private float getEffectivePrice() { return bidPrice != 0 && !liveTicker.isLevel1PriceSupported() && bidPrice != 0.0 ? bidPrice : lastPrice; }
  /**
   * The previous close, or the session open while no previous close is known.
   */
  private float getReferencePrice() { return previousClose == 0 ? open : previousClose; }

  @Override
  public VolumeProfile getVolumeProfile(boolean evening) {
    if (evening) {
      if (eveningProfile != null) return eveningProfile;
      if (eveningProfileLoading) return null;
      eveningProfileLoading = true;
      BackgroundTasks.runInBackground(() -> {
        try {
          var profile = new VolumeProfile(eveningStart, eveningEnd, this, 1);
          forEachTick(eveningStart, Math.min(lastTime, eveningEnd), true, t -> profile.onTick(t));
          eveningProfile = profile;
        } finally {
          eveningProfileLoading = false;
        }
      });
      return null;
    }
    if (dayProfile != null) return dayProfile;
    if (dayProfileLoading) return null;
    dayProfileLoading = true;
    BackgroundTasks.runInBackground(() -> {
      try {
        var profile = new VolumeProfile(dayStart, dayEnd, this, 1);
        forEachTick(dayStart, Math.min(lastTime, dayEnd), false, t -> profile.onTick(t));
        dayProfile = profile;
      } finally {
        dayProfileLoading = false;
      }
    });
    return null;
  }
  @Override
  public void addListener(TickOperation listener) {}
  @Override
  public void addListenerFirst(TickOperation listener) {}
  @Override
  public void removeListener(TickOperation listener) {}

  ActiveRequestList tickListeners = new ActiveRequestList();
  ActiveRequestList propertyListeners = new ActiveRequestList();
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) { propertyListeners.add(listener); refreshFeed(); }
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) { propertyListeners.remove(listener); }
  @Override
  public void addTickListener(TickListener listener) { tickListeners.add(listener); refreshFeed(); }
  private void refreshFeed() { if (replayContext != null) replayContext.reactivate(this); }
  @Override
  public void removeTickListener(TickListener listener) {
    tickListeners.remove(listener);
  }
  @Override
  public void addListener(DOMListener listener) {}
  @Override
  public void removeListener(DOMListener listener) {}
  /**
   * Replay keeps no depth-of-market history; getDepthBook builds a new book around this ticker on
   * every call.
   */
  @Override
  public List getDOMHistory() { return Collections.emptyList(); }
  @Override
  public DOMSnapshot getLatestDOMHistory() { return null; }
  @Override
  public DepthBook getDepthBook() { return new DepthBook(this); }
  @Override
  public void addDepthListener(BookListener listener) {}
  @Override
  public void removeDepthListener(BookListener listener) {}
  /**
   * Instrument data, rounding, P&L, commission and session calendar questions are answered by the
   * wrapped live ticker.
   */
  @Override
  public MWInstrument getInstrument() { return liveTicker.getInstrument(); }
  @Override
  public String getUnderlying() { return liveTicker.getUnderlying(); }
  @Override
  public String getSymbol() { return liveTicker.getSymbol(); }
  @Override
  public String getSymbolDisplay() { return liveTicker.getSymbolDisplay(); }
  @Override
  public String getExchangeSymbol() { return liveTicker.getExchange(); }
  @Override
  public InstrumentType getType() { return liveTicker.getType(); }
  @Override
  public Service getBroker() { return liveTicker.getBroker(); }
  @Override
  public Service getDataSource() { return liveTicker.getDataSource(); }
  @Override
  public float round(float n) { return liveTicker.round(n); }
  @Override
  public double round(double n) { return liveTicker.round(n); }
  @Override
  public int getDefaultQuantity() { return liveTicker.getDefaultQuantity(); }
  @Override
  public float getDefaultQuantityAsFloat() { return liveTicker.getDefaultQuantityAsFloat(); }
  @Override
  public float getQuantityInc() { return liveTicker.getQuantityInc(); }
  @Override
  public double getPointSize() { return liveTicker.getPointSize(); }
  @Override
  public double getPointValue() { return liveTicker.getPointValue(); }
  @Override
  public double getTickSize() { return liveTicker.getTickSize(); }
  @Override
  public double calcPnL(double priceDiff, int quantity) { return liveTicker.calcPnL(priceDiff, quantity); }
  @Override
  public double calcPnL(double priceDiff, float quantity) { return liveTicker.calcPnL(priceDiff, quantity); }
  @Override
  public double calcCommission(int quantity) { return liveTicker.calcCommission(quantity); }
  @Override
  public double calcCommission(float quantity) { return liveTicker.calcCommission(quantity); }
  @Override
  public long getStartOfDay(long time, boolean evening) { return liveTicker.getStartOfDay(time, evening); }
  @Override
  public long getEndOfDay(long time, boolean evening) { return liveTicker.getEndOfDay(time, evening); }
  @Override
  public long getStartOfWeek(long time, boolean evening) { return liveTicker.getStartOfWeek(time, evening); }
  @Override
  public long getStartOfEveningSession(long time) { return liveTicker.getStartOfEveningSession(time); }
  @Override
  public long getEndOfWeek(long time, boolean evening) { return liveTicker.getEndOfWeek(time, evening); }
  @Override
  public long getStartOfMonth(long time, boolean evening) { return liveTicker.getStartOfMonth(time, evening); }
  @Override
  public long getEndOfMonth(long time, boolean evening) { return liveTicker.getEndOfMonth(time, evening); }
  @Override
  public long getStartOfYear(long time, boolean evening) { return liveTicker.getStartOfYear(time, evening); }
  @Override
  public long getEndOfYear(long time, boolean evening) { return liveTicker.getEndOfYear(time, evening); }
  @Override
  public boolean isInsideTradingHours(long time, boolean evening) { return liveTicker.isInsideTradingHours(time, evening);
  }
  @Override
  public TimeZone getTimeZone() { return liveTicker.getTimeZone(); }

  public List getTicks(long startTime, long endTime, boolean evening, boolean allowCache) {
    // Ranges starting after the clock are empty, and the end is clipped to lastTime. Asking 10:00
    // to 11:00 with the clock at 10:30 returns 10:00 to 10:30.
    if (startTime > lastTime) return Collections.emptyList();
    return liveTicker.getTicks(startTime, CommonUtils.min(new long[] { lastTime, endTime }), evening, allowCache);
  }

  @Override
  public void forEachTick(long startTime, long endTime, boolean evening, boolean allowCache, TickOperation operation) {
    if (startTime > lastTime) return;
    liveTicker.forEachTick(startTime, CommonUtils.min(new long[] { lastTime, endTime }), evening, allowCache, operation);
  }

  @Override
  public void forEachBar(long startTime, long endTime, BarSize size, boolean evening, BarOperation operation) {
    if (startTime > lastTime) return;
    liveTicker.forEachBar(startTime, CommonUtils.min(new long[] { lastTime, endTime }), size, evening, operation);
  }

  @Override
  public List getBars(long startTime, long endTime, BarSize size, boolean evening) {
    if (startTime > lastTime) return Collections.emptyList();
    return liveTicker.getBars(startTime, CommonUtils.min(new long[] { lastTime, endTime }), size, evening);
  }

  @Override
  public List getBars(long time, int count, BarSize size, boolean evening, AccountCodeValueMap flow) {
    // Count-based requests end at the earlier of the requested time and the clock.
    return liveTicker.getBars(CommonUtils.min(new long[] { lastTime, time }), count, size, evening, flow);
  }

  @Override
  public List getBars(long endTime, int barCount, BarSize size, boolean evening) {
    return liveTicker.getBars(CommonUtils.min(new long[] { lastTime, endTime }), barCount, size, evening);
  }

  @Override
  public List getTicksByCount(long endTime, int count, boolean cache) {
    if (endTime > lastTime) endTime = lastTime;
    return liveTicker.getTicksByCount(endTime, count, cache);
  }

  @Override
  public void forEachTick(long startTime, long endTime, boolean allowCache, boolean evening, boolean allowPartial, TickOperation callback, AccountCodeValueMap flow) {
    if (endTime > lastTime) endTime = lastTime;
    liveTicker.forEachTick(startTime, endTime, allowCache, evening, allowPartial, callback, flow);
  }

  @Override
  public void forEachBar(long startTime, long endTime, BarSize size, boolean evening, BarOperation callback, AccountCodeValueMap flow) {
    if (endTime > lastTime) endTime = lastTime;
    liveTicker.forEachBar(startTime, endTime, size, evening, callback, flow);
  }

  @Override
  public List getBars(long startTime, long endTime, BarSize size, boolean allowPartial, AccountCodeValueMap flow) {
    if (endTime > lastTime) endTime = lastTime;
    return liveTicker.getBars(startTime, endTime, size, allowPartial, flow);
  }

  /**
   * Most recent tick replayed or seen by initialize, null when none.
   */
  MarketTick lastTick;
  @Override
  public MarketTick getLastTick() { return lastTick; }
  @Override
  public long getCurrentTime() { return lastTime; }

  @Override
  public void notify(String property, float oldValue, float newValue) {
    if (oldValue != newValue) firePropertyChange(property, oldValue, newValue);
  }

  @Override
  public void notify(String property, int oldValue, int newValue) {
    if (oldValue != newValue) firePropertyChange(property, oldValue, newValue);
  }

  @Override
  public void notify(String property, double oldValue, double newValue) {
    if (oldValue != newValue) firePropertyChange(property, oldValue, newValue);
  }

  @Override
  public void notify(String property, long oldValue, long newValue) {
    if (oldValue != newValue) firePropertyChange(property, oldValue, newValue);
  }

  public void notifyChange(String property, Object oldValue, Object newValue) {
    // Compares references, so a new but equal object still fires.
    if (oldValue != newValue) firePropertyChange(property, oldValue, newValue);
  }

  private void firePropertyChange(String property, Object oldValue, Object newValue) {
    // No event is created when nobody listens. An exception from a listener is printed and skips
    // the remaining listeners for this event.
    try {
      if (propertyListeners.isEmpty()) return;
      PropertyChangeEvent evt = new PropertyChangeEvent(this, property, oldValue, newValue);
      for (PropertyChangeListener l : (List<PropertyChangeListener>)propertyListeners.snapshot()) {
        l.propertyChange(evt);
      }
    } catch (Exception e) { e.printStackTrace(); }
  }
  @Override
  public String toString() { return "Replay: " + getKey(); }

}
