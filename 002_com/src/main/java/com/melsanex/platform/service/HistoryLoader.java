/*
 * Loads historical price series, bars and ticks for instruments, and builds custom instruments
 * (index, spread, ratio) by lining up the data of their dependency instruments point by point. For
 * minute-or-larger linear sizes, bar requests go straight to HistData. Other sizes are built by
 * replaying ticks through a bar builder, and those ticks come from the live ticker's in-memory
 * history, from HistData streams, or are made from bars by emitBarTicks. Loads of the same data
 * are serialized on interned string keys used as monitors. A loadingFlags map makes a caller call
 * start() when its key is already busy, and a pendingLoads map merges tick requests that share a
 * key into one scheduled load. Loaded bars also fill the live ticker's last, bid/ask and session
 * values where they are not yet valid.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.ui.startup.StartupShutdown;
import replay.BarDataSource;
import replay.DataContext2;
import bar.builder.TickGeneratorProvider;
import app.bars.Bar2;
import app.bars.BidAskBar2;
import app.bars.TickBarBuilder;
import app.bars.TickData;
import app.bars.TickFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Static entry points only; all shared state lives in the static maps declared further down, so
 * every caller in the process shares the same lock keys, loading flags and pending batches.
 */
public class HistoryLoader {

  /** This method returns price series for the supplied instrument request and handles custom combinations */
  public static ErrorInfo getPriceSeries(BarRequest ir, long start, long end) {
    // Cap requests that end too far in the future
    if (end > ServiceManager.getCurrentTime() + 86400000L)
      end = ServiceManager.getCurrentTime() + 300000L;
    // The capped end is copied into a final local so the dependency lambdas below can capture it.
    // The cap applies only when end lies more than a day (86,400,000 ms) past now, and it pulls
    // end back to five minutes (300,000 ms) past now.
    final long requestEnd = end;
    MWInstrument symbol = ir.getEffectiveInstrument();
    // The adjusted interval feeds both the matching tolerance used for custom instruments and the
    // lock key of the plain path, so requests that adjust to the same interval share a key.
    final int interval = ir.getAdjustedInterval();
    if (symbol.getType() == InstrumentType.CUSTOM) {
      List<Dependency> deps = symbol.getDependencies();
      // A custom instrument with no dependencies yields an empty result without loading anything.
      if (Util.isEmpty(deps)) return new ErrorInfo(); // nothing to do
      // Keyed by dependency instrument key, so two dependencies with the same key keep only one
      // list between them.
      final Map<String, List<PricePoint>> map = Collections.synchronizedMap(new HashMap<String, List<PricePoint>>());
      List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
      for(Dependency dep : deps) {
        // Each task calls getPriceSeries recursively, so a dependency that is itself custom is
        // resolved the same way before being combined here.
        tasks.add(() -> {
          BarRequest ir2 = new BarRequest(ir, dep.instr);
          ErrorInfo list = getPriceSeries(ir2, start, requestEnd);
          // The map is written by several tasks at once, so it is synchronized. It is read only
          // after invokeAll returns.
          if (!Util.isEmpty(list))
            map.put(dep.instr.getKey(), list.getItems());
          return null;
        });
      }
      // invokeAll blocks until every task has finished. Exceptions are only printed and assembly
      // continues with the lists that arrived. A dependency absent from the map drops every INDEX
      // point and makes SPREAD and RATIO return an empty list.
      try { BarDataSource.getExecutor(ir.isLoaded()).invokeAll(tasks); }
      catch (Exception e) { e.printStackTrace(); }
      List<PricePoint> out = new ArrayList<>();
      // The tolerance for matching points across series is one bar interval in milliseconds,
      // clamped to the int range. For example, an interval of 5 gives 300,000 ms.
      int maxGap = (int)Math.min(interval*60000L, Integer.MAX_VALUE);
      // For INDEX, the first dependency's series drives the timeline and every other dependency
      // must have a point near each of its times.
      if (symbol.getCustomType() == CustomInstrumentType.INDEX) {
        Dependency dep1 = deps.get(0);
        List<PricePoint> list1 = map.get(dep1.instr.getKey());
        if (Util.isEmpty(list1)) return new ErrorInfo(out);
        for(PricePoint pt : list1) {
          float cnt = dep1.adjust(pt.getPrice());
          boolean error = false;
          for(int i = 1; i < deps.size(); i++) {
            Dependency dep2 = deps.get(i);
            List<PricePoint> list2 = map.get(dep2.instr.getKey());
            // findIndex looks for a point in the other series near pt's time within maxGap. A
            // missing list is treated like a missing match.
            int idx = list2 == null ? -1 : ChartUtil.findIndex(list2, pt.getTime(), maxGap);
            // One unmatched dependency drops the whole point rather than emitting a partial
            // combination.
            if (idx < 0 || idx >= list2.size()) {
              error = true;
              break;
            }
            PricePoint pt2 = list2.get(idx);
            // Operations other than SUM and MULTIPLY leave cnt at the first dependency's adjusted
            // price.
            if (symbol.getCustomOperation() == CustomOperation.SUM)
              cnt += dep2.adjust(pt2.getPrice());
            else if (symbol.getCustomOperation() == CustomOperation.MULTIPLY)
              cnt *= dep2.adjust(pt2.getPrice());
          }
          if (!error) {
            // Inversion is applied before the multiplier. For example, cnt 2 inverted gives 0.5,
            // and a multiplier of 100 then gives 50.
            if (symbol.isCustomInverted()) cnt = (1f/cnt);
            double mult = symbol.getCustomMultiplier();
            // A multiplier of 0 or 1 leaves the value unscaled.
            if (mult != 1 && mult != 0) cnt *= mult;
            // The combined value is rounded to the custom instrument's own precision before it is
            // stored.
            float v = symbol.round(cnt);
            out.add(new PricePoint(pt.getTime(), v));
          }
        }
        return new ErrorInfo(out);
      }
      else {
        // Spread and ratio instruments use only the first two dependencies; further entries are
        // ignored, and at least two must exist.
        Dependency dep1 = deps.get(0);
        Dependency dep2 = deps.get(1);
        List<PricePoint> list1 = map.get(dep1.instr.getKey());
        List<PricePoint> list2 = map.get(dep2.instr.getKey());
        if (Util.isEmpty(list1) || Util.isEmpty(list2)) return new ErrorInfo(out);
        // Points of the first series with no match in the second within maxGap are skipped, so the
        // result can be shorter than list1.
        for(PricePoint pt : list1) {
          int idx = ChartUtil.findIndex(list2, pt.getTime(), maxGap);
          if (idx < 0 || idx >= list2.size()) {
            continue;
          }
          PricePoint pt2 = list2.get(idx);
          float cnt;
          // SPREAD subtracts the adjusted prices and every other type divides them. For example,
          // adjusted prices 10 and 4 give 6 as a spread and 2.5 otherwise.
          if (symbol.getCustomType() == CustomInstrumentType.SPREAD)
            cnt = dep1.adjust(pt.getPrice()) - dep2.adjust(pt2.getPrice());
          else
            cnt = dep1.adjust(pt.getPrice()) / dep2.adjust(pt2.getPrice());
          if (symbol.isCustomInverted()) cnt = (1f/cnt);
          if (symbol.getCustomMultiplier() != 1 && symbol.getCustomMultiplier() != 0)
            cnt *= symbol.getCustomMultiplier();
          float v = symbol.round(cnt);
          out.add(new PricePoint(pt.getTime(), v));
        }
        return new ErrorInfo(out);
      }
    }
    else {
      // Plain instruments load under a lock key made from the instrument, period and the
      // historical flag.
      String key = buildInstrumentKey(symbol, interval, ir.isHistorical());
      // When another caller already holds this key, ir.start() is called before blocking on the
      // lock; the finally block's ir.stop() ends it in every case.
      if (isLoading(key)) ir.start();
      // The key is interned, so every caller with the same instrument, period and flag locks the
      // same String object and identical loads run one at a time.
      synchronized(key) {
        setLoading(key, true);
        try {
          return HistData.getClosingData2(ir, start, end);
        }
        finally {
          setLoading(key, false);
          ir.stop();
        }
      }
    }
  }

