/*
 * Replays the stored history of a LiveTicker one tick at a time, acting as a Ticker whose clock is
 * the time of the last replayed tick. initialize(startTime) must run first: it sets lastTime,
 * works out the session bounds and rebuilds the day's open, high, low and volume from the ticks
 * before startTime. After that, nextTickTime and readNextTick pull windows of ticks from
 * fetchTicks through loadTicks. readNextTick updates the quote and session fields, feeds the
 * volume profiles, fires property changes and calls the tick listeners. Every instance shares one
 * optional static cache of fetched windows, and history queries are cut off at lastTime so callers
 * only see ticks already replayed.
 */
package app.bars;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.DomListener;
import com.melsanex.platform.service.InstrumentBarLoader;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;

import app.gauge.ColumnRegistry;
import bars.QuoteTick;
import listeners.DomOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Ticker that replays the stored ticks of a live ticker. */

public class ReplayTicker implements Ticker
{
	/**
	 * Shared by every ReplayTicker, keyed by the string from cacheKey; the stored lists are handed
	 * out directly, not copied.
	 */
	private static Map tickCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Controls whether fetchTicks reads and writes tickCache, and whether initialize scans the
	 * session through fetchTicks or through forEachTick.
	 */
	private static boolean cacheEnabled = false;
	public static void setCacheEnabled(boolean b) { cacheEnabled = b; }
	public static boolean isCacheEnabled() { return cacheEnabled; }
	/**
	 * Empties the shared cache whatever the value of cacheEnabled.
	 */
	public static void clearCache() { tickCache.clear(); }

   /**
    * Four hours, 14,400,000 ms: the length of each window loaded from trade or minute data.
    */
   final static long defaultSpanMillis = 4 * 60 * 60 * 1000L;

   /**
    * Supplies the stored ticks and bars, the instrument, the session calendar and every proxied
    * value.
    */
   LiveTicker source;
   /**
    * The window currently being replayed; loadTicks replaces it as a whole once tickIndex reaches
    * its end.
    */
   List ticks = Collections.EMPTY_LIST;
   /**
    * Index in ticks of the next tick that readNextTick hands out.
    */
   int tickIndex;
   /**
    * Float.MIN_VALUE is the smallest positive float, so after initialize the first positive price
    * always replaces high; low starts at Float.MAX_VALUE for the same reason.
    */
   float lastPrice, bidPrice, askPrice, lastSize, bidSize, askSize, high, low, open, previousClose, dayVolume, highPrevDay, lowPrevDay;
   /**
    * The replay clock; -1 means initialize has not run, and loadTicks loads nothing until it does.
    */
   long lastTime = -1;
   /**
    * The profiles are built in the background by getVolumeProfile and then fed by readNextTick;
    * each loading flag stops a second build from being submitted while one is running.
    */
   VolumeProfile dayProfile;
   VolumeProfile eveningProfile;
   boolean dayProfileLoading = false;
   boolean eveningProfileLoading = false;

   /**
    * Set only by updateSessionBounds: the current day and evening session ranges and the start of
    * the next one of each.
    */
   long dayStart, dayEnd, eveningStart, eveningEnd, nextEveningStart, nextDayStart;
   /**
    * Once set, nextTickTime returns Long.MAX_VALUE and readNextTick returns null; the shown code
    * never clears it.
    */
   boolean exhausted = false;

   ReplaySettings settings;
   QuoteTick lastTick;
   /**
    * Tick listeners get each replayed QuoteTick; property listeners get a PropertyChangeEvent for
    * each field that changes.
    */
   SafeList tickListeners = new SafeList();
   SafeList propertyListeners = new SafeList();

   public boolean hasListeners() {
      return !tickListeners.isEmpty() || !propertyListeners.isEmpty();
   }

   /**
    * Loads nothing; initialize must be called before the first tick is read.
    */
   public ReplayTicker(LiveTicker source, ReplaySettings s) {
      this.source = source;
      this.settings = s;
   }

