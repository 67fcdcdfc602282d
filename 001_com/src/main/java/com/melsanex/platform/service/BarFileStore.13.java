package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours.TradingTimes;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import gfx.tick.MarketTick;
import java.io.Closeable;
import java.io.File;
import java.util.List;

public class BarFileStore 
{
  static int FILE_MAGIC_1 = 847362966;
  private static ActiveRequestList lock = new ActiveRequestList();

  private static InstrumentListener instrumentListener = new InstrumentKeyListener();
  
  static final short FIELD_LONG_CODE = 11;

  /**
   * Fills the gap [gFrom, gTo) for the pane, delivering only ticks inside [bFrom, bTo). Returns
   * the trading times, which may have rolled over to a later session.
   */
  private static TradingTimes fillTickGap2(DualPane pane, LiveTicker lt, TradingTimes tt, DataRequest request, long gFrom, long gTo, long bFrom, long bTo)
  {
    MWInstrument ins = request.getResolvedInstrument();
    MWInstrument cs = ins.isCustomContinuous() ? ins.getActiveContract() : ins;
    long t2 = AccountService.currentTime();
    if (gTo > t2) gTo = t2 + 60000;

    if (!isInsideTradingHours2(ins, gFrom, gTo)) return tt;
    if (gFrom > bFrom) bFrom = gFrom;
    if (gTo < bTo) bTo = gTo;

    File dir = getDataDir2(cs);
    long et = lt.getLastTimestamp();
    Tick last = pane.lastTick;
    // The ticker's own history is enough when the gap starts within the last 20 minutes and that
    // history reaches back to gFrom.
    if (et > 0 && gFrom >= t2-20 * 60000)
    {
      if (gFrom > et) return tt;
      List<MarketTick> list = lt.getTickHistory();
      if (list.size() > 0 && list.get(0).getTime() <= gFrom)
      {
        for(MarketTick mt : list) 
        {
          if (request.isCancelled()) break;
          int check = 0;
          if (tt != null)
          {
            check = tt.checkBounds(mt.getTime());
            // A result of 1 rolls over to the next session and checks again. Any other nonzero
            // result skips the tick.
            if (check == 1) { tt = tt.rollover(mt.getTime()); check = tt.checkBounds(mt.getTime()); }
            if (check != 0) continue;
          }
          if (last != null) 
          {
            if (mt.getTime() > last.getTime() && mt.getTime() < bTo)
              pane.onTick(mt);
          }
          else
          {
            if (mt.getTime() >= bFrom && mt.getTime() < bTo)
              pane.onTick(mt);
          }
        }
        return tt;
      }
    }

    request.activate();
    long cfg = CommonUtils.truncateToHour(gFrom), cft = CommonUtils.truncateToHour(gTo);
    // Example: gTo at 10:15 gives cft 11:00, so the partial final hour is included.
    if (cft < gTo) cft += 3600000; // round up to a whole hour

    // The last hour may still be receiving ticks when its rounded end is less than 5 minutes
    // before now, or later than now.
    boolean fullHour = cft > t2 - 5 * 60000;
    HistoricalDataResult result = getTickData2(request, gFrom, gTo);
    List<MarketTick> tickList = result.getItems();
    if (result.isComplete()) 
    {
      if (!CommonUtils.isEmpty(tickList) && AccountService.isCacheable(cs))
        writeTicks2(cs, tickList, tickList.get(0).getTime(), true);
      result.release();
    }
    if (request.isCancelled())
    {
      if (!CommonUtils.isEmpty(tickList) && AccountService.isCacheable(cs))
        writeTicks2(cs, tickList, tickList.get(0).getTime(), true); // Write any received ticks before dropping the request
      return tt;
    }

    long cut = getTickDataEnd(cs);
    if (cut > 0 && cut > gFrom) 
    {
      CommonUtils.log.warning("HistData::fillTickGap() " + ins.getKey() + " adjusting start to limit: " + CommonUtils.formatTime(cut));
      // Hours before the provider's tick-data limit are not cached.
      cfg = Math.max(cfg, CommonUtils.truncateToHour(cut));
    }

    // skip hours already in cache
    boolean expandedBackfill = false;
    if (AccountService.isCacheable(cs))
    {
      if (!CommonUtils.isEmpty(tickList)) 
      {
        long tOld = tickList.get(0).getTime();
        long tDiff = cfg - tOld;
        // If the returned ticks start between one hour and one week before cfg, widen the write
        // range back to their first hour. Hours already cached are then skipped.
        if (tDiff > 60 * 60000 && tDiff < 7*24*60*60000)// within last week and more than 1 hour before
        {
          cfg = CommonUtils.truncateToHour(tOld);
          expandedBackfill = true;
        }
      }
      try(TickFileStore local = new TickFileStore(dir)) 
      {
        for(long t = cfg; t < cft; t += 3600000) 
        {
          if (expandedBackfill) // check whether the hour is already in the cache
          {
            // Only the header is needed, so the input is closed at once.
            TickFileReader fr = loadHeaderFromSource(local, t);
            CommonUtils.closeQuietly((Closeable)fr.input);
            if (fr.reset) continue;  // hour is already in cache
          }
          // Example with cft at 11:00: hours before 09:00 are always written, 09:00 only if the
          // ticks reach 10:00, and 10:00 only when fullHour is false.
          boolean writeCache = !fullHour;
          if (t < cft - 3600000) 
          {
            if (t < cft - 2 * 3600000)// can safely write any hour > 2 hours old
              writeCache = true;
            else if (!CommonUtils.isEmpty(tickList) && tickList.get(tickList.size() - 1).getTime() >= cft - 3600000)
              writeCache = true; // if tick list spans to the end of the hour, then consider the hours complete
          }
          writeTicksCached(cs, tickList, dir, t, writeCache, local);
        }
      }
    }

    // now process the returned tick list
    if (!CommonUtils.isEmpty(tickList))
    {
      // Ticks later than the floored time of the last tick are not delivered here.
      long ct = CommonUtils.floorTime(tickList.get(tickList.size()-1).getTime());
      MarketTick prev = null;
      int seq = 0;
      for(MarketTick mt : tickList) 
      {
        if (request.isCancelled()) break;
        if (mt.getTime() > ct) continue;
        int check = 0;
        if (tt != null)
        {
          check = tt.checkBounds(mt.getTime());
          if (check == 1) { tt = tt.rollover(mt.getTime()); check = tt.checkBounds(mt.getTime()); }
          if (check != 0) continue;
        }
        if (mt.getTime() < bFrom || mt.getTime() >= bTo) continue;
        mt.setTicker(lt);
        // Ticks sharing a timestamp are numbered in order, so times 5,5,5,6 get sequences 0,1,2,0.
        if (prev != null && prev.getTime() == mt.getTime()) 
        {
          seq++;
        }
        else seq = 0;
        mt.setSequence(seq);
        pane.onTick(mt);
        prev = mt;
      }
    }
 
    if (bTo < AccountService.currentTime())
      return tt;

    // the pane's last tick may have changed while the ticks above were delivered
    Tick latest = pane.lastTick;
    long lastTick = latest == null ? et : latest.getTime();
    List<MarketTick> tl = lt.getTickHistory(lastTick);

    for(MarketTick tick : tl) 
    {
      if (request.isCancelled()) break;
      int check = 0;
      if (tt != null)
      {
        check = tt.checkBounds(tick.getTime());
        if (check == 1) { tt = tt.rollover(tick.getTime()); check = tt.checkBounds(tick.getTime()); }
        if (check != 0) continue;
      }
      if (latest != null) 
      {
        if (tick.getTime() > latest.getTime())
          pane.onTick(tick);
      }
      else
        pane.onTick(tick);
    }
    return tt;
  }

  
  private static boolean isInsideTradingHours2(MWInstrument ins, long time1, long time2)
  {
    long t = AccountService.currentTime();
    if (time2 > t) time2 = t + 60000;
    if (time1 < ins.getEndOfDay(time1, false)) return true;
    long eod = ins.getStartOfDay(time1, false);
    int c = 0;
    // Searches up to 8 days ahead for the next session start. The request is rejected only if it
    // ends before that start.
    while(c < 8 && eod <= time1) 
    {
      eod = ins.getStartOfDay(time1 + 86400000L*(++c), false);
    }

    if (eod > time1 && time2 <= eod) 
    {
      CommonUtils.log.warning("HistData::isInsideTradingHours() " + ins.getKey() + " request is outside of trading hours: " + CommonUtils.formatTime(time1) + " - " + CommonUtils.formatTime(time2) + " next open: " + CommonUtils.formatTime(eod));
      return false;
    }
    return true;
  }

