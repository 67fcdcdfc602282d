package com.melsanex.platform.service;

import app.bars.Bar2;
import app.bars.TickData;
import app.google.GoogleUtil;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums$BackAdjustMethod;
import com.melsanex.platform.common.Enums$ServiceType;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums$BarData;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
public class HistoryFetcher
{
  static int FORMAT_ID_A = 847362966;
  static int FORMAT_FLOAT_RECORDS = 847362967;
  private static int FORMAT_ID_C = 847362968;
  private static int FORMAT_MARKER = 382737892;

  private static InstrumentListener instrumentListener = new InstrumentChangeListener();

  static final short CODE_9 = 9;
  static final short CODE_4 = 4;
  static final short CODE_11 = 11;
  
  private static ServiceListResult getHistoricalData3(InstrumentRequest request, long start, long end)
  {
    if (request.isKeepHistory()) return new ServiceListResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    ServiceEvent service = ServiceManager.getServiceEvent(instrument);
    if (service != null && service.isAvailable())
    {
      if (instrument.hasExpiryDate())
      {
        if (start > instrument.getExpiryTime()) return new ServiceListResult();
        // allow at most one week past expiry
        if (end > instrument.getExpiryTime()+604800000L)
          end = instrument.getExpiryTime()+604800000L;
      }

      StringPair error = null;
      SortedSet<Bar2> set = new TreeSet<Bar2>();
      int interval = request.getAdjustedInterval();
      boolean rth = request.isHistorical();
      String symbol = instrument.getHistoricalSymbol(service.getServiceType());
      long now = ServiceManager.getNow();
      long st, et;

      // Do daily bars carefully
      if (interval == 1440)  
      {
        boolean ext = rth;
        st = instrument.getStartOfDay(now, ext);
        et = instrument.getEndOfDay(now, ext);
        // Only applies when the current session is still open (et >= now) and the requested range
        // reaches into it.
        if (et >= now && end > st)
        {
          et = end;
          while (end > st)
          {
            // The loop steps back one day at a time until the day's end reaches the start of
            // today's session (st), so the bar for the current, unfinished day is never requested.
            et -= 86400000L;
            end = instrument.getEndOfDay(et, ext);
          }
        }
      }
      
      if (end <= start) return new ServiceListResult();
      
      if (isRequested(instrument, interval, start, end, rth))
      {
        Util.log.info("HistData::getHistoricalData() no data available! "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);
        return new ServiceListResult();
      }
      Util.log.info("HistData::getHistoricalData() "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
          " start: "+Util.formatMMDDYYYYHHMM(start)+
          " end: "+Util.formatMMDDYYYYHHMM(end)+" rth: "+rth);

      request.start();
      long elapsed = System.currentTimeMillis();

      // Try Google first for stocks, indices and cash
      if ((instrument.isStock() || instrument.isIndex() || instrument.isCash()) &&
          ServiceManager.getServiceConfig(instrument).getSettings().isGoogleStocks())
      {
        try 
        { 
          List<Bar2> items = GoogleUtil.getHistoricalData2(instrument, interval, start, end, false, false); 
          if (!Util.isEmpty(items)) set.addAll(items);
        }
        catch(Exception exc)
        {
          String errorId = "UNKNOWN_ERROR";
          if (exc instanceof MWException)
            errorId = ((MWException)exc).getErrorId();
          return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
        }
      }
      
      if (Util.isEmpty(set))
      {
        InstrumentRequest hdr = request;
        if (instrument.isCustomContinuous())
        {
          instrument = instrument.getActiveContract();
          hdr = new InstrumentRequest(request, instrument);
        }

        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) hdr = new InstrumentRequest(hdr, i);
        }

        try
        {
          if (interval <= 30)
          {
            // period (minutes) used to align the start of each request
            int period = 5;
            if (interval == 5) period = 30;
            else if (interval == 30) period = 120;
            // request 20 days at a time, going backwards
            for(et=end; et>start; et = st) 
            {
              // Each chunk covers 20 days (1728000000 ms) ending at et, with its start rounded
              // down to the period boundary so successive requests line up; st is then clamped to
              // the requested start.
              st = roundToPeriodStart(period, et-1728000000L);
              if (st < start) st = start;
              ServiceListResult list = requestBars(service, hdr, st, et);
              if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());

              List<Bar2> data = list.getItems();
              // An empty chunk, or one whose last bar ends at or before the chunk start, means the
              // source has nothing further back, so the backward walk stops.
              if (Util.isEmpty(data) || data.get(data.size()-1).getEndTime() <= st) // no data
                break;

              set.addAll(data);
              // If the earliest bar returned is more than a week (604800000 ms) after the chunk
              // start, the source is treated as having no older data and paging stops.
              if (data.get(0).getStartTime()-st > 604800000L)
                break;
              // ensure we don't get stuck in a loop
              if (data.get(0).getStartTime() < st) st = data.get(0).getStartTime();
              // An overridden request returns what was gathered so far without logging or marking
              // the range.
              if (request.isOverridden()) return new ServiceListResult(new ArrayList<Bar2>(set));
            }
          }
          else
          {
            ServiceListResult list = requestBars(service, hdr, start, end);
            if (list.hasError()) error = newErrorResult(list.getTitle(), list.getFullMessage());
            if (!Util.isEmpty(list.getItems())) set.addAll(list.getItems());
          }
        }
        catch(Exception exc) 
        {
          // Bars gathered before the failure are imported so they are kept even though the call
          // ends in an error.
          if (!Util.isEmpty(set)) // save what we have
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+exc.getMessage());
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }

          // Errors whose message starts with "NO DATA" are not reported; the code falls through
          // and handles the range as empty.
          if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
          {
            String errorId = "UNKNOWN_ERROR";
            if (exc instanceof MWException)
              errorId = ((MWException)exc).getErrorId();
            return new ServiceListResult(new ArrayList<Bar2>(set), errorId, exc.getMessage());
          }
        }

        if (error != null) // save any bars received thus far...
        {
          if (!Util.isEmpty(set))
          {
            Util.log.info("HistData::getHistricalData() error occurred: "+instrument.getKey()+" "+interval+" writing records: "+set.size()+" error: "+error.value);
            importBars(instrument, new ArrayList<Bar2>(set), request.isHistorical());
          }
          if (!error.value.toUpperCase().startsWith("NO DATA"))
            return new ServiceListResult(new ArrayList<Bar2>(set), error.key, error.value);
        }
      }
      
      // Bars starting at or after end are dropped from the tail, since the chunked requests can
      // return bars past the requested range.
      while (!Util.isEmpty(set) && ((Bar2)set.last()).getStartTime() >= end)
        set.remove(set.last());

      long start2 = 0;
      long end2 = 0;
      // When nothing is left, or the newest bar still starts before start, the range is marked as
      // requested so isRequested short-circuits the next call for it.
      if (set.isEmpty() || ((Bar2)set.last()).getStartTime() < start) // no data
      {
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+
            " end: "+Util.formatMMDDYYYYHHMM(end)+" no data!");
        markRequested(instrument, interval, start, end, rth);
      }
      else
      {
        start2 = ((Bar2)set.first()).getStartTime();
        end2 = ((Bar2)set.last()).getStartTime();
        Util.log.info("HistData::getHistoricalData() elapsed: "+(System.currentTimeMillis()-elapsed)+"ms "+service.getServiceType()+" symbol: "+symbol+" barSize: "+interval+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " bars: "+set.size()+" data start: "+Util.formatMMDDYYYYHHMM(start2)+" data end: "+Util.formatMMDDYYYYHHMM(end2));
      }

      return new ServiceListResult(new ArrayList<Bar2>(set));
    }

    return new ServiceListResult();
  }

  /**
   * Only reverses when the first bar does not start before the last one; the list is assumed to be
   * either ascending or descending already, not unordered.
   */
  public static void sortAscending(List<? extends Bar2> items)
  {
    if (Util.isEmpty(items) || items.size() == 1) return;
    if (items.get(0).getStartTime() < items.get(items.size()-1).getStartTime())
      return;
    Collections.reverse(items);
  }

  private static long getLastTickTime(MWInstrument instrument)
  {
    LiveTicker ticker = LiveTicker.get(instrument);  // may not be created yet...
    if (ticker == null) return ServiceManager.getNow();
    long last = ticker.getLastTimestamp();
    // older than 20 minutes: use the current time instead
    if (last < ServiceManager.getNow()-1200000L) 
      return ServiceManager.getNow();
    return last;
  }

  private static TickResult getTickData2(InstrumentRequest request, long start, long end)
  {
    if (request.isKeepHistory()) return new TickResult();
    MWInstrument instrument = request.getEffectiveInstrument();
    if (instrument != null && !instrument.isCustom())
    {
      if (instrument.isCustomContinuous())
        instrument = instrument.getActiveContract();

      long elapsed = System.currentTimeMillis();
      if (Globals.enabled) Util.log.warning("HistData::getTickData() "+instrument.getKey()+
          " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end));

      ServiceEvent service = ServiceManager.getServiceEvent(instrument);
      if (service != null && service.isAvailable())
      {
        if (instrument.getSourceType() != null && !instrument.getSourceType().isCompatible(service.getServiceType()))
        {
          MWInstrument i = instrument.getInstrument(service.getServiceType(), false);
          if (i != null) request = new InstrumentRequest(request, i);
        }

        List<TickData> data = null;
        long now = ServiceManager.getNow();
        
        if (!ServiceManager.usesLiveTicks(instrument))
        {
          // build ticks from 1 minute bars
          ServiceListResult result = getBarsByTime(new InstrumentRequest(request, 1), start, end);
          List<Bar2> items = new ArrayList<Bar2>();
          for(Bar2 b : result.getItems())
          {
            if (b.getEndTime() > start)
              items.add(b);
          }
          
          List<TickData> ticks = new ArrayList<TickData>();
          LiveTicker ticker = LiveTicker.get(instrument);
          HistoryLoader.emitBarTicks(tick -> ticks.add((TickData)tick), items, ticker, false, Enums$BarData.BID, request.isHistorical(), start, end);
          data = ticks;
          if (result.hasError())
            return new TickResult(data, result.getTitle(), result.getFullMessage());
        }
        else
        {
          StringPair error = null;
          
          try
          {
            // Ranges under 2 days (172800000 ms) are fetched in one request; longer ranges are
            // paged backwards in 2-day chunks.
            if (end-start < 172800000L) // Less than 2 days?  Get ticks
            {
              TickResult result = requestTicks(service, request, start, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();
            }
            else
            {
              // request 2 days at a time, going backwards
              long et = Util.roundHour(end-172800000L);
              TickResult result = requestTicks(service, request, et, end);
              if (result.hasError())
                error = newErrorResult(result.getTitle(), result.getFullMessage());
              data = result.getItems();

              long st;
              // Paging stops at the first chunk error or when the request is overridden.
              for(; et>start && error == null && !request.isOverridden(); et = st) 
              {
                st = et-172800000L;
                if (st < start) st = start;
                TickResult chunk = requestTicks(service, request, st, et);
                if (chunk.hasError())
                  error = newErrorResult(chunk.getTitle(), chunk.getFullMessage());

                List<TickData> items = chunk.getItems();
                if (!Util.isEmpty(items))
                {
                  int idx = items.size()-1;
                  // Ticks at or after the earliest tick already held are cut from the chunk's tail
                  // before prepending, so overlapping chunk edges do not duplicate ticks; the list
                  // stays in ascending order.
                  if (!Util.isEmpty(data)) // Ensure no overlap allowed
                  {
                    long prevStart = ((TickData)data.get(0)).getTime();
                    while(idx >= 0 && ((TickData)items.get(idx)).getTime() >= prevStart)
                      idx--;
  
                    // This is just optimization for the case where we get
                    // the expected data and not duplicates in the list
                    if (idx == items.size()-1) data.addAll(0, items);
                    else data.addAll(0, items.subList(0, idx+1));
                  }
                  else 
                  {
                    data = items;
                  }
                } 
                else if (!request.isOverridden())
                {
                  long maxStart = Util.isEmpty(data) ? end : data.get(0).getTime();
                  // no ticks for 5 days: assume the historical limit was reached
                  if (maxStart-st >= 432000000L)
                  {
                    if (Util.isEmpty(data))
                    {
                      long start2 = findEarliestTime(instrument, 0, false);
                      if (start2 != -1) maxStart = start2;
                    }
                    Util.log.warning("HistData::getTickData() "+instrument.getKey()+
                        " historical limit reached: "+Util.formatMMDDYYYYHHMM(maxStart));
                    setHistoryLimit2(instrument, 0, maxStart, false);
                    break;
                  }
                } 
              }
            }
          }
          catch(Exception exc) 
          {
            // After a failure the partial ticks are sorted and imported, and the limit expiry is
            // set, before the error is reported.
            if (!Util.isEmpty(data) && data != null) // save what we have
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+exc.getMessage());
              Util.sort(data);
              long et = ((TickData)data.get(data.size()-1)).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              // The last argument is true when the newest tick's hour lies within the last 5
              // minutes (300000 ms) of now.
              importHourlyTicks(instrument, data, ((TickData)data.get(0)).getTime(), to > now-300000L);
            }
            setLimitExpiry(instrument, 0, false);

            if (!exc.getMessage().toUpperCase().startsWith("NO DATA"))
            {
              String errorId = "UNKNOWN_ERROR";
              if (exc instanceof MWException)
                errorId = ((MWException)exc).getErrorId();
              return new TickResult(data, errorId, exc.getMessage());
            }
          }
          
          if (error != null) // save any ticks received thus far...
          {
            if (!Util.isEmpty(data) && data != null)
            {
              Util.log.info("HistData::getTickData() error occurred: "+instrument.getKey()+" writing records: "+data.size()+" error: "+error.value);
              Util.sort(data);
              long et = ((TickData)data.get(data.size()-1)).getTime();
              long to = Util.roundHour(et);
              if (to < et) { long nextHour = et + 3600000L; }
              importHourlyTicks(instrument, data, ((TickData)data.get(0)).getTime(), to > now-300000L);
            }
            setLimitExpiry(instrument, 0, false);

            if (!error.value.toUpperCase().startsWith("NO DATA"))
              return new TickResult(data, error.key, error.value);
          }
        }

        int count = data == null ? 0 : data.size();
        if (!Util.isEmpty(data) && data != null)
        {
          long time = System.currentTimeMillis();
          Util.sort(data);
          time = System.currentTimeMillis()-time;
          if (time > 20) Util.log.warning("HistData::getTickData() sort ticks: "+data.size()+" "+time+" ms");
        }

        Util.log.warning("HistData::getTickData() "+instrument.getKey()+
            " start: "+Util.formatMMDDYYYYHHMM(start)+" end: "+Util.formatMMDDYYYYHHMM(end)+
            " ticks: "+count+" elapsed: "+(System.currentTimeMillis()-elapsed));
        return new TickResult(data == null ? new ArrayList<TickData>() : data);
      }

      return new TickResult();
    }
    
    // A null or custom instrument yields null rather than an empty result; callers must handle
    // both.
    return null; 
  }

  private static TickResult requestTicks(ServiceEvent service, InstrumentRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    // Ranges wholly outside trading hours are not sent to the service and yield an empty result
    // without error.
    if (instrument.isInsideTradingHours(start, end, false))
    {
      TickResult result = service.fetchTicks(request, start, end);
      // A null response from the service is treated as a timeout.
      return result == null ? new TickResult("TIMEOUT", "Timeout") : result; 
    }
    else
    {
      Util.log.info("HistData::getTickData() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new TickResult();
    }
  }

  private static ServiceListResult requestBars(ServiceEvent service, InstrumentRequest request, long start, long end)
  {
    MWInstrument instrument = request.getInstrument();
    if (instrument.isInsideTradingHours(start, end, false))
    {
      ServiceListResult list = service.fetchBars(request, start, end);
      // A null response from the service is treated as a timeout.
      return list == null ? new ServiceListResult("TIMEOUT", "Timeout") : list; 
    }
    else
    {
      Util.log.info("HistData::getBars() request is not inside trading hours: "+instrument.getKey()+" "+
          Util.formatMMDDYYYYHHMM(start, Util.EST)+" - "+
          Util.formatMMDDYYYYHHMM(end, Util.EST));
      return new ServiceListResult();
    }
  }

  public static void streamBars(InstrumentRequest request, long start, long end, TickOperation op)
  {
    MWInstrument instrument = request.getEffectiveInstrument();
    if (!usesRolledContract(request))
    {
      forEachTick(request, start, end, op);
      return;
    }

    List<RollDate> dates = RollDates.getRollDates2(instrument, request, start);
    if (!Util.isEmpty(dates) && dates.get(0).getDate() >= start)
    {      
      MWInstrument inst = instrument;
      if (instrument.isCustomContinuous())
        inst = instrument.getActiveContract();
      Enums$ServiceType serviceType = inst.getSourceType();
      int index = 0; 
      // index counts how many contracts precede the current one in the contract list; it is only
      // non-zero when the nearest future roll leads to a different expiry family.
      List<MWInstrument> list = SymbolUtil.getContractList(instrument, serviceType);
      if (!Util.isEmpty(list))
      {
        // earliest expiring contract among the future roll dates
        MWInstrument max = inst;
        for(RollDate rd : dates)
        {
          // Past roll dates are skipped; only future ones can pick the earliest-expiring contract.
          if (rd.getDate() <= ServiceManager.getNow()) continue;
          if (max != null && max.getExpiryTime() <= rd.getInstrument().getExpiryTime()) continue;
          if (isSameExpiryFamily(max, rd.getInstrument())) continue;
          max = rd.getInstrument();
        }

        if (!Util.compare(max.getSymbol(), inst.getSymbol()) && !isSameExpiryFamily(max, inst))
        {
          for (MWInstrument i : list)
          {
            if (Util.compare(i.getSymbol(), inst.getSymbol()))
              break;
            index++;
          }
        }
      }

      String tradingHoursID = null;
      if (request.getTradingHours() != null)
        tradingHoursID = request.getTradingHours().getName();

      long st = start;
      long et = end;
      MWInstrument currentInstrument = null;
      Enums$BackAdjustMethod adjustMethod = request.getBackAdjustMethod();
      if (adjustMethod == null)
        adjustMethod = (Enums$BackAdjustMethod)AppConfig.getHistDataSettings().get("adjustMethod");
      if (adjustMethod == null) adjustMethod = Enums$BackAdjustMethod.NONE;
      TickAdjuster adjust;
      switch(adjustMethod)
      {
        case RATIO:
          adjust = new TickScaleAdjuster(op, instrument);
          break;
        case DIFFERENCE:
        case CUM_DIFF:
          adjust = new TickOffsetAdjuster(op, instrument);
          break;
        case NONE:
        default:
          adjust = new LegendItem(op, instrument);
          break;
      }

      boolean cumDiff = adjustMethod == Enums$BackAdjustMethod.CUM_DIFF;
      // Roll dates are walked from the last in the list to the first, each covering the stretch
      // from st up to its own date.
      for(int i=dates.size()-1; i >= 0; i--)
      {
        RollDate rd = dates.get(i);
        if (rd.getDate() <= st) continue;

        currentInstrument = rd.getInstrument();
        // Each roll's contract is moved forward index times so it keeps the same distance from the
        // front contract as the current one.
        for(int j=0; j < index; j++)
        {
          currentInstrument = SymbolUtil.getNextContract2(currentInstrument, true);

          if (currentInstrument.getSourceType() == serviceType || currentInstrument.isExpired()) // No match?  Just keep real next contract
            continue;
          for (MWInstrument next : list)
          {
            // matching contract expires within 14 days
            if (Math.abs(next.getExpiryTime()-currentInstrument.getExpiryTime()) <= 1209600000L)
            {
              currentInstrument = next;
              break;
            }
          }
        }

        if (tradingHoursID != null)
          currentInstrument.setTradingHoursID(tradingHoursID);

        float diff = rd.getDiff();
        if (cumDiff)
        {
          // With cumulative difference, the offset adds the differences of all rolls that come
          // after this one in the walk, e.g. diffs 1.5 and 0.5 give 2.0.
          for(int j=i-1; j >= 0; j--)
            diff += dates.get(j).getDiff();
        }

        adjust.setOffset(diff);
        adjust.setScale(rd.getRatio());

        // End of this contract's range
        et = rd.getDate() < end ? rd.getDate() : end;
        // Once the walk reaches the current contract's family, it streams to end without
        // adjustment.
        if (isSameExpiryFamily(currentInstrument, inst)) 
        {
          et = end;
          adjust.setOffset(0);
          adjust.setScale(0);
          currentInstrument = inst;
        }
        forEachTick(new InstrumentRequest(request.getContext(), currentInstrument, 
            0, request.isHistorical(), currentInstrument != inst && !ServiceManager.isLocalOnly(currentInstrument)), st, et, adjust);
        st = rd.getDate();
        // The next segment starts at the earlier of the roll date and the last tick emitted, so no
        // ticks are lost between contracts.
        if (adjust.lastTick != null && adjust.lastTick.getTime() < st)
          st = adjust.lastTick.getTime();
        if (st >= end) return;
      }

      // If the last segment already streamed the current contract, streaming is done; otherwise
      // its remaining ticks are streamed unadjusted.
      if (currentInstrument == inst) return;
      forEachTick(new InstrumentRequest(request.getContext(), inst, 0, request.isHistorical(), false), st, end, op);
    }
    else
    {
      forEachTick(request, start, end, op);
    }
  }
}