   /**
    * Fetches the next window only when the current one is used up, starting just after the replay
    * clock or after the last tick already loaded, and skips empty windows until ticks turn up or
    * the account's maximum time is reached.
    */
   void loadTicks() {
      // Returns early while unread ticks remain, so a fetch happens only when tickIndex has
      // reached the end of the list.
      if (!ticks.isEmpty() && tickIndex < ticks.size()) return; // load more when needed
      if (lastTime == -1) return;

      MWInstrument inst = getInstrument();
      long start = lastTime+1;              // search one millisecond after, otherwise we keep getting the same tick
      long end;
      // After the first window, each new window starts 1 ms past the last tick of the previous
      // one, not past lastTime.
      if (!CommonUtil.isEmpty(ticks))
         start = ((Tick)ticks.getLast()).getTime() + 1;
      // A start that falls outside the day session is moved to the start of the next trading day.
      if (!isInsideTradingHours(start, false))
         start = inst.getStartOfNextDay(start, false);

      long span = defaultSpanMillis;
      // Bar data uses a window of 5000 bars, never shorter than 14 days: 1-minute bars give 60,000
      // × 5000 = 300,000,000 ms (about 3.5 days), which is raised to 1,209,600,000 ms, while
      // 1-hour bars give 18,000,000,000 ms (about 208 days).
      if (settings.getSourceData() == ReplayData.BAR) {
         span = settings.getSourceBarSize().getSizeMillis() * 5000L;
         if (span < 1209600000L) span = 1209600000L; // 2 weeks
      }
      // Only windows shorter than a day have their end moved, to the next day's start plus the
      // span, when the end lies outside trading hours.
      end = CommonUtil.roundUp(start+span);
      if (span < 86400000L && !isInsideTradingHours(end, false))
         end = inst.getStartOfNextDay(start, false) + span;

      // There is nothing to load at or beyond the account's maximum time, so replay stops here.
      if (start >= AccountService.getMaxTime()) {
         exhausted = true;
         return;
      }

      ticks = fetchTicks(start, end);

      // At most 200 further windows are tried, and the loop also ends once end reaches the
      // account's maximum time.
      final int MAX_SKIP_DAYS = 200;
      int c = 0;
      while (CommonUtil.isEmpty(ticks) && end < AccountService.getMaxTime() && c++ < MAX_SKIP_DAYS) {
         // The next window starts one span after the previous start. Unlike the first window, its
         // end is moved whenever it falls outside trading hours, whatever the span.
         start += span;
         if (!isInsideTradingHours(start, false))
            start = inst.getStartOfNextDay(start, false);
         if (start >= AccountService.getMaxTime()) break;
         end = CommonUtil.roundUp(start+span);
         if (!isInsideTradingHours(end, false))
            end = inst.getStartOfNextDay(start, false) + span;

         ticks = fetchTicks(start, end);
      }
      // The new window is always read from its first element.
      tickIndex = 0;
      // Still empty after every attempt means there is no more data to replay.
      if (ticks.isEmpty()) {
         exhausted=true;
      }
   }

   /**
    * Joins the source key, source data type, bar size in milliseconds (empty when there is no bar
    * size), start and end with colons, so windows only share a cache entry when all five match.
    */
   private String cacheKey(long start, long end) {
      BarSize bs = settings.getSourceBarSize();
      return source.getKey()+":"+settings.getSourceData()+":"+(bs == null ? "" : String.valueOf(bs.getSizeMillis()))+":"+start+":"+end;
   }

   /**
    * Returns the ticks in [start, end] for the configured source data. Results are cached under
    * the key, source data, bar size, start and end when caching is on. A cached list is returned as is, so callers must not
    * modify it.
    */
   List fetchTicks(long start, long end) {
      // A cache hit skips loading entirely and returns the stored list.
      if (cacheEnabled) {
         String key = cacheKey(start, end);
         List ticks = (List)tickCache.get(key);
         if (ticks != null) return ticks;
      }

      List ticks;

      ReplayData sourceData = settings.getSourceData();
      // Loads bars for the configured interval and turns them into ticks through emitTicks,
      // keeping only ticks at or after start.
      if (sourceData == ReplayData.BAR) {
         SeriesRequest req = new SeriesRequest(null, source.getInstrument(), settings.getSourceBarSize().getIntervalMinutes(), false);
         try {
            final List bars = InstrumentBarLoader.getBarsByTime2(req, start, end).getBars();
            final ArrayList list = new ArrayList();
            InstrumentBarLoader.emitTicks(t -> {
               if (t.getTime()>=start)
                  list.add(t);
            }, bars, source, settings.isGenerateTicks(), settings.getBarData(), false, start, end);
            ticks = list;
            // Only the bar-derived list is cached on this path; when it throws, the exception is
            // swallowed and the trade path below runs instead.
            if (cacheEnabled) {
               String key = cacheKey(start, end);
               tickCache.put(key, ticks);
            }
            return ticks;
         }
         catch (Exception ex) { }
         // continue with the trade data
      }

      // The last argument is true only for MINUTE data.
      List trades = source.getTicks(start, end, false, sourceData == ReplayData.MINUTE);
      for (Object o : trades) {
         // Each returned tick is pointed at this replay ticker, so code that holds the tick
         // reaches the replay state rather than the live one.
         QuoteTick t = (QuoteTick)o;
         t.setTicker(this);
      }

      ticks = trades;
      if (cacheEnabled) {
         String key = cacheKey(start, end);
         tickCache.put(key, ticks);
      }

      return ticks;
   }

