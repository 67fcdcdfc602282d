/*
 * Loads an instrument series' history as price points, bars or ticks. Real instruments go to
 * BarFileStore under an interned per-instrument cache-key lock, with a loading flag that makes
 * callers who arrive during a load activate their series. Custom instruments load each dependency
 * leg recursively and join the legs by time into spread, ratio or index values. Bar sizes that are
 * not linear minute-or-longer sizes are built by a BarCollector fed from forEachTick2.
 * forEachTick2 reads the live tick history when it covers the range, otherwise loads ticks under a
 * cache key and can batch async requests for the same key. Live tick loads replay bars from the
 * data service as synthetic ticks, and loaded bars fill in missing LiveTicker fields.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.RollMethod;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.service.connection.HistoricalEntry;
import com.melsanex.platform.ui.startup.StartupState;
import app.history.BarDataSource;
import lombok.SneakyThrows;
import gfx.tick.BarData;
import gfx.tick.BarTickFactory;
import gfx.tick.BarView;
import gfx.tick.MarketTick;
import gfx.tick.QuoteBar;
import gfx.tick.TickFactory;
import resolver.BarTypeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads historical bars, price points and ticks for instruments.
 * Supports real instruments as well as custom instruments (spread, ratio, index)
 * that are built from their dependency legs.
 */
public class HistoricalDataLoader {

  /** Daemon pool used to load the legs of custom instruments in parallel */
  private static final ExecutorService legExecutor = Executors.newCachedThreadPool(runnable -> {
    // Daemon threads are used, so leg loads still running do not keep the JVM from exiting. The
    // name labels them in thread dumps.
    Thread thread = new Thread(runnable, "Custom Instrument Leg");
    thread.setDaemon(true);
    return thread;
  });

  // -----------------------------------------------------------------------
  // Public API
  // -----------------------------------------------------------------------

