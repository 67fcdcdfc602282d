package com.melsanex.platform.ui.econcalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class EconFormatTest {

  @Test
  void calendarValuesShowWithTheirUnits() {
    // 2.0625 is exact in binary: a half rounds up.
    assertEquals("2.063%", EconFormat.format(2.0625, "%", Locale.US));
    assertEquals("$326.5", EconFormat.format(326.5, "$", Locale.US));
    assertEquals("1,250 K", EconFormat.format(1250.0, "K", Locale.US));
    assertEquals("0,5", EconFormat.format(0.5, null, Locale.GERMANY));
    assertEquals(EconFormat.EMPTY_VALUE, EconFormat.format(null, "%", Locale.US));
  }

  @Test
  void aForecastHasNoDirection() {
    assertEquals(-1, EconFormat.directionFor(EconFormat.Field.ACTUAL, -0.2));
    assertEquals(1, EconFormat.directionFor(EconFormat.Field.PREVIOUS, 3.0));
    assertEquals(0, EconFormat.directionFor(EconFormat.Field.FORECAST, 3.0));
    assertEquals(0, EconFormat.directionFor(EconFormat.Field.ACTUAL, Double.NaN));
  }
}
