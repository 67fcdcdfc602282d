package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Hours of an instrument with no session of its own: every moment trades, days are the zone's calendar days. */
class TimeZoneTHTest {

  private static long utc(String iso) {
    return Instant.parse(iso).toEpochMilli();
  }

  @Test
  void daysRunFromMidnightToMidnightInTheZoneAcrossAClockChange() {
    TimeZoneTH th = new TimeZoneTH(TimeZone.getTimeZone("America/New_York"));
    // Sunday 10 March 2024: New York moves from EST (-5) to EDT (-4), so the day is 23 hours.
    long t = utc("2024-03-10T15:00:00Z");
    long start = utc("2024-03-10T05:00:00Z");
    long nextStart = utc("2024-03-11T04:00:00Z");
    assertEquals(start, th.getStartOfDay(t, false));
    assertEquals(start, th.getStartOfDay(t, true));
    assertEquals(nextStart - 1, th.getEndOfDay(t, false));
    assertEquals(23 * 3_600_000L, th.calcTradingTime(start, nextStart, true));
    // A Sunday afternoon still counts as trading time.
    assertTrue(th.isTradeableDay(t, true));
    assertTrue(th.isInsideTradingHours(t, true));
  }
}