  /**
   * Load the price points of a series between startTime and endTime.
   *
   * Real instruments are loaded from BarFileStore while the cache key is flagged as loading.
   * Custom instruments load every dependency leg in parallel and combine the legs by time.
   */
  public static PricePointSeries loadPricePoints(InstrumentSeries series, long startTime, long endTime) {
    // An end more than 24 hours (86400000 ms) past now is replaced by now plus 5 minutes, so an
    // open end such as Long.MAX_VALUE becomes currentTime()+300000.
    if (endTime > MarketUtils.currentTime()+86400000L) endTime = MarketUtils.currentTime()+300000L;
    // These copies are effectively final, so the leg lambdas below can capture them; endTime
    // cannot be captured because it may be reassigned above.
    long start = startTime;
    long end = endTime;
    MWInstrument instrument = series.getResolvedInstrument();
    int interval = series.getAdjustedInterval();
    if (instrument.getType() != InstrumentType.CUSTOM) {
      // buildCacheKey returns an interned string, so every caller with the same instrument,
      // interval and hours gets the same String object. That is what lets synchronized(cacheKey)
      // serialize loads of the same data across threads.
      String cacheKey = buildCacheKey(instrument, interval, series.isRegularHours());
      // When another thread is already loading this key, the series is activated before this
      // thread blocks on the lock; the finally block deactivates it again.
      if (isLoading(cacheKey)) series.activate();
      synchronized(cacheKey) {
        // The flag is set only once the lock is held, and the finally block clears it even when
        // BarFileStore throws, so isLoading() cannot stay true after a failed load.
        setLoading(cacheKey, true);
        try {
          return BarFileStore.loadPricePoints(series, start, end);
        }
        finally {
          setLoading(cacheKey, false);
          series.deactivate();
        }
      }
    }
    List<Dependency> deps = instrument.getDependencies();
    // A custom instrument with no dependency legs yields an empty series instead of an error.
    if (CommonUtils.isEmpty(deps)) return new PricePointSeries();
    List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
    // Tasks write from pool threads, so a concurrent map is used, keyed by each leg instrument's
    // key. A leg whose load returns null simply has no entry.
    ConcurrentHashMap<Object, List<PricePoint>> map = new ConcurrentHashMap<Object, List<PricePoint>>();
    for(Dependency dep : deps) {
      Callable<Void> task = () -> {
        // Each leg gets its own InstrumentSeries derived from this one; a leg that is itself
        // custom recurses through this same method.
        PricePointSeries pps = loadPricePoints(new InstrumentSeries(series, dep.instr), start, end);
        if (!CommonUtils.isNull(pps)) {
          map.put(dep.instr.getKey(), pps.getPoints());
        }
        return null;
      };
      tasks.add(task);
    }
    try {
      // invokeAll blocks until every task is done. Task exceptions end up in the returned futures,
      // which are not read, so a failed leg only leaves its map entry missing. An interruption is
      // printed and the join goes on with whatever legs finished.
      legExecutor.invokeAll(tasks);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    ArrayList<PricePoint> points = new ArrayList<PricePoint>();
    // Points of the other legs match a reference time when they lie within one bar interval, in
    // milliseconds and clamped to int range: interval 5 gives 300000 ms, interval 1440 gives
    // 86400000 ms.
    int timeTolerance = (int)Math.min(interval*60000L, Integer.MAX_VALUE);
    // INDEX: the first leg sets the timeline, and each other leg adds its matched point by SUM or
    // MULTIPLY. Any other operation leaves the first leg's price unchanged. A reference time with
    // any leg missing is dropped. Example: adjusted legs 10 and 4 give 14 with SUM and 40 with
    // MULTIPLY.
    if (instrument.getCustomType() == CustomInstrumentType.INDEX) {
      Dependency dep = deps.get(0);
      List<PricePoint> refPoints = map.get(dep.instr.getKey());
      if (CommonUtils.isEmpty(refPoints)) return new PricePointSeries(points);
      for(PricePoint pp : refPoints) {
        float price = dep.adjust(pp.getPrice());
        boolean valid = true;
        for(int i = 1; i < deps.size(); i++) {
          Dependency d = deps.get(i);
          List<PricePoint> refPoints2 = map.get(d.instr.getKey());
          if (refPoints2 == null) { valid = false; break; }
          int idx = BarFactory.findPriceIndex(refPoints2, pp.getTime(), timeTolerance);
          if (idx < 0 || idx >= refPoints2.size()) { valid = false; break; }
          PricePoint pp2 = refPoints2.get(idx);
          if (instrument.getCustomOperation() == CustomOperation.SUM) {
            price += d.adjust(pp2.getPrice());
          }
          else if (instrument.getCustomOperation() == CustomOperation.MULTIPLY) {
            price *= d.adjust(pp2.getPrice());
          }
        }
        if (!valid) continue;
        // Inversion comes before the multiplier. A multiplier of 1 or 0 is skipped, so 0 never
        // zeroes the series. Example: SUM 14, inverted, multiplier 2 gives (1/14)*2 ≈ 0.143 before
        // rounding.
        if (instrument.isCustomInverted()) price = 1/price;
        double m = instrument.getCustomMultiplier();
        if (m != 1 && m != 0) price = (float)(price * m);
        // Rounding to the instrument's precision happens last, after inversion and scaling, so
        // float noise from the arithmetic is trimmed.
        price = instrument.round(price);
        pp = new PricePoint(pp.getTime(), price);
        points.add(pp);
      }
    }
    else {
      // SPREAD and any other non-INDEX type use only the first two legs, so fewer than two legs
      // gives an empty series. Empty legs also give an empty series.
      if (deps.size() < 2) return new PricePointSeries(points);
      Dependency dep1 = deps.get(0);
      Dependency dep2 = deps.get(1);
      List<PricePoint> refPoints1 = map.get(dep1.instr.getKey());
      List<PricePoint> refPoints2 = map.get(dep2.instr.getKey());
      if (CommonUtils.isEmpty(refPoints1) || CommonUtils.isEmpty(refPoints2)) return new PricePointSeries(points);
      for(PricePoint pp1 : refPoints1) {
        // Each first-leg point needs a second-leg point within the tolerance, or it is skipped.
        int idx = BarFactory.findPriceIndex(refPoints2, pp1.getTime(), timeTolerance);
        if (idx < 0 || idx >= refPoints2.size()) continue;
        PricePoint pp2 = refPoints2.get(idx);
        float price = 0f;
        // SPREAD subtracts the adjusted prices; every other type divides them. Example: 105.5 and
        // 100 give a spread of 5.5 and a ratio of 1.055.
        if (instrument.getCustomType() == CustomInstrumentType.SPREAD) {
          price = dep1.adjust(pp1.getPrice()) - dep2.adjust(pp2.getPrice());
        }
        else {
          price = dep1.adjust(pp1.getPrice()) / dep2.adjust(pp2.getPrice());
        }
        if (instrument.isCustomInverted()) price = 1/price;
        if (instrument.getCustomMultiplier() != 1 && instrument.getCustomMultiplier() != 0) price = (float)(price * instrument.getCustomMultiplier());
        price = instrument.round(price);
        PricePoint pp = new PricePoint(pp1.getTime(), price);
        points.add(pp);
      }
    }
    return new PricePointSeries(points);
  }

  /**
   * Step back in 30-minute increments until the time is inside trading hours.
   */
  private static long findPrevTradingStartHalfHour(MWInstrument instr, long t, boolean rth) {
    // Always steps back at least once, so a time already inside trading hours still moves one half
    // hour earlier. Example: 10:00 becomes 09:30 if that is inside hours, otherwise it keeps
    // stepping.
    t -= 30*60000L;
    while(!instr.isInsideTradingHours(t, rth)) {
      t -= 30*60000L;
    }
    return t;
  }

  /**
   * Step back in 5-minute increments until the time is inside trading hours.
   */
  private static long findPrevTradingStartFiveMin(MWInstrument instr, long t, boolean rth) {
    // Same as the half-hour helper with a 5-minute step: 10:00 becomes 09:55 at the least.
    t -= 5*60000L;
    while(!instr.isInsideTradingHours(t, rth)) {
      t -= 5*60000L;
    }
    return t;
  }

  /**
   * Load at least barCount bars ending at endTime.
   *
   * Minute based bar sizes are loaded from BarFileStore (custom instruments combine
   * their dependency legs). Other bar sizes are built from ticks, stepping backwards
   * in time until enough bars are loaded, the earliest time is reached or 50 attempts were made.
   */
  public static HistoricalEntry loadBarsByCount(InstrumentSeries series, long endTime, int barCount, long earliestTime) {
    // Same future clamp as loadPricePoints: an end more than a day ahead becomes now plus 5
    // minutes.
    if (endTime > MarketUtils.currentTime()+86400000L) endTime = MarketUtils.currentTime()+300000L;
    long start = 0L;
    long end = endTime;
    MWInstrument instr = series.getResolvedInstrument();
    BarSize barSize = series.getBarSize();
    boolean isRTH = series.isRegularHours();
    // Linear sizes in minutes or longer are read as stored bars. Second and millisecond sizes and
    // non-linear sizes fall through and are built from ticks window by window below.
    if (barSize.isLinear() && !CommonUtils.contains(barSize.getIntervalType(), Enums.IntervalType.SECOND, Enums.IntervalType.MILLISECOND)) {
      if (instr.getType() != InstrumentType.CUSTOM) {
        int interval = series.getAdjustedInterval();
        String cacheKey = buildCacheKey(instr, interval, series.isRegularHours());
        if (isLoading(cacheKey)) series.activate();
        synchronized(cacheKey) {
          setLoading(cacheKey, true);
          try {
            HistoricalEntry entry = BarFileStore.loadBars(series, end, barCount);
            // The ticker is only refreshed from a successful entry.
            if (!entry.isError()) updateTickerFromBars(entry.getBars(), instr, isRTH);
            return entry;
          }
          finally {
            setLoading(cacheKey, false);
            series.deactivate();
          }
        }
      }
      // Unlike getBarsByTime2, legs load one after another here. Each recursion passes
      // earliestTime 0, so only the data source limits how far back a leg goes.
      List<Dependency> deps = instr.getDependencies();
      if (CommonUtils.isEmpty(deps)) return new HistoricalEntry();

      Map<Object, List<BarData>> map = new HashMap<Object, List<BarData>>();
      HistoricalEntry err = null;
      boolean partial = false;
      for(Dependency dep : deps) {
        HistoricalEntry entry = loadBarsByCount(new InstrumentSeries(series, dep.instr), end, barCount, 0);
        // The first leg error is kept, and any partial leg marks the whole result partial. Every
        // leg's bars, even an erroring one's, go into the map.
        if (entry.isError() && err == null) err = entry;
        if (entry.isPartial()) partial = true;
        map.put(dep.instr.getKey(), entry.getBars());
      }
      // The BarSize is derived from series.getInterval(), not the adjusted interval that the
      // real-instrument cache key uses.
      List<BarData> cBars = buildCustomBars(instr, BarSize.getBarSize(series.getInterval()), series.isRegularHours(), map);
      // An error result still carries whatever custom bars could be built.
      if (err != null) return new HistoricalEntry(cBars, err.getErrorId(), err.getErrorMessage());
      return new HistoricalEntry(cBars, partial);
    }
    if (!BarFactory.isSupportedBarSize(barSize)) {
      CommonUtils.logger.warning("InstrumentHome::getBarsByCount() unsupported bar size: "+barSize);
      return new HistoricalEntry("UNSUPPORTED", BarFactory.formatMessage("UNSUPPORTED_BAR_SIZE", barSize));
    }
    // Initial window: bars of 1 second or less use a 5-minute window, bars of 10 seconds or less
    // use a half-hour window, and all others use a whole trading day. The sub-second test must
    // come first because those sizes also pass isIntradaySecondBar.
    if (isSubSecondBar(barSize)) {
      // After flooring and stepping back into trading hours, a window under 3 minutes is widened
      // by one more step. Example: end 10:02 floors to 10:00, 2 minutes is under 3, so the start
      // becomes 09:55.
      start = CommonUtils.floorToFiveMinutes(endTime);
      while(!instr.isInsideTradingHours(start, isRTH)) start -= 5*60000L;
      if (endTime-start < 3*60000L || !instr.isInsideTradingHours(start, isRTH)) {
        start = findPrevTradingStartFiveMin(instr, start, isRTH);
      }
    }
    else if (isIntradaySecondBar(barSize)) {
      // Example: end 10:10 floors to 10:00; 10 minutes is under the 15-minute minimum, so the
      // start moves to 09:30.
      start = CommonUtils.floorToHalfHour(endTime);
      while(!instr.isInsideTradingHours(start, isRTH)) start -= 30*60000L;
      if (endTime-start < 15*60000L || !instr.isInsideTradingHours(start, isRTH)) {
        start = findPrevTradingStartHalfHour(instr, start, isRTH);
      }
    }
    else {
      // When the end is at or before the start of its own trading day, the previous day is used so
      // the window is not empty.
      start = instr.getStartOfDay(endTime, isRTH);
      if (start >= endTime) start = instr.getStartOfPreviousDay(endTime, isRTH);
    }
    BarDataSource data = series.getData2();
    if (data == null) return new HistoricalEntry("UNSUPPORTED", BarFactory.formatMessage("UNSUPPORTED_BAR_SIZE", barSize));
    // The lower bound is the later of the data source's start limit and a non-zero earliestTime. A
    // first window already before it returns an empty entry.
    long earliest = data.getStartLimit();
    if (earliestTime != 0 && earliestTime > earliest) earliest = earliestTime;
    if (start < earliest) return new HistoricalEntry();

    int attempts = 0;
    // An error on the first window is returned as is, without partial bars.
    HistoricalEntry entry = getBarsByTime2(series, start, endTime);
    if (entry.isError()) return entry;
    List<BarData> bars = entry.getBars();
    // Each round loads the window just before the current start and prepends it. It stops when
    // enough bars are loaded, after 50 rounds, on cancellation, or at the earliest bound.
    while(bars.size() < barCount && attempts < 50 && !series.isCancelled()) {
      attempts++;
      end = start;
      // Each new window ends where the last one began. Sub-second sizes step back 5 minutes,
      // intraday-second sizes step back half an hour (the final else), and day-based sizes step
      // back whole days.
      if (isSubSecondBar(barSize)) {
        start = findPrevTradingStartFiveMin(instr, start, isRTH);
      }
      else if (!isIntradaySecondBar(barSize)) {
        // The end is the close of the day before start+1 second. numDays is estimated from the
        // bars per day so far: barCount 500 with 100 loaded gives ceil(400/100) = 4 days, capped
        // at 2 on the first round and 5 after. With no bars yet it is 1.
        end = instr.getEndOfPreviousDay(start+1000, isRTH);
        int numDays = bars.size() == 0 ? 1 : (int)Math.ceil((float)(barCount-bars.size())/bars.size());
        if (numDays < 1) numDays = 1;
        else if (attempts == 1 && numDays > 2) numDays = 2;
        else if (numDays > 5) numDays = 5;
        for(int i = 0; i < numDays; i++) {
          start = instr.getStartOfPreviousDay(start, isRTH);
          // Stops stepping back once the earliest bound is reached.
          if (start <= earliest) break;
        }
      }
      else start = findPrevTradingStartHalfHour(instr, start, isRTH);

      HistoricalEntry e = getBarsByTime2(series, start, end);
      List<BarData> prevBars = e.getBars();
      // Bars of the earlier window that start at or after the current first bar are trimmed.
      // Example: current first bar at 09:30 and earlier bars at 09:25 and 09:30 keep only 09:25,
      // so nothing is counted twice.
      if (!CommonUtils.isEmpty(prevBars)) {
        if (!bars.isEmpty()) {
          long startTime = bars.get(0).getStartTime();
          int idx = prevBars.size();
          while(idx > 0 && prevBars.get(idx-1).getStartTime() >= startTime) { // Remove overlapping bars
            idx--;
          }
          prevBars = prevBars.subList(0, idx);
        }
        bars.addAll(0, prevBars);
      }
      // An error partway returns the bars gathered so far with that error.
      if (e.isError()) return new HistoricalEntry(bars, e.getErrorId(), e.getErrorMessage());
      // Ends the loop once the window start has reached the earliest bound.
      if (!(start > earliest)) break;
    }
    // A cancelled load returns what it has, not marked partial.
    if (series.isCancelled()) return new HistoricalEntry(bars, false);

    // For non-daily data that needed more than one window and whose bar size is not fixed, the
    // stitched result is replaced by one load from the final start to endTime. Bars are then built
    // in one continuous pass rather than joined at window seams.
    if (!data.isDaily() && attempts > 0 && !barSize.isFixedSize()) {
      HistoricalEntry e = getBarsByTime2(series, start, endTime);
      if (e.isError()) return new HistoricalEntry(bars, e.getErrorId(), e.getErrorMessage());
      bars = e.getBars();
    }
    // Partial means fewer bars than asked for.
    return new HistoricalEntry(bars, bars.size() < barCount);
  }

  /**
   * Load bars of the supported intervals (1, 5, 30 and 120 minutes) from the start of the day of startTime
   * up to endTime.  Each interval only fills the range that the finer intervals did not cover.
   */
  @SneakyThrows
  private static List<List<BarData>> loadBarsForIntervals(InstrumentSeries s, MWInstrument instr, BarDataSource data, long startTime, long endTime, boolean isRTH) {
    // No historical service gives an empty list, not an error.
    DataService phLoader = instr.getHistoricalService();
    if (phLoader == null) return new ArrayList<List<BarData>>();

    long end = endTime;
    int[] intervals = phLoader.getLoginDialog().getSupportedIntervals(instr);
    List<List<BarData>> barSets = new ArrayList<List<BarData>>();
    MWException err = null;
    // The range always begins at the start of startTime's calendar day, whatever the time of day.
    long startTime2 = CommonUtils.toDayStart(startTime);
    // Finest first: each coarser interval only covers the time before the earliest bar already
    // loaded. Sets are prepended, so the list ends up ordered oldest and coarsest first. Intervals
    // the service does not support are skipped.
    for(int interval : new int[] { 1, 5, 30, 120 } ) {
      if (!CommonUtils.containsInt(interval, intervals)) continue;
      if (s.isCancelled()) break;
      InstrumentSeries h = new InstrumentSeries(data, instr, interval, isRTH);
      h.setTradingHours(h.getTradingHours());
      h.setParent(s);
      HistoricalEntry e = getBarsByTime2(h, startTime2, end);
      if (s.isCancelled()) break;
      // Only the first error is kept, wrapped with the instrument key and interval. Later
      // intervals still run.
      if (e.isError() && err == null) err = new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, instr.getKey(), interval, e.getErrorMessage());
      List<BarData> bd = e.getBars();
      if (CommonUtils.isEmpty(bd)) continue;
      // Bars starting at or after the current end are trimmed, as are bars ending at or before the
      // day start. The finer set already covers the former, and the latter lie outside the range.
      while(bd.size() > 0 && bd.get(bd.size()-1).getStartTime() >= end) { // ensure we don't have more than requested
        bd.remove(bd.size()-1);
      }
      while(bd.size() > 0 && bd.get(0).getEndTime() <= startTime2) { // remove data prior to the start of the day
        bd.remove(0);
      }
      // A set is added even if trimming emptied it; the break below then ends the loop.
      barSets.add(0, bd);
      // Done once this set reaches the day start.
      if (CommonUtils.isEmpty(bd) || bd.get(0).getStartTime() <= startTime2) break;
      long earliestTime = BarFileStore.getEarliestTime(data, instr, interval, isRTH);
      // When this interval's stored data goes back more than 4 days before the first returned bar,
      // the loop stops instead of asking a coarser interval.
      if (earliestTime > 0 && earliestTime < bd.get(0).getStartTime()-(4*86400000L)) break;
      // The next interval is asked only for the time before this set's first bar.
      end = bd.get(0).getStartTime();
    }
    // The error is raised only when nothing at all was loaded and the request was not cancelled.
    // @SneakyThrows lets the checked MWException out without a throws clause.
    if (barSets.isEmpty() && err != null && !s.isCancelled()) throw err;
    return barSets;
  }

