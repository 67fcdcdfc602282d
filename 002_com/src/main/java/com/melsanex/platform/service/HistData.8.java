package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import app.bars.Bar2;
import app.bars.TickData;
import java.io.File;
import java.util.List;

public class HistData
{
   static int FORMAT_ID_A = 847362966;
   static int FORMAT_FLOAT_RECORDS = 847362967;
   private static int FORMAT_ID_C = 847362968;

   private static FileCacheLock cacheLock = new FileCacheLock();

   private static InstrumentListener instrumentListener = new InstrumentChangeListener();

   static final short COLUMN_VOLUME = 9;

   /**
    * Replays every stored tick for the requested window, filling historical gaps
    * from loaded backfill and live ticker data and notifying the operation.
    */
   private static void forEachTick(BarRequest req, long start, long end, TickOperation op)
   {
      long reqTime = System.currentTimeMillis();

      MWInstrument instrument = req.getEffectiveInstrument();
      TradingHours tradingHours = req.getTradingHours();
      MWInstrument dataInstrument = instrument;
      if (instrument.isCustomContinuous())
         dataInstrument = instrument.getActiveContract(); // underlying contract owns the files

      // An empty window returns at once; a reversed one is logged and swapped so replay always
      // runs forward.
      if (start == end) 
         return;
      if (start >= end)
      {
         Util.log.warning("HistData::_forEachTS() start > end " + dataInstrument.getKey() + " " + Util.formatMMMDDHHSSMMM(start) + " " + Util.formatMMMDDHHSSMMM(end));
         long t = end;
         end = start;
         start = t;
      }

      // Long.MIN_VALUE means open-ended, so the stored earliest time becomes the start.
      if (start == Long.MIN_VALUE) 
      {
         start = findEarliestTime(dataInstrument, 0, req.isHistorical());
      }

      // -1 means no limit; a window ending at or before the limit yields nothing, otherwise the
      // start is clamped up to it.
      long limit = getEarliestTime(dataInstrument);
      if (limit != -1) 
      {
         if (limit >= end) 
            return;
         if (limit > start)
            start = limit;
      }

      try
      {
         // Holds the instrument's cache key monitor for the whole replay, so loading backfill,
         // reading files and caching the earliest time are not interleaved with another request on
         // the same key.
         synchronized(cacheKey(instrument, 0, false))
         {
            HistoricalBackfill.loadBackFill2(req);

            long endHour, startHour = Util.roundHour(start);
            endHour = Util.roundHour(end);
            if (endHour < end) endHour += 3600000L;
            ServiceEvent evt = ServiceManager.getServiceEvent(dataInstrument);
            boolean isActive = evt != null && evt.isActive();
            File hourDir = getDataDir2(dataInstrument);
            int expected = countTickDataFiles2(hourDir, startHour, endHour);
            if (!isActive && expected <= 0) return; // no stored data and no real time data
            Util.log.info("HistData::_forEachTS() " + dataInstrument.getKey() + " start: " + Util.formatMMDDYYYYHHMMSS(start) + " end: " + Util.formatMMDDYYYYHHMMSS(end) + " rth: " + req.isHistorical());

            // Logs a stack trace for any end more than one year (31557600000 ms) past the service
            // clock.
            if (end > ServiceManager.currentTime() + 31557600000L)
               Util.printStackTrace();

            // Session boundaries are taken from the trading hours for the start of the window and
            // rolled forward as replayed ticks cross them; null disables every session bound check
            // below.
            TradingTimes tt = null;
            if (tradingHours != null)
            {
               tt = tradingHours.getTradingTimes(start, req.isHistorical());
            }
            int filled = 0;
            boolean gap = false;
            long gapStart = startHour, lastTime = 0;
            TickData lastTick = null;
            LiveTicker ticker = LiveTicker.get(dataInstrument);

            LastTickRecorder rec = new LastTickRecorder(op);

            boolean rth = req.isHistorical();
            // Windows longer than three days (259200000 ms) are started as a backfill before the
            // loop; shorter ones call req.start() only after one second of elapsed time.
            boolean backFill = end - start > 259200000L;
            if (backFill) 
               req.start();           
            // Walks one hour file at a time over [startHour, endHour); endHour was rounded up so a
            // window ending at 10:20 still reads the 10:00 file.
            for(long time = startHour; time < endHour; time += 3600000L)
            {
               // An overridden request abandons the replay at once; the finally block still calls
               // req.stop().
               if (req.isOverridden()) 
               {
                  return;
               }
               else if (System.currentTimeMillis() - reqTime > 1000) 
                  req.start();

               // If RTH only and the hour of the data file is outside of RTH, skip it
               if (rth && tradingHours != null && !tradingHours.isInsideTradingHours(time, rth) && !tradingHours.isInsideTradingHours(time + 3600000L - 1, rth) && !tradingHours.isInsideTradingHours(time + 1800000L, rth))
               {
                  continue;
               }

               File f = new File(hourDir, time + ".tick_data");
               DataFileReader r = readFileHeader(f);
               if (r.ready) 
               {
                  filled++;
                  // A file with sawZero set is replayed as complete; any open gap before it is
                  // filled first, but only while the service is active.
                  if (r.sawZero)
                  {
                     if (gap)
                     {
                        if (isActive)
                        {
                           tt = fillTickGap2(rec, ticker, tt, req, gapStart, time, start, end);
                           gap = false;
                        }
                     }

                     TimedTick timedTick = replayTicks(ticker, rec, tt, start, end, lastTick, r.file);
                     lastTick = timedTick.tick;
                     tt = timedTick.tradingTimes;
                     if (lastTime == 0 && timedTick.time != 0) 
                        lastTime = timedTick.time;
                  }
                  else if (r.hasRight)
                  {
                     if (gap && isActive)
                     {
                        tt = fillTickGap2(rec, ticker, tt, req, gapStart, time, start, end);
                     }                       

                     TimedTick timedTick = replayTicks(ticker, rec, tt, start, end, lastTick, r.file);
                     lastTick = timedTick.tick;
                     tt = timedTick.tradingTimes;
                     if (lastTime == 0 && timedTick.time != 0) 
                        lastTime = timedTick.time;

                     gap = true;
                     gapStart = Util.roundSecond(r.prevTime + 1000);
                  }
                  else if (!gap)
                  {
                     gap = true;
                     gapStart = time;
                  }
               }
               else if (!gap)
               {
                  gap = true;
                  gapStart = time;
               }
               // Without a live service, the loop stops once as many readable files as
               // countTickDataFiles2 reported have been seen, so trailing empty hours are not
               // probed.
               if (!isActive && filled >= expected) break;
            }
            
            if (req.isOverridden()) return;

            // Only an active service can fetch the remaining gap and move the cached earliest
            // time; without it, the replay ends with the stored files alone.
            if (isActive)
            {
               if (gap)
                  tt = fillTickGap2(rec, ticker, tt, req, gapStart, endHour, start, end);               

               if (req.isOverridden()) return;

               long earliestTime = findEarliestTime(dataInstrument, 0, false);
               // The first replayed tick time becomes the new earliest time when nothing is cached
               // yet or it is older than the cached value.
               if (lastTime != 0 && (earliestTime == -1 || lastTime < earliestTime)) 
               {
                  earliestTime = lastTime;
                  cacheEarliestTime(dataInstrument, 0, earliestTime, false);
               }
               // A history limit is set only when the earliest data is more than seven days
               // (604800000 ms) after the requested start.
               if (earliestTime != -1 && earliestTime - start > 604800000L)
                  setHistoryLimit2(dataInstrument, 0, earliestTime, false);
            }
         }
      }
      finally
      {
         req.stop();
      }
   }

