package com.melsanex.platform.study.overlay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class MarketHolidaysTest {

  @Test
  void theJanuaryAndFebruaryHolidaysFallOnTheThirdMonday() {
    MarketHolidays ny = new MarketHolidays("America/New_York");
    // 2013: January 1 is a Tuesday, February 1 a Friday.
    assertTrue(ny.isMarketHoliday(new GregorianCalendar(2013, 0, 21)));
    assertFalse(ny.isMarketHoliday(new GregorianCalendar(2013, 0, 14)));
    assertTrue(ny.isMarketHoliday(new GregorianCalendar(2013, 1, 18)));
    assertFalse(ny.isMarketHoliday(new GregorianCalendar(2013, 1, 11)));
  }
}
