package com.melsanex.platform.service.rithmic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;

import org.junit.jupiter.api.Test;

/** Dates and times as Rithmic's order notifications carry them, read into timestamps. */
class RithmicConnectionTest {

  @Test
  void noonHourFillTimeIsNotMidnight() {
    RithmicConnection c = new RithmicConnection();
    assertEquals(Instant.parse("2024-01-05T12:30:05Z").toEpochMilli(), c.parseDateTime4("20240105", "123005"));
  }
}
