/*
 * Trading hours for a plain time zone in which every moment counts as trading time: each check
 * returns true, trading time is the raw span, and day bounds come from the start and end of day in
 * the given zone.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtil.endOfDay;
import static com.melsanex.common.CommonUtil.startOfDay;

import com.melsanex.common.Enums;

import java.util.TimeZone;

public class TimeZoneTH extends TradingHours
{
  /**
   * Sets Monday to Friday to the full day, 00:00 to 24:00; the overrides below do not consult
   * these hours.
   */
  public TimeZoneTH(TimeZone tz)
  {
    this.timeZone = tz;
    setRegularHours(Enums.DayOfWeek.MON, 00, 00, 24, 00);
    setRegularHours(Enums.DayOfWeek.TUES, 00, 00, 24, 00);
    setRegularHours(Enums.DayOfWeek.WED, 00, 00, 24, 00);
    setRegularHours(Enums.DayOfWeek.THUR, 00, 00, 24, 00);
    setRegularHours(Enums.DayOfWeek.FRI, 00, 00, 24, 00);
  }

  /**
   * Returns the span as is, ignoring rth: from 1000 to 4000 gives 3000, and a reversed pair gives
   * a negative number.
   */
  @Override
  public long calcTradingTime(long from, long to, boolean rth)
  {
    return to - from;
  }

  /**
   * alwaysAdjust makes no difference here or in getStartOfDay2; both give the start of day in
   * timeZone.
   */
  @Override
  public long getStartOfDay(long time, boolean alwaysAdjust)
  {
    return startOfDay(time, timeZone);
  }

  @Override
  public long getStartOfDay2(long time, boolean alwaysAdjust)
  {
    return startOfDay(time, timeZone);
  }


  /**
   * The three end-of-day variants all give the same end of day in timeZone, whatever the flag.
   */
  @Override
  public long getEndOfDay1(long time, boolean alwaysAdjust)
  {
    return endOfDay(time, timeZone);
  }

  @Override
  public long getEndOfDay(long time, boolean alwaysAdjust)
  {
    return endOfDay(time, timeZone);
  }

  @Override
  public long getEndOfDay2(long time, boolean alwaysAdjust)
  {
    return endOfDay(time, timeZone);
  }


  /**
   * Every day is tradeable here, weekends included.
   */
  @Override
  public boolean isTradeableDay(long time, boolean rth)
  {
    return true;
  }

  @Override
  public boolean isInsideTradingHours(long time, boolean rth)
  {
    return true;
  }

  @Override
  public boolean isInsideTradingHours(long from, long to, boolean rth)
  {
    return true;
  }

  @Override
  public boolean isInsideTradingHours(long _interval_start, boolean rth, boolean _startTimeCheck)
  {
    return true;
  }

  @Override
  public boolean isInsideTradingDay(long time, boolean _startTimeCheck, boolean rth)
  {
    return true;
  }
}
