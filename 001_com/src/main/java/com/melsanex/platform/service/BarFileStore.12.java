package com.melsanex.platform.service;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums$BackAdjustMethod;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours$TradingTimes;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.DataService;
import tick.BarData;
import gfx.tick.MarketTick;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongPredicate;

public class BarFileStore {
	static int FILE_MAGIC_1 = 847362966;
	static int FILE_MAGIC_2 = 847362967;
	private static int FILE_MAGIC_3 = 847362968;
	private static InstrumentListener instrumentListener = new InstrumentKeyListener();
	final static short ASK_SIZE_FIELD_ID = 9;
	final static short DEFAULT_STEP = 4;
	private static final String ICEBERGS_FILE = "icebergs.dat";

	/**
	 * A null series from the data service becomes a TIMEOUT error. Outside trading hours the
	 * service is not called and an empty result is returned.
	 */
	private static BarHistoryResult getBarsOrTimeout(DataService ds, DataRequest req, long start, long end) {
		MWInstrument ins = req.getInstrument2();
		if (ins.isInsideTradingHours(start, end, false)) {
			BarHistoryResult res = ds.getBarSeries(req, start, end);
			if (res == null)
				res = new BarHistoryResult("TIMEOUT", "Timeout");
			return res;
		}
		else {
			CommonUtils.log.info("HistData::getBars() request is not inside trading hours: " + ins.getKey() + " " + CommonUtils.format(start, CommonUtils.LOG_FORMAT) + " - " + CommonUtils.format(end, CommonUtils.LOG_FORMAT));
			return new BarHistoryResult();
		}
	}

