package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.TimeZone;

/**
 * Constants run from the coarsest interval to the finest, and nextLower() depends on this
 * declaration order.
 */
enum TimeAxis$Interval {
  YEAR,
  M6,
  MONTH,
  WEEK,
  DAY,
  OPEN_CLOSE,
  HOUR,
  M30,
  M15,
  M5,
  M1,
  S15,
  S5,
  S1;

  long millis() {
    return switch (this) {
      // A year is taken as 365.25 days, so 365 days plus 6 hours gives 31,557,600,000 ms.
      case YEAR -> 365 * 24 * 60 * 60 * 1000L + 6 * 60 * 60 * 1000L;
      // Six months is 186 days, that is 6 x 30 days plus 6 days.
      case M6 -> 6 * 30 * 24 * 60 * 60 * 1000L + 6 * 24 * 60 * 60 * 1000L;
      case MONTH -> 31 * 24 * 60 * 60 * 1000L;
      case WEEK -> 7 * 24 * 60 * 60 * 1000L;
      case DAY -> 24 * 60 * 60 * 1000L;
      // Half a day, 43,200,000 ms, used as the nominal open-to-close span.
      case OPEN_CLOSE -> 24 * 60 * 60 * 1000L / 2;
      case HOUR -> 60 * 60 * 1000L;
      case M30 -> 30 * 60 * 1000L;
      case M15 -> 15 * 60 * 1000L;
      case M5 -> 5 * 60 * 1000L;
      case M1 -> 60 * 1000L;
      case S15 -> 15 * 1000L;
      case S5 -> 5 * 1000L;
      case S1 -> 1000L;
    };
  }

  String format(BarSize size, long millis, TimeZone tz) {
    switch (this) {
      case YEAR: return TimeAxis.formatTime(TimeAxis.yearFormat, tz, millis);
      case M6:
      case MONTH:
        // Month labels on intraday charts carry the year only when it differs from the current
        // year.
        if (size.isIntraday() && Util.getYear(millis, tz) != Util.getYear(System.currentTimeMillis(), tz))
          return TimeAxis.formatTime(TimeAxis.monthYearNameFormat, tz, millis);
        return TimeAxis.formatTime(TimeAxis.monthFormat, tz, millis);
      case WEEK:
      case DAY: return TimeAxis.formatTime(TimeAxis.monthDayFormat, tz, millis);
      case S15:
      case S5:
      case S1: return TimeAxis.formatTime(TimeAxis.hourMinuteSecondFormat, tz, millis);
      default:
        // Minute-aligned times drop the seconds field, and any other time keeps it.
        if (millis % 60000 == 0)
          return TimeAxis.formatTime(TimeAxis.hourMinuteFormat, tz, millis);
        return TimeAxis.formatTime(TimeAxis.hourMinuteSecondFormat, tz, millis);
    }
  }

  /**
   * Returns the next finer interval, or null after S1.
   */
  TimeAxis$Interval nextLower() {
    var index = ordinal()+1;
    if (index >= values().length) return null;
    return values()[index];
  }

  long startPeriod(long millis, TimeZone tz, MWInstrument ins, boolean extended) {
    switch (this) {
      case YEAR: return Util.getStartOfYear(millis, tz);
      case M6: return Util.getStartOf6Months(millis, tz);
      case MONTH: return Util.getStartOfMonth(millis, tz);
      case WEEK:
        var sstart = Util.getStartOfWeek(millis, tz);
        var th = ins.getTradingHours();
        if (th != null && th.isTradeOnSunday(extended))
          return sstart;
        // Moves the week start forward one day unless the trading hours include Sunday.
        return Util.getNextDayMidnight(sstart, tz); // bump 24 hours unless trading on Sunday
      case DAY: return Util.getMidnight(millis, tz);
      case OPEN_CLOSE: return ins.getStartOfDay(millis, extended);
    }
    // Intraday intervals have no calendar boundary, so the time is returned unchanged.
    return millis;
  }

  long nextPeriod(long millis, TimeZone tz, MWInstrument ins, boolean extended) {
    switch (this) {
      case YEAR: return Util.getStartOfNextYear(millis, tz);
      case M6: return Util.getStartOfNext6Months(millis, tz);
      case MONTH: return Util.getStartOfNextMonth(millis, tz);
      case WEEK:
        var sstart = Util.getStartOfNextWeek(millis, tz);
        var th = ins.getTradingHours();
        if (th != null && th.isTradeOnSunday(extended))
          return sstart;
        return Util.getNextDayMidnight(sstart, tz);
      case DAY: return Util.getNextDayMidnight(millis, tz);
      case OPEN_CLOSE:
        var close = ins.getEndOfDay(millis, extended);
        // If the session has already closed at this time, use the next day's close.
        if (close > millis)
          return close;
        return ins.getEndOfNextDay(millis, extended);
    }
    // Fixed-length intervals just add their nominal length.
    return millis + millis();
  }
}
