package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that return holiday dates as epoch milliseconds for a given year. Each result
 * comes from Util.toDate with the calendar passed in. Months use java.util.Calendar's 0-based
 * constants.
 */
public class HolidayDates
{
  /** January 1st, or January 2nd if it falls on a Sunday **/

  public static long newYearsDayObserved(int year)
  {
    // Uses the calendar from Util.getCalendar(), so the cache entry is keyed by that calendar's
    // time zone.
    return newYearsDayObserved(Util.getCalendar(), year);
  }

  /** Calendar version. January 1st, or January 2nd if it falls on a Sunday **/
  public static long newYearsDayObserved(final Calendar calendar, final int year)
  {
    // Each holiday needs its own cache prefix; two methods sharing a prefix would read each
    // other's values.
    Long cacheValue = getCachedValue("NYDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // figure out day of week for January 1st:
    int month = Calendar.JANUARY;
    short day = 1;

    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      // Sunday moves the holiday to Monday the 2nd. Saturday is not moved back to December 31 of
      // the previous year.
      case Calendar.SUNDAY:
        return putCachedValue("NYDO", calendar, year, Util.toDate(calendar, (short)2, month, year));
      case Calendar.MONDAY:
      case Calendar.TUESDAY:
      case Calendar.WEDNESDAY:
      case Calendar.THURSDAY:
      case Calendar.FRIDAY:
        return putCachedValue("NYDO", calendar, year, Util.toDate(calendar, day, month, year));
      // The default branch gives the same date as Saturday would.
      default:
        return putCachedValue("NYDO", calendar, year, Util.toDate(calendar, day, month, year));
    }
  }

  public static long newYearsDay(int year)
  {
    return newYearsDay(Util.getCalendar(), year);
  }

  /** Calendar version. January 1st **/
  public static long newYearsDay(final Calendar calendar, final int year)
  {
    // Plain January 1st, with no weekend shift; it is cached under a different key from the
    // observed version.
    Long cacheValue = getCachedValue("NYD", calendar, year);
    if (cacheValue != null) return cacheValue;
    return putCachedValue("NYD", calendar, year, Util.toDate(calendar, (short)1, Calendar.JANUARY, year));
  }

  /** January 18th **/
  public static long martinLutherKingDay(final Calendar calendar, final int year)
  {
    // Fixed date, computed on each call and not cached.
    return Util.toDate(calendar, (short)18, Calendar.JANUARY, year);
  }

  /** Third Monday in January **/
  public static long martinLutherKingDayObserved(int year)
  {
    return martinLutherKingDayObserved(Util.getCalendar(), year);
  }

