/*
 * Keeps one bar series for a request on behalf of a DataContext2 host. It fills `bars` with
 * history from InstrumentBarLoader, rebuilds `displayBars` from it (plain, DoubleParameter
 * wrappers or JsonKeyMapWriter wrappers, depending on the data mode), and then extends the series
 * from ticker ticks through a BarBuilder. The constructor registers config listeners. load()
 * registers the tick listener and chooses a fetch strategy; its successful paths trim, check
 * limits and notify host listeners, and its finally block caches, links and schedules the refresh
 * timer. That timer feeds synthetic ticks back into onTick. destroy() undoes the registrations,
 * and a static cache shared by all instances can stand in for fetches.
 */
package app.bars;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.Platform;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.ui.draw.settings.ChartSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import bars.BarBuilder;
import bars.BarFactory;
import bars.Bar2;
import bars.BuildContext;
import bars.DoubleParameter;
import bars.JsonKeyMapWriter;
import bars.QuoteTick;

import builders.BuilderFactory;

public class DataLoader implements DataFeed, Destroyable, TickOperation, BuildContext {
    /**
     * Static switch shared by every instance; cacheBars and loadFromCache use the cache only when
     * it is set and the host is not a chart.
     */
    private static boolean caching = false;
    /**
     * Shared across all loaders and keyed by "instrumentKey:barSizeKey"; entries are copies of
     * whole series and are removed only by clearCache.
     */
    private static Map cache = Collections.synchronizedMap(new HashMap<>());

    private BarSeriesRequest request;
    /**
     * `bars` holds the raw series with the oldest bar at index 0, since load reads bars.get(0) as
     * the earliest start. `displayBars` is what getBars returns: the same list in NORMAL mode, and
     * wrapper objects in the other modes.
     */
    private List bars, displayBars;
    private BarBuilder builder;
    /**
     * loading makes onTick drop ticks while a fetch or reset is in progress; exhausted means the
     * source reported no older data; listening is set by the first load; converting hides onTick's
     * own base-bar changes from onBarChanged; destroyed stops ticks and refreshes.
     */
    boolean exhausted = false, loading = false, listening = false, converting = false, destroyed = false;
    /**
     * retryTime is the wall-clock millis before which load will not fetch after a failure.
     * earliestTime is the first bar's start found by loadAvailableData2. dayEnd is the current
     * trading-day end used by onTick, -1 until the first tick. lastAvailableLoad throttles
     * loadAvailableData2.
     */
    private long retryTime, earliestTime, dayEnd = -1, lastAvailableLoad;
    private MWInstrument instrument;
    private DataContext2 host;
    /**
     * The most recent fetch template; cancelRequest cancels it before a new load and on destroy.
     */
    private SeriesRequest activeRequest;
    private Ticker ticker;

    /**
     * Changes behaviour for every instance, but it is only consulted when a load runs.
     */
    public static void setCaching(boolean b) {
        caching = b;
    }