   private static StringPair fillBars(BarRequest req, long start, long end, long visibleStart, long visibleEnd, BarOperation op)
   {
      MWInstrument i = req.getEffectiveInstrument();
      int interval = req.getAdjustedInterval();
      long time = ServiceManager.currentTime();

      // A future end is clamped to one minute past the service clock.
      if (end > time) 
         end = time + 60000L;

      // Daily bars widen the visible start by eight hours (28800000 ms), so a day bar whose start
      // falls before the visible start can still be passed to op.
      if (interval == 1440) visibleStart -= 28800000L;
       
      TradingHours th = i.getTradingHours();     
      start = ChartUtil.alignedStart(i, th, BarSize.getBarSize(interval), start, false);

      if (!isInTradingRange(i, start, end)) return null;

      // Bail if less than one full bar has elapsed
      if (time - start < interval*60000L) return null;

      // If very recent, serve one minute bars from the live minute bars
      if (interval == 1 && time - start < 900000L)
      {
         List<Bar> minuteBars = LiveTicker.get(i).getMinuteBars(time - 900000L);
         if (!Util.isEmpty(minuteBars) && start >= minuteBars.get(0).getStartTime())
         {
            for(Bar b : minuteBars)
            {
               if (b.getStartTime() >= visibleStart && b.getStartTime() < visibleEnd)
                  op.onBar(b);
            }
            return null;
         }
      }

      if (i.hasExpiryDate())
      {
         if (start > i.getExpiryTime())
            return null;
      }
      ServiceListResult result = getHistoricalData3(req, start, end);      
      List<Bar2> l = result.getItems();
      Util.sort(l);

      // Remove the most recent bars that are not complete yet
      time = ServiceManager.currentTime();
      for(int m = l.size() - 1; m >= 0; m--)
      {
         Bar2 b = l.get(m);
         if (interval == 1440)
         {
            long timeZoneMidnight = Util.getMidnight(b.getEndTime(), i.resolveTimeZone());
            long t = b.getStartTime() > timeZoneMidnight ? b.getStartTime() : b.getStartTime() + 43200000L;
            if (i.getEndOfDay(t, req.isHistorical()) <= time) break;
            l.remove(m);
         }
         else
         {
            if (b.getEndTime() <= time) break;
            l.remove(m);
         }
      }

      for(Bar2 b : l)
      {
         if (b.getStartTime() >= visibleStart && b.getStartTime() < visibleEnd)
            op.onBar(b);
      }
      // When the result reports itself available, its key and value are returned and no bar files
      // are written.
      if (result.isAvailable())
         return new StringPair(result.getKey(), result.getValue());

      long fileStart = start;

      if (!Util.isEmpty(l))
      {
         Bar b = l.get(0);
         if (b.getStartTime() < start)
            fileStart = b.getStartTime();
      }
      
      // Bar files are rewritten period by period from the earliest returned bar, or the aligned
      // start, up to the period after end.
      if (interval > 0)
      {
         long nextFile = nextPeriodStart(interval, end);
         File dataDir = getDataDir2(i);
         for(long curFile = fileStart; curFile < nextFile; curFile = nextPeriodStart(interval, curFile))
            writeBarFile(i, l, dataDir, interval, curFile, end, false, req.isHistorical());
      }

      return null;
   }