  /** Third Monday in January **/
  public static long martinLutherKingDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("MKO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the third monday day in January. To do this,
    // first determine the weekday of Jan. 1st. Then we can determine the date
    // of the first monday. Finally days later (min is 15) is the third
    // weekday.
    int month = Calendar.JANUARY;
    short day = 1;

    // The third Monday is the first Monday plus 14 days. For example, January 1st on a Tuesday
    // puts the first Monday on the 7th and the third on the 21st. Results always fall between the
    // 15th and the 21st.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)16, month, year));
      case Calendar.MONDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)15, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)21, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)20, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)19, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)18, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)17, month, year));
      // The default branch gives the same date as Saturday.
      default:
        return putCachedValue("MKO", calendar, year, Util.toDate(calendar, (short)17, month, year));
    }
  }

  /** February 2nd **/
  public static long februaryDate(final Calendar calendar, final int year)
  {
    return Util.toDate(calendar, (short)2, Calendar.FEBRUARY, year);
  }

  /** February 12th), Lincoln's Birthday (Traditional) **/
  public static long februaryTwelfthDate(final Calendar calendar, final int year)
  {
    return Util.toDate(calendar, (short)12, Calendar.FEBRUARY, year);
  }

  /** February 14th **/
  public static long februaryFourteenthDate(final Calendar calendar, final int year)
  {
    return Util.toDate(calendar, (short)14, Calendar.FEBRUARY, year);
  }

  /** February 15th **/
  public static long februaryFifteenthDate(final Calendar calendar, final int year)
  {
    return Util.toDate(calendar, (short)15, Calendar.FEBRUARY, year);
  }

  /** Third Monday in February **/
  public static long presidentsDayObserved(int year)
  {
    return presidentsDayObserved(Util.getCalendar(), year);
  }

  /** Third Monday in February **/
  public static long presidentsDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("PDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the third monday day in February. To do this,
    // first determine the weekday of Feb. 1st. Then we can determine the date
    // of the first monday. Finally days later (min is 15) is the third
    // weekday.
    int month = Calendar.FEBRUARY;
    short day = 1;

    // Same table as the January Monday case: the first Monday plus 14 days, always between the
    // 15th and the 21st of February.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)16, month, year));
      case Calendar.MONDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)15, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)21, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)20, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)19, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)18, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)17, month, year));
      default:
        return putCachedValue("PDO", calendar, year, Util.toDate(calendar, (short)17, month, year));
    }
  }

  /** March 17th **/
  public static long marchSeventeenthDate(final Calendar calendar, final int year)
  {
    return Util.toDate(calendar, (short)17, Calendar.MARCH, year);
  }

  /** Good Friday **/
  public static long goodFridayObserved(int year)
  {
    return goodFridayObserved(Util.getCalendar(), year);
  }

  /** Good Friday **/
  public static long goodFridayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("GFO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // start from the easter day of the given year
    int month = Calendar.MARCH;
    // These starting values are overwritten at once from the Easter date.
    short day = 0;
    long ts = easter(calendar, year);
    month = Util.getMonth(calendar, new Date(ts));
    day = (short)Util.getDayOfMonth(calendar, new Date(ts));

    // good friday is 2 days before the easter day.
    int newMonth = month;
    // Easter falls between March 22nd and April 25th, so only Easters on April 1st to 3rd need
    // special handling below.
    short newDay = (short)(day - 2);
    // an easter day early in April may put good friday at the end of March
    if (day <= 3 && month == Calendar.APRIL)
    {
      switch (day)
      {
        // Calendar.APRIL - 1 is March. Easter on April 1st gives Good Friday on March 30th, and
        // April 2nd gives March 31st.
        case 1:
          newMonth = month - 1;
          newDay = 30;

          break;
        case 2:
          newMonth = month - 1;
          newDay = 31;

          break;
        case 3:
          // April 3rd gives April 1st, the same result as the general subtraction.
          newMonth = month;
          newDay = (short)(day - 2);

          break;
      }
    }
    // The cache key includes the time zone, because the day and month are read back through that
    // calendar.
    return putCachedValue("GFO", calendar, year, Util.toDate(calendar, newDay, newMonth, year));
  }

  /**
   * Utility method which calculates easter day for a specified year and
   * returns the easter day date.
   */
  public static long easter(final Calendar calendar, final int year)
  {
    // do some math ;-)
    int w2, t, w3, u, i, v, k, w4, m, s, F, x, w, n, Y;

    // Gregorian Easter computation. For example, 2024 gives t=10, w=20, F=1, i=6, m=4, s=5, v=0,
    // k=123, so n=3 and Y=30, which is March 31st.
    t = year % 19;
    w = year / 100;
    F = (w + 8) / 25;
    i = (w - F + 1) / 3;
    x = year % 100;
    w2 = w / 4;
    w3 = w % 4;
    m = (19 * t + w - w2 - i + 15) % 30;
    w4 = x % 4;
    s = (32 + 2 * w3 + 2 * (x / 4) - m - w4) % 7;
    v = (t + 11 * m + 22 * s) / 451;
    k = m + s - 7 * v + 114;
    n = k / 31;
    Y = k % 31;
    // n is the month (1-based) and Y + 1 is the day of that month
    return Util.toDate(calendar, (short)(Y + 1), n - 1, year);
  }

  /** Easter Monday **/
  public static long easterMonday(int year)
  {
    return easterMonday(Util.getCalendar(), year);
  }

  /** Easter Monday **/
  public static long easterMonday(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("EM", calendar, year);
    if (cacheValue != null) return cacheValue;
    int month = Calendar.MARCH;
    short day = 0;
    long ts = easter(calendar, year);
    // now we need to get the easter day next day.
    month = Util.getMonth(calendar, new Date(ts));
    day = (short)Util.getDayOfMonth(calendar, new Date(ts));

    // Calendar.APRIL - 1 is March. Only Easter on March 31st rolls into the next month; April
    // Easters end by the 25th, so the 26th is the latest result.
    if (month != (Calendar.APRIL - 1) || day != 31)
    { // easter day is not the last day of a month.
      int newMonth = month;
      short newDay = (short)(day + 1);
      return putCachedValue("EM", calendar, year, Util.toDate(calendar, newDay, newMonth, year));
    }
    // Easter on March 31st gives Easter Monday on April 1st.
    return putCachedValue("EM", calendar, year, Util.toDate(calendar, (short)1, Calendar.APRIL, year));
  }

  /** June 4th **/
  public static Date dateOfJuneFourth(final int year)
  {
    // Uses the three-argument Util.toDate without a calendar, and returns a Date rather than
    // milliseconds.
    return Util.toDate((short)5, (short)4, year);
  }

  /** Last Monday in May **/
  public static long memorialDayObserved(int year)
  {
    return memorialDayObserved(Util.getCalendar(), year);
  }

  /** Last Monday in May **/
  public static long memorialDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("MDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the LAST monday day in May. To do this,
    // first determine the weekday of May 31th. Then we can determine the
    // date of the last monday.
    int month = Calendar.MAY;
    short day = 31;

    // Counts back from May 31st to the last Monday. For example, May 31st on a Sunday gives the
    // 25th. Results always fall between the 25th and the 31st.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)25, month, year));
      case Calendar.MONDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)31, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)30, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)29, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)28, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)27, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)26, month, year));
      default:
        return putCachedValue("MDO", calendar, year, Util.toDate(calendar, (short)26, month, year));
    }
  }

  /** July 4th **/
  public static long independenceDayObserved(int year)
  {
    return independenceDayObserved(Util.getCalendar(), year);
  }

  /** July 4th **/
  public static long independenceDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("IDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to check if July 4th falls on weekend. If it does, nyse
    // is closed on monday if it falls on sunday, nyse is closed on friday
    // if it falls on saturday.
    int month = Calendar.JULY;
    short day = 4;

    // Sunday shifts to Monday the 5th and Saturday to Friday the 3rd. Weekdays keep the 4th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("IDO", calendar, year, Util.toDate(calendar, (short)5, month, year));
      case Calendar.MONDAY:
      case Calendar.TUESDAY:
      case Calendar.WEDNESDAY:
      case Calendar.THURSDAY:
      case Calendar.FRIDAY:
        return putCachedValue("IDO", calendar, year, Util.toDate(calendar, (short)4, month, year));
      default:
        return putCachedValue("IDO", calendar, year, Util.toDate(calendar, (short)3, month, year));
    }
  }

  /**
   * Calendar-free form that uses Util.getCalendar().
   */
  public static long independenceDay(int year)
  {
    return independenceDay(Util.getCalendar(), year);
  }

  public static long independenceDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("ID", calendar, year);
    if (cacheValue != null) return cacheValue;
    // Always July 4th, with no weekend shift.
    return putCachedValue("ID", calendar, year, Util.toDate(calendar, (short)4, Calendar.JULY, year));
  }

  /** Canada Day - July 1st **/
  public static long canadaDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("CADO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to check if July 1st falls on weekend. If it does, nyse
    // is closed on monday
    int month = Calendar.JULY;
    short day = 1;

    // Both Sunday and Saturday move forward: Saturday goes to Monday the 3rd, Sunday to Monday the
    // 2nd.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("CADO", calendar, year, Util.toDate(calendar, (short)2, month, year));
      case Calendar.MONDAY:
      case Calendar.TUESDAY:
      case Calendar.WEDNESDAY:
      case Calendar.THURSDAY:
      case Calendar.FRIDAY:
        return putCachedValue("CADO", calendar, year, Util.toDate(calendar, (short)1, month, year));
      default:
        return putCachedValue("CADO", calendar, year, Util.toDate(calendar, (short)3, month, year));
    }
  }

  /** Civic Holiday - First Monday in August **/
  public static long civicHoliday(int year)
  {
    return civicHoliday(Util.getCalendar(), year);
  }

  /** Civic Holiday - First Monday in August **/
  public static long civicHoliday(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("CCH", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the FIRST monday day in August. To do this,
    // first determine the weekday of Aug 1th. Then we can determine the
    // date of the first monday.
    int month = Calendar.AUGUST;
    short day = 1;

    // The first Monday of August. For example, August 1st on a Tuesday gives the 7th. Results
    // always fall between the 1st and the 7th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)2, month, year));
      case Calendar.MONDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)1, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)7, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)6, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)5, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)4, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)3, month, year));
      default:
        return putCachedValue("CCH", calendar, year, Util.toDate(calendar, (short)3, month, year));
    }
  }

  /** Federal Day- Third Monday in February **/
  public static long federalDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("FD", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the third monday day in February. To do this,
    // first determine the weekday of Feb. 1st. Then we can determine the date
    // of the first monday. Finally days later (min is 15) is the third
    // weekday.
    int month = Calendar.FEBRUARY;
    short day = 1;

    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)16, month, year));
      case Calendar.MONDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)15, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)21, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)20, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)19, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)18, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)17, month, year));
      default:
        return putCachedValue("FD", calendar, year, Util.toDate(calendar, (short)17, month, year));
    }
  }

  /** Last Monday on or before May 24th --Queens Bday **/
  public static long victoriaDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("VD", calendar, year);
    if (cacheValue != null) return cacheValue;
    // first determine the weekday of May 1st. Then we can determine the date
    // of what we are looking for.
    int month = Calendar.MAY;
    short day = 1;

    // The last Monday on or before May 24th always falls between the 18th and the 24th. For
    // example, May 1st on a Sunday makes the 22nd a Sunday, so the result is the 23rd.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)23, month, year));
      case Calendar.MONDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)22, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)21, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)20, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)19, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)18, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)24, month, year));
      default:
        return putCachedValue("VD", calendar, year, Util.toDate(calendar, (short)24, month, year));
    }
  }

  /** First Monday in September **/
  public static long laborDayObserved(int year)
  {
    return laborDayObserved(Util.getCalendar(), year);
  }

  /** First Monday in September **/
  public static long laborDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("LDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the FIRST monday day in September.
    // first determine the weekday of September 1st. Then we can determine
    // the # of days to the first monday.
    int month = Calendar.SEPTEMBER;
    short day = 1;

    // The first Monday of September always falls between the 1st and the 7th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)2, month, year));
      case Calendar.MONDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)1, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)7, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)6, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)5, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)4, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)3, month, year));
      default:
        return putCachedValue("LDO", calendar, year, Util.toDate(calendar, (short)3, month, year));
    }
  }

  /** Second Monday in Oct **/
  public static long columbusDayObserved(int year)
  {
    return columbusDayObserved(Util.getCalendar(), year);
  }

  /** Second Monday in Oct **/
  public static long columbusDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("CODO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the second monday day in October.
    // first determine the weekday of Oct 1st.
    int month = Calendar.OCTOBER;
    short day = 1;

    // The second Monday is the first Monday plus 7 days, so results always fall between the 8th
    // and the 14th of October.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)9, month, year));
      case Calendar.MONDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)8, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)14, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)13, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)12, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)11, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)10, month, year));
      default:
        return putCachedValue("CODO", calendar, year, Util.toDate(calendar, (short)10, month, year));
    }
  }

  /** October 31st **/
  public static long halloween(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("H", calendar, year);
    if (cacheValue != null) return cacheValue;
    return putCachedValue("H", calendar, year, Util.toDate(calendar, (short)31, Calendar.OCTOBER, year));
  }

  /** Tuesday after the first Monday in November **/
  public static long electionDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("UED", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the tuesday after the first monday in November.
    // first determine the weekday of November 1st. then we can determine
    // the # of days to that tuesday.
    int month = 10;
    short day = 1;

    // The Tuesday after the first Monday of November always falls between the 2nd and the 8th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)3, month, year));
      case Calendar.MONDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)2, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)8, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)7, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)6, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)5, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)4, month, year));
      default:
        return putCachedValue("UED", calendar, year, Util.toDate(calendar, (short)4, month, year));
    }
  }

  /** November 11th, Veteran's Day **/
  public static long veteransDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("VO", calendar, year);
    if (cacheValue != null) return cacheValue;
    return putCachedValue("VO", calendar, year, Util.toDate(calendar, (short)11, Calendar.NOVEMBER, year));
  }

  /** @see #veteransDay **/
  public static long veteransDay2(final Calendar calendar, final int year)
  {
    // Alias of veteransDay; it returns the value cached under the same key.
    return veteransDay(calendar, year);
  }

  /** Fourth Thursday in November **/
  public static long thanksgivingDay(int year)
  {
    return thanksgivingDay(Util.getCalendar(), year);
  }

  /** Fourth Thursday in November **/
  public static long thanksgivingDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("TUO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the fourth thursday day in November. To do this,
    // first determine the weekday of November 1st. Then we can determine the
    // date of the fourth thursday.
    int month = Calendar.NOVEMBER;
    short day = 1;

    // The fourth Thursday is the first Thursday plus 21 days. For example, November 1st on a
    // Thursday gives the 22nd. Results always fall between the 22nd and the 28th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)26, month, year));
      case Calendar.MONDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)25, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)24, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)23, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)22, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)28, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)27, month, year));
      default:
        return putCachedValue("TUO", calendar, year, Util.toDate(calendar, (short)27, month, year));
    }
  }
  
  /** Second Monday in Oct */
  public static long canadianThanksgiving(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("TCO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to calculate the second monday day in October.
    // first determine the weekday of Oct 1st.
    int month = Calendar.OCTOBER;
    short day = 1;

    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)9, month, year));
      case Calendar.MONDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)8, month, year));
      case Calendar.TUESDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)14, month, year));
      case Calendar.WEDNESDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)13, month, year));
      case Calendar.THURSDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)12, month, year));
      case Calendar.FRIDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)11, month, year));
      case Calendar.SATURDAY:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)10, month, year));
      default:
        return putCachedValue("TCO", calendar, year, Util.toDate(calendar, (short)10, month, year));
    }
  }

  /** December 25th, or closest weekday if it falls on weekend. **/
  public static long christmasDayObserved(int year)
  {
    return christmasDayObserved(Util.getCalendar(), year);
  }

  /** December 25th, or closest weekday if it falls on weekend. **/
  public static long christmasDayObserved(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("CDO", calendar, year);
    if (cacheValue != null) return cacheValue;
    // here we have to check if Dec. 25th falls on weekend. If it falls on
    // sunday, nyse is closed on monday. If it falls on saturday, nyse is
    // closed on friday.
    int month = Calendar.DECEMBER;
    short day = 25;

    // Sunday shifts to Monday the 26th and Saturday to Friday the 24th. Weekdays keep the 25th.
    switch (Util.getDayOfWeek(Util.toDate(calendar, day, month, year), calendar.getTimeZone()))
    {
      case Calendar.SUNDAY:
        return putCachedValue("CDO", calendar, year, Util.toDate(calendar, (short)26, month, year));
      case Calendar.MONDAY:
      case Calendar.TUESDAY:
      case Calendar.WEDNESDAY:
      case Calendar.THURSDAY:
      case Calendar.FRIDAY:
        return putCachedValue("CDO", calendar, year, Util.toDate(calendar, (short)25, month, year));
      default:
        return putCachedValue("CDO", calendar, year, Util.toDate(calendar, (short)24, month, year));
    }
  }

  /** The day after the observed Christmas day **/
  public static long boxingDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("BD", calendar, year);
    if (cacheValue != null) return cacheValue;
    // Adds exactly 24 hours to the observed Christmas date. When Christmas falls on a Saturday,
    // the observed date is Friday the 24th, so this returns Saturday the 25th.
    return putCachedValue("BD", calendar, year, christmasDayObserved(calendar, year) + 86400000L);
  }

  public static long christmasDay(int year)
  {
    return christmasDay(Util.getCalendar(), year);
  }

  /** Calendar version. */
  public static long christmasDay(final Calendar calendar, final int year)
  {
    Long cacheValue = getCachedValue("CD", calendar, year);
    if (cacheValue != null) return cacheValue;
    return putCachedValue("CD", calendar, year, Util.toDate(calendar, (short)25, Calendar.DECEMBER, year));
  }
  
  /**
   * All cache access locks on the shared map, so the static methods can be called from several
   * threads.
   */
  private static Long getCachedValue(String key, Calendar calendar, int year) {
    synchronized (cache) {
      return (Long) cache.get(cacheKey(key, calendar, year));
    }
  }
  
  private static String cacheKey(String key, Calendar calendar, int year) {
    // Without a calendar or time zone, the key leaves out the zone. Such entries are shared across
    // zones and never match zoned entries.
    if (calendar == null || calendar.getTimeZone() == null) return key+":"+year;
    return key+":"+calendar.getTimeZone().getID()+":"+year;
  }
  
  /**
   * Returns the value it stores, so callers can cache and return in one expression. Entries are
   * never removed.
   */
  private static long putCachedValue(String key, Calendar calendar, int year, long value) {
    synchronized (cache) {
      cache.put(cacheKey(key, calendar, year), value);
    }
    return value;
  }
  
  /**
   * Shared across all calendars and zones; keys are "prefix:zoneId:year" or "prefix:year".
   */
  private static Map cache = new HashMap();
}