   /**
    * Gives the time of the next tick without consuming it, loading a window first if needed;
    * Long.MAX_VALUE makes a finished ticker sort after every other one.
    */
   public long nextTickTime() {
      if (exhausted) return Long.MAX_VALUE;
      loadTicks();
      if (exhausted) return Long.MAX_VALUE;
      return ((Tick)ticks.get(tickIndex)).getTime();
   }

   /**
    * Hands out the next tick, moves the feed clock to its time and updates every quote and session
    * field, firing a property change for each field whose value changes.
    */
   public QuoteTick readNextTick(ReplayFeed feed) {
      if (exhausted) return null;
      loadTicks();
      if (exhausted) return null;
      QuoteTick tick = (QuoteTick)ticks.get(tickIndex++);
      long tickTime = tick.getTime();
      feed.setTime(tickTime);
      float valueOfItem = tick.getPrice();

      // A tick with an invalid price is consumed and returned without touching lastTime, the quote
      // fields, the profiles or the listeners.
      if (!getInstrument().isValueValid(valueOfItem)) return tick;
      // Crossing dayEnd rolls the session. Each notify reads the old value before the assignment
      // inside its own argument, so with last 101, high 103 and low 99, the events carry close
      // 101, highPrevDay 103 and lowPrevDay 99, and open, high and low all restart at the new
      // price. dayVolume is reset without an event.
      if (tick.getTime() > dayEnd) {
         updateSessionBounds(tickTime);
         notify("close", previousClose, previousClose = lastPrice);
         notify("highPrevDay", highPrevDay, highPrevDay = high);
         notify("lowPrevDay", lowPrevDay, lowPrevDay = low);
         notify("open", open, open = valueOfItem);
         notify("high", high, high = valueOfItem);
         notify("low", low, low = valueOfItem);
         dayVolume = 0;
      }
      // An open of -1 means initialize found no tick in the session, so the first valid price
      // becomes both open and previous close.
      if (open == -1) {
         notify("open", open, open = valueOfItem);
         notify("close", previousClose, previousClose = valueOfItem);
      }

      // Once a tick passes the end of the day profile and lies inside the new day, an empty
      // profile for the new session replaces it and is announced with a null old value.
      if (dayProfile != null && tickTime > dayProfile.getEndTime() && tickTime >= dayStart) {
         dayProfile = new VolumeProfile(dayStart, dayEnd, this, 1);
         notifyChange("volumeProfile", null, dayProfile);
      }
      // The evening profile is replaced when the tick reaches the next evening start, or when the
      // evening start has moved past the old profile's end and the tick has reached it.
      if (eveningProfile != null && tickTime > eveningProfile.getEndTime() &&
          (tickTime >= nextEveningStart || (eveningStart > eveningProfile.getEndTime() && tickTime >= eveningStart))) {
         eveningProfile = new VolumeProfile(eveningStart, eveningEnd, this, 1);
         notifyChange("volumeProfile", null, eveningProfile);
      }

      // Moving lastTime forward widens every history query, which is clipped at lastTime, to
      // include this tick.
      notify("lastTime", lastTime, lastTime = tickTime);

      notify("lastPrice", lastPrice, lastPrice = valueOfItem);
      notify("bidPrice", bidPrice, bidPrice = tick.getBidPrice());
      notify("askPrice", askPrice, askPrice = tick.getAskPrice());
      notify("lastSize", lastSize, lastSize = tick.getVolumeAsFloat());
      notify("askSize", askSize, askSize = tick.getAskSize());
      notify("bidSize", bidSize, bidSize = tick.getBidSize());
      notify("dayVolume", dayVolume, dayVolume = dayVolume + tick.getVolumeAsFloat());
      // High and low move only when the new price goes beyond them.
      if (valueOfItem > high) {
         notify("high", high, high = valueOfItem);
      }
      if (valueOfItem < low) {
         notify("low", low, low = valueOfItem);
      }

      // The profiles are fed after any replacement above, so a new profile starts with this tick;
      // the evening profile only takes ticks for which isMidPrice(true) holds.
      if (dayProfile != null)
         dayProfile.onTick(tick);
      if (eveningProfile != null && tick.isMidPrice(true))
         eveningProfile.onTick(tick);

      // handle replay ticks
      for (DomOptions l : (List<DomOptions>)tickListeners.asList())
         l.tick(tick);
      // Set after the tick listeners run, so during their calls getLastTick still returns the
      // previous tick.
      lastTick = tick;
      return tick;
   }

