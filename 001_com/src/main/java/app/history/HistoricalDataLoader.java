/*
 * Loads the historical bars for one instrument and bar size from HistoricalDataService, or from a
 * static cache shared by every loader, and keeps the raw bars in `bars`. Live ticks then extend
 * that list through `barBuilder` in onTick. trimData2 caps the raw list by bar count and by a time
 * limit, then rebuilds `derivedBars` (Heikin-Ashi or OrderFill wrappers, or the raw list itself),
 * and that derived list is what getBars and the feed listeners see. load() must run before ticks
 * flow normally, because it sets `initialized` and adds this loader to the ticker. Errors feed a
 * retry backoff through notifyError2 and checkLimit2, and destroy() detaches the listeners and
 * pending tasks.
 */
package app.history;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.BarFileStore;
import com.melsanex.platform.service.HistoricalDataService;
import com.melsanex.platform.service.InstrumentSeries;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.ui.draw.settings.AllChartsSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;

import gfx.builder.BarTypeResolver;
import gfx.tick.BarContext;
import gfx.tick.BarData;
import gfx.tick.BarTickFactory;
import app.bars.HeikinAshiBar;
import gfx.tick.MarketTick;
import gfx.tick.OrderFill;
import gfx.tick.TickFactory;
import replay.ReplayTicker;

/**
 * Acts as the bar source for the feed and as the BarContext the bar builder queries for
 * instrument, session and settings while it turns ticks into bars.
 */
public class HistoricalDataLoader implements BarDataSource, Destroyable, TickOperation, BarContext {
  /**
   * Static and therefore shared by all loaders; cacheBars and loadFromCache also skip intraday
   * feeds.
   */
  private static boolean cacheEnabled = false;
  // Cache of bars keyed by "instrumentKey:barSizeKey"
  private static Map barCache = Collections.synchronizedMap(new HashMap());
  private DataRequest request;
  /**
   * Raw bars in time order; loads either replace this list or merge older bars in front of it.
   */
  private List bars;
  /**
   * Same list object as `bars` in NORMAL data mode, otherwise a parallel list of wrapper bars
   * rebuilt by every trimData2 call.
   */
  private List derivedBars;
  private BarTickFactory barBuilder;
  /**
   * Set when a service result reports exhaustion or when checkLimit2 finds a successful load still
   * short of data; afterwards loadInternal only does loadAvailableData2 and isRetryDue returns
   * false.
   */
  boolean exhausted = false;
  /**
   * True during loadInternal and after clear(); onTick drops every tick while it is set.
   */
  boolean loading = false;
  /**
   * Set at the start of loadInternal; before that, onTick stores new bars without notifying
   * listeners.
   */
  boolean initialized = false;
  /**
   * Raised by onTick around its own reference-bar updates so referenceBarListener does not treat
   * them as user changes.
   */
  boolean converting = false;
  boolean destroyed = false;
  /**
   * Pushed 5 minutes ahead after a load exception, or by checkLimit2's backoff after an error
   * result; resetRetry sets it back to 0.
   */
  private long retryAfter; // epoch ms before next retry
  private long earliestLoadedTime; // start time of the first bar from the last full history load
  private long lastLoadTime; // last time loadAvailableData() ran (ms)
  private MWInstrument instrument;
  private BarFeed feed;
  private InstrumentSeries activeRequest; // currently running data request
  private Ticker ticker;
  /**
   * -1 until the first tick for an auto-sized, non-fixed bar size; then the end of the trading day
   * that contains that tick.
   */
  private long sessionEndTime = -1L;

  /**
   * A data-mode switch changes the shape of the derived bars, so they are rebuilt and listeners
   * told to reload everything.
   */
  private ChangeListener dataModeListener = (p, o, n) -> {
    trimData2(true);
    feed.forEachListener(l -> l.onBarsReset(this));
  };

  /**
   * Fires when the percent-change reference bar changes; the derived OrderFill bars depend on it,
   * so they are rebuilt.
   */
  private ChangeListener referenceBarListener = (p, o, n) -> {
    // Skip while onTick() moves the reference bar itself
    if (feed.source.isPercentChange() && !converting) {
      trimData2(true);
      feed.forEachListener(l -> l.onBarsReset(this));
    }
  };

  /**
   * Scheduled by scheduleRefresh for the end of the last bar, so that the bar can be closed by a
   * synthetic tick when no real tick arrives.
   */
  private Runnable scheduledRetry = () -> emitSyntheticTick(getCurrentTime());

  // Error tracking
  private volatile int errorCount = 0;
  /**
   * Set by notifyError2 on an error result and consumed by checkLimit2; errorCount grows by one
   * per failed load attempt, not per failed call, because each attempt clears inError first.
   */
  private volatile boolean inError = false;

  /**
   * Affects every loader, because the flag and the cache are static.
   */
  public static void setCacheEnabled(boolean value) {
    cacheEnabled = value;
  }

  public static boolean isCacheEnabled() {
    return cacheEnabled;
  }

  /**
   * Empties the cache for all instruments and bar sizes.
   */
  public static void clearCache() {
    barCache.clear();
  }

  /**
   * Starts with `bars` and `derivedBars` as the same empty list. The ticker listener is added
   * later by loadInternal, not here. The source listeners are added under the lock on feed.source,
   * and destroy removes them under the same lock.
   */
  HistoricalDataLoader(DataRequest request, BarFeed feed) {
    this.request = request;
    this.feed = feed;
    instrument = request.getInstrument();
    bars = derivedBars = new ArrayList();
    barBuilder = BarTypeResolver.create(this);
    ticker = feed.getTicker(request.getTickerKey());
    synchronized (feed.source) {
      feed.source.dataModeProperty().addListener(dataModeListener);
      feed.source.referenceBarProperty().addListener(referenceBarListener);
    }
  }

  @Override
  public BarTickFactory getBarBuilder() {
    return barBuilder;
  }

  @Override
  public boolean isRegularHours() {
    return feed.source.isRegularHours();
  }

  @Override
  public MWInstrument getInstrument() {
    return instrument;
  }

  @Override
  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public BarSize getBarSize() {
    return request.getBarSize();
  }

