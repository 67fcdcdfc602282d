package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import tick.BarData;
import gfx.tick.MarketTick;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class BarFileStore
{
  static final short DEFAULT_STEP = 4;
  static int FILE_MAGIC_1 = 847362966;
  static int FILE_MAGIC_2 = 847362967;
  private static int FILE_MAGIC_3 = 847362968;
  private static int INDEX_MAGIC = 382737892;

  static final short ASK_SIZE_FIELD_ID = 9;
  static final short FIELD_LONG_CODE = 11;

  static boolean loaded = false;

  private static BarHistoryResult getHistoricalData2(InstrumentSeries series, long start, long end)
  {
    if (series.isExtended()) return new BarHistoryResult();
    MWInstrument instr = series.getResolvedInstrument();
    DataService service = AccountService.getDataService((instr.isCustomContinuous() && instr.getActiveContract() != null) ? instr.getActiveContract() : instr);
    if (service == null || !service.isConnected2()) return new BarHistoryResult(ErrorMessages.E_GET_DATA_NO_CONNECTION.getId(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getText());
    if (instr.hasExpiryDate())
    {
      if (start > instr.getExpiryTime()) return new BarHistoryResult();
      // Caps the request at seven days (604800000 ms) past expiry. Requests that start after
      // expiry were already answered with an empty result above.
      if (end > instr.getExpiryTime() + 604800000L) end = instr.getExpiryTime() + 604800000L;
    }
    SortedSet<BarData> map = new TreeSet<>();

    int barSize = series.getAdjustedInterval();
    boolean rth = series.isRTH();

    // Correct timestamps
    String symbol = instr.getHistoricalSymbol(service.getServiceType());
    long now = AccountService.getCurrentTime();
    // For daily bars while today's session is still open, end is walked back one day at a time
    // until it is at or before today's session start. This keeps the unfinished daily bar out of
    // the fetch and out of the cache.
    if (barSize == 1440)
    {
      long dayStart = instr.getStartOfDay(now, rth);
      long dayEnd = instr.getEndOfDay(now, rth);
      if (dayEnd >= now && end > dayStart)
      {
        long ts = end;
        while (end > dayStart)
        {
          ts -= 86400000L;
          end = instr.getEndOfDay(ts, rth);
        }
      }
    }
    else if (barSize > 0 && barSize <= 60 && 60 % barSize == 0)
    {
      // Clips end to the start of the bar in progress, so the incomplete bar is not requested. For
      // example, with barSize 5 and now at 10:07, end becomes 10:05. Only bar sizes that divide an
      // hour are clipped.
      long tod = CommonUtils.truncateToMinutes(now, barSize);
      if (end > tod)
        end = tod;
    }
    // The clipping above can move end to or before start, which leaves nothing to fetch.
    if (end <= start) return new BarHistoryResult();
    // keeps the requested instrument, instr may be replaced by the active contract below
    MWInstrument origInstr = instr;
      List<BarData> bars = getCachedBars(origInstr, barSize, rth, start, end);
      if (bars != null)
      {
        CommonUtils.logger.info("HistData::getHistoricalData() reusing answer from moments ago: " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " bars: " + bars.size());
        return new BarHistoryResult(bars);
      }
      else if (isRequested(instr, barSize, start, end, rth))
      {
        CommonUtils.logger.info("HistData::getHistoricalData() no data available! " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " rth: " + rth);
        return new BarHistoryResult();
      }
      else
      {
        CommonUtils.logger.info("HistData::getHistoricalData() " + service.getServiceType() + " symbol: " + symbol
                + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " rth: " + rth);
      }

    series.activate();
    long tt = System.currentTimeMillis();
    SymbolPair google_error = null;

      // Load from Google First
      if ((instr.isStock() || instr.isIndex() || instr.isCash()) && AccountService.getAccount(instr).getSettings().isGoogleStocks())
      {
        try
        {
          List<BarData> bars2 = GoogleYahooDataSource.instance.getHistoricalBars(instr, barSize, start, end, false, false);
          if (!CommonUtils.isEmpty((Collection) bars2)) map.addAll(bars2);
        }
        catch (Exception e)
        {
          CommonUtils.logger.warning("HistData::getHistoricalData() Google/Yahoo error, loading from the service: " + instr.getKey() + " " + e.getMessage());
          // Partial Google/Yahoo bars are discarded so that the empty-map check below falls
          // through to the data service.
          map.clear();
          google_error = createErrorResult(e instanceof MWException ? ((MWException) e).getErrorId() : "UNKNOWN_ERROR", e.getMessage());
        }
      }
    if (CommonUtils.isEmpty(map))
    {
      int interval = barSize;
      InstrumentSeries oseries = series;
      if (instr.isCustomContinuous())
      {
        instr = instr.getActiveContract();
        oseries = new InstrumentSeries(oseries, instr);
      }

      // Check source instrument and convert for historical servicing if needed
      if (instr.getSourceType() != null && !instr.getSourceType().isCompatible(service.getServiceType()))
      {
        MWInstrument defInst = instr.getInstrument(service.getServiceType(), false);
        if (defInst != null)
          oseries = new InstrumentSeries(oseries, defInst);
      }

      SymbolPair error = null;
      // Load from the data service
      fetch:
      try
      {
        // Go reverse for short bar sizes
        if (interval <= 30)
        {
          int step = 5;
          if (interval == 5)
            step = 30;
          else if (interval == 30)
            step = 120;
          long st = end;
          do
          {
            // break fetch leaves the whole try statement and goes to the error check below. The
            // import and return after the loop therefore run only when the loop ends by
            // cancellation.
            if (st <= start) break fetch;
            long pstart = getChunkStart(step, st - 1728000000L);
            if (pstart < start) pstart = start;
            BarHistoryResult res = getBarsOrTimeout(service, oseries, pstart, st);
            if (res.isError())
            {
              error = createErrorResult(res.getErrorId(), res.getErrorMessage());
              break fetch;
            }
            List<BarData> chunk = res.getItems();
            if (!CommonUtils.isEmpty((Collection) chunk))
            {
              // Sorting a copy leaves the list held by the service result untouched.
              chunk = new ArrayList<>(chunk);
              Collections.sort(chunk);
            }
            // An empty chunk, or one whose bars all end at or before pstart, means there is
            // nothing older to load.
            if (CommonUtils.isEmpty((Collection) chunk) || chunk.get(chunk.size() - 1).getEndTime() <= pstart)
              break fetch;
            map.addAll(chunk);
            long firstStart = chunk.get(0).getStartTime();
            // A gap of more than seven days between the chunk start and its first bar is taken as
            // the start of available history.
            if (firstStart - pstart > 604800000L)
            {
              // too big, could be no more data, break
              break fetch;
            }
            // If the service returned bars earlier than pstart, the next chunk ends at the
            // earliest one, so that span is not requested twice.
            if (firstStart < pstart) pstart = firstStart;
            st = pstart;
          }
          while (!series.isCancelled());

          if (!map.isEmpty())
            importData2(instr, completedBars(map), false, series.isRTH());
          return new BarHistoryResult(new ArrayList<>(map));
        }
        else
        {
          BarHistoryResult res = getBarsOrTimeout(service, oseries, start, end);
          if (res.isError())
          {
            error = createErrorResult(res.getErrorId(), res.getErrorMessage());
            if (!CommonUtils.isEmpty((Collection) res.getItems()))
              bars = res.getItems();
          }
          else if (!CommonUtils.isEmpty((Collection) res.getItems()))
            map.addAll(res.getItems());
        }
      }
      catch (Exception e)
      {
        // Bars fetched before the failure are still written to storage before the error is
        // returned.
        if (!CommonUtils.isEmpty(map))
        {
          CommonUtils.logger.info("HistData::getHistricalData() error occurred: " + instr.getKey() + " " + interval + " writing records: " + map.size() + " error: " + e.getMessage());
          importData2(instr, completedBars(map), false, series.isRTH());
        }
        // Errors starting with "NO DATA" are not reported. They fall through and are treated as an
        // empty answer.
        if (!isNoDataError(e.getMessage()))
        {
          String id = "UNKNOWN_ERROR";
          if (e instanceof MWException) id = ((MWException) e).getErrorId();
          return new BarHistoryResult(new ArrayList<>(map), id, e.getMessage());
        }
      }
      if (error != null)
      {

        if (!CommonUtils.isEmpty(map))
        {
          CommonUtils.logger.info("HistData::getHistricalData() error occurred: " + instr.getKey() + " " + interval + " writing records: " + map.size() + " error: " + error.exchange);
          importData2(instr, completedBars(map), false, series.isRTH());
        }

        if (!isNoDataError(error.exchange))
        {
          ArrayList<BarData> l = new ArrayList<>(map);
          if (bars != null)
          {
            l.addAll(bars);
            Collections.sort(l);
          }
          return new BarHistoryResult(l, error.symbol, error.exchange);
        }
      }

    }
    if (google_error != null && CommonUtils.isEmpty(map))
      return new BarHistoryResult(new ArrayList<>(), google_error.symbol, google_error.exchange);
    // Drops bars that start at or after the clipped end, such as the bar still in progress.
    while (!CommonUtils.isEmpty(map) && map.last().getStartTime() >= end)
      map.remove(map.last());
    long firstBarStartTime = 0;
    long lastBarStartTime = 0;

    if (!map.isEmpty() && map.last().getStartTime() >= start)
    {
      firstBarStartTime = map.first().getStartTime();
      lastBarStartTime = map.last().getStartTime();
      CommonUtils.logger.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis() - tt) + "ms " + service.getServiceType() + " symbol: " + symbol
              + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " bars: " + map.size()
              + " data start: " + CommonUtils.formatTimestamp(firstBarStartTime) + " data end: " + CommonUtils.formatTimestamp(lastBarStartTime));
    }
    else
    {
      CommonUtils.logger.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis() - tt) + "ms " + service.getServiceType() + " symbol: " + symbol
              + " barSize: " + barSize + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " no data!");
      // Remembers the empty range so the isRequested check short-circuits repeats of the same
      // request.
      recordRequest(origInstr, barSize, start, end, rth);
    }
    // Cached under the requested instrument, not the active contract used for fetching, so
    // getCachedBars finds it with the same key.
    putCachedBars(origInstr, barSize, rth, start, end, new ArrayList<>(map));
    return new BarHistoryResult(new ArrayList<>(map));
  }

  private static boolean isNoDataError(String s)
  {
    // Case-insensitive prefix match. A null message is never a no-data error.
    return s != null && s.toUpperCase().startsWith("NO DATA");
  }

  /**
   * Only the first and last start times are compared, so the list must already be ordered one way
   * or the other. A descending list is reversed in place.
   */
  public static void sortAscending(List<BarData> l) {
    if (CommonUtils.isEmpty((Collection) l) || l.size() == 1)
      return;
    if (l.get(0).getStartTime() < l.get(l.size() - 1).getStartTime())
      return;
    Collections.reverse(l);
  }

  private static long getLastTickTime(MWInstrument instr)
  {
    LiveTicker ticker = LiveTicker.get(instr);
    if (ticker == null) return AccountService.getCurrentTime();
    long ltt = ticker.getLastTimestamp();
    // A last tick more than 20 minutes (1200000 ms) old is ignored in favour of the current time.
    return ltt <  AccountService.getCurrentTime() - 1200000L ? AccountService.getCurrentTime() : ltt;
  }

  private static HistoricalDataResult getTickData2(InstrumentSeries series, long start, long end)
  {
    if (series.isExtended()) return new HistoricalDataResult();
    MWInstrument instr = series.getResolvedInstrument();
    // Null, not an empty result, is returned for missing or custom instruments, so callers must
    // handle null.
    if (instr == null) return null;
    if (instr.isCustom()) return null;
    instr = instr.isCustomContinuous() ? instr.getActiveContract() : instr;
    long tt = System.currentTimeMillis();
    if (LocaleSupport.debug)
      CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end));
    List<MarketTick> ticks = null;
    DataService service = AccountService.getDataService(instr);
    if (service == null || !service.isConnected2()) return new HistoricalDataResult(new ArrayList<>(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getId(), ErrorMessages.E_GET_DATA_NO_CONNECTION.getText());

    // Check source instrument and convert for historical servicing if needed
    if (instr.getSourceType() != null && !instr.getSourceType().isCompatible(service.getServiceType()))
    {
      MWInstrument defInst = instr.getInstrument(service.getServiceType(), false);
      if (defInst != null)
        series = new InstrumentSeries(series, defInst);
    }

    // Without tick history, ticks are synthesized from one-minute bars on the bid side. Only bars
    // ending after start are used.
    if (!AccountService.supportsTickHistory(instr))
    {
      // Build ticks from one minute bars
      BarHistoryResult barRes = getBarsByRange(new InstrumentSeries(series, 1), start, end);
      List<BarData> bars = new ArrayList<>();
      for (BarData data : (List<BarData>) barRes.getItems())
        if (data.getEndTime() > start)
          bars.add(data);
      List<MarketTick> barTicks = new ArrayList<>();
      HistoricalDataLoader.emitBarTicks(series, t -> barTicks.add((MarketTick) t), bars, LiveTicker.get(instr), false, Enums.BarData.BID, series.isRTH(), start, end);
      ticks = barTicks;
      if (barRes.isError())
        return new HistoricalDataResult(ticks, barRes.getErrorId(), barRes.getErrorMessage());
    }
    else
    {
      SymbolPair error = null;
      try
      {
        // Ranges of two days (172800000 ms) or more are fetched newest first in two-day chunks.
        // The first chunk starts on an hour boundary.
        if (end - start >= 172800000L)
        {
          long st = CommonUtils.truncateToHour(end - 172800000L);

          HistoricalDataResult res = requestTicks(service, series, st, end);
          if (res.isError()) error = createErrorResult(res.getErrorId(), res.getErrorMessage());
          ticks = res.getItems();
          for (; st > start && error == null && !series.isCancelled(); )
          {
            long pstart = st - 172800000L;
            if (pstart < start) pstart = start;
            res = requestTicks(service, series, pstart, st);
            if (res.isError())
            {
              error = createErrorResult(res.getErrorId(), res.getErrorMessage());
              break;
            }
            List<MarketTick> data = res.getItems();
            if (!CommonUtils.isEmpty((Collection) data))
            {
              // copy only ticks which were not already downloaded
              int index = data.size() - 1;
              if (!CommonUtils.isEmpty((Collection) ticks))
              {
                long firstTick = ticks.get(0).getTime();
                while (index >= 0 && data.get(index).getTime() >= firstTick)
                  --index;
                if (index == data.size() - 1)
                {
                  ticks.addAll(0, data);
                }
                else
                {
                  ticks.addAll(0, data.subList(0, index + 1));
                }
              }
              else
              {
                ticks = data;
              }
            }
            else if (!series.isCancelled())
            {
              long lastTick = CommonUtils.isEmpty((Collection) ticks) ? end : ticks.get(0).getTime();
              // An empty chunk five days (432000000 ms) or more before the earliest known tick
              // marks the provider's history limit. The limit is recorded and the loop stops.
              if (lastTick - pstart >= 432000000L)
              {
                if (CommonUtils.isEmpty((Collection) ticks))
                {
                  long t = getEarliestTime(instr, 0, false);
                  // getEarliestTime returns -1 when it has no value, in which case end is kept as
                  // the limit.
                  if (t != -1) lastTick = t;
                }
                CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " historical limit reached: " + CommonUtils.formatTimestamp(lastTick));
                setHistoryLimit2(instr, 0, lastTick, false);
                break;
              }
            }
            st = pstart;
          }
        }
        else
        {
          HistoricalDataResult res = requestTicks(service, series, start, end);
          if (res.isError()) error = createErrorResult(res.getErrorId(), res.getErrorMessage());
          ticks = res.getItems();
        }
      }
      catch (Exception e)
      {
        // Partial ticks are sorted and written before the retry delay is set and the error is
        // returned.
        if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
        {
          CommonUtils.logger.info("HistData::getTickData() error occurred: " + instr.getKey() + " writing records: " + ticks.size() + " error: " + e.getMessage());
          CommonUtils.sort(ticks);
          long st = ticks.get(ticks.size() - 1).getTime();
          st = CommonUtils.truncateToHour(st) < st ? st + 3600000L : st;
          writeTicks2(instr, ticks, ticks.get(0).getTime(), true);
        }
        delayLimitRetry(instr, 0, false);
        if (!isNoDataError(e.getMessage()))
        {
          String id = "UNKNOWN_ERROR";
          if (e instanceof MWException) id = ((MWException) e).getErrorId();
          return new HistoricalDataResult(ticks, id, e.getMessage());
        }
      }
      if (error != null)
      {
        if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
        {
          CommonUtils.logger.info("HistData::getTickData() error occurred: " + instr.getKey() + " writing records: " + ticks.size() + " error: " + error.exchange);
          CommonUtils.sort(ticks);
          long st = ticks.get(ticks.size() - 1).getTime();
          st = CommonUtils.truncateToHour(st) < st ? st + 3600000L : st;
          writeTicks2(instr, ticks, ticks.get(0).getTime(), true);
        }
        delayLimitRetry(instr, 0, false);
        if (!isNoDataError(error.exchange))
        {
          return new HistoricalDataResult(ticks, error.symbol, error.exchange);
        }
      }
    }


    // Taken before sorting, for the log line only.
    int size = ticks == null ? 0 : ticks.size();
    if (!CommonUtils.isEmpty((Collection) ticks) && ticks != null)
    {
      long ttt = System.currentTimeMillis();
      CommonUtils.sort(ticks);
      long sorttt = System.currentTimeMillis() - ttt;
      if (sorttt > 20) CommonUtils.logger.warning("HistData::getTickData() sort ticks: " + ticks.size() + " " + sorttt + " ms");
    }
    CommonUtils.logger.warning("HistData::getTickData() " + instr.getKey() + " start: " + CommonUtils.formatTimestamp(start) + " end: " + CommonUtils.formatTimestamp(end) + " ticks: " + size + " elapsed: " + (System.currentTimeMillis() - tt));
    return new HistoricalDataResult(ticks == null ? new ArrayList<>() : ticks);
  }

  private static HistoricalDataResult requestTicks(DataService service, InstrumentSeries series, long start, long end)
  {
    MWInstrument instr = series.getInstrument2();
    // Ranges outside trading hours return an empty, non-error result without calling the service.
    // A null reply from the service is reported as a timeout.
    if (instr.isInsideTradingHours(start, end, false))
    {
      HistoricalDataResult res = service.getTickSeries(series, start, end);
      return res == null ? new HistoricalDataResult("TIMEOUT", "Timeout") : res;
    }
    else
    {
      CommonUtils.logger.info("HistData::getTickData() request is not inside trading hours: " + instr.getKey() + " " + CommonUtils.formatTime(start, CommonUtils.DATE_TIME_FORMAT) + " - " + CommonUtils.formatTime(end, CommonUtils.DATE_TIME_FORMAT));
    }
    return new HistoricalDataResult();
  }
}
