package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import app.bars.Bar2;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartUtilTest {

  private static final long MIN = 60_000L;
  private static final long HOUR = 60 * MIN;
  /** 2024-03-04 00:00 UTC, a Monday. */
  private static final long MONDAY = 1_709_510_400_000L;
  /** Monday 00:00 in Chicago (UTC-6 that week). */
  private static final long CHI = MONDAY + 6 * HOUR;

  @TempDir
  Path dir;

  private static Bar2 bar5(long time, float open, float high, float low, float close, float volume, float vwap) {
    return ChartUtil.createBar(BarSize.getBarSize(5), time, high, low, open, close, volume, 0, 3, vwap, 0f, 0f, 0f, 0, 0);
  }

  @Test
  void createBarTakesHighLowOpenCloseAndStoredRecordsOpenHighLowClose() {
    Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(5), MONDAY, 10f, 8f, 9f, 9.5f, 100f);
    assertEquals(9f, bar.getOpen());
    assertEquals(10f, bar.getHigh());
    assertEquals(8f, bar.getLow());
    assertEquals(9.5f, bar.getClose());
    // A stored daily record lists open, high, low, close, ticks, ATR, volume, open interest, settlement.
    Bar2 day = ChartUtil.createBar(BarSize.getBarSize(1440), MONDAY, 9f, 10f, 8f, 9.5f, 7f, 1.2f, 500f, 42f, 9.25f, null);
    assertEquals(9f, day.getOpen());
    assertEquals(10f, day.getHigh());
    assertEquals(8f, day.getLow());
    assertEquals(9.5f, day.getClose());
    assertEquals(500f, day.getVolumeAsFloat());
    assertEquals(42, day.getOpenInterest());
    assertEquals(9.25f, day.getSettlement());
  }

  @Test
  void fiveMinuteBarsAggregateIntoThirtyMinuteBarsOfTheSession() {
    TradingHours th = TradingHours.getDefault(TradingHours.CME_EQUITY);
    long open = CHI + 8 * HOUR + 30 * MIN;
    List<Bar2> bars = List.of(
        bar5(open + 30 * MIN, 103f, 104f, 102f, 103.5f, 10f, 103f),
        bar5(open, 100f, 101f, 99f, 100.5f, 10f, 100f),
        bar5(CHI + 7 * HOUR, 90f, 91f, 89f, 90f, 5f, 90f), // before the regular open: dropped
        bar5(open + 5 * MIN, 100.5f, 102f, 100f, 101f, 30f, 101f),
        bar5(open + 25 * MIN, 101f, 101.5f, 98f, 99f, 20f, 99f));
    List<Bar2> out = ChartUtil.aggregateBars(bars, 5, 30, true, null, th, open + 50 * MIN);
    assertEquals(2, out.size());
    Bar2 first = out.get(0);
    assertEquals(open, first.getStartTime());
    assertEquals(100f, first.getOpen());
    assertEquals(102f, first.getHigh());
    assertEquals(98f, first.getLow());
    assertEquals(99f, first.getClose());
    assertEquals(60f, first.getVolumeAsFloat());
    // (100*10 + 101*30 + 99*20) / 60 = 6010 / 60
    assertEquals(6010f / 60, first.getVWAP(), 1e-3);
    assertEquals(9, first.getTrades());
    assertTrue(first.isComplete());
    // The second period (09:00-09:30) ends after the current time.
    assertEquals(open + 30 * MIN, out.get(1).getStartTime());
    assertFalse(out.get(1).isComplete());
  }

  @Test
  void dailyBarsDatedAtMidnightMakeWeeksAndMonthsThatHoldTheirFirstDay() {
    // Ten weekdays from Monday 2026-11-30, dated at midnight in New York as a CSV's dates are;
    // the open and the volume count up by day.
    TradingHours th = TradingHours.getDefault(TradingHours.NASDAQ);
    List<Bar2> days = new java.util.ArrayList<>();
    for (java.time.LocalDate d = java.time.LocalDate.of(2026, 11, 30); days.size() < 10; d = d.plusDays(1))
      if (d.getDayOfWeek().getValue() <= 5) days.add(ChartUtil.createBar(BarSize.getBarSize(1440),
          d.atStartOfDay(java.time.ZoneId.of("America/New_York")).toInstant().toEpochMilli(), 120f, 90f, 100f + days.size(), 110f, 10f + days.size()));
    List<Bar2> weeks = ChartUtil.resampleBars(days, 1440, 7 * 1440, false, null, th, Long.MAX_VALUE);
    assertEquals(2, weeks.size());
    // The week of 12-07 opens at Monday's open and holds the volume of its five days.
    assertEquals(105f, weeks.get(1).getOpen());
    assertEquals(15f + 16 + 17 + 18 + 19, weeks.get(1).getVolumeAsFloat());
    List<Bar2> months = ChartUtil.resampleBars(days, 1440, 30 * 1440, false, null, th, Long.MAX_VALUE);
    assertEquals(2, months.size());
    // December opens at the open of 12-01, its first day.
    assertEquals(101f, months.get(1).getOpen());
    assertEquals(11f + 12 + 13 + 14 + 15 + 16 + 17 + 18 + 19, months.get(1).getVolumeAsFloat());
  }

  @Test
  void barsOfSeveralMonthsOrWeeksHoldThemAll() {
    // The weekdays from Monday 2026-09-28 to Friday 2027-01-08, dated at midnight in New York; the open counts up by day.
    List<Bar2> days = new java.util.ArrayList<>();
    for (java.time.LocalDate d = java.time.LocalDate.of(2026, 9, 28); d.isBefore(java.time.LocalDate.of(2027, 1, 9)); d = d.plusDays(1))
      if (d.getDayOfWeek().getValue() <= 5) days.add(ChartUtil.createBar(BarSize.getBarSize(1440),
          d.atStartOfDay(java.time.ZoneId.of("America/New_York")).toInstant().toEpochMilli(), 200f, 90f, 100f + days.size(), 110f, 1f));
    TradingHours th = TradingHours.getDefault(TradingHours.NASDAQ);
    // Month: 3 makes quarters; the fourth opens at the open of 10-01 and holds its 66 weekdays.
    List<Bar2> quarters = ChartUtil.resampleBars(days, 1440, 3 * 30 * 1440, false, null, th, Long.MAX_VALUE);
    assertEquals(3, quarters.size());
    assertEquals(103f, quarters.get(1).getOpen());
    assertEquals(66f, quarters.get(1).getVolumeAsFloat());
    // Week: 2 makes bars of two weeks.
    assertEquals(10f, ChartUtil.resampleBars(days, 1440, 2 * 7 * 1440, false, null, th, Long.MAX_VALUE).get(1).getVolumeAsFloat());
  }

  @Test
  void storedAndNewBarsMergeWithTheNewBarWinningItsTime() {
    long t = MONDAY + 10 * HOUR;
    List<Bar2> stored = List.of(bar5(t, 1f, 2f, 1f, 2f, 10f, 1.5f), bar5(t + 5 * MIN, 2f, 3f, 2f, 3f, 10f, 2.5f));
    List<Bar2> fresh = List.of(bar5(t + 10 * MIN, 4f, 5f, 4f, 5f, 10f, 4.5f), bar5(t + 5 * MIN, 2f, 3.5f, 2f, 3.25f, 12f, 2.75f));
    List<Bar2> merged = ChartUtil.mergeBars(stored, fresh);
    assertEquals(3, merged.size());
    assertEquals(t, merged.get(0).getStartTime());
    assertEquals(t + 5 * MIN, merged.get(1).getStartTime());
    assertEquals(3.25f, merged.get(1).getClose());
    assertEquals(t + 10 * MIN, merged.get(2).getStartTime());
  }

  @Test
  void storedBarSizeIsTheLargestStoredSizeThatDividesTheRequestedOne() {
    assertEquals(0, ChartUtil.getStorageBarSize(0, null, true));
    assertEquals(1, ChartUtil.getStorageBarSize(3, null, true));
    assertEquals(5, ChartUtil.getStorageBarSize(15, null, true));
    assertEquals(30, ChartUtil.getStorageBarSize(90, null, true));
    assertEquals(120, ChartUtil.getStorageBarSize(240, null, true));
    assertEquals(1440, ChartUtil.getStorageBarSize(7 * 1440, null, true));
  }

  @Test
  void hourlyBarsOfAServiceWithoutThirtyMinuteBarsComeFromFiveMinuteBars() {
    // GOOGLE serves 1, 5 and 1440 minutes, so the import writes no 30 or 120 minute bars for its instruments.
    Workspace before = com.melsanex.platform.service.ServiceManager.getWorkspace();
    ServiceInfo google = new ServiceInfo();
    google.setPrimaryInfo(new ConnectionInfo(Enums.ServiceType.GOOGLE));
    Workspace ws = new Workspace("Google", Enums.ServiceType.GOOGLE);
    ws.setInstances(new java.util.ArrayList<>(List.of(google)));
    com.melsanex.platform.service.ServiceManager.setCurrentWorkspace(ws);
    try {
      MWInstrument aapl = new MWInstrument("AAPL", Enums.InstrumentType.STOCK, "NASDAQ", "USD");
      assertEquals(5, ChartUtil.getStorageBarSize(60, aapl, false));
      assertEquals(5, ChartUtil.getStorageBarSize(360, aapl, false));
    } finally {
      com.melsanex.platform.service.ServiceManager.setCurrentWorkspace(before);
    }
  }

  @Test
  void csvFileIsReadInTheDetectedFormat() throws Exception {
    Path file = dir.resolve("ES 30 MIN.csv");
    Files.writeString(file, "Date,Time,Open,High,Low,Close,Volume\n"
        + "20240304,09:30,5000.00,5002.00,4999.50,5001.25,1500\n"
        + "20240304,10:00,5001.25,5003.00,5000.00,5002.50,1200\n"
        + "20240304,10:30,,5004.00,5002.00,5003.75,900\n");
    List<Bar2> bars = ChartUtil.readCsv(file.toFile(), null, TimeZone.getTimeZone("UTC"));
    assertEquals(3, bars.size());
    Bar2 first = bars.get(0);
    assertEquals(MONDAY + 9 * HOUR + 30 * MIN, first.getStartTime());
    assertEquals(30, first.getBarSize().getIntervalMinutes());
    assertEquals(5000f, first.getOpen());
    assertEquals(5002f, first.getHigh());
    assertEquals(4999.5f, first.getLow());
    assertEquals(5001.25f, first.getClose());
    assertEquals(1500f, first.getVolumeAsFloat());
    // A bar without an open opens at the previous line's close.
    assertEquals(MONDAY + 10 * HOUR + 30 * MIN, bars.get(2).getStartTime());
    assertEquals(5002.5f, bars.get(2).getOpen());
  }
}
