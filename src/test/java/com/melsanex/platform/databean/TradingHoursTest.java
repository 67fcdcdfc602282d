package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import com.melsanex.platform.sdk.common.BarSize;

import org.junit.jupiter.api.Test;

class TradingHoursTest {

  private static final long MIN = 60_000L;
  private static final long HOUR = 60 * MIN;
  private static final long DAY = 24 * HOUR;
  /** 2024-03-04 00:00 UTC, a Monday; Chicago is UTC-6 that week, so this is Sunday 18:00 there. */
  private static final long MONDAY = 1_709_510_400_000L;
  /** Monday 00:00 in Chicago. */
  private static final long CHI = MONDAY + 6 * HOUR;

  @Test
  void sessionThatOpensTheEveningBeforeBelongsToTheNextDay() {
    TradingHours th = TradingHours.getDefault(TradingHours.CME_EQUITY);
    assertTrue(th.isContinuous());
    assertFalse(TradingHours.getDefault(TradingHours.NYSE).isContinuous());
    // Extended hours: Sunday 17:00 to Monday 16:00 Chicago time.
    assertEquals(CHI - 7 * HOUR, th.getStartOfDay(MONDAY, false));
    assertEquals(CHI + 16 * HOUR, th.getEndOfDay(MONDAY, false));
    // Regular hours: 08:30 to 15:00.
    assertEquals(CHI + 8 * HOUR + 30 * MIN, th.getStartOfDay(MONDAY, true));
    assertEquals(CHI + 15 * HOUR, th.getEndOfDay(MONDAY, true));
    // Monday 17:30 is already Tuesday's session; 16:30 is the daily break.
    assertEquals(Calendar.TUESDAY, th.getTradingDay(CHI + 17 * HOUR + 30 * MIN));
    assertTrue(th.isInsideTradingHours(CHI + 17 * HOUR + 30 * MIN, false));
    assertFalse(th.isInsideTradingHours(CHI + 16 * HOUR + 30 * MIN, false));
  }

  @Test
  void closeIsExclusiveForBarStartsAndInclusiveForBarEnds() {
    TradingHours th = TradingHours.getDefault(TradingHours.CME_EQUITY);
    long close = CHI + 15 * HOUR;
    assertFalse(th.isInsideTradingHours(close, true));
    assertTrue(th.isInsideTradingHours(close, true, false));
    assertTrue(th.isInsideTradingHours(CHI + 8 * HOUR + 30 * MIN, true, true));
    assertFalse(th.isInsideTradingHours(CHI + 8 * HOUR + 30 * MIN, true, false));
  }

  @Test
  void breakBetweenTwoSessionsIsOutsideTheHoursButInsideTheDay() {
    // Grains: 19:00 (evening before) to 07:45, then 08:30 to 13:20.
    TradingHours th = TradingHours.getDefault(TradingHours.CME_AGRICULTURE);
    long inBreak = CHI + 8 * HOUR;
    assertTrue(th.hasSession2(false));
    assertFalse(th.isInsideTradingHours(inBreak, false));
    assertTrue(th.isInsideTradingDay(inBreak, true, false));
    // Monday's two sessions: 12h45 + 4h50; the weekend and Tuesday's evening open are outside the span.
    assertEquals(12 * HOUR + 45 * MIN + 4 * HOUR + 50 * MIN, th.calcTradingTime(MONDAY - DAY, MONDAY + DAY, false));
    TradingHours.TradingTimes tt = th.getTradingTimes(inBreak, false);
    assertEquals(2, tt.checkBounds(inBreak));
    assertEquals(CHI + 13 * HOUR + 20 * MIN, tt.getEod());
  }

  @Test
  void barPeriodsAreCountedFromTheOpenAndCutAtTheClose() {
    TradingHours th = TradingHours.getDefault(TradingHours.CME_EQUITY);
    TradingHours.StartEndTimes bar = TradingHours.calcStartEndTimes(null, th, BarSize.getBarSize(30), CHI + 9 * HOUR + 10 * MIN, true);
    assertEquals(CHI + 9 * HOUR, bar.start);
    assertEquals(CHI + 9 * HOUR + 30 * MIN, bar.end);
    // An hourly bar from 14:30 is cut at the 15:00 close.
    bar = TradingHours.calcStartEndTimes(null, th, BarSize.getBarSize(60), CHI + 14 * HOUR + 45 * MIN, true);
    assertEquals(CHI + 14 * HOUR + 30 * MIN, bar.start);
    assertEquals(CHI + 15 * HOUR, bar.end);
    // A weekly bar runs from Sunday's evening open to Friday's close.
    bar = TradingHours.calcStartEndTimes(null, th, BarSize.getBarSize(7 * 1440), CHI + 2 * DAY + 10 * HOUR, false);
    assertEquals(CHI - 7 * HOUR, bar.start);
    assertEquals(CHI + 4 * DAY + 16 * HOUR, bar.end);
  }
}