  @Override
  public long getCurrentTime() {
    return feed.getCurrentTime();
  }

  @Override
  public Enums.BarData getBarData() {
    return feed.source.getBarData();
  }

  @Override
  public BarType getBarType() {
    return feed.source.getBarType();
  }

  @Override
  public boolean isLive() {
    return feed.isLive();
  }

  /**
   * Reports the feed's current time, the same value as getCurrentTime.
   */
  @Override
  public long getLastUpdateTime() {
    return feed.getCurrentTime();
  }

  @Override
  public BarContext getLoaderHandle() {
    return this;
  }

  /**
   * Looks up the feed's current bar by the key of the instrument passed in, not by this loader's
   * instrument.
   */
  @Override
  public BarData getLastBarFor(MWInstrument instrument) {
    return feed.source.getBar(instrument.getKey());
  }

  @Override
  public boolean isPaused() {
    return false;
  }

  @Override
  public boolean isAutoSized() {
    return feed.source.isAutoSized();
  }

  @Override
  public void requestRefresh() {
    feed.refresh();
  }

  @Override
  public void reconnect() {
    feed.reconnect();
  }

  @Override
  public boolean isIntradayFeed() {
    return feed.intraday;
  }

  @Override
  public RollSettings getRollSettings() {
    return feed.getRollSettings();
  }

  /**
   * Derives the start from this instrument, the request's interval in minutes and the session
   * setting.
   */
  @Override
  public long computeIntervalStart() {
    return BarFileStore.computeStartTime(this.instrument, request.getBarSize().getIntervalMinutes(), isRegularHours());
  }

  @Override
  public boolean isSupported(MWInstrument instrument, BarSize size) {
    return feed.isSupported(instrument, size);
  }

  @Override
  public void updateSetting(String key, String value) {
    feed.updateSetting(key, value);
  }

  @Override
  public void handleTick(Tick tick) {}

  @Override
  public float getMinTick() {
    return instrument.getMinTickFloat();
  }

  /**
   * The destroyed flag is set first so that onTick and scheduleRefresh stop before the request and
   * the scheduled task are cancelled.
   */
  @Override
  public void destroy() {
    destroyed = true;
    cancelActiveRequest();
    TaskScheduler.cancel(scheduledRetry);
    ticker.removeListener(this);
    synchronized (feed.source) {
      feed.source.dataModeProperty().removeListener(dataModeListener);
      feed.source.referenceBarProperty().removeListener(referenceBarListener);
    }
  }

  public boolean isExhausted() {
    return exhausted;
  }

  @Override
  public synchronized void onTick(Tick tick) {
    // Ticks are ignored while a load runs, after destroy, and outside the session chosen by
    // isRegularHours().
    if (loading || destroyed || !((MarketTick) tick).isInSession(isRegularHours()))
      return;
    BarData prev = (BarData) CommonUtils.last(bars);
    // Records whether the last bar was already closed before this tick, so its close is not
    // reported a second time.
    boolean firstBarClosed = (prev != null && prev.isComplete());
    // For auto-sized bars of variable size, a tick past the stored session end closes the current
    // bar and clears prev, so the builder starts a fresh bar for the new session.
    if (!getBarSize().isFixedSize() && isAutoSized() && tick.getTime() > this.sessionEndTime) {
      // On the very first tick sessionEndTime is still -1, so no bar is closed and only the
      // session end is computed.
      if (sessionEndTime != -1L && prev != null) {
        prev.setComplete(true);
        prev = null;
      }
      sessionEndTime = this.instrument.getEndOfDay(tick.getTime(), isRegularHours());
      // A tick after the day's close yields an end of day at or before the tick, so the next day's
      // end is used instead.
      if (sessionEndTime <= tick.getTime())
        this.sessionEndTime = this.instrument.getEndOfNextDay(tick.getTime(), isRegularHours());
    }
    // The builder returns the bars this tick opens; an empty or null result means the tick only
    // updated prev in place.
    BarData[] newBars = barBuilder.buildBars((MarketTick) tick, prev, (BarContext) this);
    if (newBars == null || newBars.length == 0) {
      BarData last = (BarData) CommonUtils.last(derivedBars);
      scheduleRefresh();
      if (last != null && initialized) {
        // In percent-change mode the last OrderFill gets the feed's latest bar as its fill bar, so
        // its values follow the current price.
        if (feed.source.isPercentChange()) {
          BarData fillBar = feed.source.getBar(this.instrument.getKey());
          if (fillBar != null && last instanceof OrderFill) {
            OrderFill fill = (OrderFill) last;
            fill.setFillBar(fillBar);
          }
        }
        // A bar completed by this tick is reported as closed; one that was already complete before
        // the tick is skipped.
        if (last.isComplete()) {
          if (!firstBarClosed)
            feed.forEachListener(l -> l.onBarClose(last, this.getTicker()));
        } else {
          feed.forEachListener(l -> l.onBarUpdate(last, this.getTicker()));
        }
      }
      return;
    }
    // Before load() has run, new bars are stored, trimmed and linked without any listener events.
    if (!initialized) {
      for (BarData bar : newBars)
        bars.add(bar);
      trimData2(true);
      linkBars();
      return;
    }
    boolean trimmed = false;
    BarData prev2 = prev;
    // For each new bar: close the previous last derived bar unless it was already reported, link
    // and append the new bar, move the reference bar, trim, then announce the open.
    for (BarData bar : newBars) {
      BarData last = (BarData) CommonUtils.last(derivedBars);
      if (last != null && !firstBarClosed)
        feed.forEachListener(l -> l.onBarClose(last, this.getTicker()));
      firstBarClosed = false;
      bar.setPrevious(prev2);
      bars.add(bar);
      prev2 = bar;
      // With an exact start, LAST_BAR makes each new bar the reference. FIRST_BAR moves the
      // reference one bar forward while a later bar exists; for example, with 10 bars and the
      // reference at index 3 it moves to index 4.
      if (feed.source.isPercentChange() && request.isExactStart()) {
        converting = true;
        if (feed.source.getPercentChangeBar() == PercentChangeBar.LAST_BAR) {
          feed.source.referenceBarProperty().set(bar);
        } else if (feed.source.getPercentChangeBar() == PercentChangeBar.FIRST_BAR) {
          int index = bars.indexOf(feed.source.referenceBarProperty().get());
          if (index >= 0 && index < bars.size() - 1)
            feed.source.referenceBarProperty().set((BarData) bars.get(index + 1));
        }
        converting = false;
      }
      // Non-exact trimming lets the list grow 10 percent past the cap before cutting it back. With
      // maxBars 1000, trimAt is 1100, so a trim happens at 1101 bars and leaves the last 1000.
      if (trimData2(false))
        trimmed = true;
      // Read after trimData2 so listeners receive the derived wrapper bar in Heikin-Ashi or
      // percent-change mode.
      BarData last2 = (BarData) CommonUtils.last(derivedBars);
      feed.forEachListener(l -> l.onBarOpen(last2, getTicker()));
      prev = last2;
    }
    scheduleRefresh();
    // After the loop prev is the last bar opened; if the builder returned it already complete, its
    // close is reported here.
    if (prev != null && prev.isComplete()) {
      BarData closed = prev;
      feed.forEachListener(l -> l.onBarClose(closed, getTicker()));
    }
    // A trim removed bars at the front, so listeners must reload everything instead of just
    // appending.
    if (trimmed) {
      feed.forEachListener(l -> l.onBarsReset(this));
    } else {
      feed.forEachListener(l -> l.onBarsAdded(this));
    }
  }