  /**
   * Fetch historical bars from the data service for the specified time range.
   * Supports requesting multiple intervals for a single day.
   */
  public static List<List<BarData>> getHistoricalBars(MWInstrument instr, long startTime, long endTime, boolean isRTH) {
    // Passes a null data source, so the series built inside have no BarDataSource.
    return fetchHistoricalBars(instr, null, startTime, endTime, isRTH);
  }

  /**
   * Fetch historical bars from the data service for the specified time range.
   * Each interval is limited to a maximum range and only fills the range that the finer intervals did not cover.
   */
  private static List<List<BarData>> fetchHistoricalBars(MWInstrument instr, BarDataSource data, long startTime, long endTime, boolean isRTH) {
    DataService phLoader = instr.getHistoricalService();
    if (phLoader == null) return new ArrayList<List<BarData>>();

    long end = endTime;
    int[] intervals = phLoader.getLoginDialog().getSupportedIntervals(instr);
    List<List<BarData>> barSets = new ArrayList<List<BarData>>();
    // Also tries daily (1440) bars, which have no range cap.
    for(int interval : new int[] { 1, 5, 30, 120, 1440 } ) {
      if (!CommonUtils.containsInt(interval, intervals)) continue;
      long maxRange = -1;
      // Per-interval caps: 1-minute 31 days, 5-minute 93 days, 30-minute 730.5 days, 120-minute
      // 1826.25 days. Example: 60 days asked at 1 minute starts at end minus 31 days, and 5-minute
      // bars fill the rest.
      if (interval == 1) maxRange = 2678400000L;
      else if (interval == 5) maxRange = 8035200000L;
      else if (interval == 30) maxRange = 63115200000L;
      else if (interval == 120) maxRange = 157788000000L;

      long startTime2 = startTime;
      if (maxRange != -1) {
        long range = end-startTime2;
        if (range > maxRange) startTime2 = end-maxRange;
      }
      HistoricalEntry e = getBarsByTime2(new InstrumentSeries(data, instr, interval, isRTH), startTime2, end);
      List<BarData> bd = e.getBars();
      if (CommonUtils.isEmpty(bd)) continue;
      while(bd.size() > 0 && bd.get(bd.size()-1).getStartTime() >= end) { // ensure we don't have more than requested
        bd.remove(bd.size()-1);
      }
      while(bd.size() > 0 && bd.get(0).getEndTime() <= startTime2) { // remove data prior to the start of the range
        bd.remove(0);
      }
      // Unlike loadBarsForIntervals, a set emptied by trimming is skipped and the next interval
      // covers the same range.
      if (CommonUtils.isEmpty(bd)) continue;
      barSets.add(0, bd);
      // Stops once the requested start, not the capped start, is covered.
      if (bd.get(0).getStartTime() <= startTime) break;
      // The earliest-time check applies only when the range was not capped, because a capped range
      // stops early on purpose.
      if (startTime2 == startTime) {
        long earliestTime = BarFileStore.getEarliestTime(data, instr, interval, isRTH);
        if (earliestTime > 0 && earliestTime < bd.get(0).getStartTime()-(4*86400000L)) break;
      }
      end = bd.get(0).getStartTime();
    }
    return barSets;
  }

  /**
   * Build the cache key for a given instrument / interval / rth combination.
   */
  private static String buildCacheKey(MWInstrument instr, int interval, boolean isRTH) {
    // A continuous custom instrument is keyed by its active contract. If there is none, the key
    // holds just the interval.
    if (instr.isCustomContinuous()) instr = instr.getActiveContract();
    if (instr == null) return (":"+interval+":INSTRUMENT_HOME").intern();
    // intern() makes equal keys the same object, which the synchronized blocks and the
    // loadingFlags map rely on.
    return (instr.getKey()+":"+BarFactory.cacheSuffix(interval, instr, isRTH)+":INSTRUMENT_HOME").intern();
  }

  // -----------------------------------------------------------------------
  // Tick access
  // -----------------------------------------------------------------------

  /**
   * Load all ticks in the specified time range.
   * A convenience wrapper around forEachTick2() that accumulates copies of the ticks
   * into an in-memory list.
   */
  public static List<MarketTick> getTicks(InstrumentSeries request, long startTime, long endTime) {
    // Each tick is copied, so the list holds its own objects rather than those handed to the
    // callback. The load runs synchronously and not live, with isRTH false and MIDPOINT prices.
    ArrayList<MarketTick> ticks = new ArrayList<MarketTick>(10000);
    forEachTick2(request, startTime, endTime, tick -> {
      ticks.add(((MarketTick)tick).copy());
    }, false, false, Enums.BarData.MIDPOINT, false);
    return ticks;
  }

  // -----------------------------------------------------------------------
  // Pending tick requests, grouped by cache key
  // -----------------------------------------------------------------------

  private static Map<String, ErrorTrackingList> pendingLoads = Collections.synchronizedMap(new HashMap<>());

  /**
   * Load ticks for one or more series entries that share the same cache key.
   * Multiple entries are served by a single load over the combined time range.
   * Live requests replay ticks generated from historical bars, others stream
   * the ticks from BarFileStore.
   */
  private static void loadTickRequests(String cacheKey, List<SeriesEntry> requests) throws MWException {
    // With several entries, one CompositeSeries stands for all of them, so a single load serves
    // the whole batch.
    SeriesEntry r0 = requests.get(0);
    InstrumentSeries request = r0.series;
    if (requests.size() > 1) {
      List<InstrumentSeries> hrs = new ArrayList<InstrumentSeries>();
      for(SeriesEntry r : requests) {
        hrs.add(r.series);
      }
      request = new CompositeSeries(hrs);
    }
    try {
      // The flag is set before any work, and the finally block clears it and deactivates every
      // entry's series.
      setLoading(cacheKey, true);
      if (CommonUtils.isEmpty(requests)) return;
      boolean isLive = r0.isLive;
      boolean isRTH = r0.isRTH;
      Enums.BarData eod = r0.eod;
      MWInstrument instr = request.getInstrument2();
      long start = r0.start;
      long end = r0.end;
      // The load covers the union of all ranges. Example: 10:00–11:00 and 10:30–12:00 load
      // 10:00–12:00.
      for(SeriesEntry req : requests) {
        if (req.start < start) start = req.start;
        if (req.end > end) end = req.end;
      }
      boolean realStart = false;
      // Each entry whose own range differs from the union is flagged realStart, and any such entry
      // picks the windowed operation below.
      for(SeriesEntry req : requests) {
        if (req.start != start || req.end != end) {
          realStart = true;
          req.realStart = true;
        }
      }
      TickOperation op = null;
      // A single entry uses its own operation. A batch uses WindowedTickOperation when ranges
      // differ and ActiveSeriesTickOperation when all match. Both get the entries and the union
      // range.
      if (requests.size() == 1) op = r0.operation;
      else op = realStart ? new WindowedTickOperation(requests, start, end) : new ActiveSeriesTickOperation(requests, start, end);

      // Live requests replay bars from the data service as ticks, one set per interval, oldest set
      // first. Other requests stream ticks from BarFileStore.
      if (isLive) {
        boolean isRTH2 = request.isRegularHours();
        for(List<BarData> bars : loadBarsForIntervals(request, instr, request.getData2(), start, end, isRTH2)) {
          emitBarTicks(request, op, bars, LiveTicker.get(instr), isRTH, eod, isRTH2, start, end);
        }
        return;
      }
      BarFileStore.streamTicks(request, start, end, op);
    }
    catch(Exception e) {
      // Each entry's data source is shown the error. An MWException is rethrown as is; anything
      // else is wrapped as E_GET_TICK_DATA with the instrument key.
      for(SeriesEntry req : requests)
        reportTickError(req.series.getData2(), e);
      if (e instanceof MWException) throw (MWException)e;
      e.printStackTrace();
      MWInstrument instr = request.getResolvedInstrument();
      throw new MWException(ErrorCodes.E_GET_TICK_DATA, instr == null ? "" : instr.getKey(), e.getMessage());
    }
    finally {
      setLoading(cacheKey, false);
      for(SeriesEntry req : requests)
        req.series.deactivate();
    }
  }

  /**
   * Holds one TickOperationPair per forEachTick2 call in progress. It is added at the start and
   * removed in that call's finally, so cancelTickOperation can find the series for an operation.
   */
  private static ActiveRequestList activeTickRequests = new ActiveRequestList(true);

