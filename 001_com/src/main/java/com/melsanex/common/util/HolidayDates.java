/*
 * Computes holiday dates for a given year as epoch-millisecond longs, almost always through
 * CommonUtils.relativeDate(cal, day, month, year) with a zero-based Calendar month constant.
 * Fixed-date methods build the date directly. Weekday-rule methods find the weekday of an anchor
 * day, usually the 1st of the month, and use a switch table to pick the day of month. Easter-based
 * methods start from the arithmetic in easterSunday. Most methods memoize through getCached and
 * putCached in one shared static map, keyed by a short per-method code, the calendar's time zone
 * ID and the year; each checks the cache first, then computes and stores.
 */
package com.melsanex.common.util;

import com.melsanex.common.CommonUtils;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A collection of static utility methods for determining a holiday date based on a given year.  These methods
 * determine when a holiday occurs and help you avoid having to recode holiday dates based on unique rules and
 * schedules.  These methods are memoized to improve performance.
 */
public class HolidayDates
{
  /**
   * Each one-argument overload delegates with CommonUtils.defaultCalendar(), so the time zone of
   * that calendar becomes part of the cache key.
   */
  public static long newYearObserved(int year) { return newYearObserved(CommonUtils.defaultCalendar(), year); }
  public static long newYearObserved(Calendar cal, int year) {
    // A non-null hit returns at once; on a miss the switch computes the date and putCached stores
    // it and hands back the same value in one expression.
    Long result = getCached("NYDO", cal, year);
    if (result != null) return result;
    // Only a Sunday January 1 moves, to Monday January 2; a Saturday falls into the same branch as
    // the weekdays and keeps January 1. The default label shares the Saturday branch, so any value
    // outside the seven Calendar constants is treated as Saturday.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.JANUARY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("NYDO", cal, year, CommonUtils.relativeDate(cal, 2, Calendar.JANUARY, year));
      case Calendar.MONDAY :
      case Calendar.TUESDAY :
      case Calendar.WEDNESDAY :
      case Calendar.THURSDAY :
      case Calendar.FRIDAY :
        return putCached("NYDO", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.JANUARY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("NYDO", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.JANUARY, year));
    }
  }

  public static long newYear(int year) { return newYear(CommonUtils.defaultCalendar(), year); }
  /**
   * Always January 1, cached under "NYD", a separate entry from the observed date under "NYDO".
   */
  public static long newYear(Calendar cal, int year) {
    Long result = getCached("NYD", cal, year);
    if (result != null) return result;
    return putCached("NYD", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.JANUARY, year));
  }

  /**
   * A fixed January 18 in the given calendar; computed on every call and never cached.
   */
  public static long ashWednesday(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 18, Calendar.JANUARY, year);
  }

  public static long martinLutherKingObserved(int year) { return martinLutherKingObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the third Monday of January: each case adds the days from January 1 to the first Monday,
   * then 14 more days.
   */
  public static long martinLutherKingObserved(Calendar cal, int year) {
    Long result = getCached("MKO", cal, year);
    if (result != null) return result;
    // Example: January 1 on a Tuesday puts the first Monday on the 7th, so the third Monday is the
    // 21st, the value in the TUESDAY row.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.JANUARY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 16, Calendar.JANUARY, year));
      case Calendar.MONDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 15, Calendar.JANUARY, year));
      case Calendar.TUESDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 21, Calendar.JANUARY, year));
      case Calendar.WEDNESDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 20, Calendar.JANUARY, year));
      case Calendar.THURSDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 19, Calendar.JANUARY, year));
      case Calendar.FRIDAY :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 18, Calendar.JANUARY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("MKO", cal, year, CommonUtils.relativeDate(cal, 17, Calendar.JANUARY, year));
    }
  }

  /**
   * A fixed February 2, recomputed on each call without the cache.
   */
  public static long washingtonBirthday(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 2, Calendar.FEBRUARY, year);
  }

  /**
   * A fixed February 12, recomputed on each call without the cache.
   */
  public static long lincolnBirthday(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 12, Calendar.FEBRUARY, year);
  }

  /**
   * A fixed February 14, recomputed on each call without the cache.
   */
  public static long columbusDay(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 14, Calendar.FEBRUARY, year);
  }

  /**
   * A fixed February 15, recomputed on each call without the cache.
   */
  public static long electionDay(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 15, Calendar.FEBRUARY, year);
  }

  public static long presidentsDayObserved(int year) { return presidentsDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the third Monday of February, using the same table as martinLutherKingObserved shifted
   * to February.
   */
  public static long presidentsDayObserved(Calendar cal, int year) {
    Long result = getCached("PDO", cal, year);
    if (result != null) return result;
    // Example: February 1 on a Saturday gives Mondays on the 3rd, 10th and 17th, so the SATURDAY
    // row returns 17.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.FEBRUARY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 16, Calendar.FEBRUARY, year));
      case Calendar.MONDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 15, Calendar.FEBRUARY, year));
      case Calendar.TUESDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 21, Calendar.FEBRUARY, year));
      case Calendar.WEDNESDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 20, Calendar.FEBRUARY, year));
      case Calendar.THURSDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 19, Calendar.FEBRUARY, year));
      case Calendar.FRIDAY :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 18, Calendar.FEBRUARY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("PDO", cal, year, CommonUtils.relativeDate(cal, 17, Calendar.FEBRUARY, year));
    }
  }

  /**
   * A fixed March 17, recomputed on each call without the cache.
   */
  public static long stPatricksDay(Calendar cal, int year) {
    return CommonUtils.relativeDate(cal, 17, Calendar.MARCH, year);
  }

  public static long goodFridayObserved(int year) { return goodFridayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Works from the month and day of easterSunday rather than subtracting milliseconds, so the
   * result comes from relativeDate like every other date here.
   */
  public static long goodFridayObserved(Calendar cal, int year) {
    Long result = getCached("GFO", cal, year);
    if (result != null) return result;
    long easter = easterSunday(cal, year);
    // monthOf yields a Calendar month constant, which is why it is compared with Calendar.APRIL
    // below.
    int fDay = CommonUtils.monthOf(cal, new Date(easter));
    int fDay2 = CommonUtils.dayOfMonthOf(cal, new Date(easter));
    // Two days before Easter Sunday, stepping back into March when needed
    if ((fDay2 > 3) || (fDay != Calendar.APRIL))
    {
      // In March, or in April from the 4th on, two days back stays in the same month; for example
      // Easter on March 31 gives March 29.
      fDay2 -= 2;
    }
    else
    {
      // Only April 1 to 3 reach here: the 1st maps to March 30, the 2nd to March 31 and the 3rd to
      // April 1.
      switch (fDay2)
      {
        case 1 :
          fDay = Calendar.MARCH;
          fDay2 = 30;
          break;
        case 2 :
          fDay = Calendar.MARCH;
          fDay2 = 31;
          break;
        case 3 :
          fDay = Calendar.APRIL;
          fDay2 -= 2;
          break;
        default :
          fDay2 -= 2;
          break;
      }
    }
    // The arguments run day first, then month, matching relativeDate's order everywhere in this
    // class.
    return putCached("GFO", cal, year, CommonUtils.relativeDate(cal, fDay2, fDay, year));
  }

  /**
   * Not cached, so it is recomputed each time a cached Easter-based method misses.
   */
  public static long easterSunday(Calendar cal, int year) {
    // Anonymous Gregorian algorithm
    int golden = year % 19;
    int century = year / 100;
    int yearOfCentury = year % 100;
    int centuryLeaps = century / 4;
    int centuryRest = century % 4;
    // For 2024: golden 10, century 20, yearOfCentury 24, centuryLeaps 5, centuryRest 0; the inner
    // terms give (20 - 1 + 1) / 3 = 6, so epact = (190 + 20 - 5 - 6 + 15) % 30 = 214 % 30 = 4.
    int epact = (19 * golden + century - centuryLeaps - (century - (century + 8) / 25 + 1) / 3 + 15) % 30;
    // The sum stays non-negative, because 32 exceeds the largest epact (29) plus yearOfCentury % 4
    // (3). For 2024: (32 + 0 + 12 - 4 - 0) % 7 = 40 % 7 = 5.
    int weekday = (32 + 2 * centuryRest + 2 * (yearOfCentury / 4) - epact - yearOfCentury % 4) % 7;
    // The numerator is at most 18 + 319 + 132 = 469, so correction is only 0 or 1; for 2024 it is
    // 164 / 451 = 0.
    int correction = (golden + 11 * epact + 22 * weekday) / 451;
    // The quotient is always 3 or 4 (at least 107 / 31, at most 149 / 31); for 2024, (4 + 5 + 114)
    // / 31 = 3.
    int eMonth = (epact + weekday - 7 * correction + 114) / 31;
    eMonth--; // zero based month
    // After the decrement the month is Calendar.MARCH or Calendar.APRIL. For 2024 the day is 123 %
    // 31 + 1 = 31, so Easter is March 31.
    return CommonUtils.relativeDate(cal, (epact + weekday - 7 * correction + 114) % 31 + 1, eMonth, year);
  }

  public static long easterMonday(int year) { return easterMonday(CommonUtils.defaultCalendar(), year); }
  /**
   * Like goodFridayObserved, it adjusts month and day fields instead of adding milliseconds.
   */
  public static long easterMonday(Calendar cal, int year) {
    Long result = getCached("EM", cal, year);
    if (result != null) return result;
    int fDay = 0, fDay2 = 0;
    int toAdd = 0;

    long easter = easterSunday(cal, year);
    fDay = CommonUtils.monthOf(cal, new Date(easter));
    fDay2 = CommonUtils.dayOfMonthOf(cal, new Date(easter));

    // The day after Easter Sunday; March 31 rolls over to April 1
    if ((fDay == Calendar.MARCH) && (fDay2 == 31))
    {
      // Calendar month constants are consecutive ints, so MARCH plus toAdd is APRIL; in 2024
      // Easter on March 31 gives April 1.
      toAdd = 1;
      fDay2 = 1;
      fDay = fDay + toAdd;
    }
    else
    {
      // Every other Easter date just gains one day in the same month.
      fDay2 = fDay2 + 1;
    }
    return putCached("EM", cal, year, CommonUtils.relativeDate(cal, fDay2, fDay, year));
  }

  /**
   * Returns a Date rather than a long, takes no Calendar (it uses CommonUtils.dateFor) and is not
   * cached.
   */
  public static Date fixedDate(int year) {
    return CommonUtils.dateFor(5, Calendar.MAY, year);
  }

  public static long memorialDayObserved(int year) { return memorialDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the last Monday of May by stepping back from May 31 to the nearest Monday on or before
   * it.
   */
  public static long memorialDayObserved(Calendar cal, int year) {
    Long result = getCached("MDO", cal, year);
    if (result != null) return result;
    // Example: May 31 on a Wednesday means the last Monday is two days earlier, the 29th; on a
    // Sunday it is six days earlier, the 25th.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 31, Calendar.MAY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 25, Calendar.MAY, year));
      case Calendar.MONDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 31, Calendar.MAY, year));
      case Calendar.TUESDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 30, Calendar.MAY, year));
      case Calendar.WEDNESDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 29, Calendar.MAY, year));
      case Calendar.THURSDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 28, Calendar.MAY, year));
      case Calendar.FRIDAY :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 27, Calendar.MAY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("MDO", cal, year, CommonUtils.relativeDate(cal, 26, Calendar.MAY, year));
    }
  }

  public static long independenceDayObserved(int year) { return independenceDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * A Saturday July 4 is observed on Friday July 3 and a Sunday one on Monday July 5; weekdays
   * keep the 4th.
   */
  public static long independenceDayObserved(Calendar cal, int year) {
    Long result = getCached("IDO", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 4, Calendar.JULY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("IDO", cal, year, CommonUtils.relativeDate(cal, 5, Calendar.JULY, year));
      case Calendar.MONDAY :
      case Calendar.TUESDAY :
      case Calendar.WEDNESDAY :
      case Calendar.THURSDAY :
      case Calendar.FRIDAY :
        return putCached("IDO", cal, year, CommonUtils.relativeDate(cal, 4, Calendar.JULY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("IDO", cal, year, CommonUtils.relativeDate(cal, 3, Calendar.JULY, year));
    }
  }

  public static long independenceDay(int year) {  return independenceDay(CommonUtils.defaultCalendar(), year); }
  /**
   * Always July 4, cached under "ID", apart from the observed entry "IDO".
   */
  public static long independenceDay(Calendar cal, int year) {
    Long result = getCached("ID", cal, year);
    if (result != null) return result;
    return putCached("ID", cal, year, CommonUtils.relativeDate(cal, 4, Calendar.JULY, year));
  }

  /**
   * Has no one-argument overload. Both weekend cases move to the following Monday: a Saturday July
   * 1 becomes July 3, a Sunday one becomes July 2.
   */
  public static long canadaDayObserved(Calendar cal, int year)
  {
    Long result = getCached("CADO", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.JULY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("CADO", cal, year, CommonUtils.relativeDate(cal, 2, Calendar.JULY, year));
      case Calendar.MONDAY :
      case Calendar.TUESDAY :
      case Calendar.WEDNESDAY :
      case Calendar.THURSDAY :
      case Calendar.FRIDAY :
        return putCached("CADO", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.JULY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("CADO", cal, year, CommonUtils.relativeDate(cal, 3, Calendar.JULY, year));
    }
  }

  public static long trinitySunday(int year) {
    return trinitySunday(CommonUtils.defaultCalendar(), year);
  }

  /**
   * Gives the first Monday of August under code "CCH"; for example August 1 on a Friday gives the
   * 4th.
   */
  public static long trinitySunday(Calendar cal, int year) {
    Long result = getCached("CCH", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.AUGUST, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 2, Calendar.AUGUST, year));
      case Calendar.MONDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.AUGUST, year));
      case Calendar.TUESDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 7, Calendar.AUGUST, year));
      case Calendar.WEDNESDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 6, Calendar.AUGUST, year));
      case Calendar.THURSDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 5, Calendar.AUGUST, year));
      case Calendar.FRIDAY :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 4, Calendar.AUGUST, year));
      case Calendar.SATURDAY :
      default :
        return putCached("CCH", cal, year, CommonUtils.relativeDate(cal, 3, Calendar.AUGUST, year));
    }
  }

  /**
   * Gives the third Monday of February with the same table as presidentsDayObserved, but stores it
   * under "FD", so the two keep separate cache entries.
   */
  public static long fathersDay(Calendar cal, int year) {
    Long result = getCached("FD", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.FEBRUARY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 16, Calendar.FEBRUARY, year));
      case Calendar.MONDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 15, Calendar.FEBRUARY, year));
      case Calendar.TUESDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 21, Calendar.FEBRUARY, year));
      case Calendar.WEDNESDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 20, Calendar.FEBRUARY, year));
      case Calendar.THURSDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 19, Calendar.FEBRUARY, year));
      case Calendar.FRIDAY :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 18, Calendar.FEBRUARY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("FD", cal, year, CommonUtils.relativeDate(cal, 17, Calendar.FEBRUARY, year));
    }
  }

  /**
   * Always gives the Monday that falls from May 18 to May 24.
   */
  public static long veteransDay(Calendar cal, int year) {
    Long result = getCached("VD", cal, year);
    if (result != null) return result;
    // Example: May 1 on a Tuesday puts Mondays on the 7th, 14th and 21st, so the 21st is chosen;
    // May 1 on a Saturday puts them on 3rd, 10th, 17th and 24th, so the 24th is chosen.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.MAY, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 23, Calendar.MAY, year));
      case Calendar.MONDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 22, Calendar.MAY, year));
      case Calendar.TUESDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 21, Calendar.MAY, year));
      case Calendar.WEDNESDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 20, Calendar.MAY, year));
      case Calendar.THURSDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 19, Calendar.MAY, year));
      case Calendar.FRIDAY :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 18, Calendar.MAY, year));
      case Calendar.SATURDAY :
      default :
        return putCached("VD", cal, year, CommonUtils.relativeDate(cal, 24, Calendar.MAY, year));
    }
  }

  public static long laborDayObserved(int year) { return laborDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the first Monday of September; September 1 on a Tuesday gives the 7th.
   */
  public static long laborDayObserved(Calendar cal, int year) {
    Long result = getCached("LDO", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.SEPTEMBER, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 2, Calendar.SEPTEMBER, year));
      case Calendar.MONDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 1, Calendar.SEPTEMBER, year));
      case Calendar.TUESDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 7, Calendar.SEPTEMBER, year));
      case Calendar.WEDNESDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 6, Calendar.SEPTEMBER, year));
      case Calendar.THURSDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 5, Calendar.SEPTEMBER, year));
      case Calendar.FRIDAY :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 4, Calendar.SEPTEMBER, year));
      case Calendar.SATURDAY :
      default :
        return putCached("LDO", cal, year, CommonUtils.relativeDate(cal, 3, Calendar.SEPTEMBER, year));
    }
  }

  public static long columbusDayObserved(int year) { return columbusDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the second Monday of October: the first Monday plus seven days.
   */
  public static long columbusDayObserved(Calendar cal, int year) {
    Long result = getCached("CODO", cal, year);
    if (result != null) return result;
    // Example: October 1 on a Thursday puts Mondays on the 5th and 12th, the THURSDAY row's value.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.OCTOBER, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 9, Calendar.OCTOBER, year));
      case Calendar.MONDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 8, Calendar.OCTOBER, year));
      case Calendar.TUESDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 14, Calendar.OCTOBER, year));
      case Calendar.WEDNESDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 13, Calendar.OCTOBER, year));
      case Calendar.THURSDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 12, Calendar.OCTOBER, year));
      case Calendar.FRIDAY :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 11, Calendar.OCTOBER, year));
      case Calendar. SATURDAY :
      default :
        return putCached("CODO", cal, year, CommonUtils.relativeDate(cal, 10, Calendar.OCTOBER, year));
    }
  }

  /**
   * A fixed October 31, cached under "H".
   */
  public static long hanukkah(Calendar cal, int year)
  {
    Long result = getCached("H", cal, year);
    if (result != null) return result;
    return putCached("H", cal, year, CommonUtils.relativeDate(cal, 31, Calendar.OCTOBER, year));
  }

  /**
   * Returns the Tuesday after the first Monday in November.
   */
  public static long usElectionDay(Calendar cal, int year)
  {
    Long result = getCached("UED", cal, year);
    if (result != null) return result;
    // The Tuesday is at most the 8th. When November 1 is a Wednesday, the result is the 7th.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.NOVEMBER, year), cal.getTimeZone()))
    {
      // Sunday November 1 makes Monday the 2nd and the Tuesday after it the 3rd; a Monday November
      // 1 gives Tuesday the 2nd.
      case Calendar.SUNDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 3, Calendar.NOVEMBER, year));
      case Calendar.MONDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 2, Calendar.NOVEMBER, year));
      case Calendar.TUESDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 8, Calendar.NOVEMBER, year));
      case Calendar.WEDNESDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 7, Calendar.NOVEMBER, year));
      case Calendar.THURSDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 6, Calendar.NOVEMBER, year));
      case Calendar.FRIDAY :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 5, Calendar.NOVEMBER, year));
      case Calendar.SATURDAY :
      default :
        return putCached("UED", cal, year, CommonUtils.relativeDate(cal, 4, Calendar.NOVEMBER, year));
    }
  }

  /**
   * A fixed November 11, cached under "VO".
   */
  public static long veteransDayObserved(Calendar cal, int year)
  {
    Long result = getCached("VO", cal, year);
    if (result != null) return result;
    return putCached("VO", cal, year, CommonUtils.relativeDate(cal, 11, Calendar.NOVEMBER, year));
  }

  /**
   * Delegates directly, so it reads and fills the same "VO" cache entry.
   */
  public static long veteransDayObserved2(Calendar cal, int year) { return veteransDayObserved(cal, year); }

  public static long thanksgivingObserved(int year) { return thanksgivingObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * Gives the fourth Thursday of November: the first Thursday plus 21 days.
   */
  public static long thanksgivingObserved(Calendar cal, int year) {
    Long result = getCached("TUO", cal, year);
    if (result != null) return result;
    // Example: November 1 on a Friday makes the first Thursday the 7th, so that row returns 28
    // rather than 21.
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.NOVEMBER, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 26, Calendar.NOVEMBER, year));
      case Calendar.MONDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 25, Calendar.NOVEMBER, year));
      case Calendar.TUESDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 24, Calendar.NOVEMBER, year));
      case Calendar.WEDNESDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 23, Calendar.NOVEMBER, year));
      case Calendar.THURSDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 22, Calendar.NOVEMBER, year));
      case Calendar.FRIDAY :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 28, Calendar.NOVEMBER, year));
      case Calendar.SATURDAY :
      default :
        return putCached("TUO", cal, year, CommonUtils.relativeDate(cal, 27, Calendar.NOVEMBER, year));
    }
  }

  /**
   * Gives the second Monday of October with the same table as columbusDayObserved, computed and
   * cached separately under "TCO".
   */
  public static long thanksgiving(Calendar cal, int year) {
    Long result = getCached("TCO", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 1, Calendar.OCTOBER, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 9, Calendar.OCTOBER, year));
      case Calendar.MONDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 8, Calendar.OCTOBER, year));
      case Calendar.TUESDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 14, Calendar.OCTOBER, year));
      case Calendar.WEDNESDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 13, Calendar.OCTOBER, year));
      case Calendar.THURSDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 12, Calendar.OCTOBER, year));
      case Calendar.FRIDAY :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 11, Calendar.OCTOBER, year));
      case Calendar.SATURDAY :
      default :
        return putCached("TCO", cal, year, CommonUtils.relativeDate(cal, 10, Calendar.OCTOBER, year));
    }
  }

  public static long christmasDayObserved(int year) { return christmasDayObserved(CommonUtils.defaultCalendar(), year); }
  /**
   * A Saturday Christmas is observed on December 24 and a Sunday one on December 26; weekdays keep
   * the 25th.
   */
  public static long christmasDayObserved(Calendar cal, int year) {
    Long result = getCached("CDO", cal, year);
    if (result != null) return result;
    switch (CommonUtils.dayOfWeek(CommonUtils.relativeDate(cal, 25, Calendar.DECEMBER, year), cal.getTimeZone()))
    {
      case Calendar.SUNDAY :
        return putCached("CDO", cal, year, CommonUtils.relativeDate(cal, 26, Calendar.DECEMBER, year));
      case Calendar.MONDAY :
      case Calendar.TUESDAY :
      case Calendar.WEDNESDAY :
      case Calendar.THURSDAY :
      case Calendar.FRIDAY :
        return putCached("CDO", cal, year, CommonUtils.relativeDate(cal, 25, Calendar.DECEMBER, year));
      case Calendar.SATURDAY :
      default :
        return putCached("CDO", cal, year, CommonUtils.relativeDate(cal, 24, Calendar.DECEMBER, year));
    }
  }

  public static long boxingDay(Calendar cal, int year)
  {
    Long result = getCached("BD", cal, year);
    // Taking the later of the two dates and adding 86,400,000 ms (exactly 24 hours): a Saturday
    // Christmas gives max(24th, 25th) + 1 = 26th, a Sunday one gives the 27th, any weekday the
    // 26th. Both calls also fill the "CDO" and "CD" entries.
    if (result != null) return result;
    // one day after the observed Christmas Day, or after Christmas Day itself when it is observed earlier
    return putCached("BD", cal, year, Math.max(christmasDayObserved(cal, year), christmasDay(cal, year)) + 86400000L);
  }

  public static long christmasDay(int year) { return christmasDay(CommonUtils.defaultCalendar(), year); }
  /**
   * Always December 25, cached under "CD"; boxingDay reads it through this method.
   */
  public static long christmasDay(Calendar cal, int year) {
    Long result = getCached("CD", cal, year);
    if (result != null) return result;
    return putCached("CD", cal, year, CommonUtils.relativeDate(cal, 25, Calendar.DECEMBER, year));
  }

  /**
   * The raw map needs the cast; a null result is the only signal of a miss that the callers test
   * for.
   */
  private static Long getCached(String key, Calendar cal, int year) { synchronized(cache) { return (Long) cache.get(cacheKey(key, cal, year)); } }

  /**
   * Example keys are "MKO:UTC:2024", or "MKO:2024" when there is no calendar or zone. Calendars
   * with the same zone ID share entries, and each method needs its own code, since a shared code
   * would return another method's date.
   */
  private static String cacheKey(String key, Calendar cal, int year) {
    if (cal != null && cal.getTimeZone() != null) {
      return key + ":" + cal.getTimeZone().getID() + ":" + year;
    }
    return key + ":" + year;
  }

  /**
   * The value is boxed into the map and returned unchanged, so callers can store and return in one
   * expression.
   */
  private static long putCached(String key, Calendar cal, int year, long value)
  {
    // Lookup and store take the lock separately, so two threads that miss together both compute,
    // and the later put replaces the earlier entry.
    synchronized(cache) { cache.put(cacheKey(key, cal, year), value); }
    return value;
  }

  /**
   * Raw map from key string to Long, also used as the lock for every read and write; nothing in
   * this class removes entries, so it holds one entry per code, zone and year requested.
   */
  private static Map cache = new HashMap();
}