  /**
   * Sends a tick only for linear bar sizes that already have bars, when not live, inside trading
   * hours, with linked stacked charts enabled and the account service available.
   */
  void emitSyntheticTick(long time) {
    if (!request.getBarSize().isLinear() || this.derivedBars.isEmpty() || isLive())
      return;
    if (!this.instrument.isInsideTradingHours(time, isRegularHours(), false))
      return;
    if (!AppConfig.getAllChartsSettings().isLinkStackedCharts())
      return;
    if (!AccountService.isAvailable())
      return;
    BarData last = (BarData) CommonUtils.last(this.bars);
    if (last == null)
      return;
    // The tick is built from the last raw bar's close, high and low at the given time, then passed
    // through onTick like a real tick.
    MarketTick tick = TickFactory.newTickChecked(last.getClose(), 0.0F, last.getHigh(), last.getLow(), time);
    tick.setTicker(getTicker());
    onTick((Tick) tick);
  }

  /**
   * Marks the running series as loaded; each load method checks isCancelled() on its own series
   * after every service call.
   */
  void cancelActiveRequest() {
    if (this.activeRequest != null)
      this.activeRequest.setLoaded(true);
  }

  public DataRequest getRequest() {
    return request;
  }

  public void setRequest(DataRequest request) {
    this.request = request;
  }

  public void onBarTypeChanged(BarType type) {
    trimData2(true);
    feed.forEachListener(l -> l.onBarsReset(this));
  }

  /**
   * Acts only in percent-change mode with a non-null start; every derived bar is cast to OrderFill
   * and given start as its fill bar.
   */
  public void resetBarChain(BarData start, BarData firstKept) {
    if (!feed.source.isPercentChange() || start == null)
      return;
    for (Object fill : this.derivedBars)
      ((OrderFill) fill).setFillBar(start);
    feed.forEachListener(l -> l.onBarsReset(this));
  }

  /**
   * Due once the backoff window in retryAfter has passed, unless all data has been loaded.
   */
  public boolean isRetryDue() {
    return (!this.exhausted && System.currentTimeMillis() > this.retryAfter);
  }

  /**
   * The checks run in order and the first one that applies decides. Most of the "not enough"
   * outcomes return `exhausted`, so an exhausted loader counts as sufficient.
   */
  public boolean isSufficientData(DataRequest req) {
    if (CommonUtils.isEmpty((Collection) this.bars))
      return false;
    // After a full load from time 0, reaching the earliest bar then loaded means nothing older
    // exists.
    if (this.exhausted && this.earliestLoadedTime != 0L
        && ((BarData) CommonUtils.first((Collection) this.bars)).getStartTime() <= this.earliestLoadedTime) {
      return true;
    }
    // Intraday feeds stop loading once the bar cap or the time limit is reached, even if the
    // request wants more.
    if (this.feed.intraday) {
      AllChartsSettings settings = AppConfig.getAllChartsSettings();
      int maxBars = req.getBarSize().isLinear() ? settings.getMaxLinearBars() : settings.getMaxNonLinearBars();
      if (maxBars > 0 && this.bars.size() >= maxBars)
        return true;
      long timeLimit = getTimeLimit();
      if (timeLimit != -1L && ((BarData) this.bars.get(0)).getStartTime() <= timeLimit)
        return true;
    }
    // 259200000 ms is 3 days. A first bar starting more than 3 days after the requested start
    // means older data is still missing.
    if (req.getStartTime() != -1L && ((BarData) this.bars.get(0)).getStartTime() > req.getStartTime() + 259200000L)
      return this.exhausted;
    if (req.getBarCount() >= 0) {
      // Count requests need the lookback bars as well; for example, minBars 20 and barCount 100
      // need 120 bars.
      if (this.bars.size() < req.getMinBars() + req.getBarCount())
        return this.exhausted;
      return true;
    }

    if (req.isExactStart()) {
      if (req.getStartTime() != -1L && ((BarData) this.bars.get(0)).getStartTime() <= req.getStartTime() + 259200000L)
        return true;
      if (req.getMinBars() > 0 && this.bars.size() >= req.getMinBars())
        return true;
      return this.exhausted;
    }
    long startTime = getStartTimeFor(req);
    if (startTime == -1L)
      return this.exhausted;
    // The start bar must be present in the loaded range, or more history is needed.
    int startIndex = BarFactory.findBarIndex(this.bars, startTime);
    if (startIndex < 0)
      return this.exhausted;
    if (this.bars.size() < req.getMinBars())
      return this.exhausted;
    // For the main loader's bar size, at least minBars - 1 bars must come before the start bar;
    // with minBars 20 the start index must be 19 or more.
    if (req.getBarSize().equals(feed.getLoader().request.getBarSize()) && startIndex < req.getMinBars() - 1)
      return this.exhausted;
    return true;
  }