	public static void forEachTimeSeries(DataRequest request, long startTime, long endTime, TickOperation op) {
		// First see if any adjustments need to happen
		MWInstrument inst = request.getResolvedInstrument();
		if (!supportsRollMethod(request)) {
			forEachTimeSeriesRange(request, startTime, endTime, op);
			return;
		}

		List<RollDate> dates = ContractSeriesUtil.getRollDates(inst, request, startTime);
		if (!CommonUtils.isEmpty(dates) && dates.get(0).getDate() >= startTime) { // we have roll dates and some data that needs back-adjustment
			MWInstrument first = (inst.isCustomContinuous() ? inst.getActiveContract() : inst), target = first;
			Enums$ServiceType srcType = target.getSourceType();
			int skipContractsBack = 0;

			List<MWInstrument> contracts = SymbolUtil.getMatchingInstruments(inst, srcType);
			if (!CommonUtils.isEmpty(contracts)) {
				// Find the earliest expiring contract whose roll date is still ahead of the server time
				target = first;
				for(RollDate rd : dates) {
					if (rd.getDate() > AccountService.getServerTime() && (target == null || target.getExpiryTime() > rd.getInstrument().getExpiryTime()) &&
							!isSameSeries(target, rd.getInstrument()))
						target = rd.getInstrument();
				}

				// When target differs from first, skipContractsBack becomes the number of listed
				// contracts from target (inclusive) up to first (exclusive). For example, with
				// contracts [A,B,C,D], target B and first D, contracts2 is [B,C,D] and the count
				// is 2. If first never follows target, the count runs to the end of the list.
				if (!CommonUtils.isEqual(target.getSymbol(), first.getSymbol()) && !isSameSeries(target, first)) {
					List<MWInstrument> contracts2 = new ArrayList<>(contracts);
					for(MWInstrument contract : contracts) { // walk through the list until we find target
						if (CommonUtils.isEqual(contract.getSymbol(), target.getSymbol())) break;
						contracts2.remove(contract);
					}
					for(MWInstrument contract : contracts2) {
						if (CommonUtils.isEqual(contract.getSymbol(), first.getSymbol()))
							break;
						skipContractsBack++;				
					}
				}
			}

			Enums$BackAdjustMethod adjMethod = request.getAdjustMethod2();
			if (adjMethod == null)
				adjMethod = (Enums$BackAdjustMethod) AppConfig.getHistDataSettings().get("adjustMethod");
			if (adjMethod == null)
				adjMethod = Enums$BackAdjustMethod.NONE;

			TickOperationBase theOp = switch (adjMethod) {
				case DIFFERENCE, CUM_DIFF -> new OffsetTickOperation(op, inst);
				case RATIO -> new FigureHandle(op, inst);
				default -> new PassThroughTickOperation(op, inst);
			};

			String tradingHoursID = null;		// Trading hours applied to each contract series
			if (request.getTradingHours() != null)
				tradingHoursID = request.getTradingHours().getName();
			long historyStart = startTime, finalEndTime = endTime;
			MWInstrument timeSeries = null;
			boolean useCumDiff = (adjMethod == Enums$BackAdjustMethod.CUM_DIFF);
			// Entries are visited from the last index to the first, and historyStart moves to each
			// handled roll date. A roll date not after historyStart is skipped.
			for(int i=dates.size()-1; i >= 0; i--) {
				RollDate rd = dates.get(i);
				if (rd.getDate() > historyStart) { // rollover date with relevant data
					if (request.isCancelled())	break;

					// If we have a custom continuous contract, then find the physical series for this time period
					timeSeries = rd.getInstrument();
					// Each roll period reads the contract skipContractsBack steps later in time
					// than the roll date's own instrument. If no next contract exists, the period
					// falls back to that instrument.
					for(int skipCnt = 0; skipCnt < skipContractsBack; skipCnt++) {
						timeSeries = SymbolUtil.getNextContract2(timeSeries, true); // the next contract series in time
						if (timeSeries == null) {
							CommonUtils.log.warning("HistData::forEachTS() not able to get next contract: " + rd.getInstrument());
							timeSeries = rd.getInstrument();
							break;
						}
						// If the source type differs, use the contract that expires within 14 days of this one
						if (timeSeries.getSourceType() != srcType && !timeSeries.isExpired()) {
							for (MWInstrument contract : contracts) {
								if (Math.abs(contract.getExpiryTime() - timeSeries.getExpiryTime()) <= 14*24*3600000) {
									timeSeries = contract;
									break;
								}
							}
						}
					}

					if (tradingHoursID != null)
						timeSeries.setTradingHoursID(tradingHoursID);

					float offset = rd.getDiff();
					// CUM_DIFF adds the diffs of every entry with a lower index to this one. For
					// example, diffs [0.5, 1.0, 2.0] at i=2 give an offset of 3.5.
					if (useCumDiff) {
						// loop backwards accumulating all the diffs before this one
						for(int k=i-1; k >= 0; k--) {
							RollDate rd2 = dates.get(k);
							offset += rd2.getDiff();
						}
					}
					theOp.setOffset(offset);
					theOp.setScale(rd.getRatio());

					// figure out the end time for the time series adjustments
					long subsetEnd = ((rd.getDate() < endTime) ? rd.getDate() : endTime);

					// don't adjust last series back
					if (isSameSeries(timeSeries, first)) {
						subsetEnd = finalEndTime;
						theOp.setOffset(0);
						theOp.setScale(0);
						timeSeries = first;
					}
					DataRequest subRequest = new DataRequest(request.getData(), timeSeries, 0, request.isRegularHours(), (timeSeries != first && !AccountService.isContinuousOnly(timeSeries)));
					subRequest = chainRequest(subRequest, request);
					forEachTimeSeriesRange(subRequest, historyStart, subsetEnd, theOp);
					historyStart = rd.getDate();

					// If the last delivered tick is earlier than the roll date, the next series
					// resumes from that tick rather than from the roll date.
					if (theOp.lastTick != null && theOp.lastTick.getTime() < historyStart)
						historyStart = theOp.lastTick.getTime();
					// Stop once history reaches the final end time, or when the final end lies
					// more than 5 days before this roll date.
					if (historyStart >= finalEndTime || finalEndTime < rd.getDate() - 5*24*3600000) return;
				}
			}

			// Whatever lies after the last handled roll goes to the caller's op with no
			// adjustment.
			if (timeSeries != first && !request.isCancelled()) {
				DataRequest subRequest = new DataRequest(request.getData(), first, 0, request.isRegularHours(), false);
				subRequest = chainRequest(subRequest, request);
				forEachTimeSeriesRange(subRequest, historyStart, finalEndTime, op);
			}
		}
		else // no dates, just pass the data to the op
			forEachTimeSeriesRange(request, startTime, endTime, op);
	}

