package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class HolidayDatesTest {

  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  private static String day(long time) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    f.setTimeZone(UTC);
    return f.format(new Date(time));
  }

  @Test
  void goodFridayIsTwoDaysBeforeEasterAcrossTheMonthEnd() {
    Calendar cal = Calendar.getInstance(UTC);
    assertEquals("2024-03-31", day(HolidayDates.easter(cal, 2024)));
    assertEquals("2024-03-29", day(HolidayDates.goodFridayObserved(cal, 2024)));
    // Easter on April 1st and 2nd puts Good Friday at the end of March.
    assertEquals("2018-03-30", day(HolidayDates.goodFridayObserved(cal, 2018)));
    assertEquals("2029-03-30", day(HolidayDates.goodFridayObserved(cal, 2029)));
    assertEquals("2021-04-02", day(HolidayDates.goodFridayObserved(cal, 2021)));
  }

  @Test
  void newYearOnASundayIsObservedOnMonday() {
    Calendar cal = Calendar.getInstance(UTC);
    assertEquals("2023-01-02", day(HolidayDates.newYearsDayObserved(cal, 2023)));
    // A Saturday is not moved back into the year before.
    assertEquals("2022-01-01", day(HolidayDates.newYearsDayObserved(cal, 2022)));
  }

  @Test
  void electionDayIsTheTuesdayAfterTheFirstMonday() {
    Calendar cal = Calendar.getInstance(UTC);
    // November 1, 2022 is a Tuesday; the first Monday is the 7th.
    assertEquals("2022-11-08", day(HolidayDates.electionDay(cal, 2022)));
  }
}