  /**
   * Steps back in 30-minute (1,800,000 ms) steps, always at least once, until the time lies inside
   * trading hours for the rth setting. Some earlier time must be inside trading hours for the loop
   * to end.
   */
  private static long findTradingStart30Min(MWInstrument symbol, long time, boolean rth) {
    time -= 1800000L;
    while(!symbol.isInsideTradingHours(time, rth))
      time -= 1800000L;
    return time;
  }

  /**
   * Same search as the 30-minute variant, but in 5-minute (300,000 ms) steps. It always moves back
   * at least one step.
   */
  private static long findTradingStart5Min(MWInstrument symbol, long time, boolean rth) {
    time -= 300000L;
    // Seek back until the time is inside trading hours
    while(!symbol.isInsideTradingHours(time, rth))
      time -= 300000L;
    return time;
  }

  /**
   * Returns at least count bars ending at end where history allows. It starts from a short window
   * and widens it backwards through repeated time-based loads until enough bars are collected, 50
   * extra attempts are used, the start limit is reached, or the request is overridden. The result
   * flag is set when fewer than count bars come back.
   */
  public static ServiceListResult getBarsByCount2(final BarRequest ir, long end, final int count, long minStart) {
    // Cap requests that end too far in the future
    if (end > ServiceManager.getCurrentTime() + 86400000L)
      end = ServiceManager.getCurrentTime() + 300000L;
    final long requestEnd = end;
    final MWInstrument symbol = ir.getEffectiveInstrument();
    final BarSize sz = ir.getBarSize();
    final boolean rth = ir.isHistorical();
    long start;
    // Minute-or-larger linear sizes use HistData's count-based load directly; second and
    // millisecond sizes fall through to the time-window loop below.
    if (sz.isLinear() && !Util.in(sz.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) {
      if (symbol.getType() != InstrumentType.CUSTOM) {
        final String key = buildInstrumentKey(symbol, ir.getAdjustedInterval(), rth);
        if (isLoading(key)) ir.start();
        synchronized(key) {
          setLoading(key, true);
          try {
            ServiceListResult bars = HistData.getBarsByCount2(ir, requestEnd, count);
            // Only successful results are used to fill empty live ticker values.
            if (!bars.isError())
             applyBarsToTicker(bars.getItems(), symbol, rth);
            return bars;
          }
          finally {
            setLoading(key, false);
            ir.stop();
          }
        }
      }
      else {
        // Custom instruments load each dependency in turn by recursion, with minStart 0, and then
        // combine the aligned bars.
        List<Dependency> deps = symbol.getDependencies();
        // A custom instrument without dependencies returns null here rather than an empty result.
        if (Util.isEmpty(deps)) return null;
        Map<String, List<Bar2>> map = new HashMap<String, List<Bar2>>();
        for(Dependency dep : deps) {
          BarRequest ir2 = new BarRequest(ir, dep.instr);
          ServiceListResult result = getBarsByCount2(ir2, requestEnd, count, 0);
          List<Bar2> tmp = result.getItems();
          map.put(dep.instr.getKey(), tmp);
        }
        // The combined bars use the bar size derived from the request's bar interval, not the
        // dependency results' sizes.
        List<Bar2> list = buildCustomBars(symbol, BarSize.getBarSize(ir.getBarInterval()), ir.isHistorical(), map);
        return new ServiceListResult(list, list.size() < count);
      }
    }

    // Unsupported sizes return an error result titled "UNSUPPORTED" without any load.
    if (!ChartUtil.isSupported(sz)) {
      Util.log.warning("InstrumentHome::getBarsByCount() unsupported bar size: " + sz);
      return new ServiceListResult("UNSUPPORTED", ChartUtil.formatMessage("UNSUPPORTED_BAR_SIZE", sz));
    }

    // Every sub-second size is also a small fixed size, so this test must come first. The first
    // window starts at the 5-minute rounding of end, moved back until inside trading hours. If
    // that window is shorter than 3 minutes (180,000 ms), it moves back one more trading 5-minute
    // step. For example, a start 2 minutes before end gives 120,000 < 180,000, so the previous
    // slot is used.
    if (isSubSecondSize(sz)) {
      start = Util.round5Minute(end);
      while(!symbol.isInsideTradingHours(start, rth))
        start -= 300000L;
      if (end-start < 180000L || !symbol.isInsideTradingHours(start, rth))
        start = findTradingStart5Min(symbol, start, rth);
    }
    else if (isSmallFixedSize(sz)) {
      // Fixed sizes up to 10 seconds use 30-minute windows, and a window shorter than 15 minutes
      // (900,000 ms) is widened by one more trading 30-minute step.
      start = Util.round30Minute(end);
      while(!symbol.isInsideTradingHours(start, rth))
        start -= 1800000L;
      if (end-start < 900000L || !symbol.isInsideTradingHours(start, rth))
        start = findTradingStart30Min(symbol, start, rth);
    }
    else {
      // Other sizes start at the beginning of the trading day that contains end.
      start = symbol.getStartOfDay(end, rth);
      if (start >= end)
        start = symbol.getStartOfPreviousDay(end, rth); // Today's session does not start before the end, use the previous one
    }

    DataContext2 ctx = ir.getContext();
    // The context's server limit is the earliest allowed start, and a later minStart raises it.
    // For example, a limit T with minStart T+1h gives T+1h.
    long startLimit = ctx.getServerLimit();
    if (minStart != 0 && minStart > startLimit)
      startLimit = minStart;
    // If even the first window starts before the limit, an empty result is returned without
    // loading.
    if (start < startLimit) return new ServiceListResult();
    int attempts = 0;
    ServiceListResult result = getBarsByTime2(ir, start, requestEnd);
    if (result.isError()) return result;
    List<Bar2> out = result.getItems();
    // Each pass loads the window just before the current start and prepends it, keeping the list
    // in time order.
    while (out.size() < count && attempts < 50 && !ir.isOverridden()) {
      attempts++;
      // The new window ends where the previous one began, so windows do not overlap for the fixed
      // sizes.
      long _end = start;
      if (isSubSecondSize(sz))
        start = findTradingStart5Min(symbol, start, rth);
      else if (isSmallFixedSize(sz))
        start = findTradingStart30Min(symbol, start, rth);
      else {
        // For day-based sizes, the window ends at the end of the trading day before start; the
        // added second keeps a start exactly on a day boundary from selecting the day it opens.
        _end = symbol.getEndOfPreviousDay(start+1000L, rth);  // Plus 1 second
        // The number of days to step back is estimated from the bars per day seen so far. For
        // example, count 500 with 100 loaded gives ceil(400/100) = 4 days. The first attempt is
        // capped at 2 days, later ones at 5, and at least 1 day is used, also when nothing has
        // loaded yet.
        int days = out.size() == 0 ? 1 : (int)Math.ceil((count-out.size())/(float)out.size());
        if (days < 1) days = 1;
        else if (attempts == 1 && days > 2) days = 2;
        else if (days > 5) days = 5;
        // Steps back one trading day at a time, stopping early once the limit is reached.
        for(int i = 0; i < days; i++) {
          start = symbol.getStartOfPreviousDay(start, rth);
          if (start <= startLimit) break;
        }
      }

      result = getBarsByTime2(ir, start, _end);
      if (!Util.isEmpty(result.getItems()))
        out.addAll(0, result.getItems());
      // On an error, the bars gathered so far are returned together with the error's title and
      // message.
      if (result.isError())
        return new ServiceListResult(out, result.getTitle(), result.getMessage());
      if (start <= startLimit) break;
    }

    // For non-persistent contexts and non-fixed sizes that needed extra windows, the whole range
    // from the final start to requestEnd is reloaded in one request. That result replaces the
    // concatenated pieces, so bars are built over one continuous range.
    if (!ctx.isPersistent() && attempts > 0 && !sz.isFixedSize()) {
      result = getBarsByTime2(ir, start, requestEnd);
      if (result.isError()) return new ServiceListResult(out, result.getTitle(), result.getMessage());
      out = result.getItems();
    }
    return new ServiceListResult(out, out.size() < count);
  }

  /**
   * Loads the bars in [start, end) from finest to coarser intervals offered by the instrument's
   * historical service. Each set is trimmed to the range and inserted at the front, so the result
   * runs oldest first. When a set does not reach back to start, end moves to its first bar and the
   * next coarser interval fills the older part. It stops once a set covers start, a set trims to
   * empty, or the service's history start for that interval lies more than four days (345,600,000
   * ms) before the set's first bar.
   */
  private static List<List<Bar2>> loadBarsBackwardByInterval(MWInstrument symbol, DataContext2 ctx, long start, long end, boolean rth) {
    ServiceEvent se = symbol.getHistoricalService();
    if (se == null) return new ArrayList<>();

    // Only the intervals listed here are tried, in this order, and only those that getBarIntervals
    // reports for the instrument; 1,440 is not tried here.
    int[] sizes = { 1, 5, 30, 120 };
    int[] avail = se.getService().getBarIntervals(symbol);
    List<List<Bar2>> out = new ArrayList<>();

    for(int size : sizes) {
      if (!Util.in(size, avail)) continue;
      BarRequest ir = new BarRequest(ctx, symbol, size, rth);
      ServiceListResult result = getBarsByTime2(ir, start, end);
      List<Bar2> bars = result.getItems();
      if (!Util.isEmpty(bars)) {
        // Bars starting at or after end are dropped from the tail, and bars ending at or before
        // start from the head, so adjacent sets do not overlap.
        while(bars.size() > 0 && bars.get(bars.size()-1).getStartTime() >= end)
          bars.remove(bars.size()-1);
        while(bars.size() > 0 && bars.get(0).getEndTime() <= start)
          bars.remove(0);
        out.add(0, bars);
        if (!Util.isEmpty(bars) && bars.get(0).getStartTime() > start) {
          long histStart = HistData.getHistoryStart(ctx, symbol, size, rth);
          if (histStart > 0 && histStart < bars.get(0).getStartTime() - 345600000L)
            break;
          end = bars.get(0).getStartTime();
        }
        else break;
      }
    }
    return out;
  }

  /**
   * Runs the historical bar search without a data context, passing null to the loader.
   */
  public static List<List<Bar2>> getHistoricalBars(MWInstrument symbol, long start, long end, boolean rth) {
    return loadHistoricalBars(symbol, null, start, end, rth);
  }

  /**
   * Works like loadBarsBackwardByInterval and also tries the 1,440 interval, but limits how far
   * back each interval is requested. Interval 1 reaches back at most 31 days, 5 at most 93 days,
   * 30 at most 730.5 days and 120 at most 1,826.25 days, and 1,440 is unlimited. The result is
   * ordered oldest first, and the method returns as soon as a set reaches start.
   */
  private static List<List<Bar2>> loadHistoricalBars(MWInstrument symbol, DataContext2 ctx, long start, long end, boolean rth) {
    ServiceEvent se = symbol.getHistoricalService();
    if (se == null) return new ArrayList<>();

    int[] sizes = { 1, 5, 30, 120, 1440 };
    int[] avail = se.getService().getBarIntervals(symbol);
    List<List<Bar2>> out = new ArrayList<>();

    for(int size : sizes) {
      if (!Util.in(size, avail)) continue;

      long _start = start;
      long maxDur = -1;
      if (size == 1) maxDur = 2678400000L;
      else if (size == 5) maxDur = 8035200000L;
      else if (size == 30) maxDur = 63115200000L;
      else if (size == 120) maxDur = 157788000000L;
      // For example, interval 1 with a 60-day range is requested only for its last 31 days, and
      // the older part is left to coarser intervals.
      if (maxDur != -1 && end-_start > maxDur)
        _start = end-maxDur;

      BarRequest ir = new BarRequest(ctx, symbol, size, rth);
      ServiceListResult result = getBarsByTime2(ir, _start, end);
      List<Bar2> bars = result.getItems();
      if (!Util.isEmpty(bars)) {
        while(bars.size() > 0 && bars.get(bars.size()-1).getStartTime() >= end)
          bars.remove(bars.size()-1);
        while(bars.size() > 0 && bars.get(0).getEndTime() <= _start)
          bars.remove(0);

        // A set that trims to empty is skipped, and the next interval retries the same end.
        if (!Util.isEmpty(bars)) {
          out.add(0, bars);
          if (bars.get(0).getStartTime() <= start) return out;
          long histStart = HistData.getHistoryStart(ctx, symbol, size, rth);
          if (histStart > 0 && histStart < bars.get(0).getStartTime() - 345600000L)
            return out;
          end = bars.get(0).getStartTime();
        }
      }
    }
    return out;
  }

  /**
   * Builds the lock key shared by concurrent loads of the same data. A custom continuous
   * instrument is keyed by its active contract, so it shares locks with that contract. Without an
   * active contract the key holds only the interval. Interning returns one String instance per
   * distinct key, which makes the key usable as a monitor for synchronized, wait and notifyAll.
   */
  private static String buildInstrumentKey(MWInstrument instr, int interval, boolean rth) {
    MWInstrument symbol = instr;
    if (instr.isCustomContinuous())
      symbol = instr.getActiveContract();
    if (symbol == null)
      return (":" + interval + ":INSTRUMENT_HOME").intern();
    else
      return (symbol.getKey() + ":" + ChartUtil.getPeriodKey(interval, symbol, rth) + ":INSTRUMENT_HOME").intern();
  }

  /**
   * Collects every tick in the range as midpoints. It passes false as the last argument of
   * forEachTick2, which selects a direct load rather than a batched one.
   */
  public static List getTicks(BarRequest ir, long start, long end) {
    final List out = new ArrayList(10000);
    forEachTick2(ir, start, end, (t) -> out.add(t), false, false, BarData.MIDPOINT, false);
    return out;
  }

  /**
   * Requests waiting on a scheduled batch load, by lock key. The scheduled task removes the entry
   * when it starts, so requests arriving after that begin a new batch.
   */
  private static Map<String, List<RequestState>> pendingLoads = Collections.synchronizedMap(new HashMap<String, List<RequestState>>());
  /**
   * The error from the last batch load per lock key, read by every waiting caller after it wakes.
   * It is cleared when a new batch for the key is created.
   */
  private static Map<String, MWException> loadErrors = Collections.synchronizedMap(new HashMap<String, MWException>());

  /**
   * Runs one load for a batch of tick requests sharing a lock key. It takes the union of their
   * ranges and picks a TickOperation that sends ticks to every request. It then either makes ticks
   * from multi-interval bars (includeOpen) or streams them from HistData. includeOpen,
   * includeClose and barData come from the first request; with includeOpen the key already
   * contains these options, so a batch has only one value for each.
   */
  private static void loadTickData(final String lockKey, final List<RequestState> requests) throws MWException {
    RequestState state = requests.get(0);
    final BarRequest ir = state.ir;
    try {
      setLoading(lockKey, true);
      if (Util.isEmpty(requests)) return;

      final boolean includeOpen = state.includeOpen;
      final boolean includeClose = state.includeClose;
      final BarData barData = state.barData;
      MWInstrument symbol = ir.getInstrument();
      long start = state.start, end = state.end;
      // The loaded range is the union of all requests. For example, [10, 20] and [15, 30] load
      // [10, 30].
      for(RequestState rs : requests) {
        if (rs.start < start) start = rs.start;
        if (rs.end > end) end = rs.end;
      }
      // Set the done flag if the time range does not exactly match the consolidated start and end
      boolean warn = false;
      for(RequestState rs : requests) {
        if (rs.start != start || rs.end != end) {
          warn = true;
          rs.done = true;
        }
      }

      TickOperation op;
      // Filtering of bad ticks applies only to a lone request, and only when it is not built from
      // bars.
      if (requests.size() == 1) {
        // With bad-tick filtering on, a single request that does not include open ticks is filtered
        // through its own state.
        op = (AppConfig.isFilterBadTicks() && !includeOpen ? new FilteredTickOperation(state) : state.op);
      }
      else {
        // A batch whose ranges differ from the union gets MultiRangeTickOperation; a batch whose
        // ranges all match gets SharedRangeTickOperation.
        if (warn)
          op = new MultiRangeTickOperation(requests, start, end);
        else
          op = new SharedRangeTickOperation(requests, start, end);
      }
      // With includeOpen, ticks are made from bar sets of several intervals, oldest set first,
      // with includeClose passed as the filterEnds flag. The HistData stream is then not used.
      if (includeOpen) {
        boolean rth = ir.isHistorical();
        List<List<Bar2>> barSets = loadBarsBackwardByInterval(symbol, ir.getContext(), start, end, rth);
        for(List<Bar2> bars : barSets) {
          emitBarTicks(op, bars, LiveTicker.get(symbol), includeClose, barData, rth, start, end);
        }
        return;
      }
      HistData.streamBars(ir, start, end, op);
    }
    catch(Exception e) {
      // Every request's context is given the error to display. An MWException is rethrown
      // unchanged; other exceptions are wrapped as E_GET_TICK_DATA with the instrument key.
      for(RequestState rs : requests)
        reportLoadError(rs.ir.getContext(), e);
      if (e instanceof MWException) throw (MWException)e;
      e.printStackTrace();
      MWInstrument instr = ir.getEffectiveInstrument();
      throw new MWException(ErrorCodes.E_GET_TICK_DATA, instr == null ? "" : instr.getKey(), e.getMessage());
    }
    finally {
      // Clearing the flag and stopping each request's BarRequest here balances the start() calls
      // made by waiting callers, whether the load succeeded or failed.
      setLoading(lockKey, false);
      for(RequestState rs : requests)
        rs.ir.stop();
    }
  }

  /**
   * Delivers the ticks in [start, end] to op. If the live ticker's memory holds the start, ticks
   * come from there; otherwise they are loaded under the key lock. The final rth argument chooses
   * a batched load that merges concurrent requests; trading hours follow ir.isHistorical().
   * SneakyThrows lets the MWException from loading or a failed batch reach callers without a
   * throws clause.
   */
  @lombok.SneakyThrows
  public static void forEachTick2(BarRequest ir, long start, long end, TickOperation op, boolean includeOpen, boolean includeClose, BarData barData, boolean rth) {
    // An end below 10,000,000 ms is logged with a stack trace as a bad request, and nothing is
    // delivered.
    if (end < 10000000) {
      Util.log.warning("DataHome::forEachTick() bad request: " + start + " - " + end);
      Util.printStackTrace();
      return;
    }
    if (barData == null) {
      MWInstrument instr = ir.getInstrument();
      if (ServiceManager.hasPriceHistory(instr))
        barData = BarData.PRICE;
      else
        barData = BarData.MIDPOINT;
    }
    // An open-ended request is bounded at five minutes past now.
    if (end == Long.MAX_VALUE)
      end = ServiceManager.getCurrentTime() + 300000L;

    MWInstrument symbol = ir.getEffectiveInstrument();
    // Check for the simple case where we already have all the ticks in memory
    List<TickData> list = LiveTicker.get(symbol).getTickHistoryNoCopy();
    if (!Util.isEmpty(list)) {
      synchronized(list) {
        // The memory path is used only when the first stored tick is at or before start and the
        // last one is after it. It then delivers only stored ticks, even if end lies beyond the
        // last one.
        if (list.get(0).getTime() <= start && list.get(list.size()-1).getTime() > start) {
          TradingHours.TradingTimes tt = null;
          if (symbol.getTradingHours() != null)
            tt = symbol.getTradingTimes(start, ir.isHistorical());

          for(TickData tick : list) {
            long t = tick.getTime();
            if (t < start) continue;
            // Stored ticks are in time order, so the first tick past end ends delivery.
            if (t > end) return;
            if (tt != null) {
              // A result of 1 means the tick lies past the current session, so the session is
              // rolled forward and checked again; any other nonzero result skips the tick.
              int check = tt.checkBounds(t);
              if (check == 1) {
                tt = tt.rollover(t);
                check = tt.checkBounds(t);
              }
              if (check != 0) continue;
            }
            op.onTick(tick);
          }
          return;
        }
      }
    }

    // Ranges under an hour (3,600,000 ms) are never batched.
    if (end-start < 3600000L)
      rth = false; // Small ranges are loaded directly without batching
    String key = buildInstrumentKey(symbol, ir.getAdjustedInterval(), ir.isHistorical());
    if (ir.isHistorical()) key += ":RTH"; // RTH requests use their own key
    // Bar-made tick loads also key on their options, so only requests with the same options share
    // a batch.
    if (includeOpen) key += ":" + includeOpen + ":" + includeClose + ":" + barData;
    key = key.intern();

    // A request for a key that is already loading calls start() before it blocks; loadTickData
    // stops it later.
    if (isLoading(key)) ir.start();

    synchronized(key) {
      RequestState state = new RequestState();
      state.ir = ir;
      state.start = start;
      state.end = end;
      state.includeOpen = includeOpen;
      state.includeClose = includeClose;
      state.barData = barData;
      state.op = op;
      // The first request for a key creates the batch and schedules its load. Later requests join
      // the list until the scheduled task takes it out of pendingLoads.
      if (rth) {
        List<RequestState> requests = pendingLoads.get(key);
        if (requests == null) {
          requests = Util.list(state);
          pendingLoads.put(key, requests);
          loadErrors.remove(key);
          final String lockKey = key;
          final List<RequestState> pendingRequests = requests;
          // The delay is 50 ms once startup has loaded and 1,000 ms before; requests arriving
          // within it join the same load.
          Globals.schedule(() -> {
            // The task enters the same key monitor, which it can only get while callers have
            // released it in wait().
            synchronized(lockKey) {
              pendingLoads.remove(lockKey);
              MWException error = null;
              try {
                loadTickData(lockKey, pendingRequests);
              }
              catch(MWException e) {
                error = e;
                loadErrors.put(lockKey, error);
              }
              finally {
                // notifyAll wakes every caller of the batch, whether the load succeeded or failed.
                lockKey.notifyAll();
              }
            }
          }, StartupShutdown.isLoaded() ? 50L : 1000L);
        }
        else
          requests.add(state);
        // wait() releases the key monitor, which lets more requests join and the scheduled task
        // run.
        try { key.wait(); }
        catch(Exception e) { System.err.println("here!"); e.printStackTrace(); };
        MWException err;
        // A stored error is rethrown to each waiting caller of the batch.
        if ( (err = loadErrors.get(key)) != null)
          throw err;
      }
      else loadTickData(key, Util.list(state));
    }
  }

  /**
   * Marks which keys are loading. The plain HashMap is only touched inside
   * synchronized(loadingFlags), and entries are set to false rather than removed.
   */
  private static Map<String, Boolean> loadingFlags = new HashMap<String, Boolean>();

  /**
   * Fixed sizes of at most 10 seconds; this also matches every size that isSubSecondSize matches.
   */
  private static boolean isSmallFixedSize(BarSize sz) {
    return sz.isFixedSize() && sz.getSizeMillis() <= 10000;
  }

  private static boolean isSubSecondSize(BarSize sz) {
    return sz.isFixedSize() && sz.getSizeMillis() <= 1000;
  }

  /**
   * Combines dependency bars into custom bars. The first dependency's bars drive the timeline, and
   * each other dependency is matched by the bar containing the driving bar's midpoint time. For
   * example, a bar from 10:00 to 10:05 looks up 10:02:30. Volumes are added together, and the
   * result also fills empty live ticker values.
   */
  private static List<Bar2> buildCustomBars(MWInstrument symbol, BarSize barSize, boolean rth, Map<String, List<Bar2>> map) {
    List<Dependency> deps = symbol.getDependencies();
    List<Bar2> out = new ArrayList<Bar2>();
    if (symbol.getCustomType() == CustomInstrumentType.INDEX) {
      Dependency dep1 = deps.get(0);
      List<Bar2> list1 = map.get(dep1.instr.getKey());
      if (Util.isEmpty(list1)) return out; // nothing to do
      for(Bar2 bar : list1) {
        float open = dep1.adjust(bar.getOpen());
        float high = dep1.adjust(bar.getHigh());
        float low = dep1.adjust(bar.getLow());
        float close = dep1.adjust(bar.getClose());
        // Volume starts from the driving bar, and each matched dependency's volume is added in
        // turn.
        float vol = bar.getVolume();
        boolean error = false;
        for(int i = 1; i < deps.size(); i++) {
          Dependency dep2 = deps.get(i);

          List<Bar2> list2 = map.get(dep2.instr.getKey());
          int idx = ChartUtil.findBarIndex(list2, bar.getStartTime()+(bar.getEndTime()-bar.getStartTime())/2);
          if (idx < 0 || idx >= list2.size()) {
            error = true;
            break;
          }
          Bar2 bar2 = list2.get(idx);

          // SUM and MULTIPLY are tested separately. Other operations leave the first dependency's
          // prices, but volumes are still added.
          if (symbol.getCustomOperation() == CustomOperation.SUM) {
            open += dep2.adjust(bar2.getOpen());
            high += dep2.adjust(bar2.getHigh());
            low += dep2.adjust(bar2.getLow());
            close += dep2.adjust(bar2.getClose());
          }
          if (symbol.getCustomOperation() == CustomOperation.MULTIPLY) {
            open *= dep2.adjust(bar2.getOpen());
            high *= dep2.adjust(bar2.getHigh());
            low *= dep2.adjust(bar2.getLow());
            close *= dep2.adjust(bar2.getClose());
          }

          vol += bar2.getVolume();
        }

        if (!error) {
          // Inversion reverses the order of prices. For example, a high of 4 and a low of 2 become
          // 0.25 and 0.5, so high and low are recomputed below as the max and min of the four
          // values.
          if (symbol.isCustomInverted()) {
            open = 1/open;
            high = 1/high;
            low = 1/low;
            close = 1/close;
          }

          double mult = symbol.getCustomMultiplier();
          if (mult != 1 && mult != 0) {
            open *= mult;
            high *= mult;
            low *= mult;
            close *= mult;
          }

          open = symbol.round(open);
          high = symbol.round(high);
          low = symbol.round(low);
          close = symbol.round(close);
          // After inversion and rounding, the bar's high and low are recomputed as the largest and
          // smallest of the four prices.
          out.add(ChartUtil.createBar(barSize, bar.getStartTime(), Util.maxFloat(open, high, low, close), Util.minFloat(open, high, low, close),
              open, close, vol));
        }
      }
      applyBarsToTicker(out, symbol, rth);
      return out;
    }
    else {
      // Spread and ratio use the first two dependencies; driving bars without a matching bar in
      // the second list are skipped.
      Dependency dep1 = deps.get(0);
      Dependency dep2 = deps.get(1);
      List<Bar2> list1 = map.get(dep1.instr.getKey());
      List<Bar2> list2 = map.get(dep2.instr.getKey());
      if (Util.isEmpty(list1) || Util.isEmpty(list2)) return out; // nothing to do
      for(Bar2 bar1 : list1) {
        int idx = ChartUtil.findBarIndex(list2, bar1.getStartTime()+(bar1.getEndTime()-bar1.getStartTime())/2);
        if (idx < 0 || idx >= list2.size()) continue;
        Bar2 bar2 = list2.get(idx);
        float open=0, high=0, low=0, close=0;
        if (symbol.getCustomType() == CustomInstrumentType.SPREAD) {
          open = computeSpread(bar1.getOpen(), dep1, bar2.getOpen(), dep2);
          high = computeSpread(bar1.getHigh(), dep1, bar2.getHigh(), dep2);
          low = computeSpread(bar1.getLow(), dep1, bar2.getLow(), dep2);
          close = computeSpread(bar1.getClose(), dep1, bar2.getClose(), dep2);
        }
        else if (symbol.getCustomType() == CustomInstrumentType.RATIO) {
          open = computeRatio(bar1.getOpen(), dep1, bar2.getOpen(), dep2);
          high = computeRatio(bar1.getHigh(), dep1, bar2.getHigh(), dep2);
          low = computeRatio(bar1.getLow(), dep1, bar2.getLow(), dep2);
          close = computeRatio(bar1.getClose(), dep1, bar2.getClose(), dep2);
        }
        if (symbol.isCustomInverted()) {
          open = 1/open;
          high = 1/high;
          low = 1/low;
          close = 1/close;
        }

        double mult = symbol.getCustomMultiplier();
        if (mult != 1 && mult != 0) {
          open *= mult;
          high *= mult;
          low *= mult;
          close *= mult;
        }

        open = symbol.round(open);
        high = symbol.round(high);
        low = symbol.round(low);
        close = symbol.round(close);

        // The combined bar carries the summed volume of both legs.
        out.add(ChartUtil.createBar(barSize, bar1.getStartTime(),
            Util.maxFloat(open, high, low, close), Util.minFloat(open, high, low, close), open,
            close, bar1.getVolume()+bar2.getVolume()));
      }
      applyBarsToTicker(out, symbol, rth);
      return out;
    }
  }

  /**
   * Subtracts the second dependency's adjusted price from the first's.
   */
  private static float computeSpread(float c1, Dependency dep1, float c2, Dependency dep2) {
    return (dep1.adjust(c1) - dep2.adjust(c2));
  }

  /**
   * Divides the first dependency's adjusted price by the second's.
   */
  private static float computeRatio(float c1, Dependency dep1, float c2, Dependency dep2) {
    return (dep1.adjust(c1) / dep2.adjust(c2));
  }

  /**
   * Turns a load failure into a title and message. Known error codes get specific titles, and
   * pacing and permission errors also get fixed texts; anything else is shown as unexpected. The
   * message is displayed only in the desktop app, only with a context, and only when the message
   * is not null. E_NO_DATA also prints a stack trace.
   */
  private static void reportLoadError(DataContext2 ctx, Exception e) {
    String msg;
    String title;
    if (e instanceof MWException mwe) {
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
        Util.printStackTrace();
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
    if (msg != null && Util.isDesktopApp() && ctx != null)
      ctx.displayMessage2(title, msg);
  }

  /**
   * Loads bars between start and end. Minute-or-larger linear sizes come from HistData, or for
   * custom instruments from parallel dependency loads. Other sizes are built by replaying ticks
   * from forEachTick2 through a bar builder. After the first two steps, end never exceeds the
   * current time.
   */
  public static ServiceListResult getBarsByTime2(final BarRequest ir, long start, long end) {
    if (end > ServiceManager.getCurrentTime() + 86400000L) end = ServiceManager.getCurrentTime() + 300000L;
    final BarRequest startReq = ir;
    MWInstrument symbol = ir.getEffectiveInstrument();
    boolean rth = ir.isHistorical();
    long now = ServiceManager.getCurrentTime();
    if (end > now) end = now;

    // Reject requests that start in the future
    if (start > now) {
      Util.log.warning("InstrumentHome::getBarsByTime() start is in the future: " + symbol.getSymbol() + " barSize: " + ir.getBarSize() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " now: " + Util.formatMMDDYYYYHHMMSS(end));
      return new ServiceListResult();
    }
    // When start is after end, start is reset to the beginning of the trading day one day
    // (86,400,000 ms) before end.
    if (start != 0 && end != 0 && start > end) {
      Util.log.warning("InstrumentHome::getBarsByTime() start > end symbol: " + symbol.getSymbol() + " barSize: " + ir.getBarSize() + " start: " + Util.formatMMDDYYYYHHMM(start) + " end: " + Util.formatMMDDYYYYHHMM(end) + " rth: " + rth);
      start = symbol.getStartOfDay(end - 86400000L, rth);
    }
    BarSize sz = ir.getBarSize();
    if (sz.isLinear() && !Util.in(sz.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND)) {
      long interval = ir.getBarInterval()*60000L;
      // A range shorter than one bar is widened to one interval before end. For intervals of at
      // least 43,200 minutes it is rounded by month, from 10,800 by week, from 1,440 to midnight,
      // and below that by roundMinutes. A start of 0 or Long.MIN_VALUE is left as is.
      if (start != 0 && start != Long.MIN_VALUE && end-start < interval) { // min range required for bar interval
        long min = end-interval;
        int intr = ir.getBarInterval();
        if (intr >= 43200)
          start = Util.roundMonth(min, symbol.resolveTimeZone());
        else if (intr >= 10800)
          start = Util.roundWeek(min, symbol.resolveTimeZone());
        else if (intr >= 1440) {
          start = Util.getMidnight(min, symbol.resolveTimeZone());
        }
        else
          start = Util.roundMinutes(min, intr);
      }
      if (symbol.getType() != InstrumentType.CUSTOM) {
        final String key = buildInstrumentKey(symbol, ir.getAdjustedInterval(), ir.isHistorical());
        if (isLoading(key)) ir.start();
        synchronized(key) {
          setLoading(key, true);
          try {
            if (end == now) end = ServiceManager.getCurrentTime() + 60000L; // Extend the end one minute past now
            ServiceListResult bars = HistData.getBarsByTime(ir, start, end);
            // HistData's result fills empty live ticker values before being returned.
            applyBarsToTicker(bars.getItems(), symbol, rth);
            return bars;
          }
          finally {
            setLoading(key, false);
            ir.stop();
          }
        }
      }
      else {
        List<Dependency> deps = symbol.getDependencies();
        if (Util.isEmpty(deps)) return null;
        // Dependencies load in parallel as in getPriceSeries. A failing task is only printed, and
        // its dependency is left out of the map.
        final Map<String, List<Bar2>> map = Collections.synchronizedMap(new HashMap<>());
        List<Callable<Void>> tasks = new ArrayList<>();
        final long _start = start, _end = end;
        for(Dependency dep : deps) {
          tasks.add(() -> {
            try {
              BarRequest ir2 = new BarRequest(startReq, dep.instr);
              List<Bar2> tmp = getBarsByTime2(ir2, _start, _end).getItems();
              map.put(dep.instr.getKey(), tmp);
            }
            catch(Exception e) {
              e.printStackTrace();
            }
            return null;
          });
        }
        try { BarDataSource.getExecutor(ir.isLoaded()).invokeAll(tasks); }
        catch (Exception e) { e.printStackTrace(); }
        return new ServiceListResult(buildCustomBars(symbol, BarSize.getBarSize(ir.getBarInterval()), rth, map));
      }
    }

    if (!ChartUtil.isSupported(sz)) {
      Util.log.warning("InstrumentHome::getBarsByTime() unsupported bar size: " + sz);
      return new ServiceListResult("UNSUPPORTED", ChartUtil.formatMessage("UNSUPPORTED_BAR_SIZE", sz));
    }

    List<Bar2> out = new ArrayList<>();
    DataContext2 ctx = ir.getContext();
    // A persistent context is treated as daily: bar building ends at the end of the trading day
    // that contains start rather than at end.
    boolean daily = ctx.isPersistent();
    long finalEnd = daily ? symbol.getEndOfDay(start, rth) : end;
    // TickBarOperation feeds each tick to the builder and collects finished bars into out.
    TickBarBuilder builder = TickGeneratorProvider.createBarBuilder(ctx.getBarCollection());
    TickBarOperation op = new TickBarOperation(daily, symbol, rth, builder, ctx, out, finalEnd);
    long _start = start;
    // Except for small fixed sizes or an open start, replay begins at the session containing
    // start, including a session that began the day before, so the first bar is built from the
    // session's first tick.
    if (!(isSmallFixedSize(sz) || _start == 0 || _start == Long.MIN_VALUE)) {
      // Get the start time of the first trading session even if it occurred on the previous day
      _start = symbol.getStartOfDay(start, rth);
      if (_start > start) // Session starts after the requested start, use the previous one
        _start = symbol.getStartOfPreviousDay(start, rth);
    }
    // Requests reaching now are extended five minutes, and the last tick seen is then passed to
    // the context.
    boolean all = (end == now);
    if (all) end += 300000L; // 5 extra minutes past now

    // Contexts that can load real ticks for this size stream them; otherwise includeOpen is set,
    // and ticks are made from bars. The final false means the load is never batched.
    boolean tickBased = ctx.isLoadable(symbol, sz);
    try { forEachTick2(new BarRequest(ctx, symbol, 0, rth), _start, end, op, !tickBased, true, ctx.getBarData(), false); }
    catch (Exception e) { }

    if (all) ctx.processTick(op.lastTick);

    return new ServiceListResult(out);
  }

  /**
   * Reads the flag under the map's own lock; a missing entry counts as not loading.
   */
  private static boolean isLoading(String key) {
    synchronized(loadingFlags) {
      return loadingFlags.get(key) == Boolean.TRUE;
    }
  }

  /**
   * Sets or clears a key's flag under the map's lock.
   */
  private static void setLoading(String key, boolean b) {
    synchronized(loadingFlags) {
      loadingFlags.put(key, b ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  /**
   * Fills live ticker values that are not yet valid from loaded bars: last price or bid/ask from
   * the last bar, then open, high, low and previous close for the current session. Bars whose last
   * start is more than three days (259,200,000 ms) old are ignored.
   */
  private static void applyBarsToTicker(List<Bar2> bars, MWInstrument instr, boolean rth) {
    if (Util.isEmpty(bars)) return;
    Bar2 last = bars.get(bars.size()-1);
    if (last.getStartTime() < ServiceManager.getCurrentTime() - 259200000L) return; // ignore old data

    LiveTicker ticker = LiveTicker.get(instr);
    // Last and bid/ask values come only from a last bar not older than the ticker's last
    // timestamp, and only fill values not yet valid.
    if (last.getStartTime() >= ticker.getLastTimestamp()) {
      float price = last.getClose();
      // An invalid close falls back to the bar's mid close.
      if (!instr.isValueValid(price)) price = last.getMidClose();
      if (instr.isValueValid(price)) {
        if (ServiceManager.hasPriceHistory(instr)) {
          if (!instr.isValueValid(ticker.getLastPrice()))
            ticker.update(TickType.LAST_PRICE, price);
        }
        else if (ServiceManager.hasBidAskHistory(instr)) {
          if (last instanceof BidAskBar2) {
            BidAskBar2 b = (BidAskBar2)last;
            if (!instr.isValueValid(ticker.getBidPrice()) || !instr.isValueValid(ticker.getAskPrice())) {
              ticker.update(TickType.ASK_PRICE, b.getAskClose());
              ticker.update(TickType.BID_PRICE, b.getBidClose());
            }
          }
        }
      }
    }
    if ((instr.isStock() || instr.isFuture()) && !rth) return; // stocks and futures only update the session values for RTH requests

    boolean needOpen = !instr.isValueValid(ticker.getOpen());
    boolean needClose = !instr.isValueValid(ticker.getClose());
    boolean needRange = !instr.isValueValid(ticker.getHigh()) || !instr.isValueValid(ticker.getLow());
    if (!needOpen && !needClose && !needRange) return;

    // The session boundary is the start of today's regular trading day, even for non-RTH requests.
    long cur = instr.getStartOfDay(ServiceManager.getCurrentTime(), true); // use regular trading hours only for range related tick types
    float high = -Float.MAX_VALUE;
    float low = Float.MAX_VALUE;
    if (last.getStartTime() < cur) return; // shortcut for the next checks
    Bar2 prev = null;
    for(Bar2 bar : bars) {
      // Bars from the session start onward fill the values. The first such bar gives the open,
      // using the bid/ask average when the open is 0 or -1.
      if (bar.getStartTime() >= cur) {
        if (needOpen) {
          float val = bar.getOpen();
          if (val == 0 || val == -1) val = (bar.getBidOpen()+bar.getAskOpen())/2;
          ticker.update(TickType.OPEN, val);
          needOpen = false;
        }
        // The range uses bar highs and lows when valid, else closes, else bid/ask averages.
        if (needRange && instr.isValueValid(bar.getHigh())) {
          if (bar.getHigh() > high) high = bar.getHigh();
          if (bar.getLow() < low) low = bar.getLow();
        }
        else if (needRange && instr.isValueValid(bar.getClose())) {
          if (bar.getClose() > high) high = bar.getClose();
          if (bar.getClose() < low) low = bar.getClose();
        }
        else if (needRange && instr.isValueValid(bar.getAskHigh())) {
          float h = (bar.getAskHigh()+bar.getBidHigh())/2;
          float l = (bar.getAskLow()+bar.getBidLow())/2;
          if (h > high) high = h;
          if (l < low) low = l;
        }
        // The previous close is the last bar before the session, provided it is less than seven
        // days (604,800,000 ms) older than the session start.
        if (needClose && prev != null && prev.getStartTime() < cur && cur-prev.getStartTime() < 604800000L) {
          float val = prev.getClose();
          if (val == 0 || val == -1) val = (prev.getBidClose()+prev.getAskClose())/2;
          if (val != 0)
            ticker.update(TickType.CLOSE, val);
        }
      }
      prev = bar;
    }
    if (needRange) {
      if (instr.isValueValid(high))
        ticker.update(TickType.HIGH, high);
      if (instr.isValueValid(low))
        ticker.update(TickType.LOW, low);
    }
  }

  /**
   * Turns bars into ticks and passes those inside [start, end] and inside trading hours to op.
   * With filterEnds, each bar goes through generateTicks for a fuller price path; otherwise four
   * ticks per bar go open, the first extreme, the second extreme, then close. A null barData
   * defaults to PRICE when the instrument has price history, else MIDPOINT.
   */
  public static void emitBarTicks(TickOperation op, List<Bar2> bars, LiveTicker ticker, boolean filterEnds, BarData barData, boolean rth, long start, long end) {
    if (barData == null) {
      MWInstrument instr = ticker.getInstrument();
      if (ServiceManager.hasPriceHistory(instr))
        barData = BarData.PRICE;
      else
        barData = BarData.MIDPOINT;
    }
    if (Util.isEmpty(bars)) return;
    MWInstrument symbol = ticker.getInstrument();
    List<TickData> intraTicks = new ArrayList<TickData>(4);
    // The order quantity increment divides a bar's volume into the number of ticks that volume can
    // pay for.
    float minorInc = symbol.getOrderPreset().getQuantityInc();
    Bar2 bar0 = bars.get(0);
    boolean intraday = bar0.getBarSize().isIntraday();
    // Limit the number of price levels used when generating ticks for a bar
    int unsqueezeCount = bar0.getBarSize().getIntervalMinutes()*250;
    if (unsqueezeCount > 1000) unsqueezeCount = 1000;
    TradingHours tradingHours = ticker.getInstrument().getTradingHours();

    for(Bar2 bar : bars) {
      // Bars are in time order, so ones ending at or before start are skipped and the first
      // starting at or after end stops the loop.
      if (bar.getEndTime() <= start) continue;
      if (bar.getStartTime() >= end) break;
      if (filterEnds) {
        for(TickData tick : generateTicks(bar, ticker, minorInc, barData, rth, intraday, unsqueezeCount)) {
          if (tick.getTime() < start) continue;
          if (tick.getTime() > end) break; // ticks are in order so just break
          if (tradingHours != null && !tradingHours.isInsideTradingHours(tick.getTime(), rth)) continue; // manually apply trading hours here
          op.onTick(tick);
        }
      }
      else {
        // An up bar (open < close) visits low before high, and any other bar visits high before
        // low, so the path ends moving toward the close.
        float close = symbol.round(bar.getClosePrice(barData));
        float open = symbol.round(bar.getOpenPrice(barData));
        float high = symbol.round(bar.getHighPrice(barData));
        float low = symbol.round(bar.getLowPrice(barData));
        intraTicks.clear();
        if (symbol.hasHistoricalBidAskData()) {
          intraTicks.add(TickFactory.create(open, 0, bar.getBidOpen(), bar.getAskOpen(), 0));
          if (open < close) {
            intraTicks.add(TickFactory.create(low, 0, bar.getBidLow(), bar.getAskLow(), 0));
            intraTicks.add(TickFactory.create(high, 0, bar.getBidHigh(), bar.getAskHigh(), 0));
          }
          else {
            intraTicks.add(TickFactory.create(high, 0, bar.getBidHigh(), bar.getAskHigh(), 0));
            intraTicks.add(TickFactory.create(low, 0, bar.getBidLow(), bar.getAskLow(), 0));
          }
          intraTicks.add(TickFactory.create(close, 0, bar.getBidClose(), bar.getAskClose(), 0));
        }
        else {
          // Without historical bid/ask data, a synthetic spread of half a tick on each side is
          // used (point size for cash). If half a tick rounds to zero, a full tick is used.
          float tick = symbol.isCash() ? (float)symbol.getPointSize() : (float)symbol.getMinTick();
          float dist = symbol.round(tick/2);
          if (dist == 0) dist = symbol.round(tick);
          intraTicks.add(TickFactory.create(open, 0, symbol.round(open-dist), symbol.round(open+dist), 0));
          if (open < close) {
            intraTicks.add(TickFactory.create(low, 0, symbol.round(low-dist), symbol.round(low+dist), 0));
            intraTicks.add(TickFactory.create(high, 0, symbol.round(high-dist), symbol.round(high+dist), 0));
          }
          else {
            intraTicks.add(TickFactory.create(high, 0, symbol.round(high-dist), symbol.round(high+dist), 0));
            intraTicks.add(TickFactory.create(low, 0, symbol.round(low-dist), symbol.round(low+dist), 0));
          }
          intraTicks.add(TickFactory.create(close, 0, symbol.round(close-dist), symbol.round(close+dist), 0));
        }
        for(TickData tick : distributeTicks(intraTicks, bar, ticker, rth, intraday)) {
          if (tick.getTime() < start) continue;
          if (tick.getTime() > end) break; // ticks are in order so just break
          if (tradingHours != null && !tradingHours.isInsideTradingHours(tick.getTime(), rth)) continue; // manually apply trading hours here
          op.onTick(tick);
        }
      }
    }
  }

  /**
   * Builds a price path for one bar: open, ticks toward the first extreme, that extreme, ticks
   * across the range, the other extreme, ticks toward close, then close. Ticks are spaced in
   * minTick multiples, and their count is limited by the bar's volume. distributeTicks then
   * assigns times and volumes.
   */
  private static List<TickData> generateTicks(Bar2 bar, LiveTicker ticker, float minorInc, BarData barData, boolean rth, boolean intraday, int unsqueezeCount) {
    MWInstrument symbol = ticker.getInstrument();
    List<TickData> out = new ArrayList<TickData>();
    float close = bar.getClosePrice(barData);
    float open = bar.getOpenPrice(barData);
    float high = bar.getHighPrice(barData);
    float low = bar.getLowPrice(barData);
    boolean needMid = (barData == BarData.BID || barData == BarData.ASK);
    float minTick = symbol.getMinTickFloat();
    // For example, a range of 10.0 with minTick 0.01 gives 1,000 levels; with a limit of 250 the
    // step becomes floor(10/250/0.01) = 4 ticks, or 0.04.
    if ( (high-low)/minTick > unsqueezeCount) // widen the step so the range has at most unsqueezeCount levels
      minTick = (int)Math.floor( (high-low)/unsqueezeCount/minTick)*minTick;

    // Volume allows four fewer inner ticks than volume divided by the quantity increment, clamped
    // to between 0 and 10,000.
    int volTicks = (int)(bar.getVolumeAsFloat()/minorInc)-4;
    if (volTicks < 0) volTicks = 0;
    if (volTicks > 10000) volTicks = 10000;

    float adj = 0;
    if (bar.hasExtendedPrices())
      adj = (bar.getAskOpen()-bar.getBidOpen() + (bar.getAskHigh()-bar.getBidHigh()) + (bar.getAskLow()-bar.getBidLow()) + (bar.getAskClose()-bar.getBidClose()))/8;
    if (adj == 0) adj = minTick;

    boolean up = close >= open;
    // Inner levels are counted strictly between the two points: midTicks across the whole range,
    // d1Ticks from open to the first extreme, and d2Ticks from the second extreme to close.
    int midTicks = (int)((high-low)/minTick)-1;
    if (midTicks < 0) midTicks = 0;
    int d1Ticks = (int)((up ? open-low : high-open)/minTick)-1;
    if (d1Ticks < 0) d1Ticks = 0;
    int d2Ticks = (int)((up ? high-close : close-low)/minTick)-1;
    if (d2Ticks < 0) d2Ticks = 0;

    // Limit the number of generated ticks to the volume of the bar
    int midCount = midTicks;
    int d1Count = d1Ticks;
    int d2Count = d2Ticks;
    // When the levels exceed the volume budget, the range crossing comes first. For example, a
    // budget of 11 with midCount 6 leaves d1Count 2 and d2Count 3.
    if (midCount+d1Count+d2Count > volTicks) {
      if (midCount >= volTicks) {
        d2Count = d1Count = 0;
        midCount = volTicks;
      }
      else {
        d1Count = (volTicks-midCount)/2;
        d2Count = volTicks-midCount-d1Count;
      }
    }

    // BID and ASK series use midpoint prices for the open, extreme and close ticks.
    float d = (needMid ? bar.getOpenPrice(BarData.MIDPOINT) : open);
    out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidOpen() : symbol.round(d-adj), (bar.hasExtendedPrices()) ? bar.getAskOpen() : symbol.round(d+adj), 0));

    if (d1Count > 0 && d1Ticks > 0) {
      // Integer division gives the step in whole ticks. For example, 9 levels with a count of 2
      // gives a step of 4 ticks.
      float step1 = (int)Math.floor(d1Ticks/d1Count)*minTick;
      if (step1 < minTick) step1 = minTick;
      if (up) {
        d = symbol.round(open-step1);
        while(d > low) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d-step1);
          // Each walk stops once the list passes 10,000 ticks.
          if (out.size() > 10000) {
            System.err.println("genTicks(1) too many ticks: " + symbol.getSymbol() + " step: " + step1 + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
      else {
        d = symbol.round(open+step1);
        while(d < high) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d+step1);
          if (out.size() > 10000) {
            System.err.println("genTicks(2) too many ticks: " + symbol.getSymbol() + " step: " + step1 + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
    }
    // The first extreme is added unless it equals the open.
    if (up) {
      d = (needMid ? bar.getLowPrice(BarData.MIDPOINT) : low);
      if (d != open)
        out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidLow() : symbol.round(d-adj), (bar.hasExtendedPrices()) ? bar.getAskLow() : symbol.round(d+adj), 0));
    }
    else {
      d = (needMid ? bar.getHighPrice(BarData.MIDPOINT) : high);
      if (d != open)
        out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidHigh() : symbol.round(d-adj), (bar.hasExtendedPrices()) ? bar.getAskHigh() : symbol.round(d+adj), 0));
    }

    if (midCount > 0) {
      // The crossing step spreads midCount ticks over the inner levels of the range, with at least
      // one minTick per step.
      float step = (int)Math.floor(((high-low)/minTick-1)/midCount)*minTick;
      if (step < minTick) step = minTick;
      if (up) {
        d = symbol.round(low+step);
        while(d < high) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d+step);
          if (out.size() > 10000) {
            System.err.println("genTicks(3) too many ticks: " + symbol.getSymbol() + " step: " + step + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
      else {
        d = symbol.round(high-step);
        while(d > low) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d-step);
          if (out.size() > 10000) {
            System.err.println("genTicks(4) too many ticks: " + symbol.getSymbol() + " step: " + step + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
    }
    // The second extreme is added unless it equals the close.
    if (up) {
      d = (needMid ? bar.getHighPrice(BarData.MIDPOINT) : high);
      if (d != close)
        out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidHigh() : symbol.round(d-adj), (bar.hasExtendedPrices()) ? bar.getAskHigh() : symbol.round(d+adj), 0));
    }
    else {
      d = (needMid ? bar.getLowPrice(BarData.MIDPOINT) : low);
      if (d != close)
        out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidLow() : symbol.round(d-adj), (bar.hasExtendedPrices()) ? bar.getAskLow() : symbol.round(d+adj), 0));
    }

    if (d2Count > 0 && d2Ticks > 0) {
      float step2 = (int)Math.floor(d2Ticks/d2Count)*minTick;
      if (step2 < minTick) step2 = minTick;
      if (up) {
        d = symbol.round(high-step2);
        while(d > close) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d-step2);
          if (out.size() > 10000) {
            System.err.println("genTicks(5) too many ticks: " + symbol.getSymbol() + " step: " + step2 + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
      else {
        d = symbol.round(low+step2);
        while(d < close) {
          out.add(TickFactory.create(d, 0, symbol.round(d-adj), symbol.round(d+adj), 0));
          d = symbol.round(d+step2);
          if (out.size() > 10000) {
            System.err.println("genTicks(6) too many ticks: " + symbol.getSymbol() + " step: " + step2 + " mt: " + minTick + " minTick: " + symbol.getMinTick());
            break;
          }
        }
      }
    }
    // The close is omitted only for a flat bar, where the open tick already stands for it. The
    // synthetic spread here is half as wide.
    if (open != high || open != low || open != close) {
      d = (needMid ? bar.getClosePrice(BarData.MIDPOINT) : close);
      out.add(TickFactory.create(d, 0, (bar.hasExtendedPrices()) ? bar.getBidClose() : symbol.round(d-adj/2), (bar.hasExtendedPrices()) ? bar.getAskClose() : symbol.round(d+adj/2), 0));
    }
    return distributeTicks(out, bar, ticker, rth, intraday);
  }

  /**
   * Sets time, volume and up-tick flag on the given ticks, spreading them evenly across the bar or
   * its trading session. It moves any tick that would fall outside trading hours to a nearby
   * in-hours minute within the bar.
   */
  private static List<TickData> distributeTicks(List<TickData> ticks, Bar2 bar, LiveTicker ticker, boolean rth, boolean intraday) {
    int cnt = ticks.size();
    if (cnt == 0) return ticks;

    long end = ServiceManager.getCurrentTime();
    long minor = bar.getVolume();
    // A single tick takes all the volume at the bar's end, or at now if that comes first.
    if (cnt == 1) {
      TickData tick = ticks.get(0);
      tick.setVolume((float)minor);
      tick.setTime(Math.min(end, bar.getEndTime()));
      tick.setTicker(ticker);
      return ticks;
    }
    // Ticks are spaced so that the first falls at the bar start. For example, 5 ticks in a 60,000
    // ms bar come 15,000 ms apart.
    int delta = (int)(bar.getBarSize().getSizeMillis()/(cnt-1));
    long start = bar.getStartTime();
    long finish = bar.getEndTime();
    MWInstrument symbol = ticker.getInstrument();
    // Non-intraday bars are mapped onto a trading session. A start less than 12 hours after local
    // midnight uses the session found 4 hours later. Otherwise the session found 10 hours later is
    // used if it begins before the bar's finish. The spacing is then recomputed over that session.
    if (!intraday) {
      long mid = Util.getMidnight(start, symbol.resolveTimeZone());
      if (start-mid <= 43200000L && start != mid) {
        start = symbol.getStartOfDay(start + 14400000L, rth);
        finish = symbol.getEndOfDay(start + 14400000L, rth);
      }
      else {
        long _start = symbol.getStartOfDay(start + 36000000L, rth);
        if (_start < finish) start = _start;
        finish = symbol.getEndOfDay(start + 14400000L, rth);
      }
      delta = (int)Math.floor((finish-start)/(cnt-1));
    }
    // A bar still in progress spreads its ticks only up to now.
    if (finish > end) finish = end; // for incomplete bars
    long mid = start + (finish-start)/2;
    long start2 = start;
    TradingTimes tt = symbol.getTradingTimes(start, rth);

    // Spread the volume evenly, the first ticks take the remainder
    int min, extra;
    // Volume is split evenly and the first ticks take the remainder. For example, a volume of 10
    // over 4 ticks gives 3, 3, 2, 2.
    min = (int)(minor/cnt);
    extra = min + 1;
    int extraCount = (int)(minor%cnt);
    TickData last = null;
    for(int i = 0; i < cnt; i++) {
      TickData tick = ticks.get(i);
      if (last != null)
        tick.setAskTick(tick.getPrice() > last.getPrice());
      tick.setTicker(ticker);
      tick.setVolume(i < extraCount ? (float)extra : min);
      // Keeps the time just before finish so no tick lands on the bar's end.
      if (start >= finish)
        start = finish-1; // avoid collision
      if (tt != null) {
        int check = tt.checkBounds(start);
        if (check == 1) {
          tt = tt.rollover(start);
          check = tt.checkBounds(start);
        }
        if (check == 0) {
          tick.setTime(start);
        }
        else {
          // Move the tick to the nearest minute inside trading hours within the bar
          if (start < mid) {
            long t = start + 60000L;
            while(t < finish && !tt.isInsideTradingHours(t)) t += 60000L;
            if (t < finish) {
              tick.setTime(t);
            }
          }
          else {
            long t = start - 60000L;
            while(t > start2 && !tt.isInsideTradingHours(t)) t -= 60000L;
            if (t > start2) {
              tick.setTime(t);
            }
          }
        }
      }
      else {
        tick.setTime(start);
      }
      last = tick;
      start += delta;
    }
    return ticks;
  }
}