   /**
    * Works out the day session that contains the given time, and the evening session from the
    * middle of that day. The one-hour offsets ask for the next start or the end from a moment
    * inside the session rather than at its edge.
    */
   private void updateSessionBounds(long lastTime) {
      MWInstrument inst = getInstrument();
      dayStart = getStartOfDay(lastTime, false);
      // When the start of day found lies after the time, the time comes before that session opens,
      // so the previous day's start is used.
      if (dayStart > lastTime)
         dayStart = inst.getStartOfPreviousDay(lastTime, false);
      nextDayStart = inst.getStartOfNextDay(dayStart+3600000L, false);
      dayEnd = getEndOfDay(dayStart+3600000L, false);

      eveningStart = getStartOfDay(dayStart + (dayEnd - dayStart)/2, true);
      // An evening start earlier than the day start is moved to the following evening session.
      if (eveningStart < dayStart)
         eveningStart = inst.getStartOfNextDay(eveningStart + 3600000L, true);
      nextEveningStart = inst.getStartOfNextDay(eveningStart + 3600000L, true);
      eveningEnd = getEndOfDay(eveningStart+3600000L, true);
   }

   /**
    * Sets the replay clock to startTime and rebuilds the day's open, high, low, volume and last
    * quote from the session's ticks up to startTime.
    */
   public void initialize(long startTime) {
      lastTime = startTime;
      updateSessionBounds(startTime);

      try {
         high = Float.MIN_VALUE;
         low = Float.MAX_VALUE;
         open = -1;
         dayVolume = 0;

         final ResponseHolder h = new ResponseHolder();
         TickOperation op = t-> {
            // Ticks before the session start are ignored; h keeps the last tick seen, which seeds
            // the quote fields afterwards.
            if (t.getTime() < dayStart) return;
            dayVolume += t.getVolumeAsFloat();
            float price = t.getPrice();
            if (price > high)
               high= price;
            if (price < low)
               low = price;

            if (open == -1) {
               open = price;
               previousClose = price;
            }
            h.set(t);
         };
         // With caching on, the session's ticks are fetched as one window, which also stores them
         // in the shared cache.
         if (cacheEnabled) {
            List data = fetchTicks(dayStart, startTime);
            Iterator it = data.iterator();
            while (it.hasNext()) op.onTick((Tick)it.next());
         }
         else forEachTick(dayStart, startTime, false, op);

         Tick tick = (Tick)h.get();
         if (tick != null) {
            lastPrice = tick.getPrice();
            lastSize = tick.getVolumeAsFloat();
            bidPrice = tick.getBidPrice();
            askPrice = tick.getAskPrice();
            // The clock moves back to the last tick only when that tick is less than five minutes
            // (300,000 ms) before startTime: with a start of 10:00 a tick at 09:57 sets lastTime
            // to 09:57, but one at 09:50 leaves it at 10:00.
            if (tick.getTime() > startTime - 300000L) {
               lastTime = tick.getTime();
            }
            bidSize = tick.getBidSizeAsFloat();
            askSize = tick.getAskSizeAsFloat();
         }
         // lastTick stays null when no tick was found in the session.
         lastTick = (QuoteTick)tick;
         notifyProperties();
      }
      catch (Exception ex) {
         CommonUtil.logger.warning("ReplayTicker::init() "+source.getKey()+" "+ex.getMessage());
         ex.printStackTrace();
      }
   }

   /**
    * Maps column keys to getters, with bid, ask and last as aliases of the price keys; numbers
    * come back boxed and unknown keys give null.
    */
   public Object getProperty(String key) {
      switch (key) {
         case "symbol": return getSymbol();
         case "change": return getChange();
         case "changePer": return getChangePer();
         case "invChange": return getInvChange();
         case "invChangePer": return getInvChangePer();
         case "bidSize": return getBidSize();
         case "askSize": return getAskSize();
         case "bidPrice":
         case "bid": return getBidPrice();
         case "askPrice":
         case "ask": return getAskPrice();
         case "lastPrice":
         case "last": return getLastPrice();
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
         case "flagId": return getInstrument().getProperty(key);
         case "serviceName": return getInstrument().getServiceName();
         case "connectionName": return getInstrument().getConnectionName();
         case "activeContract": return getInstrument().getActiveContract();
         default:
            return null;
      }
   }

