/*
 * Time-axis tick intervals, ordered from coarsest to finest. Each one gives an approximate length
 * and a label format. Each can also snap a time to the start of its period and step to the next
 * period. Weeks and sessions follow the instrument's trading hours.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.TimeZone;

enum TimeAxis.Interval
{
  /**
   * Declaration order matters, because nextLower walks it by ordinal.
   */
  YEAR,M6,MONTH,WEEK,DAY,OPEN_CLOSE,HOUR,M30,M15,M5,M1,S15,S5,S1;

  /**
   * The fixed lengths are approximations. MONTH is 31 days (2,678,400,000 ms), M6 is six such
   * months, YEAR is 365.25 days (31,557,600,000 ms) and OPEN_CLOSE counts as 12 hours.
   */
  long millis()
  {
    return switch(this) {
      case S15 -> 15000L;
      case S5 -> 5000L;
      case S1 -> 1000L;
      case M1 -> 60000L;
      case M5 -> 5L * 60 * 1000;
      case M15 -> 15L * 60 * 1000;
      case M30 -> 30L * 60 * 1000;
      case HOUR -> 60L * 60 * 1000;
      case OPEN_CLOSE -> 12L * 60 * 60 * 1000;
      case DAY -> 24L * 60 * 60 * 1000;
      case WEEK -> 7L * 24 * 60 * 60 * 1000;
      case MONTH -> 31L * 24 * 60 * 60 * 1000;
      case M6 -> 31L * 6 * 24 * 60 * 60 * 1000;
      case YEAR -> (long)(365.25 * 24 * 60 * 60 * 1000);
    };
  }

  String format(BarSize barSize, long millis, TimeZone tz)
  {
    return switch(this) {
      case YEAR -> TimeAxis.formatWith(TimeAxis.yearFormat, tz , millis);
      case M6, MONTH -> {
        // The month name is shown alone for non-intraday bars or for a time on today's date;
        // otherwise the year is added.
        if (!barSize.isIntraday() || CommonUtil.dayKey(millis, tz) == CommonUtil.dayKey(System.currentTimeMillis(), tz)) yield TimeAxis.formatWith(TimeAxis.monthNameFormat, tz, millis);
        yield TimeAxis.formatWith(TimeAxis.monthNameYearFormat, tz, millis);
      }
      case DAY, WEEK -> TimeAxis.formatWith(TimeAxis.monthDayFormat, tz, millis);
      case S15, S5, S1 -> TimeAxis.formatWith(TimeAxis.hourMinuteSecondFormat, tz, millis);
      // Covers OPEN_CLOSE through M1. Seconds appear only off whole minutes; e.g. 90,000 ms leaves
      // 30,000 and so gets seconds.
      default -> (millis % 60000 == 0) ? TimeAxis.formatWith(TimeAxis.hourMinuteFormat, tz, millis) : TimeAxis.formatWith(TimeAxis.hourMinuteSecondFormat, tz, millis);
    };
  }

  TimeAxis.Interval nextLower()
  {
    // Gives the next finer interval; e.g. HOUR gives M30, and S1, the last, gives null.
    int v = ordinal() + 1;
    if (v >= values().length) return null;
    return values()[v];
  }

  long startPeriod(long t, TimeZone tz, MWInstrument instrument, boolean extendedHours)
  {
    return switch(this) {
      case YEAR -> CommonUtil.startOfYear(t, tz);
      case M6 -> CommonUtil.startOfHalfYear(t, tz);
      case MONTH -> CommonUtil.startOfMonth(t, tz);
      case WEEK -> {
        long st = CommonUtil.startOfWeek(t, tz);
        TradingHours tradingHours = instrument.getTradingHours();
        // A week starts one day later when there are no trading hours or no Sunday trading for the
        // given extended-hours flag.
        if (tradingHours == null || !tradingHours.isTradeOnSunday(extendedHours)) st = CommonUtil.nextDay(st, tz);
        yield st;
      }
      case DAY -> CommonUtil.startOfTradingDay(t, tz);
      // WEEK and OPEN_CLOSE need a non-null instrument.
      case OPEN_CLOSE -> instrument.getStartOfDay(t, extendedHours);
      // Finer intervals are not snapped, so t is returned unchanged.
      default -> t;
    };
  }

  long nextPeriod(long t, TimeZone tz, MWInstrument instrument, boolean extendedHours)
  {
    return switch(this) {
      case YEAR -> CommonUtil.nextYear(t, tz);
      case M6 -> CommonUtil.nextHalfYear(t, tz);
      case MONTH -> CommonUtil.nextMonth(t, tz);
      case WEEK -> {
        long st = CommonUtil.nextWeek(t, tz);
        TradingHours tradingHours = instrument.getTradingHours();
        // Uses the same Sunday shift as startPeriod, so steps stay aligned with period starts.
        if (tradingHours == null || !tradingHours.isTradeOnSunday(extendedHours)) st = CommonUtil.nextDay(st, tz);
        yield st;
      }
      case DAY -> CommonUtil.nextDay(t, tz);
      case OPEN_CLOSE -> {
        long st = instrument.getEndOfDay(t, extendedHours);
        // If the session end is not after t, for example t exactly at the close, the step goes to
        // the end of the next session.
        if (st > t) yield st;
        yield instrument.getEndOfNextDay(t, extendedHours);
      }
      // e.g. M5 from 10:00 gives 10:05.
      default -> t + millis();
    };
  }
}