  /**
   * Cancel an in-progress tick operation by calling setLoaded(true) on the
   * associated series and removing it from the active requests.
   */
  public static void cancelTickOperation(TickOperation op) {
    // Iterates a snapshot, so removing pairs inside the loop does not upset the iteration.
    // Matching is by identity, and every pair sharing the operation is cancelled.
    for(TickOperationPair pair : (List<TickOperationPair>)activeTickRequests.snapshot()) {
      if (pair.operation != op) continue;
      pair.series.setLoaded(true);
      activeTickRequests.remove(pair);
    }
  }

  // -----------------------------------------------------------------------
  // Tick streaming
  // -----------------------------------------------------------------------

  /**
   * Iterate over the ticks in the specified time range, invoking the callback for each tick.
   *
   * Ticks are taken from the live tick history when it covers the start of the range.
   * Otherwise the request is loaded under a cache key lock; when fireAsync is set, requests
   * with the same cache key are collected and loaded together on another thread.
   */
  @SneakyThrows
  public static void forEachTick2(InstrumentSeries request, long startTime, long endTime, TickOperation op, boolean isLive, boolean isRTH, Enums.BarData priceSource, boolean fireAsync) {
    // An end below 10,000,000 ms is rejected: it is logged, resetState is called and no ticks are
    // delivered.
    if (endTime < 10000000L) { // end time too close to the epoch
      CommonUtils.logger.warning("DataHome::forEachTick() bad request: "+startTime+" - "+endTime);
      CommonUtils.resetState();
      return;
    }
    // The pair stays registered for the whole call, including time spent waiting for an async
    // batch, so the operation can be cancelled meanwhile.
    TickOperationPair pair = new TickOperationPair();
    pair.operation = op;
    pair.series = request;
    try {
      activeTickRequests.add(pair);

      // With no price source given, last-price instruments use PRICE and all others use MIDPOINT.
      if (priceSource == null) {
        if (MarketUtils.usesLastPrice(request.getInstrument2())) priceSource = Enums.BarData.PRICE;
        else priceSource = Enums.BarData.MIDPOINT;
      }
      if (endTime == Long.MAX_VALUE) endTime = MarketUtils.currentTime()+300000L;
      // Use the live tick history when it covers the start of the range
      MWInstrument instr = request.getResolvedInstrument();
      // The live history is read without copying and under its own monitor. It is used only when
      // its first tick is at or before startTime and its last tick is after it.
      List dataNoCopy = LiveTicker.get(instr).getTickHistoryNoCopy();
      if (!CommonUtils.isEmpty(dataNoCopy)) {
        synchronized(dataNoCopy) {
          if (((MarketTick)dataNoCopy.get(0)).getTime() <= startTime && ((MarketTick)dataNoCopy.get(dataNoCopy.size()-1)).getTime() > startTime) {
            TradingTimes tt = null;
            // With trading hours set, each tick is checked against the session. A result of 1
            // rolls over to the next session and rechecks, and only a result of 0 is delivered.
            if (instr.getTradingHours() != null) tt = instr.getTradingTimes(startTime, request.isRegularHours());
            for(MarketTick t : (List<MarketTick>)dataNoCopy) {
              long ts = t.getTime();
              if (ts < startTime) continue;
              if (ts > endTime) break;
              if (tt != null) {
                int inside = tt.checkBounds(ts);
                if (inside == 1) {
                  tt = tt.rollover(ts);
                  inside = tt.checkBounds(ts);
                }
                if (inside != 0) continue;
              }
              if (request.isCancelled()) break;
              op.onTick(t);
            }
            // Returns even when the loop stopped at endTime or on cancellation, so the loaders
            // below never run for this request.
            return;
          }
        }
      }

      // Short ranges are loaded synchronously
      if ((endTime-startTime < 3600000L)) fireAsync = false;

      // The key grows with every setting that changes the result: regular hours, the live flags
      // and price source, the active contract with adjust and roll settings for rolled series, and
      // the trading hours name. Requests batched together therefore share all of these.
      String cacheKey = buildCacheKey(instr, request.getAdjustedInterval(), request.isRegularHours());
      if (request.isRegularHours()) cacheKey = cacheKey+":RTH";
      if (isLive) cacheKey = cacheKey+":"+isLive+":"+isRTH+":"+priceSource;
      MWInstrument activeContract = request.getResolvedInstrument();
      if (activeContract != null && (activeContract.isCustomContinuous() || request.getRollMethod2() != RollMethod.NONE)) {
        RollSettings continuous = request.getRollSettings2();
        cacheKey = cacheKey+":"+activeContract.getKey()+":"+request.getAdjustMethod2()+":"+(continuous == null ? "" : continuous.getKey());
      }
      TradingHours tradingHours = request.getTradingHours();
      if (tradingHours != null) cacheKey = cacheKey+":"+tradingHours.getName();
      // Concatenation made a new string, so it is interned again to get the shared lock object.
      cacheKey = cacheKey.intern();
      if (isLoading(cacheKey)) request.activate();
      // noinspection SynchronizationOnLocalVariableOrMethodParameter
      synchronized(cacheKey) {
        SeriesEntry r = new SeriesEntry();
        r.series = request;
        r.start = startTime;
        r.end = endTime;
        r.isLive = isLive;
        r.isRTH = isRTH;
        r.eod = priceSource;
        r.operation = op;

        String k = cacheKey;
        // Async: the first caller for a key registers a pending list and starts the loader, and
        // later callers only add their entry. Waiting with k.wait() releases the monitor, which
        // lets other callers join the batch and lets the loader lock k.
        if (fireAsync) {
          ErrorTrackingList pending = pendingLoads.get(k);
          if (pending == null) {
            final ErrorTrackingList pendingFinal = pending = new ErrorTrackingList();
            pending.add(r);
            pendingLoads.put(k, pending);
            Runnable t = () -> {
              synchronized(k) {
                // The loader removes the list under the lock, so callers after this point start a
                // new batch instead of joining one already loading.
                pendingLoads.remove(k);
                try {
                  // The list may be empty when every waiter was interrupted and removed its entry.
                  if (!pendingFinal.isEmpty()) loadTickRequests(k, pendingFinal); // empty when all were canceled
                }
                catch(MWException e) {
                  pendingFinal.error = e;
                }
                catch(Exception e) {
                  pendingFinal.error = new MWException(e, ErrorCodes.E_GET_TICK_DATA, instr.getKey(), e.getMessage());
                }
                finally {
                  // failed is set in every outcome, success included; it is the flag waiters loop
                  // on. notifyAll wakes the whole batch.
                  pendingFinal.failed = true;
                  k.notifyAll();
                }
              }
            };
            // When TaskRunner.runWithTimeout returns null the loader runs on this thread. The
            // monitor is reentrant, so failed is already true and the wait loop below is skipped.
            // The timeout passed is 50 during startup and 1000 otherwise.
            if (TaskRunner.runWithTimeout(t, StartupState.isStartup() ? 50 : 1000) == null) t.run();
          }
          else {
            pending.add(r);
          }
          // The loop makes a spurious wakeup wait again.
          while(!pending.failed) {
            try {
              k.wait();
            }
            catch(InterruptedException e) {
              // Interrupted before completion: the entry is removed so the loader skips it, and
              // the series is deactivated. The interrupt status is restored and no result is
              // given.
              if (!pending.failed) {
                pending.remove(r);
                request.deactivate();
              }
              Thread.currentThread().interrupt();
              return;
            }
          }
          // Every waiter of a failed batch rethrows the same shared error.
          if (pending.error != null) throw pending.error;
        }
        else loadTickRequests(k, CommonUtils.asList(r));
      }
    }
    finally {
      activeTickRequests.remove(pair);
    }
  }

  private static boolean isIntradaySecondBar(BarSize size) {
    // Fixed sizes of 10 seconds or less; this also covers every size isSubSecondBar accepts, e.g.
    // 5-second bars pass here but not there.
    return size.isFixedSize() && size.getSizeMillis() <= 10000L;
  }

  private static boolean isSubSecondBar(BarSize size) {
    // Fixed sizes of 1 second or less.
    return size.isFixedSize() && size.getSizeMillis() <= 1000L;
  }

