/*
 * Replays the stored history of one live instrument as a Ticker whose quote state (last, bid, ask,
 * sizes, day open/high/low, volume, previous-day values) moves forward only when a ReplayEngine
 * calls fetchNextTick. Ticks come in time windows through loadTicks and fetchTicks, either from
 * the source's ticks or from ticks emitted from historical bars, and are optionally kept in a
 * static cache shared by every instance. initialize must run first: it sets lastTime, which
 * loadTicks requires, computes the session bounds and rebuilds the day statistics. Each advance
 * fires property changes and passes the tick to tick listeners, and history queries are clipped at
 * lastTime so they stop at the replay clock.
 */
package replay;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;

import app.gauge.ComponentStore;
import app.bars.TickData;
import com.melsanex.platform.databean.TickListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ReplayTicker implements Ticker {
    /**
     * Shared by all instances and keyed by "sourceKey:start:end". Each get and put is synchronized
     * on the wrapper map, and a hit returns the very list object stored by an earlier fetchTicks.
     */
    private static Map cache = Collections.synchronizedMap(new HashMap());
    /**
     * Global switch for every instance: when false the cache is neither read nor written, but
     * entries already stored stay until clearCache is called.
     */
    private static boolean cacheEnabled = false;
    public static void setCacheEnabled(boolean b) { cacheEnabled = b; }
    public static boolean isCacheEnabled() { return cacheEnabled; }
    public static void clearCache() { cache.clear(); }
    /**
     * Four hours in milliseconds (14,400,000), the window length used when ticks or minute data
     * are replayed.
     */
    final static long DEFAULT_SPAN = 1000*60*60*4;

    LiveTicker source;
    /**
     * Current window of ticks handed out in order; it starts as an immutable empty list so that
     * the first loadTicks starts from lastTime.
     */
    List ticks = Collections.emptyList();
    /**
     * Position of the next tick to hand out in ticks; loadTicks resets it to 0 for every new
     * window.
     */
    int tickIndex;
    float lastPrice, bidPrice, askPrice, lastSize, bidSize, askSize, high, low, open, previousClose;
    float dayVolume, highPrevDay, lowPrevDay;
    /**
     * Replay clock. The value -1 means initialize has not run, and loadTicks does nothing until
     * then; afterwards every history query is clipped to it.
     */
    long lastTime = -1;
    VolumeProfile sessionProfile, eveningProfile;
    /**
     * Set while a background profile build is queued or running, so that repeated getVolumeProfile
     * calls do not queue a second build.
     */
    boolean sessionProfileLoading=false, eveningProfileLoading=false;
    /**
     * Session boundaries in epoch milliseconds, filled by computeSessions from the source's
     * trading calendar and used for day rollover and for profile ranges.
     */
    long dayStart, dayEnd, eveningStart, eveningEnd, eveningNextStart, nextDayStart;
    /**
     * Once set, getNextTickTime returns Long.MAX_VALUE and fetchNextTick returns null without
     * trying to load again; nothing in this class clears it.
     */
    boolean exhausted = false;
    ReplaySettings settings;
    /**
     * Last tick applied, or the last tick of the day found by initialize; it is null when no tick
     * has been seen.
     */
    TickData lastTick;

    /**
     * Listener registries that are iterated through getList when ticks and property changes are
     * delivered.
     */
    FileCacheLock tickListeners = new FileCacheLock();
    FileCacheLock propertyListeners = new FileCacheLock();

    public ReplayTicker(LiveTicker source, ReplaySettings settings) {
        this.source = source;
        this.settings = settings;
    }

    /**
     * Loads the next window only when the current one is used up. The window starts 1 ms after the
     * last loaded tick, or 1 ms after lastTime when no window exists yet. A start outside trading
     * hours moves to the next day's start. Empty windows are skipped forward by span until ticks
     * turn up, a limit is hit or the data ends.
     */
    void loadTicks() {
        if (!ticks.isEmpty() && tickIndex < ticks.size()) return;
        if (lastTime == -1 ) return;
        MWInstrument instr = getInstrument();
        long time = lastTime + 1;
        if (!Util.isEmpty(ticks)) time = ((Tick)ticks.getLast()).getTime() + 1;
        boolean insideHours = isInsideTradingHours(time, false);
        if (!insideHours) time = instr.getStartOfNextDay(time, false);
        long span = DEFAULT_SPAN;
        // In bar mode the window covers 5000 bars but at least 14 days. For example, 1-minute bars
        // give 5000 × 60,000 = 300,000,000 ms (about 3.5 days), so the window is raised to
        // 1,209,600,000 ms.
        if (settings.getSourceData() == ReplayData.BAR) {
            span = 5000 * settings.getSourceBarSize().getSizeMillis();
            if (span < 1*1000*60*60*24*14) span = 1*1000*60*60*24*14;
        }
        long end = Util.roundHour( time + span );
        // Only the four-hour tick span can be under a day. When its end falls outside trading
        // hours, the window ends at the next day's start plus the span, so it reaches into the
        // next session.
        if (span < 1000*60*60*24 && !isInsideTradingHours(end, false)) {
            end = instr.getStartOfNextDay(time, false);
            end = end + span;
        }
        // Replay stops at ServiceManager.getMaxTime(); a start at or past it marks the ticker
        // exhausted before any fetch.
        if (time >= ServiceManager.getMaxTime()) {
            exhausted = true;
            return;
        }
        ticks = fetchTicks(time, end);
        int count = 0;
        // Tries at most 200 further windows (count runs from 0 to 199). Each moves forward by span
        // and skips non-trading time. In this loop the end adjustment applies to every span, not
        // just spans under a day.
        while (Util.isEmpty(ticks) && end < ServiceManager.getMaxTime() && count++ < 200) {
            time += span;
            if (!isInsideTradingHours(time, false)) time = instr.getStartOfNextDay(time, false);
            if (time >= ServiceManager.getMaxTime()) break;
            end = Util.roundHour( time + span );
            if (!isInsideTradingHours(end, false)) {
                end = instr.getStartOfNextDay(time, false);
                end = end + span;
            }
            ticks = fetchTicks(time, end);
        }
        tickIndex = 0;
        // The search found nothing before the limit or the maximum time, so the ticker is
        // finished.
        if (ticks.isEmpty()) {
            exhausted = true;
        }
    }

    /**
     * Returns the ticks in [start, end] for the configured source data. Bar mode converts bars
     * into ticks and falls back to loading ticks when the bar path throws. Results are stored
     * under the same key either way when caching is on.
     */
    List fetchTicks(long start, long end) {
        if (cacheEnabled) {
            List ticks = (List) cache.get(source.getKey()+":"+start+":"+end);
            if (ticks != null) return ticks;
        }

        ReplayData dataType = settings.getSourceData();
        if (dataType == ReplayData.BAR) {
            // The bar interval comes from the replay settings in minutes, so ticks are generated
            // from bars of that size and not from the chart's own bar size.
            BarRequest req = new BarRequest(null, source.getInstrument(), settings.getSourceBarSize().getIntervalMinutes(), false);
            try {
                List bars = HistoryLoader.getBarsByTime2(req, start, end).getItems();
                final List ticks = new ArrayList();
                HistoryLoader.emitBarTicks((tick) -> {
                    if (tick.getTime() >= start) ticks.add(tick); // filter out ticks prior to start
                }, bars, source, settings.isGenerateTicks(), settings.getBarData(), false, start, end);
                if (cacheEnabled) cache.put(source.getKey()+":"+start+":"+end, ticks);
                return ticks;
            }
            catch(Exception e) { }/* fall through and load ticks */
        }
        // Only MINUTE asks the source for minute data. BAR, after a failed bar load, asks for full
        // ticks.
        boolean minutesOnly = dataType == ReplayData.MINUTE;
        List ticks = source.getTicks(start, end, false, minutesOnly);
        // Every element is cast to TickData, and the ticker is set to this replay ticker so that
        // the ticks point back to it and not to the live source.
        for(Iterator i=ticks.iterator(); i.hasNext();) {
            ((TickData)i.next()).setTicker(this);
        }
        if (cacheEnabled) cache.put(source.getKey()+":"+start+":"+end, ticks);
        return ticks;
    }

    /**
     * Peeks at the time of the next tick without consuming it, though it may load a new window.
     * Long.MAX_VALUE sorts after every real time when nothing is left.
     */
    public long getNextTickTime() {
        if (exhausted) return Long.MAX_VALUE;
        loadTicks();
        if (exhausted) return Long.MAX_VALUE;
        return ((Tick)ticks.get(tickIndex)).getTime();
    }

    /**
     * Consumes one tick and updates quote state, day statistics, profiles and listeners. The
     * engine clock is set before the price check. A tick whose price is invalid for the instrument
     * therefore still moves the clock and is returned, but changes no state and reaches no
     * listener.
     */
    public TickData fetchNextTick(ReplayEngine cd) {
        if (exhausted) return null;
        loadTicks();
        if (exhausted) return null;
        TickData tick = (TickData) ticks.get(tickIndex++);

        long time = tick.getTime();
        cd.setTime(time);
        float lp = tick.getPrice();
        MWInstrument instr = getInstrument();
        boolean valid = instr.isValueValid(lp);
        if (!valid) return tick;

        // Day rollover: the first tick past dayEnd recomputes the sessions and moves last, high
        // and low into close, highPrevDay and lowPrevDay. It then resets open, high and low to
        // this tick's price and zeroes the volume.
        if (tick.getTime() > dayEnd) {
            computeSessions(time);
            // Java evaluates arguments left to right, so the second argument holds the old field
            // value. The assignment in the third updates the field and also supplies the new
            // value.
            notify("close", previousClose, previousClose = lastPrice);
            notify("highPrevDay", highPrevDay, highPrevDay = high);
            notify("lowPrevDay", lowPrevDay, lowPrevDay = low);
            float nv = open;
            notify("open", nv, open = lp);
            nv = high;
            notify("high", nv, high = lp);
            nv = low;
            notify("low", nv, low = lp);
            // The volume reset fires no event by itself; the "dayVolume" notification further down
            // reports the change from 0 to this tick's size.
            dayVolume = 0;
        }
        // The value -1 is set by initialize when no tick of the current day was found, so the
        // first valid replayed tick becomes the open.
        if (open == -1) notify("open", open, open = lp);

        // Only profiles that getVolumeProfile has already built are rolled over. Once time passes
        // the old profile's end and is inside the recomputed day, a new empty profile replaces it
        // and listeners get "volumeProfile" with a null old value.
        if (sessionProfile != null && time > sessionProfile.getEndTime() && time >= dayStart) {
            sessionProfile = new VolumeProfile(dayStart, dayEnd, this, 1);
            notifyChange("volumeProfile", null, sessionProfile);
        }
        // evening session
        if (eveningProfile != null && time > eveningProfile.getEndTime() &&
                ((time >= eveningNextStart) || (eveningStart > eveningProfile.getEndTime() && time >= eveningStart)) ) {
            // Runs when time is past the old evening profile's end and either the following
            // evening session has started, or the recomputed eveningStart lies after that end and
            // time has reached it.
            eveningProfile = new VolumeProfile(eveningStart, eveningEnd, this, 1);
            notifyChange("volumeProfile", null, eveningProfile);
        }


        long lv = lastTime;
        // Moving lastTime also moves the clip limit used by every history query in this class.
        notify("lastTime", lv, lastTime = time);
        float nv = lastPrice;
        notify("lastPrice", nv, lastPrice = lp);
        nv = bidPrice;
        notify("bidPrice", nv, bidPrice = tick.getBidPrice());
        nv = askPrice;
        notify("askPrice", nv, askPrice = tick.getAskPrice());
        nv = lastSize;
        notify("lastSize", nv, lastSize = tick.getVolumeAsFloat());
        nv = askSize;
        notify("askSize", nv, askSize = tick.getAskSize());
        nv = bidSize;
        notify("bidSize", nv, bidSize = tick.getBidSize());
        nv = dayVolume;
        // The accumulated sum is both stored and passed as the new value. For example, an old
        // volume of 1200 and a tick size of 300 fire 1200 → 1500.
        notify("dayVolume", nv, dayVolume += tick.getVolumeAsFloat());
        // High and low only widen and fire no event when a price equals the current extreme. After
        // a rollover both start at the first price of the day.
        if (lp > high) {
            nv = high;
            notify("high", nv, high = lp);
        }
        if (lp < low) {
            nv = low;
            notify("low", nv, low = lp);
        }

        // update the volume profiles; the evening profile only takes ticks inside trading hours
        if (sessionProfile != null) sessionProfile.onTick(tick);
        if (eveningProfile != null && tick.isInsideTradingHours(true)) eveningProfile.onTick(tick);


        // Listeners run after all fields and profiles reflect this tick, so getters called from a
        // listener return this tick's values.
        for(TickListener listener : (List<TickListener>) tickListeners.getList()) {
            listener.tick(tick);
        }
        lastTick = tick;
        return tick;
    }

    /**
     * Derives the day and evening session bounds that hold time, using the source's calendar. Each
     * lookup probes one hour after a known start so it lands inside the session and not on its
     * boundary.
     */
    private void computeSessions(long time) {
        MWInstrument instr = getInstrument();
        dayStart = getStartOfDay(time, false);
        // When time comes before the session that getStartOfDay returns, the day in progress is
        // the previous one.
        if (dayStart > time) dayStart = instr.getStartOfPreviousDay(time, false);
        nextDayStart = instr.getStartOfNextDay(dayStart + 1000*60*60, false);

        dayEnd = getEndOfDay(dayStart + 1000*60*60 , false);

        // The evening session is looked up from the midpoint of the day session. For example,
        // 09:30–16:00 probes 12:45. If that gives a start before dayStart, the following evening
        // session is used instead.
        eveningStart = getStartOfDay(dayStart + (dayEnd-dayStart)/2, true);
        if (eveningStart < dayStart) {
            eveningStart = instr.getStartOfNextDay(eveningStart + 1000*60*60, true);
        }
        eveningNextStart = instr.getStartOfNextDay(eveningStart + 1000*60*60, true);
        eveningEnd = getEndOfDay(eveningStart + 1000*60*60 , true);
    }

    /**
     * Must run before ticks are fetched. It sets the clock, computes sessions and rebuilds the day
     * statistics by running the ticks from dayStart to time through op, keeping the last one in
     * holder. It then copies that tick's quote fields and fires property notifications.
     */
    public void initialize(long time) {
        lastTime = time;
        computeSessions(time);
        try {
            // Sentinels: high starts at Float.MIN_VALUE and low at Float.MAX_VALUE so the first
            // price of the day replaces both, and open -1 means not yet seen.
            high = Float.MIN_VALUE;
            low = Float.MAX_VALUE;
            open = -1;
            dayVolume = 0;
            ResultHolder<Tick> holder = new ResultHolder<Tick>();
            TickOperation op = (t) -> {
                if (t.getTime() < dayStart) return;
                dayVolume += t.getVolumeAsFloat();
                float p = t.getPrice();
                if (p > high) high = p;
                if (p < low) low = p;
                // The first price of the day becomes both open and previousClose, so change and
                // percent values are measured from this open until the first rollover sets a real
                // close.
                if (open == -1) previousClose = open = p;
                holder.set(t); // keep the last one
            };
            // With caching on, the day range is read through fetchTicks, so it fills and reuses
            // the same cache keyed by dayStart and time.
            if (cacheEnabled) {
                for(Tick t : (List<Tick>) this.fetchTicks(dayStart, time)) op.onTick(t);
            }
            else this.forEachTick(dayStart, time, false, op);

            Tick t = holder.get();
            if (t != null) {
                lastPrice = t.getPrice();
                lastSize = t.getVolumeAsFloat();
                bidPrice = t.getBidPrice();
                askPrice = t.getAskPrice();
                // The clock moves back to the last tick only when that tick is less than five
                // minutes before time. For example, with time 10:00 a tick at 09:58 sets lastTime
                // to 09:58, while a tick at 09:50 leaves it at 10:00. The first window then starts
                // 1 ms after lastTime.
                if (t.getTime() > (time-1000*60*5)) lastTime = t.getTime();
                bidSize = t.getBidSizeAsFloat();
                askSize = t.getAskSizeAsFloat();
            }

            lastTick = (TickData) t;
            notifyProperties();

        }
        catch(Exception ex) {
            Util.log.warning("ReplayTicker::init() "+source.getKey() +" "+ ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public Object getProperty(String key) {
        // Maps property names to getters, with bid, ask and last as aliases. Unknown names return
        // null, which format's default branch turns into text through Util.toString.
        switch(key) {
            case "symbol": return this.getSymbol();
            case "change": return this.getChange();
            case "changePer": return this.getChangePer();
            case "invChange": return this.getInvChange();
            case "invChangePer": return this.getInvChangePer();
            case "bidSize": return this.getBidSize();
            case "askSize": return this.getAskSize();
            case "bidPrice":
            case "bid": return this.getBidPrice();
            case "askPrice":
            case "ask": return this.getAskPrice();
            case "lastPrice":
            case "last": return this.getLastPrice();
            case "midpoint": return this.getMidpoint();
            case "lastSize": return this.getLastSize();
            case "lastTimestamp": return this.getLastTimestamp();
            case "spread": return this.getSpread();
            case "high": return this.getHigh();
            case "highPrevDay": return this.getHighPrevDay();
            case "low": return this.getLow();
            case "lowPrevDay": return this.getLowPrevDay();
            case "symbolDisplay": return this.getSymbolDisplay();
            case "open": return this.getOpen();
            case "dayRange": return this.getDayRange();
            case "dayRangePercent": return this.getDayRangePercent();
            case "percentOffHigh": return this.getPercentOffHigh();
            case "percentOffLow": return this.getPercentOffLow();
            case "percentOffOpen": return this.getPercentOffOpen();
            case "dayVolume": return this.getDayVolume();
            case "high52Week": return this.getHigh52Week();
            case "low52Week": return this.getLow52Week();
            case "sectorName": return this.getInstrument().getSectorName();
            case "industryGroupName": return this.getInstrument().getIndustryGroupName();
            case "high13Week": return this.getHigh13Week();
            case "high26Week": return this.getHigh26Week();
            case "low13Week": return this.getLow13Week();
            case "low26Week": return this.getLow26Week();
            case "description": return getInstrument().getDescription();
            case "notes": return getInstrument().getNotes();
            case "underlying": return this.getUnderlying();
            case "type": return getType();
            case "exchangeSymbol": return this.getExchangeSymbol();
            case "lowCalendarYear": return this.getLowCalendarYear();
            case "highCalendarYear": return this.getHighCalendarYear();
            case "settle": return this.getSettlement();
            case "flagId": return getInstrument().getProperty("flagId");
            case "serviceName": return getInstrument().getServiceName();
            case "connectionName": return getInstrument().getConnectionName();
            case "activeContract": return getInstrument().getActiveContract();
            default: return null;
        }
    }

    @Override
    public String format(String key) {
        // Returns display text per property. Prices go through the instrument's formatter, sizes
        // and volume show empty text for zero, and percentages are formatted with two decimals.
        switch(key) {
            case "symbol": return getSymbol();
            case "activeContract": {
                MWInstrument instr = getInstrument().getActiveContract();
                return instr == null ? "" : instr.getSymbolDisplay();
            }
            case "symbolDisplay": return getSymbolDisplay();
            case "bidSize": return formatSize(getBidSizeAsFloat());
            case "askSize": return formatSize(getAskSizeAsFloat());
            case "lastSize": return formatSize(getLastSizeAsFloat());
            case "bidPrice": return getInstrument().formatValue(getBidPrice());
            case "askPrice": return getInstrument().formatValue(getAskPrice());
            case "lastPrice":
            case "last": return getInstrument().formatValue(getLastPrice());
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
            // A zero spread shows as empty text. Cash instruments show one decimal, and other
            // instruments use their own price format.
            case "spread": {
                float spread = getSpread();
                if(spread == 0)return "";
                if (getInstrument().isCash())
                    return Util.formatFloat(spread, 1);
                else return getInstrument().formatValue(spread);
            }

            case "lastTimestamp": return formatTime(getLastTimestamp());
            case "changePer": return Util.formatPercent(getChangePer(), 2);
            case "invChangePer": return Util.formatPercent(getInvChangePer(), 2);
            case "percentOffHigh": return Util.formatPercent(getPercentOffHigh(), 2);
            case "percentOffLow": return Util.formatPercent(getPercentOffLow(), 2);
            case "percentOffOpen": return Util.formatPercent(getPercentOffOpen(), 2);
            case "dayRangePercent": return Util.formatPercent(getDayRangePercent(), 2);
            case "dayVolume": return formatVolume(getDayVolume());
            case "sectorName": return getInstrument().getSectorName();
            case "industryGroupName": return getInstrument().getIndustryGroupName();
            // Only format accepts "exchange"; getProperty uses "exchangeSymbol" for the same
            // value.
            case "exchange" : return this.getExchangeSymbol();

            // text
            case "notes": return getInstrument().getNotes();
            case "underlying": return getUnderlying();
            case "type": return Util.toString(getType());
            case "serviceName": return getInstrument().getServiceName();
            case "connectionName": return getInstrument().getConnectionName();
            case "flagId": return getInstrument().format("flagId");

            default: {
                // Keys that belong to a custom column or a stored component format as empty text
                // here. Other unknown keys fall back to getProperty, and numbers the instrument
                // treats as invalid become empty text.
                if (CustomColumn.findById(key) != null || (ComponentStore.findByKey(key) != null)) return "";
                Object value = getProperty(key);
                if (value instanceof Number) {
                    float v = ((Number)value).floatValue();
                    if (!getInstrument().isValueValid(v)) return "";
                    return getInstrument().formatValue(v);
                }
                return Util.toString(value);
            }
        }
    }

    /**
     * A zero size means no data and gives empty text; otherwise quantities use the instrument's
     * quantity format.
     */
    private String formatSize(float sz) {
        if (sz == 0) return "";
        return ChartUtil.formatQuantity(sz, getInstrument());
    }

    private String formatVolume(float vol) {
        if (vol == 0) return "";
        return ChartUtil.formatQuantity(vol, getInstrument());
    }

    /**
     * A zero timestamp gives empty text; other times show in the application's effective time
     * zone.
     */
    private static String formatTime(long time) {
        if(time == 0)return "";
        return ChartUtil.formatTimestamp(time, AppConfig.getEffectiveTimeZone());
    }

    @Override
    public boolean hasProperty(String key) {
        return source.hasProperty(key);
    }

    @Override
    public String getKey() {
        return source.getKey();
    }

   @Override
    public boolean isReplay() { return true; }

    @Override
    public float getLastPrice() {
        return lastPrice;
    }

    @Override
    public long getLastTimestamp() {
        return lastTime;
    }

    @Override
    public float getBidPrice() {
        return bidPrice;
    }

    @Override
    public float getAskPrice() {
        return askPrice;
    }

    @Override
    public float getMidpoint() {
        // The average of bid and ask, rounded to the instrument's increment by source.round.
        return round( (bidPrice + askPrice) / 2.0f );
    }

    /**
     * With last-price mode on and a non-zero last price, that price is used. Otherwise a negative
     * direction takes the ask and a positive one the bid, and zero direction or a zero quote falls
     * back to the last price.
     */
    @Override
    public float getCurrentPrice(float direction) {
        float price = AppConfig.useLastPrice() ? getLastPrice() : 0;
        if (price != 0) return price;

        if (direction < 0) price = getAskPrice();
        if (direction > 0) price = getBidPrice();
        if (price == 0) price = getLastPrice();
        return price;
    }

    @Override
    public float getBuyPrice() {
        // The buy price is the rounded ask; when the source rejects it as invalid, the last price
        // is used.
        float price = round(getAskPrice());
        if (!source.isValueValid(price)) return getLastPrice();
        return price;
    }

    @Override
    public float getSellPrice() {
        float price = round(getBidPrice());
        if (!source.isValueValid(price)) return getLastPrice();
        return price;
    }

    @Override
    public int getLastSize() {
        return (int) lastSize;
    }

    @Override
    public float getLastSizeAsFloat() {
        return lastSize;
    }

    @Override
    public int getAskSize() {
        return (int) askSize;
    }

    @Override
    public float getAskSizeAsFloat() {
        return askSize;
    }

    @Override
    public int getBidSize() {
        return (int) bidSize;
    }

    @Override
    public float getBidSizeAsFloat() {
        return bidSize;
    }

    @Override
    public float getHigh() {
        return high;
    }

    @Override
    public float getLow() {
        return low;
    }

    @Override
    public float getOpen() {
        return open;
    }

    @Override
    public float getPreviousClose() {
        return previousClose;
    }

    @Override
    public float getHighPrevDay() {
        return highPrevDay;
    }

    @Override
    public float getLowPrevDay() {
        return lowPrevDay;
    }

    @Override
    public float getDayVolume() {
        return dayVolume;
    }

    @Override
    public float getSpread() {
        return askPrice - bidPrice;
    }

    /**
     * The change is referencePrice minus basePrice, rounded. For example, a base of 100 and a
     * reference of 102.5 give 2.5.
     */
    @Override
    public float getChange() {
        return round(referencePrice()-basePrice());
    }

    @Override
    public float getChangePer() {
        // Relative change rounded to five decimals: (102 − 100) / 100 = 0.02.
        return Util.roundFloat( (referencePrice()- basePrice()) / basePrice(), 5);
    }

    @Override
    public float getInvChange() {
        // Change measured on inverted prices, 1/reference minus 1/base, rounded to the
        // instrument's increment.
        return round( (1f / referencePrice()) - (1f / basePrice()) );
    }

    @Override
    public float getInvChangePer() {
        return Util.roundFloat( getInvChange() / (1f / basePrice()), 4);
    }

    /**
     * Divides by basePrice, not by open. For example, open 100, previous close 98 and reference
     * 101 give 1/98, about 0.0102. Returns 0 when open or base is zero.
     */
    @Override
    public float getPercentOffOpen() {
        if (open == 0) return 0;
        float o = referencePrice() - open;
        float bp = basePrice();
        return (bp == 0) ? 0 : Util.roundFloat(o / bp, 4);
    }

    /**
     * Distance below the day high as a fraction of basePrice, rounded to four decimals; returns 0
     * when high or base is zero.
     */
    @Override
    public float getPercentOffHigh() {
        if (high == 0) return 0;
        float h = high - referencePrice();
        float bp = basePrice();
        return (bp == 0) ? 0 : Util.roundFloat(h / bp, 4);
    }

    @Override
    public float getPercentOffLow() {
        if (low == 0) return 0;
        float l = referencePrice() - low;
        float bp = basePrice();
        return (bp == 0) ? 0 : Util.roundFloat(l / bp, 4);
    }

    @Override
    public float getDayRange() {
        return high - low;
    }

    /**
     * Not rounded: high 105, low 100 and open 100 give 0.05; a zero open returns 0.
     */
    @Override
    public float getDayRangePercent() {
        return open == 0 ? 0 : getDayRange() / open;
    }

    /**
     * A replay keeps no calendar-year, 52-, 26- or 13-week extremes, so each of these getters
     * returns 0.
     */
    @Override
    public float getHighCalendarYear() {
        return 0;
    }

    @Override
    public float getLowCalendarYear() {
        return 0;
    }

    @Override
    public float getHigh52Week() {
        return 0;
    }

    @Override
    public float getLow52Week() {
        return 0;
    }

    @Override
    public float getHigh26Week() {
        return 0;
    }

    @Override
    public float getLow26Week() {
        return 0;
    }

    @Override
    public float getHigh13Week() {
        return 0;
    }

    @Override
    public float getLow13Week() {
        return 0;
    }

    /**
     * A replay has no settlement feed, so the previous close stands in for it.
     */
    @Override
    public float getSettlement() {
        return previousClose;
    }

    /**
     * Every field reports the replay clock as its update time.
     */
    @Override
    public long getLastUpdate(String field) {
        return lastTime;
    }

    /**
     * Uses the last price when the bid is zero or the source supports level-1 prices, and the bid
     * otherwise.
     */
    private float referencePrice() {
        return (bidPrice == 0 || source.isLevel1PriceSupported() || bidPrice == 0) ? lastPrice : bidPrice;
    }

    /**
     * Falls back to the open while there is no previous close.
     */
    private float basePrice() {
        return (previousClose == 0) ? open : previousClose;
    }

    /**
     * Builds profiles lazily in the background. The first call returns null, queues a build on
     * Globals.execute from the session start to the earlier of lastTime and the session end, and
     * stores the result. Completion fires no event, so callers pick the profile up on a later
     * call.
     */
    @Override
    public VolumeProfile getVolumeProfile(boolean evening) {
        if (evening) {
            if (eveningProfile != null) return eveningProfile;
            if (eveningProfileLoading) return null;
            eveningProfileLoading = true;
            Globals.execute( () -> {
                try {
                    VolumeProfile newProfile = new VolumeProfile(eveningStart, eveningEnd, this, 1);
                    long time = Math.min(lastTime, eveningEnd);
                    this.forEachTick(eveningStart, time, true, t -> newProfile.onTick(t));
                    eveningProfile = newProfile;
                }
                finally { eveningProfileLoading = false; }
            });
            return null;
        }
        if (sessionProfile != null) return sessionProfile;
        if (sessionProfileLoading) return null;
        sessionProfileLoading = true;
        Globals.execute( () -> {
            try {
                VolumeProfile newProfile = new VolumeProfile(dayStart, dayEnd, this, 1);
                long time = Math.min(lastTime, dayEnd);
                this.forEachTick(dayStart, time, false, t -> newProfile.onTick(t));
                sessionProfile = newProfile;
            }
            finally { sessionProfileLoading = false; }
        });
        return null;
    }


    /**
     * Registrations of TickOperation listeners are accepted and ignored; replayed ticks reach
     * listeners only through addTickListener.
     */
    @Override
    public void addListener(TickOperation op) {
    }

    @Override
    public void addListenerFirst(TickOperation op) {
    }

    @Override
    public void removeListener(TickOperation op) {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyListeners.add(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyListeners.remove(l);
    }

    @Override
    public void addTickListener(TickListener l) {
        tickListeners.add(l);
    }

    @Override
    public void removeTickListener(TickListener l) {
        tickListeners.remove(l);
    }


    /**
     * Replay has no market depth: DOM and depth listeners are ignored and history is empty.
     */
    @Override
    public void addListener(DOMListener listener) {}

    @Override
    public void removeListener(DOMListener listener) { }

    @Override
    public List getDOMHistory() { return Collections.emptyList(); }

    @Override
    public DOMSnapshot getLatestDOMHistory() { return null; }

    @Override
    public OrderBook getDepthBook() {
        // Each call creates a new book around this ticker.
        return new OrderBook(this);
    }

    @Override
    public void addDepthListener(DepthListener l) { }

    @Override
    public void removeDepthListener(DepthListener listener) {}

    /**
     * Instrument data, rounding, sizing, P&L, commission and calendar methods delegate to the live
     * source; computeSessions depends on these calendar methods.
     */
    @Override
    public MWInstrument getInstrument() {
        return source.getInstrument();
    }

    @Override
    public String getUnderlying() {
        return source.getUnderlying();
    }

    @Override
    public String getSymbol() {
        return source.getSymbol();
    }

    @Override
    public String getSymbolDisplay() {
        return source.getSymbolDisplay();
    }

    @Override
    public String getExchangeSymbol() {
        return source.getExchange();
    }

    @Override
    public InstrumentType getType() {
        return source.getType();
    }

    @Override
    public Service getBroker() {
        return source.getBroker();
    }

    @Override
    public Service getDataSource() {
        return source.getDataSource();
    }

    @Override
    public float round(float f) {
        return source.round(f);
    }

    @Override
    public double round(double d) {
        return source.round(d);
    }

    @Override
    public int getDefaultQuantity() {
        return source.getDefaultQuantity();
    }

    @Override
    public float getDefaultQuantityAsFloat() {
        return source.getDefaultQuantityAsFloat();
    }

    @Override
    public float getQuantityInc() {
        return source.getQuantityInc();
    }

    @Override
    public double getPointSize() {
        return source.getPointSize();
    }

    @Override
    public double getPointValue() {
        return source.getPointValue();
    }

    @Override
    public double getTickSize() {
        return source.getTickSize();
    }

    @Override
    public double calcPnL(double price, int quantity) {
        return source.calcPnL(price, quantity);
    }

    @Override
    public double calcPnL(double price, float quantity) {
        return source.calcPnL(price, quantity);
    }

    @Override
    public double calcCommission(int quantity) {
        return source.calcCommission(quantity);
    }

    @Override
    public double calcCommission(float quantity) {
        return source.calcCommission(quantity);
    }

    @Override
    public long getStartOfDay(long time, boolean evening) {
        return source.getStartOfDay(time, evening);
    }

    @Override
    public long getEndOfDay(long time, boolean evening) {
        return source.getEndOfDay(time, evening);
    }

    @Override
    public long getStartOfWeek(long time, boolean adjacent) {
        return source.getStartOfWeek(time, adjacent);
    }

    @Override
    public long getStartOfEveningSession(long time) {
        return source.getStartOfEveningSession(time);
    }

    @Override
    public long getEndOfWeek(long time, boolean adjacent) {
        return source.getEndOfWeek(time, adjacent);
    }

    @Override
    public long getStartOfMonth(long time, boolean adjacent) {
        return source.getStartOfMonth(time, adjacent);
    }

    @Override
    public long getEndOfMonth(long time, boolean adjacent) {
        return source.getEndOfMonth(time, adjacent);
    }

    @Override
    public long getStartOfYear(long time, boolean adjacent) {
        return source.getStartOfYear(time, adjacent);
    }

    @Override
    public long getEndOfYear(long time, boolean adjacent) {
        return source.getEndOfYear(time, adjacent);
    }

    @Override
    public boolean isInsideTradingHours(long time, boolean evening) {
        return source.isInsideTradingHours(time, evening);
    }

    @Override
    public TimeZone getTimeZone() {
        return source.getTimeZone();
    }

    /**
     * Hides data after the replay clock. For example, with lastTime at 10:00 a 09:00–11:00 request
     * returns 09:00–10:00, and a request starting after 10:00 returns an empty list.
     */
    public List getTicks(long start, long end, boolean dayOnly, boolean minutesOnly) {
        if (start > lastTime) return Collections.emptyList();
        end = Util.minLong(lastTime, end);
        return source.getTicks(start, end, dayOnly, minutesOnly);
    }

    @Override
    public void forEachTick(long start, long end, boolean dayOnly, boolean minutesOnly, TickOperation op) {
        if (start > lastTime) return;
        end = Util.minLong(lastTime, end);
        source.forEachTick(start, end, dayOnly, minutesOnly, op);
    }

    @Override
    public void forEachBar(long start, long end, BarSize size, boolean dayOnly, BarOperation op) {
        if (start > lastTime) return;
        end = Util.minLong(lastTime, end);
        source.forEachBar(start, end, size, dayOnly, op);
    }

    @Override
    public List getBars(long start, long end, BarSize size, boolean dayOnly) {
        if (start > lastTime) return Collections.emptyList();
        end = Util.minLong(lastTime, end);
        return source.getBars(start, end, size, dayOnly);
    }

    /**
     * Count-based requests only move the anchor time back to the clock; the source then counts
     * back from it.
     */
    @Override
    public List getBars(long time, int back, BarSize size, boolean dayOnly, DataContext2 listener) {
        time = Util.minLong(lastTime, time);
        return source.getBars(time, back, size, dayOnly, listener);
    }

    @Override
    public List getBars(long time, int back, BarSize size, boolean dayOnly) {
        time = Util.minLong(lastTime, time);
        return source.getBars(time, back, size, dayOnly);
    }

    /**
     * Counts back from the replay clock when the requested time lies after it.
     */
    @Override
    public List getTicksByCount(long time, int back, boolean isEvening) {
        if (time > lastTime) time = lastTime;
        return source.getTicksByCount(time, back, isEvening);
    }

    /**
     * In the overloads that take a DataContext2 range listener, only end is clipped and start is
     * passed through unchanged.
     */
    @Override
    public void forEachTick(long start, long end, boolean dayOnly, boolean minutesOnly, boolean isEvening, TickOperation op, DataContext2 listener) {
        if (end > lastTime) end = lastTime;
        source.forEachTick(start, end, dayOnly, minutesOnly, isEvening, op, listener);
    }

    @Override
    public void forEachBar(long start, long end, BarSize size, boolean dayOnly, BarOperation op, DataContext2 listener) {
        if (end > lastTime) end = lastTime;
        source.forEachBar(start, end, size, dayOnly, op, listener);
    }

    @Override
    public List getBars(long start, long end, BarSize size, boolean dayOnly, DataContext2 listener) {
        if (end > lastTime) end = lastTime;
        return source.getBars(start, end, size, dayOnly, listener);
    }

    @Override
    public TickData getLastTick() {
        return lastTick;
    }

    /**
     * Fires only when old and new differ. The primitives are boxed into the PropertyChangeEvent,
     * and delivery runs on the calling thread.
     */
    @Override
    public void notify(String property, float nv, float v) {
        if (nv != v) firePropertyChange(property, nv, v);
    }

    @Override
    public void notify(String property, int nv, int v) {
        if (nv != v) firePropertyChange(property, nv, v);
    }

    @Override
    public void notify(String property, double nv, double v) {
        if (nv != v) firePropertyChange(property, nv, v);
    }

    @Override
    public void notify(String property, long nv, long v) {
        if (nv != v) firePropertyChange(property, nv, v);
    }

    /**
     * Compares references, not equals, so a new profile object always fires even if it matches the
     * old one.
     */
    public void notifyChange(String property, Object nv, Object v) {
        if (nv != v) firePropertyChange(property, nv, v);
    }

    /**
     * Builds no event when nobody listens. An exception from a listener stops delivery to the
     * remaining listeners and is printed, not rethrown.
     */
    private void firePropertyChange(String property, Object oldValue, Object newValue) {
        try {
            if (propertyListeners.isEmpty()) return;
            PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
            for(PropertyChangeListener listener : (List<PropertyChangeListener>) propertyListeners.getList()) {
                listener.propertyChange(event);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefixes the key so replay tickers can be told apart from live ones in logs and lists.
     */
    @Override
    public String toString() {
        return "Replay: " + getKey();
    }
}