   private static TradingTimes fillTickGap2(LastTickRecorder rec, LiveTicker ticker, TradingTimes tt, BarRequest req, long start, long end, long visibleStart, long visibleEnd)
   {
      MWInstrument instrument = req.getEffectiveInstrument();
      MWInstrument dataInstrument = instrument;
      if (instrument.isCustomContinuous())
         dataInstrument = instrument.getActiveContract();

      long time = ServiceManager.currentTime();

      // The gap is clipped to the visible window, and a future end to one minute past now.
      if (end > time) end = time + 60000L;
      if (!isInTradingRange(instrument, start, end)) return tt;

      if (start > visibleStart) visibleStart = start;
      if (end < visibleEnd) visibleEnd = end;

      File hourDir = getDataDir2(dataInstrument);

      // If the gap starts within the last 20 minutes, replay from the live ticker without loading files
      long lastDataTime = ticker.getLastTimestamp();
      Tick lastTick = rec.lastTick;
      // A gap starting within the last 20 minutes (1200000 ms) is served from the live ticker
      // history, if it reaches back to the gap start; a gap after the last live tick has nothing
      // to replay.
      if (lastDataTime > 0 && start >= time - 1200000L)
      {
         if (start > lastDataTime) return tt;
         List<TickData> data = ticker.getTickHistory();
         if (data.size() > 0 && data.get(0).getTime() <= start)
         {
            // Step through applicable ticks and replay
            for(TickData td : data)
            {
               if (tt != null) 
               {
                  // checkBounds returning 1 rolls the session forward and checks again; any
                  // nonzero result then drops the tick.
                  int flag = tt.checkBounds(td.getTime());
                  if (flag == 1)
                  {
                     tt = tt.rollover(td.getTime());
                     flag = tt.checkBounds(td.getTime());
                  }
                  if (flag != 0) continue;
               }
               if (lastTick != null)
               {
                  // Once a tick has been recorded, only strictly later ticks are passed on, so
                  // ticks already replayed from files are not sent twice.
                  if (td.getTime() > lastTick.getTime() && td.getTime() < visibleEnd)
                     rec.onTick(td);
               }
               else if (td.getTime() >= visibleStart && td.getTime() < visibleEnd)
                  rec.onTick(td);
            }
            return tt;
         }
      }

      req.start();

      long startHour = Util.roundHour(start);
      long endHour = Util.roundHour(end);
      if (endHour < end) endHour += 3600000L;
      // The gap counts as current when its last hour ends later than five minutes (300000 ms)
      // before now.
      boolean isCurrent = endHour > time - 300000L;

      List<TickData> tickList = null;
      TickResult r = getTickData2(req, start, end);
      tickList = r.getTicks();      
      if (r.isAvailable())
      {
         if (!Util.isEmpty(tickList))
            importHourlyTicks(dataInstrument, tickList, tickList.get(0).getTime(), isCurrent);
         r.complete();
      }

      // An overridden request still saves the fetched ticks when a tick backfill is needed, but
      // replays nothing.
      if (req.isOverridden() && !Util.isEmpty(tickList) && ServiceManager.needsTickBackfill(dataInstrument)) 
      {
         importHourlyTicks(dataInstrument, tickList, tickList.get(0).getTime(), isCurrent);
         return tt;
      }

      long limit = getEarliestTime(dataInstrument);
      if (limit > 0)
      {
         if (limit > start)
         {
            Util.log.warning("HistData::fillTickGap() adjusting start to limit: " + Util.formatMMDDYYYYHHMM(limit));
            start = limit; 
         }
      }
      
      if (ServiceManager.needsTickBackfill(dataInstrument))
      {
         // If the returned ticks begin well before the gap, start writing from their first hour
         boolean startFilled = false;
         if (!Util.isEmpty(tickList))
         {
            long startTime = tickList.get(0).getTime();
            long diff = startHour - startTime;
            // When fetched ticks begin between one hour and seven days before the gap's first
            // hour, writing starts at their first hour; hours whose files already have sawZero are
            // not rewritten.
            if (diff > 3600000L && diff < 604800000L)
            {
               startHour = Util.roundHour(startTime);
               startFilled = true;
            }
         }

         // Write the hourly tick data files covered by the gap
         for(long time2 = startHour; time2 < endHour; time2 += 3600000L)
         {
            if (!startFilled || !readFileHeader(new File(hourDir, time2 + ".tick_data")).sawZero)
            {
               // An hour is written as full when the gap is not current, when it ends two or more
               // hours before endHour, or when it is the second-to-last hour and the last fetched
               // tick reaches the final hour.
               boolean isFullHour = !isCurrent;
               if (time2 < endHour - 3600000L)
               {
                  if (time2 < endHour - 7200000L)
                     isFullHour = true;
                  else if (!Util.isEmpty(tickList) && tickList.get(tickList.size()-1).getTime() >= endHour - 3600000L)
                     isFullHour = true;
               }
               writeTicks2(dataInstrument, tickList, hourDir, time2, isFullHour);
            }
         }
      }

      if (!Util.isEmpty(tickList)) // Explicitly visit every tick
      {
         // Ticks after the second of the last tick are left out
         long lastSecond = Util.roundSecond(tickList.get(tickList.size()-1).getTime());
         int sequence = 0;
         TickData lastTD = null;
         for(TickData td : tickList)
         {
            if (td.getTime() > lastSecond) continue;

            if (tt != null) 
            {
               int flag = tt.checkBounds(td.getTime());
               if (flag == 1)
               {
                  tt = tt.rollover(td.getTime());
                  flag = tt.checkBounds(td.getTime());
               }
               if (flag != 0) continue;
            }

            if (td.getTime() >= visibleStart && td.getTime() < visibleEnd) 
            {
               td.setTicker(ticker);
               if (lastTD != null && lastTD.getTime() == td.getTime())
                  sequence++;
               else
                  sequence = 0;                  
               td.setSequence(sequence);
               rec.onTick(td);
               lastTD = td;
            }
         }
      }
      
      // A window that ends in the past needs no live ticks; otherwise the live ticks after the
      // last recorded one are appended.
      if (visibleEnd < ServiceManager.currentTime())
         return tt;

      Tick t = rec.lastTick;
      if (t != null) lastDataTime = t.getTime();
      
      for(TickData td : ticker.getTickHistory(lastDataTime))
      {
         if (tt != null) 
         {
            int flag = tt.checkBounds(td.getTime());
            if (flag == 1)
            {
               tt = tt.rollover(td.getTime());
               flag = tt.checkBounds(td.getTime());
            }
            if (flag != 0) continue;
         }
         if (t != null)
         {
            if (td.getTime() > t.getTime())
            {
               rec.onTick(td);
            }
         }
         else
         {
            rec.onTick(td);
         }
      }
      return tt;
   }

