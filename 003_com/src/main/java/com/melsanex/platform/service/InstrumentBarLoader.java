/*
 * Loads historical prices for instruments and turns them into closing-price series, bars or ticks.
 * Loads for ordinary instruments go to HistData under a lock on an interned per-key string from
 * buildCacheKey. A shared loading flag lets a caller that finds the key busy start its request
 * before it blocks. Custom instruments load each dependency, in parallel where an executor is
 * used, and combine the results as an index, spread or ratio. Count-based bar requests step back
 * in time window by window until enough bars arrive. Tick requests use the live ticker's recorded
 * ticks when they cover the start; otherwise they are queued and merged with other requests on the
 * same key, or run at once.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.startup.StartupShutdown;
import app.bars.DataContext2;
import app.bars.DataFeed;
import app.bars.Bar2;
import bars.Bar3;
import bars.BarBuilder;
import bars.BarFactory;
import bars.Figure2;
import bars.QuoteTick;
import builders.BuilderFactory;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Every member is static, so the loading flags and the pending and failed tick request maps are
 * shared by every caller in the process.
 */
public class InstrumentBarLoader
{
	/*
	 * NOTE: all the get* methods in this class are thread safe and will not result in multiple requests being sent down the pipe at the same time.
	 */
	public static ClosingData getPricePoints(SeriesRequest req, long start, long end)
	{
		// An end more than one day past now becomes five minutes past now. With now = T, an end of
		// T + 2 days becomes T + 300000. An end within the next day is kept as given.
		if (end > AccountService.getNow() + 86400000L) end = AccountService.getNow() + 300000L;
		final long fEnd = end;
		MWInstrument instr = req.getDataInstrument();
		// The effective interval picks the cache key for ordinary instruments and, for custom
		// ones, sets the tolerance used to match timestamps across dependencies.
		int interval = req.getEffectiveInterval();
		if (instr.getType() != InstrumentType.CUSTOM)
		{
			// Callers with the same instrument, session label and interval get the same interned
			// string, so synchronizing on it runs their loads one at a time.
			String dataKey = buildCacheKey(instr, interval, req.isContinuous());
			// When another caller is already loading this key, the request is started before this
			// thread blocks on the lock. The finally block stops it again.
			if (isLoading(dataKey)) req.start();
			synchronized (dataKey)
			{
				// The flag stays set for the whole load. The finally block clears it and stops the
				// request even when loadClosingData throws.
				setLoading(dataKey, true);
				try { return HistData.loadClosingData(req, start, fEnd); }
				finally
				{
					setLoading(dataKey, false);
					req.stop();
				}
			}
		}
		else
		{
			// A custom instrument is loaded by calling this method again for each dependency, with
			// a request derived for that dependency's instrument. An empty dependency list gives
			// an empty result.
			List<Dependency> deps = instr.getDependencies();
			if (CommonUtil.isEmpty(deps)) return new ClosingData();
			// The tasks write into this map at the same time, hence the synchronized wrapper. A
			// dependency whose data comes back empty gets no entry.
			final Map<String, List<PricePoint>> dataMap = Collections.synchronizedMap(new HashMap<String, List<PricePoint>>());

			List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
			for (final Dependency dep : deps)
			{
				tasks.add(() -> {
					ClosingData d = getPricePoints(new SeriesRequest(req, dep.instr), start, fEnd);
					if (!CommonUtil.isEmptyData(d)) dataMap.put(dep.instr.getKey(), d.getPrices());
					return null;
				});
			}

			// invokeAll waits until every task has finished. An exception here is printed, and
			// combining goes on with whatever data reached the map.
			try { DataContext2.getExecutor(req.isFeedReady()).invokeAll(tasks);	}
			catch (Exception ex) { ex.printStackTrace(); }
			List<PricePoint> points = new ArrayList<PricePoint>();
			// Converts the interval from minutes to milliseconds for the nearest-point search.
			// Interval 5 gives a tolerance of 300000 ms.
			int timeRange = (int)(interval * 60000L);
			// For an index, the first dependency's points set the timeline. Each other dependency
			// adds its nearest point, or multiplies by it, according to the custom operation.
			if (instr.getCustomType() == CustomInstrumentType.INDEX)
			{
				Dependency dep = deps.get(0);
				List<PricePoint> mainData = dataMap.get(dep.instr.getKey());
				if (CommonUtil.isEmpty(mainData)) return new ClosingData(points);
				for (PricePoint pp : mainData)
				{
					// Starts from the first dependency's adjusted price. With any operation other
					// than SUM or MULTIPLY, the other dependencies are looked up but do not change
					// val.
					float val = dep.adjust(pp.getPrice());
					boolean missingData = false;
					for (int i = 1; i < deps.size(); i++)
					{
						Dependency dep2 = deps.get(i);
						List<PricePoint> data2 = dataMap.get(dep2.instr.getKey());
						int idx = TimeFormat.findNearestIndex(data2, pp.getTime(), timeRange);
						// If any dependency has no point near this time, the timestamp is dropped,
						// so no value is built from part of the dependencies.
						if (idx < 0 || idx >= data2.size())
						{
							missingData = true;
							break;
						}
						PricePoint pp2 = data2.get(idx);
						if (instr.getCustomOperation() == CustomOperation.SUM) val += dep2.adjust(pp2.getPrice());
						else if (instr.getCustomOperation() == CustomOperation.MULTIPLY) val *= dep2.adjust(pp2.getPrice());
					}

					if (missingData) continue;

					// Inversion comes before the multiplier, and a multiplier of 0 or 1 is
					// ignored. A value of 4, inverted, with multiplier 100 gives 25.
					if (instr.isCustomInverted()) val = 1 / val;
					if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0)
						val *= instr.getCustomMultiplier();
					val = instr.round(val);
					points.add(new PricePoint(pp.getTime(), val));
				}
				return new ClosingData(points);
			}
			else
			{
				// Spreads and ratios use only the first two dependencies. A point of the first
				// series with no nearby point in the second is skipped.
				Dependency dep1 = deps.get(0);
				Dependency dep2 = deps.get(1);
				List<PricePoint> data1 = dataMap.get(dep1.instr.getKey());
				List<PricePoint> data2 = dataMap.get(dep2.instr.getKey());
				if (CommonUtil.isEmpty(data1) || CommonUtil.isEmpty(data2)) return new ClosingData(points);

				for (PricePoint pp : data1)
				{
					int idx = TimeFormat.findNearestIndex(data2, pp.getTime(), timeRange);
					if (idx < 0 || idx >= data2.size()) continue;
					PricePoint pp2 = data2.get(idx);

					// Any custom type other than SPREAD uses the ratio formula. Adjusted prices of
					// 50 and 25 give 25 as a spread and 2 as a ratio.
					float val = 0;

					// Spread
					if (instr.getCustomType() == CustomInstrumentType.SPREAD)
						val = (float)(dep1.adjust(pp.getPrice()) - dep2.adjust(pp2.getPrice()));
					// Ratio
					else
						val = (float)(dep1.adjust(pp.getPrice()) / dep2.adjust(pp2.getPrice()));

					if (instr.isCustomInverted()) val = (float)(1/val);
					if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0)
						val *= instr.getCustomMultiplier();
					val = instr.round(val);
					points.add(new PricePoint(pp.getTime(), val));
				}
				return new ClosingData(points);
			}
		}
	}

	/**
	 * Steps back at least one half-hour, then keeps stepping in 30-minute units until the time is
	 * inside trading hours for the rth flag. Callers pass a time already on a half-hour boundary,
	 * so the result stays on one.
	 */
	private static long floorToHalfHourTrading(MWInstrument instr, long t, boolean rth)	
	{ 
		t -= 1800000L;
		while(!instr.isInsideTradingHours(t, rth)) t -= 1800000L;
		return t;
	}

	/**
	 * Same walk as the half-hour version, in 5-minute steps. Callers pass a time floored to five
	 * minutes.
	 */
	private static long floorToFiveMinTrading(MWInstrument instr, long t, boolean rth)
	{
		t -= 300000L;
		while(!instr.isInsideTradingHours(t, rth)) t -= 300000L;
		return t;
	}

	/**
	 * Collects up to count bars that end at end. The second BarResult argument is true when fewer
	 * than count bars were found. Minute-or-longer linear sizes go straight to HistData, or are
	 * built from dependencies for custom instruments. Other supported sizes start from a recent
	 * window and prepend earlier windows until enough bars are in.
	 */
	public static BarResult getBarsByCount3(SeriesRequest req, long end, int count, long earliestTime)
	{
		if (end > AccountService.getNow() + 86400000L) end = AccountService.getNow() + 300000L;
		final long fEnd = end;
		MWInstrument instr = req.getDataInstrument();
		BarSize size = req.getBarSize();
		boolean rth = req.isContinuous();
		// Linear sizes whose interval type is not seconds or milliseconds can be served from
		// history by count.
		if (size.isLinear() && !CommonUtil.contains(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
		{
			if (instr.getType() != InstrumentType.CUSTOM)
			{
				String dataKey = buildCacheKey(instr, req.getEffectiveInterval(), req.isContinuous());
				if (isLoading(dataKey)) req.start();
				synchronized (dataKey)
				{
					setLoading(dataKey, true);
					try
					{
						BarResult result = HistData.getBarsByCount2(req, fEnd, count);	
						// The ticker fallback is applied only when the load succeeded.
						if (!result.isError()) applyTickerFallback(result.getBars(), instr, rth);
						return result;
					}
					finally
					{
						setLoading(dataKey, false);
						req.stop();
					}
				}
			}
			else
			{
				List<Dependency> deps = instr.getDependencies();
				// A custom instrument with no dependencies returns null here, not an empty
				// BarResult.
				if (CommonUtil.isEmpty(deps)) return null;
				Map<String, List<Bar2>> dataMap = new HashMap<String, List<Bar2>>();
				for (Dependency dep : deps)
				{
					// Dependencies are loaded one after another here, each with earliestTime 0, so
					// no caller-given lower limit is passed on.
					BarResult br = getBarsByCount3(new SeriesRequest(req, dep.instr), fEnd, count, 0);
					dataMap.put(dep.instr.getKey(), br.getBars());
				}
				List<Bar2> bars = buildCustomBars(instr, BarSize.getBarSize(req.getIntervalMinutes()), rth, dataMap);
				return new BarResult(bars, bars.size() < count);
			}
		}
		else if (!TimeFormat.isSupportedBarSize(size))
		{
			CommonUtil.logger.warning("InstrumentHome::getBarsByCount() unsupported bar size: "+size);
			return new BarResult("UNSUPPORTED", TimeFormat.getMessage("UNSUPPORTED_BAR_SIZE", size));
		}

		long startTime = 0;
		// Sub-second sizes are tested first because they also pass the 10-second test. End 10:02
		// floors to 10:00. That leaves under 3 minutes before end, so the first window starts one
		// more trading 5-minute step back, at 9:55.
		if (isSubSecondBar(size))
		{
			startTime = CommonUtil.floorToFiveMinutes(end);
			while(!instr.isInsideTradingHours(startTime, rth)) startTime -= 300000L;
			if (end - startTime < 180000L || !instr.isInsideTradingHours(startTime, rth))
				startTime = floorToFiveMinTrading(instr, startTime, rth);
		}
		else if (isSecondLevelBar(size))
		{
			// Fixed sizes up to 10 seconds use half-hour windows and need at least 15 minutes
			// before end, or they step back once more.
			startTime = CommonUtil.floorToHalfHour(end);
			while(!instr.isInsideTradingHours(startTime, rth)) startTime -= 1800000L;
			if (end - startTime < 900000L || !instr.isInsideTradingHours(startTime, rth))
				startTime = floorToHalfHourTrading(instr, startTime, rth);
		}
		else
		{
			// Other sizes start at the trading day that contains end. If that day starts at or
			// after end, the previous day is used.
			startTime = instr.getStartOfDay(end, rth);
			if (startTime >= end) startTime = instr.getStartOfPreviousDay(end, rth);
		}

		DataFeed feed = req.getFeed();
		// The lower limit is the feed's earliest time, raised to earliestTime when that is
		// non-zero and later. A first window that already starts before it gives an empty result.
		long lastValidTime = feed.getEarliestTime();
		if (earliestTime != 0 && earliestTime>lastValidTime) lastValidTime = earliestTime;

		if (startTime < lastValidTime) return new BarResult();

		int loopCount = 0;
		BarResult initResult = getBarsByTime2(req, startTime, fEnd);
		if (initResult.isError()) return initResult;

		List<Bar2> bars = initResult.getBars();
		// Up to 50 more windows are loaded. The loop is skipped entirely when the request includes
		// extended data.
		while (bars.size() < count && loopCount < 50 && !req.isIncludeExtended())
		{
			loopCount++;

			// Each new window ends where the last one began, so the windows touch without
			// overlapping.
			long endTime = startTime;
			if (isSubSecondBar(size))
				startTime = floorToFiveMinTrading(instr, startTime, rth);
			else if (isSecondLevelBar(size))
				startTime = floorToHalfHourTrading(instr, startTime, rth);
			else
			{
				// Day-based sizes estimate how many days to go back from the bars per day found so
				// far. Count 500 with 100 bars gives ceil(400/100) = 4. The first pass caps this
				// at 2 days, and later passes at 5.
				endTime = instr.getEndOfPreviousDay(startTime+1000, rth);
				int daysBack = bars.size() == 0 ? 1 : (int)Math.ceil((count-bars.size()) / (float)bars.size());
				if (daysBack < 1) daysBack = 1;
				else if (loopCount == 1 && daysBack > 2) daysBack = 2;
				else if (daysBack > 5) daysBack = 5;
				for (int i = 0; i < daysBack; i++)
				{
					startTime = instr.getStartOfPreviousDay(startTime, rth);
					// Stops stepping once the window start reaches the lower limit.
					if (startTime <= lastValidTime) break;
				}
			}

			BarResult result = getBarsByTime2(req, startTime, endTime);
			// Earlier bars are inserted at the front so the list stays in time order. On error,
			// the bars gathered so far are returned with the error's limited flag and reason.
			if (!CommonUtil.isEmpty(result.getBars())) bars.addAll(0, result.getBars());
			if (result.isError()) return new BarResult(bars, result.isLimited(), result.getLimitReason());
			if (startTime <= lastValidTime) break;
		}

		// If we overshot, then pull the correct bars
		if (!feed.isDaily() && loopCount > 0 && !size.isFixedSize())
		{
			// After extending, non-daily feeds with non-fixed sizes reload the whole span from the
			// final start to the end in one call. That result replaces the joined windows.
			BarResult result = getBarsByTime2(req, startTime, fEnd);
			if (result.isError()) return new BarResult(bars, result.isLimited(), result.getLimitReason());
			bars = result.getBars();
		}

		return new BarResult(bars, bars.size() < count);
	}

	/**
	 * Covers the range from the start of start's day up to end by walking intervals of 1, 5, 30
	 * and 120 minutes. Each coarser interval only loads up to the first bar the previous one
	 * returned. Lists are inserted at the front, so the coarsest, earliest data comes first. For
	 * example, [5-minute bars, 1-minute bars].
	 */
	private static List<List<Bar2>> loadHistoricalBars(MWInstrument instr, DataFeed feed, long start, long end, boolean rth)
	{
		Service service = instr.getHistoricalService();
		if (service == null) return new ArrayList<List<Bar2>>();
		int[] intervals = service.getConnection().getSupportedIntervals(instr);
		List<List<Bar2>> barMaps = new ArrayList<List<Bar2>>();
		// Intervals the historical connection does not list for this instrument are skipped.
		int[] checkIntervals = new int[] { 1, 5, 30, 120 };
		long dayStart = CommonUtil.floorToDay(start);
		for (int newInterval : checkIntervals)
		{
			if (!CommonUtil.containsInt(newInterval, intervals))
				continue;
			List<Bar2> newBars = getBarsByTime2(new SeriesRequest(feed, instr, newInterval, rth), dayStart, end).getBars();
			if (CommonUtil.isEmpty(newBars)) continue;
			// Trims bars that start at or after end, or end at or before dayStart, so each list
			// holds only its own slice of time.
			while (newBars.size() > 0 && newBars.get(newBars.size() - 1).getStartTime() >= end)
				newBars.remove(newBars.size() - 1);
			while (newBars.size() > 0 && newBars.get(0).getEndTime() <= dayStart)
				newBars.remove(0);
			barMaps.add(0, newBars);
			// The walk stops once this interval reaches the start of the day, or when trimming
			// left nothing. An empty list can still have been added just before.
			if (CommonUtil.isEmpty(newBars) || newBars.get(0).getStartTime() <= dayStart) return barMaps;

			long lastValidTime = HistData.resolveEarliestTime(feed, instr, newInterval, rth);
			// Stop if the earliest available time is more than 4 days before the loaded data
			if (lastValidTime > 0 && lastValidTime < newBars.get(0).getStartTime() - 345600000L) return barMaps;

			// Moves end back so the next coarser interval fills only the time before this
			// interval's first bar.
			end = newBars.get(0).getStartTime();
		}
		return barMaps;
	}

	/**
	 * Loads bars from the history server. This will include data from all sorts of intervals
	 * that fall within the range specified. For this method, there is no feed associated with the request.
	 *
	 * @param instr the instrument.
	 * @param start start time.
	 * @param end end time.
	 * @param rth regular trading hours or not.
	 *
	 * @return List&lt;List&lt;Bar2&gt;&gt; where outer list corresponds to bar requests at different intervals. 
	 * With the most significant interval data first.
	 */
	public static List<List<Bar2>> getBarsByRange(MWInstrument instr, long start, long end, boolean rth)
	{
		// Passes a null feed, so the SeriesRequest objects and resolveEarliestTime downstream get
		// null. reportLoadError shows nothing without a feed.
		return loadBarsInChunks(instr, null, start, end, rth);
	}

	/**
	 * Loads bars in multiple chunks for a feed.
	 *
	 * @param instr the instrument.
	 * @param feed data feed
	 * @param start start time.
	 * @param end end time.
	 * @param rth regular trading hours or not.
	 *
	 * @return List&lt;List&lt;Bar2&gt;&gt; where outer list corresponds to bar requests at different intervals. 
	 * With the most significant interval data first.
	 */
	private static List<List<Bar2>> loadBarsInChunks(MWInstrument instr, DataFeed feed, long start, long end, boolean rth)
	{
		// Works like loadHistoricalBars but keeps the exact start, adds daily bars, caps each
		// request's span and skips intervals left empty after trimming.
		Service service = instr.getHistoricalService();
		if (service == null) return new ArrayList<List<Bar2>>();
		int[] intervals = service.getConnection().getSupportedIntervals(instr);
		List<List<Bar2>> barMaps = new ArrayList<List<Bar2>>();
		int[] checkIntervals = new int[] { 1, 5, 30, 120, 1440 };
		for (int newInterval : checkIntervals)
		{
			if (!CommonUtil.containsInt(newInterval, intervals))	continue;
			long chunkTime = -1;
			// Span caps are 31 days for 1-minute, 93 days for 5-minute, 730.5 days for 30-minute
			// and 1826.25 days for 120-minute bars. Daily bars have no cap. With 1-minute bars and
			// a start 60 days back, only the last 31 days are requested.
			if (newInterval == 1) chunkTime = 2678400000L;
			else if (newInterval == 5) chunkTime = 8035200000L;
			else if (newInterval == 30) chunkTime = 63115200000L;
			else if (newInterval == 120) chunkTime = 157788000000L;

			long startTime = start;
			// The cap moves only startTime. The test that ends the walk still compares against the
			// original start, so a capped interval lets coarser intervals fill the earlier time.
			if (chunkTime != -1 && end - startTime > chunkTime) startTime = end - chunkTime;
			List<Bar2> newBars = getBarsByTime2(new SeriesRequest(feed, instr, newInterval, rth), startTime, end).getBars();
			if (CommonUtil.isEmpty(newBars)) continue;
			while (newBars.size() > 0 && newBars.get(newBars.size() - 1).getStartTime() >= end)
				newBars.remove(newBars.size() - 1);
			while (newBars.size() > 0 && newBars.get(0).getEndTime() <= startTime)
				newBars.remove(0);
			if (CommonUtil.isEmpty(newBars)) continue;
			barMaps.add(0, newBars);
			if (newBars.get(0).getStartTime() <= start) return barMaps;

			long lastValidTime = HistData.resolveEarliestTime(feed, instr, newInterval, rth);
			// Stop if the earliest available time is more than 4 days before the loaded data
			if (lastValidTime > 0 && lastValidTime < newBars.get(0).getStartTime() - 345600000L) return barMaps;

			end = newBars.get(0).getStartTime();
		}
		return barMaps;
	}

	/**
	 * Maps cache keys to whether a load is running. It is read and written only inside
	 * synchronized(loadingFlags) in isLoading and setLoading. Keys are set to FALSE, never
	 * removed.
	 */
	private static Map<String, Boolean> loadingFlags = new HashMap<String, Boolean>();
	/**
	 * A custom continuous instrument is keyed by its active contract, so it shares a lock with
	 * that contract. Interning makes equal keys one object, which synchronized and wait/notify on
	 * the key depend on. A null active contract gives a key with no instrument part.
	 */
	private static String buildCacheKey(MWInstrument instr, int interval, boolean rth)
	{
		if (instr.isCustomContinuous()) instr = instr.getActiveContract();
		if (instr == null) return ((":" + interval + ":INSTRUMENT_HOME")).intern();
		return (instr.getKey() + ":"+ TimeFormat.getSessionLabel(interval, instr, rth) + ":INSTRUMENT_HOME").intern();
	}
	
	/**
	 * Runs forEachTick2 asynchronously, unadjusted, with midpoint data and no queue, and adds
	 * every delivered tick to a list presized for 10000.
	 */
	public static List<Tick> collectTicks(SeriesRequest req, long start, long end)
	{
		List<Tick> ticks = new ArrayList<Tick>(10000);
		forEachTick2(req, start, end, t -> ticks.add(t), false, false, BarData.MIDPOINT, false);
		return ticks;
	}
	
	/**
	 * Tick requests waiting for a scheduled batch, per key. The scheduled task removes the list
	 * before it runs, so requests that arrive after that start a new batch.
	 */
	private static Map<String, List<TickRequest>> pendingRequests = Collections.synchronizedMap(new HashMap<String, List<TickRequest>>());
	/**
	 * The exception from the last batch for a key. Waiting callers read it after they wake, and it
	 * is cleared when a new batch is queued.
	 */
	private static Map<String, MWException> failedRequests = Collections.synchronizedMap(new HashMap<String, MWException>());

	/**
	 * Runs one load over the union of the requests' ranges and sends the ticks to one operation
	 * chosen by request count and range differences. Synchronous mode, adjustment, bar data and
	 * the instrument come from the first request. On failure, the error is reported to each
	 * request's feed and an MWException is thrown. The finally block clears the flag and stops
	 * every request.
	 */
	private static void processTickRequests(final String dataKey, final List<TickRequest> tickRequests) throws MWException
	{
		TickRequest tr = tickRequests.get(0);
		SeriesRequest req = tr.request;
		try
		{
			setLoading(dataKey, true);
			if (CommonUtil.isEmpty(tickRequests)) return;
			boolean sync = tr.synchronous;
			boolean adjusted = tr.adjusted;
			BarData barDataType = tr.barData;
			MWInstrument instr = req.getInstrument();
			long start = tr.start;
			long end = tr.end;
			for (TickRequest trs : tickRequests)
			{
				// Requests [10:00, 11:00] and [10:30, 12:00] load [10:00, 12:00]. Both differ from
				// that union, so both are marked merged.
				if (trs.start < start) start = trs.start;
				if (trs.end > end) end = trs.end;
			}
			boolean dataChanged = false;
			for (TickRequest trs : tickRequests)
			{
				if (trs.start != start || trs.end != end)
				{
					dataChanged = true;
					trs.merged = true;
				}
			}
			
			TickOperation op = null;
			// A single request keeps its own operation. When the trial-warning setting is on and
			// the request is not synchronous, it is wrapped in a SingleTickOperation. Several
			// requests with identical ranges share a TickRangeOperation.
			if (tickRequests.size() == 1)
			{
				op = tr.operation;
				if (PlatformSettings.isCqgTrialWarning() && !sync) op = new SingleTickOperation(tr); 
			}
			else if (dataChanged) op = new MergedTickOperation(tickRequests, start, end); 
			else op = new TickRangeOperation(tickRequests, start, end);
			
			// Synchronous loads build ticks from historical bars, coarsest list first, and each
			// list is limited to [start, end]. Otherwise HistData streams the ticks into the
			// operation.
			if (sync)
			{
				boolean rth = req.isContinuous();
				List<List<Bar2>> barList = loadHistoricalBars(instr, req.getFeed(), start, end, rth);
				for (List<Bar2> bars : barList)
					emitTicks(op, bars, LiveTicker.get(instr), adjusted, barDataType, rth, start, end);
			}
			else
				HistData.forEachTick(req, start, end, op);
		}
		catch (Exception ex)
		{
			// Every request's feed gets the error. An MWException is rethrown as it is, and
			// anything else is wrapped in E_GET_TICK_DATA with the instrument key, or an empty
			// key.
			for (TickRequest trs : tickRequests)
				reportLoadError(trs.request.getFeed(), ex);
			if (ex instanceof MWException) throw (MWException)ex;
			ex.printStackTrace();
			MWInstrument instr = req.getDataInstrument();
			throw new MWException(ErrorCodes.E_GET_TICK_DATA, instr == null ? "" : instr.getKey(), ex.getMessage());
		}
		finally
		{
			setLoading(dataKey, false);
			for (TickRequest trs : tickRequests) trs.request.stop();
		}
	}
	
	/**
	 * Runs the TickOperation against all the ticks from the specified start time to the end time for the given request.
	 *
	 * @param req the series request.
	 * @param start time.
	 * @param end time.
	 * @param op operation to run on the ticks.
	 * @param synchronous generate the ticks from historical bars.
	 * @see TickOperation
	 */
	@SneakyThrows
	public static void forEachTick2(final SeriesRequest req, long start, long end, TickOperation op, boolean synchronous,
			boolean adjusted, BarData barData, boolean useQueue)
	{
		// Ends below 10,000,000 ms are treated as bad requests. They are logged with a stack
		// trace, and op is never called.
		if (end < 10000000)
		{
			CommonUtil.logger.warning("DataHome::forEachTick() bad request: " + start + " - " + end);
			CommonUtil.logStackTrace();
			return;
		}
		
		// Without an explicit type, last-price instruments use PRICE and all others use MIDPOINT.
		if (barData == null)
		{
			if (AccountService.isLastPriceInstrument(req.getInstrument()))
				barData = BarData.PRICE;
			else barData = BarData.MIDPOINT;
		}

		// An open end, Long.MAX_VALUE, becomes five minutes past now.
		if (end == Long.MAX_VALUE) end = AccountService.getNow() + 300000L;

		// Check ticker to see if we can use recorded ticks
		MWInstrument instr = req.getDataInstrument();
		// Recorded ticks are used only when the first is at or before start and the last is after
		// start. The list is locked while it is read.
		List<QuoteTick> ticks = LiveTicker.get(instr).getTickHistoryNoCopy();
		if (!CommonUtil.isEmpty(ticks))
		{
			synchronized(ticks)
			{
				// Delivers recorded ticks from start up to end and then returns, even when end
				// lies after the last recorded tick.
				if (ticks.get(0).getTime() <= start && ticks.get(ticks.size()-1).getTime() > start)
				{

					TradingTimes tt = null;
					if (instr.getTradingHours() != null) tt = instr.getTradingTimes(start, req.isContinuous());
					for (QuoteTick t : ticks)
					{
						long time = t.getTime();
						if (time < start) continue;
						if (time > end) return;
						if (tt != null)
						{
							// A checkBounds result of 1 rolls the trading times on to the next
							// session and checks again. Any other non-zero result skips the tick.
							int s = tt.checkBounds(time);
							if (s == 1)
							{
								tt = tt.rollover(time);
								s = tt.checkBounds(time);
							}
							if (s != 0) continue;
						}
						op.onTick(t);
					}
					return;
				}
			}
		}

		// Ranges shorter than one hour run at once instead of joining a batch.
		if (end - start < 3600000L) useQueue = false;

		// RTH and, for synchronous loads, the adjustment and bar data type are added to the key so
		// requests with different outputs are not batched together. The result is interned again
		// because concatenation makes a new string.
		String dataKey = buildCacheKey(instr, req.getEffectiveInterval(), req.isContinuous());
		if (req.isContinuous())	dataKey += ":RTH";
		if (synchronous) dataKey += ":"+synchronous+":"+adjusted+":"+barData;
		dataKey = dataKey.intern();

		if (isLoading(dataKey)) req.start();

		synchronized (dataKey)
		{
			TickRequest tr = new TickRequest();
			tr.request = req;
			tr.start = start;
			tr.end = end;
			tr.synchronous = synchronous;
			tr.adjusted = adjusted;
			tr.barData = barData;
			tr.operation = op;
			
			// The first queued caller registers the list, clears the old failure and schedules the
			// batch, 50 ms later once the workspace is loaded or 1000 ms before that. Callers that
			// arrive within the delay append to the list.
			if (useQueue)
			{
				List<TickRequest> trList = pendingRequests.get(dataKey);
				if (trList == null)
				{
					List<TickRequest> tickRequests = CommonUtil.listOf(tr);
					pendingRequests.put(dataKey, tickRequests);
					failedRequests.remove(dataKey);
					final String lockKey = dataKey;
					long delay = StartupShutdown.isWorkspaceLoaded() ? 50 : 1000;
					// The task takes the key's lock, unregisters the batch, runs it, records any
					// MWException, and wakes every waiter even on failure.
					TaskScheduler.schedule(() -> {
						synchronized(lockKey)
						{
							pendingRequests.remove(lockKey);
							try { processTickRequests(lockKey, tickRequests); }
							catch (MWException ex) { failedRequests.put(lockKey, ex); }
							finally { lockKey.notifyAll(); }
						}
					}, delay);
				}
				else trList.add(tr);

				// wait releases the key's lock so the scheduled task and other callers can get in.
				// After waking, a failure recorded for the key is rethrown.
				try { dataKey.wait(); }
				catch (Exception ex) { ex.printStackTrace(); }
				MWException ex = failedRequests.get(dataKey);
				if (ex != null) throw ex;
			}
			else processTickRequests(dataKey, CommonUtil.listOf(tr));
		}
	}

	/**
	 * Fixed sizes up to 10,000 ms. This includes sub-second sizes, so callers test isSubSecondBar
	 * first.
	 */
	private static boolean isSecondLevelBar(BarSize size)
	{
		return size.isFixedSize() && size.getSizeMillis() <= 10 * 1000;
	}

	/**
	 * Fixed sizes up to 1000 ms.
	 */
	private static boolean isSubSecondBar(BarSize size)
	{
		return size.isFixedSize() && size.getSizeMillis() <= 1000;
	}

	/**
	 * Gets all bars for the request between the specified start time and end time. 
	 * 
	 * @param req the series request.
	 * @param start start time.
	 * @param end end time.
	 * @return BarResult the result.
	 * @see BarResult
	 */
	public static BarResult getBarsByTime2(SeriesRequest req, long start, long end)
	{
		// Together with the clamp to now below, any end in the future becomes now.
		if (end > AccountService.getNow() + 86400000L) end = AccountService.getNow() + 300000L;
		MWInstrument instr = req.getDataInstrument();
		boolean rth = req.isContinuous();
		long now = AccountService.getNow();
		if (end > now) end = now;

		// A start in the future gives an empty result.
		if (start > now)
		{
			CommonUtil.logger.warning("InstrumentHome::getBarsByTime() start is in the future: " + instr.getSymbol() + " barSize: "
					+ req.getBarSize() + " start: " + CommonUtil.formatTime(start) + " now: " + CommonUtil.formatTime(end));
			return new BarResult();
		}

		// When start is after end, start becomes the start of the trading day one day before end.
		if (start != 0 && end != 0 && start > end)
		{
			CommonUtil.logger.warning("InstrumentHome::getBarsByTime() start > end symbol: " + instr.getSymbol() + " barSize: "
					+ req.getBarSize() + " start: " + CommonUtil.formatDate(start) + " end: "
					+ CommonUtil.formatDate(end) + " rth: " + rth);
			start = instr.getStartOfDay(end - 24*60*60*1000, rth);
		}

		BarSize size = req.getBarSize();
		if (size.isLinear() && !CommonUtil.contains(size.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
		{
			long intervalMs1 = req.getIntervalMinutes() * 60*1000L;
			// A window shorter than one bar is widened to one interval before end and aligned. At
			// least 43200 minutes aligns to the month, at least 10800 to the week, at least 1440
			// to the day, and less than that to the interval. Start 0 or MIN_VALUE means no lower
			// limit and is left as it is.
			if (start != 0 && start != Long.MIN_VALUE && end-start < intervalMs1)
			{
				long newStart = end - intervalMs1;
				int m = req.getIntervalMinutes();
				if (m >= 43200) newStart = instr.getStartOfMonth(newStart, req.isContinuous());
				else if (m >= 10800) newStart = instr.getStartOfWeek(newStart, req.isContinuous());
				else if (m >= 1440) newStart = instr.getStartOfDay(newStart, req.isContinuous());
				else newStart = CommonUtil.floorToInterval(newStart, m);
				start = newStart;
			}

			if (instr.getType() != InstrumentType.CUSTOM)
			{
				String dataKey = buildCacheKey(instr, req.getEffectiveInterval(), req.isContinuous());
				if (isLoading(dataKey)) req.start();
				synchronized (dataKey)
				{
					setLoading(dataKey, true);
					try
					{
						// An end clamped to now is pushed to one minute past the current time.
						if (end == now) end = AccountService.getNow() + 60000L;
						BarResult result = HistData.getBarsByRange(req, start, end);
						applyTickerFallback(result.getBars(), instr, rth);
						return result;
					}
					finally
					{
						setLoading(dataKey, false);
						req.stop();
					}
				}
			}
			else
			{
				List<Dependency> deps = instr.getDependencies();
				if (CommonUtil.isEmpty(deps)) return null;
				// Dependencies load in parallel. A failing dependency is printed and left out of
				// the map, which buildCustomBars then treats as missing data.
				final Map<String, List<Bar2>> dataMap = Collections.synchronizedMap(new HashMap<String, List<Bar2>>());
				final long fStart = start;
				final long fEnd = end;

				List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
				for (final Dependency dep : deps)
				{
					tasks.add(() -> {
						try
						{
							List<Bar2> bars = getBarsByTime2(new SeriesRequest(req, dep.instr), fStart, fEnd).getBars();
							dataMap.put(dep.instr.getKey(), bars);
						}
						catch (Exception ex) { ex.printStackTrace(); }
						return null;
					});
				}

				try	{ DataContext2.getExecutor(req.isFeedReady()).invokeAll(tasks);	}
				catch (Exception ex) {	ex.printStackTrace(); }

				List<Bar2> bars = buildCustomBars(instr, BarSize.getBarSize(req.getIntervalMinutes()), rth, dataMap);
				return new BarResult(bars);
			}
		}
		else if (!TimeFormat.isSupportedBarSize(size))
		{
			CommonUtil.logger.warning("InstrumentHome::getBarsByTime() unsupported bar size: " + size);
			return new BarResult("UNSUPPORTED", TimeFormat.getMessage("UNSUPPORTED_BAR_SIZE", size));
		}

		// Second-level and non-linear sizes are built by a BarCollector from ticks.
		final List<Bar2> bars = new ArrayList<Bar2>();
		DataFeed feed = req.getFeed();
		boolean isDaily = feed.isDaily();

		long requestEnd = end;
		// For daily feeds, collecting ends at the end of start's trading day.
		if (isDaily) requestEnd = instr.getEndOfDay(start, rth);

		BarBuilder bb = BuilderFactory.createBuilder(feed.getBuilderType());
		BarCollector collector = new BarCollector(isDaily, instr, rth, bb, feed, bars, requestEnd);

		long requestStart = start;
		// Except for second-level bars, the tick range starts at the start of start's trading day,
		// or the previous day when that start falls after start.
		if (!isSecondLevelBar(size) && requestStart != 0 && requestStart != Long.MIN_VALUE)
		{
			requestStart = instr.getStartOfDay(start, rth);
			if (requestStart > start) requestStart = instr.getStartOfPreviousDay(start, rth);
		}

		// When end was clamped to now, ticks are asked for up to five minutes ahead. The
		// collector's last bar end is then passed to feed.restoreEnd.
		boolean changeEnd = (end == now);
		if (changeEnd) end += 300000L;

		boolean binaryTicks = feed.acceptsSize(instr, size);

		// If the feed cannot take this size as ticks, ticks are built from adjusted historical
		// bars. Exceptions are ignored and the bars collected so far are returned.
		try { forEachTick2(new SeriesRequest(feed, instr, 0, rth), requestStart, end, collector, !binaryTicks, true, feed.getBarData(), false); }
		catch (Exception ex) {}

		if (changeEnd) feed.restoreEnd(collector.lastBarEnd);
		return new BarResult(bars);
	}

	/**
	 * Turns bars into ticks for op, limited to [start, end] and to trading hours when they are
	 * defined. With tradeTickSum, each bar becomes a volume-scaled price path from generateTicks.
	 * Otherwise each bar gives four ticks: open, then the low and high in an order set by
	 * direction, then close. The bars must be sorted, since the loop stops at the first bar at or
	 * after end.
	 */
	public static void emitTicks(TickOperation op, List<Bar2> bars, LiveTicker ticker, boolean tradeTickSum, BarData barDataType, boolean rth, long start, long end)
	{
		if (barDataType == null)
		{
			if (AccountService.isLastPriceInstrument(ticker.getInstrument()))
				barDataType = BarData.PRICE;
			else barDataType = BarData.MIDPOINT;
		}
		
		if (CommonUtil.isEmpty(bars)) return;

		MWInstrument instr = ticker.getInstrument();
		List<QuoteTick> ticks = new ArrayList<QuoteTick>(4);
		float lot = instr.getOrderPreset().getQuantityInc();

		Bar2 firstBar = bars.get(0);
		boolean intraday = firstBar.getBarSize().isIntraday();
		// Caps the price steps per bar at 250 times the interval minutes, up to 1000. A 1-minute
		// bar gives 250, and a 5-minute bar gives 1000.
		int max = firstBar.getBarSize().getIntervalMinutes()*250;
		if (max > 1000) max = 1000;
		TradingHours th = ticker.getInstrument().getTradingHours();
		for (Bar2 bar : bars)
		{
			if (bar.getEndTime() <= start) continue;
			if (bar.getStartTime() >= end) break;
			
			if (tradeTickSum)
			{
				List<QuoteTick> tws = generateTicks(bar, ticker, lot, barDataType, rth, intraday, max);
				for (QuoteTick t : tws)
				{
					if (t.getTime() < start) continue;
					if (t.getTime() > end) break;
					if (th != null && !th.isInsideTradingHours(t.getTime(), rth)) continue;
					op.onTick(t);
				}
				continue;
			}

			float d = instr.round(bar.getClose(barDataType));
			float o = instr.round(bar.getOpen(barDataType));
			float h = instr.round(bar.getHigh(barDataType));
			float l = instr.round(bar.getLow(barDataType));

			ticks.clear();
			// Real bid and ask values are used when the instrument has historical bid/ask data.
			// Otherwise each price gets a bid and ask half a point size (cash) or half a min tick
			// away. If rounding makes that zero, the full step is used.
			if (instr.hasHistoricalBidAskData())
			{
				ticks.add(BarFactory.createRange(o, 0, bar.getOpenBid(), bar.getOpenAsk(), 0));
				// A bar that closes above its open visits the low before the high. Other bars
				// visit the high first.
				if (o < d)
				{
					ticks.add(BarFactory.createRange(l, 0, bar.getLowBid(), bar.getLowAsk(), 0));
					ticks.add(BarFactory.createRange(h, 0, bar.getHighBid(), bar.getHighAsk(), 0));
				}
				else
				{
					ticks.add(BarFactory.createRange(h, 0, bar.getHighBid(), bar.getHighAsk(), 0));
					ticks.add(BarFactory.createRange(l, 0, bar.getLowBid(), bar.getLowAsk(), 0));
				}
				ticks.add(BarFactory.createRange(d, 0, bar.getBidPrice(), bar.getAskPrice(), 0));
			}
			else
			{
				float dps = instr.isCash() ? (float)instr.getPointSize() : (float)instr.getMinTick();

				float width = instr.round(dps / 2);
				if (width == 0) width = instr.round(dps);
				ticks.add(BarFactory.createRange(o, 0, instr.round(o - width), instr.round(o + width), 0));
				if (o < d)
				{
					ticks.add(BarFactory.createRange(l, 0, instr.round(l - width), instr.round(l + width), 0));
					ticks.add(BarFactory.createRange(h, 0, instr.round(h - width), instr.round(h + width), 0));
				}
				else
				{
					ticks.add(BarFactory.createRange(h, 0, instr.round(h - width), instr.round(h + width), 0));
					ticks.add(BarFactory.createRange(l, 0, instr.round(l - width), instr.round(l + width), 0));
				}
				ticks.add(BarFactory.createRange(d, 0, instr.round(d - width), instr.round(d + width), 0));
			}

			// Times come from spreading the four ticks across the bar by assignTickTimes.
			ticks = assignTickTimes(ticks, bar, ticker, rth, intraday);
			for (QuoteTick t : ticks)
			{
				if (t.getTime() < start) continue;
				if (t.getTime() > end) break;
				if (th != null && !th.isInsideTradingHours(t.getTime(), rth)) continue;
				op.onTick(t);
			}
		}
	}

	/**
	 * Builds a price path for one bar. A rising bar goes open, down to low, up to high, down to
	 * close. A falling bar goes open, up to high, down to low, up to close. Between the anchor
	 * prices it adds steps in multiples of minTick, as many as the bar's volume allows. Then it
	 * times the ticks with assignTickTimes.
	 */
	private static List<QuoteTick> generateTicks(Bar2 bar, LiveTicker ticker, float lotSize, BarData barDataType, boolean rth, boolean intraday, int maxTickCount)
	{
		MWInstrument instr = ticker.getInstrument();
		List<QuoteTick> list = new ArrayList<QuoteTick>();

		float certain = bar.getClose(barDataType);
		float open = bar.getOpen(barDataType);
		float high = bar.getHigh(barDataType);
		float low = bar.getLow(barDataType);

		boolean isBidAsk = barDataType == BarData.BID ||  barDataType == BarData.ASK;
		
		float minTick = instr.getMinTickFloat();
		float mt = minTick;
		
		// Widen the step so the range does not exceed the maximum tick count
		if ((high - low) / mt > maxTickCount)
			minTick = (int)Math.floor((high-low) / maxTickCount / mt) * mt;
		
		// The budget is volume in lots minus 4, floored at 0, and capped at 250 for 1-minute bars,
		// 1000 for 5-minute, 2000 for 30-minute and 5000 otherwise. A volume of 1000 with lot 1 on
		// a 1-minute bar gives 250.
		int avg = (int) (bar.getVolumeAsFloat() / lotSize) - 4;
		if (avg < 0) avg = 0;
		int maxTicks = 5000;
		int mult = bar.getBarSize().getIntervalMinutes();
		if (mult == 1) maxTicks = 250;
		else if (mult == 5) maxTicks = 1000;
		else if (mult == 30) maxTicks = 2000;
		if (avg > maxTicks) avg = maxTicks;

		boolean validBidAsk = bar.hasBidAsk();
		float width = 0;
		if (validBidAsk)
		{
			// The sum of the four spreads divided by 8 is half the average spread. Steps between
			// anchors use this width even when the anchors use real bid and ask values.
			width = ((bar.getOpenAsk() - bar.getOpenBid()) + (bar.getHighAsk() - bar.getHighBid()) + (bar.getLowAsk() - bar.getLowBid()) + (bar.getAskPrice() - bar.getBidPrice())) / 8;
		}
		if (width == 0) width = minTick;

		boolean rising = certain >= open;
		
		// Counts the price steps strictly between the anchors. Rising with open 100.5, low 100,
		// high 102, close 101.5 and step 0.5 gives 3 for the full range and 0 for each outer
		// segment.
		int totalPartialTicks = (int)((high - low) / minTick) - 1;
		if (totalPartialTicks < 0) totalPartialTicks = 0;
		int segment1 = (int)((rising ? open - low : high-open) / minTick) - 1;
		if (segment1 < 0) segment1 = 0;
		int segment2 = (int)((rising ? high - certain : certain - low) / minTick) - 1;
		if (segment2 < 0) segment2 = 0;
		
		int hSegment = totalPartialTicks;
		int oSegment = segment1;
		int lSegment = segment2;

		// The full-range sweep gets the budget first, and any remainder is split between the outer
		// segments, with the odd step going to the last one. Budget 10 and sweep 6 give 2 and 2.
		// Budget 7 and sweep 6 give 0 and 1.
		if (hSegment + oSegment + lSegment > avg)
		{
			// Limit the partial ticks to the volume based count
			if (hSegment >= avg)
			{
				lSegment = 0;
				oSegment = 0;
				hSegment = avg;
			}
			else
			{
				oSegment = (avg - hSegment) / 2;
				lSegment = avg - hSegment - oSegment;
			}
		}
	
		// For BID or ASK data, anchor prices are taken from midpoint values. The steps between
		// them use the selected type.
		float tval = isBidAsk ? bar.getOpen(BarData.MIDPOINT) : open;	
		list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getOpenBid() : instr.round(tval-width), validBidAsk ? bar.getOpenAsk() : instr.round(tval+width), 0));
		if (oSegment > 0 && segment1 > 0)
		{
			// segment1 / oSegment is integer division, so 9 steps over a budget of 4 gives a
			// stride of 2 min ticks.
			float incr = (int)Math.floor(segment1 / oSegment) * minTick;
			if (incr < minTick) incr = minTick;
			if (rising) 
			{
				tval = instr.round(open-incr);
				while(tval > low)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval-incr);
					// Each loop stops after 10000 ticks and prints a diagnostic to standard error.
					if (list.size() > 10000)
					{
						System.err.println("genTicks(1) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
			else
			{
				tval = instr.round(open+incr);
				while(tval < high)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval+incr);
					if (list.size() > 10000)
					{
						System.err.println("genTicks(2) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
		}

		if (rising)
		{
			tval = isBidAsk ? bar.getLow(BarData.MIDPOINT) : low;
			// The first extreme is added only when it differs from the open.
			if (tval != open)
				list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getLowBid() : instr.round(tval-width), validBidAsk ? bar.getLowAsk() : instr.round(tval+width), 0));
		}
		else
		{
			tval = isBidAsk ? bar.getHigh(BarData.MIDPOINT) : high;
			if (tval != open)
				list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getHighBid() : instr.round(tval-width), validBidAsk ? bar.getHighAsk() : instr.round(tval+width), 0));
		}
		
		if (hSegment > 0)
		{
			// Unlike the outer segments, this ratio uses float division before floor. With 5 inner
			// steps and a budget of 2, floor(2.5) gives a stride of 2 min ticks.
			float incr = (int)Math.floor((((high - low) / minTick) - 1) / hSegment) * minTick;
			if (incr < minTick) incr = minTick;
			if (rising)
			{
				tval = instr.round(low+incr);
				while(tval < high)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval+incr);
					if (list.size() > 10000)
					{
						System.err.println("genTicks(3) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
			else
			{
				tval = instr.round(high-incr);
				while(tval > low)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval-incr);
					if (list.size() > 10000)
					{
						System.err.println("genTicks(4) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
		}
		
		
		if (rising)
		{
			tval = isBidAsk ? bar.getHigh(BarData.MIDPOINT) : high;
			// The second extreme is added only when it differs from the close.
			if (tval != certain)
				list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getHighBid() : instr.round(tval-width), validBidAsk ? bar.getHighAsk() : instr.round(tval+width), 0));
		}
		else
		{
			tval = isBidAsk ? bar.getLow(BarData.MIDPOINT) : low;
			if (tval != certain)
				list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getLowBid() : instr.round(tval-width), validBidAsk ? bar.getLowAsk() : instr.round(tval+width), 0));
		}
		
		if (lSegment > 0 && segment2 > 0)
		{
			float incr = (int)Math.floor(segment2 / lSegment) * minTick;
			if (incr < minTick) incr = minTick;
			if (rising) 
			{
				tval = instr.round(high-incr);
				while(tval > certain)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval-incr);
					if (list.size() > 10000)
					{
						System.err.println("genTicks(5) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
			else
			{
				tval = instr.round(low+incr);
				while(tval < certain)
				{
					list.add(BarFactory.createRange(tval, 0, instr.round(tval-width), instr.round(tval+width), 0));
					tval = instr.round(tval+incr);
					if (list.size() > 10000)
					{
						System.err.println("genTicks(6) too many ticks: "+instr.getSymbol()+" step: "+incr+" mt: "+minTick+" minTick: "+instr.getMinTick());
						break;
					}
				}
			}
		}

		// The close tick is added unless all four prices are equal, so a flat bar yields only its
		// open tick. Its synthetic bid and ask sit half the usual width away.
		if (open != high || open != low || open != certain)
		{				
			tval = isBidAsk ? bar.getClose(BarData.MIDPOINT) : certain;
			list.add(BarFactory.createRange(tval, 0, validBidAsk ? bar.getBidPrice() : instr.round(tval-width/2), validBidAsk ? bar.getAskPrice() : instr.round(tval+width/2), 0));
		}

		return assignTickTimes(list, bar, ticker, rth, intraday);
	}

	/**
	 * Sets time, volume, ticker and ask-tick flag on ticks in list order and returns the same
	 * list. A single tick gets the whole volume and the earlier of now and the bar end.
	 */
	private static List<QuoteTick> assignTickTimes(List<QuoteTick> list, Bar2 bar, LiveTicker ticker, boolean rth, boolean intraday)
	{
		int size = list.size();
		if (size == 0) return list;
		
		long now = AccountService.getNow();
		
		float volume = bar.getVolumeAsFloat();
		if (size == 1)
		{
			QuoteTick t = list.get(0);
			t.setVolume(volume);
			t.setTime(Math.min(now, bar.getEndTime()));
			t.setTicker(ticker);
			return list;
		}

		// Spreads the ticks evenly over the bar, first at the start and last at the end. A 60000
		// ms bar with 5 ticks gives 15000 ms steps.
		int MS_PER_TICK = (int)(bar.getBarSize().getSizeMillis() / (size-1));
		long time = bar.getStartTime();
		long endTime = bar.getEndTime();

		MWInstrument instr = ticker.getInstrument();
		// Day-or-longer bars spread their ticks over a trading day. A start within 12 hours after
		// local midnight, but not at midnight, uses the day of start plus 4 hours. Otherwise the
		// day of start plus 10 hours is used if it begins before the bar ends.
		if (!intraday)
		{
			// Spread the ticks over the trading day
			long dayStart = CommonUtil.getMidnight(time, instr.resolveTimeZone());
			if ((time - dayStart) <= 43200000L && time != dayStart)
			{
				time = instr.getStartOfDay(time+14400000L, rth);
				endTime = instr.getEndOfDay(time+14400000L, rth);
			}
			else
			{
				long testTime = instr.getStartOfDay(time+36000000L, rth);
				if (testTime < endTime) time = testTime;
				endTime = instr.getEndOfDay(time+14400000L, rth);
			}
			MS_PER_TICK = (int)Math.floor((endTime-time)/(size-1));
		}
		
		// Capping the end at now keeps ticks out of the future. The midpoint decides which way an
		// out-of-hours tick is moved.
		if (endTime > now) endTime = now;
		long startTime = time;
		long interval = time + (endTime-time)/2;

		TradingTimes tt = instr.getTradingTimes(time, rth);
		
		// Non-crypto volume is split as whole units, with the remainder going one each to the
		// first ticks. A volume of 10 over 4 ticks gives 3, 3, 2, 2. Crypto keeps the fractional
		// average.
		float avg = volume / size;
		int remainder = 0;
		if (!instr.isCrypto())
		{
			avg = (int)avg;
			remainder = (int)volume % size;
		}
		float vol = avg + 1;
		QuoteTick prev = null;
		for (int i = 0; i < size; i++)
		{
			QuoteTick t = list.get(i);
			if (prev != null)
				t.setAskTick(t.getPrice() > prev.getPrice());
			t.setTicker(ticker);
			t.setVolume(i < remainder ? vol : avg);
			
			// Guarantee that each tick is during trading
			if (time >= endTime) time = endTime-1;
			if (tt != null)
			{
				int s = tt.checkBounds(time);
				if (s == 1)
				{
					tt = tt.rollover(time);
					s = tt.checkBounds(time);
				}
				// An out-of-hours tick before the midpoint moves forward minute by minute, and a
				// later one moves back. If no trading minute lies inside the bar's bounds, the
				// tick's time is not set in this loop.
				if (s != 0) 
				{
					// Move to the nearest minute inside trading hours
					if (time < interval)
					{
						long newTime = time + 60000L;
						while(newTime < endTime && !tt.isInsideTradingHours(newTime)) newTime += 60000L;
						if (newTime < endTime) t.setTime(newTime);
					}
					else
					{
						long newTime = time - 60000L;
						while(newTime > startTime && !tt.isInsideTradingHours(newTime)) newTime -= 60000L;
						if (newTime > startTime) t.setTime(newTime);
					}
				}
				else
					t.setTime(time);
			}
			else	t.setTime(time);
			
			// The next tick's time advances from the planned schedule, not from any moved time.
			time += MS_PER_TICK;
			prev = t;
		}

		return list;
	}


	/**
	 * Combines dependency bars into bars of the given size. An index is driven by the first
	 * dependency's bars, and each other dependency is matched by the bar that contains the driving
	 * bar's midpoint. Its prices are added for SUM or multiplied for MULTIPLY, and its volume is
	 * always added. Spread and ratio use the first two dependencies. Results are inverted, scaled,
	 * rounded, given recomputed high and low, and then used to fill missing ticker values.
	 */
	private static List<Bar2> buildCustomBars(MWInstrument instr, BarSize size, boolean rth, Map<String, List<Bar2>> dataMap)
	{
		List<Dependency> deps = instr.getDependencies();
		List<Bar2> bars = new ArrayList<Bar2>();
		if (instr.getCustomType() == CustomInstrumentType.INDEX)
		{
			Dependency dep = deps.get(0);
			List<Bar2> mainBars = dataMap.get(dep.instr.getKey());
			if (CommonUtil.isEmpty(mainBars)) return bars;
			for (Bar2 bar : mainBars)
			{
				float open = dep.adjust(bar.getOpen());
				float high = dep.adjust(bar.getHigh());
				float low = dep.adjust(bar.getLow());
				float close = dep.adjust(bar.getClose());
				float volume = bar.getVolume();
				boolean missingData = false;
				for (int i = 1; i < deps.size(); i++)
				{
					Dependency dep2 = deps.get(i);
					List<Bar2> data2 = dataMap.get(dep2.instr.getKey());
					// A driving bar from 10:00 to 10:05 is matched at 10:02:30.
					int idx = TimeFormat.findBarIndex(data2, bar.getStartTime() + (bar.getEndTime() - bar.getStartTime()) / 2);
					if (idx < 0 || idx >= data2.size())
					{
						missingData = true;
						break;
					}
					Bar2 bar2 = data2.get(idx);
					if (instr.getCustomOperation() == CustomOperation.SUM)
					{
						open += dep2.adjust(bar2.getOpen());
						high += dep2.adjust(bar2.getHigh());
						low += dep2.adjust(bar2.getLow());
						close += dep2.adjust(bar2.getClose());
					}
					if (instr.getCustomOperation() == CustomOperation.MULTIPLY)
					{
						open *= dep2.adjust(bar2.getOpen());
						high *= dep2.adjust(bar2.getHigh());
						low *= dep2.adjust(bar2.getLow());
						close *= dep2.adjust(bar2.getClose());
					}
					volume += bar2.getVolume();
				}

				// A bar with any dependency missing at that time is dropped.
				if (missingData) continue;

				if (instr.isCustomInverted())
				{
					open = 1 / open;
					high = 1 / high;
					low = 1 / low;
					close = 1 / close;
				}
				if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0)
				{
					open *= instr.getCustomMultiplier();
					high *= instr.getCustomMultiplier();
					low *= instr.getCustomMultiplier();
					close *= instr.getCustomMultiplier();
				}
				open = instr.round(open);
				high = instr.round(high);
				low = instr.round(low);
				close = instr.round(close);
				// Inversion or subtraction can reorder prices. Inverting a high of 2 and a low of
				// 1 gives 0.5 and 1, so high and low are taken again as the max and min of all
				// four.
				high = CommonUtil.maxOf(open, high, low, close);
				low = CommonUtil.minOf(open, high, low, close);
				bars.add(TimeFormat.createBar(size, bar.getStartTime(), open, high, low, close, volume));
			}
			applyTickerFallback(bars, instr, rth);
			return bars;
		}
		else
		{
			// With fewer than two dependencies there is no spread or ratio, and an empty list is
			// returned.
			if (deps.size() < 2) return bars;
			Dependency dep1 = deps.get(0);
			Dependency dep2 = deps.get(1);
			List<Bar2> data1 = dataMap.get(dep1.instr.getKey());
			List<Bar2> data2 = dataMap.get(dep2.instr.getKey());
			if (CommonUtil.isEmpty(data1) || CommonUtil.isEmpty(data2)) return bars;
			for (Bar2 bar : data1)
			{
				int idx = TimeFormat.findBarIndex(data2, bar.getStartTime() + (bar.getEndTime() - bar.getStartTime()) / 2);
				if (idx < 0 || idx >= data2.size()) continue;
				Bar2 bar2 = data2.get(idx);
				float open = 0, high = 0, low = 0, close = 0;
				if (instr.getCustomType() == CustomInstrumentType.SPREAD)
				{
					open = spreadValue(bar.getOpen(), dep1, bar2.getOpen(), dep2);
					high = spreadValue(bar.getHigh(), dep1, bar2.getHigh(), dep2);
					low = spreadValue(bar.getLow(), dep1, bar2.getLow(), dep2);
					close = spreadValue(bar.getClose(), dep1, bar2.getClose(), dep2);
				}
				else if (instr.getCustomType() == CustomInstrumentType.RATIO)
				{
					open = ratioValue(bar.getOpen(), dep1, bar2.getOpen(), dep2);
					high = ratioValue(bar.getHigh(), dep1, bar2.getHigh(), dep2);
					low = ratioValue(bar.getLow(), dep1, bar2.getLow(), dep2);
					close = ratioValue(bar.getClose(), dep1, bar2.getClose(), dep2);
				}
				if (instr.isCustomInverted())
				{
					open = 1 / open;
					high = 1 / high;
					low = 1 / low;
					close = 1 / close;
				}
				if (instr.getCustomMultiplier() != 1 && instr.getCustomMultiplier() != 0)
				{
					open *= instr.getCustomMultiplier();
					high *= instr.getCustomMultiplier();
					low *= instr.getCustomMultiplier();
					close *= instr.getCustomMultiplier();
				}

				open = instr.round(open);
				high = instr.round(high);
				low = instr.round(low);
				close = instr.round(close);
				high = CommonUtil.maxOf(open, high, low, close);
				low = CommonUtil.minOf(open, high, low, close);

				// The combined volume is the sum of both bars' volumes.
				bars.add(TimeFormat.createBar(size, bar.getStartTime(), open, high, low, close, bar.getVolume() + bar2.getVolume()));
			}
			applyTickerFallback(bars, instr, rth);
			return bars;
		}
	}
	
	/**
	 * Adjusted first minus adjusted second. 105 and 100 give 5.
	 */
	private static float spreadValue(float v1, Dependency dep1, float v2, Dependency dep2)
	{
		return dep1.adjust(v1) - dep2.adjust(v2);
	}
	
	/**
	 * Adjusted first divided by adjusted second. 105 and 100 give 1.05.
	 */
	private static float ratioValue(float v1, Dependency dep1, float v2, Dependency dep2)
	{
		return (dep1.adjust(v1) / dep2.adjust(v2));
	}
	
	/**
	 * Turns known error codes into a title and message. Codes not listed, and exceptions that are
	 * not MWException, show an unexpected-error title. An E_NO_DATA error also logs a stack trace.
	 */
	private static void reportLoadError(DataFeed feed, Exception ex)
	{
		String msg = null, title = null;
		if (ex instanceof MWException)
		{
			MWException charts = (MWException)ex;
			if (charts.isError(ErrorCodes.E_IB_PACING_VIOLATION))
			{
				msg = Messages.get("MSG_PACING_VIOLATION");
				title = Messages.get("TITLE_PACING_VIOLATION");
			}
			else if (charts.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION))
			{
				msg = Messages.get("MSG_PERMISSION_DENIED");
				title = Messages.get("TITLE_PERMISSION_DENIED");
			}
			else if (charts.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED))
			{
				title = Messages.get("TITLE_NOT_SUPPORTED");
				msg = ex.getMessage();
			}
			else if (charts.isError(ErrorCodes.E_NO_DATA))
			{
				CommonUtil.logStackTrace();
				title = Messages.get("TITLE_NO_DATA");
				msg = ex.getMessage();
			}
			else if (charts.isError(ErrorCodes.E_INVALID_SYMBOL))
			{
				title = Messages.get("TITLE_INVALID_SYMBOL");
				msg = ex.getMessage();
			}
			else if (charts.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED))
			{
				title = Messages.get("TITLE_SYMBOL_NOT_AUTHORIZED");
				msg = ex.getMessage();
			}
			else
			{
				title = Messages.get("TITLE_UNEXPECTED_ERROR");
				msg = charts.getMessage();
			}
		}
		else
		{
			title = Messages.get("TITLE_UNEXPECTED_ERROR");
			msg = ex.getMessage();
		}
		// The dialog appears only with a message, when not offline, and when a feed is present.
		if (msg != null && !AccountService.isOffline())
		if (feed != null) feed.showError(title, msg);
	}

	private static boolean isLoading(String dataKey)
	{
		// The identity test works because setLoading stores only the Boolean.TRUE and
		// Boolean.FALSE constants. An unknown key reads as not loading.
		synchronized (loadingFlags) { return loadingFlags.get(dataKey) == Boolean.TRUE; }
	}

	private static void setLoading(String dataKey, boolean flag)
	{
		synchronized (loadingFlags) { loadingFlags.put(dataKey, flag ? Boolean.TRUE : Boolean.FALSE); }
	}

	
	// Fills in missing ticker values from the most recent bars
	private static void applyTickerFallback(List<Bar2> bars, MWInstrument instr, boolean rth)
	{
		if (CommonUtil.isEmpty(bars)) return;
		Bar2 bar = bars.get(bars.size()-1);
		// Nothing is done when the last bar started more than 72 hours ago.
		if (bar.getStartTime() < AccountService.getNow() - 259200000L) return;

		LiveTicker ticker = LiveTicker.get(instr);
		// The last price, or bid and ask, is filled only when the last bar is no older than the
		// ticker's last timestamp and the ticker's value is invalid. Bid and ask need a Bar3.
		if (bar.getStartTime() >= ticker.getLastTimestamp())
		{
			float last = bar.getClose();
			if (!instr.isValueValid(last))
				last = bar.getFallbackClose();

			if (instr.isValueValid(last))
			{
				if (AccountService.isLastPriceInstrument(instr))	
				{
					if (!instr.isValueValid(ticker.getLastPrice())) ticker.update(TickType.LAST_PRICE, last);
				}
				else if (AccountService.isBidAskInstrument(instr))
				{
					if (bar instanceof Bar3)
					{
						Bar3 q = (Bar3)bar;
						if (!instr.isValueValid(ticker.getBidPrice()) || !instr.isValueValid(ticker.getAskPrice()))
						{
							ticker.update(TickType.ASK_PRICE, q.getAskPrice());
							ticker.update(TickType.BID_PRICE, q.getBidPrice());
						}
					}
				}
			}
		}

		// Stocks and futures update session statistics only for regular-hours data, and only when
		// open, close, high or low is invalid.
		if ((instr.isStock() || instr.isFuture()) && !rth) return;
		boolean updOpen = !instr.isValueValid(ticker.getOpen());
		boolean updClose = !instr.isValueValid(ticker.getClose());
		boolean updHL = !instr.isValueValid(ticker.getHigh()) || !instr.isValueValid(ticker.getLow());
		
		if (!updOpen && !updClose && !updHL) return;
		long dayStart = instr.getStartOfDay(AccountService.getNow(), true);
		Figure2 prevBar = null;
		float high = -Float.MAX_VALUE, low = Float.MAX_VALUE;
		
		// The last bar must start in today's regular session, which is measured from the day start
		// for now.
		if (bar.getStartTime() < dayStart) return;
		for (Figure2 b : bars)
		{
			if (b.getStartTime() >= dayStart)
			{
				if (updOpen)
				{
					float o = b.getOpen();
					// An open of 0 or -1 is replaced by the midpoint of the open bid and ask.
					if (o == 0 || o == -1)
						o = (b.getOpenBid() + b.getOpenAsk()) / 2;
					ticker.update(TickType.OPEN, o);
					updOpen = false;
				}
				if (updHL)
				{
					// High and low come from bar high and low, from the close, or from ask/bid
					// midpoints, whichever is valid first.
					if (instr.isValueValid(b.getHigh()))
					{
						if (b.getHigh() > high) high = b.getHigh();
						if (b.getLow() < low) low = b.getLow();
					}
					else if (instr.isValueValid(b.getClose()))
					{
						if (b.getClose() > high) high = b.getClose();
						if (b.getClose() < low) low = b.getClose();
					}
					else if (instr.isValueValid(b.getHighAsk()))
					{
						float bHigh = (b.getHighAsk() + b.getHighBid()) / 2;
						float bLow = (b.getLowAsk() + b.getLowBid()) / 2;
						if (bHigh > high) high = bHigh;
						if (bLow < low) low = bLow;
					}
				}
				// Only the first bar of today has a previous bar before dayStart. The close is
				// therefore taken once, from that earlier bar, if it started within 7 days.
				if (updClose && prevBar != null && prevBar.getStartTime() < dayStart
						&& dayStart - prevBar.getStartTime() < 604800000L)
				{
					float c = prevBar.getClose();
					if (c == 0 || c == -1)
						c = (prevBar.getBidPrice() + prevBar.getAskPrice()) / 2;
					if (c != 0)
						ticker.update(TickType.CLOSE, c);
				}
			}
			prevBar = b;
		}
		if (updHL)
		{
			// Each extreme is published only when valid. The starting values of plus and minus
			// Float.MAX_VALUE stay in place when no bar gave one.
			if (instr.isValueValid(high)) ticker.update(TickType.HIGH, high);
			if (instr.isValueValid(low)) ticker.update(TickType.LOW, low);
		}
	}
}