   /**
    * Returns display text for a key. Sizes, volume and timestamp are blank when zero, prices use
    * the instrument's formatting and percentages keep two places.
    */
   public String format(String key) {
      switch (key) {
         case "symbol": return getSymbol();
         case "activeContract": {
            MWInstrument ac = getInstrument().getActiveContract();
            return ac == null ? "" : ac.getSymbolDisplay();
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
         case "spread":
            float spread = getSpread();
            // A zero spread is shown blank; cash instruments are formatted through
            // CommonUtil.formatPrice instead of the instrument's value formatting.
            if (spread == 0) return "";
            else if (getInstrument().isCash())
               return CommonUtil.formatPrice(spread, 1);
            else
               return getInstrument().formatValue(spread);
         case "lastTimestamp": return formatTimestamp(getLastTimestamp());
         case "changePer": return CommonUtil.formatPercent(getChangePer(), 2);
         case "invChangePer": return CommonUtil.formatPercent(getInvChangePer(), 2);
         case "percentOffHigh": return CommonUtil.formatPercent(getPercentOffHigh(), 2);
         case "percentOffLow": return CommonUtil.formatPercent(getPercentOffLow(), 2);
         case "percentOffOpen": return CommonUtil.formatPercent(getPercentOffOpen(), 2);
         case "dayRangePercent": return CommonUtil.formatPercent(getDayRangePercent(), 2);
         case "dayVolume": return formatVolume(getDayVolume());
         case "sectorName": return getInstrument().getSectorName();
         case "industryGroupName": return getInstrument().getIndustryGroupName();
         case "exchange": return getExchangeSymbol();
         case "notes": return getInstrument().getNotes();
         case "underlying": return getUnderlying();
         case "type": return CommonUtil.toDisplayString(getType());
         case "serviceName": return getInstrument().getServiceName();
         case "connectionName": return getInstrument().getConnectionName();
         case "flagId": return getInstrument().format(key);
         default: {
            // Custom and registered columns are shown blank here. Any other key goes through
            // getProperty, and a number that the instrument rejects as invalid is also blank.
            if (CustomColumn.findById(key) != null) return "";
            ColumnRegistry col = ColumnRegistry.findByName(key);
            if (col != null) return "";

            Object o = getProperty(key);

            if (o instanceof Number) {
               float val = ((Number)o).floatValue();
               if (!getInstrument().isValueValid(val)) return "";
               return getInstrument().formatValue(val);
            }
            return CommonUtil.toDisplayString(o);
         }
      }
   }

   /**
    * Zero is shown blank rather than as 0.
    */
   private String formatSize(float v) {
      return v == 0 ? "" : TimeFormat.formatQuantity(v, getInstrument());
   }

   private String formatVolume(float v) {
      return v == 0 ? "" : TimeFormat.formatQuantity(v, getInstrument());
   }

   private static String formatTimestamp(long time) {
      // A timestamp of 0 is blank; other times are shown in the platform's effective time zone.
      return time == 0 ? "" : TimeFormat.formatTime(time, PlatformSettings.getEffectiveTimeZone());
   }
   public boolean hasProperty(String s) {
      return source.hasProperty(s);
   }

   // PROXY METHODS
   public String getKey() {
      return source.getKey();
   }

   /**
    * Always reports itself as a replay ticker.
    */
   public boolean isReplay(){ return true; }

   public float getLastPrice() {
      return lastPrice;
   }

   public long getLastTimestamp() {
      return lastTime;
   }

   public float getBidPrice() {
      return bidPrice;
   }

   public float getAskPrice() {
      return askPrice;
   }

   public float getMidpoint() {
      // The mean of bid and ask, rounded by the source: a bid of 100.25 and an ask of 100.50 give
      // 100.375 before rounding.
      return round((bidPrice + askPrice) / 2f);
   }

   /**
    * Picks the price used to value a position. With the last-price setting on and a non-zero last
    * price, that price is used. Otherwise a short position (negative) takes the ask directly, a
    * long one takes the bid, and a flat position or a zero bid falls back to the last price.
    */
   public float getCurrentPrice(float position) {
      float currentPrice = PlatformSettings.useLastPrice() ? getLastPrice() : 0;
      final float MIN_PRICE = 0;
      if (currentPrice == MIN_PRICE) {
         if (position < 0) {
            return getAskPrice();
         } else if (position > 0) {
            currentPrice = getBidPrice();
         }
         if (currentPrice == MIN_PRICE) {
            currentPrice = getLastPrice();
         }
      }
      return currentPrice;
   }

   public float getBuyPrice() {
      // The ask is rounded by the source and replaced by the last price when the source rejects
      // it.
      float price = round(getAskPrice());
      // fall back to the last price
      if (!source.isValueValid(price)) price = getLastPrice();
      return price;
   }

   public float getSellPrice() {
      float price = round(getBidPrice());
      if (!source.isValueValid(price)) price = getLastPrice();
      return price;
   }

   public int getLastSize() {
      // Truncates toward zero, so a size of 2.7 reports 2.
      return (int) lastSize;
   }

   public float getLastSizeAsFloat() {
      return lastSize;
   }

   public int getAskSize() {
      return (int) askSize;
   }

   public float getAskSizeAsFloat() {
      return askSize;
   }

   public int getBidSize() {
      return (int) bidSize;
   }

   public float getBidSizeAsFloat() {
      return bidSize;
   }

   public float getHigh(){
      return high;
   }

   public float getLow(){
      return low;
   }

   public float getOpen() {
      return open;
   }

   public float getPreviousClose() {
      return previousClose;
   }

   public float getHighPrevDay() {
      return highPrevDay;
   }

   public float getLowPrevDay() {
      return lowPrevDay;
   }

   public float getDayVolume() {
      return dayVolume;
   }

   /**
    * Ask minus bid, with no check that either is set.
    */
   public float getSpread() {
      return askPrice - bidPrice;
   }

   public float getChange() {
      // The reference price minus the base price: a previous close of 100 and a last of 102 give a
      // change of 2 and a changePer of 0.02.
      return round(referencePrice() - basePrice());
   }

   public float getChangePer() {
      return CommonUtil.roundTo((referencePrice() - basePrice())/ basePrice(), 5);
   }

   public float getInvChange() {
      // Change in the reciprocal price: a reference of 2 and a base of 2.5 give 0.5 − 0.4 = 0.1,
      // and invChangePer gives 0.1 / 0.4 = 0.25.
      return round(1/referencePrice() - 1/ basePrice());
   }

   public float getInvChangePer() {
      return CommonUtil.roundTo(getInvChange() / (1/ basePrice()), 4);
   }

   /**
    * Divides by the base price, not by open: an open of 100, a last of 103 and a previous close of
    * 98 give 3 / 98, rounded to 0.0306; a zero open or base gives 0.
    */
   public float getPercentOffOpen() {
      if (open == 0) return 0;
      float val = referencePrice() - open;
      float baseValue = basePrice();
      if (baseValue == 0) return 0;
      return CommonUtil.roundTo(val / baseValue, 4);
   }

   public float getPercentOffHigh() {
      // Returns 0 only for a high of exactly 0, which is not the Float.MIN_VALUE set by
      // initialize.
      if (high == 0) return 0;
      float val = high - referencePrice();
      float baseValue = basePrice();
      if (baseValue == 0) return 0;
      return CommonUtil.roundTo(val / baseValue, 4);
   }

   public float getPercentOffLow() {
      if (low == 0) return 0;
      float val = referencePrice() - low;
      float baseValue = basePrice();
      if (baseValue == 0) return 0;
      return CommonUtil.roundTo(val / baseValue, 4);
   }

   public float getDayRange() {
      return high - low;
   }

   public float getDayRangePercent() {
      if (open == 0) return 0;
      // Not rounded, unlike the other percentages.
      return getDayRange() / open;
   }

   public float getHighCalendarYear() {
      // The calendar-year and 13-, 26- and 52-week highs and lows are always 0 in replay.
      return 0;
   }

   public float getLowCalendarYear() {
      return 0;
   }

   public float getHigh52Week() {
      return 0;
   }

   public float getLow52Week()   {
      return 0;
   }

   public float getHigh26Week() {
      return 0;
   }

   public float getLow26Week() {
      return 0;
   }

   public float getHigh13Week() {
      return 0;
   }

   public float getLow13Week() {
      return 0;
   }

   public float getSettlement() {
      // The settlement is the previous close, which readNextTick rolls at each new session.
      return previousClose;
   }

   public long getLastUpdate(String key) {
      // Ignores the key and returns the replay clock.
      return lastTime;
   }

   // uses the bid when the source doesn't support level 1 prices, otherwise the last price
   private float referencePrice() {
      return (bidPrice != 0 && !source.isLevel1PriceSupported() && bidPrice != 0) ? bidPrice : lastPrice;
   }

   /**
    * Falls back to open when the previous close is 0.
    */
   private float basePrice() {
      return previousClose == 0 ? open : previousClose;
   }

   /**
    * Builds a profile lazily. The first call submits a background task and returns null, later
    * calls return null while the task runs, and once it finishes the stored profile is returned.
    * The task replays ticks from the session start up to the earlier of lastTime and the session
    * end; the finally block clears the flag, so a failed build can be tried again.
    */
   public VolumeProfile getVolumeProfile(boolean isMidSession) {
      if (isMidSession) {
         if (eveningProfile != null)
            return eveningProfile;
         else if (eveningProfileLoading)
            return null; // still loading
         eveningProfileLoading = true;
         TaskScheduler.submit(()-> {
            try {
               VolumeProfile vp = new VolumeProfile(eveningStart, eveningEnd, this, 1);
               forEachTick(eveningStart, Math.min(lastTime, eveningEnd), true, t -> vp.onTick(t));
               eveningProfile = vp;
            }
            finally {
               eveningProfileLoading = false;
            }
         });
         return null;
      }
      else {
         if (dayProfile != null)
            return dayProfile;
         else if (dayProfileLoading)
            return null; // still loading
         dayProfileLoading = true;
         TaskScheduler.submit(()-> {
            try {
               VolumeProfile vp = new VolumeProfile(dayStart, dayEnd, this, 1);
               forEachTick(dayStart, Math.min(lastTime, dayEnd), false, t -> vp.onTick(t));
               dayProfile = vp;
            }
            finally {
               dayProfileLoading = false;
            }
         });
         return null;
      }
   }

   /**
    * Tick operations are not kept; replay ticks reach listeners only through addTickListener.
    */
   public void addListener(TickOperation listener) { /* ignore */ }

   public void addListenerFirst(TickOperation listener) { /* ignore */ }

   public void removeListener(TickOperation listener) { /* ignore */ }

   public void addPropertyChangeListener(PropertyChangeListener l) { propertyListeners.add(l); }

   public void removePropertyChangeListener(PropertyChangeListener l) { propertyListeners.remove(l); }

   public void addTickListener(DomOptions l) { tickListeners.add(l); }

   public void removeTickListener(DomOptions l) { tickListeners.remove(l); }

   /**
    * Replay has no depth of market, so DOM listeners are ignored and the DOM history is empty.
    */
   public void addListener(DOMListener l) {}

   public void removeListener(DOMListener l) {}

   public List getDOMHistory() { return Collections.EMPTY_LIST; }
   public DOMSnapshot getLatestDOMHistory() { return null; }

   public PriceBook getDepthBook() {
      // Builds a new PriceBook over this ticker on every call.
      return new PriceBook(this);
   }
   public void addDepthListener(DomListener listener) { }
   public void removeDepthListener(DomListener listener) { }

   /**
    * Instrument, symbol and contract details come straight from the source.
    */
   public MWInstrument getInstrument() { return source.getInstrument(); }
   public String getUnderlying() { return source.getUnderlying(); }
   public String getSymbol() { return source.getSymbol(); }
   public String getSymbolDisplay() { return source.getSymbolDisplay(); }
   public String getExchangeSymbol() { return source.getExchange(); }
   public InstrumentType getType() { return source.getType(); }
   public Service getBroker() { return source.getBroker(); }
   public Service getDataSource() { return source.getDataSource();  }

   /**
    * Rounding, quantities, point values, PnL and commissions all follow the source's instrument
    * rules.
    */
   public float round(float val) { return source.round(val); }

   public double round(double val) { return source.round(val); }

   public int getDefaultQuantity() { return source.getDefaultQuantity(); }

   public float getDefaultQuantityAsFloat() { return source.getDefaultQuantityAsFloat(); }

   public float getQuantityInc() { return source.getQuantityInc(); }

   public double getPointSize() { return source.getPointSize(); }

   public double getPointValue() { return source.getPointValue();  }

   public double getTickSize() { return source.getTickSize(); }

   public double calcPnL(double price, int qty) { return source.calcPnL(price, qty); }

   public double calcPnL(double price, float qty) { return source.calcPnL(price, qty); }

   public double calcCommission(int qty) { return source.calcCommission(qty); }

   public double calcCommission(float qty) { return source.calcCommission(qty); }

   /**
    * Session and calendar boundaries are taken from the source unchanged.
    */
   public long getStartOfDay(long time, boolean evening) { return source.getStartOfDay(time, evening); }

   public long getEndOfDay(long time, boolean evening) { return source.getEndOfDay(time, evening); }

   public long getStartOfWeek(long time, boolean evening) { return source.getStartOfWeek(time, evening); }

   public long getStartOfEveningSession(long time) { return source.getStartOfEveningSession(time); }

   public long getEndOfWeek(long time, boolean evening) { return source.getEndOfWeek(time, evening); }

   public long getStartOfMonth(long time, boolean evening) { return source.getStartOfMonth(time, evening); }

   public long getEndOfMonth(long time, boolean evening) { return source.getEndOfMonth(time, evening); }

   public long getStartOfYear(long time, boolean evening) { return source.getStartOfYear(time, evening); }

   public long getEndOfYear(long time, boolean evening) { return source.getEndOfYear(time, evening); }

   public boolean isInsideTradingHours(long time, boolean evening) { return source.isInsideTradingHours(time, evening); }

   public TimeZone getTimeZone() { return source.getTimeZone(); }

   public List getTicks(long start, long end, boolean desc, boolean duringPlaybackOnly) {
      // A start after the replay clock gives nothing, and the end is capped at lastTime: with
      // lastTime at 10:00, a request for 09:00–11:00 returns 09:00–10:00.
      if (start > lastTime) return Collections.EMPTY_LIST;
      return source.getTicks(start, CommonUtil.min(new long[]{lastTime, end}), desc, duringPlaybackOnly);
   }

   public void forEachTick(long start, long end, boolean desc, boolean duringPlaybackOnly, TickOperation l) {
      if (start > lastTime) return;
      source.forEachTick(start, CommonUtil.min(new long[]{lastTime, end}), desc, duringPlaybackOnly, l);
   }

   public void forEachBar(long startTime, long endTime, BarSize barSize, boolean desc, BarOperation op) {
      if (startTime > lastTime) return;
      source.forEachBar(startTime, CommonUtil.min(new long[]{lastTime, endTime}), barSize, desc, op);
   }

   public List getBars(long start, long end, BarSize barSize, boolean duringPlaybackOnly) {
      if (start > lastTime) return Collections.EMPTY_LIST;
      return source.getBars(start, CommonUtil.min(new long[]{lastTime, end}), barSize, duringPlaybackOnly);
   }

   /**
    * Passes every argument to the source unchanged, with no clipping to lastTime.
    */
   public List getBars(long desc, int maxCount, BarSize barSize, boolean duringPlaybackOnly, DataFeed feed) {
      return source.getBars(desc, maxCount, barSize, duringPlaybackOnly, feed);
   }

   public List getBars(long endTime, int maxCount, BarSize barSize, boolean duringPlaybackOnly) {
      // Only the end time is capped at the replay clock.
      return source.getBars(CommonUtil.min(new long[]{lastTime, endTime}), maxCount, barSize, duringPlaybackOnly);
   }

   public List getTicksByCount(long endTime, int count, boolean desc) {
      // Counts back from the replay clock at the latest.
      if (endTime > lastTime) endTime = lastTime;
      return source.getTicksByCount(endTime, count, desc);
   }

   public void forEachTick(long startTime, long endTime, boolean desc, boolean duringPlaybackOnly, boolean exclusiveStart, TickOperation op, DataFeed feed) {
      // Only the end time is capped here; the start is passed through unchecked.
      if (endTime > lastTime) endTime = lastTime;
      source.forEachTick(startTime, endTime, desc, duringPlaybackOnly, exclusiveStart, op, feed);
   }

   public void forEachBar(long startTime, long endTime, BarSize barSize, boolean desc, BarOperation op, DataFeed feed) {
      if (endTime > lastTime) endTime = lastTime;
      source.forEachBar(startTime, endTime, barSize, desc, op, feed);
   }

   public List getBars(long startTime, long endTime, BarSize barSize, boolean duringPlaybackOnly, DataFeed feed) {
      if (endTime > lastTime) endTime = lastTime;
      return source.getBars(startTime, endTime, barSize, duringPlaybackOnly, feed);
   }

   public QuoteTick getLastTick() {
      return lastTick;
   }

   /**
    * Fires only when the value changes; since NaN never equals itself, a NaN value fires every
    * time.
    */
   public void notify(String prop, float oldVal, float val) {
      if (oldVal != val) firePropertyChange(prop, oldVal, val);
   }

   public void notify(String prop, int oldVal, int val) {
      if (oldVal != val) firePropertyChange(prop, oldVal, val);
   }

   public void notify(String prop, double oldVal, double val) {
      if (oldVal != val) firePropertyChange(prop, oldVal, val);
   }

   public void notify(String prop, long oldVal, long val) {
      if (oldVal != val) firePropertyChange(prop, oldVal, val);
   }

   public void notifyChange(String prop, Object oldValue, Object value) {
      // Compares references, so an equal but distinct object still fires an event.
      if (oldValue != value) firePropertyChange(prop, oldValue, value);
   }

   private void firePropertyChange(String key, Object oldVal, Object val) {
      try {
         // No event is built when nobody listens; otherwise every listener gets the same event
         // object, and an exception prints its trace and skips the listeners after the one that
         // threw.
         if (propertyListeners.isEmpty()) return;
         PropertyChangeEvent e = new PropertyChangeEvent(this, key, oldVal, val);
         for (PropertyChangeListener l : (List<PropertyChangeListener>) propertyListeners.asList()) {
            l.propertyChange(e);
         }
      }
      catch (Exception ex) { ex.printStackTrace(); }
   }

   /**
    * Prefixed so a replay ticker can be told apart from its live source in logs and lists.
    */
   public String toString() { return "Replay: "+getKey(); }
}
