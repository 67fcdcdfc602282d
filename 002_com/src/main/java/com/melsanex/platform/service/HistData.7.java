package com.melsanex.platform.service;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class HistData {
  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;
  private static int FILE_FORMAT_VERSION = 382737892;

  private static FileCacheLock cacheLock = new FileCacheLock();
  final static short COLUMN_VOLUME = 9;

  private static StringPair getData2(InstrumentRequest request, long minTime, long maxTime, boolean rth, BarOperation onBar) {
    long start = System.currentTimeMillis();
    int period = request.getAdjustedInterval();
    MWInstrument instr = request.getEffectiveInstrument();
    MWInstrument lcInstr = instr;
    if (instr.isCustomContinuous()) {
      lcInstr = instr.getActiveContract();
      lcInstr.setUseContinuousData(false);
    }
    int bs = request.getBarInterval();

    if (minTime == 0 || minTime == Long.MIN_VALUE) {
      minTime = findEarliestTime(lcInstr, period, rth);
      if (minTime == -1) return null;
    }
    // Empty or reversed ranges return null.
    if (minTime >= maxTime) return null;

    final long minT = minTime;
    final long maxT = maxTime;
    TradingHours tradingHours = request.getTradingHours();
    boolean applyTradingHoursFilter = period < 1440 && tradingHours != null && tradingHours.isFilterEnabled();

    boolean recalc = period != bs;

    BarAggregator aggregator = new BarAggregator(recalc, minT, maxT, applyTradingHoursFilter, instr, rth, onBar);

    // Align the start time with the bar start time
    if (bs <= 30) minTime = Util.roundHour(minTime);
    else if (bs <= 120) minTime = Util.getMidnight(minTime, instr.resolveTimeZone());

    // When the end time falls within one bar of now, it is moved up to now so the bar in progress
    // is included.
    if (ServiceManager.getCurrentTime() - maxTime < bs * 60000L)
      maxTime = ServiceManager.getCurrentTime();

    // Bars longer than a day: widen the range to the full bar period
    if (bs > 1440) {
      minTime = ChartUtil.getPeriodRange(instr, tradingHours, BarSize.getBarSize(bs), minTime, rth).start;
      maxTime = ChartUtil.getPeriodRange(instr, tradingHours, BarSize.getBarSize(bs), maxTime, rth).end;
    }

    long historyStart = getHistoryStart(request.getContext(), lcInstr, period, rth);
    if (historyStart != -1) {
      if (historyStart >= maxTime) return null;
      if (historyStart > minTime) {
        // Never asks for data earlier than the start of known history.
        minTime = historyStart; // reset the min time to the start of known history
      }
    }
    StringPair sp = null;
    try {
      // Requests for the same instrument, bar size and session take turns here, so loading,
      // filling and caching for that series don't interleave.
      synchronized (cacheKey(lcInstr, bs, rth)) {

        try {
          loadLocalData2(lcInstr, period);
        } catch (Exception e) {
          StringPair errSp = errorResult(e);
          // A failed local load is kept as the result only if no earlier result exists; later fill
          // results still replace it.
          if (sp == null) sp = errSp;
        }

        HistoricalBackfill.loadBackFill2(request);
        long t = minTime;
        long endTime = nextPeriodStart(period, maxTime);
        ServiceEvent se = ServiceManager.getServiceEvent(lcInstr);
        boolean live = se != null && se.isConnected();
        if (lcInstr.isFuture() && !ServiceManager.supportsExpiredFutures(lcInstr) && lcInstr.isExpired()) live = false;
        File dir = getDataDir2(lcInstr);
        final int fileCount = countDataFiles2(dir, lcInstr, period, roundToPeriodStart(period, minTime), endTime, rth);
        // No live source and no local files means there is nothing to return, so the call returns
        // null.
        if (!live && fileCount <= 0) return null;

        Util.log.info("HistData::getData() " + lcInstr.getKey() + " start: " + Util.formatMMDDYYYYHHMM(minTime) + " end: " + Util.formatMMDDYYYYHHMM(maxTime) + " barSize: " + bs + " rth: " + request.isHistorical());

        long extra = 86400000;
        long realStartTime = minTime;
        boolean startOfRecord = true;
        boolean foundMissingData = false;
        if (minTime == roundToPeriodStart(period, minTime))
          startOfRecord = false;
        int loadedFiles = 0;
        if (period <= 0) period = 1;
        // Extra context fetched before the first gap: one week for periods of 30 minutes or more,
        // otherwise one day.
        extra = period >= 30 ? 604800000L : 86400000L;
        // For example 1 minute bars over 100 days give 144000 periods, which passes 100000 and
        // starts the request at once.
        if ((maxTime - minTime) / (period * 60000L) > 100000) {  // very large data sets
          request.start();
        }
        // Walks the range one storage period at a time. Each file's header decides whether the
        // span before it or from its last record onward is missing; missing spans are fetched
        // through fillBars only when live, and the found bars are then read into the aggregator.
        while (t < endTime) {
          // A request that has run for more than one second is started, even if the data set is
          // small.
          if (System.currentTimeMillis() - start > 1000) request.start();
          File f = getDataFile(dir, lcInstr, period, t, rth);
          DataFileReader reader = readFileHeader(f);
          if (reader.ready) {
            loadedFiles++;
            if (request.isOverridden()) return sp;
            if (reader.sawZero) {
              if (foundMissingData && live) {
                // A file that ends cleanly closes any open gap, so the missing span from
                // realStartTime up to this file's start is requested now. At the very start of the
                // range the request reaches back an extra day or week for context.
                StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, t, Math.max(realStartTime, minT), t, aggregator);
                if (sp2 != null) sp = sp2;
                foundMissingData = false;
              }
              startOfRecord = false;
            } else {
              if (reader.hasLeft) {
                // Fill in the gap up to the next time in the file
                if (live) {
                  if (foundMissingData) {
                    StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, reader.nextTime, Math.max(realStartTime, minT), reader.nextTime, aggregator);
                    if (sp2 != null) sp = sp2;
                    foundMissingData = false;
                  } else if (reader.nextTime > minTime) {
                    long start2 = minTime > t ? minTime : t;
                    StringPair sp2 = fillBars(request, startOfRecord ? start2 - extra : start2, reader.nextTime, start2, reader.nextTime, aggregator);
                    if (sp2 != null) sp = sp2;
                  }
                }
                startOfRecord = false;
              }
              if (reader.hasRight) {
                if (foundMissingData && live) {
                  StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, t, Math.max(realStartTime, minT), t, aggregator);
                  if (sp2 != null) sp = sp2;
                }
                foundMissingData = true;
                // The gap begins after the last record the file holds, not at the file's own
                // start, so that time is kept for the next fill request.
                realStartTime = reader.prevTime;
                startOfRecord = false;
              }
              // A file with no end markers at all is treated as incomplete from its own start, so
              // a gap opens there.
              if (!reader.sawZero && !reader.hasLeft && !reader.hasRight) {
                foundMissingData = true;
                realStartTime = t;
              }
            }
            readBars(lcInstr, minT, maxT, reader.file, aggregator);
          } else {
            // File was not read at all
            if (!foundMissingData) {
              foundMissingData = true;
              realStartTime = t;
            }
          }
          t = nextPeriodStart(period, t);
          // Without a live source nothing can be filled, so the loop stops once every existing
          // file has been read rather than walking empty periods.
          if (!live && loadedFiles >= fileCount) break;
        }
        if (request.isOverridden()) return sp;

        if (live && foundMissingData) {
          StringPair sp2 = fillBars(request, startOfRecord ? realStartTime - extra : realStartTime, endTime, realStartTime, endTime, aggregator);
          if (sp2 != null) sp = sp2;
          if (request.isOverridden()) return sp;
        }
        if (live || lcInstr.isLocalDataOnly()) {
          long earliest = findEarliestTime(lcInstr, period, rth);
          if (aggregator.firstBar != null) {
            // A first bar earlier than the known earliest time becomes the new cached earliest
            // time.
            if (earliest == -1 || earliest > aggregator.firstBar.getStartTime()) {
              earliest = aggregator.firstBar.getStartTime();
              cacheEarliestTime(lcInstr, bs, earliest, rth);
            }
          }
          if (request.isOverridden()) return sp;
          long tolerance = 604800000L;
          if (period == 1440) tolerance = 2678400000L;
          // Loaded data starting more than a week (31 days for daily bars) after the requested
          // start is recorded as a history limit, so later requests don't go back to fetch it
          // again.
          if (earliest != -1 && earliest - minTime > tolerance) {
            setHistoryLimit2(lcInstr, bs, earliest, rth);
          }
        }
      }
      if (request.isOverridden()) return sp; // just incase the caller is finished

      // Now see if we have a live bar that is newer then our last bar
      ContextManager.DataContext2 context = request.getContext();
      LiveTicker liveTicker = LiveTicker.get(lcInstr);
      long lastTime = liveTicker.getLastTimestamp();
      long currentTime = context == null ? ServiceManager.getCurrentTime() : context.currentTime();
      // A missing or future ticker time is replaced by the current time.
      if (lastTime <= 0 || lastTime >= currentTime) lastTime = currentTime;
      if (!instr.isInsideTradingDay(lastTime, rth, true)) {
        // Last time is outside of the trading day: step back to the end of a previous day
        long d = lastTime;
        long endOfDay = instr.getEndOfDay(d, rth);
        // Steps back at most 5 days, which covers weekends and short holiday runs, to find a
        // trading day that ended before lastTime.
        for (int i = 0; endOfDay > lastTime && i < 5; i++) {
          d -= 86400000L;
          endOfDay = instr.getEndOfDay(d, rth);
        }
        lastTime = endOfDay;
        if (lastTime > currentTime) lastTime = currentTime;
      }

      boolean hasLiveDay = false;
      // Check to see if we already have the live day
      if (period == 1440 && aggregator.lastBar != null && lastTime > 0 && aggregator.lastBar.getEndTime() >= lastTime) {
        hasLiveDay = true;
      }

      // The live bar is added only when the request reaches to within one minute of the latest
      // time.
      if (!hasLiveDay && maxTime >= lastTime - 60000) { // Tiny fudge
        if (period == 1) {  // If 1 min bars then take the last 15 minutes worth of data
          for (Bar bar : (List<Bar>) liveTicker.getMinuteBars(lastTime - 900000L)) {
            // Minute bars at or before the last loaded bar are skipped, so bars never repeat.
            if (aggregator.lastBar != null && bar.getStartTime() <= aggregator.lastBar.getStartTime()) continue;
            aggregator.onBar(bar);
          }
        } else {
          boolean rth2 = rth;
          if (!lcInstr.isStock() && period == 1440 && !ServiceManager.supportsRthDaily(lcInstr)) { // Daily bars for non stocks use full hours unless RTH is supported
            rth2 = false;
          }

          if (lastTime <= 0) lastTime = currentTime;
          long startTime = ChartUtil.getBarStartTime(instr, tradingHours, BarSize.getBarSize(period), lastTime, rth2);
          long timeDiff = lastTime - findEarliestTime(lcInstr, 1, false);
          // When minute history covers less than a day, loading starts one day earlier so the
          // current bar can be rebuilt in full.
          if (timeDiff < 86400000L) startTime -= 86400000L;

          // A daily bar that starts in the future belongs to a session not yet open; if the loaded
          // data ends a day or more before it, start one day earlier.
          if (period == 1440 && startTime > currentTime && (aggregator.lastBar == null || aggregator.lastBar.getEndTime() <= (startTime - 86400000L))) {
            startTime -= 86400000L;
          }

          List<Bars.BarImpl> barsInclusive = new ArrayList<Bars.BarImpl>();
          InstrumentRequest req = new InstrumentRequest(request, 1, rth2);
          ServiceListResult slr = getBarsByTimeWithMode(req, startTime, maxTime, rth2);
          barsInclusive = slr.getItems();
          if (slr.hasError())
            Util.log.warning("HistData::getData() error loading minute bars: " + slr.getTitle() + " " + slr.getFullMessage() + " " + instr.getKey() + " barSize: " + bs);
          for (Bars.BarImpl b : new ArrayList<Bars.BarImpl>(barsInclusive)) {
            b.setInstrument(lcInstr);
          }

          barsInclusive = ChartUtil.recalcBars(barsInclusive, 1, period, rth2, instr, tradingHours, currentTime);
          if (aggregator.lastBar != null) {
            // The 6 hour offset puts the time inside the last bar's trading day before asking for
            // that day's start.
            long dayEnd = instr.getStartOfDayDefault(aggregator.lastBar.getStartTime() + 21600000L, rth2);
            // Remove any bars that we already have in our list
            for (Bars.BarImpl b : new ArrayList<Bars.BarImpl>(barsInclusive)) {
              if (period == 1440) {
                // Half a day of slack so a daily bar that starts a few hours off the day boundary
                // still counts as the same day.
                if (b.getStartTime() + 43200000L < dayEnd) barsInclusive.remove(b);
              } else if (aggregator.lastBar.getEndTime() > b.getStartTime()) barsInclusive.remove(b);
            }
          }
          if (!Util.isEmpty(barsInclusive)) {
            long lastBarStartTime = aggregator.lastBar == null ? -1 : aggregator.lastBar.getStartTime();
            for (Bars.BarImpl bar2 : barsInclusive) {
              // Bars rebuilt from minutes are marked complete before they are added.
              bar2.setPartial(false);
              if (bar2.getStartTime() > lastBarStartTime) {
                aggregator.onBar(bar2);
              }
            }
          }
        }
      }

      // Bars were read at the storage period and are now merged to the requested size; only merged
      // bars that start inside the original range are passed on.
      if (recalc) {
        List<Bars.BarImpl> recalcList = ChartUtil.recalcBars(aggregator.bars, period, bs, rth, instr, tradingHours, currentTime);
        for (Bars.BarImpl bar : recalcList) {
          if (bar.getStartTime() >= minT && bar.getStartTime() < maxT) {
            onBar.onBar(bar);
          }
        }
      }
    } finally {
      request.stop();
    }
    return sp;
  }

  public static PriceSeries getClosingData2(InstrumentRequest request, long minTime, long maxTime) {
    MWInstrument instr = request.getEffectiveInstrument();
    int bs = request.getBarInterval();
    if (bs <= 0) bs = 1;
    boolean rth = request.isHistorical();
    Util.log.info("HistData::getClosingData() " + instr.getKey() + " bs: " + bs + " minStart: " + Util.formatMMDDYYYYHHMM(minTime) + " end: " + Util.formatMMDDYYYYHHMM(maxTime) + " rth: " + rth);


    long historyStart = getHistoryStart(request.getContext(), instr, bs, rth);
    if (historyStart != -1 && historyStart > minTime) {
      minTime = historyStart; // reset the min time to the start of known history
    }
    int fileBarSize = ChartUtil.getFileBarSize(bs, instr, rth);

    List<PricePoint> prices = new ArrayList<PricePoint>(1000);
    String title = null, msg = null;

    if (usesRolledContract(request)) {
      // Rolled contract: take the closing prices from the bars at the file bar size
      InstrumentRequest req = new InstrumentRequest(request, fileBarSize);

      ServiceListResult slr = getBarsByTime(req, minTime, maxTime);
      for (Bars.BarImpl b : (List<Bars.BarImpl>) slr.getItems()) {
        prices.add(new PricePoint(b.getStartTime(), b.getClose()));
      }
      if (slr.hasError())
        return new PriceSeries(prices, slr.getTitle(), slr.getFullMessage());
    } else {

      File dir = getDataDir2(instr);

      List<File> files = listDataFiles(dir, instr, fileBarSize, rth);

      if (Util.isEmpty(files)) {
        ServiceListResult result = getBarsByTime(request, minTime, maxTime);
        if (result.hasError()) {
          title = result.getTitle();
          msg = result.getFullMessage();
        }

        files = listDataFiles(dir, instr, fileBarSize, rth);
        if (Util.isEmpty(files)) {
          return new PriceSeries(title, msg);
        }
      }

      for (File f : files) {
        readTicks(instr, prices, f);
      }
      // Local files count as incomplete when they are empty, start after minTime, or end more than
      // five bars before maxTime. In that case the bars are fetched, which writes the files, and
      // then the files are read again.
      if (Util.isEmpty(prices) || prices.get(0).getTime() > minTime || prices.get(prices.size() - 1).getTime() < (maxTime - 5 * bs * 60000L)) {
        // Prices are incomplete: load the bars and read the files again
        ServiceListResult result = getBarsByTime(request, minTime, maxTime);
        if (result.hasError()) {
          title = result.getTitle();
          msg = result.getFullMessage();
        }

        files = listDataFiles(dir, instr, fileBarSize, rth);
        if (Util.isEmpty(files)) {
          return new PriceSeries(title, msg);
        }

        prices.clear();
        for (File f : files) {
          readTicks(instr, prices, f);
        }
      }
    }

    if (Util.isEmpty(prices)) return new PriceSeries(title, msg);

    TradingHours tradingHours = request.getTradingHours();

    if (tradingHours != null && bs < 1440 && tradingHours.isFilterEnabled()) {
      List<PricePoint> pricesFiltered = new ArrayList<PricePoint>();
      // A point is kept if either its first second or its last second falls within trading hours,
      // so bars that straddle the session edge are not dropped.
      long adjust = bs * 60000L - 1000;
      for (PricePoint pp : prices) {
        // Prices are in time order, so the scan can stop at the first point past maxTime.
        if (pp.getTime() > maxTime) break;
        if (instr.isInsideTradingHours(pp.getTime() + 1000, rth, false) || instr.isInsideTradingHours(pp.getTime() + adjust, rth, false)) pricesFiltered.add(pp);
      }
      prices = pricesFiltered;
    } else if (prices.get(prices.size() - 1).getTime() > maxTime) {
      List<PricePoint> pricesFiltered = new ArrayList<PricePoint>();
      for (PricePoint pp : prices) {
        if (pp.getTime() > maxTime) break;
        pricesFiltered.add(pp);
      }
      prices = pricesFiltered;
    }

    // Recalculate closing prices if required at the request bar size
    if (bs != fileBarSize) {
      prices = ChartUtil.recalcPrices(prices, fileBarSize, bs, rth, instr, tradingHours);
    }

    return new PriceSeries(prices, title, msg);
  }
}