  public boolean hasEnoughData() {
    return isSufficientData(this.request);
  }

  /**
   * Setting loading keeps onTick from adding bars to the emptied list until the next load's
   * finally block clears it.
   */
  public void clear() {
    this.loading = true;
    this.bars.clear();
  }

  /**
   * Runs after each load attempt. After an error it sets a backoff unless there is already enough
   * data. After a success it resets the error count and marks the loader exhausted if the data
   * still falls short.
   */
  void checkLimit2() {
    if (this.inError) {
      this.inError = false;
      if (hasEnoughData())
        return;
      // The delay doubles from 60 s and is capped at 600 s. errorCount 1 gives 60 s, 2 gives 120
      // s, 3 gives 240 s, 4 gives 480 s, and 5 or more gives 960 s, which is capped to 600 s.
      int delaySteps = Math.min(Math.max(0, this.errorCount - 1), 4);
      int delaySeconds = 60 << delaySteps;
      int maxDelay = 600;
      delaySeconds = Math.min(delaySeconds, maxDelay);
      this.retryAfter = System.currentTimeMillis() + (delaySeconds * 1000L);
      return;
    }
    // A successful load that still falls short means the service has nothing older, so further
    // paging back stops.
    this.errorCount = 0;
    if (hasEnoughData())
      return;
    CommonUtils.log.warning("DataLoader::checkLimit() limit reached: " + this.request.getDescription() + " "
        + (CommonUtils.isEmpty((Collection) this.bars) ? " No Data " : this.bars.get(0)));
    hasEnoughData();
    exhausted = true;
  }

  /**
   * Returns the derived list, so in Heikin-Ashi or percent-change mode callers get wrapper bars,
   * not raw bars.
   */
  @Override
  public List getBars() {
    return this.derivedBars;
  }

  /**
   * An exact start is used as given. When lookback bars are needed, or no start is set, the start
   * is taken from the feed's main loader: index = size - barCount - 1, clamped to the list. With
   * 500 bars and barCount 100 that is index 399; with barCount -1 it is 500, clamped to 499.
   */
  long getStartTimeFor(DataRequest req) {
    if (req.isExactStart())
      return req.getStartTime();
    if (req.getMinBars() > 0 || req.getStartTime() == -1L) {
      HistoricalDataLoader loader = this.feed.getLoader();
      List barsList = loader.bars;
      // Returns -1 while the main loader has no bars, and callers treat that as "no start known".
      if (CommonUtils.isEmpty((Collection) barsList)) {
        return -1L;
      }
      int index = barsList.size() - loader.request.getBarCount() - 1;
      if (index < 0)
        index = 0;
      if (index >= barsList.size()) {
        index = barsList.size() - 1;
      }
      long startTime = ((BarData) barsList.get(index)).getStartTime();
      // For a larger bar size than the main loader's, the start is moved back to the start of the
      // enclosing bar of this loader's size.
      if (req.getBarSize().compareTo(loader.request.getBarSize()) > 0)
        startTime = Util.getStartOfBar(startTime, ((BarData) barsList.get(index)).getEndTime(), this.ticker,
            getBarSize(), false);
      return startTime;
    }
    return req.getStartTime();
  }

  /**
   * When not live, the end is 5 minutes (300000 ms) past the feed's current time.
   */
  long getRequestEnd() {
    if (this.feed.isLive())
      return this.feed.getCurrentTime();
    return this.feed.getCurrentTime() + 300000L;
  }

  /**
   * Each element is cast to BarData, so any other Bar type throws ClassCastException.
   */
  List convertBars(List nativeBars) {
    List bars = new ArrayList();
    for (Bar bar : (List<Bar>) nativeBars)
      bars.add((BarData) bar);
    return bars;
  }

  /**
   * The entry is keyed by instrument key and bar size key. It is replaced by a copy when none
   * exists or when the stored list is shorter than the current bars.
   */
  private void cacheBars(List barsToCache) {
    if (!cacheEnabled || this.feed.intraday)
      return;
    if (CommonUtils.isEmpty((Collection) barsToCache))
      return;
    BarSize barSize = this.request.getBarSize();
    String key = this.request.getInstrument().getKey() + ":" + barSize.getKey();
    List existing = (List) barCache.get(key);
    if (existing == null || existing.size() < this.bars.size()) {
      barCache.put(key, new ArrayList(barsToCache));
    }
  }

  /**
   * A cache hit needs at least minBars bars, a first bar at or before the requested start, a last
   * bar starting no later than the request end, and a last bar ending within 3 days of that end.
   */
  private boolean loadFromCache() {
    if (!cacheEnabled || this.feed.intraday)
      return false;
    BarSize barSize = this.request.getBarSize();
    MWInstrument inst = this.request.getInstrument();
    long reqStartTime = (this.request.getBarCount() < 0) ? getStartTimeFor(this.request) : this.request.getStartTime();
    String key = inst.getKey() + ":" + barSize.getKey();
    List cached = (List) barCache.get(key);
    if (CommonUtils.isEmpty((Collection) cached))
      return false;
    if (cached.size() < this.request.getMinBars())
      return false;
    BarData first = (BarData) cached.getFirst();
    if (reqStartTime != -1L && reqStartTime < first.getStartTime())
      return false;
    BarData last = (BarData) cached.getLast();
    long requestEnd = getRequestEnd();
    if (requestEnd < last.getStartTime())
      return false;
    if (requestEnd - last.getEndTime() > 259200000L)
      return false;
    // A copy is used so that trimming this loader's list cannot shrink the cached one.
    setBars(new ArrayList(cached));
    trimData2(true);
    linkBars();
    feed.forEachListener(l -> l.onBarsLoaded(this, true));
    return true;
  }

  /**
   * With a replay ticker, the replay feed is held for the whole load and released in finally, even
   * when the load throws.
   */
  public boolean load() {
    ReplayTicker replay = ReplayTicker.unwrapReplay(ticker);
    ReplayContext ctx = (replay == null) ? null : replay.feed;
    if (ctx != null)
      ctx.hold2();
    try {
      return loadInternal();
    } finally {
      if (ctx != null)
        ctx.release();
    }
  }

