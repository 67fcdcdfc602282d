package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.pridaria.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class UtilTest {

  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
  private static final long HOUR = 3_600_000L;
  /** 2024-03-04 00:00 UTC (a Monday) */
  private static final long MONDAY = 1_709_510_400_000L;

  @Test
  void numbersAreReadFromFeedAndSettingsText() {
    assertEquals(12.5, Util.toDouble(" 12.5 "), 0);
    assertEquals(0, Util.toDouble(""), 0);
    assertEquals(-1, Util.toDouble("n/a", -1), 0);
    assertThrows(NumberFormatException.class, () -> Util.toDouble("n/a"));
    // A decimal in whole-number text is cut, not rounded.
    assertEquals(12, Util.toInt("12.9"));
    assertEquals(1, Util.toInt(Boolean.TRUE));
    assertEquals(1_700_000_000_123L, Util.toLong("1700000000123"));
    assertEquals(5L, Util.toLong("x", 5L));
  }

  @Test
  void pricesAndValuesAreFormattedWithTheirDecimals() {
    assertEquals("1234.50", Util.formatDouble(1234.5, 2));
    // Half up on the decimal value: 2.675 is not shown as 2.67.
    assertEquals("2.68", Util.formatDouble(2.675, 2));
    assertEquals("2.5", Util.formatDouble(2.50));
    assertEquals("0.0000001", Util.formatDouble(1e-7));
    assertEquals("2.25", Util.formatDouble(2.3, 0.25));
    // A forex tick of 0.00001 shows five decimals.
    assertEquals("1.08246", Util.formatValue(1.082456, 0.00001));
    assertEquals("1.25", Util.formatDoubleShort(1.2500, 3));
    assertEquals("0", Util.formatDoubleShort(0.0004, 3));
    assertEquals("12.3%", Util.formatPercent(0.1234, 1));
    assertEquals("1.5M", Util.formatMK(1_500_000));
    assertEquals("2.3K", Util.formatMK(2_345));
  }

  @Test
  void valuesAreRoundedToDecimalsAndTickSizes() {
    assertEquals(1.01, Util.round(1.005, 2), 0);
    assertEquals(10.25, Util.round(10.13, 0.25), 1e-12);
    assertEquals(10.0, Util.round(10.12, 0.25), 1e-12);
    // A zero tick size leaves the value as it is.
    assertEquals(10.12, Util.round(10.12, 0.0), 0);
  }

  @Test
  void timesAreCutToTheStartOfTheirBar() {
    long t = MONDAY + 9 * HOUR + 37 * 60_000L + 5_500L;
    assertEquals(MONDAY + 9 * HOUR, Util.roundHour(t));
    assertEquals(MONDAY + 10 * HOUR, Util.roundHourUp(t));
    assertEquals(MONDAY + 10 * HOUR, Util.roundHourUp(MONDAY + 10 * HOUR));
    assertEquals(MONDAY + 9 * HOUR + 35 * 60_000L, Util.roundMinutes(t, 5));
    assertEquals(MONDAY + 9 * HOUR + 37 * 60_000L + 5_000L, Util.roundSecond(t));
    assertEquals(MONDAY, Util.getStartOfDay(t, UTC));
  }

  @Test
  void datesAndTimesAreShownInTheGivenZone() {
    long t = MONDAY + 9 * HOUR + 30 * 60_000L + 5_000L;
    assertEquals("03/04/2024 09:30:05", Util.formatDateTime(t, UTC));
    assertEquals("03/04/2024 09:30", Util.formatMMDDYYYYHHMM(t, UTC));
    // 03:00 UTC on Monday is still Sunday evening in New York.
    assertEquals("03/03/2024", Util.formatMMDDYYYYEST(MONDAY + 3 * HOUR));
    assertEquals("09:30:05", Util.formatTime(t, UTC));
    assertEquals("2:30 PM", Util.formatTime((int) (14 * HOUR + 30 * 60_000L)));
  }

  @Test
  void durationsLeaveOutZeroParts() {
    assertEquals("2d 3h 5m", Util.formatDuration(2 * 24 * HOUR + 3 * HOUR + 5 * 60_000L));
    assertEquals("1h 5s", Util.formatDuration(HOUR + 5_000L));
    assertEquals("0s", Util.formatDuration(0));
  }

  @Test
  void dateTextIsReadAsEpochSeconds() throws Exception {
    assertEquals(1_709_510_400L, Util.parseDate("20240304"));
    assertEquals(1_709_544_605L, Util.parseDate("03/04/2024 09:30:05"));
    assertEquals(1_709_544_605L, Util.parseDate("2024-03-04T09:30:05"));
    // Month 13 does not roll over into the next year.
    assertNull(Util.parseDate("2024-13-01"));
    assertNull(Util.parseDate("yesterday"));
    assertEquals(MONDAY + 5 * HOUR, Util.parseDate("03/04/2024", "MM/dd/yyyy", Util.EST).getTime());
  }

  @Test
  void fxcmHeaderPayloadIsDeflatedThenBase64() throws Exception {
    byte[] request = "<request><user>$USERNAME$</user></request>".getBytes(StandardCharsets.UTF_8);
    byte[] header = Base64Codec.encode(Util.compress(request));

    Inflater inflater = new Inflater();
    inflater.setInput(Base64.getDecoder().decode(header));
    byte[] out = new byte[256];
    int n = inflater.inflate(out);
    assertEquals(true, inflater.finished());
    assertEquals(new String(request, StandardCharsets.UTF_8), new String(out, 0, n, StandardCharsets.UTF_8));
    assertArrayEquals(request, Util.decompress(Util.compress(request)));
  }

  @Test
  void responseBodiesAreExpandedOnlyWhenCompressed() throws Exception {
    byte[] body = "{\"price\":1.0825}".getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream gz = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
      out.write(body);
    }
    assertArrayEquals(body, Util.copyBytes(gz.toByteArray()));
    assertArrayEquals(body, Util.copyBytes(Util.compress(body)));
    assertArrayEquals(body, Util.copyBytes(body));
    assertThrows(IllegalStateException.class, () -> Util.decompress(body));
  }
}
