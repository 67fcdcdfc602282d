package com.melsanex.platform.service;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ObjectList;
import com.melsanex.platform.databean.MWInstrument;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistData
{
  static int FORMAT_SIMPLE = 847362966;
  static int FORMAT_EXTENDED = 847362967;
  private static int FORMAT_DELEGATED = 847362968;

  static Map cacheMap = Collections.synchronizedMap(new HashMap());

  private static ObjectList logger = new ObjectList();


  private static boolean isWithinTradingHours(MWInstrument ins, long startTime, long endTime)
  {
    // Spans of a day or more are treated as in hours unless the range lies entirely before the
    // start of week and after the day's end.
    if (endTime - startTime >= 86400000L)
    {
      long sow = ins.getStartOfWeek(startTime, false);
      long eod = ins.getEndOfDay(startTime, false);
      if (endTime < sow && startTime > eod)
        return false;
      return true;
    }

    long now = AccountService.currentTime();
    // The end is clamped to one minute past now, so future times do not push the range past the
    // session bounds.
    if (endTime > now)
      endTime = now + 60000;

    long startOfDay = ins.getStartOfDay(startTime, false);
    long endOfDay = ins.getEndOfDay(startTime, false);
    if (startTime < startOfDay && endTime < startOfDay)
    {
      CommonUtil.log.warning("HistData::fillGap() request is outside of trading hours: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime) + " sod: " + CommonUtil.formatDateTime(startOfDay));
      return false;
    }

    long endStartOfDay = ins.getStartOfDay(endTime, false);
    long endEndOfDay = ins.getEndOfDay(endTime, false);
    if (startTime >= endOfDay && endTime <= endStartOfDay)
    {
      CommonUtil.log.warning("HistData::fillGap() request is outside of trading hours: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime) + " eod: " + CommonUtil.formatDateTime(endEndOfDay));
      return false;
    }

    return true;
  }


  private static void recordRequest(MWInstrument ins, int period, long start, long end, boolean useRTH)
  {
    long now = 0;
    String key = null;
    key = AccountService.getSeriesKey(ins, period, useRTH);
    now = AccountService.currentTime();
    // The loop iterates over asList() while removing from logger, so it relies on asList()
    // returning a list that tolerates removal from the logger.
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        if (start == req.start && end == req.end)
        {
          // reset timeout for already requested data
          if (end < now - 86400000L)
            req.expiry = now + 60 * 60000;
          else
            req.expiry = now + 5 * 60000;
          return;
        }
      }
    }
    FillRecord req = new FillRecord();
    req.key = key;
    req.start = start;
    req.end = end;
    // A range ending within a minute of now is stretched five minutes forward, so isRequested also
    // covers follow-up requests for bars that arrive shortly after.
    if (now - end < 60000)
      req.end += 300000;
    // Ranges ending more than a day ago are suppressed for an hour; recent ranges only for five
    // minutes, since their data may still change.
    if (end < now - 86400000L)
      req.expiry = now + 60 * 60000;
    else
      req.expiry = now + 5 * 60000;
    logger.add(req);
  }


  /**
   * Same as recordRequest, but the expiry is the caller's absolute time "until". A repeat of an
   * existing range only pushes its expiry later, never earlier.
   */
  private static void recordRequestUntil(MWInstrument ins, int period, long start, long end, boolean useRTH, long until)
  {
    long now = 0;
    String key = null;
    key = AccountService.getSeriesKey(ins, period, useRTH);
    now = AccountService.currentTime();
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        if (start == req.start && end == req.end)
        {
          if (req.expiry < until)
            req.expiry = until;
          return;
        }
      }
    }
    FillRecord req = new FillRecord();
    req.key = key;
    req.start = start;
    req.end = end;
    if (now - end < 60000)
      req.end += 300000;
    req.expiry = until;
    logger.add(req);
  }


  /**
   * True when an unexpired record with the same series key fully contains [start, end]. Partial
   * overlap does not count. Expired records for that key are removed while scanning.
   */
  private static boolean isRequested(MWInstrument ins, int period, long start, long end, boolean useRTH)
  {
    String key = AccountService.getSeriesKey(ins, period, useRTH);
    long now = AccountService.currentTime();
    for (FillRecord req : (List<FillRecord>) logger.asList())
    {
      if (CommonUtil.isEqual(req.key, key))
      {
        if (req.expiry < now)
        {
          logger.remove(req);
          continue;
        }
        else if (start >= req.start && end <= req.end)
          return true;
      }
    }
    return false;
  }

  // Throws a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