  /**
   * Load bars by time range.
   *
   * Minute based bar sizes are loaded from BarFileStore; custom instruments load their
   * dependency legs on a thread pool and combine them by time.  Other bar sizes are
   * built by a BarCollector from the ticks of the range.
   */
  public static HistoricalEntry getBarsByTime2(InstrumentSeries request, long startTime, long endTime) {
    // After the one-day future clamp, the end is clamped to exactly now, so isSample below can
    // test for equality with now.
    if (endTime > MarketUtils.currentTime()+86400000L) endTime = MarketUtils.currentTime()+300000L;
    MWInstrument instr = request.getResolvedInstrument();
    boolean isRTH = request.isRegularHours();
    long now = MarketUtils.currentTime();
    if (endTime > now) endTime = now;
    // A start in the future returns an empty entry.
    if (startTime > now) {
      CommonUtils.logger.warning("InstrumentHome::getBarsByTime() start is in the future: "+instr.getSymbol()+" barSize: "+request.getBarSize()+" start: "+CommonUtils.formatDateTime(startTime)+" now: "+CommonUtils.formatDateTime(endTime));
      return new HistoricalEntry();
    }
    // An inverted range is repaired by starting at the trading day of the end minus 24 hours.
    if (startTime != 0 && endTime != 0 && startTime > endTime) {
      CommonUtils.logger.warning("InstrumentHome::getBarsByTime() start > end symbol: "+instr.getSymbol()+" barSize: "+request.getBarSize()+" start: "+CommonUtils.formatDate(startTime)+" end: "+CommonUtils.formatDate(endTime)+" rth: "+isRTH);
      startTime = instr.getStartOfDay(endTime-86400000L, isRTH);
    }

    BarSize barSize = request.getBarSize();
    if (barSize.isLinear() && !CommonUtils.contains(barSize.getIntervalType(), Enums.IntervalType.SECOND, Enums.IntervalType.MILLISECOND)) {
      // A range shorter than one bar is widened backwards from one bar before the end. Intervals
      // of 43200 minutes or more align to a month, 10800 or more to a week, 1440 or more to a day,
      // and smaller ones use CommonUtils.alignTime. Example: interval 60 with 10:00–10:30 aligns
      // from 09:30.
      long minInterval = 60000L*request.getInterval();
      if (startTime != 0 && startTime != Long.MIN_VALUE && endTime - startTime < minInterval) {
        long iend = endTime - minInterval;
        int interval = request.getInterval();
        if (interval >= 43200) startTime = instr.getStartOfMonth(iend, request.isRegularHours());
        else if (interval >= 10800) startTime = instr.getStartOfWeek(iend, request.isRegularHours());
        else if (interval >= 1440) startTime = instr.getStartOfDay(iend, request.isRegularHours());
        else startTime = CommonUtils.alignTime(iend, interval);
      }

      if (instr.getType() != InstrumentType.CUSTOM) {
        int interval = request.getAdjustedInterval();
        String cacheKey = buildCacheKey(instr, interval, request.isRegularHours());
        if (isLoading(cacheKey)) request.activate();
        synchronized(cacheKey) {
          setLoading(cacheKey, true);
          try {
            // When the end was clamped to now, it is pushed one minute past the current time
            // before loading.
            if (endTime == now) endTime = MarketUtils.currentTime()+60000L;
            HistoricalEntry entry = BarFileStore.loadBarsRange(request, startTime, endTime);
            // The ticker is updated from whatever bars came back, even in an error entry; an empty
            // list makes that a no-op.
            updateTickerFromBars(entry.getBars(), instr, isRTH);
            return entry;
          }
          finally {
            setLoading(cacheKey, false);
            request.deactivate();
          }
        }
      }
      List<Dependency> deps = instr.getDependencies();
      if (CommonUtils.isEmpty(deps)) return new HistoricalEntry();

      ConcurrentHashMap<Object, List<BarData>> map = new ConcurrentHashMap<Object, List<BarData>>();
      List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
      // Legs run in parallel. The first leg error is kept by compareAndSet, and a leg that throws
      // is printed without stopping the others.
      AtomicReference<HistoricalEntry> errorRef = new AtomicReference<HistoricalEntry>();
      // Effectively final copies for the lambdas, since startTime and endTime were reassigned
      // above.
      long start2 = startTime;
      long end2 = endTime;
      for(Dependency dep : deps) {
        Callable<Void> task = () -> { // keeps the first error of the legs
          try {
            HistoricalEntry entry = getBarsByTime2(new InstrumentSeries(request, dep.instr), start2, end2);
            if (entry.isError()) errorRef.compareAndSet(null, entry);
            List<BarData> bars = entry.getBars();
            if (bars != null) map.put(dep.instr.getKey(), bars);
          }
          catch(Exception e) {
            e.printStackTrace();
          }
          return null;
        };
        tasks.add(task);
      }
      try {
        legExecutor.invokeAll(tasks);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      List<BarData> cBars = buildCustomBars(instr, BarSize.getBarSize(request.getInterval()), isRTH, map);
      HistoricalEntry err = errorRef.get();
      if (err != null) return new HistoricalEntry(cBars, err.getErrorId(), err.getErrorMessage());
      // No error gives a plain entry with no partial flag.
      return new HistoricalEntry(cBars);
    }

    if (!BarFactory.isSupportedBarSize(barSize)) {
      CommonUtils.logger.warning("InstrumentHome::getBarsByTime() unsupported bar size: "+barSize);
      return new HistoricalEntry("UNSUPPORTED", BarFactory.formatMessage("UNSUPPORTED_BAR_SIZE", barSize));
    }

    List<BarData> bars = new ArrayList<BarData>();
    BarDataSource data = request.getData2();
    if (data == null) return new HistoricalEntry("UNSUPPORTED", BarFactory.formatMessage("UNSUPPORTED_BAR_SIZE", barSize));

    boolean isDaily = data.isDaily();
    BarTickFactory barFactory = BarTypeResolver.resolve(data.getBarType());
    // The collector appends finished bars to the bars list as ticks arrive, so bars holds the
    // result even when loading fails midway.
    BarCollector collector = new BarCollector(isDaily, instr, isRTH, barFactory, data, bars);
    long start = startTime;
    // Except for intraday-second sizes, tick loading starts at the trading day containing
    // startTime, or the previous day when that day starts after it. Bar building then begins at a
    // session boundary.
    if (!isIntradaySecondBar(barSize) && start != 0 && start != Long.MIN_VALUE) {
      start = instr.getStartOfDay(startTime, isRTH);
      if (start > startTime) start = instr.getStartOfPreviousDay(startTime, isRTH);
    }

    // Daily data closes its first bar at the end of the start day; otherwise the first boundary is
    // the requested end.
    collector.nextBoundary = isDaily ? instr.getEndOfDay(start, isRTH) : endTime;
    // A load ending at now counts as a sample. Its tick range runs 5 minutes further, and the last
    // tick seen is stored on the data source afterwards.
    boolean isSample = (endTime == now);
    if (isSample) {
      endTime += 300000L;
    }

    // The live flag is the inverse of usesTickData. When the data does not use tick data,
    // loadTickRequests replays bars from the data service as ticks instead of streaming stored
    // ticks. isRTH is passed as true, the price source is the data type, and the call is
    // synchronous.
    boolean requestedTicks = data.usesTickData(instr, barSize);
    try {
      InstrumentSeries s = new InstrumentSeries(data, instr, 0, isRTH);
      s.setParent(request);
      forEachTick2(s, start, endTime, collector, !requestedTicks, true, data.getDataType(), false);
    }
    catch(Exception e) {
      // A load that failed after cancellation returns its bars without an error.
      if (request.isCancelled()) return new HistoricalEntry(bars);
      CommonUtils.logger.warning("DataHome::getBarsByTime() "+instr.getKey()+" "+barSize+" error loading ticks: "+e.getMessage());
      return new HistoricalEntry(bars, e instanceof MWException ? ((MWException)e).getErrorId() : "UNKNOWN_ERROR", e.getMessage());
    }

    if (isSample) data.setLastTick(collector.lastTick);

    return new HistoricalEntry(bars);
  }

  /**
   * Assemble a synthetic bar series for a custom instrument from the
   * fetched dependency bar data.
   *
   * For INDEX instruments every dependency leg is combined (SUM or MULTIPLY operation).
   * For SPREAD / RATIO only the first two legs are used.  The first leg is walked
   * bar-by-bar; the other legs are matched at the middle time of the bar via
   * BarFactory.findBarIndex().  OHLC prices are computed with Dependency.adjust(),
   * then inverted / multiplied if the instrument is flagged accordingly.
   * Bars missing any leg are skipped.
   */
  private static List<BarData> buildCustomBars(MWInstrument instr, BarSize size, boolean isRTH, Map<Object, List<BarData>> map) {
    // High and low are taken as the max and min of the four results, since inversion can swap
    // their order: h=4 and l=2 inverted give 0.25 and 0.5. Volumes of all matched legs are summed.
    List<Dependency> deps = instr.getDependencies();
    List<BarData> list = new ArrayList<BarData>();
    if (instr.getCustomType() == CustomInstrumentType.INDEX) {
      Dependency dep = deps.get(0);
      List<BarData> refBars = map.get(dep.instr.getKey());
      if (CommonUtils.isEmpty(refBars)) return list;
      for(BarData rb : refBars) {
        float o = dep.adjust(rb.getOpen());
        float h = dep.adjust(rb.getHigh());
        float l = dep.adjust(rb.getLow());
        float c = dep.adjust(rb.getClose());
        float volume = rb.getVolume();
        boolean valid = true;

        for(int i = 1; i < deps.size(); i++) {
          Dependency d = deps.get(i);
          List<BarData> refBars2 = map.get(d.instr.getKey());
          // Other legs are matched at the reference bar's middle time, e.g. 10:02:30 for a
          // 10:00–10:05 bar, which falls inside the same period even when bar edges differ
          // slightly.
          long time3 = rb.getStartTime()+((rb.getEndTime()-rb.getStartTime())/2);
          int idx = BarFactory.findBarIndex(refBars2, time3); // mid time
          if (idx < 0 || idx >= refBars2.size()) { valid = false; break; }
          BarData rb2 = refBars2.get(idx);
          if (instr.getCustomOperation() == CustomOperation.SUM) {
            o += d.adjust(rb2.getOpen());
            h += d.adjust(rb2.getHigh());
            l += d.adjust(rb2.getLow());
            c += d.adjust(rb2.getClose());
          }
          // SUM and MULTIPLY are checked separately; any other operation keeps the first leg's
          // adjusted OHLC while still adding volumes.
          if (instr.getCustomOperation() == CustomOperation.MULTIPLY) {
            o *= d.adjust(rb2.getOpen());
            h *= d.adjust(rb2.getHigh());
            l *= d.adjust(rb2.getLow());
            c *= d.adjust(rb2.getClose());
          }
          volume += rb2.getVolume();
        }
        if (!valid) continue;
        if (instr.isCustomInverted()) {
          o = 1 / o;
          h = 1 / h;
          l = 1 / l;
          c = 1 / c;
        }
        if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0) {
          o *= instr.getCustomMultiplier();
          h *= instr.getCustomMultiplier();
          l *= instr.getCustomMultiplier();
          c *= instr.getCustomMultiplier();
        }
        o = instr.round(o);
        h = instr.round(h);
        l = instr.round(l);
        c = instr.round(c);
        BarData bar = BarFactory.createBar(size, rb.getStartTime(), CommonUtils.maxOf4(o, h, l, c), CommonUtils.minOf4(o, h, l, c), o, c, volume);
        list.add(bar);
      }
      // The ticker is filled from the combined bars as if they were the instrument's own.
      updateTickerFromBars(list, instr, isRTH);
    }
    else {
      if (deps.size() < 2) return list;
      Dependency dep1 = deps.get(0);
      Dependency dep2 = deps.get(1);
      List<BarData> refBars1 = map.get(dep1.instr.getKey());
      List<BarData> refBars2 = map.get(dep2.instr.getKey());
      if (CommonUtils.isEmpty(refBars1) || CommonUtils.isEmpty(refBars2)) return list;
      // For SPREAD or RATIO, second-leg bars are matched at the mid time of each first-leg bar;
      // bars with no match are skipped.
      for(BarData rb : refBars1) {
        long time3 = rb.getStartTime()+((rb.getEndTime()-rb.getStartTime())/2);
        int idx = BarFactory.findBarIndex(refBars2, time3); // mid time
        if (idx < 0 || idx >= refBars2.size()) continue;
        BarData rb2 = refBars2.get(idx);
        // A custom type that is neither SPREAD nor RATIO leaves all four prices at 0 before
        // inversion and scaling.
        float o = 0, h = 0, l = 0, c = 0;
        if (instr.getCustomType() == CustomInstrumentType.SPREAD) {
          o = spreadOf(rb.getOpen(), dep1, rb2.getOpen(), dep2);
          h = spreadOf(rb.getHigh(), dep1, rb2.getHigh(), dep2);
          l = spreadOf(rb.getLow(), dep1, rb2.getLow(), dep2);
          c = spreadOf(rb.getClose(), dep1, rb2.getClose(), dep2);
        }
        else if (instr.getCustomType() == CustomInstrumentType.RATIO) {
          o = ratioOf(rb.getOpen(), dep1, rb2.getOpen(), dep2);
          h = ratioOf(rb.getHigh(), dep1, rb2.getHigh(), dep2);
          l = ratioOf(rb.getLow(), dep1, rb2.getLow(), dep2);
          c = ratioOf(rb.getClose(), dep1, rb2.getClose(), dep2);
        }
        if (instr.isCustomInverted()) {
          o = 1 / o;
          h = 1 / h;
          l = 1 / l;
          c = 1 / c;
        }
        if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0) {
          o *= instr.getCustomMultiplier();
          h *= instr.getCustomMultiplier();
          l *= instr.getCustomMultiplier();
          c *= instr.getCustomMultiplier();
        }
        o = instr.round(o);
        h = instr.round(h);
        l = instr.round(l);
        c = instr.round(c);
        BarData bar = BarFactory.createBar(size, rb.getStartTime(), CommonUtils.maxOf4(o, h, l, c), CommonUtils.minOf4(o, h, l, c), o, c, rb.getVolume()+rb2.getVolume());
        list.add(bar);
      }
      updateTickerFromBars(list, instr, isRTH);
    }
    return list;
  }

  // -----------------------------------------------------------------------
  // Spread / ratio price helpers
  // -----------------------------------------------------------------------
  /** CUSTOM spread = price1 - price2, each leg apply its own adjust */
  private static float spreadOf(float price1, Dependency d1, float price2, Dependency d2) {
    // Example: 105.5 and 100 with identity adjustments give 5.5.
    return d1.adjust(price1)-d2.adjust(price2);
  }

  /** CUSTOM ratio = price1 / price2, each leg apply its own adjust */
  private static float ratioOf(float price1, Dependency d1, float price2, Dependency d2) {
    // Example: 105.5 and 100 with identity adjustments give 1.055.
    return d1.adjust(price1)/d2.adjust(price2);
  }

  // -----------------------------------------------------------------------
  // Error reporting
  // -----------------------------------------------------------------------

  /** For error logging and reporting to the user */
  private static void reportTickError(BarDataSource data, Exception e) {
    // Known error codes map to a localized title and message; E_NO_DATA also calls resetState.
    // Anything else, including non-MWException errors, is shown as an unexpected error.
    String msg = null;
    String title = null;
    if (e instanceof MWException) {
      MWException mwe = (MWException)e;
      if (mwe.isError(ErrorCodes.E_IB_PACING_VIOLATION)) {
        msg = Messages.get("MSG_PACING_VIOLATION");
        title = Messages.get("TITLE_PACING_VIOLATION");
      }
      else if (mwe.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION)) {
        msg = Messages.get("MSG_PERMISSION_DENIED");
        title = Messages.get("TITLE_PERMISSION_DENIED");
      }
      else if (mwe.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) {
        msg = e.getMessage();
        title = Messages.get("TITLE_NOT_SUPPORTED");
      }
      else if (mwe.isError(ErrorCodes.E_NO_DATA)) {
        CommonUtils.resetState();
        msg = e.getMessage();
        title = Messages.get("TITLE_NO_DATA");
      }
      else if (mwe.isError(ErrorCodes.E_INVALID_SYMBOL)) {
        msg = e.getMessage();
        title = Messages.get("TITLE_INVALID_SYMBOL");
      }
      else if (mwe.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
        msg = e.getMessage();
        title = Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED");
      }
      else {
        msg = mwe.getMessage();
        title = Messages.get("TITLE_UNEXPECTED_ERROR");
      }
    }
    else {
      msg = e.getMessage();
      title = Messages.get("TITLE_UNEXPECTED_ERROR");
    }
    // Shown only outside headless mode and when there is a data source to show it.
    if (msg != null && !MarketUtils.isHeadless() && data != null) data.showError(title, msg);
  }

  // -----------------------------------------------------------------------
  // Loading-flag helpers
  // -----------------------------------------------------------------------

  private static Map<String, Boolean> loadingFlags = new HashMap<String, Boolean>();

  /** Check whether a load is currently in progress for the given cache key */
  private static boolean isLoading(String cacheKey) {
    // The map is guarded by its own monitor, apart from the cache-key locks. A key never set reads
    // as not loading.
    synchronized(loadingFlags) {
      return loadingFlags.get(cacheKey) == Boolean.TRUE ? true : false;
    }
  }

  /** Set or clear the loading-in-progress flag for the given cache key */
  private static void setLoading(String cacheKey, boolean loading) {
    synchronized(loadingFlags) {
      // Finished keys are stored as FALSE rather than removed.
      loadingFlags.put(cacheKey, loading ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  // -----------------------------------------------------------------------
  // Ticker update from bar data
  // -----------------------------------------------------------------------

  /**
   * Update the instrument's LiveTicker from the most recent loaded bars.
   * Fills in a missing last or bid/ask price, the open, high and low of the
   * current day, and the previous close.
   */
  private static void updateTickerFromBars(List<BarData> bars, MWInstrument instr, boolean isRTH) {
    // Bars whose last one starts more than 3 days (259200000 ms) ago do not touch the ticker.
    if (CommonUtils.isEmpty(bars)) return;
    BarData lastBar = bars.get(bars.size()-1);
    if (lastBar.getStartTime() < MarketUtils.currentTime()-259200000L) return;
    LiveTicker ticker = LiveTicker.get(instr);

    // The last price is taken only from a bar at least as new as the ticker's last update. It uses
    // the close, or the mid close when the close is invalid, and only fills a missing last price.
    // Bid/ask come only from a QuoteBar when either side is missing.
    if (lastBar.getStartTime() >= ticker.getLastTimestamp()) {
      float last = lastBar.getClose();
      if (!instr.isValueValid(last)) last = lastBar.getMidClose();
      if (instr.isValueValid(last)) {
        if (MarketUtils.usesLastPrice(instr)) {
          if (!instr.isValueValid(ticker.getLastPrice())) {
            ticker.update(TickType.LAST_PRICE, last);
          }
        }
        else if (MarketUtils.usesBidAsk(instr)) {
          if (lastBar instanceof QuoteBar) {
            if (!instr.isValueValid(ticker.getBidPrice()) || !instr.isValueValid(ticker.getAskPrice())) {
              QuoteBar qb = (QuoteBar)lastBar;
              ticker.update(TickType.ASK_PRICE, qb.getCloseAsk());
              ticker.update(TickType.BID_PRICE, qb.getCloseBid());
            }
          }
        }
      }
    }

    // Stocks and futures only fill in the day's OHLC from regular hours bars
    if ((!instr.isStock() && !instr.isFuture()) || isRTH) {
      // Only invalid ticker fields are filled; if none is invalid there is nothing to do.
      boolean setOpen = !instr.isValueValid(ticker.getOpen());
      boolean setClose = !instr.isValueValid(ticker.getClose());
      boolean setHighLow = !instr.isValueValid(ticker.getHigh()) || !instr.isValueValid(ticker.getLow());
      if (!setOpen && !setClose && !setHighLow) return;

      // Today's start is always taken from the regular session, whatever isRTH is.
      long start = instr.getStartOfDay(MarketUtils.currentTime(), true);
      float maxHigh = -Float.MAX_VALUE;
      float minLow = Float.MAX_VALUE;
      if (lastBar.getStartTime() < start) return; // Not recent enough

      // When the bars begin after today's start, open, high and low cannot be known, but the
      // previous close may still be set.
      if (bars.get(0).getStartTime() > start) { // The bars do not cover the start of the day
        setOpen = setHighLow = false;
      }
      if (!setOpen && !setClose && !setHighLow) return;

      BarView prevBar = null;
      for(BarView bar : bars) {
        if (bar.getStartTime() >= start) {
          if (setOpen) {
            float open = bar.getOpen();
            // An open of 0 or -1 counts as missing and is replaced by the bid/ask midpoint.
            if (open == 0 || open == -1) open = (bar.getOpenBid() + bar.getOpenAsk()) / 2; // Try switching to midpoint
            ticker.update(TickType.OPEN, open);
            setOpen = false;
          }
          // High and low use the first valid source per bar: its high and low, else its close,
          // else the bid/ask midpoints of its high and low.
          if (setHighLow && instr.isValueValid(bar.getHigh())) {
            if (bar.getHigh() > maxHigh) maxHigh = bar.getHigh();
            if (bar.getLow() < minLow) minLow = bar.getLow();
          }
          else if (setHighLow && instr.isValueValid(bar.getClose())) { // Fall back to the close when the high is not valid
            if (bar.getClose() > maxHigh) maxHigh = bar.getClose();
            if (bar.getClose() < minLow) minLow = bar.getClose();
          }
          else if (setHighLow && instr.isValueValid(bar.getHighAsk())) {
            float high = (bar.getHighAsk() + bar.getHighBid()) / 2;
            float low = (bar.getLowAsk() + bar.getLowBid()) / 2;
            if (high > maxHigh) maxHigh = high;
            if (low < minLow) minLow = low;
          }
          // The previous close comes from the bar just before today's first bar, if it started
          // less than 7 days before today's start. A value of 0 or -1 falls back to its bid/ask
          // midpoint, and a result of 0 is not written.
          if (setClose && prevBar != null && prevBar.getStartTime() < start && (start-prevBar.getStartTime() < 604800000L)) {
            float close = prevBar.getClose();
            if (close == 0 || close == -1) close = (prevBar.getCloseBid() + prevBar.getCloseAsk()) / 2; // Try switching to midpoint
            if (close != 0) {
              ticker.update(TickType.CLOSE, close);
            }
          }
        }
        prevBar = bar;
      }
      if (setHighLow) {
        if (instr.isValueValid(maxHigh)) ticker.update(TickType.HIGH, maxHigh);
        if (instr.isValueValid(minLow)) ticker.update(TickType.LOW, minLow);
      }
    }
  }

  // -----------------------------------------------------------------------
  // Bar tick generation (converts bars into synthetic ticks)
  // -----------------------------------------------------------------------

  /**
   * Replay bars as synthetic ticks for the range startTime - endTime.
   *
   * When isLiveOrAllTicks is set each bar is expanded by generateBarTicks(),
   * otherwise only the open, high, low and close ticks are emitted.  Ticks
   * outside the instrument's trading hours are skipped.
   */
  public static void emitBarTicks(InstrumentSeries series, TickOperation op, List<BarData> bars, LiveTicker ticker, boolean isLiveOrAllTicks, Enums.BarData eod, boolean isRTH, long startTime, long endTime) {
    // Same default price source rule as forEachTick2.
    if (eod == null) {
      if (MarketUtils.usesLastPrice(ticker.getInstrument())) eod = Enums.BarData.PRICE;
      else eod = Enums.BarData.MIDPOINT;
    }
    if (CommonUtils.isEmpty(bars)) return;
    MWInstrument instr = ticker.getInstrument();
    List<MarketTick> ticks = new ArrayList<MarketTick>(4);
    // The quantity increment divides bar volume into a tick count in generateBarTicks.
    float mt = instr.getOrderPreset().getQuantityInc();
    BarData firstBar = bars.get(0);
    boolean intraday = firstBar.getBarSize().isIntraday();
    // 250 ticks per bar minute, capped at 1000: a 1-minute series allows 250, and 5-minute and
    // longer sizes allow 1000.
    int maxTicksPerBar = (int)Math.min(1000L, (firstBar.getBarSize().getIntervalMinutes()*250L));
    if (maxTicksPerBar > 1000) maxTicksPerBar = 1000;
    TradingHours th = ticker.getInstrument().getTradingHours();
    for(BarData b : bars) {
      // Bars must be in ascending time order: bars that end before the range are skipped, and the
      // first bar starting at or after its end stops the loop.
      if (b.getEndTime() <= startTime) continue;
      if (b.getStartTime() >= endTime) break;
      if (series != null && series.isCancelled()) return;
      // The full expansion filters each tick by range and trading hours, then goes to the next
      // bar.
      if (isLiveOrAllTicks) {
        for(MarketTick t : generateBarTicks(b, ticker, mt, eod, isRTH, intraday, maxTicksPerBar)) {
          if (t.getTime() < startTime) continue;
          if (t.getTime() > endTime) break;
          if (th != null) {
            if (!th.isInsideTradingHours(t.getTime(), isRTH)) {
              continue;
            }
          }
          op.onTick(t);
        }
        continue;
      }
      // Otherwise four anchor ticks are built: open, low, high, close for a rising bar and open,
      // high, low, close for the rest. Bid/ask come from the bar when it has historical bid/ask
      // data.
      float close = instr.round(b.getClose(eod));
      float open = instr.round(b.getOpen(eod));
      float high = instr.round(b.getHigh(eod));
      float low = instr.round(b.getLow(eod));
      ticks.clear();
      if (instr.hasHistoricalBidAskData()) {
        ticks.add(TickFactory.newPriceTickWithSide(open, 0, b.getOpenBid(), b.getOpenAsk(), 0));
        if (open < close) {
          ticks.add(TickFactory.newPriceTickWithSide(low, 0, b.getLowBid(), b.getLowAsk(), 0));
          ticks.add(TickFactory.newPriceTickWithSide(high, 0, b.getHighBid(), b.getHighAsk(), 0));
        }
        else {
          ticks.add(TickFactory.newPriceTickWithSide(high, 0, b.getHighBid(), b.getHighAsk(), 0));
          ticks.add(TickFactory.newPriceTickWithSide(low, 0, b.getLowBid(), b.getLowAsk(), 0));
        }
        ticks.add(TickFactory.newPriceTickWithSide(close, 0, b.getCloseBid(), b.getCloseAsk(), 0));
      }
      else {
        // Without bid/ask, a synthetic spread of half a tick sits on each side of the price. The
        // tick is the point size for cash and the min tick otherwise, and it falls back to a whole
        // tick when half rounds to 0.
        float tick = (float)(instr.isCash() ? instr.getPointSize() : instr.getMinTick());
        float tickDiff = instr.round(tick / 2);
        if (tickDiff == 0) tickDiff = instr.round(tick);
        ticks.add(TickFactory.newPriceTickWithSide(open, 0, instr.round(open-tickDiff), instr.round(open+tickDiff), 0));
        if (open < close) {
          ticks.add(TickFactory.newPriceTickWithSide(low, 0, instr.round(low-tickDiff), instr.round(low+tickDiff), 0));
          ticks.add(TickFactory.newPriceTickWithSide(high, 0, instr.round(high-tickDiff), instr.round(high+tickDiff), 0));
        }
        else {
          ticks.add(TickFactory.newPriceTickWithSide(high, 0, instr.round(high-tickDiff), instr.round(high+tickDiff), 0));
          ticks.add(TickFactory.newPriceTickWithSide(low, 0, instr.round(low-tickDiff), instr.round(low+tickDiff), 0));
        }
        ticks.add(TickFactory.newPriceTickWithSide(close, 0, instr.round(close-tickDiff), instr.round(close+tickDiff), 0));
      }
      // Times come from assignTickTimes, then each tick is filtered by range and trading hours
      // like the full expansion.
      for(MarketTick t : assignTickTimes(ticks, b, ticker, isRTH, intraday)) {
        if (t.getTime() < startTime) continue;
        if (t.getTime() > endTime) break;
        if (th != null) {
          if (!th.isInsideTradingHours(t.getTime(), isRTH)) {
            continue;
          }
        }
        op.onTick(t);
      }
    }
  }

  /**
   * Convert a single bar into a list of synthetic ticks.
   *
   * The ticks walk from the open to the first extreme, across the high-low range
   * to the other extreme and then to the close.  The number of intermediate ticks
   * is derived from the bar volume, capped by bar size (250 / 1000 / 2000 / 5000),
   * and every leg stops after 10000 ticks.  Bid/ask prices come from the bar when
   * available, otherwise a spread is synthesized.
   */
  private static List<MarketTick> generateBarTicks(BarData bar, LiveTicker ticker, float mt, Enums.BarData eod, boolean isRTH, boolean intraday, int maxTicksPerBar) {
    MWInstrument instr = ticker.getInstrument();
    List<MarketTick> ticks = new ArrayList<MarketTick>();
    float close = bar.getClose(eod);
    float open = bar.getOpen(eod);
    float high = bar.getHigh(eod);
    float low = bar.getLow(eod);
    // For BID or ASK sources, the open, extreme and close ticks use the bar's midpoint prices,
    // while the ticks in between step from the bid or ask prices.
    boolean inverted = eod == Enums.BarData.BID || eod == Enums.BarData.ASK;
    float minTick = instr.getMinTickFloat();

    // Widen the step to avoid too many ticks
    if ((high-low)/minTick > maxTicksPerBar) {
      // The step is widened to a whole multiple of the min tick so the range takes at most
      // maxTicksPerBar steps. Example: range 200, min tick 0.25 and max 250 give 800 levels, and
      // floor(3.2)*0.25 = 0.75. The result is never below the original min tick.
      minTick = (int)Math.floor((high-low)/maxTicksPerBar/minTick)*minTick;
    }

    // Volume over the quantity increment, minus the four anchor ticks, floored at 0. It is capped
    // at 250 for 1-minute, 1000 for 5-minute, 2000 for 30-minute and 5000 otherwise. Example:
    // volume 1200 with increment 1 on 5-minute bars gives 1196, capped to 1000.
    int totalTicks = (int)(bar.getVolumeAsFloat()/mt)-4;
    if (totalTicks < 0) totalTicks = 0;

    int interval = bar.getBarSize().getIntervalMinutes();
    int max = 5000;
    if (interval == 1) max = 250;
    else if (interval == 5) max = 1000;
    else if (interval == 30) max = 2000;

    if (totalTicks > max) totalTicks = max;

    boolean hasBidAsk = bar.hasBidAsk();
    float spread = 0f;
    if (hasBidAsk) {
      // The sum of the four bid/ask spreads over 8 is half their average. Example: four spreads of
      // 0.5 give 0.25. With no bid/ask, or a zero result, the min tick is used.
      spread = (bar.getOpenAsk()-bar.getOpenBid() + (bar.getHighAsk()-bar.getHighBid()) + (bar.getLowAsk()-bar.getLowBid()) + (bar.getCloseAsk()-bar.getCloseBid())) / 8.0F;
    }
    if (spread == 0) spread = minTick;

    // A rising or flat bar walks open, low, high, close; a falling bar walks open, high, low,
    // close.
    boolean uptrend = close >= open;
    // Count the price levels strictly between each pair of path points. Example: high 101, low 100
    // and step 0.25 give 4-1 = 3 levels across the range.
    int ticksH = (int)((high-low)/minTick)-1;
    if (ticksH < 0) ticksH = 0;
    int ticksL = (int)((uptrend ? open-low : high-open)/minTick)-1;
    if (ticksL < 0) ticksL = 0;
    int ticksC = (int)((uptrend ? high-close : close-low)/minTick)-1;
    if (ticksC < 0) ticksC = 0;
    int t1 = ticksH;
    int t2 = ticksL;
    int t3 = ticksC;
    // The range leg gets its ticks first. If it alone uses the budget, the other legs get none;
    // otherwise the rest is split, floor half to the opening leg and the remainder to the closing
    // leg. Example: budget 10 with 3, 5, 6 gives 3, 3, 4.
    if (t1+t2+t3 > totalTicks) {
      if (t1 >= totalTicks) {
        t3 = 0;
        t2 = 0;
        t1 = totalTicks;
      }
      else {
        t2 = (totalTicks-t1)/2;
        t3 = totalTicks-t1-t2;
      }
    }
    float openPrice = inverted ? bar.getOpen(Enums.BarData.MIDPOINT) : open;
    ticks.add(TickFactory.newPriceTickWithSide(openPrice, 0, hasBidAsk ? bar.getOpenBid() : instr.round(openPrice-spread), hasBidAsk ? bar.getOpenAsk() : instr.round(openPrice+spread), 0));

    // open to the first extreme
    if (t2 > 0 && ticksL > 0) {
      // ticksL/t2 is integer division, so the step is a whole number of min ticks, e.g. 9 levels
      // over 4 ticks gives 2 min ticks. The list size check below caps the walk at 10000 ticks.
      float step = (int)Math.floor(ticksL/t2)*minTick;
      if (step < minTick) step = minTick;
      if (uptrend) {
        float tickPrice = instr.round(open-step);
        while(tickPrice > low) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice, 0, instr.round(tickPrice-spread), instr.round(tickPrice+spread), 0));
          tickPrice = instr.round(tickPrice-step);
          if (ticks.size() > 10000) { System.err.println("genTicks(1) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
      else {
        float tickPrice = instr.round(open+step);
        while(tickPrice < high) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice, 0, instr.round(tickPrice-spread), instr.round(tickPrice+spread), 0));
          tickPrice = instr.round(tickPrice+step);
          if (ticks.size() > 10000) { System.err.println("genTicks(2) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
    }

    // first extreme
    if (uptrend) {
      float tickPrice = inverted ? bar.getLow(Enums.BarData.MIDPOINT) : low;
      // The extreme is skipped when it equals the open, so the open price is not repeated.
      if (tickPrice != open) {
        ticks.add(TickFactory.newPriceTickWithSide(tickPrice, 0, hasBidAsk ? bar.getLowBid() : instr.round(tickPrice-spread), hasBidAsk ? bar.getLowAsk() : instr.round(tickPrice+spread), 0));
      }
    }
    else {
      float tickPrice = inverted ? bar.getHigh(Enums.BarData.MIDPOINT) : high;
      if (tickPrice != open) {
        ticks.add(TickFactory.newPriceTickWithSide(tickPrice, 0, hasBidAsk ? bar.getHighBid() : instr.round(tickPrice-spread), hasBidAsk ? bar.getHighAsk() : instr.round(tickPrice+spread), 0));
      }
    }

    // across the high-low range
    if (t1 > 0) {
      // One level is subtracted from the range before spacing. Example: 1.0/0.25 - 1 = 3 levels
      // with t1 = 3 gives a one-tick step.
      float step = (int)Math.floor(((high-low)/minTick-1.0F)/t1)*minTick;
      if (step < minTick) step = minTick;
      if (uptrend) {
        float tickPrice2 = instr.round(low+step);
        while(tickPrice2 < high) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice2, 0, instr.round(tickPrice2-spread), instr.round(tickPrice2+spread), 0));
          tickPrice2 = instr.round(tickPrice2+step);
          if (ticks.size() > 10000) { System.err.println("genTicks(3) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
      else {
        float tickPrice2 = instr.round(high-step);
        while(tickPrice2 > low) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice2, 0, instr.round(tickPrice2-spread), instr.round(tickPrice2+spread), 0));
          tickPrice2 = instr.round(tickPrice2-step);
          if (ticks.size() > 10000) { System.err.println("genTicks(4) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
    }

    // second extreme
    if (uptrend) {
      float tickPrice3 = inverted ? bar.getHigh(Enums.BarData.MIDPOINT) : high;
      // The second extreme is skipped when it equals the close, which gets its own tick below.
      if (tickPrice3 != close) {
        ticks.add(TickFactory.newPriceTickWithSide(tickPrice3, 0, hasBidAsk ? bar.getHighBid() : instr.round(tickPrice3-spread), hasBidAsk ? bar.getHighAsk() : instr.round(tickPrice3+spread), 0));
      }
    }
    else {
      float tickPrice3 = inverted ? bar.getLow(Enums.BarData.MIDPOINT) : low;
      if (tickPrice3 != close) {
        ticks.add(TickFactory.newPriceTickWithSide(tickPrice3, 0, hasBidAsk ? bar.getLowBid() : instr.round(tickPrice3-spread), hasBidAsk ? bar.getLowAsk() : instr.round(tickPrice3+spread), 0));
      }
    }

    // second extreme to the close
    if (t3 > 0 && ticksC > 0) {
      // Same integer spacing as the opening leg, using the close leg's levels and budget.
      float step = (int)Math.floor(ticksC/t3)*minTick;
      if (step < minTick) step = minTick;
      if (uptrend) {
        float tickPrice4 = instr.round(high-step);
        while(tickPrice4 > close) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice4, 0, instr.round(tickPrice4-spread), instr.round(tickPrice4+spread), 0));
          tickPrice4 = instr.round(tickPrice4-step);
          if (ticks.size() > 10000) { System.err.println("genTicks(5) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
      else {
        float tickPrice4 = instr.round(low+step);
        while (tickPrice4 < close) {
          ticks.add(TickFactory.newPriceTickWithSide(tickPrice4, 0, instr.round(tickPrice4-spread), instr.round(tickPrice4+spread), 0));
          tickPrice4 = instr.round(tickPrice4+step);
          if (ticks.size() > 10000) { System.err.println("genTicks(6) too many ticks: "+instr.getSymbol()+" step: "+step+" mt: "+minTick+" minTick: "+instr.getMinTick()); break; }
        }
      }
    }

    // close
    if (open != high || open != low || open != close) {
      float closePrice = inverted ? bar.getClose(Enums.BarData.MIDPOINT) : close;
      ticks.add(TickFactory.newPriceTickWithSide(closePrice, 0, hasBidAsk ? bar.getCloseBid() : instr.round(closePrice-spread/2), hasBidAsk ? bar.getCloseAsk() : instr.round(closePrice+spread/2), 0));
    }
    return assignTickTimes(ticks, bar, ticker, isRTH, intraday);
  }

  /**
   * Distribute ticks over the bar's duration.
   *
   * For intraday bars ticks are spaced evenly across the bar's time span.
   * For other bars the span is aligned to the trading day.  Ticks that fall
   * outside the trading times are moved to the nearest minute inside them.
   *
   * The side of each tick is updated from the move against the previous tick.
   * The bar's volume is divided evenly across the ticks.
   */
  private static List<MarketTick> assignTickTimes(List<MarketTick> ticks, BarData bar, LiveTicker ticker, boolean isRTH, boolean intraday) {
    int size = ticks.size();
    // Zero ticks are returned unchanged. A single tick gets the whole volume at the bar end, or at
    // now if the bar is still open.
    if (size == 0) return ticks;
    long currentTime = MarketUtils.currentTime();
    float tickVolume = bar.getVolumeAsFloat();

    if (size == 1) {
      MarketTick t = ticks.get(0);
      t.setVolume(tickVolume);
      t.setTime(Math.min(currentTime, bar.getEndTime()));
      t.setTicker(ticker);
      return ticks;
    }
    // Ticks are spaced so the first falls at the bar start and the last at start plus the bar
    // size. Example: a 5-minute bar with 6 ticks gives 60000 ms apart.
    int step = (int)(bar.getBarSize().getSizeMillis() / (size-1));
    long start = bar.getStartTime();
    long end = bar.getEndTime();
    MWInstrument instr = ticker.getInstrument();
    // Non-intraday bars are spread over a trading session instead of the calendar span. A start in
    // the first 12 hours of its zone day, but not at midnight, uses the session of start+4h.
    // Otherwise the session of start+10h is used if it begins before the bar end. The step is then
    // recomputed.
    if (!intraday) {
      long day = CommonUtils.dayStartInZone(start, instr.resolveTimeZone());
      // Bar starts within 12h after the start of the day in the instrument's time zone
      if (start - day <= 12*3600000L && start != day) {
        start = instr.getStartOfDay(start + 4*3600000L, isRTH);
        end = instr.getEndOfDay(start + 4*3600000L, isRTH);
      }
      else {
        long st = instr.getStartOfDay(start + 10*3600000L, isRTH);
        if (st < end) start = st;
        end = instr.getEndOfDay(start + 4*3600000L, isRTH);
      }
      step = (int)Math.floor((end - start) / (size-1));
    }
    // Ticks are never placed after now.
    if (end > currentTime) end = currentTime;
    long first = start;
    long middle = start + (end-start)/2;
    TradingTimes tt = instr.getTradingTimes(start, isRTH);

    int remainder = 0;
    // Crypto splits volume evenly as a fraction. Other instruments get whole shares, and the first
    // ticks take one extra each to keep the total. Example: volume 10 over 4 ticks gives 3, 3, 2,
    // 2.
    float share = (float)tickVolume/size;
    if (!instr.isCrypto()) {
      share = (int)share;
      remainder = (int)tickVolume % size; // add the remainder one at a time so that we can preserve the total volume.
    }
    float share2 = share+1;
    MarketTick prevTick = null;
    for(int i = 0; i < size; i++) {
      MarketTick t = ticks.get(i);
      // The side is set from the move against the previous tick; an equal price counts as not up.
      if (prevTick != null) t.updateSide(t.getPrice() > prevTick.getPrice());
      t.setTicker(ticker);
      t.setVolume(i < remainder ? share2 : share);
      // Keeps the time before the end even when step rounding overshoots.
      if (start >= end) start = end-1;
      if (tt != null) {
        int inside = tt.checkBounds(start);
        if (inside == 1) {
          tt = tt.rollover(start);
          inside = tt.checkBounds(start);
        }
        if (inside == 0) {
          t.setTime(start);
        }
        else {
          // A time outside the session is moved minute by minute to one inside it: forward, up to
          // the end, for the first half of the span, and backward, down to the first time, for the
          // second half. If none is found, setTime is not called.
          if (start < middle) {
            long start2 = start + 60_000;
            while(start2 < end) { // search forward for a time inside the trading hours
              if (tt.isInsideTradingHours(start2)) {
                break;
              }
              start2 += 60000L;
            }
            if (start2 < end) t.setTime(start2);
          }
          else {
            long start2 = start - 60_000;
            while(start2 > first) { // search back, no further than the first tick time
              if (tt.isInsideTradingHours(start2)) {
                break;
              }
              start2 -= 60000L;
            }
            if (start2 > first) t.setTime(start2);
          }
        }
      }
      else t.setTime(start);
      // The next slot is computed from the unadjusted slot, so a moved tick does not shift those
      // after it.
      start += step;
      prevTick = t;
    }
    return ticks;
  }
}