  /**
   * Returns true when bars were loaded or the count changed. Every exit after the try, including
   * the cache hit and early returns, runs the finally block below.
   */
  private boolean loadInternal() {
    // Set before anything else so ticks arriving after this call take the normal notifying path in
    // onTick.
    this.initialized = true;
    this.inError = false;
    this.ticker.addListenerFirst(this);
    if (hasEnoughData())
      return false;
    // Once exhausted, the whole available range is reloaded instead, and loadAvailableData2 limits
    // that to once a minute.
    if (this.exhausted) {
      cancelActiveRequest();
      loadAvailableData2();
      return !CommonUtils.isEmpty((Collection) bars);
    }
    if (System.currentTimeMillis() < this.retryAfter) {
      this.loading = false;
      return false;
    }
    this.loading = true;
    // A fresh builder per load, so no partial bar state carries over from earlier ticks.
    this.barBuilder = BarTypeResolver.create(this);
    cancelActiveRequest();
    AllChartsSettings settings = AppConfig.getAllChartsSettings();
    BarSize barSize = this.request.getBarSize();
    // The new series is stored so cancelActiveRequest can reach it; the local copy keeps this load
    // checking its own series even if a later load replaces activeRequest.
    InstrumentSeries series = this.activeRequest = new InstrumentSeries(this, this.request.getInstrument(),
        this.request.getBarSize(), isRegularHours());
    MWInstrument inst = this.request.getInstrument();
    boolean autoSized = isAutoSized();
    int maxBars = this.feed.intraday
        ? (barSize.isLinear() ? settings.getMaxLinearBars() : settings.getMaxNonLinearBars()) : 0;
    long initialTime = getTimeLimit();
    // The time limit, if any, or else the earliest time from a full load; this value is 0 when
    // neither exists.
    long effectiveMinTime = (initialTime == -1L) ? this.earliestLoadedTime : initialTime;
    long requestStartTime = (this.request.getBarCount() < 0) ? getStartTimeFor(this.request) : this.request.getStartTime();
    // A negative bar count means a time-based request, and without a start time there is nothing
    // to ask for.
    if (this.request.getBarCount() < 0 && requestStartTime == -1L) {
      this.loading = false;
      return false;
    }
    try {
      // Tried inside the try so that a cache hit still runs the finally block, which links the
      // bars and clears loading.
      if (loadFromCache())
        return true;
      long startTime = requestStartTime;
      // The start is moved forward to the minimum time; for example, a start on day 1 with a time
      // limit on day 5 loads from day 5.
      if (startTime != -1L && effectiveMinTime != 0L && effectiveMinTime > startTime)
        startTime = effectiveMinTime;
      if (this.request.getBarCount() < 0) {
        // Time-based branch: the number of extra bars is max(minBars, minBarsToLoad), capped by
        // maxBars. With minBars 50, minBarsToLoad 200 and maxBars 150 this gives 150.
        int barCount = this.request.getMinBars();
        if (barCount < settings.getMinBarsToLoad())
          barCount = settings.getMinBarsToLoad();
        if (maxBars > 0 && barCount > maxBars)
          barCount = maxBars;
        // First load: fetch the time range up to the request end, then fetch barCount more bars
        // anchored at the first bar's start and merge them in front as lookback.
        if (CommonUtils.isEmpty((Collection) this.bars)) {
          BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
          notifyError2(result);
          this.bars = filterBars(result.getBars());
          if (CommonUtils.isEmpty((Collection) this.bars) || series.isCancelled())
            return false;
          if (barCount > 0) {
            result = HistoricalDataService.loadBarsByCount(series, ((BarData) this.bars.get(0)).getStartTime(),
                barCount, 0L);
            notifyError2(result);
            List countBars = result.getBars();
            if (series.isCancelled())
              return false;
            this.bars = BarFactory.merge(countBars, this.bars);
          }
          trimData2(true);
          checkLimit2();
          feed.forEachListener(l -> l.onBarsLoaded(this, false));
          return !CommonUtils.isEmpty((Collection) this.bars);
        }
        // Later time-based loads page backward from the current first bar; the result tells
        // whether the bar count changed.
        int prevSize = this.bars.size();
        if (barSize.isFixedSize()) {
          BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime,
              ((BarData) this.bars.get(0)).getStartTime());
          notifyError2(result);
          List newBars = result.getBars();
          if (series.isCancelled())
            return false;
          this.bars = BarFactory.merge(newBars, this.bars);
          if (barCount > 0) {
            result = HistoricalDataService.loadBarsByCount(series, ((BarData) this.bars.get(0)).getStartTime(),
                barCount, 0L);
            notifyError2(result);
            List countBars = result.getBars();
            if (series.isCancelled())
              return false;
            this.bars = BarFactory.merge(countBars, this.bars);
          }
          trimData2(true);
          checkLimit2();
          feed.forEachListener(l -> l.onBarsLoaded(this, true));
          return (this.bars.size() != prevSize);
        }
        if (autoSized) {
          // Auto-sized bars are fetched only up to the end of the trading day before the first
          // bar, so the session the current bars start in is not fetched again.
          BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime,
              inst.getEndOfPreviousDay(((BarData) this.bars.get(0)).getStartTime(), isRegularHours()));
          notifyError2(result);
          List newBars = result.getBars();
          if (series.isCancelled())
            return false;
          this.bars = BarFactory.merge(newBars, this.bars);
          if (barCount > 0) {
            result = HistoricalDataService.loadBarsByCount(series,
                inst.getEndOfPreviousDay(((BarData) this.bars.get(0)).getStartTime(), isRegularHours()), barCount, 0L);
            notifyError2(result);
            List countBars = result.getBars();
            if (series.isCancelled())
              return false;
            this.bars = BarFactory.merge(countBars, this.bars);
          }
          trimData2(true);
          checkLimit2();
          feed.forEachListener(l -> l.onBarsLoaded(this, true));
          return (this.bars.size() != prevSize);
        }
        // Other variable-size bars re-fetch the whole range and replace the list instead of
        // merging into it.
        BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
        notifyError2(result);
        this.bars = filterBars(result.getBars());
        if (series.isCancelled())
          return false;
        if (barCount > 0 && !this.bars.isEmpty()) {
          result = HistoricalDataService.loadBarsByCount(series, ((BarData) this.bars.get(0)).getStartTime(),
              barCount, 0L);
          notifyError2(result);
          List countBars = result.getBars();
          if (series.isCancelled())
            return false;
          this.bars = BarFactory.merge(countBars, this.bars);
        }
        trimData2(true);
        checkLimit2();
        feed.forEachListener(l -> l.onBarsLoaded(this, false));
        return (this.bars.size() != prevSize);
      }
      // Count branch: the requested count plus minBars, at least minBarsToLoad, capped by maxBars;
      // with 300, 20, 100 and no cap this gives 320.
      int barCount = this.request.getBarCount();
      if (this.request.getMinBars() > 0)
        barCount += this.request.getMinBars();
      if (barCount < settings.getMinBarsToLoad())
        barCount = settings.getMinBarsToLoad();
      if (maxBars > 0 && barCount > maxBars)
        barCount = maxBars;
      int prevSize = this.bars.size();
      if (prevSize == 0) {
        if (barCount > 0) {
          BarHistoryResult result = HistoricalDataService.loadBarsByCount(series, getRequestEnd(), barCount, 0L);
          notifyError2(result);
          this.bars = filterBars(result.getBars());
          if (series.isCancelled())
            return false;
          // If the count-based fetch does not reach back to the start time, the time range is
          // fetched instead and replaces it.
          if (startTime != -1L
              && (this.bars.isEmpty() || ((BarData) this.bars.get(0)).getStartTime() > startTime)) {
            result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
            notifyError2(result);
            this.bars = filterBars(result.getBars());
            if (series.isCancelled())
              return false;
          }
        } else {
          BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
          notifyError2(result);
          this.bars = filterBars(result.getBars());
        }
        if (series.isCancelled())
          return false;
        trimData2(true);
        checkLimit2();
        feed.forEachListener(l -> l.onBarsLoaded(this, false));
        return !CommonUtils.isEmpty((Collection) bars);
      }
      if (barSize.isFixedSize()) {
        long firstBarTime = ((BarData) this.bars.get(0)).getStartTime();
        List newBars;
        if (barCount > 0) {
          // Asks only for the missing bars before the first bar; with barCount 320 and 200 bars
          // held, that is 121.
          BarHistoryResult result = HistoricalDataService.loadBarsByCount(series, firstBarTime,
              barCount - this.bars.size() + 1, 0L);
          notifyError2(result);
          newBars = result.getBars();
          if (series.isCancelled())
            return false;
          if (startTime != -1L
              && (newBars.isEmpty() || ((BarData) newBars.get(0)).getStartTime() > startTime)) {
            result = HistoricalDataService.getBarsByTime2(series, startTime, firstBarTime);
            notifyError2(result);
            newBars = result.getBars();
            if (series.isCancelled())
              return false;
          }
        } else {
          BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime, firstBarTime);
          notifyError2(result);
          newBars = result.getBars();
        }
        if (series.isCancelled())
          return false;
        this.bars = BarFactory.merge(newBars, this.bars);
        trimData2(true);
        checkLimit2();
        feed.forEachListener(l -> l.onBarsLoaded(this, true));
        return (this.bars.size() != prevSize);
      }
      if (barCount > 0) {
        if (autoSized) {
          // Anchored at the end of the previous trading day, so auto-sized bars for the current
          // session are not requested again.
          long endOfPreviousDay = inst.getEndOfPreviousDay(((BarData) this.bars.get(0)).getStartTime(),
              isRegularHours());
          BarHistoryResult result = HistoricalDataService.loadBarsByCount(series, endOfPreviousDay,
              barCount - this.bars.size() + 1, 0L);
          notifyError2(result);
          List countBars = result.getBars();
          if (series.isCancelled())
            return false;
          if (startTime != -1L
              && (countBars.isEmpty() || ((BarData) countBars.get(0)).getStartTime() > startTime)) {
            result = HistoricalDataService.getBarsByTime2(series, startTime, endOfPreviousDay);
            notifyError2(result);
            countBars = result.getBars();
            if (series.isCancelled())
              return false;
          }
          this.bars = BarFactory.merge(countBars, this.bars);
          trimData2(true);
          checkLimit2();
          feed.forEachListener(l -> l.onBarsLoaded(this, true));
          return (this.bars.size() != prevSize);
        }
        BarHistoryResult result = HistoricalDataService.loadBarsByCount(series, getRequestEnd(), barCount, 0L);
        notifyError2(result);
        this.bars = filterBars(result.getBars());
        if (series.isCancelled())
          return false;
        if (startTime != -1L
            && (this.bars.isEmpty() || ((BarData) this.bars.get(0)).getStartTime() > startTime)) {
          result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
          notifyError2(result);
          this.bars = filterBars(result.getBars());
          if (series.isCancelled())
            return false;
        }
        trimData2(true);
        checkLimit2();
        feed.forEachListener(l -> l.onBarsLoaded(this, false));
        return (this.bars.size() != prevSize);
      }
      if (autoSized) {
        BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime,
            inst.getEndOfPreviousDay(((BarData) this.bars.get(0)).getStartTime(), isRegularHours()));
        notifyError2(result);
        List newBars = result.getBars();
        if (series.isCancelled())
          return false;
        this.bars = BarFactory.merge(newBars, this.bars);
        trimData2(true);
        checkLimit2();
        feed.forEachListener(l -> l.onBarsLoaded(this, true));
        return (this.bars.size() != prevSize);
      }
      BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, startTime, getRequestEnd());
      notifyError2(result);
      this.bars = filterBars(result.getBars());
      if (series.isCancelled())
        return false;
      trimData2(true);
      checkLimit2();
      feed.forEachListener(l -> l.onBarsLoaded(this, false));
      return (this.bars.size() != prevSize);
    } catch (Exception e) {
      String msg = BarFactory.getMessage("TITLE_ERROR_LOADING_DATA",
          new Object[] { this.request.getInstrument().getSymbolDisplay() });
      String title = e.getMessage();
      if (e instanceof MWException) {
        MWException me1 = (MWException) e;
        if (me1.isError(ErrorMessages.E_IB_PACING_VIOLATION)) {
          msg = Messages.get("MSG_PACING_VIOLATION");
          title = Messages.get("TITLE_PACING_VIOLATION");
        } else if (me1.isError(ErrorMessages.E_IB_NO_MARKET_DATA_PERMISSION)) {
          msg = Messages.get("MSG_PERMISSION_DENIED");
          title = Messages.get("TITLE_PERMISSION_DENIED");
        } else if (me1.isError(ErrorMessages.E_PRICE_HISTORY_NOT_SUPPORTED)) {
          msg = e.getMessage();
          title = Messages.get("TITLE_NOT_SUPPORTED");
        } else if (me1.isError(ErrorMessages.E_NO_DATA)) {
          msg = e.getMessage();
          title = Messages.get("TITLE_NO_DATA");
        } else if (me1.isError(ErrorMessages.E_INVALID_SYMBOL)) {
          msg = e.getMessage();
          title = Messages.get("TITLE_INVALID_SYMBOL");
        } else if (me1.isError(ErrorMessages.E_SYMBOL_NOT_AUTHORIZED)) {
          msg = e.getMessage();
          title = Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED");
        } else {
          msg = me1.getMessage();
          title = Messages.get("TITLE_UNEXPECTED_ERROR");
        }
        final String finalMsg = msg;
        final String finalTitle = title;
        feed.forEachListener(l -> l.onError(finalTitle, finalMsg));
      } else {
        final String finalMsg = msg;
        final String finalE = title;
        e.printStackTrace();
        feed.forEachListener(l -> l.onError(finalMsg, finalE));
      }
      retryAfter = System.currentTimeMillis() + 300000L;
      return false;
    } finally {
      // Also runs after early returns and cache hits. The builder is finished with the last
      // complete bar, or the second-to-last bar when the last is still open; for example, with 3
      // bars and the last open it gets bars[1].
      cacheBars(this.bars);
      BarData lastCompleted = null;
      if (!CommonUtils.isEmpty((Collection) bars)) {
        BarData lastBar = (BarData) bars.getLast();
        if (lastBar.isComplete()) {
          lastCompleted = lastBar;
        } else if (bars.size() > 1) {
          lastCompleted = (BarData) bars.get(bars.size() - 2);
        }
      }
      barBuilder.finishBar(lastCompleted);
      linkBars();
      loading = false;
      if (!CommonUtils.isEmpty((Collection) bars))
        scheduleRefresh();
    }
  }

  /**
   * Replay tickers adjust the fetched bars for bar size, session and bar data; otherwise the list
   * is returned as is.
   */
  private List filterBars(List list) {
    ReplayTicker replay = ReplayTicker.unwrapReplay(ticker);
    return (replay == null) ? list : replay.adjustBars(list, getBarSize(), isRegularHours(), getBarData());
  }

  /**
   * Replaces only the raw list; derivedBars follows on the next trimData2 call.
   */
  void setBars(List bars) {
    this.bars = bars;
  }

  /**
   * Applies only to non-linear sizes or to linear sizes under one minute. The limit is the start
   * of today's session stepped back timeLimitDays - 1 days, so 3 days gives the session start two
   * trading days back, and 1 or less gives today's start.
   */
  long getTimeLimit() {
    BarSize barSize = getBarSize();
    if (barSize.isLinear() && barSize.getSizeMillis() >= 60000L)
      return -1L;
    AllChartsSettings settings = AppConfig.getAllChartsSettings();
    if (!settings.isTimeLimitEnabled())
      return -1L;
    long time = getCurrentTime();
    MWInstrument inst = getInstrument();
    long barTime = inst.getStartOfDay(time, isRegularHours());
    for (int i = 0; i < settings.getTimeLimitDays() - 1; i++)
      barTime = inst.getStartOfPreviousDay(barTime, isRegularHours());
    return barTime;
  }

  /**
   * Schedules scheduledRetry for 1 ms after the last bar ends. It skips non-linear sizes,
   * destroyed or live loaders, times outside the trading day, and bars already 30 s or more
   * overdue.
   */
  void scheduleRefresh() {
    BarData last = (BarData) CommonUtils.last(this.bars);
    if (last == null)
      return;
    BarSize barSize = last.getBarSize();
    if (!barSize.isLinear() || this.destroyed || isLive())
      return;
    long time = last.getEndTime() + 1L;
    if (!this.instrument.isInsideTradingDay(time, isRegularHours(), true))
      return;
    long delay = time - getCurrentTime();
    if (delay <= -30000L)
      return;
    // The wait is capped at one interval; for 5-minute bars with 12 minutes left it is scheduled
    // in 5 minutes.
    if (delay > barSize.getIntervalMillis())
      delay = barSize.getIntervalMillis();
    TaskScheduler.schedule(scheduledRetry, delay);
  }

  void resetRetry() {
    this.retryAfter = 0L;
    this.inError = false;
    this.errorCount = 0;
  }

  /**
   * Every result can set `exhausted`. Only the first error of a streak (errorCount 1) reaches
   * listeners; repeats are logged with the count.
   */
  void notifyError2(BarHistoryResult barHistoryResult) {
    if (barHistoryResult.isExhausted())
      this.exhausted = true;
    if (!barHistoryResult.isError())
      return;
    if (!this.inError)
      this.errorCount++;
    this.inError = true;
    if (this.errorCount > 1) {
      CommonUtils.log.warning("DataLoader::notifyError() " + this.instrument.getSymbolDisplay() + " "
          + getBarSize() + " (again, " + this.errorCount + "): " + barHistoryResult.getErrorDetail());
      return;
    }
    String title = BarFactory.getMessage("TITLE_E_LOAD_HISTORICAL_DATA",
        new Object[] { this.instrument.getSymbolDisplay(), getBarSize() });
    String message = ErrorMessages.E_GET_HISTORICAL_DATA.localize(this.instrument.getSymbolDisplay(), getBarSize(),
        barHistoryResult.getErrorDetail());
    // The service error code is appended as an extra line only when it is present.
    if (!CommonUtils.isBlank(barHistoryResult.getErrorCode()))
      message = message + "\n"
          + BarFactory.getMessage("ERROR_CODE", new Object[] { barHistoryResult.getErrorCode() });
    String finalMessage = message;
    feed.forEachListener(l -> l.onError(title, finalMessage));
  }

  /**
   * Rebuilds the previous-bar chain after the lists were replaced or merged; the derived list is
   * chained separately only when it is a different list.
   */
  void linkBars() {
    if (CommonUtils.isEmpty((Collection) this.bars))
      return;
    BarData prev = null;
    for (BarData bar : (List<BarData>) this.bars) {
      bar.setPrevious(prev);
      prev = bar;
    }
    if (this.derivedBars != this.bars && !CommonUtils.isEmpty((Collection) this.derivedBars)) {
      BarData prev2 = null;
      for (BarData bar : (List<BarData>) this.derivedBars) {
        bar.setPrevious(prev2);
        prev2 = bar;
      }
    }
  }

  /**
   * Fetches everything from time 0, at most once per 60 seconds. It records the first bar's start
   * so isSufficientData can tell that the full history has been loaded.
   */
  void loadAvailableData2() {
    if (System.currentTimeMillis() - this.lastLoadTime < 60000L)
      return;
    this.lastLoadTime = System.currentTimeMillis();
    this.inError = false;
    InstrumentSeries series = this.activeRequest = new InstrumentSeries(this, this.request.getInstrument(),
        this.request.getBarSize(), isRegularHours());
    try {
      // A start time of 0 asks for all history the service has, up to the request end.
      BarHistoryResult result = HistoricalDataService.getBarsByTime2(series, 0L, getRequestEnd());
      notifyError2(result);
      this.bars = filterBars(result.getBars());
      if (series.isCancelled())
        return;
      trimData2(true);
      linkBars();
      if (!CommonUtils.isEmpty((Collection) this.bars))
        this.earliestLoadedTime = ((BarData) this.bars.get(0)).getStartTime();
      feed.forEachListener(l -> l.onBarsLoaded(this, false));
    } catch (Exception e) {
      CommonUtils.log.warning("loadAvailableData() " + e.getMessage());
      e.printStackTrace();
      this.retryAfter = System.currentTimeMillis() + 300000L;
      return;
    } finally {
      // A cancelled series skips checkLimit2, so a superseded load does not change the error or
      // exhaustion state.
      if (!series.isCancelled())
        checkLimit2();
    }
  }

  /**
   * Count and time trimming apply only to intraday feeds; the derived list is rebuilt in every
   * case. The return value tells onTick to send a reset instead of an append.
   */
  boolean trimData2(boolean trimExact) {
    boolean trimmed = false;
    if (!CommonUtils.isEmpty((Collection) this.bars) && this.feed.intraday) {
      AllChartsSettings settings = AppConfig.getAllChartsSettings();
      BarSize barSize = getBarSize();
      int maxBars = this.feed.intraday
          ? (barSize.isLinear() ? settings.getMaxLinearBars() : settings.getMaxNonLinearBars()) : 0;
      int trimAt = trimExact ? maxBars : (maxBars + (int) (maxBars * 0.1D));
      if (maxBars > 0 && this.bars.size() > trimAt) {
        CommonUtils.log.warning("DataLoader::trimData() " + this.instrument.getKey() + " bar size: "
            + getBarSize() + " trimExact: " + trimExact + " original size: " + this.bars.size()
            + " max(" + maxBars + ") start: " + CommonUtils.formatTime(((BarData) this.bars.get(0)).getStartTime())
            + " end: " + CommonUtils.formatTime(((BarData) this.bars.get(this.bars.size() - 1)).getStartTime()));
        List results = CommonUtils.subList(this.bars, this.bars.size() - maxBars, this.bars.size());
        setBars(results);
        trimmed = true;
      }
      long timeLimit = getTimeLimit();
      if (timeLimit != -1L) {
        // Exact trimming cuts as soon as the first bar is older than the limit; otherwise it waits
        // until the first bar is more than a day older.
        long trimBefore = trimExact ? timeLimit : (timeLimit - 86400000L);
        if (timeLimit != -1L && ((BarData) this.bars.get(0)).getStartTime() < trimBefore) {
          int x;
          // Counts the leading bars that start before the time limit; all of them are removed.
          for (x = 0; x < this.bars.size() && ((BarData) this.bars.get(x)).getStartTime() < timeLimit; x++);
          if (x > 0) {
            trimmed = true;
            List results = CommonUtils.subList(this.bars, x, this.bars.size());
            setBars(results);
            CommonUtils.log.warning("DataLoader::trimData() " + this.instrument.getKey() + " bar size: "
                + getBarSize() + " time limit: " + CommonUtils.formatTime(timeLimit) + " bars: " + x);
          }
        }
      }
    }
    // The derived list is rebuilt from scratch on every call, so each wrapper reflects the current
    // raw bars.
    DataMode type = this.feed.source.getDataMode();
    if (!this.bars.isEmpty() && type != DataMode.NORMAL) {
      List list = new ArrayList();
      if (type == DataMode.HEIKIN_ASHI) {
        // Each Heikin-Ashi bar is built from the previous Heikin-Ashi bar and the raw bar, forming
        // a chain.
        HeikinAshiBar prev = null;
        for (BarData b : (List<BarData>) this.bars)
          list.add(prev = new HeikinAshiBar(prev, b));
      } else if (type == DataMode.PERCENT_CHANGE) {
        this.derivedBars = this.bars;
        // Each bar is wrapped in an OrderFill with one shared fill bar: the feed's current bar for
        // the instrument, or else the last raw bar.
        BarData fillBar = getLastBarFor(this.instrument);
        if (fillBar == null && !this.bars.isEmpty())
          fillBar = (BarData) this.bars.getLast();
        BarData finalFillBar = fillBar;
        ((List<BarData>) this.bars).forEach(b -> list.add(new OrderFill(finalFillBar, b)));
      }
      this.derivedBars = list;
    } else {
      this.derivedBars = this.bars;
    }
    return trimmed;
  }

}