  /**
   * Remembers a requested range so that isRequested can suppress repeats. Expired entries are
   * purged during each scan. Ranges ending over a day ago are kept for 1 hour, others for 5
   * minutes.
   */
  private static void recordRequest(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();

    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      // Only an exact match renews the entry. Overlapping ranges get their own entry.
      if (startTime == er.start && endTime == er.end) 
      {
        if (endTime < time - 24 * 60 * 60000)  // if end time is more than a day in the past, keep the record longer
          er.expires = time + 3600000;// 1 hour
        else 
          er.expires = time + 5 * 60000; // 5 mins 
        return; // already recorded
      }
    }
    ExpiryRange er = new ExpiryRange();
    er.key = key;
    er.start = startTime;
    er.end = endTime;
    if (time - endTime < 60000) er.end += 300000; // end is close to now: extend it by 5 minutes
    
    if (endTime < time - 24 * 60 * 60000)
      er.expires = time + 3600000;
    else
      er.expires = time + 300000;// 5 mins
    lock.add(er);
  }

  /**
   * Like recordRequest but with a caller-given expiry. A matching entry's expiry is only ever
   * extended, never shortened.
   */
  private static void recordRequestUntil(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly, long until)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();

    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      if (startTime == er.start && endTime == er.end) 
      {
        if (er.expires < until) 
          er.expires = until;
        return; // already recorded
      }
    }
    ExpiryRange er = new ExpiryRange();
    er.key = key;
    er.start = startTime;
    er.end = endTime;
    if (time - endTime < 60000) er.end += 300000; // end is close to now: extend it by 5 minutes
    er.expires = until;
    lock.add(er);
  }


  private static boolean isRequested(MWInstrument ins, int barSize, long startTime, long endTime, boolean onTheFly)
  {
    String key = AccountService.getCacheKey(ins, barSize, onTheFly);
    long time = AccountService.currentTime();
    
    for(ExpiryRange er : (List<ExpiryRange>)lock.toList()) 
    {
      if (!CommonUtils.isEqual(er.key, key)) continue;
      if (er.expires < time) { lock.remove(er); continue; }
      // A range counts as requested only when it lies wholly inside one recorded range.
      if (startTime >= er.start && endTime <= er.end) 
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Lets a checked exception escape undeclared. The return type allows the form "throw
   * sneakyThrow(e)".
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T)ex; }
}
