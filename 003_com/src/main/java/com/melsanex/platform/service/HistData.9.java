package com.melsanex.platform.service;

import bars.Bar2;
import bars.QuoteTick;
import app.google.quotes.GoogleUtil;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.Service;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

// Fetches historical bars and ticks for series requests and records or imports what was loaded.
public class HistData
{
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;
  private static int FILE_FORMAT_VERSION = 382737892;
  private static InstrumentListener instrumentListener = new DefaultInstrumentListener();
  final static short DEFAULT_PERIOD = 9;
  final static short RETRY_COUNT = 4;
  final static short PAGE_SIZE = 11;

  private static BarResult getHistoricalData3(SeriesRequest r, long start, long end)
  {
    if (r.isAdjusted()) return new BarResult();
    MWInstrument inst = r.getDataInstrument();
    Service service = AccountService.getService(inst);
    if (service == null || !service.isActive()) return new BarResult();
    if (inst.hasExpiryDate())
    {
      // An expired contract has no data after expiry. A range starting later is answered empty,
      // and the end is capped one week past expiry.
      if (start > inst.getExpiryTime()) return new BarResult();
      // Allow up to one week past the expiry
      if (end > inst.getExpiryTime()+86400000L*7) end = inst.getExpiryTime()+86400000L*7;
    }

    SortedSet<Bar2> bars = new TreeSet<Bar2>();
    int interval = r.getEffectiveInterval();
    boolean rth = r.isContinuous();
    String symbol = inst.getHistoricalSymbol(service.getServiceType());
    long currentTime = AccountService.getCurrentTime();

    if (interval == 1440)
    {
      // For daily bars the current, unfinished day is excluded. The end is stepped back one day at
      // a time until it falls on or before the start of the current day's session.
      long startOfDayTime = inst.getStartOfDay(currentTime, rth);
      long endOfDay = inst.getEndOfDay(currentTime, rth);
      // The current trading day is not over yet, so move the end back to an earlier session
      if (endOfDay >= currentTime && end > startOfDayTime)
        for(long time = end; end > startOfDayTime; )
        {
          time -= 86400000L;
          end = inst.getEndOfDay(time, rth);
        }
    }

    if (end <= start) return new BarResult();

    // A range already recorded as having no data is not requested from the service again.
    if(isRequested(inst, interval, start, end, rth))
    {
      CommonUtil.log.info("HistData::getHistoricalData() no data available! " + service.getServiceType() + " symbol: " + symbol + " barSize: " + interval + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " rth: " + rth);
      return new BarResult();
    }
    CommonUtil.log.info("HistData::getHistoricalData() " + service.getServiceType() + " symbol: " + symbol + " barSize: " + interval + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " rth: " + rth);

    r.start();
    long begin = System.currentTimeMillis();

    // Stocks, indices and cash instruments can be loaded from Google when the account setting
    // allows it. The service is asked only when that yields no bars.
    if((inst.isStock() || inst.isIndex() || inst.isCash()) && AccountService.getAccount(inst).getSettings().isGoogleStocks())
    {
      try
      {
        List<Bar2> googleBars = GoogleUtil.getHistoricalData2(inst, interval, start, end, false, false);
        if(!CommonUtil.isEmpty((Collection)googleBars))
          bars.addAll(googleBars);
      }
      catch (Exception e) { return new BarResult(new ArrayList<Bar2>(bars), e instanceof MWException ? ((MWException)e).getErrorId() : "UNKNOWN_ERROR", e.getMessage()); }
    }

    if(CommonUtil.isEmpty(bars))
    {
      SeriesRequest useRequest = r;
      // A custom continuous instrument is loaded through its active contract.
      if(inst.isCustomContinuous())
      {
        inst = inst.getActiveContract();
        useRequest = new SeriesRequest(r, inst);
      }
      // When the instrument's source type does not match the service, the matching instrument for
      // that service is requested instead, if one exists.
      if(inst.getSourceType() != null && !inst.getSourceType().isCompatible(service.getServiceType()))
      {
        MWInstrument sourceInst = inst.getInstrument(service.getServiceType(), false);
        if(sourceInst != null)
          useRequest = new SeriesRequest(useRequest, sourceInst);
      }

      ContinuousResult error = null;
      try
      {
        // Small intervals are requested in pages, walking back from the end
        if(interval <= 30)
        {
          int maxDays = 5;
          if(interval == 5) maxDays = 30;
          else if(interval == 30) maxDays = 120;

          for(long time = end; time > start; )
          {
            // Each page reaches back up to 20 days before its end, and getPeriodStart then applies
            // the per-interval maxDays limit (5 days, 30 for 5-minute bars, 120 for 30-minute
            // bars). The page is then clipped to the overall start.
            long t1 = getPeriodStart(maxDays, time-86400000L*20);
            if (t1 < start) t1 = start;

            BarResult result = fetchBars(service, useRequest, t1, time);
            if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
            List<Bar2> bb = result.getBars();
            // Paging stops when a page is empty or when its last bar ends at or before the page
            // start, because either means nothing newer came back for this window.
            if(CommonUtil.isEmpty((Collection)bb) || ((Bar2)bb.get(bb.size()-1)).getEndTime() <= t1) break;
            bars.addAll(bb);
            long t = ((Bar2)bb.get(0)).getStartTime();
            // A page whose first bar starts more than seven days after the requested page start is
            // taken as the start of available history, so no earlier page is requested.
            if(t - t1 > 86400000L*7) break;
            // The next page ends at the earliest bar received, or at the page start if that is
            // earlier, so pages never leave a gap between them.
            if (t < t1) t1 = t;
            time = t1;
            // With extended data requested, only the first page walked back from the end is
            // returned. Without it, paging goes on until the start is reached.
            if (!r.isIncludeExtended()) continue;
            return new BarResult(new ArrayList<Bar2>(bars));
          }
        }
        else
        {
          BarResult result = fetchBars(service, useRequest, start, end);
          if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
          List<Bar2> bb = result.getBars();
          if(!CommonUtil.isEmpty((Collection)bb))
            bars.addAll(bb);
        }
      }
      catch (Exception ex)
      {
        // Save bars
        if(!CommonUtil.isEmpty(bars))
        {
          CommonUtil.log.info("HistData::getHistricalData() error occurred: " + inst.getKey() + " " + interval + " writing records: " + bars.size() + " error: " + ex.getMessage());
          // Bars fetched before the failure are imported so a retry does not have to download them
          // again.
          importBars(inst, new ArrayList<Bar2>(bars), r.isContinuous());
        }

        // Errors whose message starts with "NO DATA" are not reported. The bars gathered so far
        // fall through to the normal end-time trim and the no-data record.
        if(ex.getMessage() == null || !ex.getMessage().toUpperCase().startsWith("NO DATA"))
          return new BarResult(new ArrayList<Bar2>(bars), ex instanceof MWException ? ((MWException)ex).getErrorId() : "UNKNOWN_ERROR",  ex.getMessage());
      }
      if(error != null)
      {
        // Save bars
        if(!CommonUtil.isEmpty(bars))
        {
          CommonUtil.log.info("HistData::getHistricalData() error occurred: " + inst.getKey() + " " + interval + " writing records: " + bars.size() + " error: " + error.message);
          importBars(inst, new ArrayList<Bar2>(bars), r.isContinuous());
        }
        if(!error.message.toUpperCase().startsWith("NO DATA"))
          return new BarResult(new ArrayList<Bar2>(bars), error.code, error.message);
      }
    }

    // Remove any bars after end time
    while(!CommonUtil.isEmpty(bars) && bars.last().getStartTime() >= end)
      bars.remove(bars.last());

    long t1 = 0L, t2 = 0L;
    if(!bars.isEmpty() && bars.last().getStartTime() >= start)
    {
      long actStart = bars.first().getStartTime(), actEnd = bars.last().getStartTime();
      CommonUtil.log.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis()-begin) +
          "ms " + service.getServiceType() +
          " symbol: " + symbol +
          " barSize: " + interval +
          " start: " + CommonUtil.formatDate(start) +
          " end: " + CommonUtil.formatDate(end) +
          " bars: " + bars.size() +
          " data start: " + CommonUtil.formatDate(actStart) +
          " data end: " + CommonUtil.formatDate(actEnd));
    }
    else // This means we have no data during this period
    {
      CommonUtil.log.info("HistData::getHistoricalData() elapsed: " + (System.currentTimeMillis()-begin) +
          "ms " + service.getServiceType() +
          " symbol: " + symbol +
          " barSize: " + interval +
          " start: " + CommonUtil.formatDate(start) +
          " end: " + CommonUtil.formatDate(end) +
          " no data!");
      // Recording an empty range lets isRequested skip this same interval, range and session
      // setting on later calls.
      recordRequest(inst, interval, start, end, rth);
    }
    return new BarResult(new ArrayList<Bar2>(bars));
  }

  public static void sortAscending(List<Bar2> bars)
  {
    // Null, empty and single-bar lists are left as they are. Otherwise the order is inferred from
    // the first and last start times, and a list that is not ascending is reversed. This assumes
    // the list is already sorted one way or the other.
    if (!CommonUtil.isEmpty((Collection)bars) && bars.size()!=1)
    {
      Bar2 first = bars.get(0);
      Bar2 last = bars.get(bars.size()-1);
      if(first.getStartTime() < last.getStartTime()) return;
      Collections.reverse(bars);
    }
  }

  private static long getLatestTimestamp(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);
    if(ticker == null) return AccountService.getCurrentTime();
    long t = ticker.getLastTimestamp();
    // A ticker that has not updated in the last 20 minutes is treated as stale, and the current
    // time is used instead.
    if(t < AccountService.getCurrentTime()-60000L*20) return AccountService.getCurrentTime();
    return t;
  }

  private static HistoryResponse getTickData2(SeriesRequest r, long start, long end)
  {
    if (r.isAdjusted()) return new HistoryResponse();
    MWInstrument inst = r.getDataInstrument();
    // Custom instruments get null rather than an empty response. Callers must handle both cases.
    if (inst == null || inst.isCustom()) return null;
    if (inst.isCustomContinuous()) inst = inst.getActiveContract();

    long begin = System.currentTimeMillis();
    if (TaskScheduler.debug)
      CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end));
    Service service = AccountService.getService(inst);
    if (service == null || !service.isActive()) return new HistoryResponse();

    SeriesRequest useRequest = r;
    if (inst.getSourceType() != null && !inst.getSourceType().isCompatible(service.getServiceType())) {
        MWInstrument sourceInst = inst.getInstrument(service.getServiceType(), false);
        if (sourceInst != null) useRequest = new SeriesRequest(useRequest, sourceInst);
    }
    ContinuousResult error = null;
    List<QuoteTick> ticks = null;

    long currentTime = AccountService.getCurrentTime();
    // Without tick history, ticks are synthesized from one-minute bars. Bars ending at or before
    // start are dropped first so no ticks fall before the range.
    if (!AccountService.hasTickHistory(inst)) // without tick history, create ticks based on one minute bars
    {
      BarResult reply = getBarsByRange(new SeriesRequest(useRequest, 1), start, end);
      List<Bar2> barList = new ArrayList<Bar2>();
      for(Bar2 b : (List<Bar2>)reply.getBars())
        if (b.getEndTime() > start) barList.add(b);
      List<QuoteTick> generated = new ArrayList<QuoteTick>();
      TickGenerator.emitTicks(tick -> generated.add((QuoteTick) tick), barList, LiveTicker.get(inst), false, Enums.BarData.BID, useRequest.isContinuous(), start, end);
      ticks = generated;
      if (reply.hasError()) return new HistoryResponse(ticks, reply.getErrorId(), reply.getErrorMessage());
    }
    else
    {
    try
    {
      long t = end;
      // A range under two days is fetched in one request. Longer ranges start with the newest two
      // days, rounded down, and then walk backwards.
      if(end - start < 86400000L*2)
      {
        HistoryResponse result = fetchTicks(service, useRequest, start, end);
        if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
        ticks = result.getTicks();
      }
      else
      {
        // Request two days at a time, walking back from the end
        t = CommonUtil.roundDown(end-86400000L*2);
        HistoryResponse result = fetchTicks(service, useRequest, t, end);
        if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());
        ticks = result.getTicks();

        // Later two-day chunks are fetched only while no error has been seen and extended data was
        // not requested. Any error ends the walk with the ticks gathered so far.
        for(; t > start && error == null && !useRequest.isIncludeExtended(); )
        {
          long tt = t - 86400000L*2;
          if(tt < start) tt = start;
          result = fetchTicks(service, useRequest, tt, t);
          if(result.hasError()) error = errorResult(result.getErrorId(), result.getErrorMessage());

          List<QuoteTick> tickList = result.getTicks();
          if(!CommonUtil.isEmpty((Collection)tickList))
          {
            int x = tickList.size()-1;
            if(!CommonUtil.isEmpty((Collection)ticks))
            {
              // Skip ticks that overlap the ones already loaded
              long et = ((QuoteTick)ticks.get(0)).getTime();
              // Scan the new older chunk from its newest tick down to the first tick before the
              // earliest one already held. Ticks at or after that time are already present, so
              // only indices 0..x are prepended.
              while(x >= 0)
              {
                if(((QuoteTick)tickList.get(x)).getTime() >= et)
                  x--;
                else
                  break;
              }
              if(x == tickList.size()-1)
                ticks.addAll(0, tickList);
              else
                ticks.addAll(0, tickList.subList(0, x+1));
            }
            else ticks = tickList;
          }
          else if (!useRequest.isIncludeExtended())
          {
            long et = CommonUtil.isEmpty((Collection)ticks) ? end : ((QuoteTick)ticks.get(0)).getTime();
            // An empty chunk, when the loaded data begins at least five days after the chunk
            // start, is taken as the provider's history limit. That limit is stored and the
            // backward walk stops.
            if ((et - tt) >= 86400000L*5)
            {
              if (CommonUtil.isEmpty((Collection)ticks))
              {
                // With nothing loaded at all, the earliest time already stored in the file, if
                // there is one, is used as the limit instead of the request end.
                long earliest = getFileEarliest(inst, 0, false);
                if (earliest != -1L) et = earliest;
              }
              CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " historical limit reached: " + CommonUtil.formatDate(et));
              setHistoricalLimit(inst, 0, et, false);
              break;
            }
          }
          t = tt;
        }
      }
    }
    catch (Exception ex)
    {
      // Save ticks
      if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
      {
        CommonUtil.log.info("HistData::getTickData() error occurred: " + inst.getKey() + " writing records: " + ticks.size() + " error: " + ex.getMessage());
        CommonUtil.sort(ticks);
        long t = ((QuoteTick)ticks.get(ticks.size()-1)).getTime();
        long t1 = CommonUtil.roundDown(t);
        if (t1 < t) { long t2 = t + 3600000L; }
        // Partial ticks are imported sorted, from the first tick onward. The last argument marks
        // data that reaches within five minutes of the current time.
        importBarsInRange(inst, ticks, ((QuoteTick)ticks.get(0)).getTime(), t1 > currentTime - 60000L*5);
      }
      // Further loading for this instrument is delayed after a failure.
      delayLoad(inst, 0, false);
      if(ex.getMessage() == null || !ex.getMessage().toUpperCase().startsWith("NO DATA"))
        return new HistoryResponse(ticks, ex instanceof MWException ? ((MWException)ex).getErrorId() : "UNKNOWN_ERROR",  ex.getMessage());
    }

    if(error != null)
    {
      // Save ticks
      if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
      {
        CommonUtil.log.info("HistData::getTickData() error occurred: " + inst.getKey() + " writing records: " + ticks.size() + " error: " + error.message);
        CommonUtil.sort(ticks);
        long t = ((QuoteTick)ticks.get(ticks.size()-1)).getTime();
        long t1 = CommonUtil.roundDown(t);
        if (t1 < t) { long t2 = t + 3600000L; }
        importBarsInRange(inst, ticks, ((QuoteTick)ticks.get(0)).getTime(), t1 > currentTime - 60000L*5);
      }
      delayLoad(inst, 0, false);
      if(!error.message.toUpperCase().startsWith("NO DATA"))
        return new HistoryResponse(ticks, error.code, error.message);
    }
    }
    int count = ticks == null ? 0 : ticks.size();
    if(!CommonUtil.isEmpty((Collection)ticks) && ticks != null)
    {
      int termLow = 20;
      long t = System.currentTimeMillis();
      CommonUtil.sort(ticks);
      long terminal = System.currentTimeMillis() - t;
      // Sorts taking longer than 20 ms are logged.
      if (terminal > termLow)
        CommonUtil.log.warning("HistData::getTickData() sort ticks: " + ticks.size() + " " + terminal + " ms");
    }
    CommonUtil.log.warning("HistData::getTickData() " + inst.getKey() + " start: " + CommonUtil.formatDate(start) + " end: " + CommonUtil.formatDate(end) + " ticks: " + count + " elapsed: " + (System.currentTimeMillis()-begin));

    return new HistoryResponse(ticks != null ? ticks : new ArrayList<QuoteTick>());
  }

  private static HistoryResponse fetchTicks(Service service, SeriesRequest r, long start, long end)
  {
    MWInstrument inst = r.getInstrument();
    // Ranges entirely outside trading hours are answered with an empty response without calling
    // the service. A null service reply is reported as a timeout.
    if(inst.isInsideTradingHours(start, end, false))
    {
      HistoryResponse result = service.getHistoricalTicks(r, start, end);
      if(result == null) return new HistoryResponse("TIMEOUT", "Timeout");
      return result;
    }
    CommonUtil.log.info("HistData::getTickData() request is not inside trading hours: " + inst.getKey() + " " + CommonUtil.formatTime(start, CommonUtil.TIME_FORMAT) + " - " +
        CommonUtil.formatTime(end, CommonUtil.TIME_FORMAT));
    return new HistoryResponse();
  }

  private static BarResult fetchBars(Service service, SeriesRequest r, long start, long end)
  {
    MWInstrument inst = r.getInstrument();
    // Ranges entirely outside trading hours return an empty result without calling the service. A
    // null service reply becomes a TIMEOUT error.
    if(inst.isInsideTradingHours(start, end, false))
    {
      BarResult result = service.getHistoricalBars(r, start, end);
      if(result == null) return new BarResult("TIMEOUT", "Timeout");
      return result;
    }
    CommonUtil.log.info("HistData::getBars() request is not inside trading hours: " + inst.getKey() + " " + CommonUtil.formatTime(start, CommonUtil.TIME_FORMAT) + " - " +
        CommonUtil.formatTime(end, CommonUtil.TIME_FORMAT));
    return new BarResult();
  }
}