	// Links the sub-request to its parent request
	private static DataRequest chainRequest(DataRequest request, DataRequest parent) {
		request.setTradingHours(request.getTradingHours());
		request.setParent(parent);
		return request;
	}

	private static void forEachTimeSeriesRange(DataRequest request, long startTime, long endTime, TickOperation op) {
		long ts = System.currentTimeMillis();
		final MWInstrument ins = request.getResolvedInstrument();
		final TradingHours tradingHours = request.getTradingHours();
		final MWInstrument inst = (ins.isCustomContinuous() ? ins.getActiveContract() : ins);
		if(startTime == endTime)
			return;

		// A reversed range is logged and swapped. An equal range has already returned with no
		// data.
		if (startTime >= endTime) {
			CommonUtils.log.warning("HistData::_forEachTS() start > end " + inst.getKey() + " " + CommonUtils.toTimeString(startTime) + " " + CommonUtils.toTimeString(endTime));
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		// Long.MIN_VALUE means reading from the earliest time known for the instrument.
		if (startTime == Long.MIN_VALUE)
			startTime = getEarliestTime(inst, 0, request.isRegularHours());

		// If we have tick data, then we only need to go further back at most to the end of the tick data
		long tickDataEnd = getTickDataEnd(inst);
		// -1 means no tick data. If the tick data already reaches endTime there is nothing to
		// read; otherwise reading starts where it ends.
		if (tickDataEnd != -1) {
			if (tickDataEnd >= endTime) return;
			if (tickDataEnd > startTime) startTime = tickDataEnd;
		}

		TickFileStore archive = null;
		TickPrefetcher prefetcher = null;
		long startHour=0, endHour=0, firstTime = 0;
		Object lock = null;
		try {
			// Loads for the same instrument cache key are serialized on this lock.
			lock = getCacheKey(inst, 0, false);
			synchronized (lock) {
				if(request.isCancelled())
					return;

				Backfill.loadBackFill2(request);

				// The hour range is widened outward. For example, 10:20 to 12:05 becomes 10:00 to
				// 13:00, so hours 10, 11 and 12 are visited.
				startHour = CommonUtils.getHourStart(startTime);
				endHour = CommonUtils.getHourStart(endTime);
				if (endHour < endTime) endHour += 60*60*1000;
				DataService ds = AccountService.getDataService(inst);
				boolean connected = (ds != null && ds.isConnected2());
				File dir = getDataDir2(inst);
				markUpdated(inst);
				archive = new TickFileStore(dir);
				int numDataFiles = countTickData(archive, dir, startHour, endHour);
				if(!connected && numDataFiles <= 0) {
					return;
				}

				// 31557600000 ms is 365.25 days, so an end time more than a year past server time
				// triggers a clock check.
				if (endTime > AccountService.getServerTime() + 31557600000L)
					CommonUtils.checkClock();
				TradingHours$TradingTimes tt = (tradingHours == null ? null : tradingHours.getTradingTimes(startTime, request.isRegularHours()));
				long gapStartHour=startHour;
				boolean gap = false;
				int numPendingFiles=0;
				firstTime = 0;
				MarketTick lastTick = null;
				
				LiveTicker helper = LiveTicker.get(inst);
				DualPane dualOp = new DualPane(op);
				boolean rth = request.isRegularHours();
				// Spans over 3 days activate the request at once; shorter ones activate after
				// running for 1 second.
				if (endTime - startTime > 3 * 24 * 60 * 60 * 1000L)
					request.activate();
				// An hour passes if its start, its last millisecond or its half-past point falls
				// inside trading hours. Every hour passes when rth is off or there are no trading
				// hours.
				LongPredicate hourInsideTH = (l) -> !rth || tradingHours == null || tradingHours.isInsideTradingHours(l, rth) ||
					tradingHours.isInsideTradingHours(l + 60*60*1000L-1, rth) || tradingHours.isInsideTradingHours(l + 30*60*1000L, rth);

				// Prefetch the file headers when archives are available
				if (archive.hasArchives())
					prefetcher = new TickPrefetcher(dir, startHour, endHour, hourInsideTH);

				// Walk through the tick files in hour increments
				headerLoop:
				for(long hour=startHour; hour < endHour; hour += 60*60*1000L) {
					if(request.isCancelled())
						break headerLoop;
					if(System.currentTimeMillis() - ts > 1000) 			// Long running request
						request.activate();
					if (!hourInsideTH.test(hour)) continue;

					TickFileReader tfr = loadHeaderCached(prefetcher, archive, hour);

					// Once loadTicks receives the reader, dispatched is set; otherwise the finally
					// block must close the input and release the buffer itself.
					boolean dispatched = false;
					try {
						if (tfr.pending) {
							numPendingFiles++;		// Used to determine if we've loaded all header data while disconnected

							if (tfr.reset) {
								if (gap && connected) {
									tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, hour, startTime, endTime);
									gap = false;
								}

								dispatched = true;
								BlockLoadResult blockRes = loadTicks(request, helper, dualOp, tt, startTime, endTime, lastTick, tfr);
								lastTick = blockRes.lastTick;
								tt = blockRes.times;
								if (firstTime == 0 && blockRes.firstTime != 0)
									firstTime = blockRes.firstTime;
							}
							else if (tfr.hasAsk) {
								if (gap && connected) {
									tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, hour, startTime, endTime);
								}
								dispatched = true;
								BlockLoadResult blockRes = loadTicks(request, helper, dualOp, tt, startTime, endTime, lastTick, tfr);
								lastTick = blockRes.lastTick;
								tt = blockRes.times;
								if (firstTime == 0 && blockRes.firstTime != 0)
									firstTime = blockRes.firstTime;

								// A gap starts in the hour after this file's data
								gap = true;
								// One second is added before flooring, so the gap opens at the
								// hour after the file's last sequence time.
								gapStartHour = CommonUtils.floorToHour(tfr.sequence + 1000);
							}
							else if (!gap) {
								gap = true;
								gapStartHour = hour;
							}
						}
						else if (!gap && !archive.hasArchive(hour)) {
							gap = true;
							gapStartHour = hour;
						}
					}
					finally {
						if (!dispatched) {
							CommonUtils.close((Closeable) tfr.input);
							releaseBuffer(tfr);
						}
					}

					// When disconnected and we have loaded all the tick data, we can just quit
					if (!connected && numPendingFiles >= numDataFiles) {
						break headerLoop;
					}
				} // end of header loop

				// Without a connection, gaps are not filled and the earliest time and history
				// limit stay unchanged.
				if (request.isCancelled() || !connected) return;

				if (gap) {
					tt = fillTickGap2(dualOp, helper, tt, request, gapStartHour, endHour, startTime, endTime);		// Fill to the end, even if we didn't hit a new tick at the end of the file
				}

				if (request.isCancelled()) return;		// May have been cancelled during the gap fill

				long limit = getEarliestTime(inst, 0, false);
				if (firstTime != 0 && (limit == -1 || firstTime < limit)) {
					limit = firstTime;
					updateEarliestTime(inst, 0, limit, false);
				}

				// The history limit is recorded only when the earliest data starts more than 7
				// days after the requested start.
				if (limit != -1 && limit-startTime > 7*24*60*60*1000L) {
					setHistoryLimit2(inst, 0, limit, false);
				}
			}
		}
		finally {
			CommonUtils.close(prefetcher);
			CommonUtils.close(archive);
			long elapsed = System.currentTimeMillis()-ts;
			if (elapsed > 1000)		// Log long running queries
				CommonUtils.log.info("HistData::_forEachTS() " + inst.getKey() + " start: " + CommonUtils.toLogString(startTime) + " end: " + CommonUtils.toLogString(endTime) + " rth: " + request.isRegularHours() + " elapsed: " + elapsed + "ms");
			// This runs on every exit, including the early returns inside the lock.
			request.deactivate();
		}
	}

	private static BarLoadResult getBars4(DataRequest request, long startTime, long endTime, long minBarTime, long maxBarTime, BarOperation barOp) {
		MWInstrument ins = request.getResolvedInstrument();
		int interval = request.getAdjustedInterval();
		long now = AccountService.getServerTime();
		// The end time is clamped to one minute past server time.
		if (endTime > now) endTime = now+60000;						// One minute fudge
		if (interval == 24*60) minBarTime -= 8*60*60*1000;				// Day bars: shift the minimum bar time back 8 hours
		startTime = TradingHours.calculateStartTime(ins, ins.getTradingHours(), BarSize.getBarSize(interval), startTime, false);
		if (!isInsideTradingHours2(ins, startTime, endTime))
			return null;

		// Day bar request is too soon for the daily based on the server time
		if (now - startTime < 60*1000L*interval)
			return null;

		// For recent one minute requests, use the live minute bars when they cover the start time
		if (interval == 1 && now-startTime < 15*60*1000) {
			List<Bar> bars = LiveTicker.get(ins).getMinuteBars(now-15*60*1000);
			if (!CommonUtils.isEmpty(bars) && startTime >= bars.get(0).getStartTime()) {
				for(Bar bar : bars) {
					if (bar.getStartTime() >= minBarTime && bar.getStartTime() < maxBarTime)
						barOp.onBar(bar);
				}
				return null;
			}
		}

		// If this instrument is expiring and our request is after the expiration date, don't request historical data
		if (ins.hasExpiryDate() && startTime > ins.getExpiryTime())
			return null;
		
		BarHistoryResult res = getHistoricalData2(request, startTime, endTime);
		List<BarData> bars = res.getBars();
		CommonUtils.sort(bars);
		// Drop trailing bars that have not completed yet
		long now2 = AccountService.getServerTime();
		// Incomplete bars are removed from the tail only, stopping at the first completed bar.
		for(int i=bars.size()-1; i >= 0; i--) {
			BarData bar = bars.get(i);
			if (interval == 24*60) {
				// A day bar's end of day is taken from its start time, or from start plus 12 hours
				// when its start is not after the start of the day of its end time.
				long endOfDay = ins.getEndOfDay(bar.getStartTime() > CommonUtils.getStartOfDay(bar.getEndTime(), ins.resolveTimeZone()) ? bar.getStartTime() : bar.getStartTime()+12*60*60*1000, request.isRegularHours());
				if (endOfDay > now2)
					bars.remove(i);
				else
					break;
			}
			else {
				if (bar.getEndTime() > now2)
					bars.remove(i);
				else
					break;
			}
		}
		for(BarData bar : bars) {
			if (bar.getStartTime() >= minBarTime && bar.getStartTime() < maxBarTime)
				barOp.onBar(bar);
		}
		if (request.isCancelled()) return null;
		if (res.isError())
			return new BarLoadResult(res.getCode(), res.getMessage());
		if (!CommonUtils.isEmpty(bars) && bars.get(0).getStartTime() < startTime)	// Use the earliest bar's start time if it is earlier
			startTime = bars.get(0).getStartTime();

		// Write the bars to the data files interval by interval
		if (interval > 0) {
			MWInstrument inst = (ins.isCustomContinuous() ? ins.getActiveContract() : ins);
			long nextHour = getIntervalEnd(interval, endTime);
			File dir = getDataDir2(inst);
			long start = startTime;
			// Bars are written one interval at a time until the interval that contains endTime is
			// done.
			while (start < nextHour) {
				writeBars(inst, bars, dir, interval, start, endTime, false, request.isRegularHours());
				start = getIntervalEnd(interval, start);
			}
		}
		return null;		// no error
	}

}
