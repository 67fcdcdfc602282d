package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Tick;

import org.junit.jupiter.api.Test;

class HistoryLoaderTest {

  private static final long MIN = 60_000L;
  /** Monday 2024-03-04 10:00 in Chicago (16:00 UTC), inside every session of the day. */
  private static final long TEN = 1_709_510_400_000L + 16 * 60 * MIN;

  private static List<Tick> replay(float open, float high, float low, float close, long start, long end) {
    MWInstrument es = new MWInstrument("ES", Enums.InstrumentType.FUTURE, "CME", "USD");
    Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(5), TEN, high, low, open, close, 10f);
    List<Tick> ticks = new ArrayList<>();
    HistoryLoader.emitBarTicks(ticks::add, List.of(bar), LiveTicker.get(es), false, BarData.PRICE, false, start, end);
    return ticks;
  }

  private static List<Float> prices(List<Tick> ticks) {
    List<Float> out = new ArrayList<>();
    for (Tick t : ticks) out.add(t.getPrice());
    return out;
  }

  @Test
  void barReplaysAsFourTicksSpreadOverItsLength() {
    // An up bar visits its low before its high.
    List<Tick> ticks = replay(100f, 101f, 99.5f, 100.75f, TEN, TEN + 10 * MIN);
    assertEquals(List.of(100f, 99.5f, 101f, 100.75f), prices(ticks));
    // Five minutes over three steps; the volume of 10 is split 3, 3, 2, 2.
    assertEquals(TEN, ticks.get(0).getTime());
    assertEquals(TEN + 100_000L, ticks.get(1).getTime());
    assertEquals(TEN + 300_000L - 1, ticks.get(3).getTime());
    assertEquals(3, ticks.get(0).getVolume());
    assertEquals(2, ticks.get(3).getVolume());
  }

  @Test
  void downBarVisitsItsHighFirstAndTicksOutsideTheSpanAreDropped() {
    assertEquals(List.of(100f, 101f, 99.5f, 99.75f), prices(replay(100f, 101f, 99.5f, 99.75f, TEN, TEN + 10 * MIN)));
    // Only the ticks from the second on are inside the span.
    assertEquals(List.of(101f, 99.5f, 99.75f), prices(replay(100f, 101f, 99.5f, 99.75f, TEN + MIN, TEN + 10 * MIN)));
  }
}