   private static boolean isInTradingRange(MWInstrument i, long start, long end)
   {
      // Windows of a day (86400000 ms) or longer return false only when end is before the week
      // start and start is after that day's end.
      if (end - start >= 86400000L)
      {
         long sow = i.getStartOfWeek(start, false);
         long eod = i.getEndOfDay(start, false);
         if (end < sow && start > eod) return false;
         return true;
      }

      // If end is in the future, limit it to one minute past now
      long time = ServiceManager.currentTime();
      if (end > time)
         end = time + 60000L;
      long sod = i.getStartOfDay(start, false);
      long eod = i.getEndOfDay(start, false);
      // Rejects a window lying wholly before the start day's session, or from that day's end
      // through the end day's session start.
      if (start < sod && end < sod)
      {
         Util.log.warning("HistData::fillGap() request is outside of trading hours: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " sod: " + Util.formatMMDDYYYYHHMM(sod));
         return false;
      }

      long endSod = i.getStartOfDay(end, false);
      long endEod = i.getEndOfDay(end, false);
      if (start >= eod && end <= endSod)
      {
         Util.log.warning("HistData::fillGap() request is outside of trading hours: " + Util.formatMMDDYYYYHHMM(start) + " - " + Util.formatMMDDYYYYHHMM(end) + " eod: " + Util.formatMMDDYYYYHHMM(endEod));
         return false;
      }

      return true;
   } 

   /**
    * Expired entries for the key are removed while searching. A matching period has its expiry
    * renewed: one hour for data older than a day, five minutes otherwise.
    */
   private static void markRequested(MWInstrument i, int barSize, long start, long end, boolean isRth)
   {
      String key = ServiceManager.keyFor(i, barSize, isRth);

      long time = ServiceManager.currentTime();

      List<ContractPeriod> list = cacheLock.getEntries();
      for(ContractPeriod cp : list)
      {
         if (!Util.compare(cp.name, key)) continue;
         if (cp.expiryDate < time)
         {
            cacheLock.remove(cp);
            continue;
         }
         if (start == cp.startDate && end == cp.endDate)
         {
            if (end < time - 86400000L)
               cp.expiryDate = time + 3600000L;
            else
               cp.expiryDate = time + 300000L;
            return;
         }
      }
      ContractPeriod cp = new ContractPeriod();
      cp.name = key;
      cp.startDate = start;
      cp.endDate = end;
      // A period ending within the last minute is widened by five minutes, so requests just after
      // it still count as covered.
      if (time - end < 60000L)
         cp.endDate += 300000L;
      if (end < time - 86400000L)
         cp.expiryDate = time + 3600000L;
      else
         cp.expiryDate = time + 300000L;
      cacheLock.add(cp);
   }
   
   private static void markRequestedUntil(MWInstrument i, int barSize, long start, long end, boolean isRth, long expiryDate)
   {
      String key = ServiceManager.keyFor(i, barSize, isRth);      
      long time = ServiceManager.currentTime();
      List<ContractPeriod> list = cacheLock.getEntries();
      for(ContractPeriod cp : list)
      {
         if (!Util.compare(cp.name, key)) continue;
         if (cp.expiryDate < time)
         {
            cacheLock.remove(cp);
            continue;
         }
         if (start == cp.startDate && end == cp.endDate)
         {
            // The expiry only ever moves later for an existing period.
            if (cp.expiryDate < expiryDate)
               cp.expiryDate = expiryDate;            
            return;
         }
      }
      ContractPeriod cp = new ContractPeriod();
      cp.name = key;
      cp.startDate = start;
      cp.endDate = end;
      if (time - end < 60000L)
         cp.endDate += 300000L;
      cp.expiryDate = expiryDate;
      cacheLock.add(cp);
   }

   private static boolean isRequested(MWInstrument i, int barSize, long start, long end, boolean isRth)
   {
      String key = ServiceManager.keyFor(i, barSize, isRth);

      long time = ServiceManager.currentTime();

      List<ContractPeriod> list = cacheLock.getEntries();
      for(ContractPeriod cp : list)
      {
         if (!Util.compare(cp.name, key)) continue;
         if (cp.expiryDate < time)
         {
            cacheLock.remove(cp);
            continue;
         }
         
         // A request counts as done only when one unexpired period fully contains it.
         if (start >= cp.startDate && end <= cp.endDate) 
            return true;
      }

      return false;
   }

   /**
    * The unchecked cast lets any Throwable, checked exceptions included, be thrown without a
    * throws clause; the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T 
   {
      throw (T)exception;
   }
}
