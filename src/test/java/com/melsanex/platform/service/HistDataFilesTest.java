package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.bars.Bar2;
import app.bars.PlainTick;
import app.bars.TickData;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Local history files: bars and ticks saved to a data folder and read back. */
class HistDataFilesTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC, a Monday. */
  private static final long MARCH_4 = 1_709_510_400_000L;
  /** 2024-03-01 00:00 UTC: five-minute bars are kept in one file a month. */
  private static final long MARCH_1 = 1_709_251_200_000L;

  @TempDir
  Path dir;

  private static MWInstrument es() {
    return new MWInstrument("ES", Enums.InstrumentType.FUTURE, "CME", "USD");
  }

  private static Bar2 bar(long start, float high, float low, float open, float close, float volume) {
    Bar2 b = ChartUtil.createBar(BarSize.getBarSize(5), start, high, low, open, close, volume);
    b.setComplete(true);
    return b;
  }

  @Test
  void barsOfOneMonthRoundTripThroughTheirMonthFile() {
    MWInstrument es = es();
    long ten = MARCH_4 + 16 * 60 * MIN;
    List<Bar2> bars = List.of(
        bar(MARCH_1 - 5 * MIN, 4990f, 4980f, 4985f, 4988f, 7f), // last bar of February: not this file's
        bar(ten, 5010.25f, 5000f, 5001f, 5009.5f, 120f),
        bar(ten + 5 * MIN, 5012f, 5004.75f, 5009.5f, 5005f, 80f));
    HistData.writeBarFile(es, bars, dir.toFile(), 5, ten, ten + 10 * MIN, false, false);

    File file = HistData.getDataFile(dir.toFile(), es, 5, ten, false);
    assertEquals(MARCH_1 + ".bar_data5", file.getName());
    List<Bar2> read = new ArrayList<>();
    HistData.loadBars(es, read, file);
    assertEquals(2, read.size());
    Bar2 first = read.get(0);
    assertEquals(ten, first.getStartTime());
    assertEquals(5001f, first.getOpen());
    assertEquals(5010.25f, first.getHigh());
    assertEquals(5000f, first.getLow());
    assertEquals(5009.5f, first.getClose());
    assertEquals(120f, first.getVolume());
    assertEquals(5005f, read.get(1).getClose());
  }

  @Test
  void barsWrittenToAMonthFileThatHoldsBarsAreMergedWithThem() {
    // As a second import of the same month does.
    MWInstrument es = es();
    long ten = MARCH_4 + 16 * 60 * MIN, eleven = ten + 60 * MIN;
    HistData.writeBarFile(es, List.of(bar(ten, 5010.25f, 5000f, 5001f, 5009.5f, 120f)), dir.toFile(), 5, ten, ten + 5 * MIN, false, false);
    HistData.writeBarFile(es, List.of(bar(eleven, 5020f, 5011f, 5012f, 5019f, 60f)), dir.toFile(), 5, eleven, eleven + 5 * MIN, false, false);

    List<Bar2> read = new ArrayList<>();
    HistData.loadBars(es, read, HistData.getDataFile(dir.toFile(), es, 5, ten, false));
    assertEquals(List.of(ten, eleven), read.stream().map(Bar2::getStartTime).toList());
  }

  @Test
  void ticksOfOneHourRoundTripThroughTheirHourFile() {
    MWInstrument es = es();
    long hour = MARCH_4 + 15 * 60 * MIN;
    List<TickData> ticks = List.of(
        new PlainTick(5000.25f, 3, hour + 1_500),
        new PlainTick(5000.5f, 1, hour + 61_000),
        new PlainTick(5001f, 4, hour + 60 * MIN + 10)); // the next hour
    HistData.writeTicks2(es, ticks, dir.toFile(), hour, true);

    File file = HistData.getDataFile(dir.toFile(), es, 0, hour + 30 * MIN, false);
    assertEquals(hour + ".tick_data", file.getName());
    List<TickData> read = new ArrayList<>();
    HistData.loadCache(es, read, file);
    assertEquals(2, read.size());
    assertEquals(hour + 1_500, read.get(0).getTime());
    assertEquals(5000.25f, read.get(0).getPrice());
    assertEquals(3f, read.get(0).getVolumeAsFloat());
    assertEquals(hour + 61_000, read.get(1).getTime());
    assertEquals(5000.5f, read.get(1).getPrice());
    assertFalse(new File(dir.toFile(), (hour + 60 * MIN) + ".tick_data").exists());
  }

  @Test
  void quotedTicksKeepTheirBidAndAskApart() {
    MWInstrument es = es();
    long hour = MARCH_4 + 15 * 60 * MIN;
    List<TickData> ticks = List.of(app.bars.TickFactory.create(5000.5f, 2, 5000.25f, 30, 5000.5f, 12, hour + 5_000));
    HistData.writeTicks2(es, ticks, dir.toFile(), hour, true);

    List<TickData> read = new ArrayList<>();
    HistData.loadCache(es, read, HistData.getDataFile(dir.toFile(), es, 0, hour, false));
    assertEquals(1, read.size());
    TickData t = read.get(0);
    assertEquals(5000.5f, t.getPrice());
    assertEquals(5000.25f, t.getBidPrice());
    assertEquals(5000.5f, t.getAskPrice());
    assertEquals(30f, t.getBidSizeAsFloat());
    assertEquals(12f, t.getAskSizeAsFloat());
  }

  @Test
  void aSecondWriteIntoTheSameMonthFileMergesWithTheStoredBars() {
    // Importing bars again into an instrument that has them: the stored bars are read back as
    // bars and merged, a new bar at the same start replacing the stored one.
    MWInstrument es = es();
    long ten = MARCH_4 + 16 * 60 * MIN;
    HistData.writeBarFile(es, List.of(bar(ten, 5010f, 5000f, 5001f, 5009f, 120f),
        bar(ten + 5 * MIN, 5012f, 5004f, 5009f, 5005f, 80f)), dir.toFile(), 5, ten, ten + 10 * MIN, false, false);
    HistData.writeBarFile(es, List.of(bar(ten + 5 * MIN, 5013f, 5004f, 5009f, 5006f, 90f),
        bar(ten + 10 * MIN, 5008f, 5001f, 5006f, 5002f, 60f)), dir.toFile(), 5, ten + 5 * MIN, ten + 15 * MIN, false, false);

    List<Bar2> read = new ArrayList<>();
    HistData.loadBars(es, read, HistData.getDataFile(dir.toFile(), es, 5, ten, false));
    assertEquals(3, read.size());
    assertEquals(5009f, read.get(0).getClose());
    assertEquals(5006f, read.get(1).getClose());
    assertEquals(90f, read.get(1).getVolume());
    assertEquals(ten + 10 * MIN, read.get(2).getStartTime());
  }

  @Test
  void deletingEveryBarOfOneMonthLeavesNoneOfThemToLoad() throws Exception {
    Field workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    try {
      MWInstrument es = es();
      long feb29 = MARCH_1 - 24 * 60 * MIN, ten = MARCH_4 + 16 * 60 * MIN;
      Bar2 kept = bar(feb29, 4990f, 4980f, 4985f, 4988f, 7f);
      Bar2 febDeleted = bar(feb29 + 5 * MIN, 4992f, 4984f, 4988f, 4990f, 5f);
      Bar2 marchDeleted = bar(ten, 5010f, 5000f, 5001f, 5009f, 120f);
      File data = HistData.getDataDir2(es);
      HistData.writeBarFile(es, List.of(kept, febDeleted), data, 5, feb29, feb29 + 10 * MIN, false, false);
      HistData.writeBarFile(es, List.of(marchDeleted), data, 5, ten, ten + 5 * MIN, false, false);

      HistData.deleteBars2(es, List.of(febDeleted, marchDeleted), false);

      List<Bar2> february = new ArrayList<>();
      HistData.loadBars(es, february, HistData.getDataFile(data, es, 5, feb29, false));
      assertEquals(List.of(feb29), february.stream().map(Bar2::getStartTime).toList());
      List<Bar2> march = new ArrayList<>();
      File marchFile = HistData.getDataFile(data, es, 5, ten, false);
      if (marchFile.exists()) HistData.loadBars(es, march, marchFile);
      assertEquals(List.of(), march);
    } finally {
      workingDir.set(null, before);
    }
  }
}