    public static boolean isCaching() {
        return caching;
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Both lists start as the same empty list. The listener fields are initialised before this
     * body runs, so they are non-null here. The same host.config lock is taken again in destroy
     * when they are removed. No tick listener is added until load runs.
     */
    DataLoader(BarSeriesRequest request, DataContext2 host) {
        this.request = request;
        this.host = host;
        instrument = request.getInstrument();
        bars = displayBars = new ArrayList();
        builder = BuilderFactory.create(this);
        ticker = host.getTicker(request.getTickerKey());
        synchronized (host.config) {
            host.config.modeProperty().addListener(modeListener);
            host.config.baseBarProperty().addListener(barListener);
        }
    }

    @Override
    public BarBuilder getBuilder() {
        return builder;
    }

    @Override
    public boolean isLive() {
        return host.config.isLive();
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
        return host.getCurrentTime();
    }

    @Override
    public Enums.BarData getBarData() {
        return host.config.getBarData();
    }

    @Override
    public BarType getBarType() {
        return host.config.getBarType();
    }

    @Override
    public boolean isPercentChange() {
        return host.isPercentChange();
    }

    /**
     * Returns the host's current time, the same as getCurrentTime, not the time of the last bar.
     */
    @Override
    public long getLatestTime() {
        return host.getCurrentTime();
    }

    @Override
    public BuildContext getBuildContext() {
        return this;
    }

    /**
     * The host's base bar for the instrument key; trimBars uses it as the percent-change
     * reference.
     */
    @Override
    public Bar2 getBar(MWInstrument instr) {
        return host.config.getBaseBar(instr.getKey());
    }

    @Override
    public boolean isDataSeries() {
        return false;
    }

    @Override
    public boolean isReady() {
        return host.config.isReady();
    }

    @Override
    public void startUpdates() {
        host.startUpdates();
    }

    @Override
    public void stopUpdates() {
        host.stopUpdates();
    }

    /**
     * True for chart hosts, which get bar-count and day limits and never use the shared cache.
     */
    @Override
    public boolean isBounded() {
        return host.chart;
    }

    @Override
    public RollSettings getRollSettings() {
        return host.getRollSettings();
    }

    @Override
    public long getNextBoundary() {
        return HistData.getNextBarTime(instrument, request.getBarSize().getIntervalMinutes(), isLive());
    }

    @Override
    public boolean hasData(MWInstrument instr, BarSize size) {
        return host.hasData(instr, size);
    }

    @Override
    public void notifyError(String title, String message) {
        host.notifyError(title, message);
    }

    /**
     * Deliberately empty; ignored ticks need no handling here.
     */
    @Override
    public void ignoreTick(Tick tick) {
    }

    @Override
    public float getMinTick() {
        return instrument.getMinTickFloat();
    }

    /**
     * The destroyed flag is set first so that a tick or refresh racing with teardown returns
     * early. The bar lists are left as they are.
     */
    @Override
    public void destroy() {
        destroyed = true;
        cancelRequest();
        TaskScheduler.cancel(updateTask);
        ticker.removeListener(this);
        synchronized (host.config) {
            host.config.modeProperty().removeListener(modeListener);
            host.config.baseBarProperty().removeListener(barListener);
        }
    }

    public boolean isExhausted() {
        return exhausted;
    }

    /**
     * Mirrors load's gates: no more fetching once exhausted, and none before the retry time set by
     * an error.
     */
    public boolean canLoad() {
        return !exhausted && System.currentTimeMillis() > retryTime;
    }

    /**
     * Loads bars from the request.
     *
     * @return true if new bar data was loaded
     */
    public boolean load() {
        // Listening and the tick listener are set up before the sufficiency check, so even a call
        // that returns early starts live updates.
        listening = true;
        ticker.addListenerFirst(this); // make sure we get the tick first
        if (hasSufficientData()) return false;

        // Once the source is exhausted, everything available is fetched from time 0 instead.
        // loadAvailableData2 skips the fetch if it ran less than a minute ago.
        if (exhausted) {
            cancelRequest();
            loadAvailableData2();
            return !CommonUtil.isNullOrEmpty(bars);
        }

        if (System.currentTimeMillis() < retryTime) return false;
        loading = true;
        // A new builder per load, so build state from an earlier series is not carried into the
        // reloaded one.
        builder = BuilderFactory.create(this);
        cancelRequest();
        ChartSettings settings = Platform.getChartSettings();
        SeriesRequest reqTemplate = activeRequest = new SeriesRequest(this, request.getInstrument(), request.getBarSize(), isLive());
        MWInstrument instrument = request.getInstrument();
        BarSize barSize = request.getBarSize();
        int limit = 0;
        // A limit of 0 means no bar cap; only chart hosts get one.
        if (host.chart) limit = barSize.isLinear() ? settings.getLinearBarLimit() : settings.getBarLimit();
        long timeLimit = getTimeLimit();
        // -1 from getTimeLimit means no day limit, so the field set by loadAvailableData2 (0 until
        // then) is used as the floor.
        if (timeLimit == -1) timeLimit = earliestTime;
        // Count requests use their own start time. Time requests derive it from the main loader
        // and give up when that yields -1 (the main loader has no bars); this return happens
        // before the try, so the finally block does not run.
        long start = request.getBarCount() < 0 ? getRequestStart(request) : request.getStartTime();
        if (request.getBarCount() < 0 && start == -1) {
            loading = false;
            return false;
        }
        try {
            // A cache hit returns true, and the finally block still links the bars and schedules a
            // refresh.
            if (loadFromCache()) return true;

            // This local shadows the field and is pulled forward to the day limit. Example: start
            // at Monday 09:30 with timeLimit at Wednesday 00:00 gives Wednesday 00:00. A start of
            // -1 stays -1.
            long earliestTime = start;
            if (earliestTime != -1 && timeLimit != 0 && timeLimit > earliestTime) earliestTime = timeLimit;

            if (request.getBarCount() < 0) { // then only the start time matters
                // For time requests, the count is just the extra bars raised to the minimum and
                // capped. Example: extraBars 20, minBars 50 gives 50; with limit 40 it gives 40.
                int count = request.getExtraBars();
                if (count < settings.getMinBars()) {
                    count = settings.getMinBars();
                }
                if (limit > 0 && count > limit) count = limit;

                // With no bars yet, everything from earliestTime to the load end is fetched, then
                // topped up with count bars ending at the first loaded bar, merged in front.
                if (CommonUtil.isNullOrEmpty(bars)) { // no data yet, so load it all at once
                    BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
                    handleResult(result);
                    bars = result.getBars();
                    if (CommonUtil.isNullOrEmpty(bars)) return false;
                    // Each fetch is followed by an isIncludeExtended check that returns false at
                    // once; the finally block still caches and links whatever bars holds at that
                    // moment.
                    if (reqTemplate.isIncludeExtended()) return false;

                    if (count > 0) { // make sure we have enough data
                        result = InstrumentBarLoader.getBarsByCount3(reqTemplate, ((Bar2) bars.get(0)).getStartTime(), count, 0);
                        handleResult(result);
                        List newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                        bars = TimeFormat.merge(newBars, bars);
                    }
                    trimBars(true);
                    checkLimit2();
                    // Within load, paths that replace `bars` pass false to onLoaded, and paths
                    // that merge into existing bars pass true.
                    host.notifyListeners(l -> l.onLoaded(this, false));
                    return !CommonUtil.isNullOrEmpty(bars);
                } else { // fill in any missing previous data
                    // The size is remembered so the method can report whether the fill added bars.
                    int sz = bars.size();
                    // Fixed-size bars only need the gap between earliestTime and the first held
                    // bar, plus a count top-up before that.
                    if (barSize.isFixedSize()) { // load between the start time and the earliest bar, then do a count load if needed
                        BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, ((Bar2) bars.get(0)).getStartTime());
                        handleResult(result);
                        List newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                        bars = TimeFormat.merge(newBars, bars);
                        if (count > 0) { // make sure we have enough data
                            result = InstrumentBarLoader.getBarsByCount3(reqTemplate, ((Bar2) bars.get(0)).getStartTime(), count, 0);
                            handleResult(result);
                            newBars = result.getBars();
                            if (reqTemplate.isIncludeExtended()) return false;
                            bars = TimeFormat.merge(newBars, bars);
                        }
                        trimBars(true);
                        checkLimit2();
                        host.notifyListeners(l -> l.onLoaded(this, true));
                        return bars.size() != sz;
                    }

                    // What is missing depends on the bar size and the trading day settings
                    if (Platform.getSessionSettings().isRestartDaily()) {
                        BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, instrument.getEndOfPreviousDay(((Bar2) bars.get(0)).getStartTime(), isLive()));
                        handleResult(result);
                        List newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                        bars = TimeFormat.merge(newBars, bars);
                        if (count > 0) { // make sure we have enough data
                            result = InstrumentBarLoader.getBarsByCount3(reqTemplate, instrument.getEndOfPreviousDay(((Bar2) bars.get(0)).getStartTime(), isLive()), count, 0);
                            handleResult(result);
                            newBars = result.getBars();
                            if (reqTemplate.isIncludeExtended()) return false;
                            bars = TimeFormat.merge(newBars, bars);
                        }
                        trimBars(true);
                        checkLimit2();
                        host.notifyListeners(l -> l.onLoaded(this, true));
                        return bars.size() != sz;
                    }

                    // The data is just based on time, so reload it and make sure we have the required bar count
                    BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
                    handleResult(result);
                    bars = result.getBars();
                    if (reqTemplate.isIncludeExtended()) return false;
                    if (count > 0 && !CommonUtil.isNullOrEmpty(bars)) { // make sure we have enough data
                        result = InstrumentBarLoader.getBarsByCount3(reqTemplate, ((Bar2) bars.get(0)).getStartTime(), count, 0);
                        handleResult(result);
                        List newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                        bars = TimeFormat.merge(newBars, bars);
                    }
                    trimBars(true);
                    checkLimit2();
                    host.notifyListeners(l -> l.onLoaded(this, false));
                    return bars.size() != sz;
                }
            }

            // Else we are loading a fixed number of bars

            int count = request.getBarCount();
            // For count requests, extra bars are added before the minimum and cap apply. Example:
            // barCount 100, extraBars 20, minBars 50, no limit gives 120.
            if (request.getExtraBars() > 0) count += request.getExtraBars();
            if (count < settings.getMinBars()) {
                count = settings.getMinBars();
            }
            if (limit > 0 && count > limit) count = limit;

            int sz = bars.size();
            if (sz == 0) {
                if (count > 0) {
                    BarResult result = InstrumentBarLoader.getBarsByCount3(reqTemplate, getLoadEnd(), count, 0);
                    handleResult(result);
                    bars = result.getBars();
                    if (reqTemplate.isIncludeExtended()) return false;
                    // If the count fetch returns nothing or starts after earliestTime, a time
                    // fetch from earliestTime replaces it.
                    if (earliestTime != -1 && (bars.isEmpty() || ((Bar2) bars.get(0)).getStartTime() > earliestTime)) {
                        result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
                        handleResult(result);
                        bars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                    }
                } else { // we only use the earliestTime
                    BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
                    handleResult(result);
                    bars = result.getBars();
                }
                if (reqTemplate.isIncludeExtended()) return false;
                trimBars(true);
                checkLimit2();
                host.notifyListeners(l -> l.onLoaded(this, false));
                return !CommonUtil.isNullOrEmpty(bars);
            }

            if (barSize.isFixedSize()) {
                long latestTime = ((Bar2) bars.get(0)).getStartTime();
                List newBars = null;
                if (count > 0) {
                    // Only the missing bars, plus one, are requested, ending at the first held
                    // bar's start. Example: count 120 with 80 held requests 41.
                    BarResult result = InstrumentBarLoader.getBarsByCount3(reqTemplate, latestTime, count - bars.size() + 1, 0);
                    handleResult(result);
                    newBars = result.getBars();
                    if (reqTemplate.isIncludeExtended()) return false;
                    // If the count fetch falls short of earliestTime, the gap is reloaded by time
                    // up to the first held bar instead.
                    if (earliestTime != -1 && (newBars.isEmpty() || ((Bar2) newBars.get(0)).getStartTime() > earliestTime)) {
                        // not all of the requested data arrived, so load back to the earliest time
                        result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, latestTime);
                        handleResult(result);
                        newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                    }
                } else { // no count, so we only use the earliestTime
                    BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, ((Bar2) bars.get(0)).getStartTime());
                    handleResult(result);
                    newBars = result.getBars();
                }
                if (reqTemplate.isIncludeExtended()) return false;
                bars = TimeFormat.merge(newBars, bars);
                trimBars(true);
                checkLimit2();
                host.notifyListeners(l -> l.onLoaded(this, true));
                return bars.size() != sz;
            }
            if (count > 0) {
                List newBars = null;
                if (Platform.getSessionSettings().isRestartDaily()) {
                    // With a daily restart, older bars are counted back from the end of the
                    // trading day before the first held bar, not from the bar itself.
                    long latestTime = instrument.getEndOfPreviousDay(((Bar2) bars.get(0)).getStartTime(), isLive());
                    BarResult result = InstrumentBarLoader.getBarsByCount3(reqTemplate, latestTime, count - bars.size() + 1, 0);
                    handleResult(result);
                    newBars = result.getBars();
                    if (reqTemplate.isIncludeExtended()) return false;
                    if (earliestTime != -1 && (newBars.isEmpty() || ((Bar2) newBars.get(0)).getStartTime() > earliestTime)) {
                        // not all of the requested data arrived, so load back to the earliest time
                        result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, latestTime);
                        handleResult(result);
                        newBars = result.getBars();
                        if (reqTemplate.isIncludeExtended()) return false;
                    }
                    bars = TimeFormat.merge(newBars, bars);
                    trimBars(true);
                    checkLimit2();
                    host.notifyListeners(l -> l.onLoaded(this, true));
                    return bars.size() != sz;
                }
                // Without a daily restart, non-fixed bars are refetched by count from the load
                // end, replacing the series.
                BarResult result = InstrumentBarLoader.getBarsByCount3(reqTemplate, getLoadEnd(), count, 0);
                handleResult(result);
                bars = result.getBars();
                if (reqTemplate.isIncludeExtended()) return false;
                if (earliestTime != -1 && (bars.isEmpty() || ((Bar2) bars.get(0)).getStartTime() > earliestTime)) {
                    result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
                    handleResult(result);
                    bars = result.getBars();
                    if (reqTemplate.isIncludeExtended()) return false;
                }
                trimBars(true);
                checkLimit2();
                host.notifyListeners(l -> l.onLoaded(this, false));
                return bars.size() != sz;
            }

            // No count, so the data is just based on time
            if (Platform.getSessionSettings().isRestartDaily()) {
                BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, instrument.getEndOfPreviousDay(((Bar2) bars.get(0)).getStartTime(), isLive()));
                handleResult(result);
                List newBars = result.getBars();
                if (reqTemplate.isIncludeExtended()) return false;
                bars = TimeFormat.merge(newBars, bars);
                trimBars(true);
                checkLimit2();
                host.notifyListeners(l -> l.onLoaded(this, true));
                return bars.size() != sz;
            }
            BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, earliestTime, getLoadEnd());
            handleResult(result);
            bars = result.getBars();
            if (reqTemplate.isIncludeExtended()) return false;
            trimBars(true);
            checkLimit2();
            host.notifyListeners(l -> l.onLoaded(this, false));
            return bars.size() != sz;
        } catch (Exception ex) {
            String title = TimeFormat.format("TITLE_ERROR_LOADING_DATA", request.getInstrument().getSymbolDisplay());
            String msg = ex.getMessage();
            if (ex instanceof MWException) {
                MWException e = (MWException) ex;
                if (e.isError(OrderErrorCodes.E_IB_PACING_VIOLATION)) {
                    msg = Messages.get("MSG_PACING_VIOLATION");
                    title = Messages.get("TITLE_PACING_VIOLATION");
                } else if (e.isError(OrderErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION)) {
                    msg = Messages.get("MSG_PERMISSION_DENIED");
                    title = Messages.get("TITLE_PERMISSION_DENIED");
                } else if (e.isError(OrderErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) {
                    msg = ex.getMessage();
                    title = Messages.get("TITLE_NOT_SUPPORTED");
                } else if (e.isError(OrderErrorCodes.E_NO_DATA)) {
                    msg = ex.getMessage();
                    title = Messages.get("TITLE_NO_DATA");
                } else if (e.isError(OrderErrorCodes.E_INVALID_SYMBOL)) {
                    msg = ex.getMessage();
                    title = Messages.get("TITLE_INVALID_SYMBOL");
                } else if (e.isError(OrderErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
                    msg = ex.getMessage();
                    title = Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED");
                } else {
                    msg = e.getMessage();
                    title = Messages.get("TITLE_UNEXPECTED_ERROR");
                }
            } else {
                ex.printStackTrace();
            }
            final String fMsg = msg;
            String fTitle = title;
            host.notifyListeners(l -> l.onError(fTitle, fMsg));
            // Sets a 300,000 ms (five-minute) back-off that both load and canLoad honour.
            retryTime = System.currentTimeMillis() + (5 * 60 * 1000);
            return false;
        } finally {
            cacheBars(bars);
            Bar2 latest = null;
            if (!CommonUtil.isNullOrEmpty(bars)) {
                // The builder is given the last complete bar. Example: [A, B, C] with C still open
                // gives B; a single open bar gives null.
                Bar2 bar = (Bar2) bars.getLast();
                if (bar.isComplete()) latest = bar;
                else if (bars.size() > 1) latest = (Bar2) bars.get(bars.size() - 2);
            }
            builder.setLastBar(latest);
            linkBars();
            loading = false;
            // The refresh timer is only armed when there is a last bar to time from.
            if (!CommonUtil.isNullOrEmpty(bars)) scheduleRefresh();
        }
    }

    /**
     * Returns true if there is sufficient data to meet the request
     */
    public boolean isSufficientFor(BarSeriesRequest req) {
        // An empty series is never sufficient, even when exhausted.
        if (CommonUtil.isNullOrEmpty(bars)) return false;
        // If the source is exhausted and the series already reaches the earliest known data,
        // nothing more can be loaded.
        if (exhausted && earliestTime != 0 && ((Bar2) CommonUtil.getFirst(bars)).getStartTime() <= earliestTime) return true;

        // Charts stop wanting more once the bar cap is reached or the first bar reaches the day
        // limit, because trimBars would discard anything older.
        if (host.chart) { // Check for any limits for charts
            ChartSettings settings = Platform.getChartSettings();
            int limit = req.getBarSize().isLinear() ? settings.getLinearBarLimit() : settings.getBarLimit();
            if (limit > 0 && bars.size() >= limit) return true;
            long tLimit = getTimeLimit();
            if (tLimit != -1 && ((Bar2) bars.get(0)).getStartTime() <= tLimit) return true;
        }

        // 3*24*60*60*1000 = 259,200,000 ms fits in an int. If the series starts more than three
        // days after the requested start, it is short unless the source is exhausted.
        if (req.getStartTime() != -1 && ((Bar2) bars.get(0)).getStartTime() > req.getStartTime() + 3 * 24 * 60 * 60 * 1000) {
            return exhausted;
        }

        // Count requests need barCount + extraBars bars. Example: 100 + 20 needs 120; with 119 the
        // result is the exhausted flag.
        if (req.getBarCount() >= 0 && bars.size() < req.getExtraBars() + req.getBarCount()) return exhausted;
        if (req.getBarCount() < 0) { // then only the start time matters
            // Anchored requests are satisfied when the first bar is within three days of the
            // start, or when enough extra bars are held.
            if (req.isAnchored()) {
                if (req.getStartTime() != -1 && ((Bar2) bars.get(0)).getStartTime() <= req.getStartTime() + 3 * 24 * 60 * 60 * 1000) return true;
                else if (req.getExtraBars() > 0 && bars.size() >= req.getExtraBars()) return true;
                else return exhausted;
            }
            long start = getRequestStart(req);
            if (start == -1) return exhausted;
            // A negative index means the start time was not found among the held bars.
            int idx = TimeFormat.indexOf(bars, start);
            if (idx < 0) return exhausted;
            if (bars.size() < req.getExtraBars()) return exhausted;

            // When this series shares the main loader's bar size, at least extraBars - 1 bars must
            // precede the start. Example: extraBars 20 needs idx ≥ 19.
            if (req.getBarSize().equals(host.getMainLoader().getRequest().getBarSize())) {
                if (idx < req.getExtraBars() - 1) return exhausted;
            }
        }
        return true;
    }

    public boolean hasSufficientData() {
        return isSufficientFor(request);
    }

    /**
     * Setting loading makes onTick drop ticks until a later load's finally block clears it;
     * clear() also empties displayBars when the two are the same list.
     */
    public void reset() {
        loading = true;
        bars.clear();
    }

    /**
     * Called after each load. A series that is still short is marked exhausted, which sends the
     * next load through loadAvailableData2 instead of repeating the same fetch.
     */
    void checkLimit2() {
        if (hasSufficientData()) return;
        CommonUtil.logger.warning("DataLoader::checkLimit() limit reached: " + request.getName() + " " + (CommonUtil.isNullOrEmpty(bars) ? " No Data " : bars.get(0)));
        CommonUtil.logger.warning(request.getDescription());
        hasSufficientData();
        exhausted = true;
    }

    @Override
    public List getBars() {
        return displayBars;
    }

    /**
     * Returns the start time of the request. Without a start time it is derived from the bars of the main loader.
     */
    long getRequestStart(BarSeriesRequest req) {
        // Anchored requests use their own start. Otherwise, when extra bars are requested or no
        // start is given, the start comes from the main loader's bars.
        if (req.isAnchored()) return req.getStartTime();
        if (req.getExtraBars() > 0 || req.getStartTime() == -1) {
            DataLoader other = host.getMainLoader();
            List bars = other.bars;
            if (CommonUtil.isNullOrEmpty(bars)) return -1;
            // The index points one bar before the main loader's last barCount bars and is clamped
            // into range. Example: 500 bars and barCount 100 give index 399. A barCount of -1
            // gives 500, which is clamped to 499.
            int idx = bars.size() - other.request.getBarCount() - 1;
            if (idx < 0) idx = 0;
            if (idx >= bars.size()) idx = bars.size() - 1;
            long latest = ((Bar2) bars.get(idx)).getStartTime();
            // When this request's bar size is larger than the main one, the time is moved to the
            // start of the containing bar of this loader's size, with the main bar's end passed as
            // the day end.
            if (req.getBarSize().compareTo(other.request.getBarSize()) > 0) {
                long dayEnd = ((Bar2) bars.get(idx)).getEndTime();
                latest = Util.getStartOfBar(latest, dayEnd, ticker, getBarSize(), false);
            }
            return latest;
        }
        return req.getStartTime();
    }

    long getLoadEnd() {
        // Percent-change hosts load up to the current time; others load up to five minutes
        // (300,000 ms) past it.
        if (host.isPercentChange()) return host.getCurrentTime();
        else return host.getCurrentTime() + (5 * 60 * 1000);
    }

    /**
     * Copies the list into a new ArrayList; any element that is not a Bar2 throws
     * ClassCastException.
     */
    List toBars(List s) {
        ArrayList bars = new ArrayList();
        for (Bar b : (List<Bar>) s) {
            bars.add((Bar2) b);
        }
        return bars;
    }

    private void cacheBars(List s) {
        if (!caching || host.chart) return;
        if (CommonUtil.isNullOrEmpty(s)) return;
        BarSize size = request.getBarSize();
        String key = request.getInstrument().getKey() + ":" + size.getKey();
        List bars = (List) cache.get(key);
        // Replaces the entry only when it is missing or holds fewer bars than this series.
        // Example: 200 cached against 300 held replaces it; 300 cached against 200 held keeps it.
        if (bars == null || bars.size() < this.bars.size()) {
            cache.put(key, new ArrayList<>(s));
        }
    }

    /**
     * The cache is used only when it holds at least extraBars bars, reaches back to the required
     * start, has a last bar starting no later than the load end, and ends within three days of it.
     */
    private boolean loadFromCache() {
        if (!caching || host.chart) return false;

        BarSize size = request.getBarSize();
        MWInstrument instr = request.getInstrument();
        long earliestTime = request.getBarCount() < 0 ? getRequestStart(request) : request.getStartTime();
        String key = instr.getKey() + ":" + size.getKey();
        List s = (List) cache.get(key);
        if (CommonUtil.isNullOrEmpty(s) || s.size() < request.getExtraBars()) return false;
        Bar2 oldest = (Bar2) s.getFirst();
        if (earliestTime != -1 && earliestTime < oldest.getStartTime()) return false;
        Bar2 latest = (Bar2) s.getLast();
        long loadEnd = getLoadEnd();
        if (loadEnd < latest.getStartTime()) return false;
        if (loadEnd - latest.getEndTime() > 3 * 24 * 60 * 60 * 1000) return false;

        // The cached list is copied, so trimming and linking here never touch the shared entry.
        bars = new ArrayList(s);
        trimBars(true);
        linkBars();
        host.notifyListeners(l -> l.onLoaded(this, true));
        return true;
    }

    /**
     * Calculate the time limit from the day limit setting. Bars older than this are trimmed from the series
     */
    long getTimeLimit() {
        BarSize size = getBarSize();
        // Linear bars of one minute or longer have no day limit.
        if (size.isLinear() && size.getSizeMillis() >= 60000L) return -1;

        ChartSettings settings = Platform.getChartSettings();
        if (!settings.isDaysLimited()) return -1; // no limit set
        long specifiedTime = getCurrentTime();
        MWInstrument instrument = getInstrument();
        long time = instrument.getStartOfDay(specifiedTime, isLive());
        // Steps back daysLimit - 1 trading days from the start of today. Example: daysLimit 3
        // gives the start of the day before yesterday; a limit of 1 or less leaves the start of
        // today.
        for (int i = 0; i < settings.getDaysLimit() - 1; i++) { // skip back some number of days minus 1 for the latest day
            time = instrument.getStartOfPreviousDay(time, isLive());
        }
        return time;
    }

    /**
     * Arms updateTask for the moment the last bar ends, so that onTimer can inject a tick.
     * Together with onTick calling this again, that forms the refresh loop.
     */
    void scheduleRefresh() {
        Bar2 bar = (Bar2) CommonUtil.getLast(bars);
        if (bar == null) return;

        BarSize barSize = bar.getBarSize();
        if (!barSize.isLinear() || destroyed || isPercentChange()) return;

        long nextTime = bar.getEndTime() + 1;
        if (!instrument.isInsideTradingDay(nextTime, isLive(), true)) return;
        // Example: a 1-minute last bar ending 30 s from now gives 30,001 ms. Next time already
        // passed gives no schedule.
        long time = nextTime - getCurrentTime();
        if (time <= 0) return;
        // wait no longer than one bar interval
        if (time > barSize.getIntervalMillis()) time = barSize.getIntervalMillis();
        TaskScheduler.schedule(updateTask, time);
    }

    void handleResult(BarResult result) {
        // The exhausted flag is only ever set here, never cleared, so one exhausted result sticks
        // for the life of the loader.
        if (result.isExhausted()) exhausted = true;

        // Errors are reported to listeners but not thrown, so load carries on with whatever bars
        // the result holds. The error code line is appended only when the code is not blank.
        if (!result.hasError()) return;
        String title = TimeFormat.format("TITLE_E_LOAD_HISTORICAL_DATA", instrument.getSymbolDisplay(), getBarSize());
        String msg = OrderErrorCodes.E_GET_HISTORICAL_DATA.format(instrument.getSymbolDisplay(), getBarSize(), result.getErrorMessage());
        if (!CommonUtil.isBlank(result.getErrorCode())) msg += "\n" + TimeFormat.format("ERROR_CODE", result.getErrorCode());
        final String fMsg = msg;
        String fTitle = title;
        host.notifyListeners(l -> l.onError(fTitle, fMsg));
    }

    /**
     * Links each bar to its previous bar.
     */
    void linkBars() {
        if (CommonUtil.isNullOrEmpty(bars)) return;
        Bar2 last = null;
        for (Bar2 bar : (List<Bar2>) bars) {
            bar.setPrevious(last);
            last = bar;
        }
        if (displayBars != bars && !CommonUtil.isNullOrEmpty(displayBars)) {
            last = null;
            for (Bar2 bar : (List<Bar2>) displayBars) {
                bar.setPrevious(last);
                last = bar;
            }
        }
    }

    void loadAvailableData2() {
        if (System.currentTimeMillis() - lastAvailableLoad < 60000L) return; // check every minute
        lastAvailableLoad = System.currentTimeMillis();
        SeriesRequest reqTemplate = activeRequest = new SeriesRequest(this, request.getInstrument(), request.getBarSize(), isLive());
        try {
            BarResult result = InstrumentBarLoader.getBarsByTime2(reqTemplate, 0, getLoadEnd());
            handleResult(result);
            bars = result.getBars();
            if (reqTemplate.isIncludeExtended()) return;
            trimBars(true);
            linkBars();
            if (!CommonUtil.isNullOrEmpty(bars)) earliestTime = ((Bar2) bars.get(0)).getStartTime();
            host.notifyListeners(l -> l.onLoaded(this, false));
        } catch (Exception ex) {
            CommonUtil.logger.warning("loadAvailableData() " + ex.getMessage());
            ex.printStackTrace();
            retryTime = System.currentTimeMillis() + (5 * 60 * 1000);
        } finally {
            if (!reqTemplate.isIncludeExtended()) checkLimit2();
        }
    }

    /**
     * Drop the oldest data if it exceeds the limit
     */
    boolean trimBars(boolean trimExact) {
        boolean changed = false;
        if (!CommonUtil.isNullOrEmpty(bars) && host.chart) {
            ChartSettings settings = Platform.getChartSettings();
            BarSize size = getBarSize();
            int limit = 0;
            if (host.chart) limit = size.isLinear() ? settings.getLinearBarLimit() : settings.getBarLimit();
            // when not exact, allow 10% more bars before trimming
            int threshold = trimExact ? limit : limit + (int) (limit * 0.1);
            if (limit > 0 && bars.size() > threshold) {
                CommonUtil.logger.warning("DataLoader::trimData() " + instrument.getKey() + " bar size: " + getBarSize() + " trimExact: " + trimExact +
                        " original size: " + bars.size() + " max(" + limit + ") start: " + CommonUtil.formatTime(((Bar2) bars.get(0)).getStartTime()) +
                        " end: " + CommonUtil.formatTime(((Bar2) bars.get(bars.size() - 1)).getStartTime()));
                bars = CommonUtil.sublist(bars, bars.size() - limit, bars.size());
                changed = true;
            }

            long time = getTimeLimit();
            if (time != -1) {
                // The slack only delays the trim by a day; when it fires, bars are still removed
                // up to `time` itself.
                long trimTime = trimExact ? time : time - 86400000L; // when not exact, allow an extra day before trimming
                if (time != -1 && ((Bar2) bars.get(0)).getStartTime() < trimTime) {
                    int idx = 0;
                    for (int i = 0; i < bars.size(); i++) {
                        Bar2 bar = (Bar2) bars.get(i);
                        if (bar.getStartTime() >= time) break;
                        idx++;
                    }
                    if (idx > 0) {
                        changed = true;
                        bars = CommonUtil.sublist(bars, idx, bars.size());
                        CommonUtil.logger.warning("DataLoader::trimData() " + instrument.getKey() + " bar size: " + getBarSize() + " time limit: " + CommonUtil.formatTime(time) + " bars: " + idx);
                    }
                }
            }
        }

        // The wrappers are rebuilt from scratch on every call. DoubleParameter chains each wrapper
        // to the one before it, and JsonKeyMapWriter pairs each bar with a base that is the
        // config's base bar or else the last bar.
        DataMode mode = host.config.getDataMode();
        if (!bars.isEmpty() && mode != DataMode.NORMAL) {
            List tempBars = new ArrayList();
            if (mode == DataMode.HEIKIN_ASHI) {
                DoubleParameter prev = null;
                for (Bar2 bar : (List<Bar2>) bars) {
                    prev = new DoubleParameter(prev, bar);
                    tempBars.add(prev);
                }
            } else if (mode == DataMode.PERCENT_CHANGE) {
                displayBars = bars;
                Bar2 ref = getBar(instrument);
                if (ref == null && !bars.isEmpty()) ref = (Bar2) bars.getLast();
                Bar2 base = ref;
                ((List<Bar2>) bars).forEach(bar -> tempBars.add(new JsonKeyMapWriter(base, bar)));
            }
            displayBars = tempBars;
        } else {
            displayBars = bars;
        }

        return changed;
    }

    void cancelRequest() {
        // The argument passed to cancel is true.
        if (activeRequest != null) activeRequest.cancel(true);
    }

    public BarSeriesRequest getRequest() {
        return request;
    }

    /**
     * Only swaps the reference; bars already loaded are kept until the next load or reset.
     */
    public void setRequest(BarSeriesRequest request) {
        this.request = request;
    }

    /**
     * Rebuilds the display list and asks listeners to rebuild, without fetching.
     */
    public void onBarTypeChanged(BarType barType) {
        trimBars(true);
        host.notifyListeners(l -> l.onRebuild(this));
    }

    /**
     * Expects displayBars to hold JsonKeyMapWriter wrappers, which trimBars builds in
     * PERCENT_CHANGE mode; each one gets the new base before listeners rebuild.
     */
    public void onPercentChangeBase(Bar2 base, Bar2 prev) {
        if (!host.config.isPercentChange()) return;
        if (base == null) return;
        for (Bar2 bar : (List<Bar2>) displayBars) {
            JsonKeyMapWriter ca = (JsonKeyMapWriter) bar;
            ca.setBase(base);
        }
        host.notifyListeners(l -> l.onRebuild(this));
    }

    private void onBarChanged(ObservableValue v, Bar2 o, Bar2 n) {
        // Skipped while onTick is moving the base bar itself, which it marks with `converting`.
        if (!host.config.isPercentChange() || converting) return;
        trimBars(true);
        host.notifyListeners(l -> l.onRebuild(this));
    }

    private void onModeChanged(ObservableValue v, DataMode o, DataMode n) {
        trimBars(true);
        host.notifyListeners(l -> l.onRebuild(this));
    }

    /**
     * Held in fields so the exact instances added in the constructor can be removed in destroy.
     */
    private ChangeListener modeListener = (v, o, n) -> onModeChanged(v, (DataMode) o, (DataMode) n),
            barListener = (v, o, n) -> onBarChanged(v, (Bar2) o, (Bar2) n);

    /**
     * A single instance, so destroy can cancel whatever scheduleRefresh queued.
     */
    private Runnable updateTask = () -> {
        onTimer(getCurrentTime());
    };

    /**
     * Builds a tick from the last bar's close, bid and ask at the given time and feeds it to
     * onTick. This only happens for linear bars, inside trading hours, with the send-empty-ticks
     * setting on and an account connection.
     */
    void onTimer(long time) {
        if (!request.getBarSize().isLinear() || bars.isEmpty() || isPercentChange()) return;
        if (!instrument.isInsideTradingHours(time, isLive(), false)) return; // only during trading hours
        if (!Platform.getChartSettings().isSendEmptyTicks()) return;
        if (!AccountService.isConnected()) return;
        Bar2 bar = (Bar2) bars.getLast(); // send an empty tick at the last close price
        QuoteTick tick = BarFactory.createRangeAlt(bar.getClose(), 0f, bar.getBid(), bar.getAsk(), time);
        tick.setTicker(getTicker());
        onTick(tick);
    }

    /**
     * Synchronized so ticks from the ticker and from the timer are applied one at a time.
     */
    @Override
    public synchronized void onTick(Tick tick) {
        if (loading || destroyed) return;
        QuoteTick quote = (QuoteTick) tick;
        if (!quote.isValid(isLive())) {
            return;
        }

        Bar2 bar = (Bar2) CommonUtil.getLast(bars);
        boolean complete = bar != null && bar.isComplete();
        // For non-fixed bars with a daily restart, the first tick only sets dayEnd. A later tick
        // past dayEnd marks the last bar complete and hands the builder null, so a new bar starts.
        if (!getBarSize().isFixedSize() && Platform.getSessionSettings().isRestartDaily() && tick.getTime() > dayEnd) {
            // time is after the end of the day so the current bar is closed
            if (dayEnd != -1) {
                if (bar != null) bar.setComplete(true);
                bar = null;
            }

            dayEnd = instrument.getEndOfDay(tick.getTime(), isLive());
            // Example: a tick exactly at today's end would give dayEnd equal to the tick time, so
            // the next day's end is taken instead.
            if (dayEnd <= tick.getTime()) dayEnd = instrument.getEndOfNextDay(tick.getTime(), isLive()); // if still invalid, force the next day
        }

        Bar2[] newBars = builder.build(tick, bar, this);
        // No new bars means the tick changed the current bar. A close is sent only if the bar
        // became complete during this tick; otherwise an update is sent.
        if (newBars == null || newBars.length == 0) {
            // the tick updated the current bar
            Bar2 current = (Bar2) CommonUtil.getLast(displayBars);
            scheduleRefresh();
            if (current != null && listening) {
                if (host.config.isPercentChange()) {
                    Bar2 base = host.config.getBaseBar(instrument.getKey());
                    if (base != null && current instanceof JsonKeyMapWriter) {
                        ((JsonKeyMapWriter) current).setBase(base);
                    }
                }
                if (current.isComplete()) {
                    if (!complete) host.notifyListeners(l -> l.onBarClose(current, getTicker()));
                } else {
                    host.notifyListeners(l -> l.onBarUpdate(current, getTicker()));
                }
            }
            return;
        }

        Bar2 last = bar;
        boolean rebuild = false;
        // Before load has run, new bars are stored and linked silently, without notifying
        // listeners.
        if (!listening) {
            for (Bar2 b : newBars) {
                bars.add(b);
            }
            trimBars(true);
            linkBars();
            return;
        }

        for (Bar2 b : newBars) {
            Bar2 old = (Bar2) CommonUtil.getLast(displayBars);
            // The previous display bar is closed unless it was already complete before this tick.
            // The flag is cleared so only the first new bar can skip that.
            if (old != null && listening && !complete) {
                host.notifyListeners(l -> l.onBarClose(old, getTicker()));
            }
            complete = false;
            b.setPrevious(last);
            bars.add(b);
            last = b;
            // For anchored percent-change requests the base follows new bars: LAST_BAR moves it to
            // the new bar, and FIRST_BAR moves it one position forward. Example: a base at index
            // 10 moves to 11.
            if (host.config.isPercentChange() && request.isAnchored()) {
                converting = true;
                if (host.config.getPercentChangeBar() == PercentChangeBar.LAST_BAR) {
                    host.config.baseBarProperty().set(b); // automatically update the base
                } else if (host.config.getPercentChangeBar() == PercentChangeBar.FIRST_BAR) {
                    int idx = bars.indexOf(host.config.baseBarProperty().get());
                    if (idx >= 0 && idx < bars.size() - 1) host.config.baseBarProperty().set((Bar2) bars.get(idx + 1));
                }
                converting = false;
            }
            // Trimming with slack; a trim means the whole list has shifted, so listeners get
            // onRebuild instead of onUpdate.
            if (trimBars(false)) {
                rebuild = true;
            }
            Bar2 update = (Bar2) CommonUtil.getLast(displayBars);
            host.notifyListeners(l -> l.onBarOpen(update, getTicker()));
            bar = update; // the newest bar of "displayBars"
        }
        scheduleRefresh();
        Bar2 closed = bar;
        // A new bar the builder already completed is closed right away, after its open was sent.
        if (closed != null && closed.isComplete()) {
            host.notifyListeners(l -> l.onBarClose(closed, getTicker()));
        }
        if (rebuild) host.notifyListeners(l -> l.onRebuild(this));
        else host.notifyListeners(l -> l.onUpdate(this));
    }
}
